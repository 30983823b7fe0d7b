/*
 * Fetches a Flag from getPoint on the message stub for a single long id and emits it once. The
 * constructor stores the id in a DurationValue request. Each subscription sends that request on an
 * io thread, then completes or signals onError.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoadItemTask extends ProtoCall {

    /**
     * Reused for every subscription; the id is carried in its durationMs field.
     */
    private final DurationValue request = new DurationValue();

    public static Observable<ChatMessages.Flag> create(long id) {
        return Observable.create(new LoadItemTask(id)).subscribeOn(Schedulers.io());
    }

    public LoadItemTask(long id) {
        // Example: create(42) sends a DurationValue whose durationMs is 42.
        request.durationMs = id;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatMessages.Flag>) subscriber);
    }


    public void subscribeTo(Subscriber<? super ChatMessages.Flag> subscriber) {
        try {
            ChatMessages.Flag envelope = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.Flag query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.getPoint(request);
    }
}
