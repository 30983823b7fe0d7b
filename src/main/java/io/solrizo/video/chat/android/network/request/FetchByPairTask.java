/*
 * Logs in with an identifier and password through login on the account stub and emits the returned
 * Session once. The constructor fills one Credential up front. Each subscription, moved onto an io
 * thread by create, sends that same Credential and then completes, or reports the failure through
 * onError.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.rpc.RancamGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class FetchByPairTask extends ProtoCall {

    /**
     * Built once per task and filled by the constructor: authority holds emailOrPhone, scope holds
     * the password and token holds the Meta.
     */
    private final ChatMessages.Credential credential = new ChatMessages.Credential();

    public static Observable<ChatMessages.Session> create(ChatMessages.Meta meta, String emailOrPhone, String password) {
        return Observable.create(new FetchByPairTask(meta, emailOrPhone, password)).subscribeOn(Schedulers.io());
    }

    public FetchByPairTask(ChatMessages.Meta meta, String emailOrPhone, String password) {
        credential.authority = emailOrPhone;
        credential.scope = password;
        credential.token = meta;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatMessages.Session>) subscriber);
    }

    public void subscribeTo(Subscriber<? super ChatMessages.Session> subscriber) {
        try {
            ChatMessages.Session envelope = ChannelManager.callWithAccountStub(this::query);
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.Session query(RancamGrpc.RancamBlockingStub api) {
        return api.login(credential);
    }
}
