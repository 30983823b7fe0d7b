/*
 * Calls addPayment with the given profile and emits a copy of that profile that carries the id the
 * server returned. The work happens on the io scheduler at subscription. The copy is made by
 * serializing and then parsing the request, so the caller's profile object is never changed.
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
 * Adds a payout method. The server answers with the new method's id, which is merged into a copy
 * of the sent profile (as its userId); that copy is emitted.
 */
public class ResultMergeObservable extends ProtoCall<ChatProto.Profile> {

    private final ChatProto.Profile request;

    public static Observable<ChatProto.Profile> create(ChatProto.Profile profile) {
        return Observable.create(new ResultMergeObservable(profile)).subscribeOn(Schedulers.io());
    }

    public ResultMergeObservable(ChatProto.Profile profile) {
        this.request = profile;
    }

    @Override
    public void call(Subscriber<? super ChatProto.Profile> subscriber) {
        try {
            ChatMessages.SequenceNumber id = ChannelManager.callWithMessageStub(this::query);
            // Round-tripping through bytes yields an independent copy. parseFrom may throw, and
            // like an RPC failure that ends the stream in onError.
            ChatProto.Profile result = ChatProto.Profile.parseFrom(ChatProto.Profile.toByteArray(request));
            // Example: sending a profile whose userId is 0 and receiving sequence 42 emits a copy
            // with userId 42 and every other field unchanged.
            result.userId = id.sequence;
            subscriber.onNext(result);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.SequenceNumber query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.addPayment(request);
    }
}
