package Huxley;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;

/**
 * Holds one lazily built gRPC method descriptor per RPC of the "Huxley.CollectorService" service.
 * Each descriptor is built at most once and then shared by every caller; the class has only static
 * members.
 */
public final class CollectorServiceGrpc {

  /**
   * volatile is what makes the double-checked lazy init in the getter below correct. A thread that
   * reads a non-null value also sees the descriptor fully built; without it, a partly initialized
   * descriptor could be observed. The field is written only inside its getter, under the class
   * lock.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadVehicleParameter,
      CollectorServiceOuterClass.VehicleRouteSearchResult> getDownloadVehiclesInRouteMethod;

    /**
     * Returns the shared descriptor for DownloadVehiclesInRoute, never null, from any thread.
     * Repeated calls return the same instance.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.DownloadVehicleParameter,
        CollectorServiceOuterClass.VehicleRouteSearchResult> getDownloadVehiclesInRouteMethod() {
        // Local copy of the field: the checks test it and the method returns it, so the field is
        // read at most twice per call.
        MethodDescriptor<CollectorServiceOuterClass.DownloadVehicleParameter,
                CollectorServiceOuterClass.VehicleRouteSearchResult> getDownloadVehiclesInRouteMethod;
        // Fast path: a single volatile read, so once the descriptor exists no caller ever takes
        // the lock.
        if ((getDownloadVehiclesInRouteMethod = CollectorServiceGrpc.getDownloadVehiclesInRouteMethod) == null) {
            // Every getter here locks the same class object, so first-time builds of different
            // descriptors serialize against each other. This costs nothing once each field is set.
            synchronized (CollectorServiceGrpc.class) {
                // Re-checked under the lock because another thread may have built and published
                // the descriptor while this one waited. Without this check, two distinct
                // descriptors could be built for one RPC and handed to different callers.
                if ((getDownloadVehiclesInRouteMethod = CollectorServiceGrpc.getDownloadVehiclesInRouteMethod) == null) {
                    // The chained assignment fills the local first and then the field, both from
                    // the finished build(), so the field is never set to anything incomplete.
                    // generateFullMethodName joins service and method with a slash, giving
                    // "Huxley.CollectorService/DownloadVehiclesInRoute". This must match the
                    // server's service and method names exactly, or the call fails with
                    // UNIMPLEMENTED. UNARY means one request message and one response message per
                    // call, which must agree with the server's definition.
                    // setSampledToLocalTracing(true) makes the method eligible for local trace
                    // sampling. The lite marshallers parse bytes using the default instances, so
                    // both message types must match what the server expects and sends.
                    CollectorServiceGrpc.getDownloadVehiclesInRouteMethod = getDownloadVehiclesInRouteMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.DownloadVehicleParameter, CollectorServiceOuterClass.VehicleRouteSearchResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadVehiclesInRoute"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.DownloadVehicleParameter.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.VehicleRouteSearchResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        // Either the value seen on the fast path or the one just built or found under the lock;
        // never null.
        return getDownloadVehiclesInRouteMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.UnknownSearchRequest,
      CollectorServiceOuterClass.UnknownSearchResult> getUnknownSearchMethod;

    /**
     * Same locked, build-once pattern as the DownloadVehiclesInRoute getter; the full name is
     * "Huxley.CollectorService/UnknownSearch".
     */
    public static MethodDescriptor<CollectorServiceOuterClass.UnknownSearchRequest,
        CollectorServiceOuterClass.UnknownSearchResult> getUnknownSearchMethod() {
        MethodDescriptor<CollectorServiceOuterClass.UnknownSearchRequest, CollectorServiceOuterClass.UnknownSearchResult> getUnknownSearchMethod;
        if ((getUnknownSearchMethod = CollectorServiceGrpc.getUnknownSearchMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getUnknownSearchMethod = CollectorServiceGrpc.getUnknownSearchMethod) == null) {
                    // Field and local get the same completed instance, field last.
                    CollectorServiceGrpc.getUnknownSearchMethod = getUnknownSearchMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.UnknownSearchRequest, CollectorServiceOuterClass.UnknownSearchResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "UnknownSearch"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.UnknownSearchRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.UnknownSearchResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getUnknownSearchMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SaveVehicleSettingsParameters,
      CollectorServiceOuterClass.SaveVehicleSettingsResult> getSaveVehicleSettingsMethod;

    public static MethodDescriptor<CollectorServiceOuterClass.SaveVehicleSettingsParameters,
        CollectorServiceOuterClass.SaveVehicleSettingsResult> getSaveVehicleSettingsMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SaveVehicleSettingsParameters,
                CollectorServiceOuterClass.SaveVehicleSettingsResult> getSaveVehicleSettingsMethod;
        if ((getSaveVehicleSettingsMethod = CollectorServiceGrpc.getSaveVehicleSettingsMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSaveVehicleSettingsMethod = CollectorServiceGrpc.getSaveVehicleSettingsMethod) == null) {
                    CollectorServiceGrpc.getSaveVehicleSettingsMethod = getSaveVehicleSettingsMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.SaveVehicleSettingsParameters, CollectorServiceOuterClass.SaveVehicleSettingsResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "SaveVehicleSettings"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SaveVehicleSettingsParameters.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SaveVehicleSettingsResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSaveVehicleSettingsMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SendMessageParameters,
      CollectorServiceOuterClass.SendMessageResult> getSendMessageMethod;

    /**
     * Same pattern; the full name is "Huxley.CollectorService/SendMessage".
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SendMessageParameters,
        CollectorServiceOuterClass.SendMessageResult> getSendMessageMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SendMessageParameters, CollectorServiceOuterClass.SendMessageResult> getSendMessageMethod;
        if ((getSendMessageMethod = CollectorServiceGrpc.getSendMessageMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSendMessageMethod = CollectorServiceGrpc.getSendMessageMethod) == null) {
                    CollectorServiceGrpc.getSendMessageMethod = getSendMessageMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.SendMessageParameters, CollectorServiceOuterClass.SendMessageResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "SendMessage"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SendMessageParameters.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SendMessageResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSendMessageMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SilentReadMessageParameters,
      CollectorServiceOuterClass.SilentReadMessageResult> getSilentReadMessageMethod;

    /**
     * Same pattern; the full name is "Huxley.CollectorService/SilentReadMessage". This is a
     * separate RPC from SendMessage with its own request and result types.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SilentReadMessageParameters,
        CollectorServiceOuterClass.SilentReadMessageResult> getSilentReadMessageMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SilentReadMessageParameters,
                CollectorServiceOuterClass.SilentReadMessageResult> getSilentReadMessageMethod;
        if ((getSilentReadMessageMethod = CollectorServiceGrpc.getSilentReadMessageMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSilentReadMessageMethod = CollectorServiceGrpc.getSilentReadMessageMethod) == null) {
                    CollectorServiceGrpc.getSilentReadMessageMethod = getSilentReadMessageMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.SilentReadMessageParameters, CollectorServiceOuterClass.SilentReadMessageResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "SilentReadMessage"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SilentReadMessageParameters.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SilentReadMessageResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSilentReadMessageMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SetupSecondaryDeviceParameter,
      CollectorServiceOuterClass.SetupSecondaryDeviceResult> getSetupSecondaryDeviceMethod;

    /**
     * Same pattern; the full name is "Huxley.CollectorService/SetupSecondaryDevice".
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SetupSecondaryDeviceParameter,
        CollectorServiceOuterClass.SetupSecondaryDeviceResult> getSetupSecondaryDeviceMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SetupSecondaryDeviceParameter,
                CollectorServiceOuterClass.SetupSecondaryDeviceResult> getSetupSecondaryDeviceMethod;
        if ((getSetupSecondaryDeviceMethod = CollectorServiceGrpc.getSetupSecondaryDeviceMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSetupSecondaryDeviceMethod = CollectorServiceGrpc.getSetupSecondaryDeviceMethod) == null) {
                    CollectorServiceGrpc.getSetupSecondaryDeviceMethod = getSetupSecondaryDeviceMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.SetupSecondaryDeviceParameter, CollectorServiceOuterClass.SetupSecondaryDeviceResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "SetupSecondaryDevice"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SetupSecondaryDeviceParameter.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SetupSecondaryDeviceResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSetupSecondaryDeviceMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter,
      CollectorServiceOuterClass.ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod;

    /**
     * Same pattern; the full name is "Huxley.CollectorService/ConnectSecondaryDevice". It is
     * distinct from SetupSecondaryDevice on the wire, so the two names must not be swapped.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter,
        CollectorServiceOuterClass.ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod() {
        MethodDescriptor<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter,
                CollectorServiceOuterClass.ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod;
        if ((getConnectSecondaryDeviceMethod = CollectorServiceGrpc.getConnectSecondaryDeviceMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getConnectSecondaryDeviceMethod = CollectorServiceGrpc.getConnectSecondaryDeviceMethod) == null) {
                    CollectorServiceGrpc.getConnectSecondaryDeviceMethod = getConnectSecondaryDeviceMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter, CollectorServiceOuterClass.ConnectSecondaryDeviceResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "ConnectSecondaryDevice"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.ConnectSecondaryDeviceParameter.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.ConnectSecondaryDeviceResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getConnectSecondaryDeviceMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SubmitVehicleTraceRequest,
      CollectorServiceOuterClass.SubmitVehicleTraceResult> getSubmitVehicleTraceMethod;

    /**
     * Same pattern; the full name is "Huxley.CollectorService/SubmitVehicleTrace".
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SubmitVehicleTraceRequest,
        CollectorServiceOuterClass.SubmitVehicleTraceResult> getSubmitVehicleTraceMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SubmitVehicleTraceRequest,
                CollectorServiceOuterClass.SubmitVehicleTraceResult> getSubmitVehicleTraceMethod;
        if ((getSubmitVehicleTraceMethod = CollectorServiceGrpc.getSubmitVehicleTraceMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSubmitVehicleTraceMethod = CollectorServiceGrpc.getSubmitVehicleTraceMethod) == null) {
                    CollectorServiceGrpc.getSubmitVehicleTraceMethod = getSubmitVehicleTraceMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.SubmitVehicleTraceRequest, CollectorServiceOuterClass.SubmitVehicleTraceResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "SubmitVehicleTrace"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SubmitVehicleTraceRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.SubmitVehicleTraceResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSubmitVehicleTraceMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationParameter,
      CollectorServiceOuterClass.RouteOptimizationResult> getStartRouteOptimizationMethod;

    /**
     * Same pattern; the full name is "Huxley.CollectorService/StartRouteOptimization". The getter
     * name drops nothing from the RPC name, so a renamed RPC needs both changed together.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationParameter,
        CollectorServiceOuterClass.RouteOptimizationResult> getStartRouteOptimizationMethod() {
        MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationParameter,
                CollectorServiceOuterClass.RouteOptimizationResult> getStartRouteOptimizationMethod;
        if ((getStartRouteOptimizationMethod = CollectorServiceGrpc.getStartRouteOptimizationMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getStartRouteOptimizationMethod = CollectorServiceGrpc.getStartRouteOptimizationMethod) == null) {
                    CollectorServiceGrpc.getStartRouteOptimizationMethod = getStartRouteOptimizationMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.RouteOptimizationParameter, CollectorServiceOuterClass.RouteOptimizationResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "StartRouteOptimization"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.RouteOptimizationParameter.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.RouteOptimizationResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getStartRouteOptimizationMethod;
    }

  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationStatusParameter,
      CollectorServiceOuterClass.RouteOptimizationStatusResult> getGetRouteOptimizationStatusMethod;

    /**
     * Same pattern; the doubled "Get" in the getter name comes from the RPC itself being named
     * GetRouteOptimizationStatus. The full name is
     * "Huxley.CollectorService/GetRouteOptimizationStatus".
     */
    public static MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationStatusParameter,
        CollectorServiceOuterClass.RouteOptimizationStatusResult> getGetRouteOptimizationStatusMethod() {
        MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationStatusParameter,
                CollectorServiceOuterClass.RouteOptimizationStatusResult> getGetRouteOptimizationStatusMethod;
        // As in every getter: one volatile read on the fast path, then a second read under the
        // lock before building.
        if ((getGetRouteOptimizationStatusMethod = CollectorServiceGrpc.getGetRouteOptimizationStatusMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getGetRouteOptimizationStatusMethod = CollectorServiceGrpc.getGetRouteOptimizationStatusMethod) == null) {
                    CollectorServiceGrpc.getGetRouteOptimizationStatusMethod = getGetRouteOptimizationStatusMethod =
                            MethodDescriptor.<CollectorServiceOuterClass.RouteOptimizationStatusParameter, CollectorServiceOuterClass.RouteOptimizationStatusResult>newBuilder()
                                    .setType(MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "GetRouteOptimizationStatus"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.RouteOptimizationStatusParameter.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                            CollectorServiceOuterClass.RouteOptimizationStatusResult.getDefaultInstance()))
                                    .build();
                }
            }
        }
        // Returns the local, so the result is the instance this call checked or built, not a later
        // re-read of the field.
        return getGetRouteOptimizationStatusMethod;
    }

}
