/*
 * Builds gRPC client plumbing for four unary methods of the com.rancam.rpc.Rancam service, plus a
 * blocking stub that calls them. Each method descriptor is created lazily on first use and cached
 * in a volatile field. A descriptor pairs the method's full name with nano-protobuf marshallers,
 * whose message factories come from RancamMessageSupplier by index. A RancamBlockingStub from
 * newBlockingStub fetches the matching descriptor on every call and blocks the calling thread
 * until the server replies. Descriptor creation in this class synchronizes on RancamGrpc.class.
 */
package io.solrizo.video.chat.android.rpc;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.stub.ClientCalls;

public final class RancamGrpc {

  /**
   * Only static members are exposed, so instances are never created.
   */
  private RancamGrpc() {}

  /**
   * Null until getInitializeMethod first runs; volatile, so a descriptor published by one thread
   * is fully visible to other threads.
   */
  private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
      io.solrizo.video.chat.android.protocol.ChatMessages.IntPair> initializeMethod;

  public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
      io.solrizo.video.chat.android.protocol.ChatMessages.IntPair> getInitializeMethod() {
    // The volatile field is read into this local, so the fast path performs a single volatile read
    // and returns what it saw.
    MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.IntPair> getInitializeMethod;
    if ((getInitializeMethod = initializeMethod) == null) {
      // Lock and recheck, so concurrent first calls build only one descriptor; later calls return
      // the cached one without locking.
      synchronized (RancamGrpc.class) {
        if ((getInitializeMethod = initializeMethod) == null) {
          // UNARY means one request and one response per call. The full name comes out as
          // com.rancam.rpc.Rancam/Initialize, the path the server routes on. Supplier indices 0
          // and 1 must produce EmptyResponse and IntPair, because RancamMessageSupplier casts
          // without checking.
          initializeMethod = getInitializeMethod =
              MethodDescriptor.<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.IntPair>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.rancam.rpc.Rancam", "Initialize"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamMessageSupplier<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse>(0)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamMessageSupplier<io.solrizo.video.chat.android.protocol.ChatMessages.IntPair>(1)))
              .build();
        }
      }
    }
    return getInitializeMethod;
  }

  private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage,
      io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob> getCaptchaMethod;

  public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage,
      io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob> getGetCaptchaMethod() {
    MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob> getGetCaptchaMethod;
    if ((getGetCaptchaMethod = getCaptchaMethod) == null) {
      synchronized (RancamGrpc.class) {
        if ((getGetCaptchaMethod = getCaptchaMethod) == null) {
          // Same pattern as Initialize, with the name com.rancam.rpc.Rancam/GetCaptcha and
          // supplier indices 2 and 3 for the LabelMessage request and the Blob response.
          getCaptchaMethod = getGetCaptchaMethod =
              MethodDescriptor.<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.rancam.rpc.Rancam", "GetCaptcha"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamMessageSupplier<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage>(2)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamMessageSupplier<io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob>(3)))
              .build();
        }
      }
    }
    return getGetCaptchaMethod;
  }

  private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Detail,
      io.solrizo.video.chat.android.protocol.message.ChatMessages.Envelope> setupProfileMethod;

  public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Detail,
      io.solrizo.video.chat.android.protocol.message.ChatMessages.Envelope> getSetupProfileMethod() {
    MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Detail, io.solrizo.video.chat.android.protocol.message.ChatMessages.Envelope> getSetupProfileMethod;
    if ((getSetupProfileMethod = setupProfileMethod) == null) {
      synchronized (RancamGrpc.class) {
        if ((getSetupProfileMethod = setupProfileMethod) == null) {
          // Indices 4 and 5 supply Detail and Envelope; the descriptor name ends in SetupProfile.
          setupProfileMethod = getSetupProfileMethod =
              MethodDescriptor.<io.solrizo.video.chat.android.protocol.message.ChatMessages.Detail, io.solrizo.video.chat.android.protocol.message.ChatMessages.Envelope>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.rancam.rpc.Rancam", "SetupProfile"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamMessageSupplier<io.solrizo.video.chat.android.protocol.message.ChatMessages.Detail>(4)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamMessageSupplier<io.solrizo.video.chat.android.protocol.message.ChatMessages.Envelope>(5)))
              .build();
        }
      }
    }
    return getSetupProfileMethod;
  }

  private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Credential,
      io.solrizo.video.chat.android.protocol.message.ChatMessages.Session> loginMethod;

