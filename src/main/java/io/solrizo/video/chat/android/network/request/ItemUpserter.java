/*
 * Performs the daily check-in RPC and mirrors its result into Realm. On subscription, on the io
 * scheduler, call sends an empty request through ChannelManager. It then writes the returned Event
 * into the matching UnreadCount row inside a RealmHelper transaction, and only after that emits
 * the event, so subscribers that read Realm already see the new count. A failure of either the
 * call or the write ends the stream with onError and emits nothing.
 */
package io.solrizo.video.chat.android.network.request;

import java.util.Date;

import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.realm.Realm;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Checks the user in for the day. The reply is the item the reward went to (kind) with its new
 * count (severity) and time; it is stored as that item's UnreadCount row before it is emitted.
 */
public class ItemUpserter extends ProtoCall<ChatMessages.Event> {

    public static Observable<ChatMessages.Event> create() {
        return Observable.create(new ItemUpserter()).subscribeOn(Schedulers.io());
    }

    @Override
    public void call(Subscriber<? super ChatMessages.Event> subscriber) {
        try {
            ChatMessages.Event event = ChannelManager.callWithMessageStub(ItemUpserter::query);
            // If this transaction throws, the catch sends onError and the event is not emitted,
            // even though the RPC itself returned.
            RealmHelper.executeTransaction(realm -> upsert(event, realm));
            subscriber.onNext(event);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private static ChatMessages.Event query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.attend(new EmptyResponse());
    }

    /**
     * A stored item gets the new count, and the new time when it is positive; a missing one is
     * made from the event.
     */
    private static void upsert(ChatMessages.Event event, Realm realm) {
        // The lookup is by the primary key item, so at most one row can match.
        UnreadCount count = realm.where(UnreadCount.class).equalTo("item", event.kind).findFirst();
        if (count != null) {
            count.setUnreadCount(event.severity);
            // Example: an event with count 5 and timestamp 0 sets the count to 5 but keeps the
            // stored date.
            if (event.timestamp > 0) {
                count.setLastUpdated(new Date(event.timestamp));
            }
        } else {
            // A new row takes its date from the event, so the date is null when the timestamp is
            // not positive.
            realm.copyToRealmOrUpdate(new UnreadCount(event));
        }
    }
}
