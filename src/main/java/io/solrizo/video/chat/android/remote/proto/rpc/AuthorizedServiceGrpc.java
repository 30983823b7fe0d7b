/*
 * Builds the client side of the gRPC service named by SERVICE_NAME. For each remote method it
 * lazily creates and caches a unary MethodDescriptor, and it exposes a stub whose methods send one
 * nano-protobuf request and wait for one response. Each descriptor getter uses double-checked
 * locking on its own volatile static field, with the class object as the lock, so a descriptor is
 * built at most once and then shared by every thread and stub. The descriptors' marshallers get
 * blank message instances from MessageFactory, whose integer index chooses which message class to
 * create. A call goes from a stub method to its descriptor getter, then into
 * ClientCalls.blockingUnaryCall together with the stub's channel and call options.
 */
package io.solrizo.video.chat.android.remote.proto.rpc;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.stub.ClientCalls;

/**
 * Several message families share the simple name ChatMessages: protocol, protocol.message and
 * proto.messages. An import can bring in only one of them, so every message type in this class is
 * written fully qualified.
 */
public final class AuthorizedServiceGrpc {

    /**
     * Private and empty, so no instance is ever created. Callers use only the static getters, the
     * constant and newStub.
     */
    private AuthorizedServiceGrpc() {
    }

    /**
     * Service prefix passed to generateFullMethodName by each descriptor getter. The server routes
     * calls on the resulting service/method string, so changing this value renames every call on
     * the wire at once.
     */
    public static final String SERVICE_NAME = "com.rancam.rpc.AuthorizedRancam";

