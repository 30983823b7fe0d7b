/*
 * Sends a Messages.Command through sendTextMessage on the message stub and emits the Attachment it
 * returns. create wraps a task holding the command and subscribes on the io scheduler. subscribeTo
 * makes the blocking call and reports one result or one error.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoadDetailTask extends ProtoCall {

    /**
     * Sent as-is on each subscription, so subscribing again sends the same command again.
     */
    private final Messages.Command source;

    public static Observable<Messages.Attachment> create(Messages.Command source) {
        return Observable.create(new LoadDetailTask(source)).subscribeOn(Schedulers.io());
    }

    public LoadDetailTask(Messages.Command source) {
        this.source = source;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super Messages.Attachment>) subscriber);
    }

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
        return api.sendTextMessage(source);
    }
}
