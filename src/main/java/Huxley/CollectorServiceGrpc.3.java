package Huxley;

/**
 * Cached method descriptors for the download calls of the collector service,
 * with a getter for each one that builds the descriptor on first use.
 */
public final class CollectorServiceGrpc {

  /**
   * The field is volatile so the double-checked pattern below holds: a thread that reads a
   * non-null value also sees a fully built descriptor. Without volatile, a reader could get the
   * reference before the builder's writes are visible to it.
   */
  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.ServiceParameter,
      Huxley.CollectorServiceOuterClass.NullableService> getDownloadServiceMethod;

  /**
   * Descriptor for the unary DownloadService call, taking a ServiceParameter and answering with a
   * NullableService. It never returns null, and every call after the first returns the same
   * instance. The call may be sampled into local tracing.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.ServiceParameter,
      Huxley.CollectorServiceOuterClass.NullableService> getDownloadServiceMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.ServiceParameter, Huxley.CollectorServiceOuterClass.NullableService> getDownloadServiceMethod;
    // The field is read once into the local, and the local is what gets returned. After the first
    // build, a call therefore costs one volatile read and takes no lock.
    if ((getDownloadServiceMethod = CollectorServiceGrpc.getDownloadServiceMethod) == null) {
      // Every getter in this class locks on the same class object. First-time builds of different
      // descriptors therefore wait on one another, but only until each field has been set.
      synchronized (CollectorServiceGrpc.class) {
        // This second null check runs under the lock because another thread may have built and
        // stored the descriptor between the first check and entering this block. Without it, each
        // racing thread would build its own descriptor, and the field could be replaced after some
        // callers already received a different instance.
        if ((getDownloadServiceMethod = CollectorServiceGrpc.getDownloadServiceMethod) == null) {
          // The chained assignment writes the static field and the local together, so the return
          // hands back the same instance that was published. generateFullMethodName joins the two
          // strings with a slash, giving "Huxley.CollectorService/DownloadService". Both strings
          // must match the server's service and method names exactly, or the call will not reach
          // its handler. The marshallers use the default instances as prototypes for the lite
          // protobuf runtime when parsing the request and the response.
          CollectorServiceGrpc.getDownloadServiceMethod = getDownloadServiceMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.ServiceParameter, Huxley.CollectorServiceOuterClass.NullableService>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadService"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.ServiceParameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.NullableService.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returning the local rather than re-reading the field avoids a second volatile read.
    return getDownloadServiceMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.PollsParameter,
      Huxley.CollectorServiceOuterClass.NullablePolls> getDownloadPollsMethod;

  /**
   * Descriptor for the unary DownloadPolls call, PollsParameter in and NullablePolls out. It is
   * built once on first use with the same locking as the getter above.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.PollsParameter,
      Huxley.CollectorServiceOuterClass.NullablePolls> getDownloadPollsMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.PollsParameter, Huxley.CollectorServiceOuterClass.NullablePolls> getDownloadPollsMethod;
    if ((getDownloadPollsMethod = CollectorServiceGrpc.getDownloadPollsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadPollsMethod = CollectorServiceGrpc.getDownloadPollsMethod) == null) {
          // Full name "Huxley.CollectorService/DownloadPolls". Renaming either part on one side
          // only breaks the call.
          CollectorServiceGrpc.getDownloadPollsMethod = getDownloadPollsMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.PollsParameter, Huxley.CollectorServiceOuterClass.NullablePolls>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadPolls"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.PollsParameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.NullablePolls.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadPollsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.ServiceTemplates> getDownloadServiceTemplatesMethod;

  /**
   * Descriptor for the unary DownloadServiceTemplates call, Parameter in and ServiceTemplates out.
   * Parameter is also the request type of several other calls here, so changing that message
   * affects all of them.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.ServiceTemplates> getDownloadServiceTemplatesMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.ServiceTemplates> getDownloadServiceTemplatesMethod;
    if ((getDownloadServiceTemplatesMethod = CollectorServiceGrpc.getDownloadServiceTemplatesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadServiceTemplatesMethod = CollectorServiceGrpc.getDownloadServiceTemplatesMethod) == null) {
          CollectorServiceGrpc.getDownloadServiceTemplatesMethod = getDownloadServiceTemplatesMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.ServiceTemplates>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadServiceTemplates"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.ServiceTemplates.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadServiceTemplatesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.LabelParameter,
      Huxley.CollectorServiceOuterClass.LabelList> getDownloadLabelsMethod;

  /**
   * Descriptor for the unary DownloadLabels call, LabelParameter in and LabelList out, built once
   * on first use.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.LabelParameter,
      Huxley.CollectorServiceOuterClass.LabelList> getDownloadLabelsMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.LabelParameter, Huxley.CollectorServiceOuterClass.LabelList> getDownloadLabelsMethod;
    if ((getDownloadLabelsMethod = CollectorServiceGrpc.getDownloadLabelsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadLabelsMethod = CollectorServiceGrpc.getDownloadLabelsMethod) == null) {
          CollectorServiceGrpc.getDownloadLabelsMethod = getDownloadLabelsMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.LabelParameter, Huxley.CollectorServiceOuterClass.LabelList>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadLabels"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.LabelParameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.LabelList.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadLabelsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.LabelImageList> getDownloadLabelImagesMethod;

  /**
   * Descriptor for the unary DownloadLabelImages call, Parameter in and LabelImageList out, built
   * once on first use.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.LabelImageList> getDownloadLabelImagesMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.LabelImageList> getDownloadLabelImagesMethod;
    if ((getDownloadLabelImagesMethod = CollectorServiceGrpc.getDownloadLabelImagesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadLabelImagesMethod = CollectorServiceGrpc.getDownloadLabelImagesMethod) == null) {
          CollectorServiceGrpc.getDownloadLabelImagesMethod = getDownloadLabelImagesMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.LabelImageList>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadLabelImages"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.LabelImageList.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadLabelImagesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.MapThemes> getDownloadMapThemesMethod;

  /**
   * Descriptor for the unary DownloadMapThemes call, Parameter in and MapThemes out, built once on
   * first use.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.MapThemes> getDownloadMapThemesMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.MapThemes> getDownloadMapThemesMethod;
    if ((getDownloadMapThemesMethod = CollectorServiceGrpc.getDownloadMapThemesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadMapThemesMethod = CollectorServiceGrpc.getDownloadMapThemesMethod) == null) {
          CollectorServiceGrpc.getDownloadMapThemesMethod = getDownloadMapThemesMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.MapThemes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadMapThemes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.MapThemes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadMapThemesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.GpsPresenceRadius> getDownloadGpsPresenceMethod;

  /**
   * Descriptor for the unary DownloadGpsPresence call, Parameter in and GpsPresenceRadius out,
   * built once on first use.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.GpsPresenceRadius> getDownloadGpsPresenceMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.GpsPresenceRadius> getDownloadGpsPresenceMethod;
    if ((getDownloadGpsPresenceMethod = CollectorServiceGrpc.getDownloadGpsPresenceMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadGpsPresenceMethod = CollectorServiceGrpc.getDownloadGpsPresenceMethod) == null) {
          CollectorServiceGrpc.getDownloadGpsPresenceMethod = getDownloadGpsPresenceMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.GpsPresenceRadius>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadGpsPresence"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.GpsPresenceRadius.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadGpsPresenceMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadConnectedRoutesMethod;

  /**
   * Descriptor for the unary DownloadConnectedRoutes call, Parameter in and RouteConnections out.
   * DownloadRouteMetaData answers with the same RouteConnections type, so a change to that message
   * affects both calls.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadConnectedRoutesMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadConnectedRoutesMethod;
    if ((getDownloadConnectedRoutesMethod = CollectorServiceGrpc.getDownloadConnectedRoutesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadConnectedRoutesMethod = CollectorServiceGrpc.getDownloadConnectedRoutesMethod) == null) {
          CollectorServiceGrpc.getDownloadConnectedRoutesMethod = getDownloadConnectedRoutesMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.RouteConnections>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadConnectedRoutes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.RouteConnections.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadConnectedRoutesMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.MiscellaneousStopParameter,
      Huxley.CollectorServiceOuterClass.MiscellaneousStops> getDownloadMiscellaneousStopsMethod;

  /**
   * Descriptor for the unary DownloadMiscellaneousStops call, MiscellaneousStopParameter in and
   * MiscellaneousStops out, built once on first use.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.MiscellaneousStopParameter,
      Huxley.CollectorServiceOuterClass.MiscellaneousStops> getDownloadMiscellaneousStopsMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.MiscellaneousStopParameter, Huxley.CollectorServiceOuterClass.MiscellaneousStops> getDownloadMiscellaneousStopsMethod;
    if ((getDownloadMiscellaneousStopsMethod = CollectorServiceGrpc.getDownloadMiscellaneousStopsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadMiscellaneousStopsMethod = CollectorServiceGrpc.getDownloadMiscellaneousStopsMethod) == null) {
          CollectorServiceGrpc.getDownloadMiscellaneousStopsMethod = getDownloadMiscellaneousStopsMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.MiscellaneousStopParameter, Huxley.CollectorServiceOuterClass.MiscellaneousStops>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadMiscellaneousStops"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.MiscellaneousStopParameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.MiscellaneousStops.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadMiscellaneousStopsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.DownloadRegistrationParameter,
      Huxley.CollectorServiceOuterClass.NullableRegistration> getDownloadRegistrationMethod;

  /**
   * Descriptor for the unary DownloadRegistration call, DownloadRegistrationParameter in and
   * NullableRegistration out, built once on first use.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.DownloadRegistrationParameter,
      Huxley.CollectorServiceOuterClass.NullableRegistration> getDownloadRegistrationMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.DownloadRegistrationParameter, Huxley.CollectorServiceOuterClass.NullableRegistration> getDownloadRegistrationMethod;
    if ((getDownloadRegistrationMethod = CollectorServiceGrpc.getDownloadRegistrationMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadRegistrationMethod = CollectorServiceGrpc.getDownloadRegistrationMethod) == null) {
          CollectorServiceGrpc.getDownloadRegistrationMethod = getDownloadRegistrationMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.DownloadRegistrationParameter, Huxley.CollectorServiceOuterClass.NullableRegistration>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadRegistration"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.DownloadRegistrationParameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.NullableRegistration.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadRegistrationMethod;
  }

  private static volatile io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.RouteMetaDataParameter,
      Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadRouteMetaDataMethod;

  /**
   * Descriptor for the unary DownloadRouteMetaData call, RouteMetaDataParameter in and
   * RouteConnections out. It shares its response type with DownloadConnectedRoutes, but it remains
   * a separate descriptor because its full method name differs.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.RouteMetaDataParameter,
      Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadRouteMetaDataMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.RouteMetaDataParameter, Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadRouteMetaDataMethod;
    if ((getDownloadRouteMetaDataMethod = CollectorServiceGrpc.getDownloadRouteMetaDataMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadRouteMetaDataMethod = CollectorServiceGrpc.getDownloadRouteMetaDataMethod) == null) {
          // Full name "Huxley.CollectorService/DownloadRouteMetaData". The response marshaller
          // parses into RouteConnections, so the server must answer with that message for this
          // method.
          CollectorServiceGrpc.getDownloadRouteMetaDataMethod = getDownloadRouteMetaDataMethod =
              io.grpc.MethodDescriptor.<Huxley.CollectorServiceOuterClass.RouteMetaDataParameter, Huxley.CollectorServiceOuterClass.RouteConnections>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadRouteMetaData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.RouteMetaDataParameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Huxley.CollectorServiceOuterClass.RouteConnections.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadRouteMetaDataMethod;
  }
}
