package Huxley;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;

/**
 * Holds one lazily built MethodDescriptor for each unary call of the Huxley.CollectorService
 * service. Every getter uses the same double-checked locking pattern, so a change to one should be
 * made to all of them.
 */
public final class CollectorServiceGrpc {

  /**
   * Volatile so that a thread which reads a non-null reference also sees the fully built
   * descriptor behind it. Without it, another thread could see the reference before the
   * descriptor's fields are visible. The field stays null until the getter below first runs.
   */
  private static volatile MethodDescriptor<CollectorServiceOuterClass.ConnectRouteParameter,
      CollectorServiceOuterClass.RouteResponse> getConnectRouteMethod;

  /**
   * Returns the descriptor for ConnectRoute and builds it on first use. Every later call returns
   * that same instance.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.ConnectRouteParameter,
      CollectorServiceOuterClass.RouteResponse> getConnectRouteMethod() {
    // The volatile field is copied into this local, so the fast path does a single volatile read.
    // The value returned is then the one that was checked.
    MethodDescriptor<CollectorServiceOuterClass.ConnectRouteParameter, CollectorServiceOuterClass.RouteResponse> getConnectRouteMethod;
    // Fast path: once the descriptor exists, no lock is taken.
    if ((getConnectRouteMethod = CollectorServiceGrpc.getConnectRouteMethod) == null) {
      // All getters lock on the class object. The first build of one descriptor can therefore
      // briefly block the first build of another. Once a descriptor exists, its getter never
      // reaches this lock again.
      synchronized (CollectorServiceGrpc.class) {
        // Checked again under the lock because another thread may have built and published the
        // descriptor while this one waited. Without this check a second instance would be built
        // and would replace the first.
        if ((getConnectRouteMethod = CollectorServiceGrpc.getConnectRouteMethod) == null) {
          // The field is assigned only after build() returns, so the volatile store publishes a
          // complete object. generateFullMethodName joins the two names with a slash, giving
          // "Huxley.CollectorService/ConnectRoute". Client and server match calls on that exact
          // string, so renaming either part breaks calls to a peer that still uses the old name.
          // UNARY means one request message and one response message per call. The ProtoLiteUtils
          // marshallers use each type's default instance as the parsing prototype, so these types
          // must match the messages the peer sends. Sampled-to-local-tracing lets calls of this
          // method be sampled into local tracing.
          CollectorServiceGrpc.getConnectRouteMethod = getConnectRouteMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.ConnectRouteParameter, CollectorServiceOuterClass.RouteResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "ConnectRoute"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.ConnectRouteParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.RouteResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the local rather than the field, so the result is the value checked or built above
    // without another volatile read.
    return getConnectRouteMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.CreteServiceParameter,
      CollectorServiceOuterClass.NullableService> getCreateServiceMethod;

  /**
   * Same lock-once pattern as getConnectRouteMethod, for "Huxley.CollectorService/CreateService".
   * The request type is CreteServiceParameter and the response is a NullableService message.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.CreteServiceParameter,
      CollectorServiceOuterClass.NullableService> getCreateServiceMethod() {
    MethodDescriptor<CollectorServiceOuterClass.CreteServiceParameter, CollectorServiceOuterClass.NullableService> getCreateServiceMethod;
    if ((getCreateServiceMethod = CollectorServiceGrpc.getCreateServiceMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getCreateServiceMethod = CollectorServiceGrpc.getCreateServiceMethod) == null) {
          CollectorServiceGrpc.getCreateServiceMethod = getCreateServiceMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.CreteServiceParameter, CollectorServiceOuterClass.NullableService>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "CreateService"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.CreteServiceParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.NullableService.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getCreateServiceMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.DisconnectRouteParameter,
      CollectorServiceOuterClass.Response> getDisconnectRouteMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/DisconnectRoute", which is answered with a plain
   * Response message.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.DisconnectRouteParameter,
      CollectorServiceOuterClass.Response> getDisconnectRouteMethod() {
    MethodDescriptor<CollectorServiceOuterClass.DisconnectRouteParameter, CollectorServiceOuterClass.Response> getDisconnectRouteMethod;
    if ((getDisconnectRouteMethod = CollectorServiceGrpc.getDisconnectRouteMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDisconnectRouteMethod = CollectorServiceGrpc.getDisconnectRouteMethod) == null) {
          CollectorServiceGrpc.getDisconnectRouteMethod = getDisconnectRouteMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.DisconnectRouteParameter, CollectorServiceOuterClass.Response>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "DisconnectRoute"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.DisconnectRouteParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.Response.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getDisconnectRouteMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.AcceptPollsParameter,
      CollectorServiceOuterClass.AcceptPollResponse> getAcceptPollsMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/AcceptPolls": one AcceptPollsParameter in, one
   * AcceptPollResponse out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.AcceptPollsParameter,
      CollectorServiceOuterClass.AcceptPollResponse> getAcceptPollsMethod() {
    MethodDescriptor<CollectorServiceOuterClass.AcceptPollsParameter, CollectorServiceOuterClass.AcceptPollResponse> getAcceptPollsMethod;
    if ((getAcceptPollsMethod = CollectorServiceGrpc.getAcceptPollsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getAcceptPollsMethod = CollectorServiceGrpc.getAcceptPollsMethod) == null) {
          CollectorServiceGrpc.getAcceptPollsMethod = getAcceptPollsMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.AcceptPollsParameter, CollectorServiceOuterClass.AcceptPollResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "AcceptPolls"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.AcceptPollsParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.AcceptPollResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getAcceptPollsMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.RegistrationParameter,
      CollectorServiceOuterClass.NullableInt64> getReportRegistrationMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/ReportRegistration". It differs from
   * ReportRegistrations below only by the trailing s, and the two have different request and
   * response types. Keep the name strings and the type pairs matched when editing either.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.RegistrationParameter,
      CollectorServiceOuterClass.NullableInt64> getReportRegistrationMethod() {
    MethodDescriptor<CollectorServiceOuterClass.RegistrationParameter, CollectorServiceOuterClass.NullableInt64> getReportRegistrationMethod;
    if ((getReportRegistrationMethod = CollectorServiceGrpc.getReportRegistrationMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportRegistrationMethod = CollectorServiceGrpc.getReportRegistrationMethod) == null) {
          CollectorServiceGrpc.getReportRegistrationMethod = getReportRegistrationMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.RegistrationParameter, CollectorServiceOuterClass.NullableInt64>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "ReportRegistration"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.RegistrationParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.NullableInt64.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getReportRegistrationMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.RegistrationsParameter,
      CollectorServiceOuterClass.RegistrationResponseList> getReportRegistrationsMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/ReportRegistrations". A RegistrationsParameter goes
   * out and a RegistrationResponseList comes back in one unary exchange, not a stream.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.RegistrationsParameter,
      CollectorServiceOuterClass.RegistrationResponseList> getReportRegistrationsMethod() {
    MethodDescriptor<CollectorServiceOuterClass.RegistrationsParameter, CollectorServiceOuterClass.RegistrationResponseList> getReportRegistrationsMethod;
    if ((getReportRegistrationsMethod = CollectorServiceGrpc.getReportRegistrationsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportRegistrationsMethod = CollectorServiceGrpc.getReportRegistrationsMethod) == null) {
          CollectorServiceGrpc.getReportRegistrationsMethod = getReportRegistrationsMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.RegistrationsParameter, CollectorServiceOuterClass.RegistrationResponseList>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "ReportRegistrations"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.RegistrationsParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.RegistrationResponseList.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getReportRegistrationsMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.RemoveDeviationParameter,
      CollectorServiceOuterClass.RemoveDeviationResult> getRemoveDeviationMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/RemoveDeviation", which returns a
   * RemoveDeviationResult.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.RemoveDeviationParameter,
      CollectorServiceOuterClass.RemoveDeviationResult> getRemoveDeviationMethod() {
    MethodDescriptor<CollectorServiceOuterClass.RemoveDeviationParameter, CollectorServiceOuterClass.RemoveDeviationResult> getRemoveDeviationMethod;
    if ((getRemoveDeviationMethod = CollectorServiceGrpc.getRemoveDeviationMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getRemoveDeviationMethod = CollectorServiceGrpc.getRemoveDeviationMethod) == null) {
          CollectorServiceGrpc.getRemoveDeviationMethod = getRemoveDeviationMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.RemoveDeviationParameter, CollectorServiceOuterClass.RemoveDeviationResult>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "RemoveDeviation"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.RemoveDeviationParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.RemoveDeviationResult.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getRemoveDeviationMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.TestWeighingParameter,
      CollectorServiceOuterClass.TestWeighingResult> getReportTestWeighingMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/ReportTestWeighing", which returns a
   * TestWeighingResult.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.TestWeighingParameter,
      CollectorServiceOuterClass.TestWeighingResult> getReportTestWeighingMethod() {
    MethodDescriptor<CollectorServiceOuterClass.TestWeighingParameter, CollectorServiceOuterClass.TestWeighingResult> getReportTestWeighingMethod;
    if ((getReportTestWeighingMethod = CollectorServiceGrpc.getReportTestWeighingMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportTestWeighingMethod = CollectorServiceGrpc.getReportTestWeighingMethod) == null) {
          CollectorServiceGrpc.getReportTestWeighingMethod = getReportTestWeighingMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.TestWeighingParameter, CollectorServiceOuterClass.TestWeighingResult>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "ReportTestWeighing"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.TestWeighingParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.TestWeighingResult.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getReportTestWeighingMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.UnloadParameter,
      CollectorServiceOuterClass.UnloadResult> getReportUnloadMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/ReportUnload", which returns an UnloadResult.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.UnloadParameter,
      CollectorServiceOuterClass.UnloadResult> getReportUnloadMethod() {
    MethodDescriptor<CollectorServiceOuterClass.UnloadParameter, CollectorServiceOuterClass.UnloadResult> getReportUnloadMethod;
    if ((getReportUnloadMethod = CollectorServiceGrpc.getReportUnloadMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportUnloadMethod = CollectorServiceGrpc.getReportUnloadMethod) == null) {
          CollectorServiceGrpc.getReportUnloadMethod = getReportUnloadMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.UnloadParameter, CollectorServiceOuterClass.UnloadResult>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "ReportUnload"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.UnloadParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.UnloadResult.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getReportUnloadMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.ChangePositionParameter,
      CollectorServiceOuterClass.ChangePositionResult> getReportPositionChangeMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/ReportPositionChange". The message types are named
   * ChangePosition, but the peer matches on the full name string, not on the type names.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.ChangePositionParameter,
      CollectorServiceOuterClass.ChangePositionResult> getReportPositionChangeMethod() {
    MethodDescriptor<CollectorServiceOuterClass.ChangePositionParameter, CollectorServiceOuterClass.ChangePositionResult> getReportPositionChangeMethod;
    if ((getReportPositionChangeMethod = CollectorServiceGrpc.getReportPositionChangeMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportPositionChangeMethod = CollectorServiceGrpc.getReportPositionChangeMethod) == null) {
          CollectorServiceGrpc.getReportPositionChangeMethod = getReportPositionChangeMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.ChangePositionParameter, CollectorServiceOuterClass.ChangePositionResult>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "ReportPositionChange"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.ChangePositionParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.ChangePositionResult.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getReportPositionChangeMethod;
  }

  private static volatile MethodDescriptor<CollectorServiceOuterClass.VehicleStatusParameter,
      CollectorServiceOuterClass.VehicleStatusResult> getReportVehicleStatusMethod;

  /**
   * Same pattern, for "Huxley.CollectorService/ReportVehicleStatus", which returns a
   * VehicleStatusResult.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.VehicleStatusParameter,
      CollectorServiceOuterClass.VehicleStatusResult> getReportVehicleStatusMethod() {
    MethodDescriptor<CollectorServiceOuterClass.VehicleStatusParameter, CollectorServiceOuterClass.VehicleStatusResult> getReportVehicleStatusMethod;
    if ((getReportVehicleStatusMethod = CollectorServiceGrpc.getReportVehicleStatusMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportVehicleStatusMethod = CollectorServiceGrpc.getReportVehicleStatusMethod) == null) {
          CollectorServiceGrpc.getReportVehicleStatusMethod = getReportVehicleStatusMethod = 
              MethodDescriptor.<CollectorServiceOuterClass.VehicleStatusParameter, CollectorServiceOuterClass.VehicleStatusResult>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(
                      "Huxley.CollectorService", "ReportVehicleStatus"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.VehicleStatusParameter.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(
                      CollectorServiceOuterClass.VehicleStatusResult.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getReportVehicleStatusMethod;
  }
}