    /**
     * Cache for the Auth descriptor, null until getAuthMethod first finishes. It is volatile so
     * that a thread reading a non-null value also sees the fully built descriptor; the
     * double-checked locking below depends on that guarantee.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile> authMethod;

    /**
     * Returns the Auth descriptor, which carries a protocol.message ChatMessages.Bundle2 request
     * and a ChatMessages.Profile response, and builds it on first use. The stub's auth method
     * calls this on each invocation, so after the first call the cost is a single volatile read.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2, io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile> getAuthMethod() {
        // Local copy, so the fast path reads the volatile field once and returns that same
        // reference instead of reading the field a second time after the check.
        MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2, io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile> getAuthMethod;
        // Fast path: once the field is set, no lock is taken. Only a thread that reads null goes
        // on to synchronize.
        if ((getAuthMethod = authMethod) == null) {
            // The lock is the class object, which every descriptor getter here also uses.
            // First-time builds of different descriptors therefore wait on one another, which
            // matters only until each descriptor is cached.
            synchronized (AuthorizedServiceGrpc.class) {
                // Checked again under the lock because another thread may have built and stored
                // the descriptor between the unlocked read and taking the lock. Without this check
                // a second descriptor would be built and would overwrite the first.
                if ((getAuthMethod = authMethod) == null) {
                    // The chained assignment stores the new descriptor in both the shared field
                    // and the returned local. The full name is SERVICE_NAME, a slash, then Auth.
                    // Factory index 0 supplies Bundle2 instances for the request marshaller, and
                    // index 1 supplies the Profile that each reply is parsed into, so those two
                    // MessageFactory cases must keep creating exactly these classes.
                    authMethod = getAuthMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2, io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Auth")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2>(0)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile>(1)))
                            .build();
                }
            }
        }
        // Returns the local rather than reading the field again. On every path it holds a non-null
        // descriptor, either read from the cache or just built by this thread.
        return getAuthMethod;
    }

    /**
     * Cache for the People descriptor, null until getPeopleMethod first completes. It is volatile
     * for the same publication reason as authMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Resolution,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList> peopleMethod;

    /**
     * Returns the People descriptor: a protocol.message ChatMessages.Resolution request answered
     * by a ZoneList. The stub's people method fetches it on each call, so only the first call pays
     * for building it.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Resolution, io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList> getPeopleMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Resolution, io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList> getPeopleMethod;
        // The field is named through the class here. AuthorizedServiceGrpc.peopleMethod is the
        // same static field, so the two-step null check works exactly as in getAuthMethod.
        if ((getPeopleMethod = AuthorizedServiceGrpc.peopleMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getPeopleMethod = AuthorizedServiceGrpc.peopleMethod) == null) {
                    // The single build, under the class lock: full name SERVICE_NAME/People,
                    // unary, flagged for local tracing. Factory index 2 gives Resolution instances
                    // to the request marshaller, and index 3 gives the ZoneList that each response
                    // is parsed into.
                    AuthorizedServiceGrpc.peopleMethod = getPeopleMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.message.ChatMessages.Resolution, io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "People")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Resolution>(2)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList>(3)))
                            .build();
                }
            }
        }
        return getPeopleMethod;
    }

    /**
     * Cache for the GetRanking descriptor. The field is called getRankingMethod while its getter
     * is getGetRankingMethod, so a rename has to cover both names.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.ToggleState,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch> getRankingMethod;

    /**
     * Returns the GetRanking descriptor, a protocol.message ChatMessages.ToggleState request
     * answered by a MediaBatch. It is built lazily under the shared class lock.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.ToggleState, io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch> getGetRankingMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.ToggleState, io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch> getGetRankingMethod;
        if ((getGetRankingMethod = AuthorizedServiceGrpc.getRankingMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetRankingMethod = AuthorizedServiceGrpc.getRankingMethod) == null) {
                    // Builds the descriptor named SERVICE_NAME/GetRanking with factory indexes 4
                    // (ToggleState) and 5 (MediaBatch). Both MessageFactory cases must keep
                    // creating these classes, or a reply is parsed into the wrong type.
                    AuthorizedServiceGrpc.getRankingMethod = getGetRankingMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.message.ChatMessages.ToggleState, io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetRanking")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.ToggleState>(4)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch>(5)))
                            .build();
                }
            }
        }
        // Non-null here whether the descriptor came from the cache or was built by this thread.
        return getGetRankingMethod;
    }

    /**
     * Cache for the GetProfile descriptor. Its request type DurationValue lives in the protocol
     * package rather than protocol.message, which is why the two type arguments carry different
     * prefixes.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Info> getProfileMethod;

    /**
     * Returns the GetProfile descriptor, which maps a protocol DurationValue request to a
     * protocol.message ChatMessages.Info response. Peer uses the same pair of types under a
     * different method name.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Info> getGetProfileMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Info> getGetProfileMethod;
        if ((getGetProfileMethod = getProfileMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetProfileMethod = getProfileMethod) == null) {
                    // Full name SERVICE_NAME/GetProfile; index 6 creates DurationValue and index 7
                    // creates Info. DurationValue serves several descriptors, and each one passes
                    // its own index even though those case bodies create the same class.
                    getProfileMethod = getGetProfileMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Info>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetProfile")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(6)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Info>(7)))
                            .build();
                }
            }
        }
        return getGetProfileMethod;
    }

    /**
     * Cache for the GetStatus descriptor. It shares its request and response types with
     * UpdateStatus but has its own field and its own lazy build.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter> getStatusMethod;

    /**
     * Returns the GetStatus descriptor, DurationValue in and protocol.message ChatMessages.Counter
     * out. That Counter is a different class from the proto.messages Counter used by InitCall and
     * CollectCall.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter> getGetStatusMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter> getGetStatusMethod;
        if ((getGetStatusMethod = getStatusMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetStatusMethod = getStatusMethod) == null) {
                    // Builds SERVICE_NAME/GetStatus with indexes 8 and 9. Only the method name
                    // separates this descriptor from UpdateStatus on the wire, so swapping the two
                    // getters would send requests to the other server method without any type
                    // error.
                    getStatusMethod = getGetStatusMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetStatus")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(8)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter>(9)))
                            .build();
                }
            }
        }
        return getGetStatusMethod;
    }

    /**
     * Cache for the UpdateStatus descriptor, kept apart from getStatusMethod even though the
     * generic types match.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter> updateStatusMethod;

    /**
     * Returns the UpdateStatus descriptor, which maps a DurationValue request to a
     * protocol.message Counter response, the same types GetStatus uses.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter> getUpdateStatusMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter> getUpdateStatusMethod;
        if ((getUpdateStatusMethod = updateStatusMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getUpdateStatusMethod = updateStatusMethod) == null) {
                    // Built with full name SERVICE_NAME/UpdateStatus and factory indexes 10
                    // (DurationValue) and 11 (Counter). The stub's updateStatus method is the only
                    // caller in this class.
                    updateStatusMethod = getUpdateStatusMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UpdateStatus")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(10)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter>(11)))
                            .build();
                }
            }
        }
        return getUpdateStatusMethod;
    }

    /**
     * Cache for the UpdateDevice descriptor. Its types, LabelMessage and EmptyRequest, also appear
     * in Received and DenyCall.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> updateDeviceMethod;

    /**
     * Returns the UpdateDevice descriptor: a protocol ChatMessages.LabelMessage request and a
     * protocol ChatMessages.EmptyRequest, which serves here as the reply type.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getUpdateDeviceMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getUpdateDeviceMethod;
        if ((getUpdateDeviceMethod = updateDeviceMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getUpdateDeviceMethod = updateDeviceMethod) == null) {
                    // Builds SERVICE_NAME/UpdateDevice with indexes 12 and 13. Case 13 returns a
                    // fresh EmptyRequest, which the response marshaller fills from the server's
                    // reply bytes.
                    updateDeviceMethod = getUpdateDeviceMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UpdateDevice")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage>(12)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(13)))
                            .build();
                }
            }
        }
        return getUpdateDeviceMethod;
    }

    /**
     * Cache for the GetPoint descriptor. Its getter reaches it through the class name, which reads
     * the same static field.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag> getPointMethod;

    /**
     * Returns the GetPoint descriptor, which sends a DurationValue and receives a protocol.message
     * ChatMessages.Flag.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag> getGetPointMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag> getGetPointMethod;
        if ((getGetPointMethod = AuthorizedServiceGrpc.getPointMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetPointMethod = AuthorizedServiceGrpc.getPointMethod) == null) {
                    // Full name SERVICE_NAME/GetPoint, with index 14 for the DurationValue request
                    // and 15 for the Flag response. Index 15 is the only case that creates Flag.
                    AuthorizedServiceGrpc.getPointMethod = getGetPointMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetPoint")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(14)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag>(15)))
                            .build();
                }
            }
        }
        return getGetPointMethod;
    }

    /**
     * Cache for the UpdateProfile descriptor. Its request is the protocol.message
     * ChatMessages.Notice, a different class from the nano.model Messages.Notice that
     * SendGiftMessage sends.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> updateProfileMethod;

    /**
     * Returns the UpdateProfile descriptor, Notice in and EmptyRequest out, built once under the
     * class lock.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getUpdateProfileMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getUpdateProfileMethod;
        if ((getUpdateProfileMethod = AuthorizedServiceGrpc.updateProfileMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getUpdateProfileMethod = AuthorizedServiceGrpc.updateProfileMethod) == null) {
                    // Builds SERVICE_NAME/UpdateProfile with factory indexes 16 (protocol.message
                    // Notice) and 17 (EmptyRequest). Pointing the request factory at case 42
                    // instead would create the other Notice class.
                    AuthorizedServiceGrpc.updateProfileMethod = getUpdateProfileMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UpdateProfile")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice>(16)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(17)))
                            .build();
                }
            }
        }
        return getUpdateProfileMethod;
    }

    /**
     * Cache for the UpdateLocation descriptor; it is set once and never reset in this class.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> updateLocationMethod;

    /**
     * Returns the UpdateLocation descriptor, which sends a protocol.message ChatMessages.Geo and
     * gets back an EmptyRequest.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getUpdateLocationMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getUpdateLocationMethod;
        if ((getUpdateLocationMethod = updateLocationMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getUpdateLocationMethod = updateLocationMethod) == null) {
                    // Full name SERVICE_NAME/UpdateLocation; index 18 creates Geo and index 19
                    // creates the EmptyRequest the reply is parsed into.
                    updateLocationMethod = getUpdateLocationMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UpdateLocation")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo>(18)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(19)))
                            .build();
                }
            }
        }
        return getUpdateLocationMethod;
    }

    /**
     * Cache for the DeleteLocation descriptor. Logout and DeleteAccount use the same request and
     * response types but keep their own fields.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> deleteLocationMethod;

    /**
     * Returns the DeleteLocation descriptor. Here EmptyResponse is the request type and
     * EmptyRequest the response type, exactly as the generic arguments declare, so callers pass an
     * EmptyResponse.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDeleteLocationMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDeleteLocationMethod;
        if ((getDeleteLocationMethod = deleteLocationMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getDeleteLocationMethod = deleteLocationMethod) == null) {
                    // Builds SERVICE_NAME/DeleteLocation with indexes 20 (EmptyResponse) and 21
                    // (EmptyRequest).
                    deleteLocationMethod = getDeleteLocationMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DeleteLocation")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse>(20)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(21)))
                            .build();
                }
            }
        }
        return getDeleteLocationMethod;
    }

    /**
     * Cache for the UpdateProfilePicture descriptor, null until its getter first runs.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
            io.solrizo.video.chat.android.protocol.ChatMessages.TextContent> updateProfilePictureMethod;

    /**
     * Returns the UpdateProfilePicture descriptor, which sends an EmptyResponse and receives a
     * protocol ChatMessages.TextContent. RandomCallReported is the other descriptor here that
     * answers with TextContent.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.TextContent> getUpdateProfilePictureMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.TextContent> getUpdateProfilePictureMethod;
        if ((getUpdateProfilePictureMethod = AuthorizedServiceGrpc.updateProfilePictureMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getUpdateProfilePictureMethod = AuthorizedServiceGrpc.updateProfilePictureMethod) == null) {
                    // Builds SERVICE_NAME/UpdateProfilePicture; index 22 creates EmptyResponse and
                    // index 23 creates the TextContent that the reply is parsed into.
                    AuthorizedServiceGrpc.updateProfilePictureMethod = getUpdateProfilePictureMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.TextContent>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UpdateProfilePicture")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse>(22)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.TextContent>(23)))
                            .build();
                }
            }
        }
        return getUpdateProfilePictureMethod;
    }

    /**
     * Cache for the UpdateFriend descriptor, null until the first call to getUpdateFriendMethod
     * finishes its build.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat> updateFriendMethod;

    /**
     * Returns the UpdateFriend descriptor: a protocol.message ChatMessages.Acknowledgement request
     * with a Heartbeat response.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement, io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat> getUpdateFriendMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement, io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat> getUpdateFriendMethod;
        if ((getUpdateFriendMethod = updateFriendMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getUpdateFriendMethod = updateFriendMethod) == null) {
                    // Full name SERVICE_NAME/UpdateFriend, with indexes 24 (Acknowledgement) and
                    // 25 (Heartbeat). These are the only cases that create those two classes.
                    updateFriendMethod = getUpdateFriendMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement, io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UpdateFriend")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement>(24)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat>(25)))
                            .build();
                }
            }
        }
        return getUpdateFriendMethod;
    }

    /**
     * Cache for the Logout descriptor, filled on the first call to getLogoutMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> logoutMethod;

    /**
     * Returns the Logout descriptor: an EmptyResponse request and an EmptyRequest response, the
     * same types as DeleteLocation and DeleteAccount.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getLogoutMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getLogoutMethod;
        if ((getLogoutMethod = logoutMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getLogoutMethod = logoutMethod) == null) {
                    // Builds SERVICE_NAME/Logout with indexes 26 and 27. Because the types match
                    // two other descriptors, only this method name decides which server handler
                    // runs.
                    logoutMethod = getLogoutMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Logout")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse>(26)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(27)))
                            .build();
                }
            }
        }
        return getLogoutMethod;
    }

    /**
     * Cache for the DeleteAccount descriptor, filled on the first call to getDeleteAccountMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> deleteAccountMethod;

    /**
     * Returns the DeleteAccount descriptor, with the same EmptyResponse-to-EmptyRequest shape as
     * Logout.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDeleteAccountMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDeleteAccountMethod;
        if ((getDeleteAccountMethod = deleteAccountMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getDeleteAccountMethod = deleteAccountMethod) == null) {
                    // Full name SERVICE_NAME/DeleteAccount, with indexes 28 (EmptyResponse) and 29
                    // (EmptyRequest).
                    deleteAccountMethod = getDeleteAccountMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DeleteAccount")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse>(28)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(29)))
                            .build();
                }
            }
        }
        return getDeleteAccountMethod;
    }

    /**
     * Cache for the Attend descriptor, filled on the first call to getAttendMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Event> attendMethod;

    /**
     * Returns the Attend descriptor, which sends an EmptyResponse and receives a protocol.message
     * ChatMessages.Event. That is not the proto.messages Event returned by InitCall and
     * CollectCall.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.message.ChatMessages.Event> getAttendMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.message.ChatMessages.Event> getAttendMethod;
        if ((getAttendMethod = AuthorizedServiceGrpc.attendMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getAttendMethod = AuthorizedServiceGrpc.attendMethod) == null) {
                    // Builds SERVICE_NAME/Attend; index 30 creates EmptyResponse and index 31
                    // creates the protocol.message Event.
                    AuthorizedServiceGrpc.attendMethod = getAttendMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.message.ChatMessages.Event>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Attend")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse>(30)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Event>(31)))
                            .build();
                }
            }
        }
        return getAttendMethod;
    }

    /**
     * Cache for the StartChat descriptor, the first one here whose types come from the
     * proto.nano.model Messages family.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Session,
            io.solrizo.video.chat.android.proto.nano.model.Messages.Sample> startChatMethod;

    /**
     * Returns the StartChat descriptor: a nano.model Messages.Session request answered by a
     * Messages.Sample.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Session, io.solrizo.video.chat.android.proto.nano.model.Messages.Sample> getStartChatMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Session, io.solrizo.video.chat.android.proto.nano.model.Messages.Sample> getStartChatMethod;
        if ((getStartChatMethod = AuthorizedServiceGrpc.startChatMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getStartChatMethod = AuthorizedServiceGrpc.startChatMethod) == null) {
                    // Full name SERVICE_NAME/StartChat, with indexes 32 (Session) and 33 (Sample).
                    AuthorizedServiceGrpc.startChatMethod = getStartChatMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.nano.model.Messages.Session, io.solrizo.video.chat.android.proto.nano.model.Messages.Sample>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StartChat")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Session>(32)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Sample>(33)))
                            .build();
                }
            }
        }
        return getStartChatMethod;
    }

    /**
     * Cache for the UnlockChat descriptor, filled on the first call to getUnlockChatMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.proto.nano.model.Messages.Envelope> unlockChatMethod;

    /**
     * Returns the UnlockChat descriptor, which mixes families: a protocol DurationValue request
     * and a nano.model Messages.Envelope response.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.proto.nano.model.Messages.Envelope> getUnlockChatMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.proto.nano.model.Messages.Envelope> getUnlockChatMethod;
        if ((getUnlockChatMethod = AuthorizedServiceGrpc.unlockChatMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getUnlockChatMethod = AuthorizedServiceGrpc.unlockChatMethod) == null) {
                    // Builds SERVICE_NAME/UnlockChat with indexes 34 and 35; case 35 is the only
                    // one that creates Envelope.
                    AuthorizedServiceGrpc.unlockChatMethod = getUnlockChatMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.proto.nano.model.Messages.Envelope>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "UnlockChat")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(34)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Envelope>(35)))
                            .build();
                }
            }
        }
        return getUnlockChatMethod;
    }

    /**
     * Cache for the SendTextMessage descriptor, one of three send descriptors that answer with a
     * nano.model Messages.Attachment.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Command,
            io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> sendTextMessageMethod;

    /**
     * Returns the SendTextMessage descriptor, which maps a nano.model Messages.Command to an
     * Attachment.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Command, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> getSendTextMessageMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Command, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> getSendTextMessageMethod;
        if ((getSendTextMessageMethod = AuthorizedServiceGrpc.sendTextMessageMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getSendTextMessageMethod = AuthorizedServiceGrpc.sendTextMessageMethod) == null) {
                    // Full name SERVICE_NAME/SendTextMessage. The request factory uses index 38
                    // (Command) and the response factory index 39 (Attachment).
                    AuthorizedServiceGrpc.sendTextMessageMethod = getSendTextMessageMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.nano.model.Messages.Command, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SendTextMessage"))
                            .setSampledToLocalTracing(true).setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Command>(38)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment>(39)))
                            .build();
                }
            }
        }
        return getSendTextMessageMethod;
    }

    /**
     * Cache for the SendPhotoMessage descriptor, filled on the first call to its getter.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Ping,
            io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> sendPhotoMessageMethod;

    /**
     * Returns the SendPhotoMessage descriptor: a nano.model Messages.Ping request with an
     * Attachment response.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Ping, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> getSendPhotoMessageMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Ping, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> getSendPhotoMessageMethod;
        if ((getSendPhotoMessageMethod = AuthorizedServiceGrpc.sendPhotoMessageMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getSendPhotoMessageMethod = AuthorizedServiceGrpc.sendPhotoMessageMethod) == null) {
                    // Builds SERVICE_NAME/SendPhotoMessage with indexes 40 (Ping) and 41
                    // (Attachment). Cases 39, 41 and 43 all create Attachment, one for each send
                    // descriptor.
                    AuthorizedServiceGrpc.sendPhotoMessageMethod = getSendPhotoMessageMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.nano.model.Messages.Ping, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SendPhotoMessage"))
                            .setSampledToLocalTracing(true).setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Ping>(40)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment>(41)))
                            .build();
                }
            }
        }
        return getSendPhotoMessageMethod;
    }

    /**
     * Cache for the SendGiftMessage descriptor, filled on the first call to its getter.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Notice,
            io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> sendGiftMessageMethod;

    /**
     * Returns the SendGiftMessage descriptor: the nano.model Messages.Notice request, not the
     * protocol.message Notice of UpdateProfile, and an Attachment response.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Notice, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> getSendGiftMessageMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Notice, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment> getSendGiftMessageMethod;
        if ((getSendGiftMessageMethod = AuthorizedServiceGrpc.sendGiftMessageMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getSendGiftMessageMethod = AuthorizedServiceGrpc.sendGiftMessageMethod) == null) {
                    // Full name SERVICE_NAME/SendGiftMessage, with indexes 42 (nano.model Notice)
                    // and 43 (Attachment).
                    AuthorizedServiceGrpc.sendGiftMessageMethod = getSendGiftMessageMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.nano.model.Messages.Notice, io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SendGiftMessage"))
                            .setSampledToLocalTracing(true).setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Notice>(42)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment>(43)))
                            .build();
                }
            }
        }
        return getSendGiftMessageMethod;
    }

    /**
     * Cache for the DeleteChat descriptor, filled on the first call to getDeleteChatMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> deleteChatMethod;

    /**
     * Returns the DeleteChat descriptor, a DurationValue request with an EmptyRequest reply;
     * DeletePayment uses the same types.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDeleteChatMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDeleteChatMethod;
        if ((getDeleteChatMethod = AuthorizedServiceGrpc.deleteChatMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getDeleteChatMethod = AuthorizedServiceGrpc.deleteChatMethod) == null) {
                    // Builds SERVICE_NAME/DeleteChat with indexes 44 (DurationValue) and 45
                    // (EmptyRequest).
                    AuthorizedServiceGrpc.deleteChatMethod = getDeleteChatMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DeleteChat")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(44)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(45)))
                            .build();
                }
            }
        }
        return getDeleteChatMethod;
    }

    /**
     * Cache for the Received descriptor, filled on the first call to getReceivedMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> receivedMethod;

    /**
     * Returns the Received descriptor, LabelMessage in and EmptyRequest out, the same shape as
     * UpdateDevice and DenyCall.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getReceivedMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getReceivedMethod;
        if ((getReceivedMethod = AuthorizedServiceGrpc.receivedMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getReceivedMethod = AuthorizedServiceGrpc.receivedMethod) == null) {
                    // Full name SERVICE_NAME/Received, with indexes 46 (LabelMessage) and 47
                    // (EmptyRequest).
                    AuthorizedServiceGrpc.receivedMethod = getReceivedMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Received")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage>(46)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(47)))
                            .build();
                }
            }
        }
        return getReceivedMethod;
    }

    /**
     * Cache for the Peer descriptor, filled on the first call to getPeerMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Info> peerMethod;

    /**
     * Returns the Peer descriptor. It has the same DurationValue-to-Info types as GetProfile, so
     * the compiler cannot tell the two apart, and the method name alone selects the server call.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Info> getPeerMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Info> getPeerMethod;
        if ((getPeerMethod = AuthorizedServiceGrpc.peerMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getPeerMethod = AuthorizedServiceGrpc.peerMethod) == null) {
                    // Builds SERVICE_NAME/Peer with factory indexes 48 (DurationValue) and 49
                    // (protocol.message Info).
                    AuthorizedServiceGrpc.peerMethod = getPeerMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.Info>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Peer")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(48)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Info>(49)))
                            .build();
                }
            }
        }
        return getPeerMethod;
    }

    /**
     * Cache for the PlayV3Purchase descriptor, whose types come from the protocol.chat ChatProto
     * family.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Address,
            io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions> playV3PurchaseMethod;

    /**
     * Returns the PlayV3Purchase descriptor: a ChatProto.Address request answered by
     * ChatProto.Dimensions.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Address, io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions> getPlayV3PurchaseMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Address, io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions> getPlayV3PurchaseMethod;
        if ((getPlayV3PurchaseMethod = AuthorizedServiceGrpc.playV3PurchaseMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getPlayV3PurchaseMethod = AuthorizedServiceGrpc.playV3PurchaseMethod) == null) {
                    // Full name SERVICE_NAME/PlayV3Purchase, with indexes 50 (Address) and 51
                    // (Dimensions).
                    AuthorizedServiceGrpc.playV3PurchaseMethod = getPlayV3PurchaseMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.chat.ChatProto.Address, io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "PlayV3Purchase"))
                            .setSampledToLocalTracing(true).setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.chat.ChatProto.Address>(50)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions>(51)))
                            .build();
                }
            }
        }
        return getPlayV3PurchaseMethod;
    }

    /**
     * Cache for the PurchaseItem descriptor, filled on the first call to getPurchaseItemMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Text,
            io.solrizo.video.chat.android.protocol.chat.ChatProto.Marker> purchaseItemMethod;

    /**
     * Returns the PurchaseItem descriptor, a ChatProto.Text request with a ChatProto.Marker
     * response.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Text, io.solrizo.video.chat.android.protocol.chat.ChatProto.Marker> getPurchaseItemMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Text, io.solrizo.video.chat.android.protocol.chat.ChatProto.Marker> getPurchaseItemMethod;
        if ((getPurchaseItemMethod = AuthorizedServiceGrpc.purchaseItemMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getPurchaseItemMethod = AuthorizedServiceGrpc.purchaseItemMethod) == null) {
                    // Builds SERVICE_NAME/PurchaseItem with indexes 52 (Text) and 53 (Marker).
                    AuthorizedServiceGrpc.purchaseItemMethod = getPurchaseItemMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.chat.ChatProto.Text, io.solrizo.video.chat.android.protocol.chat.ChatProto.Marker>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "PurchaseItem")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.chat.ChatProto.Text>(52)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.chat.ChatProto.Marker>(53)))
                            .build();
                }
            }
        }
        return getPurchaseItemMethod;
    }

    /**
     * Cache for the InitCall descriptor. Its Counter and Event come from proto.messages
     * ChatMessages, not from the protocol.message classes with the same simple names.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter,
            io.solrizo.video.chat.android.proto.messages.ChatMessages.Event> initCallMethod;

    /**
     * Returns the InitCall descriptor, proto.messages Counter in and proto.messages Event out;
     * CollectCall has the same types.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter,
            io.solrizo.video.chat.android.proto.messages.ChatMessages.Event> getInitCallMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter, io.solrizo.video.chat.android.proto.messages.ChatMessages.Event> getInitCallMethod;
        if ((getInitCallMethod = AuthorizedServiceGrpc.initCallMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getInitCallMethod = AuthorizedServiceGrpc.initCallMethod) == null) {
                    // Full name SERVICE_NAME/InitCall, with indexes 54 and 55. These cases create
                    // the proto.messages classes, whereas cases 9 and 31 create the
                    // protocol.message Counter and Event.
                    AuthorizedServiceGrpc.initCallMethod = getInitCallMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter, io.solrizo.video.chat.android.proto.messages.ChatMessages.Event>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "InitCall")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter>(
                                            54)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.Event>(
                                            55)))
                            .build();
                }
            }
        }
        return getInitCallMethod;
    }

    /**
     * Cache for the CollectCall descriptor, filled on the first call to getCollectCallMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter,
            io.solrizo.video.chat.android.proto.messages.ChatMessages.Event> collectCallMethod;

    /**
     * Returns the CollectCall descriptor, with the same proto.messages Counter-to-Event types as
     * InitCall.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter,
            io.solrizo.video.chat.android.proto.messages.ChatMessages.Event> getCollectCallMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter, io.solrizo.video.chat.android.proto.messages.ChatMessages.Event> getCollectCallMethod;
        if ((getCollectCallMethod = AuthorizedServiceGrpc.collectCallMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getCollectCallMethod = AuthorizedServiceGrpc.collectCallMethod) == null) {
                    // Builds SERVICE_NAME/CollectCall with indexes 56 (Counter) and 57 (Event).
                    AuthorizedServiceGrpc.collectCallMethod = getCollectCallMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter, io.solrizo.video.chat.android.proto.messages.ChatMessages.Event>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "CollectCall")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter>(
                                            56)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.Event>(
                                            57)))
                            .build();
                }
            }
        }
        return getCollectCallMethod;
    }

    /**
     * Cache for the DenyCall descriptor, filled on the first call to getDenyCallMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> denyCallMethod;

    /**
     * Returns the DenyCall descriptor, a LabelMessage request with an EmptyRequest reply.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDenyCallMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDenyCallMethod;
        if ((getDenyCallMethod = AuthorizedServiceGrpc.denyCallMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getDenyCallMethod = AuthorizedServiceGrpc.denyCallMethod) == null) {
                    // Full name SERVICE_NAME/DenyCall, with indexes 58 (LabelMessage) and 59
                    // (EmptyRequest).
                    AuthorizedServiceGrpc.denyCallMethod = getDenyCallMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DenyCall")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage>(
                                            58)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(
                                            59)))
                            .build();
                }
            }
        }
        return getDenyCallMethod;
    }

    /**
     * Cache for the WriteReview descriptor, filled on the first call to getWriteReviewMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Login,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> writeReviewMethod;

    /**
     * Returns the WriteReview descriptor: a proto.messages ChatMessages.Login request answered by
     * a protocol EmptyRequest.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Login, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getWriteReviewMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Login, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getWriteReviewMethod;
        if ((getWriteReviewMethod = AuthorizedServiceGrpc.writeReviewMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getWriteReviewMethod = AuthorizedServiceGrpc.writeReviewMethod) == null) {
                    // Builds SERVICE_NAME/WriteReview with indexes 60 (Login) and 61
                    // (EmptyRequest).
                    AuthorizedServiceGrpc.writeReviewMethod = getWriteReviewMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.messages.ChatMessages.Login, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "WriteReview")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.Login>(
                                            60)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(
                                            61)))
                            .build();
                }
            }
        }
        return getWriteReviewMethod;
    }

    /**
     * Cache for the GetReviews descriptor, filled on the first call to getGetReviewsMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2,
            io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList> getReviewsMethod;

    /**
     * Returns the GetReviews descriptor, proto.messages Status2 in and proto.messages ItemList
     * out. PayoutRequest answers with a different Status2 class, from protocol.message.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2, io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList> getGetReviewsMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2, io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList> getGetReviewsMethod;
        if ((getGetReviewsMethod = AuthorizedServiceGrpc.getReviewsMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetReviewsMethod = AuthorizedServiceGrpc.getReviewsMethod) == null) {
                    // Full name SERVICE_NAME/GetReviews, with indexes 64 (Status2) and 65
                    // (ItemList).
                    AuthorizedServiceGrpc.getReviewsMethod = getGetReviewsMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2, io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetReviews")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2>(
                                            64)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList>(
                                            65)))
                            .build();
                }
            }
        }
        return getGetReviewsMethod;
    }

    /**
     * Cache for the ReportUser descriptor, filled on the first call to getReportUserMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Message,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> reportUserMethod;

    /**
     * Returns the ReportUser descriptor, which sends a protocol.message ChatMessages.Message and
     * receives an EmptyRequest.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Message, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getReportUserMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.message.ChatMessages.Message, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getReportUserMethod;
        if ((getReportUserMethod = AuthorizedServiceGrpc.reportUserMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getReportUserMethod = AuthorizedServiceGrpc.reportUserMethod) == null) {
                    // Builds SERVICE_NAME/ReportUser with indexes 66 (Message) and 67
                    // (EmptyRequest).
                    AuthorizedServiceGrpc.reportUserMethod = getReportUserMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.message.ChatMessages.Message, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ReportUser")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Message>(
                                            66)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(
                                            67)))
                            .build();
                }
            }
        }
        return getReportUserMethod;
    }

    /**
     * Cache for the ReportChat descriptor, filled on the first call to getReportChatMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Record,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> reportChatMethod;

    /**
     * Returns the ReportChat descriptor: a nano.model Messages.Record request and an EmptyRequest
     * reply.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Record, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getReportChatMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.nano.model.Messages.Record, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getReportChatMethod;
        if ((getReportChatMethod = AuthorizedServiceGrpc.reportChatMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getReportChatMethod = AuthorizedServiceGrpc.reportChatMethod) == null) {
                    // Full name SERVICE_NAME/ReportChat, with indexes 68 (Record) and 69
                    // (EmptyRequest).
                    AuthorizedServiceGrpc.reportChatMethod = getReportChatMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.nano.model.Messages.Record, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ReportChat")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.nano.model.Messages.Record>(
                                            68)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(
                                            69)))
                            .build();
                }
            }
        }
        return getReportChatMethod;
    }

    /**
     * Cache for the RandomCallReported descriptor, filled on the first call to its getter.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply,
            io.solrizo.video.chat.android.protocol.ChatMessages.TextContent> randomCallReportedMethod;

    /**
     * Returns the RandomCallReported descriptor, a proto.messages ChatMessages.Reply request
     * answered by a protocol TextContent.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply,
            io.solrizo.video.chat.android.protocol.ChatMessages.TextContent> getRandomCallReportedMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply, io.solrizo.video.chat.android.protocol.ChatMessages.TextContent> getRandomCallReportedMethod;
        if ((getRandomCallReportedMethod = AuthorizedServiceGrpc.randomCallReportedMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getRandomCallReportedMethod = AuthorizedServiceGrpc.randomCallReportedMethod) == null) {
                    // Builds SERVICE_NAME/RandomCallReported. The request factory uses index 72
                    // (Reply) and the response factory index 73 (TextContent).
                    AuthorizedServiceGrpc.randomCallReportedMethod = getRandomCallReportedMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply, io.solrizo.video.chat.android.protocol.ChatMessages.TextContent>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "RandomCallReported")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply>(
                                            72)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.TextContent>(
                                            73)))
                            .build();
                }
            }
        }
        return getRandomCallReportedMethod;
    }

    /**
     * Cache for the ReportPrivateCallReview descriptor, filled on the first call to its getter.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> reportPrivateCallReviewMethod;

    /**
     * Returns the ReportPrivateCallReview descriptor: a proto.messages ChatMessages.Request2
     * request with an EmptyRequest reply.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getReportPrivateCallReviewMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getReportPrivateCallReviewMethod;
        if ((getReportPrivateCallReviewMethod = AuthorizedServiceGrpc.reportPrivateCallReviewMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getReportPrivateCallReviewMethod = AuthorizedServiceGrpc.reportPrivateCallReviewMethod) == null) {
                    // Full name SERVICE_NAME/ReportPrivateCallReview, with indexes 74 (Request2)
                    // and 75 (EmptyRequest).
                    AuthorizedServiceGrpc.reportPrivateCallReviewMethod = getReportPrivateCallReviewMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ReportPrivateCallReview"))
                            .setSampledToLocalTracing(true).setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2>(
                                            74)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(
                                            75)))
                            .build();
                }
            }
        }
        return getReportPrivateCallReviewMethod;
    }

    /**
     * Cache for the AddPayment descriptor, filled on the first call to getAddPaymentMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Profile,
            io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber> addPaymentMethod;

    /**
     * Returns the AddPayment descriptor. It sends a ChatProto.Profile, which is not the
     * protocol.message Profile returned by Auth, and receives a protocol SequenceNumber.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Profile, io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber> getAddPaymentMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Profile, io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber> getAddPaymentMethod;
        if ((getAddPaymentMethod = AuthorizedServiceGrpc.addPaymentMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getAddPaymentMethod = AuthorizedServiceGrpc.addPaymentMethod) == null) {
                    // Builds SERVICE_NAME/AddPayment with indexes 76 (ChatProto.Profile) and 77
                    // (SequenceNumber).
                    AuthorizedServiceGrpc.addPaymentMethod = getAddPaymentMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.chat.ChatProto.Profile, io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "AddPayment")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.chat.ChatProto.Profile>(
                                            76)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber>(
                                            77)))
                            .build();
                }
            }
        }
        return getAddPaymentMethod;
    }

    /**
     * Cache for the GetPayments descriptor, filled on the first call to getGetPaymentsMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse,
            io.solrizo.video.chat.android.protocol.chat.ChatProto.ProfileList> getPaymentsMethod;

    /**
     * Returns the GetPayments descriptor: an EmptyResponse request answered by a
     * ChatProto.ProfileList.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.chat.ChatProto.ProfileList> getGetPaymentsMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.chat.ChatProto.ProfileList> getGetPaymentsMethod;
        if ((getGetPaymentsMethod = AuthorizedServiceGrpc.getPaymentsMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetPaymentsMethod = AuthorizedServiceGrpc.getPaymentsMethod) == null) {
                    // Full name SERVICE_NAME/GetPayments, with indexes 78 (EmptyResponse) and 79
                    // (ProfileList).
                    AuthorizedServiceGrpc.getPaymentsMethod = getGetPaymentsMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse, io.solrizo.video.chat.android.protocol.chat.ChatProto.ProfileList>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetPayments")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse>(
                                            78)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.chat.ChatProto.ProfileList>(
                                            79)))
                            .build();
                }
            }
        }
        return getGetPaymentsMethod;
    }

    /**
     * Cache for the PayoutRequest descriptor, filled on the first call to getPayoutRequestMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Counter,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2> payoutRequestMethod;

    /**
     * Returns the PayoutRequest descriptor, a ChatProto.Counter request with a protocol.message
     * ChatMessages.Status2 reply. This Counter is the third distinct class with that simple name
     * in this file.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Counter, io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2> getPayoutRequestMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.chat.ChatProto.Counter, io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2> getPayoutRequestMethod;
        if ((getPayoutRequestMethod = AuthorizedServiceGrpc.payoutRequestMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getPayoutRequestMethod = AuthorizedServiceGrpc.payoutRequestMethod) == null) {
                    // Builds SERVICE_NAME/PayoutRequest with indexes 80 (ChatProto.Counter) and 81
                    // (protocol.message Status2).
                    AuthorizedServiceGrpc.payoutRequestMethod = getPayoutRequestMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.chat.ChatProto.Counter, io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "PayoutRequest")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.chat.ChatProto.Counter>(
                                            80)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2>(
                                            81)))
                            .build();
                }
            }
        }
        return getPayoutRequestMethod;
    }

    /**
     * Cache for the DeletePayment descriptor, filled on the first call to getDeletePaymentMethod.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> deletePaymentMethod;

    /**
     * Returns the DeletePayment descriptor, DurationValue in and EmptyRequest out, the same types
     * as DeleteChat.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDeletePaymentMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest> getDeletePaymentMethod;
        if ((getDeletePaymentMethod = AuthorizedServiceGrpc.deletePaymentMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getDeletePaymentMethod = AuthorizedServiceGrpc.deletePaymentMethod) == null) {
                    // Full name SERVICE_NAME/DeletePayment, with indexes 82 (DurationValue) and 83
                    // (EmptyRequest).
                    AuthorizedServiceGrpc.deletePaymentMethod = getDeletePaymentMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DeletePayment")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(
                                            82)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest>(
                                            83)))
                            .build();
                }
            }
        }
        return getDeletePaymentMethod;
    }

    /**
     * Cache for the GetCashHistory descriptor, filled on the first call to its getter.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList> getCashHistoryMethod;

    /**
     * Returns the GetCashHistory descriptor: a DurationValue request and a protocol.message
     * ChatMessages.SampleList reply, the same types as GetHeartHistory.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList> getGetCashHistoryMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList> getGetCashHistoryMethod;
        if ((getGetCashHistoryMethod = AuthorizedServiceGrpc.getCashHistoryMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetCashHistoryMethod = AuthorizedServiceGrpc.getCashHistoryMethod) == null) {
                    // Builds SERVICE_NAME/GetCashHistory with indexes 84 (DurationValue) and 85
                    // (SampleList).
                    AuthorizedServiceGrpc.getCashHistoryMethod = getGetCashHistoryMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetCashHistory")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(
                                            84)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList>(
                                            85)))
                            .build();
                }
            }
        }
        return getGetCashHistoryMethod;
    }

    /**
     * Cache for the GetHeartHistory descriptor, filled on the first call to its getter.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList> getHeartHistoryMethod;

    /**
     * Returns the GetHeartHistory descriptor, which differs from GetCashHistory only in its method
     * name.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList> getGetHeartHistoryMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList> getGetHeartHistoryMethod;
        if ((getGetHeartHistoryMethod = AuthorizedServiceGrpc.getHeartHistoryMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetHeartHistoryMethod = AuthorizedServiceGrpc.getHeartHistoryMethod) == null) {
                    // Full name SERVICE_NAME/GetHeartHistory, with indexes 86 (DurationValue) and
                    // 87 (SampleList).
                    AuthorizedServiceGrpc.getHeartHistoryMethod = getGetHeartHistoryMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetHeartHistory")).setSampledToLocalTracing(true)
                            .setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(
                                            86)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList>(
                                            87)))
                            .build();
                }
            }
        }
        return getGetHeartHistoryMethod;
    }

    /**
     * Cache for the GetPaymentTransactions descriptor, the last lazily built descriptor in this
     * class.
     */
    private static volatile MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue,
            io.solrizo.video.chat.android.protocol.chat.ChatProto.EntryList> getPaymentTransactionsMethod;

