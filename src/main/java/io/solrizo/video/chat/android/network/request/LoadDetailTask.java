package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.api.proto.attachment.model.AttachmentMessages;
import io.solrizo.video.chat.android.api.proto.service.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Sends a Command to runCommand. The reply has the same Attachment type that LoadTask emits.
 */
public class LoadDetailTask extends ProtoCall {

    private final AttachmentMessages.Command source;

    public static Observable<AttachmentMessages.Attachment> create(AttachmentMessages.Command source) {
        return Observable.create(new LoadDetailTask(source)).subscribeOn(Schedulers.io());
    }

    public LoadDetailTask(AttachmentMessages.Command source) {
        this.source = source;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super AttachmentMessages.Attachment>) subscriber);
    }

    public void subscribeTo(Subscriber<? super AttachmentMessages.Attachment> subscriber) {
        try {
            // The reply is emitted once, followed by completion. Any exception goes to onError.
            AttachmentMessages.Attachment event = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(event);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private AttachmentMessages.Attachment query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.runCommand(source);
    }
}
