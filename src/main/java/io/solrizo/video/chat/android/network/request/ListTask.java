package io.solrizo.video.chat.android.network.request;

import java.util.ArrayList;
import java.util.List;

import io.solrizo.video.chat.android.api.proto.item.model.ItemMessages;
import io.solrizo.video.chat.android.api.proto.service.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Lists items for an ItemRequest, then flattens the ItemList reply into a plain list.
 */
public class ListTask extends ProtoCall {

    private final ItemMessages.ItemRequest source;

    public static Observable<List<ItemMessages.Item>> create(ItemMessages.ItemRequest status) {
        return Observable.create(new ListTask(status))
                .subscribeOn(Schedulers.io())
                .map(ListTask::toList);
    }

    public ListTask(ItemMessages.ItemRequest status) {
        source = status;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ItemMessages.ItemList>) subscriber);
    }

    public void subscribeTo(Subscriber<? super ItemMessages.ItemList> subscriber) {
        try {
            ItemMessages.ItemList envelope = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ItemMessages.ItemList query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.listItems(source);
    }

    /**
     * The list keeps the order of envelope.items. An empty array yields an empty list, and a null
     * array throws, which becomes onError.
     */
    private static List toList(ItemMessages.ItemList envelope) {
        List list = new ArrayList<>(envelope.items.length);
        for (ItemMessages.Item item : envelope.items) {
            list.add(item);
        }
        return list;
    }
}
