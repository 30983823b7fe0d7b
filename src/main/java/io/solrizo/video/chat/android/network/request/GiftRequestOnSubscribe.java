package io.solrizo.video.chat.android.network.request;

import io.solrizo.video.chat.android.protocol.api.account.nano.ChatMessages.Acknowledgement;
import io.solrizo.video.chat.android.protocol.api.account.nano.ChatMessages.Heartbeat;
import io.solrizo.video.chat.android.protocol.api.service.AuthorizedApiGrpc;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.b_2;
import rx.f_2;
import rx.schedulers.Schedulers;

/**
 * Wraps one blocking send of an Acknowledgement as an Observable source; each subscription
 * performs a new send.
 */
public class GiftRequestOnSubscribe extends ProtoCall {

	final Acknowledgement request;

	@Override public void call(Object o) {
		doSubscribe((f_2) o);
	}

	public GiftRequestOnSubscribe(Acknowledgement request) {
		this.request = request;
	}

	public static b_2<Heartbeat> create(long from, int points) {
		final Acknowledgement r = new Acknowledgement();
		r.id = from;
		r.code = points;
		// Subscribing on the io scheduler keeps the blocking stub call off the caller's thread.
		return b_2.a(new GiftRequestOnSubscribe(r)).b(Schedulers.io());
	}

	private Heartbeat extractResult(AuthorizedApiGrpc.AuthorizedApiStub stub) {
		return stub.send(request);
	}

	public void doSubscribe(f_2<? super Heartbeat> subscriber) {
		try {
			subscriber.a_(ChannelManager.runWithMessageStub(this::extractResult));
			// Completion is signalled only after a result was delivered; any exception is routed
			// to the subscriber as an error instead.
			subscriber.B_();
		} catch (Exception e) {
			subscriber.a_(e);
		}
	}
}