    /**
     * Returns the GetPaymentTransactions descriptor: a DurationValue request answered by a
     * ChatProto.EntryList.
     */
    public static MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.chat.ChatProto.EntryList> getGetPaymentTransactionsMethod() {
        MethodDescriptor<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.chat.ChatProto.EntryList> getGetPaymentTransactionsMethod;
        if ((getGetPaymentTransactionsMethod = AuthorizedServiceGrpc.getPaymentTransactionsMethod) == null) {
            synchronized (AuthorizedServiceGrpc.class) {
                if ((getGetPaymentTransactionsMethod = AuthorizedServiceGrpc.getPaymentTransactionsMethod) == null) {
                    // Builds SERVICE_NAME/GetPaymentTransactions with indexes 88 (DurationValue)
                    // and 89 (EntryList). Index 89 is the highest case MessageFactory handles
                    // before its default.
                    AuthorizedServiceGrpc.getPaymentTransactionsMethod = getGetPaymentTransactionsMethod = MethodDescriptor
                            .<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue, io.solrizo.video.chat.android.protocol.chat.ChatProto.EntryList>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetPaymentTransactions"))
                            .setSampledToLocalTracing(true).setRequestMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue>(
                                            88)))
                            .setResponseMarshaller(io.grpc.protobuf.nano.NanoUtils.marshaller(
                                    new MessageFactory<io.solrizo.video.chat.android.protocol.chat.ChatProto.EntryList>(
                                            89)))
                            .build();
                }
            }
        }
        // From here on the descriptor is cached, so later calls from getPaymentTransactions on any
        // stub skip the lock.
        return getGetPaymentTransactionsMethod;
    }

    /**
     * Creates a new stub whose calls block until the server responds.
     */
    public static AuthorizedServiceStub newStub(Channel channel) {
        // Each call creates a separate stub on the given channel with default call options. The
        // channel is neither created nor closed here, so its lifetime stays with the caller.
        return new AuthorizedServiceStub(channel);
    }

    /**
     * Immutable client stub tied to one Channel and one CallOptions. AbstractStub's with...
     * methods, such as withDeadline, return a new instance through build and leave this one
     * unchanged. Each call method below pairs getChannel and getCallOptions with one cached
     * descriptor.
     */
    public static final class AuthorizedServiceStub extends io.grpc.stub.AbstractStub<AuthorizedServiceStub> {

        /**
         * AbstractStub calls this whenever it needs a copy with changed options. Delegating to
         * create keeps a single place where a two-argument stub is constructed.
         */
        @Override
        protected AuthorizedServiceStub build(Channel channel, CallOptions callOptions) {
            return create(channel, callOptions);
        }

        /**
         * Reached only from newStub. The one-argument AbstractStub constructor uses default call
         * options, so no deadline or credentials apply until a with... method adds them.
         */
        private AuthorizedServiceStub(Channel channel) {
            super(channel);
        }

        /**
         * Reached through create, with the channel and options that AbstractStub passes to build.
         */
        private AuthorizedServiceStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Used by build. It returns a new stub rather than changing this one, which keeps earlier
         * stubs and their options valid.
         */
        protected AuthorizedServiceStub create(Channel channel, CallOptions callOptions) {
            return new AuthorizedServiceStub(channel, callOptions);
        }

        /**
         * Sends a Bundle2 over this stub's channel using the cached Auth descriptor and this
         * stub's call options, and blocks the thread until the Profile arrives. A non-OK status is
         * thrown as StatusRuntimeException instead of being returned.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile auth(
                io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2 request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAuthMethod(), getCallOptions(), request);
        }

        /**
         * Blocking People call. The descriptor's request marshaller serializes the Resolution, and
         * the reply is parsed into a new ZoneList from factory index 3.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList people(
                io.solrizo.video.chat.android.protocol.message.ChatMessages.Resolution request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getPeopleMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetRanking call from a ToggleState to a MediaBatch. A deadline set with
         * withDeadline applies here, because getCallOptions returns the options this copy was
         * built with.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch getRanking(
                io.solrizo.video.chat.android.protocol.message.ChatMessages.ToggleState request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetRankingMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetProfile call that turns a DurationValue into a protocol.message Info.
         * Compare peer, which takes and returns the same types under another method name.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Info getProfile(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetProfileMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetStatus call that returns a protocol.message Counter for a DurationValue
         * request, throwing StatusRuntimeException on a failed status.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter getStatus(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetStatusMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UpdateStatus call with the same types as getStatus. Callers choose between the
         * two by method name, since the compiler accepts either.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter updateStatus(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUpdateStatusMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UpdateDevice call that sends a LabelMessage; the returned EmptyRequest is the
         * server's parsed reply.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest updateDevice(
                io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUpdateDeviceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetPoint call that answers a DurationValue with a protocol.message Flag.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag getPoint(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetPointMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UpdateProfile call. It takes the protocol.message Notice; the nano.model Notice
         * used by sendGiftMessage does not compile here.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest updateProfile(
                io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUpdateProfileMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UpdateLocation call that sends a Geo and returns an EmptyRequest.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest updateLocation(
                io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUpdateLocationMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DeleteLocation call. The argument is an EmptyResponse and the result an
         * EmptyRequest, in the descriptor's type order.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest deleteLocation(
                io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDeleteLocationMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UpdateProfilePicture call that sends an EmptyResponse and returns a TextContent
         * parsed through factory index 23.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.TextContent updateProfilePicture(
                io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUpdateProfilePictureMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UpdateFriend call that sends an Acknowledgement and returns a Heartbeat.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat updateFriend(
                io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUpdateFriendMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Logout call, EmptyResponse in and EmptyRequest out. Like the other call
         * methods, it keeps no state of its own besides the shared descriptor cache.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest logout(
                io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getLogoutMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DeleteAccount call, typed like logout and deleteLocation; only the descriptor's
         * full name differs.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest deleteAccount(
                io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDeleteAccountMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Attend call that returns the protocol.message Event for an EmptyResponse
         * request.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Event attend(
                io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAttendMethod(), getCallOptions(), request);
        }

        /**
         * Blocking StartChat call that sends a nano.model Session and returns a Sample.
         */
        public io.solrizo.video.chat.android.proto.nano.model.Messages.Sample startChat(
                io.solrizo.video.chat.android.proto.nano.model.Messages.Session request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartChatMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UnlockChat call that takes a protocol DurationValue and returns a nano.model
         * Envelope.
         */
        public io.solrizo.video.chat.android.proto.nano.model.Messages.Envelope unlockChat(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUnlockChatMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SendTextMessage call. The descriptor's request marshaller serializes the
         * Command, and the reply is parsed into an Attachment from factory index 39.
         */
        public io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment sendTextMessage(
                io.solrizo.video.chat.android.proto.nano.model.Messages.Command request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSendTextMessageMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SendPhotoMessage call that sends a Ping and returns an Attachment.
         */
        public io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment sendPhotoMessage(
                io.solrizo.video.chat.android.proto.nano.model.Messages.Ping request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSendPhotoMessageMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SendGiftMessage call that takes the nano.model Notice and returns an
         * Attachment.
         */
        public io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment sendGiftMessage(
                io.solrizo.video.chat.android.proto.nano.model.Messages.Notice request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSendGiftMessageMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DeleteChat call that sends a DurationValue and returns an EmptyRequest.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest deleteChat(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDeleteChatMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Received call with a LabelMessage; it shares its types with updateDevice and
         * denyCall.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest received(
                io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReceivedMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Peer call that returns a protocol.message Info for a DurationValue; the Peer
         * method name routes it.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Info peer(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getPeerMethod(), getCallOptions(), request);
        }

        /**
         * Blocking PlayV3Purchase call from a ChatProto.Address to a ChatProto.Dimensions.
         */
        public io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions playV3Purchase(
                io.solrizo.video.chat.android.protocol.chat.ChatProto.Address request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getPlayV3PurchaseMethod(), getCallOptions(), request);
        }

        /**
         * Blocking PurchaseItem call from a ChatProto.Text to a ChatProto.Marker.
         */
        public io.solrizo.video.chat.android.protocol.chat.ChatProto.Marker purchaseItem(
                io.solrizo.video.chat.android.protocol.chat.ChatProto.Text request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getPurchaseItemMethod(), getCallOptions(), request);
        }

        /**
         * Blocking InitCall call that takes and returns proto.messages types; a protocol.message
         * Counter does not compile here.
         */
        public io.solrizo.video.chat.android.proto.messages.ChatMessages.Event initCall(
                io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getInitCallMethod(), getCallOptions(), request);
        }

        /**
         * Blocking CollectCall call, typed like initCall and told apart from it only by descriptor
         * name.
         */
        public io.solrizo.video.chat.android.proto.messages.ChatMessages.Event collectCall(
                io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCollectCallMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DenyCall call that sends a LabelMessage and returns an EmptyRequest.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest denyCall(
                io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDenyCallMethod(), getCallOptions(), request);
        }

        /**
         * Blocking WriteReview call that sends a proto.messages Login and returns an EmptyRequest.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest writeReview(
                io.solrizo.video.chat.android.proto.messages.ChatMessages.Login request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getWriteReviewMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetReviews call from a proto.messages Status2 to an ItemList.
         */
        public io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList getReviews(
                io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2 request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetReviewsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportUser call that sends a protocol.message Message.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest reportUser(
                io.solrizo.video.chat.android.protocol.message.ChatMessages.Message request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportUserMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportChat call that sends a nano.model Record.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest reportChat(
                io.solrizo.video.chat.android.proto.nano.model.Messages.Record request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportChatMethod(), getCallOptions(), request);
        }

        /**
         * Blocking RandomCallReported call from a proto.messages Reply to a TextContent.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.TextContent randomCallReported(
                io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRandomCallReportedMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportPrivateCallReview call that sends a proto.messages Request2.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest reportPrivateCallReview(
                io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2 request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportPrivateCallReviewMethod(), getCallOptions(), request);
        }

        /**
         * Blocking AddPayment call from a ChatProto.Profile to a SequenceNumber.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber addPayment(
                io.solrizo.video.chat.android.protocol.chat.ChatProto.Profile request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAddPaymentMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetPayments call that returns a ChatProto.ProfileList for an EmptyResponse.
         */
        public io.solrizo.video.chat.android.protocol.chat.ChatProto.ProfileList getPayments(
                io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetPaymentsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking PayoutRequest call from a ChatProto.Counter to a protocol.message Status2.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2 payoutRequest(
                io.solrizo.video.chat.android.protocol.chat.ChatProto.Counter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getPayoutRequestMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DeletePayment call that sends a DurationValue and returns an EmptyRequest.
         */
        public io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest deletePayment(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDeletePaymentMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetCashHistory call that returns a SampleList for a DurationValue.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList getCashHistory(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetCashHistoryMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetHeartHistory call, typed like getCashHistory.
         */
        public io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList getHeartHistory(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetHeartHistoryMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetPaymentTransactions call that returns a ChatProto.EntryList. As with each
         * call method here, its first use builds the descriptor under the class lock.
         */
        public io.solrizo.video.chat.android.protocol.chat.ChatProto.EntryList getPaymentTransactions(
                io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetPaymentTransactionsMethod(), getCallOptions(), request);
        }
    }


    /**
     * Creates an empty message of the type that belongs to the given marshaller index.
     */
    private static final class MessageFactory<T extends com.google.protobuf.nano.MessageNano>
            implements
            io.grpc.protobuf.nano.MessageNanoFactory<T> {

        /**
         * Fixed at construction. It selects which switch case newInstance runs, so one factory
         * produces one message class for its whole life.
         */
        private final int index;

        /**
         * Each descriptor getter constructs two of these, one per marshaller, passing the index of
         * the matching case below.
         */
        MessageFactory(int i) {
            index = i;
        }

        /**
         * Called by the nano marshaller whenever it needs a blank message, for example to parse a
         * reply. The cast to T is unchecked, so a mismatched index is not caught here; it fails
         * later with ClassCastException where the result is used as its declared type.
         */
        @Override
        @SuppressWarnings ("unchecked")
        public T newInstance() {
            // Maps index to class. For example, the Auth descriptor passes 0 for its request
            // marshaller, so newInstance returns a new ChatMessages.Bundle2; its response
            // marshaller passes 1 and gets a Profile.
            switch (index) {
                // Index 0 belongs to the Auth request marshaller; each call hands back a new
                // Bundle2.
                case 0: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2 result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Bundle2();
                    return (T) result;
                }
                // Index 1 is the Auth response. Each reply to auth is parsed into a fresh Profile
                // created here, so no message object is reused between calls.
                case 1: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile();
                    return (T) result;
                }
                case 2: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Resolution result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Resolution();
                    return (T) result;
                }
                case 3: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList();
                    return (T) result;
                }
                case 4: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.ToggleState result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.ToggleState();
                    return (T) result;
                }
                case 5: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch();
                    return (T) result;
                }
                // DurationValue for GetProfile. Cases 8, 10, 14, 34, 44, 48, 82, 84, 86 and 88
                // build the same class for other descriptors, and each case returns a separate
                // instance.
                case 6: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 7: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Info result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Info();
                    return (T) result;
                }
                case 8: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 9: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter();
                    return (T) result;
                }
                case 10: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 11: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter();
                    return (T) result;
                }
                case 12: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage();
                    return (T) result;
                }
                // EmptyRequest as the reply type for UpdateDevice. Odd indexes such as 17, 19 and
                // 21 create the same class for other descriptors.
                case 13: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 14: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 15: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag();
                    return (T) result;
                }
                case 16: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Notice();
                    return (T) result;
                }
                case 17: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 18: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo();
                    return (T) result;
                }
                case 19: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                // EmptyResponse, used here as the DeleteLocation request type.
                case 20: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse();
                    return (T) result;
                }
                case 21: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 22: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse();
                    return (T) result;
                }
                case 23: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.TextContent result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.TextContent();
                    return (T) result;
                }
                case 24: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Acknowledgement();
                    return (T) result;
                }
                case 25: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat();
                    return (T) result;
                }
                case 26: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse();
                    return (T) result;
                }
                case 27: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 28: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse();
                    return (T) result;
                }
                case 29: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 30: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse();
                    return (T) result;
                }
                // protocol.message Event for Attend, a different class from the proto.messages
                // Event of cases 55 and 57.
                case 31: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Event result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Event();
                    return (T) result;
                }
                case 32: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Session result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Session();
                    return (T) result;
                }
                case 33: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Sample result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Sample();
                    return (T) result;
                }
                case 34: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 35: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Envelope result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Envelope();
                    return (T) result;
                }
                case 36: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 37: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter();
                    return (T) result;
                }
                case 38: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Command result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Command();
                    return (T) result;
                }
                // Attachment for SendTextMessage replies; cases 41 and 43 build the same class for
                // the photo and gift sends.
                case 39: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment();
                    return (T) result;
                }
                case 40: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Ping result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Ping();
                    return (T) result;
                }
                case 41: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment();
                    return (T) result;
                }
                // nano.model Notice for SendGiftMessage, distinct from the protocol.message Notice
                // of case 16.
                case 42: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Notice result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Notice();
                    return (T) result;
                }
                case 43: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Attachment();
                    return (T) result;
                }
                case 44: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 45: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 46: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage();
                    return (T) result;
                }
                case 47: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 48: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 49: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Info result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Info();
                    return (T) result;
                }
                case 50: {
                    io.solrizo.video.chat.android.protocol.chat.ChatProto.Address result
                            = new io.solrizo.video.chat.android.protocol.chat.ChatProto.Address();
                    return (T) result;
                }
                case 51: {
                    io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions result
                            = new io.solrizo.video.chat.android.protocol.chat.ChatProto.Dimensions();
                    return (T) result;
                }
                case 52: {
                    io.solrizo.video.chat.android.protocol.chat.ChatProto.Text result
                            = new io.solrizo.video.chat.android.protocol.chat.ChatProto.Text();
                    return (T) result;
                }
                case 53: {
                    io.solrizo.video.chat.android.protocol.chat.ChatProto.Marker result
                            = new io.solrizo.video.chat.android.protocol.chat.ChatProto.Marker();
                    return (T) result;
                }
                // proto.messages Counter for InitCall. The protocol.message Counter comes from
                // cases 9 and 11, and the ChatProto Counter from case 80.
                case 54: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter();
                    return (T) result;
                }
                case 55: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Event result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Event();
                    return (T) result;
                }
                case 56: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Counter();
                    return (T) result;
                }
                case 57: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Event result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Event();
                    return (T) result;
                }
                case 58: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage();
                    return (T) result;
                }
                case 59: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 60: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Login result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Login();
                    return (T) result;
                }
                case 61: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 62: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.LabelMessage();
                    return (T) result;
                }
                case 63: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                // proto.messages Status2 for GetReviews; case 81 creates the protocol.message
                // Status2 for PayoutRequest.
                case 64: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2 result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2();
                    return (T) result;
                }
                case 65: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList();
                    return (T) result;
                }
                case 66: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Message result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Message();
                    return (T) result;
                }
                case 67: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 68: {
                    io.solrizo.video.chat.android.proto.nano.model.Messages.Record result
                            = new io.solrizo.video.chat.android.proto.nano.model.Messages.Record();
                    return (T) result;
                }
                case 69: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 70: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply();
                    return (T) result;
                }
                case 71: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.TextContent result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.TextContent();
                    return (T) result;
                }
                case 72: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply();
                    return (T) result;
                }
                case 73: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.TextContent result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.TextContent();
                    return (T) result;
                }
                case 74: {
                    io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2 result
                            = new io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2();
                    return (T) result;
                }
                case 75: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                // ChatProto.Profile for AddPayment, not the protocol.message Profile of case 1.
                case 76: {
                    io.solrizo.video.chat.android.protocol.chat.ChatProto.Profile result
                            = new io.solrizo.video.chat.android.protocol.chat.ChatProto.Profile();
                    return (T) result;
                }
                case 77: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber();
                    return (T) result;
                }
                case 78: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse();
                    return (T) result;
                }
                case 79: {
                    io.solrizo.video.chat.android.protocol.chat.ChatProto.ProfileList result
                            = new io.solrizo.video.chat.android.protocol.chat.ChatProto.ProfileList();
                    return (T) result;
                }
                case 80: {
                    io.solrizo.video.chat.android.protocol.chat.ChatProto.Counter result
                            = new io.solrizo.video.chat.android.protocol.chat.ChatProto.Counter();
                    return (T) result;
                }
                case 81: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2 result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2();
                    return (T) result;
                }
                case 82: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 83: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest();
                    return (T) result;
                }
                case 84: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 85: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList();
                    return (T) result;
                }
                case 86: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                case 87: {
                    io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList result
                            = new io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList();
                    return (T) result;
                }
                case 88: {
                    io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue result
                            = new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
                    return (T) result;
                }
                // EntryList, the response class for GetPaymentTransactions and the highest index
                // any descriptor getter passes.
                case 89: {
                    io.solrizo.video.chat.android.protocol.chat.ChatProto.EntryList result
                            = new io.solrizo.video.chat.android.protocol.chat.ChatProto.EntryList();
                    return (T) result;
                }
                // Any index outside the cases, such as 90 or -1, ends here. The error is thrown at
                // the first newInstance call, when a marshaller first needs a blank message, not
                // when the factory is constructed.
                default: {
                    throw new AssertionError();
                }
            }
        }
    }
}
