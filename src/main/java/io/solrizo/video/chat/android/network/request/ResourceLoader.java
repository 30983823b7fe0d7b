/*
 * Sends the prepared Bundle2 through the authorized auth RPC and emits the returned Profile, as an
 * Observable subscribed on the io scheduler. Each subscription makes one blocking call through
 * ChannelManager and then either completes after the single item or ends in onError.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Signs the stored session in with the device info (and location) of the Bundle2, which returns
 * the user's profile.
 */
public class ResourceLoader extends ProtoCall<ChatMessages.Profile> {

    /**
     * Held by reference, so changes made to the Bundle2 before subscription are part of the
     * request that is sent.
     */
    private final ChatMessages.Bundle2 request;

    public static Observable<ChatMessages.Profile> create(ChatMessages.Bundle2 request) {
        return Observable.create(new ResourceLoader(request)).subscribeOn(Schedulers.io());
    }

    public ResourceLoader(ChatMessages.Bundle2 request) {
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super ChatMessages.Profile> subscriber) {
        try {
            ChatMessages.Profile profile = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(profile);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.Profile query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        // Blocks the io thread until the server replies or the call throws.
        return api.auth(request);
    }
}