  public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Credential,
      io.solrizo.video.chat.android.protocol.message.ChatMessages.Session> getLoginMethod() {
    MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Credential, io.solrizo.video.chat.android.protocol.message.ChatMessages.Session> getLoginMethod;
    if ((getLoginMethod = loginMethod) == null) {
      synchronized (RancamGrpc.class) {
        if ((getLoginMethod = loginMethod) == null) {
          // Indices 6 and 7 supply Credential and Session for Login; these are the highest indices
          // RancamMessageSupplier handles.
          loginMethod = getLoginMethod =
              MethodDescriptor.<io.solrizo.video.chat.android.protocol.message.ChatMessages.Credential, io.solrizo.video.chat.android.protocol.message.ChatMessages.Session>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.rancam.rpc.Rancam", "Login"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamMessageSupplier<io.solrizo.video.chat.android.protocol.message.ChatMessages.Credential>(6)))
              .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                  new RancamMessageSupplier<io.solrizo.video.chat.android.protocol.message.ChatMessages.Session>(7)))
              .build();
        }
      }
    }
    return getLoginMethod;
  }

  /**
   * Creates a new blocking-style stub that supports unary calls on the service
   */
  public static RancamBlockingStub newBlockingStub(
      Channel channel) {
    // Each call returns a fresh stub with default CallOptions, bound to the given channel.
    return new RancamBlockingStub(channel);
  }

  /**
   * Holds only a channel and CallOptions. Options such as deadlines are applied through the
   * AbstractStub with-methods, which call build to return a new stub and leave this one unchanged.
   */
  public static final class RancamBlockingStub extends io.grpc.stub.AbstractStub<RancamBlockingStub> {
    private RancamBlockingStub(Channel channel) {
      super(channel);
    }

    private RancamBlockingStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected RancamBlockingStub build(
        Channel channel, CallOptions callOptions) {
      // AbstractStub uses this to create the modified copy. With both constructors private, stubs
      // come only from newBlockingStub or from this method.
      return new RancamBlockingStub(channel, callOptions);
    }

    public io.solrizo.video.chat.android.protocol.ChatMessages.IntPair initialize(io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse request) {
      // Blocks until the server answers; a non-OK status is thrown as StatusRuntimeException
      // instead of being returned.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getInitializeMethod(), getCallOptions(), request);
    }

    public io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob getCaptcha(io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage request) {
      // Sends a LabelMessage under the GetCaptcha descriptor and returns the decoded Blob,
      // blocking the same way initialize does.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetCaptchaMethod(), getCallOptions(), request);
    }

    public io.solrizo.video.chat.android.protocol.message.ChatMessages.Envelope setupProfile(io.solrizo.video.chat.android.protocol.message.ChatMessages.Detail request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getSetupProfileMethod(), getCallOptions(), request);
    }

    public io.solrizo.video.chat.android.protocol.message.ChatMessages.Session login(io.solrizo.video.chat.android.protocol.message.ChatMessages.Credential request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getLoginMethod(), getCallOptions(), request);
    }
  }

  /**
   * Factory the nano marshallers call to obtain an empty message to decode into; index selects the
   * class.
   */
  private static final class RancamMessageSupplier<T extends com.google.protobuf.nano.MessageNano>
      implements io.grpc.protobuf.nano.MessageNanoFactory<T> {
    private final int index;

    RancamMessageSupplier(int index) {
      this.index = index;
    }

    @Override
    public T newInstance() {
      // The cast is unchecked, so each index must match the type argument it was created with. A
      // wrong pairing only shows up as a ClassCastException where the message is used. Example:
      // index 5 always yields an Envelope, matching SetupProfile's response type.
      switch (index) {
        case 0:
          return (T) new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse();
        case 1:
          return (T) new io.solrizo.video.chat.android.protocol.ChatMessages.IntPair();
        case 2:
          return (T) new io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage();
        case 3:
          return (T) new io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob();
        case 4:
          return (T) new io.solrizo.video.chat.android.protocol.message.ChatMessages.Detail();
        case 5:
          return (T) new io.solrizo.video.chat.android.protocol.message.ChatMessages.Envelope();
        case 6:
          return (T) new io.solrizo.video.chat.android.protocol.message.ChatMessages.Credential();
        case 7:
          return (T) new io.solrizo.video.chat.android.protocol.message.ChatMessages.Session();
        default:
          // Indices outside 0 to 7 reach here; only the descriptor getters above construct
          // suppliers, and they use 0 to 7.
          throw new AssertionError();
      }
    }
  }
}
