/*
 * Calls unlockChat on the message stub for a chat id and, in one Realm transaction, applies the
 * reply locally before emitting it. The id lives in a DurationValue request that saveStatus also
 * reads back to find the Chat row. The request object thus links the network call to the local
 * update.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.realm.Realm;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SaveStatusTask extends ProtoCall {

    /**
     * durationMs carries the chat id, used both as the request value and as the Chat lookup key.
     */
    private final ChatMessages.DurationValue request = new ChatMessages.DurationValue();

    public static Observable<Messages.Envelope> create(long id) {
        return Observable.create(new SaveStatusTask(id)).subscribeOn(Schedulers.io());
    }

    public SaveStatusTask(long id) {
        request.durationMs = id;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super Messages.Envelope>) subscriber);
    }


    public void subscribeTo(Subscriber<? super Messages.Envelope> subscriber) {
        try {
            Messages.Envelope value = ChannelManager.callWithMessageStub(this::query);
            RealmHelper.executeTransaction(realm -> saveStatus(value, realm));
            subscriber.onNext(value);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private Messages.Envelope query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.unlockChat(request);
    }

    /**
     * Instance method because it needs request.durationMs; it only updates rows that already exist
     * and never inserts.
     */
    private void saveStatus(Messages.Envelope envelope, Realm realm) {
        UnreadCount count = realm.where(UnreadCount.class).equalTo("item", 1).findFirst();
        // The UnreadCount row for item 1, if stored, takes the count the server returned.
        if (count != null) {
            count.setUnreadCount(envelope.sequence);
        }
        // A chat with that id, if stored, is marked with type 1; a missing chat is ignored.
        Chat chat = realm.where(Chat.class).equalTo("id", request.durationMs).findFirst();
        if(chat != null){
            chat.setType(1);
        }
    }
}
