/*
 * Sends a location to the server through updateLocation, wrapped as an Observable. It runs on the
 * io scheduler, emits one EmptyRequest reply and then completes, or reports an error.
 */
package io.solrizo.video.chat.android.network.request;

import android.text.TextUtils;

import io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PlaceSearchOnSubscribe extends ProtoCall {
	final Geo request;

	@Override public void call(Object o) {
		doSubscribe((Subscriber) o);
	}

	/**
	 * Public, so a prebuilt Geo can be wrapped directly, though without the io scheduler that
	 * create adds.
	 */
	public PlaceSearchOnSubscribe(Geo request) {
		this.request = request;
	}

	public static Observable<EmptyRequest> create(double latitude, double longitude, String address) {
		final Geo r = new Geo();
		r.latitude = latitude;
		r.longitude = longitude;
		// A null or empty address leaves country unset instead of sending an empty string.
		if (!TextUtils.isEmpty(address)) {
			r.country = address;
		}
		return Observable.create(new PlaceSearchOnSubscribe(r)).subscribeOn(Schedulers.io());
	}

	public void doSubscribe(Subscriber<? super EmptyRequest> subscriber) {
		try {
			// The call returns its reply synchronously, and subscribeOn in create keeps it off the
			// subscribing thread.
			subscriber.onNext(ChannelManager.callWithMessageStub(this::extractResult));
			subscriber.onCompleted();
		} catch (Exception e) {
			subscriber.onError(e);
		}
	}

	private EmptyRequest extractResult(AuthorizedServiceGrpc.AuthorizedServiceStub stub) {
		return stub.updateLocation(request);
	}
}
