package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.api.account.nano.ChatMessages.Notice;
import io.solrizo.video.chat.android.protocol.api.notice.nano.Notifications.EmptyRequest;
import io.solrizo.video.chat.android.protocol.api.service.AuthorizedApiGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.b_2;
import rx.f_2;
import rx.schedulers.Schedulers;

/**
 * One-shot Observable source that sends a Notice built from a code and text.
 */
public class MessageHistoryOnSubscribe extends ProtoCall {
	final Notice request;

	@Override public void call(Object o) {
		doSubscribe((f_2) o);
	}

	/**
	 * Private so instances are only built through create, which also applies the io scheduler.
	 */
	private MessageHistoryOnSubscribe(Notice request) {
		this.request = request;
	}

	public static b_2<EmptyRequest> create(int code, String message) {
		final Notice r = new Notice();
		r.code = code;
		r.text = message;
		return b_2.a(new MessageHistoryOnSubscribe(r)).b(Schedulers.io());
	}

	private EmptyRequest extractResult(AuthorizedApiGrpc.AuthorizedApiStub stub) {
		return stub.send(request);
	}

	public void doSubscribe(f_2<? super EmptyRequest> subscriber) {
		try {
			// Exceptions from the stub call become an error signal; completion follows only a
			// delivered result.
			subscriber.a_(ChannelManager.runWithMessageStub(this::extractResult));
			subscriber.B_();
		} catch (Exception e) {
			subscriber.a_(e);
		}
	}
}
