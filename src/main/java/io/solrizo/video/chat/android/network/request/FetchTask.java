/*
 * Sends a ToggleState to getRanking on the message stub and emits the MediaBatch reply as a
 * one-item Observable. create schedules the subscription on the io scheduler, and call forwards
 * the raw subscriber to subscribeTo. subscribeTo either emits the reply and completes or passes
 * the thrown exception to onError.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FetchTask extends ProtoCall {

    private final ChatMessages.ToggleState source;

    public static Observable<ChatMessages.MediaBatch> create(ChatMessages.ToggleState item) {
        return Observable.create(new FetchTask(item)).subscribeOn(Schedulers.io());
    }

    public FetchTask(ChatMessages.ToggleState source) {
        this.source = source;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatMessages.MediaBatch>) subscriber);
    }

    /**
     * The blocking call runs on the subscribing thread, so the subscribeOn in create is what keeps
     * it off the caller's thread.
     */
    public void subscribeTo(Subscriber<? super ChatMessages.MediaBatch> subscriber) {
        try {
            ChatMessages.MediaBatch envelope = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.MediaBatch query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.getRanking(source);
    }
}
