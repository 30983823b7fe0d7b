/*
 * Receives Firebase messages and routes each one, by the type field in its data, to the message,
 * call or notification handler, logging failures instead of throwing. The deleted-message and
 * upstream-send callbacks only log.
 */
package io.solrizo.video.chat.android.service.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.solrizo.video.chat.android.util.Logger;

import io.solrizo.video.chat.android.service.NotificationHandler;
import io.solrizo.video.chat.android.service.call.CallMessageHandler;
import io.solrizo.video.chat.android.service.message.IncomingMessageHandler;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        try {
            Logger.debug("From=%s data=%s", from, data);
            // The check is exact equality, so a sender of exactly "/topics/" is skipped, while one
            // such as "/topics/news" is still dispatched.
            if (!"/topics/".equals(from)) {
                // A missing or unrecognized type matches none of the branches, so the message is
                // dropped without notice.
                String type = data.get("type");
                if ("m".equals(type)) { //Incoming message
                    IncomingMessageHandler.onGcmMessage(this, message);
                } else if("c".equals(type)) { //Call signaling
                    CallMessageHandler.handleMessage(this, message);
                } else if("n".equals(type)) { //Push notification
                    NotificationHandler.handleRemoteMessage(this, message);
                }
            }
        } catch (Exception e) {
            // Any handler exception is caught here, so one bad payload does not escape
            // onMessageReceived.
            Logger.exception(e, "Failed to handle gcm message. from=%s data=%s", from,  data.toString());
        }
    }

    @Override
    public void onDeletedMessages() {
        logMessage("Deleted messages on server");
    }

    @Override
    public void onMessageSent(String msgId) {
        logMessage("Upstream message sent. Id=" + msgId);
    }

    private void logMessage(String msg) {
        Logger.info("msg=%s", msg);
    }

}
