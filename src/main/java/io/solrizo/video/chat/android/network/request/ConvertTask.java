/*
 * Sends a ChatProto.Counter through payoutRequest on the message stub and emits the single Status2
 * reply as an RxJava Observable. create wraps a new task, and each subscription runs call, which
 * forwards to subscribeTo. subscribeTo runs the request on an io-scheduler thread and ends with
 * one onNext and then onCompleted, or with onError.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ConvertTask extends ProtoCall {

    /**
     * Request payload, fixed at construction and sent unchanged on every subscription.
     */
    private final ChatProto.Counter source;

    public static Observable<ChatMessages.Status2> create(ChatProto.Counter item) {
        return Observable.create(new ConvertTask(item)).subscribeOn(Schedulers.io());
    }

    public ConvertTask(ChatProto.Counter source) {
        this.source = source;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatMessages.Status2>) subscriber);
    }

    /**
     * Any exception from the stub call ends the stream through onError, so onNext is only reached
     * with a reply in hand.
     */
    public void subscribeTo(Subscriber<? super ChatMessages.Status2> subscriber) {
        try {
            ChatMessages.Status2 envelope = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.Status2 query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.payoutRequest(source);
    }
}
