/*
 * Asks getPayments on the message stub for a ProfileList, sending an empty request, and emits the
 * reply once. The task carries no state, so every subscription issues an identical request on an
 * io thread and ends with onCompleted or onError.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LoadDefaultTask extends ProtoCall {

    public static Observable<ChatProto.ProfileList> create() {
        return Observable.create(new LoadDefaultTask()).subscribeOn(Schedulers.io());
    }

    public LoadDefaultTask() {
    }


    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatProto.ProfileList>) subscriber);
    }

    public void subscribeTo(Subscriber<? super ChatProto.ProfileList> subscriber) {
        try {
            // query is static and takes only the stub, since the request does not depend on the
            // task instance.
            ChatProto.ProfileList envelope = ChannelManager.callWithMessageStub(LoadDefaultTask::query);
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private static ChatProto.ProfileList query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        // A fresh EmptyResponse is built per call, so no request object is shared between
        // subscriptions.
        return api.getPayments(new ChatMessages.EmptyResponse());
    }
}
