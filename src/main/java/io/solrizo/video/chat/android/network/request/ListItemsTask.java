/*
 * Fetches payment transactions for a DurationValue through the message stub and emits them as a
 * plain List. subscribeTo emits the raw EntryList, and create then maps it through toList on the
 * io thread. Callers receive a List holding each Entry in server order.
 */
package io.solrizo.video.chat.android.network.request;

import java.util.ArrayList;
import java.util.List;

import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ListItemsTask extends ProtoCall {

    private final ChatMessages.DurationValue source;

    public static Observable<List<Object>> create(ChatMessages.DurationValue source) {
        // The cast gives Observable.create a typed EntryList source, so the map step can pass its
        // value straight to toList.
        return Observable.create((ProtoCall<ChatProto.EntryList>) new ListItemsTask(source))
                .subscribeOn(Schedulers.io())
                .map(ListItemsTask::toList);
    }

    public ListItemsTask(ChatMessages.DurationValue source) {
        this.source = source;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatProto.EntryList>) subscriber);
    }

    public void subscribeTo(Subscriber<? super ChatProto.EntryList> subscriber) {
        try {
            ChatProto.EntryList entries = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(entries);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatProto.EntryList query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.getPaymentTransactions(source);
    }

    /**
     * Copies the items array into an ArrayList presized to its length. An empty array yields an
     * empty list, and three entries yield a three-element list in the same order.
     */
    private static List toList(ChatProto.EntryList entries) {
        ArrayList list = new ArrayList<>(entries.items.length);
        for (ChatProto.Entry entry : entries.items) {
            list.add(entry);
        }
        return list;
    }
}
