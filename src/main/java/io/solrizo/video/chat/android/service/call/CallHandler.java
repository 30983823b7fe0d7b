/*
 * Handles call signals for incoming calls on a background intent service that is kept awake by a
 * wake lock. start stores a serialized signal in an intent, acquires the lock and starts the
 * service. onHandleIntent parses the signal in handleIntent and passes it to handleCall, then
 * releases the lock on every path. handleCall sorts the signal by its age and by whether it
 * carries call metadata. In one Realm transaction it then records a fresh call in its chat and
 * either rings or drops it, or it treats the signal as the end of a pending incoming call.
 */
package io.solrizo.video.chat.android.service.call;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.renrorix.signaling.client.model.PeerInfo;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.RemoteMessageParser;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.service.WakefulIntentService;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;
import io.solrizo.video.chat.android.util.Logger;

import java.util.Date;

public class CallHandler extends WakefulIntentService {

    /**
     * These are the intent extra keys: pipe holds the serialized signal bytes written by start,
     * and gcm holds a RemoteMessage that handleIntent parses.
     */
    private static String pipeExtra = "pipe";
    private static String gcmExtra = "gcm";

    public CallHandler() {
        super(CallHandler.class.getSimpleName());
    }

    public static void start(Context context, byte[] message) {
        Intent intent = new Intent(context, CallHandler.class);
        intent.putExtra(pipeExtra, message);
        // The lock is acquired before the service starts, so the device stays awake until
        // onHandleIntent releases it in its finally block.
        acquireWakeLock(context.getApplicationContext()).acquire();
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The finally block runs on every path, including a null intent or a handler that threw,
        // so each start is followed by a release; isHeld keeps it from releasing a lock that is
        // not held.
        try {
            if (intent != null) {
                try {
                    handleIntent(intent);
                } catch (Exception e) {
                    Logger.exception(e, "Failed to handle intent="+intent);
                }
            }
        } finally {
            PowerManager.WakeLock lock = acquireWakeLock(getApplicationContext());
            if (lock.isHeld()) {
                try {
                    lock.release();
                } catch (Exception e) {
                    Logger.exception(e, "Exception when releasing wakelock");
                }
            }
        }
    }

    private void handleIntent(Intent intent) throws InvalidProtocolBufferNanoException {
        if (intent.hasExtra(pipeExtra)) {
            ChatMessages.Detail message = ChatMessages.Detail.parseFrom(intent.getByteArrayExtra(pipeExtra));
            Logger.debug("handleIntent from pipeline call id=%s status=%d", message.label, message.state);
            handleCall(message, false);
        } else if (intent.hasExtra(gcmExtra)) {
            RemoteMessage gcmMessage = intent.getParcelableExtra(gcmExtra);
            // A GCM payload that does not parse to a call signal yields null and is dropped
            // without further work.
            ChatMessages.Detail message = RemoteMessageParser.parseCallSignal(gcmMessage);
            if (message != null) {
                Logger.debug("handleIntent from GCM call id=%s status=%d ", message.label, message.state);
                handleCall(message, true);
            }
        }
    }

    public void handleCall(final ChatMessages.Detail message, final boolean fromGcm) {
        try {
            // A priority above zero marks a video call; for example, priority 2 gives video true,
            // and that 2 is later copied into the peer header flags.
            final boolean video = message.priority > 0;
            final boolean initiatingCall = message.meta != null;
            // A signal counts as a new incoming call only if it has metadata and its total
            // timestamp is under 30 seconds old: a signal stamped 10000 ms ago passes, while one
            // stamped 45000 ms ago falls to the disconnect branch.
            final boolean newIncomingCall = System.currentTimeMillis() - message.total < 30 * 1000 && initiatingCall;
            Logger.debug("handleCall id=%s gcm=%s initiatingCall=%s newIncomingCall=%s", message.label, fromGcm, initiatingCall, newIncomingCall);
            RealmHelper.executeTransaction(realm -> handleCallInRealm(message, newIncomingCall, video, fromGcm, initiatingCall, realm));
        } catch (Exception e) {
            Logger.exception(e, "Failed to handle a new call");
        }
    }

    private void handleCallInRealm(ChatMessages.Detail message, boolean newIncomingCall, boolean video, boolean fromGcm, boolean initiatingCall, Realm realm) {
        // Signals whose end user is blocked are ignored before anything else.
        if (RealmHelper.hasUser(realm, message.end)) {
            Logger.debug("Ignore Call id=%s", message.label);
            return;
        } else if (newIncomingCall) {
            // A stored message with this call id means the call was already recorded, so a
            // repeated signal neither adds a second message nor rings again.
            Message temp = realm.where(Message.class).equalTo("uuid", message.label).findFirst();
            if (temp != null) {
                Logger.warn("Call id=%s is already persisted", message.label);
                return;
            }
            // When the user's status counts as away, the call is recorded as missed and dropped
            // instead of ringing.
            boolean showRinger = !UserStatus.isAway(App.get(this).dataManager.getUser().getWeight());
            String statusText = Message.getCallPrefix(getResources(), video) + (showRinger ? getString(R.string.calling) : getString(R.string.missed_call));
            Chat conversation = Chat.getOrCreateChat(realm, message.start, message.end, message.total, statusText);
            if (conversation == null) {
                Logger.error("Failed to get a chat");
                return;
            }
            conversation.setUpdatedAt(new Date(message.total));
            conversation.setLastMessage(statusText);
            // The peer header is filled from the chat before meta is handed to putIncomingParams,
            // so the call service receives the peer and, for video, the flags.
            message.meta.header = PeerInfo.from(conversation.getPeer());
            if (video) {
                message.meta.header.flags = message.priority;
            }
            Message callMessage = Message.fromIncoming(message);
            // "-1" is stored as the text of a missed call
            callMessage.setText(showRinger ? "" : String.valueOf(-1));
            callMessage.setAttachment(null);
            callMessage = realm.copyToRealm(callMessage);
            Chat.hideMessagesUpTo(realm, callMessage.getSenderId(), callMessage.getChatId(), callMessage.getSentAt());
            if (showRinger) {
                Logger.debug("incomingCall callId=%s", message.label);
                CallService.putIncomingParams(message.label, message.meta);
                CallService.startIncomingCall(this, message.label, message.start, message.total, video);
            } else {
                // If this call's chat is the one currently open, the missed call is stamped as
                // updated now and the unread count is left alone; otherwise it stays unstamped and
                // the unread count grows by one.
                if(App.get(this).getActiveChatId() == message.start){
                    callMessage.setUpdated(new Date());
                } else {
                    callMessage.setUpdated(null);
                    conversation.setUnreadCount(conversation.getUnreadCount()+1);
                }
                Logger.debug("dropCall callId=%s", message.label);
                CallService.sendDropCall(this, message.label);
            }
        } else {
            // A stale offer that still carries metadata is ignored when it came over GCM; a stale
            // offer from the pipe, or any signal without metadata, is handled as a disconnect.
            if (fromGcm && initiatingCall) {
                Logger.warn("GCM got delayed! Ignore this call ");
                return;
            }
            Logger.debug("callDisconnected callId=%s", message.label);
            // The disconnect is started only when removeIncomingParams returns params stored under
            // this call id, such as those put when the call began ringing.
            if (CallService.removeIncomingParams(message.label) != null) {
                CallService.startDisconnectedCall(this, message.label, message.total, video);
            }
        }
    }
}
