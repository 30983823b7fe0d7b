/*
 * Describes the com.rancam.rpc.RancamStream gRPC service: one server-streaming method, Pipeline,
 * and two bidirectional methods, Rancam and Call. Both bidirectional methods exchange Option
 * requests for Settings responses. Descriptors are built lazily under a lock on
 * RancamStreamGrpc.class and cached in volatile fields, with nano marshallers fed by
 * RancamStreamMessageSupplier. newBlockingStub gives a stub that exposes Pipeline as an Iterator.
 * newStub gives an asynchronous stub for the two bidirectional calls, which return a request
 * observer and deliver responses to an observer the caller supplies.
 */
package io.solrizo.video.chat.android.rpc;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.stub.ClientCalls;

import java.util.Iterator;

public final class RancamStreamGrpc {

  private RancamStreamGrpc() {}

  /**
   * Cached descriptor for Pipeline; volatile, so the double-checked creation in getPipelineMethod
   * publishes it to other threads.
   */
  private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
      io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload> pipelineMethod;

  public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
      io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload> getPipelineMethod() {
    MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload> getPipelineMethod;
    if ((getPipelineMethod = pipelineMethod) == null) {
      synchronized (RancamStreamGrpc.class) {
        if ((getPipelineMethod = pipelineMethod) == null) {
          // SERVER_STREAMING means one EmptyResponse request, then any number of BinaryPayload
          // responses until the server closes the stream. Supplier indices 0 and 1 must match
          // those two types.
          pipelineMethod = getPipelineMethod =
              MethodDescriptor.<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload>newBuilder()
              .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.rancam.rpc.RancamStream", "Pipeline"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamStreamMessageSupplier<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse>(0)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamStreamMessageSupplier<io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload>(1)))
              .build();
        }
      }
    }
    return getPipelineMethod;
  }

  /**
   * Rancam and Call share message types but have separate descriptors, because the full method
   * name is what routes each call on the server.
   */
  private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option,
      io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings> rancamMethod;

  public static MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option,
      io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings> getRancamMethod() {
    MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option, io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings> getRancamMethod;
    if ((getRancamMethod = rancamMethod) == null) {
      synchronized (RancamStreamGrpc.class) {
        if ((getRancamMethod = rancamMethod) == null) {
          // BIDI_STREAMING lets both sides send independently over one call; indices 2 and 3
          // supply Option and Settings.
          rancamMethod = getRancamMethod =
              MethodDescriptor.<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option, io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.rancam.rpc.RancamStream", "Rancam"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamStreamMessageSupplier<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option>(2)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamStreamMessageSupplier<io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings>(3)))
              .build();
        }
      }
    }
    return getRancamMethod;
  }

  private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option,
      io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings> callMethod;

  public static MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option,
      io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings> getCallMethod() {
    MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option, io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings> getCallMethod;
    if ((getCallMethod = callMethod) == null) {
      synchronized (RancamStreamGrpc.class) {
        if ((getCallMethod = callMethod) == null) {
          // Uses indices 4 and 5, which build the same Option and Settings classes as 2 and 3;
          // only the name com.rancam.rpc.RancamStream/Call differs from the Rancam descriptor.
          callMethod = getCallMethod =
              MethodDescriptor.<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option, io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.rancam.rpc.RancamStream", "Call"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamStreamMessageSupplier<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option>(4)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamStreamMessageSupplier<io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings>(5)))
              .build();
        }
      }
    }
    return getCallMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static RancamStreamStub newStub(Channel channel) {
    return new RancamStreamStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static RancamStreamBlockingStub newBlockingStub(
      Channel channel) {
    return new RancamStreamBlockingStub(channel);
  }

  /**
   * Offers only pipeline, since bidirectional calls cannot be driven through a blocking API.
   */
  public static final class RancamStreamBlockingStub extends io.grpc.stub.AbstractStub<RancamStreamBlockingStub> {
    private RancamStreamBlockingStub(Channel channel) {
      super(channel);
    }

    private RancamStreamBlockingStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected RancamStreamBlockingStub build(
        Channel channel, CallOptions callOptions) {
      // Called by AbstractStub when options change; it returns a new stub, so the original keeps
      // its CallOptions.
      return new RancamStreamBlockingStub(channel, callOptions);
    }

    public Iterator<io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload> pipeline(
        io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse request) {
      // The returned iterator blocks in hasNext and next until the next message arrives or the
      // stream ends. A failed call surfaces as StatusRuntimeException while iterating.
      return ClientCalls.blockingServerStreamingCall(
          getChannel(), getPipelineMethod(), getCallOptions(), request);
    }
  }

  /**
   * Asynchronous stub: its methods return at once, and all results arrive through StreamObserver
   * callbacks.
   */
  public static final class RancamStreamStub extends io.grpc.stub.AbstractStub<RancamStreamStub> {
    private RancamStreamStub(Channel channel) {
      super(channel);
    }

    private RancamStreamStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected RancamStreamStub build(
        Channel channel, CallOptions callOptions) {
      return new RancamStreamStub(channel, callOptions);
    }

    public io.grpc.stub.StreamObserver<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option> rancam(
        io.grpc.stub.StreamObserver<io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings> responseObserver) {
      // Starts a new ClientCall on each invocation. The returned observer sends Option messages to
      // the server, and calling its onCompleted ends the request side. Each Settings reply,
      // completion or error is passed to responseObserver.
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getRancamMethod(), getCallOptions()), responseObserver);
    }

    public io.grpc.stub.StreamObserver<io.solrizo.video.chat.android.proto.messages.ChatMessages.Option> call(
        io.grpc.stub.StreamObserver<io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings> responseObserver) {
      // Same as rancam but under the Call descriptor, so the server treats it as a distinct
      // method.
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getCallMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   * Same index scheme as RancamMessageSupplier, with its own mapping, supplying empty messages for
   * the marshallers to decode into.
   */
  private static final class RancamStreamMessageSupplier<T extends com.google.protobuf.nano.MessageNano>
      implements io.grpc.protobuf.nano.MessageNanoFactory<T> {
    private final int index;

    RancamStreamMessageSupplier(int index) {
      this.index = index;
    }

    @Override
    public T newInstance() {
      // Indices 2 and 4 yield the same class, as do 3 and 5, so each descriptor has its own pair
      // of indices. Any index outside 0 to 5 throws AssertionError.
      switch (index) {
        case 0:
          return (T) new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse();
        case 1:
          return (T) new io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload();
        case 2:
          return (T) new io.solrizo.video.chat.android.proto.messages.ChatMessages.Option();
        case 3:
          return (T) new io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings();
        case 4:
          return (T) new io.solrizo.video.chat.android.proto.messages.ChatMessages.Option();
        case 5:
          return (T) new io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings();
        default:
          throw new AssertionError();
      }
    }
  }
}
