/*
 * Wraps one authorized-service call as an RxJava Observable. create packs the two values into an
 * Acknowledgement. Each subscription then runs updateFriend through ChannelManager on the io
 * scheduler and either emits the single Heartbeat reply and completes or passes the exception to
 * onError.
 */
package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GiftRequestOnSubscribe extends ProtoCall {

	final Acknowledgement request;

	@Override public void call(Object o) {
		// Casts the untyped argument to a subscriber and delegates; any other argument throws
		// ClassCastException.
		doSubscribe((Subscriber) o);
	}

	public GiftRequestOnSubscribe(Acknowledgement request) {
		this.request = request;
	}

	public static Observable<Heartbeat> create(long from, int points) {
		final Acknowledgement r = new Acknowledgement();
		// from becomes stamp and points becomes status.
		r.stamp = from;
		r.status = points;
		return Observable.create(new GiftRequestOnSubscribe(r)).subscribeOn(Schedulers.io());
	}

	private Heartbeat extractResult(AuthorizedServiceGrpc.AuthorizedServiceStub stub) {
		return stub.updateFriend(request);
	}

	public void doSubscribe(Subscriber<? super Heartbeat> subscriber) {
		try {
			// The call runs synchronously here. The catch also covers exceptions thrown by the
			// subscriber's own onNext, which then reach onError.
			subscriber.onNext(ChannelManager.callWithMessageStub(this::extractResult));
			subscriber.onCompleted();
		} catch (Exception e) {
			subscriber.onError(e);
		}
	}
}
