/*
 * Loads one of two sample histories for a DurationValue and emits the samples as a List. level
 * selects the server call, subscribeTo emits the SampleList, and create maps it through toList.
 * All of this runs after subscription on the io scheduler.
 */
package io.solrizo.video.chat.android.network.request;

import java.util.ArrayList;
import java.util.List;

import io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoadModeTask extends ProtoCall {

    private final DurationValue source;
    /**
     * Only the value 1 is singled out; every other level falls through to the heart history.
     */
    private final int level;

    public static Observable<List<Object>> create(DurationValue source, int level) {
        return Observable.create((ProtoCall<ChatMessages.SampleList>) new LoadModeTask(source, level))
                .subscribeOn(Schedulers.io())
                .map(LoadModeTask::toList);
    }

    public LoadModeTask(DurationValue source, int level) {
        this.source = source;
        this.level = level;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatMessages.SampleList>) subscriber);
    }

    public void subscribeTo(Subscriber<? super ChatMessages.SampleList> subscriber) {
        try {
            ChatMessages.SampleList entries = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(entries);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.SampleList query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        // Example: level 1 calls getCashHistory, while level 0, 2 or -1 calls getHeartHistory with
        // the same source.
        return level == 1 ? api.getCashHistory(source) : api.getHeartHistory(source);
    }

    /**
     * Presized to samples.length and filled in array order, so an empty samples array yields an
     * empty list.
     */
    private static List toList(ChatMessages.SampleList entries) {
        ArrayList list = new ArrayList<>(entries.samples.length);
        for (ChatMessages.Sample entry : entries.samples) {
            list.add(entry);
        }
        return list;
    }
}
