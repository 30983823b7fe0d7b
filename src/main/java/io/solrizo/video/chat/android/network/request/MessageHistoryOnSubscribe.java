/*
 * Uses the same single-call pattern for a profile update. A code and a message become a Notice,
 * and each subscription calls updateProfile on the io scheduler, then emits the one EmptyRequest
 * reply or reports the error.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MessageHistoryOnSubscribe extends ProtoCall {
	final Notice request;

	@Override public void call(Object o) {
		doSubscribe((Subscriber) o);
	}

	/**
	 * Private, so create is the only way to build one.
	 */
	private MessageHistoryOnSubscribe(Notice request) {
		this.request = request;
	}

	public static Observable<EmptyRequest> create(int code, String message) {
		final Notice r = new Notice();
		r.code = code;
		r.message = message;
		return Observable.create(new MessageHistoryOnSubscribe(r)).subscribeOn(Schedulers.io());
	}

	private EmptyRequest extractResult(AuthorizedServiceGrpc.AuthorizedServiceStub stub) {
		return stub.updateProfile(request);
	}

	public void doSubscribe(Subscriber<? super EmptyRequest> subscriber) {
		try {
			// Every subscription makes a new call, so subscribing twice sends the request twice.
			subscriber.onNext(ChannelManager.callWithMessageStub(this::extractResult));
			subscriber.onCompleted();
		} catch (Exception e) {
			subscriber.onError(e);
		}
	}
}
