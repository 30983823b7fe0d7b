/*
 * Turns the string data map of a Firebase push message into a chat payload, a notification or a
 * call signal. Each method copies named keys into fields, parses the numeric ones and
 * Base64-decodes an optional meta entry. Any failure, such as a missing or non-numeric number key,
 * makes the method return null instead of throwing, so callers must check for null.
 */
package io.solrizo.video.chat.android.data;

import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;

import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Response2;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.protocol.ChatMessages.SessionInfo;
import io.solrizo.video.chat.android.proto.rancam.RancamProto;

import java.util.Map;

public class RemoteMessageParser {

	public static Messages.Payload parseChatMessage(RemoteMessage remoteMessage) {
		Messages.Payload m = new Messages.Payload();
		try {
			Map<String, String> data = remoteMessage.getData();
			// Keys do not match field names: 'created' fills size and 'm_id' fills createdAt, so
			// keep these pairings exactly as written. A missing key reaches parseInt or parseLong
			// as null and throws.
			m.kind = Integer.parseInt(data.get("m_type"));
			m.size = Long.parseLong(data.get("created"));
			m.name = data.get("uid");
			m.createdAt = Long.parseLong(data.get("m_id"));
			m.updatedAt = Long.parseLong(data.get("u_id"));
			m.url = data.get("cntnt");
			final String meta = data.get("meta");
			if (meta != null) {
				// Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which
				// the catch below turns into a null result.
				m.data = Base64.decode(meta, 0);
			}
			return m;
		} catch (Exception e) {
			return null;
		}
	}

	public static SessionInfo parseNotification(RemoteMessage remoteMessage) {
		SessionInfo m = new SessionInfo();
		try {
			Map<String, String> data = remoteMessage.getData();
			m.name = data.get("n_id");
			m.startTime = Long.parseLong(data.get("created"));
			m.endTime = Long.parseLong(data.get("u_id"));
			m.description = data.get("d_name");
			m.priority = Integer.parseInt(data.get("color"));
			m.source = data.get("i_url");
			m.status = Integer.parseInt(data.get("n_type"));
			m.flags = Integer.parseInt(data.get("ttl"));
			m.tag = data.get("cntnt");
			final String meta = data.get("meta");
			if (meta != null) {
				m.payload = Base64.decode(meta, 0);
			}
			return m;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike the other two parsers, 'rate' is optional here, so priority is set only when the key
	 * is present. A missing 'sdp' leaves meta null.
	 */
	public static Detail parseCallSignal(RemoteMessage remoteMessage) {
		Detail m = new Detail();
		try {
			Map<String, String> data = remoteMessage.getData();
			m.total = Long.parseLong(data.get("created"));
			m.label = data.get("id");
			m.start = Long.parseLong(data.get("c_id"));
			m.end = Long.parseLong(data.get("u_id"));
			if (data.containsKey("rate")) {
				m.priority = Integer.parseInt(data.get("rate"));
			}
			final String sdp = data.get("sdp");
			if (sdp != null) {
				Response2 r = new Response2();
				r.body = new RancamProto.ResultStatus();
				r.body.code = 0;
				// Tabs in the sdp text become CRLF line breaks, so 'v=0\to=-' becomes
				// 'v=0\r\no=-'.
				r.body.message = sdp.replaceAll("\t", "\r\n");
				String address = data.get("url");
				if (address != null) {
					final RancamProto.Batch batch = new RancamProto.Batch();
					// A comma-separated 'url' becomes the item list, for example 'a,b' gives two
					// items. 'un' and 'pw' go into the title and description of that single batch.
					batch.items = address.split(",");
					batch.title = data.get("un");
					batch.description = data.get("pw");
					r.options = new RancamProto.Batch[]{batch};
				}
				m.meta = r;
			} else {
				m.meta = null;
			}
			return m;
		} catch (Exception e) {
			return null;
		}
	}
}
