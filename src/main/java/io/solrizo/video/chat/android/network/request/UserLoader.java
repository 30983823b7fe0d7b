/*
 * Fetches one user's profile through getProfile and emits it as a User. The user id is set into a
 * DurationValue when the loader is built. Subscription runs the blocking call on the io scheduler,
 * and the map step converts the returned Info with the User(Info) constructor.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Loads a user's profile (the user id is sent in durationMs) as an unmanaged User.
 */
public class UserLoader extends ProtoCall<ChatMessages.Info> {

    private final DurationValue request = new DurationValue();

    /**
     * One subscription gives one User or an error, and resubscribing repeats the RPC.
     */
    public static Observable<User> create(long userId) {
        return Observable.create(new UserLoader(userId))
                .subscribeOn(Schedulers.io())
                .map(User::new);
    }

    public UserLoader(long userId) {
        // The id is stored in the request's durationMs field because that is the field getProfile
        // is sent.
        request.durationMs = userId;
    }

    @Override
    public void call(Subscriber<? super ChatMessages.Info> subscriber) {
        try {
            ChatMessages.Info info = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(info);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.Info query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.getProfile(request);
    }
}
