/*
 * Requests a page of people through the people RPC with the given Resolution and turns the reply
 * into User objects. The Observable runs the blocking call on the io scheduler and emits the raw
 * ZoneList internally. The map step then builds one User per Info entry, keeping the reply's
 * order.
 */
package io.solrizo.video.chat.android.network.request;

import java.util.ArrayList;
import java.util.List;

import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Loads one page of the user list for the filters packed into the Resolution, as users in the
 * order of the reply.
 */
public class UserListLoader extends ProtoCall<ChatMessages.ZoneList> {

    /**
     * Held by reference and sent as it is at subscription time.
     */
    private final ChatMessages.Resolution request;

    public static Observable<List<User>> create(ChatMessages.Resolution request) {
        return Observable.create(new UserListLoader(request))
                .subscribeOn(Schedulers.io())
                .map(UserListLoader::toUsers);
    }

    public UserListLoader(ChatMessages.Resolution request) {
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super ChatMessages.ZoneList> subscriber) {
        try {
            ChatMessages.ZoneList list = ChannelManager.callWithMessageStub(this::query);
            subscriber.onNext(list);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.ZoneList query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.people(request);
    }

    private static List<User> toUsers(ChatMessages.ZoneList list) {
        // Presizing to zones.length avoids regrowth. An empty reply yields an empty list rather
        // than an error.
        List<User> users = new ArrayList<>(list.zones.length);
        for (ChatMessages.Info info : list.zones) {
            // Each User is built from its Info with a constructor, not through Realm, and this
            // code does not store it.
            users.add(new User(info));
        }
        return users;
    }
}
