/*
 * Requests reviews for a Status2 via getReviews on the message stub and emits the ItemList's items
 * as a List of Item. The network call and the array-to-list conversion both run after subscription
 * on the io scheduler. Failures from the call reach subscribers as onError.
 */
package io.solrizo.video.chat.android.network.request;

import java.util.ArrayList;
import java.util.List;

import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ListTask extends ProtoCall {

    private final ChatMessages.Status2 source;

    public static Observable<List<ChatMessages.Item>> create(ChatMessages.Status2 status) {
        // Casting to ProtoCall of ItemList types the raw task, so map can hand each emitted
        // ItemList to toList.
        return Observable.create((ProtoCall<ChatMessages.ItemList>) new ListTask(status))
                .subscribeOn(Schedulers.io())
                .map(ListTask::toList);
    }

    public ListTask(ChatMessages.Status2 status) {
        source = status;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatMessages.ItemList>) subscriber);
    }

    public void subscribeTo(Subscriber<? super ChatMessages.ItemList> subscriber) {
        try {
            ChatMessages.ItemList envelope = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.ItemList query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.getReviews(source);
    }

    /**
     * Element order and count follow envelope.items exactly; a zero-length array produces an empty
     * list rather than an error.
     */
    private static List toList(ChatMessages.ItemList envelope) {
        List list = new ArrayList<>(envelope.items.length);
        for (ChatMessages.Item item : envelope.items) {
            list.add(item);
        }
        return list;
    }
}
