/*
 * Fetches a user's status through the getStatus RPC and exposes it as an Observable of Integer.
 * The user id is packed into a DurationValue when the loader is built. On subscription, on the io
 * scheduler, the blocking call runs through ChannelManager and the returned Counter is mapped to
 * its kind field.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Asks for a user's current status (UserStatus); the user id is sent in durationMs and the status
 * comes back as the reply's kind.
 */
public class UserActivityLoader extends ProtoCall<ChatMessages.Counter> {

    private final DurationValue request = new DurationValue();

    /**
     * Callers receive only the kind value, because the map step drops the rest of the Counter.
     */
    public static Observable<Integer> loadCount(long userId) {
        return Observable.create(new UserActivityLoader(userId))
                .subscribeOn(Schedulers.io())
                .map(UserActivityLoader::toStatus);
    }

    public UserActivityLoader(long userId) {
        // Set once here, so every subscription to this instance asks about the same user.
        request.durationMs = userId;
    }

    @Override
    public void call(Subscriber<? super ChatMessages.Counter> subscriber) {
        try {
            ChatMessages.Counter counter = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(counter);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.Counter query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.getStatus(request);
    }

    private static Integer toStatus(ChatMessages.Counter counter) {
        // Used by map. Any other field of the reply is not read.
        return counter.kind;
    }
}
