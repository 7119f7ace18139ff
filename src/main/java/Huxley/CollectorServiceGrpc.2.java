package Huxley;

// Lazily built, thread-safe method descriptors for the service's download calls.
public final class CollectorServiceGrpc {

  /**
   * Volatile makes the unlocked read in the getter sound. A thread that sees a non-null value here
   * also sees the fully built descriptor. Without it, a reader could get the reference before the
   * builder's writes are visible.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableBinSizes> getDownloadAllBinSizesMethod;

  /**
   * Returns the unary descriptor for DownloadAllBinSizes and builds it on first use. It never
   * returns null. If the build throws, the field stays null and the next call tries again.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableBinSizes> getDownloadAllBinSizesMethod() {
    // The fast path reads the volatile field once into this local and returns that same value,
    // instead of reading the field a second time at the return.
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinSizes> getDownloadAllBinSizesMethod;
    // Fast path. Once set, the field is never written again, so every later call skips the lock.
    if ((getDownloadAllBinSizesMethod = CollectorServiceGrpc.getDownloadAllBinSizesMethod) == null) {
      // All getters share this class lock. The first build of one descriptor can briefly block the
      // first build of another, but calls made after a descriptor exists never take the lock.
      synchronized (CollectorServiceGrpc.class) {
        // Second check under the lock. Two threads can both see null above, and only the first to
        // get the lock builds. Every caller therefore gets the same descriptor instance.
        if ((getDownloadAllBinSizesMethod = CollectorServiceGrpc.getDownloadAllBinSizesMethod) == null) {
          // The field is written only after build() returns the finished descriptor. The full name
          // joins service and method with a slash, giving
          // "Huxley.CollectorService/DownloadAllBinSizes". It must match the server's name
          // exactly, or the call is rejected. The marshallers parse bytes as the default
          // instance's message type, so both types must match the server's definition.
          CollectorServiceGrpc.getDownloadAllBinSizesMethod = getDownloadAllBinSizesMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinSizes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadAllBinSizes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.NullableBinSizes.getDefaultInstance()))
              .build();
        }
      }
    }
    // Non-null here, because the local was either read as non-null or just built.
    return getDownloadAllBinSizesMethod;
  }

  /**
   * Same publication rule as the field above; each descriptor has its own volatile field.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableBinTypes> getDownloadAllBinTypesMethod;

  /**
   * Same lazy, double-checked pattern as getDownloadAllBinSizesMethod, with the same Parameter
   * request type. Only the method name, "Huxley.CollectorService/DownloadAllBinTypes", and the
   * response type NullableBinTypes tell the two calls apart.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableBinTypes> getDownloadAllBinTypesMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinTypes> getDownloadAllBinTypesMethod;
    if ((getDownloadAllBinTypesMethod = CollectorServiceGrpc.getDownloadAllBinTypesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadAllBinTypesMethod = CollectorServiceGrpc.getDownloadAllBinTypesMethod) == null) {
          CollectorServiceGrpc.getDownloadAllBinTypesMethod = getDownloadAllBinTypesMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinTypes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadAllBinTypes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.NullableBinTypes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadAllBinTypesMethod;
  }

  /**
   * Volatile holder for the vehicle-information descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleParameters,
      CollectorServiceOuterClass.NullableVehicle> getDownloadVehicleInformationMethod;

  /**
   * Lazily built unary descriptor for DownloadVehicleInformation. It takes VehicleParameters
   * rather than the shared Parameter request, so the request marshaller differs from the bin
   * calls.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleParameters,
      CollectorServiceOuterClass.NullableVehicle> getDownloadVehicleInformationMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleParameters, CollectorServiceOuterClass.NullableVehicle> getDownloadVehicleInformationMethod;
    if ((getDownloadVehicleInformationMethod = CollectorServiceGrpc.getDownloadVehicleInformationMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadVehicleInformationMethod = CollectorServiceGrpc.getDownloadVehicleInformationMethod) == null) {
          CollectorServiceGrpc.getDownloadVehicleInformationMethod = getDownloadVehicleInformationMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.VehicleParameters, CollectorServiceOuterClass.NullableVehicle>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadVehicleInformation"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.VehicleParameters.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.NullableVehicle.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadVehicleInformationMethod;
  }

  /**
   * Volatile holder for the vehicle-settings descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleSettingsParameters,
      CollectorServiceOuterClass.NullableVehicleSettings> getDownloadVehicleSettingsMethod;

  /**
   * Lazily built unary descriptor for DownloadVehicleSettings, with VehicleSettingsParameters in
   * and NullableVehicleSettings out. It uses the same double-checked pattern and never returns
   * null.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleSettingsParameters,
      CollectorServiceOuterClass.NullableVehicleSettings> getDownloadVehicleSettingsMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleSettingsParameters, CollectorServiceOuterClass.NullableVehicleSettings> getDownloadVehicleSettingsMethod;
    if ((getDownloadVehicleSettingsMethod = CollectorServiceGrpc.getDownloadVehicleSettingsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadVehicleSettingsMethod = CollectorServiceGrpc.getDownloadVehicleSettingsMethod) == null) {
          CollectorServiceGrpc.getDownloadVehicleSettingsMethod = getDownloadVehicleSettingsMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.VehicleSettingsParameters, CollectorServiceOuterClass.NullableVehicleSettings>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadVehicleSettings"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.VehicleSettingsParameters.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.NullableVehicleSettings.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadVehicleSettingsMethod;
  }

  /**
   * Volatile holder for the available-routes descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableRouteDescriptions> getDownloadAvailableRoutesMethod;

  /**
   * Lazily built unary descriptor for DownloadAvailableRoutes. It shares the Parameter request
   * type with the bin and dynamic-field calls.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableRouteDescriptions> getDownloadAvailableRoutesMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableRouteDescriptions> getDownloadAvailableRoutesMethod;
    if ((getDownloadAvailableRoutesMethod = CollectorServiceGrpc.getDownloadAvailableRoutesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadAvailableRoutesMethod = CollectorServiceGrpc.getDownloadAvailableRoutesMethod) == null) {
          CollectorServiceGrpc.getDownloadAvailableRoutesMethod = getDownloadAvailableRoutesMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableRouteDescriptions>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadAvailableRoutes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.NullableRouteDescriptions.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadAvailableRoutesMethod;
  }

  /**
   * Volatile holder for the single-route descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteParameters,
      CollectorServiceOuterClass.NullableRoute> getDownloadRouteMethod;

  /**
   * Lazily built unary descriptor for DownloadRoute, with RouteParameters in and NullableRoute
   * out. Renaming the method string here breaks the call even when the types still line up.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteParameters,
      CollectorServiceOuterClass.NullableRoute> getDownloadRouteMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteParameters, CollectorServiceOuterClass.NullableRoute> getDownloadRouteMethod;
    if ((getDownloadRouteMethod = CollectorServiceGrpc.getDownloadRouteMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadRouteMethod = CollectorServiceGrpc.getDownloadRouteMethod) == null) {
          CollectorServiceGrpc.getDownloadRouteMethod = getDownloadRouteMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.RouteParameters, CollectorServiceOuterClass.NullableRoute>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadRoute"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.RouteParameters.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.NullableRoute.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadRouteMethod;
  }

  /**
   * Volatile holder for the dynamic-field definitions descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod;

  /**
   * Lazily built unary descriptor for DownloadDynamicFieldsDefinitions. The method name uses the
   * plural "Fields" and must be kept exactly as the server declares it.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod;
    if ((getDownloadDynamicFieldsDefinitionsMethod = CollectorServiceGrpc.getDownloadDynamicFieldsDefinitionsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadDynamicFieldsDefinitionsMethod = CollectorServiceGrpc.getDownloadDynamicFieldsDefinitionsMethod) == null) {
          CollectorServiceGrpc.getDownloadDynamicFieldsDefinitionsMethod = getDownloadDynamicFieldsDefinitionsMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.DynamicFieldDefinitions>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadDynamicFieldsDefinitions"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.Parameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.DynamicFieldDefinitions.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadDynamicFieldsDefinitionsMethod;
  }

  /**
   * Volatile holder for the single-message descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessageRequest,
      CollectorServiceOuterClass.DownloadMessageResult> getDownloadMessageMethod;

  /**
   * Lazily built unary descriptor for DownloadMessage. Its request and result types are distinct
   * from those of DownloadMessages, so the two descriptors are not interchangeable.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessageRequest,
      CollectorServiceOuterClass.DownloadMessageResult> getDownloadMessageMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessageRequest, CollectorServiceOuterClass.DownloadMessageResult> getDownloadMessageMethod;
    if ((getDownloadMessageMethod = CollectorServiceGrpc.getDownloadMessageMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadMessageMethod = CollectorServiceGrpc.getDownloadMessageMethod) == null) {
          CollectorServiceGrpc.getDownloadMessageMethod = getDownloadMessageMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.DownloadMessageRequest, CollectorServiceOuterClass.DownloadMessageResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadMessage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.DownloadMessageRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.DownloadMessageResult.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadMessageMethod;
  }

  /**
   * Volatile holder for the multi-message descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessagesRequest,
      CollectorServiceOuterClass.DownloadMessagesResult> getDownloadMessagesMethod;

  /**
   * Lazily built unary descriptor for DownloadMessages. Its result arrives as one response, so the
   * whole result is held in a single message.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessagesRequest,
      CollectorServiceOuterClass.DownloadMessagesResult> getDownloadMessagesMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessagesRequest, CollectorServiceOuterClass.DownloadMessagesResult> getDownloadMessagesMethod;
    if ((getDownloadMessagesMethod = CollectorServiceGrpc.getDownloadMessagesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadMessagesMethod = CollectorServiceGrpc.getDownloadMessagesMethod) == null) {
          CollectorServiceGrpc.getDownloadMessagesMethod = getDownloadMessagesMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.DownloadMessagesRequest, CollectorServiceOuterClass.DownloadMessagesResult>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadMessages"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.DownloadMessagesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.DownloadMessagesResult.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadMessagesMethod;
  }

  /**
   * Volatile holder for the products descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductsParameter,
      CollectorServiceOuterClass.ProductSearchResultList> getDownloadProductsMethod;

  /**
   * Lazily built unary descriptor for DownloadProducts, with DownloadProductsParameter in and
   * ProductSearchResultList out.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductsParameter,
      CollectorServiceOuterClass.ProductSearchResultList> getDownloadProductsMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductsParameter, CollectorServiceOuterClass.ProductSearchResultList> getDownloadProductsMethod;
    if ((getDownloadProductsMethod = CollectorServiceGrpc.getDownloadProductsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadProductsMethod = CollectorServiceGrpc.getDownloadProductsMethod) == null) {
          CollectorServiceGrpc.getDownloadProductsMethod = getDownloadProductsMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.DownloadProductsParameter, CollectorServiceOuterClass.ProductSearchResultList>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadProducts"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.DownloadProductsParameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.ProductSearchResultList.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadProductsMethod;
  }

  /**
   * Volatile holder for the product-groups descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductGroupsParameter,
      CollectorServiceOuterClass.ProductGroupSearchResultList> getDownloadProductGroupsMethod;

  /**
   * Lazily built unary descriptor for DownloadProductGroups, with DownloadProductGroupsParameter
   * in and ProductGroupSearchResultList out. It uses the same double-checked pattern as every
   * other getter.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductGroupsParameter,
      CollectorServiceOuterClass.ProductGroupSearchResultList> getDownloadProductGroupsMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductGroupsParameter, CollectorServiceOuterClass.ProductGroupSearchResultList> getDownloadProductGroupsMethod;
    if ((getDownloadProductGroupsMethod = CollectorServiceGrpc.getDownloadProductGroupsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadProductGroupsMethod = CollectorServiceGrpc.getDownloadProductGroupsMethod) == null) {
          CollectorServiceGrpc.getDownloadProductGroupsMethod = getDownloadProductGroupsMethod =
              io.grpc.MethodDescriptor.<CollectorServiceOuterClass.DownloadProductGroupsParameter, CollectorServiceOuterClass.ProductGroupSearchResultList>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName("Huxley.CollectorService", "DownloadProductGroups"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.DownloadProductGroupsParameter.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CollectorServiceOuterClass.ProductGroupSearchResultList.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDownloadProductGroupsMethod;
  }

}
