package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.api.proto.attachment.model.AttachmentMessages;
import io.solrizo.video.chat.android.api.proto.service.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Sends a Notice to loadAttachment and emits the one Attachment returned.
 */
public class LoadTask extends ProtoCall {

    private final AttachmentMessages.Notice source;

    public static Observable<AttachmentMessages.Attachment> create(AttachmentMessages.Notice source) {
        return Observable.create(new LoadTask(source)).subscribeOn(Schedulers.io());
    }

    public LoadTask(AttachmentMessages.Notice source) {
        this.source = source;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super AttachmentMessages.Attachment>) subscriber);
    }

    public void subscribeTo(Subscriber<? super AttachmentMessages.Attachment> subscriber) {
        try {
            // Errors from the call are reported through onError, so no partial value is emitted.
            AttachmentMessages.Attachment event = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(event);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private AttachmentMessages.Attachment query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.loadAttachment(source);
    }
}
