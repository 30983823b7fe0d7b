/*
 * Processes call signals that arrive over GCM, applying the same rules as CallHandler but with an
 * explicit Context instead of a service. handleMessage parses the RemoteMessage and passes it to
 * handleCallData with fromGcm set to true. handleCallData sorts the signal and runs
 * handleCallInRealm in one Realm transaction. That step records and rings a fresh call, records a
 * missed one, or ends a pending one.
 */
package io.solrizo.video.chat.android.service.call;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.renrorix.signaling.client.model.PeerInfo;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.RemoteMessageParser;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;
import io.solrizo.video.chat.android.util.Logger;

import java.util.Date;

public class CallMessageHandler {

    private static void handleCallData(final Context context, final ChatMessages.Detail message, final boolean fromGcm) {
        // A null context ends handling at once, since the Realm work and string lookups all need
        // it.
        if(context == null)return;
        try {
            final boolean video = message.priority > 0;
            final boolean initiatingCall = message.meta != null;
            // For example, with metadata present and total 20000 ms in the past, 20000 < 30000
            // makes this a new incoming call; at 31000 ms it is not, and because fromGcm is always
            // true here, such a stale offer is then ignored.
            final boolean newIncomingCall = System.currentTimeMillis() - message.total < 30 * 1000 && initiatingCall;
            Logger.debug("handleCall id=%s gcm=%s initiatingCall=%s newIncomingCall=%s", message.label, fromGcm, initiatingCall, newIncomingCall);
            RealmHelper.executeTransaction(realm -> handleCallInRealm(message, newIncomingCall, context, video, fromGcm, initiatingCall, realm));
        } catch (Exception e) {
            Logger.exception(e, "Failed to handle a new call");
        }
    }

    private static void handleCallInRealm(ChatMessages.Detail message, boolean newIncomingCall, Context context, boolean video, boolean fromGcm, boolean initiatingCall, Realm realm) {
        if (RealmHelper.hasUser(realm, message.end)) {
            Logger.debug("Ignore Call id=%s", message.label);
            return;
        } else if (newIncomingCall) {
            Message temp = realm.where(Message.class).equalTo("uuid", message.label).findFirst();
            if (temp != null) {
                Logger.warn("Call id=%s is already persisted", message.label);
                return;
            }
            // Away status selects the missed-call path: the chat text gets the missed_call string,
            // the stored message text is -1, and the call is dropped rather than rung.
            boolean showRinger = !UserStatus.isAway(App.get(context).dataManager.getUser().getWeight());
            String statusText = Message.getCallPrefix(context.getResources(), video) + (showRinger ? context.getString(R.string.calling) : context.getString(R.string.missed_call));
            Chat conversation = Chat.getOrCreateChat(realm, message.start, message.end, message.total, statusText);
            if (conversation == null) {
                Logger.error("Failed to get a chat");
                return;
            }

            conversation.setUpdatedAt(new Date(message.total));
            conversation.setLastMessage(statusText);
            message.meta.header = PeerInfo.from(conversation.getPeer());
            if (video) {
                message.meta.header.flags = message.priority;
            }

            Message callMessage = Message.fromIncoming(message);
            // "-1" is stored as the text of a missed call
            callMessage.setText(showRinger ? "" : String.valueOf(-1));
            callMessage.setAttachment(null);
            callMessage = realm.copyToRealm(callMessage);
            // This uses the managed copy's sender, chat and sent time, so it has to run after
            // copyToRealm.
            Chat.hideMessagesUpTo(realm, callMessage.getSenderId(), callMessage.getChatId(), callMessage.getSentAt());

            if (showRinger) {
                Logger.debug("incomingCall callId=%s", message.label);
                CallService.putIncomingParams(message.label, message.meta);
                CallService.startIncomingCall(context, message.label, message.start, message.total, video);
            } else {
                if(App.get(context).getActiveChatId() == message.start){
                    callMessage.setUpdated(new Date());
                } else {
                    callMessage.setUpdated(null);
                    conversation.setUnreadCount(conversation.getUnreadCount()+1);
                }
                Logger.debug("dropCall callId=%s", message.label);
                CallService.sendDropCall(context, message.label);
            }
        } else {
            // handleMessage always passes fromGcm as true, so any stale signal with metadata stops
            // here, and only signals without metadata reach the disconnect step.
            if (fromGcm && initiatingCall) {
                Logger.warn("GCM got delayed! Ignore this call ");
                return;
            }
            Logger.debug("callDisconnected callId=%s", message.label);
            if (CallService.removeIncomingParams(message.label) != null) {
                CallService.startDisconnectedCall(context, message.label, message.total, video);
            }
        }
    }

    public static void handleMessage(final Context context, final RemoteMessage message) {
        // A payload that is not a call signal gives null here; handleCallData then throws when it
        // reads the signal's fields, and the exception is caught and logged.
        ChatMessages.Detail gcmMessage = RemoteMessageParser.parseCallSignal(message);
        handleCallData(context,gcmMessage, true);
    }
}
