package Huxley;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;

/**
 * Holds one lazily built gRPC method descriptor per call of the CollectorService service, plus a
 * factory for async stubs. Every descriptor getter here follows the same pattern, so a change to
 * one should be made to all.
 */
public final class CollectorServiceGrpc {

    /**
     * The field must stay volatile. Without it, double-checked locking could let another thread
     * see a non-null reference before the descriptor's fields are visible.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.AuthenticateRequest,
            CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateMethod;

    /**
     * Returns the descriptor for the unary Authenticate call and builds it on first use.
     * Afterwards the same instance is always returned.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateRequest,
            CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateMethod() {
        // This local deliberately shadows the static field of the same name. The static field is
        // always addressed through the class name in this method.
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateMethod;
        // The volatile field is read once into the local variable. On the common path, once the
        // descriptor exists, the method returns without taking the lock.
        if ((getAuthenticateMethod = CollectorServiceGrpc.getAuthenticateMethod) == null) {
            // All getters in this class share the class object as their lock. A thread building
            // one descriptor briefly blocks the first-time builds of the others, but not calls on
            // the fast path.
            synchronized (CollectorServiceGrpc.class) {
                // The second null check is required. Another thread may have built the descriptor
                // while this one waited for the lock. Without the check, two distinct descriptor
                // instances could be handed out for the same call.
                if ((getAuthenticateMethod = CollectorServiceGrpc.getAuthenticateMethod) == null) {
                    // The chained assignment publishes the descriptor to the volatile field only
                    // after build() has returned. Readers on the fast path therefore never see a
                    // half-configured builder result. The local copy is set in the same expression
                    // so the return below needs no further volatile read.
                    CollectorServiceGrpc.getAuthenticateMethod = getAuthenticateMethod = 
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.AuthenticateRequest, CollectorServiceOuterClass.AuthenticationResponse>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "Authenticate"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.AuthenticateRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.AuthenticationResponse.getDefaultInstance()))
                            .build();
                }
            }
        }
        // Non-null here on every path. It is either the value read under or before the lock, or
        // the one just built.
        return getAuthenticateMethod;
    }

    /**
     * Shares the AuthenticationResponse response type with Authenticate. Only the request type and
     * the method name tell the two calls apart.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest,
            CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateWithRefreshTokenMethod;

    /**
     * Follows the same lazy pattern. The wire name is
     * "Huxley.CollectorService/AuthenticateWithRefreshToken", because generateFullMethodName joins
     * the service and method with a slash.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest,
            CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateWithRefreshTokenMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateWithRefreshTokenMethod;
        if ((getAuthenticateWithRefreshTokenMethod = CollectorServiceGrpc.getAuthenticateWithRefreshTokenMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getAuthenticateWithRefreshTokenMethod = CollectorServiceGrpc.getAuthenticateWithRefreshTokenMethod) == null) {
                    CollectorServiceGrpc.getAuthenticateWithRefreshTokenMethod = getAuthenticateWithRefreshTokenMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest, CollectorServiceOuterClass.AuthenticationResponse>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "AuthenticateWithRefreshToken"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.AuthenticationResponse.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getAuthenticateWithRefreshTokenMethod;
    }

    /**
     * The request and result types are built with ProtoLiteUtils marshallers from each message's
     * default instance. Those instances serve as the parsing prototype, so both must be
     * lite-runtime protobuf messages.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters,
            CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod;

    /**
     * The service name "Huxley.CollectorService" and the method name must match the server's
     * definition exactly. The server routes on this full string, and a mismatch surfaces only at
     * call time as an unimplemented-method status.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters,
            CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters, CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod;
        if ((getCreateConnectTokenForSecondaryDeviceMethod = CollectorServiceGrpc.getCreateConnectTokenForSecondaryDeviceMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getCreateConnectTokenForSecondaryDeviceMethod = CollectorServiceGrpc.getCreateConnectTokenForSecondaryDeviceMethod) == null) {
                    CollectorServiceGrpc.getCreateConnectTokenForSecondaryDeviceMethod = getCreateConnectTokenForSecondaryDeviceMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters, CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "CreateConnectTokenForSecondaryDevice"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getCreateConnectTokenForSecondaryDeviceMethod;
    }

    /**
     * The GetRoutePath descriptor is unary like every other descriptor here. Each call sends
     * exactly one request message and receives exactly one result or an error status.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.GetRoutePathParameters,
            CollectorServiceOuterClass.GetRoutePathResult> getGetRoutePathMethod;

    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.GetRoutePathParameters,
            CollectorServiceOuterClass.GetRoutePathResult> getGetRoutePathMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.GetRoutePathParameters, CollectorServiceOuterClass.GetRoutePathResult> getGetRoutePathMethod;
        if ((getGetRoutePathMethod = CollectorServiceGrpc.getGetRoutePathMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getGetRoutePathMethod = CollectorServiceGrpc.getGetRoutePathMethod) == null) {
                    CollectorServiceGrpc.getGetRoutePathMethod = getGetRoutePathMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.GetRoutePathParameters, CollectorServiceOuterClass.GetRoutePathResult>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "GetRoutePath"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.GetRoutePathParameters.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.GetRoutePathResult.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getGetRoutePathMethod;
    }

    /**
     * UploadLogs returns the Empty message, so callers learn of success only from the call
     * completing without an error status.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.UploadLogsParameters,
            CollectorServiceOuterClass.Empty> getUploadLogsMethod;

    /**
     * The marshaller for Empty still parses the response body. A server that replies with a
     * different message type under this method name would be decoded against Empty's fields.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadLogsParameters,
            CollectorServiceOuterClass.Empty> getUploadLogsMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadLogsParameters, CollectorServiceOuterClass.Empty> getUploadLogsMethod;
        if ((getUploadLogsMethod = CollectorServiceGrpc.getUploadLogsMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getUploadLogsMethod = CollectorServiceGrpc.getUploadLogsMethod) == null) {
                    CollectorServiceGrpc.getUploadLogsMethod = getUploadLogsMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.UploadLogsParameters, CollectorServiceOuterClass.Empty>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "UploadLogs"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.UploadLogsParameters.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.Empty.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getUploadLogsMethod;
    }

    /**
     * UploadDatabase has the same shape as UploadLogs: a parameters message in, Empty out.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.UploadDatabaseParameters,
            CollectorServiceOuterClass.Empty> getUploadDatabaseMethod;

    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadDatabaseParameters,
            CollectorServiceOuterClass.Empty> getUploadDatabaseMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadDatabaseParameters, CollectorServiceOuterClass.Empty> getUploadDatabaseMethod;
        if ((getUploadDatabaseMethod = CollectorServiceGrpc.getUploadDatabaseMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getUploadDatabaseMethod = CollectorServiceGrpc.getUploadDatabaseMethod) == null) {
                    CollectorServiceGrpc.getUploadDatabaseMethod = getUploadDatabaseMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.UploadDatabaseParameters, CollectorServiceOuterClass.Empty>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "UploadDatabase"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.UploadDatabaseParameters.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.Empty.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getUploadDatabaseMethod;
    }

    /**
     * DownloadServices, ServiceRequestsViewed and ServiceRequestsResponse all answer with the same
     * Services message. Any change to that message affects all three calls.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.ServicesParameter,
            CollectorServiceOuterClass.Services> getDownloadServicesMethod;

    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServicesParameter,
            CollectorServiceOuterClass.Services> getDownloadServicesMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServicesParameter, CollectorServiceOuterClass.Services> getDownloadServicesMethod;
        if ((getDownloadServicesMethod = CollectorServiceGrpc.getDownloadServicesMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getDownloadServicesMethod = CollectorServiceGrpc.getDownloadServicesMethod) == null) {
                    CollectorServiceGrpc.getDownloadServicesMethod = getDownloadServicesMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.ServicesParameter, CollectorServiceOuterClass.Services>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "DownloadServices"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.ServicesParameter.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.Services.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getDownloadServicesMethod;
    }

    /**
     * The field type is ServiceRequestViewedParameter, singular, while the method name is
     * "ServiceRequestsViewed", plural. The wire name comes from the string literal, not from the
     * Java identifier.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.ServiceRequestViewedParameter,
            CollectorServiceOuterClass.Services> getServiceRequestsViewedMethod;

    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestViewedParameter,
            CollectorServiceOuterClass.Services> getServiceRequestsViewedMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestViewedParameter, CollectorServiceOuterClass.Services> getServiceRequestsViewedMethod;
        if ((getServiceRequestsViewedMethod = CollectorServiceGrpc.getServiceRequestsViewedMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getServiceRequestsViewedMethod = CollectorServiceGrpc.getServiceRequestsViewedMethod) == null) {
                    CollectorServiceGrpc.getServiceRequestsViewedMethod = getServiceRequestsViewedMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.ServiceRequestViewedParameter, CollectorServiceOuterClass.Services>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "ServiceRequestsViewed"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.ServiceRequestViewedParameter.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.Services.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getServiceRequestsViewedMethod;
    }

    /**
     * The wire name "ServiceRequestsResponse" is taken from the literal below. Renaming the Java
     * field or getter leaves the call's routing unchanged.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.ServiceRequestResponseParameter,
            CollectorServiceOuterClass.Services> getServiceRequestsResponseMethod;

    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestResponseParameter,
            CollectorServiceOuterClass.Services> getServiceRequestsResponseMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestResponseParameter, CollectorServiceOuterClass.Services> getServiceRequestsResponseMethod;
        if ((getServiceRequestsResponseMethod = CollectorServiceGrpc.getServiceRequestsResponseMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getServiceRequestsResponseMethod = CollectorServiceGrpc.getServiceRequestsResponseMethod) == null) {
                    CollectorServiceGrpc.getServiceRequestsResponseMethod = getServiceRequestsResponseMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.ServiceRequestResponseParameter, CollectorServiceOuterClass.Services>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "ServiceRequestsResponse"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.ServiceRequestResponseParameter.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.Services.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getServiceRequestsResponseMethod;
    }

    /**
     * CollectorShouldAskForPassword and GetCollectorConfigs take the same Parameter request type.
     * Switching one of them to a new request type does not affect the other.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter,
            CollectorServiceOuterClass.NullableBool> getCollectorShouldAskForPasswordMethod;

    /**
     * The response is a NullableBool message rather than a plain boolean. Callers therefore have a
     * message to inspect that can carry more than true or false.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
            CollectorServiceOuterClass.NullableBool> getCollectorShouldAskForPasswordMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBool> getCollectorShouldAskForPasswordMethod;
        if ((getCollectorShouldAskForPasswordMethod = CollectorServiceGrpc.getCollectorShouldAskForPasswordMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getCollectorShouldAskForPasswordMethod = CollectorServiceGrpc.getCollectorShouldAskForPasswordMethod) == null) {
                    CollectorServiceGrpc.getCollectorShouldAskForPasswordMethod = getCollectorShouldAskForPasswordMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBool>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "CollectorShouldAskForPassword"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.Parameter.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.NullableBool.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getCollectorShouldAskForPasswordMethod;
    }

    /**
     * GetCollectorConfigs returns a single CollectorConfig message per call despite the plural
     * name.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter,
            CollectorServiceOuterClass.CollectorConfig> getGetCollectorConfigsMethod;

    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
            CollectorServiceOuterClass.CollectorConfig> getGetCollectorConfigsMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.CollectorConfig> getGetCollectorConfigsMethod;
        if ((getGetCollectorConfigsMethod = CollectorServiceGrpc.getGetCollectorConfigsMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getGetCollectorConfigsMethod = CollectorServiceGrpc.getGetCollectorConfigsMethod) == null) {
                    CollectorServiceGrpc.getGetCollectorConfigsMethod = getGetCollectorConfigsMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.CollectorConfig>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                                "Huxley.CollectorService", "GetCollectorConfigs"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.Parameter.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CollectorServiceOuterClass.CollectorConfig.getDefaultInstance()))
                            .build();
                }
            }
        }
        return getGetCollectorConfigsMethod;
    }

    /**
     * Creates a new async stub for the service.
     */
    public static CollectorServiceStub newStub(io.grpc.Channel channel) {
        // AbstractStub.newStub passes the channel together with default call options to the
        // factory. Deadlines or other options must be applied afterwards on the returned stub.
        return CollectorServiceStub.newStub(new io.grpc.stub.AbstractStub.StubFactory<CollectorServiceStub>() {
            // The factory is how the stub base class creates a CollectorServiceStub for a given
            // channel and call options. It must return a stub bound to exactly the channel and
            // options it is passed.
            @java.lang.Override
            public CollectorServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new CollectorServiceStub(channel, callOptions);
            }
        }, channel);
    }

}
