/*
 * Sends a text value to purchaseItem on the message stub, stores the reply locally, and emits it
 * as a Pair of kind and Event. subscribeTo first writes the reply's kind through
 * AppPreferences.setPoint. It then updates or inserts an UnreadCount row in a Realm transaction,
 * and only after both steps emits the Marker. create maps that Marker to the Pair.
 */
package io.solrizo.video.chat.android.network.request;

import android.content.Context;
import android.support.v4.util.Pair;

import java.util.Date;

import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.realm.Realm;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SaveProfileTask extends ProtoCall {

    final Context context;
    final ChatProto.Text request;

    public static Observable<Pair<Integer, ChatMessages.Event>> create(Context context, String address) {
        ChatProto.Text request = new ChatProto.Text();
        request.text = address;
        // The cast types the raw task as a Marker source, so toPair can be applied by map.
        return Observable.create((ProtoCall<ChatProto.Marker>) new SaveProfileTask(context, request)).subscribeOn(Schedulers.io()).map(SaveProfileTask::toPair);
    }

    public SaveProfileTask(Context context, ChatProto.Text request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatProto.Marker>) subscriber);
    }


    public void subscribeTo(Subscriber<? super ChatProto.Marker> subscriber) {
        try {
            ChatProto.Marker envelope = ChannelManager.callWithMessageStub(this::query);
            ChatMessages.Event event = envelope.position;
            // The preference write happens before the Realm transaction. If the transaction
            // throws, the preference already holds the new kind while the subscriber gets onError.
            AppPreferences.setPoint(context, envelope.kind);
            RealmHelper.executeTransaction(realm -> SaveProfileTask.saveProfile(event, realm));
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatProto.Marker query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.purchaseItem(request);
    }

    private static Pair toPair(ChatProto.Marker envelope) {
        return new Pair<>(envelope.kind, envelope.position);
    }

    /**
     * Rows are matched on their item field against event.kind. An existing row gets severity as
     * its unread count; otherwise a new UnreadCount built from the whole event is copied in.
     */
    private static void saveProfile(ChatMessages.Event event, Realm realm) {
        UnreadCount count = realm.where(UnreadCount.class).equalTo("item", event.kind).findFirst();
        if (count != null) {
            count.setUnreadCount(event.severity);
            // timestamp is passed to Date as epoch milliseconds; zero or a negative value leaves
            // the stored lastUpdated untouched.
            if(event.timestamp > 0)count.setLastUpdated(new Date(event.timestamp));
        } else {
            realm.copyToRealmOrUpdate(new UnreadCount(event));
        }
    }
}
