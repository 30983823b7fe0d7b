package io.solrizo.video.chat.android.network.request;

import rx.Observable;

/**
 * Base of the request tasks. Each task is the OnSubscribe of its Observable: on subscription it
 * makes one blocking gRPC call through ChannelManager and emits the reply of type T, or the error.
 * Tasks that extend it raw override call(Object) and cast the subscriber themselves.
 */
public abstract class ProtoCall<T> implements Observable.OnSubscribe<T> {
}
