/*
 * Sends a Messages.Notice through sendGiftMessage on the message stub and emits the returned
 * Attachment as a one-shot Observable. Subscription runs on the io scheduler, and call hands the
 * subscriber to subscribeTo. subscribeTo delivers the reply and completion, or the caught
 * exception.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoadTask extends ProtoCall {

    private final Messages.Notice source;

    public static Observable<Messages.Attachment> create(Messages.Notice source) {
        return Observable.create(new LoadTask(source)).subscribeOn(Schedulers.io());
    }

    public LoadTask(Messages.Notice source) {
        this.source = source;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super Messages.Attachment>) subscriber);
    }

    /**
     * onCompleted follows onNext directly, so each subscription emits at most one value.
     */
    public void subscribeTo(Subscriber<? super Messages.Attachment> subscriber) {
        try {
            Messages.Attachment event = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(event);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private Messages.Attachment query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.sendGiftMessage(source);
    }
}
