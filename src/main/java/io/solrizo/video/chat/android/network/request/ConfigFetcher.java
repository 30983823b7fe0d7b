/*
 * Wraps one blocking gRPC deletePayment call as an Observable that runs on the io scheduler. The
 * constructor copies the profile's userId into a DurationValue request. On subscription, call
 * sends that request through ChannelManager's authorized stub, then emits the empty reply and
 * completes, or passes any exception to onError.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Deletes a payout method. The method's id (profile.userId) is sent in durationMs; the reply is
 * empty.
 */
public class ConfigFetcher extends ProtoCall<ChatMessages.EmptyRequest> {

    /**
     * The request is built once per instance, so resubscribing to the same Observable resends the
     * same id.
     */
    private final ChatMessages.DurationValue request = new ChatMessages.DurationValue();

    public static Observable<ChatMessages.EmptyRequest> create(ChatProto.Profile profile) {
        return Observable.create(new ConfigFetcher(profile)).subscribeOn(Schedulers.io());
    }

    public ConfigFetcher(ChatProto.Profile profile) {
        // Only userId is read, and it is copied now, so later changes to the profile do not affect
        // the request.
        request.durationMs = profile.userId;
    }

    @Override
    public void call(Subscriber<? super ChatMessages.EmptyRequest> subscriber) {
        try {
            ChatMessages.EmptyRequest reply = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(reply);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.EmptyRequest query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.deletePayment(request);
    }
}
