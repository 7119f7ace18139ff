/*
 * Declares the unary gRPC service Huxley.CollectorService, which has 57 calls, and supplies both
 * ends of it: lazily built method descriptors, a server base class, and async, blocking and future
 * client stubs. Each stub method and each server binding gets its descriptor from a static getter.
 * That getter builds the descriptor once under the class lock and caches it in a volatile field.
 * On the server, bindService pairs each descriptor with a MethodHandlers instance that holds an
 * integer ID, and invoke switches on that ID to reach the matching overridable method. The IDs,
 * the literals in bindService and the switch cases must stay in step.
 */
package Huxley;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

import Huxley.CollectorServiceOuterClass.*;
import com.google.common.util.concurrent.ListenableFuture;
import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

public final class CollectorServiceGrpc {
    /**
     * Service part of every full method name. generateFullMethodName joins it to a method name
     * with a slash, giving for example "Huxley.CollectorService/AcknowledgeMessage". Most getters
     * below write this text as a literal instead of reading the constant. Changing it here alone
     * would leave those descriptors under the old name, and the ServiceDescriptor builder rejects
     * methods whose service part differs from its own name.
     */
    public static final String SERVICE_NAME = "Huxley.CollectorService";

    /**
     * Dense IDs from 0 to 56, one per RPC, in the same order as the bindService registrations and
     * the getServiceDescriptor list. bindService passes the same numbers as bare literals, and
     * MethodHandlers.invoke switches on these constants. A new RPC therefore needs a fresh ID
     * here, the matching literal in bindService and a new case in invoke; otherwise its requests
     * reach the AssertionError default or the wrong handler.
     */
    private static final int METHODID_ACKNOWLEDGE_MESSAGE = 0;
    private static final int METHODID_DOWNLOAD_DEVIATIONS = 1;
    private static final int METHODID_DOWNLOAD_ALL_WASTE_TYPES = 2;
    private static final int METHODID_DOWNLOAD_ALL_BIN_SIZES = 3;
    private static final int METHODID_DOWNLOAD_ALL_BIN_TYPES = 4;
    private static final int METHODID_DOWNLOAD_VEHICLE_INFORMATION = 5;
    private static final int METHODID_DOWNLOAD_VEHICLE_SETTINGS = 6;
    private static final int METHODID_DOWNLOAD_AVAILABLE_ROUTES = 7;
    private static final int METHODID_DOWNLOAD_ROUTE = 8;
    private static final int METHODID_DOWNLOAD_DYNAMIC_FIELDS_DEFINITIONS = 9;
    private static final int METHODID_DOWNLOAD_MESSAGE = 10;
    private static final int METHODID_DOWNLOAD_MESSAGES = 11;
    private static final int METHODID_DOWNLOAD_PRODUCTS = 12;
    private static final int METHODID_DOWNLOAD_PRODUCT_GROUPS = 13;
    private static final int METHODID_DOWNLOAD_SERVICE = 14;
    private static final int METHODID_DOWNLOAD_POLLS = 15;
    private static final int METHODID_DOWNLOAD_SERVICE_TEMPLATES = 16;
    private static final int METHODID_DOWNLOAD_LABELS = 17;
    private static final int METHODID_DOWNLOAD_LABEL_IMAGES = 18;
    private static final int METHODID_DOWNLOAD_MAP_THEMES = 19;
    private static final int METHODID_DOWNLOAD_GPS_PRESENCE = 20;
    private static final int METHODID_DOWNLOAD_CONNECTED_ROUTES = 21;
    private static final int METHODID_DOWNLOAD_MISCELLANEOUS_STOPS = 22;
    private static final int METHODID_DOWNLOAD_REGISTRATION = 23;
    private static final int METHODID_DOWNLOAD_ROUTE_META_DATA = 24;
    /**
     * IDs from 25 upward are the calls that send changes or reports rather than plain downloads,
     * although DownloadVehiclesInRoute (36) and DownloadServices (52) break that grouping; the
     * order only has to agree with bindService and invoke.
     */
    private static final int METHODID_CONNECT_ROUTE = 25;
    private static final int METHODID_CREATE_SERVICE = 26;
    private static final int METHODID_DISCONNECT_ROUTE = 27;
    private static final int METHODID_ACCEPT_POLLS = 28;
    private static final int METHODID_REPORT_REGISTRATION = 29;
    private static final int METHODID_REPORT_REGISTRATIONS = 30;
    private static final int METHODID_REMOVE_DEVIATION = 31;
    private static final int METHODID_REPORT_TEST_WEIGHING = 32;
    private static final int METHODID_REPORT_UNLOAD = 33;
    private static final int METHODID_REPORT_POSITION_CHANGE = 34;
    private static final int METHODID_REPORT_VEHICLE_STATUS = 35;
    private static final int METHODID_DOWNLOAD_VEHICLES_IN_ROUTE = 36;
    private static final int METHODID_UNKNOWN_SEARCH = 37;
    private static final int METHODID_SAVE_VEHICLE_SETTINGS = 38;
    private static final int METHODID_SEND_MESSAGE = 39;
    private static final int METHODID_SILENT_READ_MESSAGE = 40;
    private static final int METHODID_SETUP_SECONDARY_DEVICE = 41;
    private static final int METHODID_CONNECT_SECONDARY_DEVICE = 42;
    private static final int METHODID_SUBMIT_VEHICLE_TRACE = 43;
    private static final int METHODID_START_ROUTE_OPTIMIZATION = 44;
    private static final int METHODID_GET_ROUTE_OPTIMIZATION_STATUS = 45;
    private static final int METHODID_AUTHENTICATE = 46;
    private static final int METHODID_AUTHENTICATE_WITH_REFRESH_TOKEN = 47;
    private static final int METHODID_CREATE_CONNECT_TOKEN_FOR_SECONDARY_DEVICE = 48;
    private static final int METHODID_GET_ROUTE_PATH = 49;
    private static final int METHODID_UPLOAD_LOGS = 50;
    private static final int METHODID_UPLOAD_DATABASE = 51;
    private static final int METHODID_DOWNLOAD_SERVICES = 52;
    private static final int METHODID_SERVICE_REQUESTS_VIEWED = 53;
    private static final int METHODID_SERVICE_REQUESTS_RESPONSE = 54;
    private static final int METHODID_COLLECTOR_SHOULD_ASK_FOR_PASSWORD = 55;
    /**
     * Highest ID. The number of RPCs is this value plus one, 57, and bindService and
     * getServiceDescriptor each make that many addMethod calls.
     */
    private static final int METHODID_GET_COLLECTOR_CONFIGS = 56;

    /**
     * Cached service-wide descriptor, null until getServiceDescriptor first runs. It is volatile
     * so that a thread which reads a non-null reference also sees the fully built object behind
     * it.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Per-RPC descriptor caches, each null until its static getter builds it. They are volatile
     * because the getters read them without the lock on the fast path, and a plain field could
     * expose a reference before the builder's writes are visible to another thread. Each getter
     * writes its field once, inside the lock, so readers see either null or the final descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.AcceptPollsParameter, CollectorServiceOuterClass.AcceptPollResponse> getAcceptPollsMethod;
    /**
     * Authenticate and AuthenticateWithRefreshToken take different requests but both return
     * AuthenticationResponse, so their response marshallers decode the same message type.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateWithRefreshTokenMethod;
    /**
     * Takes the shared Parameter message, like eleven other RPCs in this class. On the wire only
     * the method name in the full path tells the server which handler to run.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBool> getCollectorShouldAskForPasswordMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ConnectRouteParameter, CollectorServiceOuterClass.RouteResponse> getConnectRouteMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter, CollectorServiceOuterClass.ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters, CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod;
    /**
     * CreateService and DownloadService both answer with NullableService. Their requests differ:
     * CreteServiceParameter for the first and ServiceParameter for the second.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.CreteServiceParameter, CollectorServiceOuterClass.NullableService> getCreateServiceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DisconnectRouteParameter, CollectorServiceOuterClass.Response> getDisconnectRouteMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinSizes> getDownloadAllBinSizesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinTypes> getDownloadAllBinTypesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableRouteDescriptions> getDownloadAvailableRoutesMethod;
    /**
     * DownloadConnectedRoutes and DownloadRouteMetaData both reply with RouteConnections, built
     * from a Parameter and from a RouteMetaDataParameter respectively.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.RouteConnections> getDownloadConnectedRoutesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.GpsPresenceRadius> getDownloadGpsPresenceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.LabelImageList> getDownloadLabelImagesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.LabelParameter, CollectorServiceOuterClass.LabelList> getDownloadLabelsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.MapThemes> getDownloadMapThemesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessageRequest, CollectorServiceOuterClass.DownloadMessageResult> getDownloadMessageMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessagesRequest, CollectorServiceOuterClass.DownloadMessagesResult> getDownloadMessagesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.MiscellaneousStopParameter, CollectorServiceOuterClass.MiscellaneousStops> getDownloadMiscellaneousStopsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.PollsParameter, CollectorServiceOuterClass.NullablePolls> getDownloadPollsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductGroupsParameter, CollectorServiceOuterClass.ProductGroupSearchResultList> getDownloadProductGroupsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductsParameter, CollectorServiceOuterClass.ProductSearchResultList> getDownloadProductsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadRegistrationParameter, CollectorServiceOuterClass.NullableRegistration> getDownloadRegistrationMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteMetaDataParameter, CollectorServiceOuterClass.RouteConnections> getDownloadRouteMetaDataMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteParameters, CollectorServiceOuterClass.NullableRoute> getDownloadRouteMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceParameter, CollectorServiceOuterClass.NullableService> getDownloadServiceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.ServiceTemplates> getDownloadServiceTemplatesMethod;
    /**
     * DownloadServices, ServiceRequestsViewed and ServiceRequestsResponse all reply with Services.
     * Client code that receives that type cannot tell from the type alone which of the three calls
     * produced it.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServicesParameter, CollectorServiceOuterClass.Services> getDownloadServicesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleParameters, CollectorServiceOuterClass.NullableVehicle> getDownloadVehicleInformationMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleSettingsParameters, CollectorServiceOuterClass.NullableVehicleSettings> getDownloadVehicleSettingsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadVehicleParameter, CollectorServiceOuterClass.VehicleRouteSearchResult> getDownloadVehiclesInRouteMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.CollectorConfig> getGetCollectorConfigsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationStatusParameter, CollectorServiceOuterClass.RouteOptimizationStatusResult> getGetRouteOptimizationStatusMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.GetRoutePathParameters, CollectorServiceOuterClass.GetRoutePathResult> getGetRoutePathMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RemoveDeviationParameter, CollectorServiceOuterClass.RemoveDeviationResult> getRemoveDeviationMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ChangePositionParameter, CollectorServiceOuterClass.ChangePositionResult> getReportPositionChangeMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RegistrationParameter, CollectorServiceOuterClass.NullableInt64> getReportRegistrationMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RegistrationsParameter, CollectorServiceOuterClass.RegistrationResponseList> getReportRegistrationsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.TestWeighingParameter, CollectorServiceOuterClass.TestWeighingResult> getReportTestWeighingMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.UnloadParameter, CollectorServiceOuterClass.UnloadResult> getReportUnloadMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleStatusParameter, CollectorServiceOuterClass.VehicleStatusResult> getReportVehicleStatusMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SaveVehicleSettingsParameters, CollectorServiceOuterClass.SaveVehicleSettingsResult> getSaveVehicleSettingsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SendMessageParameters, CollectorServiceOuterClass.SendMessageResult> getSendMessageMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestResponseParameter, CollectorServiceOuterClass.Services> getServiceRequestsResponseMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestViewedParameter, CollectorServiceOuterClass.Services> getServiceRequestsViewedMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SetupSecondaryDeviceParameter, CollectorServiceOuterClass.SetupSecondaryDeviceResult> getSetupSecondaryDeviceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SilentReadMessageParameters, CollectorServiceOuterClass.SilentReadMessageResult> getSilentReadMessageMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationParameter, CollectorServiceOuterClass.RouteOptimizationResult> getStartRouteOptimizationMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.SubmitVehicleTraceRequest, CollectorServiceOuterClass.SubmitVehicleTraceResult> getSubmitVehicleTraceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.UnknownSearchRequest, CollectorServiceOuterClass.UnknownSearchResult> getUnknownSearchMethod;
    /**
     * UploadDatabase and UploadLogs return CollectorServiceOuterClass.Empty, so callers get back
     * only completion or a failure status.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadDatabaseParameters, CollectorServiceOuterClass.Empty> getUploadDatabaseMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadLogsParameters, CollectorServiceOuterClass.Empty> getUploadLogsMethod;

    /**
     * Private constructor: the class only groups static members and nested types, so no instance
     * is ever created.
     */
    private CollectorServiceGrpc() {}

    /**
     * Cache for the AcknowledgeMessage descriptor. It is declared beside its getter rather than in
     * the block above, but it is read and written the same way.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.AcknowledgeMessageParameters, CollectorServiceOuterClass.AcknowledgeMessageResult> getAcknowledgeMessageMethod;

    /**
     * Returns the AcknowledgeMessage descriptor (ID 0) and builds it on first use with
     * double-checked locking. The volatile field is read once into a local, and a non-null value
     * is returned without locking. Otherwise the thread takes the class-wide lock, reads again,
     * and builds only if the field is still null, so two racing first callers still produce one
     * object. Stubs, bindService and getServiceDescriptor all call this getter, so they all see
     * the identical descriptor.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.AcknowledgeMessageParameters, CollectorServiceOuterClass.AcknowledgeMessageResult> getAcknowledgeMessageMethod() {
        // This local has the same name as the static field, so the code writes
        // CollectorServiceGrpc.getAcknowledgeMessageMethod wherever it means the cache itself.
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.AcknowledgeMessageParameters, CollectorServiceOuterClass.AcknowledgeMessageResult> getAcknowledgeMessageMethod;
        // Fast path: a single volatile read. Once the descriptor exists, every call ends here
        // without taking the lock.
        if ((getAcknowledgeMessageMethod = CollectorServiceGrpc.getAcknowledgeMessageMethod) == null) {
            // Locks the class object, which is the same monitor used by every getter and by
            // getServiceDescriptor. Java monitors are reentrant, so getServiceDescriptor can call
            // getters while it already holds this lock.
            synchronized (CollectorServiceGrpc.class) {
                // Second check under the lock: another thread may have built the descriptor
                // between the first read and this one, and building again would hand out a second,
                // different object.
                if ((getAcknowledgeMessageMethod = CollectorServiceGrpc.getAcknowledgeMessageMethod) == null) {
                    // The chained assignment stores the new descriptor in the field and the local
                    // at once. The builder marks it UNARY (one request, one response), names it
                    // "Huxley.CollectorService/AcknowledgeMessage", enables local trace sampling,
                    // and derives both marshallers from the messages' default instances, which
                    // ProtoLiteUtils uses as parsing prototypes.
                    CollectorServiceGrpc.getAcknowledgeMessageMethod = getAcknowledgeMessageMethod = 
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.AcknowledgeMessageParameters, CollectorServiceOuterClass.AcknowledgeMessageResult>newBuilder()
                        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "AcknowledgeMessage"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                            CollectorServiceOuterClass.AcknowledgeMessageParameters.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                            CollectorServiceOuterClass.AcknowledgeMessageResult.getDefaultInstance()))
                        .build();
                }
            }
        }
        // Returns the local rather than the field, so the result is exactly what this thread read
        // or built and no further volatile read is needed.
        return getAcknowledgeMessageMethod;
    }

    /**
     * Cache for the DownloadDeviations descriptor, filled once by the getter below and never
     * reset.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DeviationParameter,
        CollectorServiceOuterClass.Deviations> getDownloadDeviationsMethod;

    /**
     * Descriptor for DownloadDeviations (ID 1): DeviationParameter in, Deviations out. It uses the
     * same lazily built, lock-guarded pattern as the AcknowledgeMessage getter above.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DeviationParameter,
        CollectorServiceOuterClass.Deviations> getDownloadDeviationsMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.DeviationParameter, CollectorServiceOuterClass.Deviations> getDownloadDeviationsMethod;
        // Unlocked read. After the first successful build this is the only work done per call.
        if ((getDownloadDeviationsMethod = CollectorServiceGrpc.getDownloadDeviationsMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getDownloadDeviationsMethod = CollectorServiceGrpc.getDownloadDeviationsMethod) == null) {
                    // Built with SERVICE_NAME, so the full name becomes
                    // "Huxley.CollectorService/DownloadDeviations". The response marshaller
                    // decodes reply bytes as Deviations, using that type's default instance as the
                    // prototype.
                    CollectorServiceGrpc.getDownloadDeviationsMethod = getDownloadDeviationsMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.DeviationParameter, CollectorServiceOuterClass.Deviations>newBuilder()
                        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DownloadDeviations"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                            CollectorServiceOuterClass.DeviationParameter.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                            CollectorServiceOuterClass.Deviations.getDefaultInstance()))
                        .build();
                }
            }
        }
        // Every call after the first returns this same descriptor object.
        return getDownloadDeviationsMethod;
    }

    /**
     * Cache for the DownloadAllWasteTypes descriptor.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
        CollectorServiceOuterClass.NullableWasteTypes> getDownloadAllWasteTypesMethod;

    /**
     * Descriptor for DownloadAllWasteTypes (ID 2): takes the shared Parameter message and returns
     * NullableWasteTypes.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
        CollectorServiceOuterClass.NullableWasteTypes> getDownloadAllWasteTypesMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableWasteTypes> getDownloadAllWasteTypesMethod;
        if ((getDownloadAllWasteTypesMethod = CollectorServiceGrpc.getDownloadAllWasteTypesMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getDownloadAllWasteTypesMethod = CollectorServiceGrpc.getDownloadAllWasteTypesMethod) == null) {
                    // The request marshaller is built from Parameter's default instance, the same
                    // prototype used by the other Parameter-taking RPCs. Only the full name
                    // "Huxley.CollectorService/DownloadAllWasteTypes" distinguishes this call on
                    // the wire.
                    CollectorServiceGrpc.getDownloadAllWasteTypesMethod = getDownloadAllWasteTypesMethod =
                        io.grpc.MethodDescriptor.<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableWasteTypes>newBuilder()
                        .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "DownloadAllWasteTypes"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                            CollectorServiceOuterClass.Parameter.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                            CollectorServiceOuterClass.NullableWasteTypes.getDefaultInstance()))
                        .build();
                }
            }
        }
        // The cached value is returned whether this call built it or found it already set.
        return getDownloadAllWasteTypesMethod;
    }


  /**
   * Descriptor for DownloadAllBinSizes (ID 3): Parameter to NullableBinSizes. Its cache field is
   * in the block at the top of the class. Unlike the three getters above, it spells the service
   * name as a literal, which must stay equal to SERVICE_NAME for getServiceDescriptor to accept
   * it.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableBinSizes> getDownloadAllBinSizesMethod() {
    // Holds this thread's view of the cache so that the field is read once on the fast path.
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinSizes> getDownloadAllBinSizesMethod;
    if ((getDownloadAllBinSizesMethod = CollectorServiceGrpc.getDownloadAllBinSizesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadAllBinSizesMethod = CollectorServiceGrpc.getDownloadAllBinSizesMethod) == null) {
          // The first caller to get inside the lock builds and publishes
          // "Huxley.CollectorService/DownloadAllBinSizes"; callers queued on the lock then find it
          // set on their recheck.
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
    // Returns the single shared DownloadAllBinSizes descriptor.
    return getDownloadAllBinSizesMethod;
  }

  /**
   * Descriptor for DownloadAllBinTypes (ID 4): Parameter in, NullableBinTypes out, cached after
   * the first call.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableBinTypes> getDownloadAllBinTypesMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinTypes> getDownloadAllBinTypesMethod;
    if ((getDownloadAllBinTypesMethod = CollectorServiceGrpc.getDownloadAllBinTypesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadAllBinTypesMethod = CollectorServiceGrpc.getDownloadAllBinTypesMethod) == null) {
          // Built once. Later callers, including bindService and every stub, reuse this object
          // instead of building another.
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
    // Returns the descriptor that was read or built above.
    return getDownloadAllBinTypesMethod;
  }

  /**
   * Descriptor for DownloadVehicleInformation (ID 5): VehicleParameters in, NullableVehicle out.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleParameters,
      CollectorServiceOuterClass.NullableVehicle> getDownloadVehicleInformationMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleParameters, CollectorServiceOuterClass.NullableVehicle> getDownloadVehicleInformationMethod;
    if ((getDownloadVehicleInformationMethod = CollectorServiceGrpc.getDownloadVehicleInformationMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadVehicleInformationMethod = CollectorServiceGrpc.getDownloadVehicleInformationMethod) == null) {
          // The type arguments given to newBuilder fix the descriptor's request and response
          // types, and they must match the field's declared generic types for this assignment to
          // compile.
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
   * Descriptor for DownloadVehicleSettings (ID 6): VehicleSettingsParameters in,
   * NullableVehicleSettings out. SaveVehicleSettings, ID 38, is a separate RPC with its own
   * descriptor and types.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleSettingsParameters,
      CollectorServiceOuterClass.NullableVehicleSettings> getDownloadVehicleSettingsMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.VehicleSettingsParameters, CollectorServiceOuterClass.NullableVehicleSettings> getDownloadVehicleSettingsMethod;
    if ((getDownloadVehicleSettingsMethod = CollectorServiceGrpc.getDownloadVehicleSettingsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadVehicleSettingsMethod = CollectorServiceGrpc.getDownloadVehicleSettingsMethod) == null) {
          // Full name "Huxley.CollectorService/DownloadVehicleSettings". The server matches
          // incoming calls on this exact string, including its case.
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
   * Descriptor for DownloadAvailableRoutes (ID 7): the shared Parameter in,
   * NullableRouteDescriptions out.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.NullableRouteDescriptions> getDownloadAvailableRoutesMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableRouteDescriptions> getDownloadAvailableRoutesMethod;
    if ((getDownloadAvailableRoutesMethod = CollectorServiceGrpc.getDownloadAvailableRoutesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadAvailableRoutesMethod = CollectorServiceGrpc.getDownloadAvailableRoutesMethod) == null) {
          // The response marshaller uses NullableRouteDescriptions' default instance as the
          // prototype for parsing replies.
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
   * Descriptor for DownloadRoute (ID 8): RouteParameters in, NullableRoute out. bindService
   * registers it with the literal 8, which equals METHODID_DOWNLOAD_ROUTE.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteParameters,
      CollectorServiceOuterClass.NullableRoute> getDownloadRouteMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.RouteParameters, CollectorServiceOuterClass.NullableRoute> getDownloadRouteMethod;
    if ((getDownloadRouteMethod = CollectorServiceGrpc.getDownloadRouteMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadRouteMethod = CollectorServiceGrpc.getDownloadRouteMethod) == null) {
          // setSampledToLocalTracing(true) flags calls on this method for local trace sampling.
          // Like the other settings, it is fixed once the descriptor is built.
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
   * Descriptor for DownloadDynamicFieldsDefinitions (ID 9): Parameter in, DynamicFieldDefinitions
   * out.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
      CollectorServiceOuterClass.DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod;
    if ((getDownloadDynamicFieldsDefinitionsMethod = CollectorServiceGrpc.getDownloadDynamicFieldsDefinitionsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadDynamicFieldsDefinitionsMethod = CollectorServiceGrpc.getDownloadDynamicFieldsDefinitionsMethod) == null) {
          // Built under the lock as a UNARY method named
          // "Huxley.CollectorService/DownloadDynamicFieldsDefinitions".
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
   * Descriptor for DownloadMessage (ID 10): DownloadMessageRequest in, DownloadMessageResult out.
   * The plural DownloadMessages (ID 11) is a separate RPC with its own request and result types.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessageRequest,
      CollectorServiceOuterClass.DownloadMessageResult> getDownloadMessageMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessageRequest, CollectorServiceOuterClass.DownloadMessageResult> getDownloadMessageMethod;
    if ((getDownloadMessageMethod = CollectorServiceGrpc.getDownloadMessageMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadMessageMethod = CollectorServiceGrpc.getDownloadMessageMethod) == null) {
          // Both marshallers are ProtoLiteUtils marshallers, which serialize and parse the lite
          // protobuf classes from CollectorServiceOuterClass.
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
   * Descriptor for DownloadMessages (ID 11): DownloadMessagesRequest in, DownloadMessagesResult
   * out.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessagesRequest,
      CollectorServiceOuterClass.DownloadMessagesResult> getDownloadMessagesMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadMessagesRequest, CollectorServiceOuterClass.DownloadMessagesResult> getDownloadMessagesMethod;
    if ((getDownloadMessagesMethod = CollectorServiceGrpc.getDownloadMessagesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadMessagesMethod = CollectorServiceGrpc.getDownloadMessagesMethod) == null) {
          // Written to the static cache only while the class lock is held, so at most one builder
          // runs for this field.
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
   * Descriptor for DownloadProducts (ID 12): DownloadProductsParameter in, ProductSearchResultList
   * out.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductsParameter,
      CollectorServiceOuterClass.ProductSearchResultList> getDownloadProductsMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductsParameter, CollectorServiceOuterClass.ProductSearchResultList> getDownloadProductsMethod;
    if ((getDownloadProductsMethod = CollectorServiceGrpc.getDownloadProductsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadProductsMethod = CollectorServiceGrpc.getDownloadProductsMethod) == null) {
          // Full name "Huxley.CollectorService/DownloadProducts". The reply is parsed using
          // ProductSearchResultList's default instance.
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
   * Descriptor for DownloadProductGroups (ID 13): DownloadProductGroupsParameter in,
   * ProductGroupSearchResultList out.
   */
  public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductGroupsParameter,
      CollectorServiceOuterClass.ProductGroupSearchResultList> getDownloadProductGroupsMethod() {
    io.grpc.MethodDescriptor<CollectorServiceOuterClass.DownloadProductGroupsParameter, CollectorServiceOuterClass.ProductGroupSearchResultList> getDownloadProductGroupsMethod;
    if ((getDownloadProductGroupsMethod = CollectorServiceGrpc.getDownloadProductGroupsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadProductGroupsMethod = CollectorServiceGrpc.getDownloadProductGroupsMethod) == null) {
          // Single construction point for this descriptor. Every later reader takes the fast path
          // above.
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

  /**
   * Descriptor for DownloadService (ID 14): ServiceParameter in, NullableService out. The fully
   * qualified Huxley.CollectorServiceOuterClass names refer to the same classes that the rest of
   * the file imports.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.ServiceParameter,
      Huxley.CollectorServiceOuterClass.NullableService> getDownloadServiceMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.ServiceParameter, Huxley.CollectorServiceOuterClass.NullableService> getDownloadServiceMethod;
    if ((getDownloadServiceMethod = CollectorServiceGrpc.getDownloadServiceMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadServiceMethod = CollectorServiceGrpc.getDownloadServiceMethod) == null) {
          // CreateService (ID 26) shares the NullableService response type, but this descriptor's
          // full name keeps the two calls apart.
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
    return getDownloadServiceMethod;
  }

  /**
   * Descriptor for DownloadPolls (ID 15): PollsParameter in, NullablePolls out. AcceptPolls (ID
   * 28) is a different RPC with its own parameter and response.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.PollsParameter,
      Huxley.CollectorServiceOuterClass.NullablePolls> getDownloadPollsMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.PollsParameter, Huxley.CollectorServiceOuterClass.NullablePolls> getDownloadPollsMethod;
    if ((getDownloadPollsMethod = CollectorServiceGrpc.getDownloadPollsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadPollsMethod = CollectorServiceGrpc.getDownloadPollsMethod) == null) {
          // Built once and published through the volatile field, so callers on other threads see
          // the complete descriptor.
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

  /**
   * Descriptor for DownloadServiceTemplates (ID 16): Parameter in, ServiceTemplates out.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.ServiceTemplates> getDownloadServiceTemplatesMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.ServiceTemplates> getDownloadServiceTemplatesMethod;
    if ((getDownloadServiceTemplatesMethod = CollectorServiceGrpc.getDownloadServiceTemplatesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadServiceTemplatesMethod = CollectorServiceGrpc.getDownloadServiceTemplatesMethod) == null) {
          // Full name "Huxley.CollectorService/DownloadServiceTemplates". The request prototype is
          // Parameter's default instance.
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

  /**
   * Descriptor for DownloadLabels (ID 17): LabelParameter in, LabelList out.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.LabelParameter,
      Huxley.CollectorServiceOuterClass.LabelList> getDownloadLabelsMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.LabelParameter, Huxley.CollectorServiceOuterClass.LabelList> getDownloadLabelsMethod;
    if ((getDownloadLabelsMethod = CollectorServiceGrpc.getDownloadLabelsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadLabelsMethod = CollectorServiceGrpc.getDownloadLabelsMethod) == null) {
          // The marshallers tie this method to LabelParameter and LabelList. A handler on the
          // server receives the request already decoded as LabelParameter.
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

  /**
   * Descriptor for DownloadLabelImages (ID 18): takes the shared Parameter rather than
   * LabelParameter and returns LabelImageList.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.LabelImageList> getDownloadLabelImagesMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.LabelImageList> getDownloadLabelImagesMethod;
    if ((getDownloadLabelImagesMethod = CollectorServiceGrpc.getDownloadLabelImagesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadLabelImagesMethod = CollectorServiceGrpc.getDownloadLabelImagesMethod) == null) {
          // Lazily built under the shared class lock, like every other descriptor here.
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

  /**
   * Descriptor for DownloadMapThemes (ID 19): Parameter in, MapThemes out.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.MapThemes> getDownloadMapThemesMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.MapThemes> getDownloadMapThemesMethod;
    if ((getDownloadMapThemesMethod = CollectorServiceGrpc.getDownloadMapThemesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadMapThemesMethod = CollectorServiceGrpc.getDownloadMapThemesMethod) == null) {
          // UNARY type: the server handler reads exactly one request message and the client
          // expects exactly one response.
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

  /**
   * Descriptor for DownloadGpsPresence (ID 20): Parameter in, GpsPresenceRadius out.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.GpsPresenceRadius> getDownloadGpsPresenceMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.GpsPresenceRadius> getDownloadGpsPresenceMethod;
    if ((getDownloadGpsPresenceMethod = CollectorServiceGrpc.getDownloadGpsPresenceMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadGpsPresenceMethod = CollectorServiceGrpc.getDownloadGpsPresenceMethod) == null) {
          // Full name "Huxley.CollectorService/DownloadGpsPresence". Replies decode as
          // GpsPresenceRadius.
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

  /**
   * Descriptor for DownloadConnectedRoutes (ID 21): Parameter in, RouteConnections out.
   * DownloadRouteMetaData (ID 24) returns the same type.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter,
      Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadConnectedRoutesMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.Parameter, Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadConnectedRoutesMethod;
    if ((getDownloadConnectedRoutesMethod = CollectorServiceGrpc.getDownloadConnectedRoutesMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadConnectedRoutesMethod = CollectorServiceGrpc.getDownloadConnectedRoutesMethod) == null) {
          // Built once. The first thread inside the lock creates it, and threads that raced in
          // behind it find it on their recheck.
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

  /**
   * Descriptor for DownloadMiscellaneousStops (ID 22): MiscellaneousStopParameter in,
   * MiscellaneousStops out.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.MiscellaneousStopParameter,
      Huxley.CollectorServiceOuterClass.MiscellaneousStops> getDownloadMiscellaneousStopsMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.MiscellaneousStopParameter, Huxley.CollectorServiceOuterClass.MiscellaneousStops> getDownloadMiscellaneousStopsMethod;
    if ((getDownloadMiscellaneousStopsMethod = CollectorServiceGrpc.getDownloadMiscellaneousStopsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadMiscellaneousStopsMethod = CollectorServiceGrpc.getDownloadMiscellaneousStopsMethod) == null) {
          // Marshallers come from MiscellaneousStopParameter and MiscellaneousStops default
          // instances.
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

  /**
   * Descriptor for DownloadRegistration (ID 23): DownloadRegistrationParameter in,
   * NullableRegistration out. ReportRegistration (ID 29) sends a RegistrationParameter instead.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.DownloadRegistrationParameter,
      Huxley.CollectorServiceOuterClass.NullableRegistration> getDownloadRegistrationMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.DownloadRegistrationParameter, Huxley.CollectorServiceOuterClass.NullableRegistration> getDownloadRegistrationMethod;
    if ((getDownloadRegistrationMethod = CollectorServiceGrpc.getDownloadRegistrationMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadRegistrationMethod = CollectorServiceGrpc.getDownloadRegistrationMethod) == null) {
          // Full name "Huxley.CollectorService/DownloadRegistration", cached after this single
          // build.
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

  /**
   * Descriptor for DownloadRouteMetaData (ID 24): RouteMetaDataParameter in, RouteConnections out.
   */
  public static io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.RouteMetaDataParameter,
      Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadRouteMetaDataMethod() {
    io.grpc.MethodDescriptor<Huxley.CollectorServiceOuterClass.RouteMetaDataParameter, Huxley.CollectorServiceOuterClass.RouteConnections> getDownloadRouteMetaDataMethod;
    if ((getDownloadRouteMetaDataMethod = CollectorServiceGrpc.getDownloadRouteMetaDataMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDownloadRouteMetaDataMethod = CollectorServiceGrpc.getDownloadRouteMetaDataMethod) == null) {
          // The response prototype is RouteConnections' default instance, shared with
          // DownloadConnectedRoutes.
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

  /**
   * Descriptor for ConnectRoute (ID 25): ConnectRouteParameter in, RouteResponse out. From here on
   * the getters use the imported MethodDescriptor and ProtoLiteUtils names; the resulting objects
   * are the same kind.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.ConnectRouteParameter,
      CollectorServiceOuterClass.RouteResponse> getConnectRouteMethod() {
    MethodDescriptor<CollectorServiceOuterClass.ConnectRouteParameter, CollectorServiceOuterClass.RouteResponse> getConnectRouteMethod;
    if ((getConnectRouteMethod = CollectorServiceGrpc.getConnectRouteMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getConnectRouteMethod = CollectorServiceGrpc.getConnectRouteMethod) == null) {
          // Full name "Huxley.CollectorService/ConnectRoute", built and cached under the class
          // lock.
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
    return getConnectRouteMethod;
  }

  /**
   * Descriptor for CreateService (ID 26): CreteServiceParameter in, NullableService out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.CreteServiceParameter,
      CollectorServiceOuterClass.NullableService> getCreateServiceMethod() {
    MethodDescriptor<CollectorServiceOuterClass.CreteServiceParameter, CollectorServiceOuterClass.NullableService> getCreateServiceMethod;
    if ((getCreateServiceMethod = CollectorServiceGrpc.getCreateServiceMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getCreateServiceMethod = CollectorServiceGrpc.getCreateServiceMethod) == null) {
          // The request marshaller parses CreteServiceParameter. invoke later casts the decoded
          // request to that same type, so the two must agree.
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

  /**
   * Descriptor for DisconnectRoute (ID 27): DisconnectRouteParameter in, the plain Response
   * message out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.DisconnectRouteParameter,
      CollectorServiceOuterClass.Response> getDisconnectRouteMethod() {
    MethodDescriptor<CollectorServiceOuterClass.DisconnectRouteParameter, CollectorServiceOuterClass.Response> getDisconnectRouteMethod;
    if ((getDisconnectRouteMethod = CollectorServiceGrpc.getDisconnectRouteMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getDisconnectRouteMethod = CollectorServiceGrpc.getDisconnectRouteMethod) == null) {
          // Full name "Huxley.CollectorService/DisconnectRoute". This getter is the only place
          // where its settings are defined.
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

  /**
   * Descriptor for AcceptPolls (ID 28): AcceptPollsParameter in, AcceptPollResponse out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.AcceptPollsParameter,
      CollectorServiceOuterClass.AcceptPollResponse> getAcceptPollsMethod() {
    MethodDescriptor<CollectorServiceOuterClass.AcceptPollsParameter, CollectorServiceOuterClass.AcceptPollResponse> getAcceptPollsMethod;
    if ((getAcceptPollsMethod = CollectorServiceGrpc.getAcceptPollsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getAcceptPollsMethod = CollectorServiceGrpc.getAcceptPollsMethod) == null) {
          // Built once. Changing the name string here would change the path that clients send and
          // the server registers.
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

  /**
   * Descriptor for ReportRegistration (ID 29): RegistrationParameter in, NullableInt64 out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.RegistrationParameter,
      CollectorServiceOuterClass.NullableInt64> getReportRegistrationMethod() {
    MethodDescriptor<CollectorServiceOuterClass.RegistrationParameter, CollectorServiceOuterClass.NullableInt64> getReportRegistrationMethod;
    if ((getReportRegistrationMethod = CollectorServiceGrpc.getReportRegistrationMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportRegistrationMethod = CollectorServiceGrpc.getReportRegistrationMethod) == null) {
          // The response marshaller decodes NullableInt64, a wrapper message rather than a Java
          // long.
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

  /**
   * Descriptor for ReportRegistrations (ID 30): RegistrationsParameter in,
   * RegistrationResponseList out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.RegistrationsParameter,
      CollectorServiceOuterClass.RegistrationResponseList> getReportRegistrationsMethod() {
    MethodDescriptor<CollectorServiceOuterClass.RegistrationsParameter, CollectorServiceOuterClass.RegistrationResponseList> getReportRegistrationsMethod;
    if ((getReportRegistrationsMethod = CollectorServiceGrpc.getReportRegistrationsMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportRegistrationsMethod = CollectorServiceGrpc.getReportRegistrationsMethod) == null) {
          // Full name "Huxley.CollectorService/ReportRegistrations", distinct from the singular
          // ReportRegistration.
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

  /**
   * Descriptor for RemoveDeviation (ID 31): RemoveDeviationParameter in, RemoveDeviationResult
   * out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.RemoveDeviationParameter,
      CollectorServiceOuterClass.RemoveDeviationResult> getRemoveDeviationMethod() {
    MethodDescriptor<CollectorServiceOuterClass.RemoveDeviationParameter, CollectorServiceOuterClass.RemoveDeviationResult> getRemoveDeviationMethod;
    if ((getRemoveDeviationMethod = CollectorServiceGrpc.getRemoveDeviationMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getRemoveDeviationMethod = CollectorServiceGrpc.getRemoveDeviationMethod) == null) {
          // Published through the volatile field once its builder chain has finished.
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

  /**
   * Descriptor for ReportTestWeighing (ID 32): TestWeighingParameter in, TestWeighingResult out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.TestWeighingParameter,
      CollectorServiceOuterClass.TestWeighingResult> getReportTestWeighingMethod() {
    MethodDescriptor<CollectorServiceOuterClass.TestWeighingParameter, CollectorServiceOuterClass.TestWeighingResult> getReportTestWeighingMethod;
    if ((getReportTestWeighingMethod = CollectorServiceGrpc.getReportTestWeighingMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportTestWeighingMethod = CollectorServiceGrpc.getReportTestWeighingMethod) == null) {
          // Full name "Huxley.CollectorService/ReportTestWeighing", with marshallers for the two
          // weighing messages.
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

  /**
   * Descriptor for ReportUnload (ID 33): UnloadParameter in, UnloadResult out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.UnloadParameter,
      CollectorServiceOuterClass.UnloadResult> getReportUnloadMethod() {
    MethodDescriptor<CollectorServiceOuterClass.UnloadParameter, CollectorServiceOuterClass.UnloadResult> getReportUnloadMethod;
    if ((getReportUnloadMethod = CollectorServiceGrpc.getReportUnloadMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportUnloadMethod = CollectorServiceGrpc.getReportUnloadMethod) == null) {
          // Built at most once, because the null recheck runs inside the lock.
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

  /**
   * Descriptor for ReportPositionChange (ID 34): ChangePositionParameter in, ChangePositionResult
   * out. The message names do not follow the RPC name's word order, so a search for them must use
   * these exact names.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.ChangePositionParameter,
      CollectorServiceOuterClass.ChangePositionResult> getReportPositionChangeMethod() {
    MethodDescriptor<CollectorServiceOuterClass.ChangePositionParameter, CollectorServiceOuterClass.ChangePositionResult> getReportPositionChangeMethod;
    if ((getReportPositionChangeMethod = CollectorServiceGrpc.getReportPositionChangeMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportPositionChangeMethod = CollectorServiceGrpc.getReportPositionChangeMethod) == null) {
          // Full name "Huxley.CollectorService/ReportPositionChange".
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

  /**
   * Descriptor for ReportVehicleStatus (ID 35): VehicleStatusParameter in, VehicleStatusResult
   * out.
   */
  public static MethodDescriptor<CollectorServiceOuterClass.VehicleStatusParameter,
      CollectorServiceOuterClass.VehicleStatusResult> getReportVehicleStatusMethod() {
    MethodDescriptor<CollectorServiceOuterClass.VehicleStatusParameter, CollectorServiceOuterClass.VehicleStatusResult> getReportVehicleStatusMethod;
    if ((getReportVehicleStatusMethod = CollectorServiceGrpc.getReportVehicleStatusMethod) == null) {
      synchronized (CollectorServiceGrpc.class) {
        if ((getReportVehicleStatusMethod = CollectorServiceGrpc.getReportVehicleStatusMethod) == null) {
          // Cached after construction. Every later stub call and server registration reuses it.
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

    /**
     * Descriptor for DownloadVehiclesInRoute (ID 36): DownloadVehicleParameter in,
     * VehicleRouteSearchResult out.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.DownloadVehicleParameter,
        CollectorServiceOuterClass.VehicleRouteSearchResult> getDownloadVehiclesInRouteMethod() {
        // Local copy of the cache, declared across two lines. It serves the same purpose as the
        // locals in the other getters.
        MethodDescriptor<CollectorServiceOuterClass.DownloadVehicleParameter,
                CollectorServiceOuterClass.VehicleRouteSearchResult> getDownloadVehiclesInRouteMethod;
        if ((getDownloadVehiclesInRouteMethod = CollectorServiceGrpc.getDownloadVehiclesInRouteMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getDownloadVehiclesInRouteMethod = CollectorServiceGrpc.getDownloadVehiclesInRouteMethod) == null) {
                    // Full name "Huxley.CollectorService/DownloadVehiclesInRoute". The type is
                    // written as MethodDescriptor.MethodType.UNARY through the import, which is
                    // the same constant as the fully qualified form.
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
        return getDownloadVehiclesInRouteMethod;
    }

    /**
     * Descriptor for UnknownSearch (ID 37): UnknownSearchRequest in, UnknownSearchResult out.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.UnknownSearchRequest,
        CollectorServiceOuterClass.UnknownSearchResult> getUnknownSearchMethod() {
        MethodDescriptor<CollectorServiceOuterClass.UnknownSearchRequest, CollectorServiceOuterClass.UnknownSearchResult> getUnknownSearchMethod;
        if ((getUnknownSearchMethod = CollectorServiceGrpc.getUnknownSearchMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getUnknownSearchMethod = CollectorServiceGrpc.getUnknownSearchMethod) == null) {
                    // Built once under the lock with marshallers for UnknownSearchRequest and
                    // UnknownSearchResult.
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

    /**
     * Descriptor for SaveVehicleSettings (ID 38): SaveVehicleSettingsParameters in,
     * SaveVehicleSettingsResult out.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SaveVehicleSettingsParameters,
        CollectorServiceOuterClass.SaveVehicleSettingsResult> getSaveVehicleSettingsMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SaveVehicleSettingsParameters,
                CollectorServiceOuterClass.SaveVehicleSettingsResult> getSaveVehicleSettingsMethod;
        if ((getSaveVehicleSettingsMethod = CollectorServiceGrpc.getSaveVehicleSettingsMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSaveVehicleSettingsMethod = CollectorServiceGrpc.getSaveVehicleSettingsMethod) == null) {
                    // Full name "Huxley.CollectorService/SaveVehicleSettings". Note the plural
                    // "Parameters" in the request type here, against the singular used by many
                    // other RPCs.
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

    /**
     * Descriptor for SendMessage (ID 39): SendMessageParameters in, SendMessageResult out.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SendMessageParameters,
        CollectorServiceOuterClass.SendMessageResult> getSendMessageMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SendMessageParameters, CollectorServiceOuterClass.SendMessageResult> getSendMessageMethod;
        if ((getSendMessageMethod = CollectorServiceGrpc.getSendMessageMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSendMessageMethod = CollectorServiceGrpc.getSendMessageMethod) == null) {
                    // Assigned to the field and the local in one statement, so the value returned
                    // below is the one just stored.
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

    /**
     * Descriptor for SilentReadMessage (ID 40): SilentReadMessageParameters in,
     * SilentReadMessageResult out.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SilentReadMessageParameters,
        CollectorServiceOuterClass.SilentReadMessageResult> getSilentReadMessageMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SilentReadMessageParameters,
                CollectorServiceOuterClass.SilentReadMessageResult> getSilentReadMessageMethod;
        if ((getSilentReadMessageMethod = CollectorServiceGrpc.getSilentReadMessageMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSilentReadMessageMethod = CollectorServiceGrpc.getSilentReadMessageMethod) == null) {
                    // Full name "Huxley.CollectorService/SilentReadMessage", built once and
                    // shared.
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

    /**
     * Descriptor for SetupSecondaryDevice (ID 41): SetupSecondaryDeviceParameter in,
     * SetupSecondaryDeviceResult out.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SetupSecondaryDeviceParameter,
        CollectorServiceOuterClass.SetupSecondaryDeviceResult> getSetupSecondaryDeviceMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SetupSecondaryDeviceParameter,
                CollectorServiceOuterClass.SetupSecondaryDeviceResult> getSetupSecondaryDeviceMethod;
        if ((getSetupSecondaryDeviceMethod = CollectorServiceGrpc.getSetupSecondaryDeviceMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSetupSecondaryDeviceMethod = CollectorServiceGrpc.getSetupSecondaryDeviceMethod) == null) {
                    // Lazily constructed. Nothing is built until a stub, bindService or
                    // getServiceDescriptor first asks for it.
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

    /**
     * Descriptor for ConnectSecondaryDevice (ID 42): ConnectSecondaryDeviceParameter in,
     * ConnectSecondaryDeviceResult out.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter,
        CollectorServiceOuterClass.ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod() {
        MethodDescriptor<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter,
                CollectorServiceOuterClass.ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod;
        if ((getConnectSecondaryDeviceMethod = CollectorServiceGrpc.getConnectSecondaryDeviceMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getConnectSecondaryDeviceMethod = CollectorServiceGrpc.getConnectSecondaryDeviceMethod) == null) {
                    // Full name "Huxley.CollectorService/ConnectSecondaryDevice".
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

    /**
     * Descriptor for SubmitVehicleTrace (ID 43): SubmitVehicleTraceRequest in,
     * SubmitVehicleTraceResult out.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.SubmitVehicleTraceRequest,
        CollectorServiceOuterClass.SubmitVehicleTraceResult> getSubmitVehicleTraceMethod() {
        MethodDescriptor<CollectorServiceOuterClass.SubmitVehicleTraceRequest,
                CollectorServiceOuterClass.SubmitVehicleTraceResult> getSubmitVehicleTraceMethod;
        if ((getSubmitVehicleTraceMethod = CollectorServiceGrpc.getSubmitVehicleTraceMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getSubmitVehicleTraceMethod = CollectorServiceGrpc.getSubmitVehicleTraceMethod) == null) {
                    // Even if the trace carries many points, the call is UNARY: the whole request
                    // travels as one message, with no streaming.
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

    /**
     * Descriptor for StartRouteOptimization (ID 44): RouteOptimizationParameter in,
     * RouteOptimizationResult out. Its status is read through a separate RPC,
     * GetRouteOptimizationStatus (ID 45).
     */
    public static MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationParameter,
        CollectorServiceOuterClass.RouteOptimizationResult> getStartRouteOptimizationMethod() {
        MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationParameter,
                CollectorServiceOuterClass.RouteOptimizationResult> getStartRouteOptimizationMethod;
        if ((getStartRouteOptimizationMethod = CollectorServiceGrpc.getStartRouteOptimizationMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getStartRouteOptimizationMethod = CollectorServiceGrpc.getStartRouteOptimizationMethod) == null) {
                    // Full name "Huxley.CollectorService/StartRouteOptimization", cached after
                    // this single build.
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

    /**
     * Descriptor for GetRouteOptimizationStatus (ID 45). The getter's name repeats "Get" because
     * the getter prefix is joined to an RPC name that already starts with Get.
     */
    public static MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationStatusParameter,
        CollectorServiceOuterClass.RouteOptimizationStatusResult> getGetRouteOptimizationStatusMethod() {
        MethodDescriptor<CollectorServiceOuterClass.RouteOptimizationStatusParameter,
                CollectorServiceOuterClass.RouteOptimizationStatusResult> getGetRouteOptimizationStatusMethod;
        if ((getGetRouteOptimizationStatusMethod = CollectorServiceGrpc.getGetRouteOptimizationStatusMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getGetRouteOptimizationStatusMethod = CollectorServiceGrpc.getGetRouteOptimizationStatusMethod) == null) {
                    // Marshallers for RouteOptimizationStatusParameter and
                    // RouteOptimizationStatusResult. Full name
                    // "Huxley.CollectorService/GetRouteOptimizationStatus".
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
        return getGetRouteOptimizationStatusMethod;
    }

    /**
     * Descriptor for Authenticate (ID 46): AuthenticateRequest in, AuthenticationResponse out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateRequest,
            CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateMethod;
        if ((getAuthenticateMethod = CollectorServiceGrpc.getAuthenticateMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getAuthenticateMethod = CollectorServiceGrpc.getAuthenticateMethod) == null) {
                    // Built once under the lock. The response marshaller is for
                    // AuthenticationResponse, the same type as AuthenticateWithRefreshToken's.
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
        return getAuthenticateMethod;
    }

    /**
     * Descriptor for AuthenticateWithRefreshToken (ID 47): AuthenticateWithRefreshTokenRequest in,
     * AuthenticationResponse out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest,
            CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateWithRefreshTokenMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateWithRefreshTokenMethod;
        if ((getAuthenticateWithRefreshTokenMethod = CollectorServiceGrpc.getAuthenticateWithRefreshTokenMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getAuthenticateWithRefreshTokenMethod = CollectorServiceGrpc.getAuthenticateWithRefreshTokenMethod) == null) {
                    // Full name "Huxley.CollectorService/AuthenticateWithRefreshToken". Only this
                    // name separates it from Authenticate on the server.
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
     * Descriptor for CreateConnectTokenForSecondaryDevice (ID 48):
     * CreateConnectTokenForSecondaryDeviceParameters in,
     * CreateConnectTokenForSecondaryDeviceResult out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters,
            CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters, CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod;
        if ((getCreateConnectTokenForSecondaryDeviceMethod = CollectorServiceGrpc.getCreateConnectTokenForSecondaryDeviceMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getCreateConnectTokenForSecondaryDeviceMethod = CollectorServiceGrpc.getCreateConnectTokenForSecondaryDeviceMethod) == null) {
                    // Published once through the volatile field, together with its two
                    // marshallers.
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
     * Descriptor for GetRoutePath (ID 49): GetRoutePathParameters in, GetRoutePathResult out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.GetRoutePathParameters,
            CollectorServiceOuterClass.GetRoutePathResult> getGetRoutePathMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.GetRoutePathParameters, CollectorServiceOuterClass.GetRoutePathResult> getGetRoutePathMethod;
        if ((getGetRoutePathMethod = CollectorServiceGrpc.getGetRoutePathMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getGetRoutePathMethod = CollectorServiceGrpc.getGetRoutePathMethod) == null) {
                    // Full name "Huxley.CollectorService/GetRoutePath", built on the first request
                    // for it.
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
     * Descriptor for UploadLogs (ID 50): UploadLogsParameters in, Empty out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadLogsParameters,
            CollectorServiceOuterClass.Empty> getUploadLogsMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadLogsParameters, CollectorServiceOuterClass.Empty> getUploadLogsMethod;
        if ((getUploadLogsMethod = CollectorServiceGrpc.getUploadLogsMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getUploadLogsMethod = CollectorServiceGrpc.getUploadLogsMethod) == null) {
                    // The response marshaller parses Empty, so a successful reply carries no
                    // fields.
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
     * Descriptor for UploadDatabase (ID 51): UploadDatabaseParameters in, Empty out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadDatabaseParameters,
            CollectorServiceOuterClass.Empty> getUploadDatabaseMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadDatabaseParameters, CollectorServiceOuterClass.Empty> getUploadDatabaseMethod;
        if ((getUploadDatabaseMethod = CollectorServiceGrpc.getUploadDatabaseMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getUploadDatabaseMethod = CollectorServiceGrpc.getUploadDatabaseMethod) == null) {
                    // UNARY like every method here, so the whole upload must fit in one request
                    // message.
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
     * Descriptor for DownloadServices (ID 52): ServicesParameter in, Services out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServicesParameter,
            CollectorServiceOuterClass.Services> getDownloadServicesMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServicesParameter, CollectorServiceOuterClass.Services> getDownloadServicesMethod;
        if ((getDownloadServicesMethod = CollectorServiceGrpc.getDownloadServicesMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getDownloadServicesMethod = CollectorServiceGrpc.getDownloadServicesMethod) == null) {
                    // Full name "Huxley.CollectorService/DownloadServices", distinct from the
                    // singular DownloadService (ID 14).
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
     * Descriptor for ServiceRequestsViewed (ID 53). Its request type is
     * ServiceRequestViewedParameter, singular "Request", even though the RPC name says "Requests".
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestViewedParameter,
            CollectorServiceOuterClass.Services> getServiceRequestsViewedMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestViewedParameter, CollectorServiceOuterClass.Services> getServiceRequestsViewedMethod;
        if ((getServiceRequestsViewedMethod = CollectorServiceGrpc.getServiceRequestsViewedMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getServiceRequestsViewedMethod = CollectorServiceGrpc.getServiceRequestsViewedMethod) == null) {
                    // Replies decode as Services, the same type returned by DownloadServices and
                    // ServiceRequestsResponse.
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
     * Descriptor for ServiceRequestsResponse (ID 54): ServiceRequestResponseParameter in, Services
     * out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestResponseParameter,
            CollectorServiceOuterClass.Services> getServiceRequestsResponseMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.ServiceRequestResponseParameter, CollectorServiceOuterClass.Services> getServiceRequestsResponseMethod;
        if ((getServiceRequestsResponseMethod = CollectorServiceGrpc.getServiceRequestsResponseMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getServiceRequestsResponseMethod = CollectorServiceGrpc.getServiceRequestsResponseMethod) == null) {
                    // Full name "Huxley.CollectorService/ServiceRequestsResponse", built once
                    // under the lock.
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
     * Descriptor for CollectorShouldAskForPassword (ID 55): Parameter in, NullableBool out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
            CollectorServiceOuterClass.NullableBool> getCollectorShouldAskForPasswordMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBool> getCollectorShouldAskForPasswordMethod;
        if ((getCollectorShouldAskForPasswordMethod = CollectorServiceGrpc.getCollectorShouldAskForPasswordMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getCollectorShouldAskForPasswordMethod = CollectorServiceGrpc.getCollectorShouldAskForPasswordMethod) == null) {
                    // The response is the NullableBool wrapper message, not a Java boolean.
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
     * Descriptor for GetCollectorConfigs (ID 56, the last ID): Parameter in, CollectorConfig out.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
            CollectorServiceOuterClass.CollectorConfig> getGetCollectorConfigsMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.CollectorConfig> getGetCollectorConfigsMethod;
        if ((getGetCollectorConfigsMethod = CollectorServiceGrpc.getGetCollectorConfigsMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getGetCollectorConfigsMethod = CollectorServiceGrpc.getGetCollectorConfigsMethod) == null) {
                    // Full name "Huxley.CollectorService/GetCollectorConfigs", cached for all
                    // later calls.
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
        // This is the last lazily built descriptor. getServiceDescriptor adds it last as well.
        return getGetCollectorConfigsMethod;
    }

    /**
     * Creates a new async stub for the service.
     */
    public static CollectorServiceStub newStub(io.grpc.Channel channel) {
        // Creates the stub through an anonymous StubFactory. AbstractStub.newStub passes the
        // channel and default CallOptions to the factory, so deadlines or credentials must be
        // added afterwards with the stub's with-methods, which return configured copies.
        return CollectorServiceStub.newStub(new io.grpc.stub.AbstractStub.StubFactory<CollectorServiceStub>() {
            @java.lang.Override
            public CollectorServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                // The constructor is private to the stub class, so this factory and the stub's
                // build method are the only ways to create one.
                return new CollectorServiceStub(channel, callOptions);
            }
        }, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary calls on the service.
     */
    public static CollectorServiceBlockingStub newBlockingStub(io.grpc.Channel channel) {
        // Same factory route as newStub, producing the blocking variant on the given channel with
        // default call options.
        return CollectorServiceBlockingStub.newStub(new io.grpc.stub.AbstractStub.StubFactory<CollectorServiceBlockingStub>() {
            @java.lang.Override
            public CollectorServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new CollectorServiceBlockingStub(channel, callOptions);
            }
        }, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service.
     */
    public static CollectorServiceFutureStub newFutureStub(io.grpc.Channel channel) {
        // Same factory route, producing the future variant. Every call made through it returns a
        // ListenableFuture.
        return CollectorServiceFutureStub.newStub(new io.grpc.stub.AbstractStub.StubFactory<CollectorServiceFutureStub>() {
            @java.lang.Override
            public CollectorServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                return new CollectorServiceFutureStub(channel, callOptions);
            }
        }, channel);
    }

    /**
     * Server-side base class. Every RPC method has a body that replies with an UNIMPLEMENTED
     * status, so a subclass overrides only the calls it serves. An instance is registered with a
     * server through bindService, which routes each incoming call via MethodHandlers to the method
     * with the same ID.
     */
    public static abstract class CollectorServiceImplBase implements BindableService {

        /**
         * The default ignores the request and closes the observer with UNIMPLEMENTED, naming
         * AcknowledgeMessage through its descriptor. An override must end the call on the
         * observer, either with onNext followed by onCompleted, or with onError.
         */
        public void acknowledgeMessage(AcknowledgeMessageParameters request, StreamObserver<AcknowledgeMessageResult> responseObserver) {
            asyncUnimplementedUnaryCall(getAcknowledgeMessageMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED reply for DownloadDeviations. invoke reaches this method with the
         * request already cast to DeviationParameter.
         */
        public void downloadDeviations(DeviationParameter request, StreamObserver<Deviations> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadDeviationsMethod(), responseObserver);
        }

        /**
         * Parameter-taking handler. By default it fails the call with UNIMPLEMENTED, whatever the
         * request contains.
         */
        public void downloadAllWasteTypes(Parameter request, StreamObserver<NullableWasteTypes> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadAllWasteTypesMethod(), responseObserver);
        }

        /**
         * An override receives the decoded Parameter and must answer with a NullableBinSizes on
         * the observer.
         */
        public void downloadAllBinSizes(Parameter request, StreamObserver<NullableBinSizes> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadAllBinSizesMethod(), responseObserver);
        }

        /**
         * Unimplemented by default. invoke calls it for ID 4 with a cast StreamObserver of
         * NullableBinTypes.
         */
        public void downloadAllBinTypes(Parameter request, StreamObserver<NullableBinTypes> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadAllBinTypesMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED reply. An override answers with one NullableVehicle for the given
         * VehicleParameters.
         */
        public void downloadVehicleInformation(VehicleParameters request, StreamObserver<NullableVehicle> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadVehicleInformationMethod(), responseObserver);
        }

        /**
         * Serves ID 6. The default reports UNIMPLEMENTED using the DownloadVehicleSettings
         * descriptor.
         */
        public void downloadVehicleSettings(VehicleSettingsParameters request, StreamObserver<NullableVehicleSettings> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadVehicleSettingsMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. An override gets the shared Parameter and replies with
         * NullableRouteDescriptions.
         */
        public void downloadAvailableRoutes(Parameter request, StreamObserver<NullableRouteDescriptions> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadAvailableRoutesMethod(), responseObserver);
        }

        /**
         * Handler for ID 8. The base version fails the call, so clients get UNIMPLEMENTED until a
         * subclass overrides it.
         */
        public void downloadRoute(RouteParameters request, StreamObserver<NullableRoute> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadRouteMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for DownloadDynamicFieldsDefinitions. The reply type is
         * DynamicFieldDefinitions.
         */
        public void downloadDynamicFieldsDefinitions(Parameter request, StreamObserver<DynamicFieldDefinitions> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadDynamicFieldsDefinitionsMethod(), responseObserver);
        }

        /**
         * Serves the singular DownloadMessage (ID 10). downloadMessages below is a separate
         * handler.
         */
        public void downloadMessage(DownloadMessageRequest request, StreamObserver<DownloadMessageResult> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadMessageMethod(), responseObserver);
        }

        /**
         * Handler for ID 11. It fails with UNIMPLEMENTED unless overridden.
         */
        public void downloadMessages(DownloadMessagesRequest request, StreamObserver<DownloadMessagesResult> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadMessagesMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. An override replies with a ProductSearchResultList.
         */
        public void downloadProducts(DownloadProductsParameter request, StreamObserver<ProductSearchResultList> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadProductsMethod(), responseObserver);
        }

        /**
         * Handler for ID 13. An override replies with a ProductGroupSearchResultList.
         */
        public void downloadProductGroups(DownloadProductGroupsParameter request, StreamObserver<ProductGroupSearchResultList> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadProductGroupsMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for DownloadService. An override replies with a NullableService,
         * the same type that createService sends.
         */
        public void downloadService(ServiceParameter request, StreamObserver<NullableService> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadServiceMethod(), responseObserver);
        }

        /**
         * Handler for ID 15. It receives a PollsParameter and replies with NullablePolls.
         */
        public void downloadPolls(PollsParameter request, StreamObserver<NullablePolls> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadPollsMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. It takes Parameter and replies with ServiceTemplates.
         */
        public void downloadServiceTemplates(Parameter request, StreamObserver<ServiceTemplates> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadServiceTemplatesMethod(), responseObserver);
        }

        /**
         * Handler for ID 17. It receives LabelParameter and replies with LabelList.
         */
        public void downloadLabels(LabelParameter request, StreamObserver<LabelList> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadLabelsMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. Unlike downloadLabels, this one takes the plain Parameter.
         */
        public void downloadLabelImages(Parameter request, StreamObserver<LabelImageList> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadLabelImagesMethod(), responseObserver);
        }

        /**
         * Handler for ID 19. An override replies with MapThemes.
         */
        public void downloadMapThemes(Parameter request, StreamObserver<MapThemes> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadMapThemesMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for DownloadGpsPresence. The reply type is GpsPresenceRadius.
         */
        public void downloadGpsPresence(Parameter request, StreamObserver<GpsPresenceRadius> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadGpsPresenceMethod(), responseObserver);
        }

        /**
         * Handler for ID 21. It replies with RouteConnections, as downloadRouteMetaData does.
         */
        public void downloadConnectedRoutes(Parameter request, StreamObserver<RouteConnections> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadConnectedRoutesMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. It receives a MiscellaneousStopParameter.
         */
        public void downloadMiscellaneousStops(MiscellaneousStopParameter request, StreamObserver<MiscellaneousStops> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadMiscellaneousStopsMethod(), responseObserver);
        }

        /**
         * Handler for ID 23. It replies with NullableRegistration.
         */
        public void downloadRegistration(DownloadRegistrationParameter request, StreamObserver<NullableRegistration> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadRegistrationMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for DownloadRouteMetaData, which takes a RouteMetaDataParameter.
         */
        public void downloadRouteMetaData(RouteMetaDataParameter request, StreamObserver<RouteConnections> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadRouteMetaDataMethod(), responseObserver);
        }

        /**
         * Handler for ID 25. It replies with RouteResponse once the call is overridden.
         */
        public void connectRoute(ConnectRouteParameter request, StreamObserver<RouteResponse> responseObserver) {
            asyncUnimplementedUnaryCall(getConnectRouteMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. It receives the CreteServiceParameter type exactly as invoke
         * casts it.
         */
        public void createService(CreteServiceParameter request, StreamObserver<NullableService> responseObserver) {
            asyncUnimplementedUnaryCall(getCreateServiceMethod(), responseObserver);
        }

        /**
         * Handler for ID 27. An override replies with the plain Response message.
         */
        public void disconnectRoute(DisconnectRouteParameter request, StreamObserver<Response> responseObserver) {
            asyncUnimplementedUnaryCall(getDisconnectRouteMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for AcceptPolls. The reply type is AcceptPollResponse.
         */
        public void acceptPolls(AcceptPollsParameter request, StreamObserver<AcceptPollResponse> responseObserver) {
            asyncUnimplementedUnaryCall(getAcceptPollsMethod(), responseObserver);
        }

        /**
         * Handler for ID 29. An override replies with NullableInt64.
         */
        public void reportRegistration(RegistrationParameter request, StreamObserver<NullableInt64> responseObserver) {
            asyncUnimplementedUnaryCall(getReportRegistrationMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. It receives a RegistrationsParameter and replies with a
         * RegistrationResponseList.
         */
        public void reportRegistrations(RegistrationsParameter request, StreamObserver<RegistrationResponseList> responseObserver) {
            asyncUnimplementedUnaryCall(getReportRegistrationsMethod(), responseObserver);
        }

        /**
         * Handler for ID 31. It replies with RemoveDeviationResult.
         */
        public void removeDeviation(RemoveDeviationParameter request, StreamObserver<RemoveDeviationResult> responseObserver) {
            asyncUnimplementedUnaryCall(getRemoveDeviationMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for ReportTestWeighing.
         */
        public void reportTestWeighing(TestWeighingParameter request, StreamObserver<TestWeighingResult> responseObserver) {
            asyncUnimplementedUnaryCall(getReportTestWeighingMethod(), responseObserver);
        }

        /**
         * Handler for ID 33. It receives an UnloadParameter and replies with an UnloadResult.
         */
        public void reportUnload(UnloadParameter request, StreamObserver<UnloadResult> responseObserver) {
            asyncUnimplementedUnaryCall(getReportUnloadMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. It receives a ChangePositionParameter.
         */
        public void reportPositionChange(ChangePositionParameter request, StreamObserver<ChangePositionResult> responseObserver) {
            asyncUnimplementedUnaryCall(getReportPositionChangeMethod(), responseObserver);
        }

        /**
         * Handler for ID 35. It replies with VehicleStatusResult.
         */
        public void reportVehicleStatus(VehicleStatusParameter request, StreamObserver<VehicleStatusResult> responseObserver) {
            asyncUnimplementedUnaryCall(getReportVehicleStatusMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for DownloadVehiclesInRoute. It receives a
         * DownloadVehicleParameter.
         */
        public void downloadVehiclesInRoute(DownloadVehicleParameter request, StreamObserver<VehicleRouteSearchResult> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadVehiclesInRouteMethod(), responseObserver);
        }

        /**
         * Handler for ID 37. It replies with UnknownSearchResult.
         */
        public void unknownSearch(UnknownSearchRequest request, StreamObserver<UnknownSearchResult> responseObserver) {
            asyncUnimplementedUnaryCall(getUnknownSearchMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for SaveVehicleSettings.
         */
        public void saveVehicleSettings(SaveVehicleSettingsParameters request, StreamObserver<SaveVehicleSettingsResult> responseObserver) {
            asyncUnimplementedUnaryCall(getSaveVehicleSettingsMethod(), responseObserver);
        }

        /**
         * Handler for ID 39. It receives SendMessageParameters and replies with SendMessageResult.
         */
        public void sendMessage(SendMessageParameters request, StreamObserver<SendMessageResult> responseObserver) {
            asyncUnimplementedUnaryCall(getSendMessageMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for SilentReadMessage, ID 40.
         */
        public void silentReadMessage(SilentReadMessageParameters request, StreamObserver<SilentReadMessageResult> responseObserver) {
            asyncUnimplementedUnaryCall(getSilentReadMessageMethod(), responseObserver);
        }

        /**
         * Handler for ID 41. It replies with SetupSecondaryDeviceResult.
         */
        public void setupSecondaryDevice(SetupSecondaryDeviceParameter request, StreamObserver<SetupSecondaryDeviceResult> responseObserver) {
            asyncUnimplementedUnaryCall(getSetupSecondaryDeviceMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for ConnectSecondaryDevice, ID 42.
         */
        public void connectSecondaryDevice(ConnectSecondaryDeviceParameter request, StreamObserver<ConnectSecondaryDeviceResult> responseObserver) {
            asyncUnimplementedUnaryCall(getConnectSecondaryDeviceMethod(), responseObserver);
        }

        /**
         * Handler for ID 43. It receives a SubmitVehicleTraceRequest.
         */
        public void submitVehicleTrace(SubmitVehicleTraceRequest request, StreamObserver<SubmitVehicleTraceResult> responseObserver) {
            asyncUnimplementedUnaryCall(getSubmitVehicleTraceMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for StartRouteOptimization, ID 44.
         */
        public void startRouteOptimization(RouteOptimizationParameter request, StreamObserver<RouteOptimizationResult> responseObserver) {
            asyncUnimplementedUnaryCall(getStartRouteOptimizationMethod(), responseObserver);
        }

        /**
         * Handler for ID 45. It replies with RouteOptimizationStatusResult.
         */
        public void getRouteOptimizationStatus(RouteOptimizationStatusParameter request, StreamObserver<RouteOptimizationStatusResult> responseObserver) {
            asyncUnimplementedUnaryCall(getGetRouteOptimizationStatusMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for Authenticate. An override replies with AuthenticationResponse.
         */
        public void authenticate(AuthenticateRequest request, StreamObserver<AuthenticationResponse> responseObserver) {
            asyncUnimplementedUnaryCall(getAuthenticateMethod(), responseObserver);
        }

        /**
         * Handler for ID 47. It replies with the same AuthenticationResponse type as authenticate.
         */
        public void authenticateWithRefreshToken(AuthenticateWithRefreshTokenRequest request, StreamObserver<AuthenticationResponse> responseObserver) {
            asyncUnimplementedUnaryCall(getAuthenticateWithRefreshTokenMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for CreateConnectTokenForSecondaryDevice, ID 48.
         */
        public void createConnectTokenForSecondaryDevice(CreateConnectTokenForSecondaryDeviceParameters request, StreamObserver<CreateConnectTokenForSecondaryDeviceResult> responseObserver) {
            asyncUnimplementedUnaryCall(getCreateConnectTokenForSecondaryDeviceMethod(), responseObserver);
        }

        /**
         * <pre>
         *         Get routepath for route.
         * </pre>
         */
        public void getRoutePath(GetRoutePathParameters request, StreamObserver<GetRoutePathResult> responseObserver) {
            // Handler for ID 49. The base version fails the call with UNIMPLEMENTED.
            asyncUnimplementedUnaryCall(getGetRoutePathMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED. An override that succeeds sends an Empty message and then
         * completes.
         */
        public void uploadLogs(UploadLogsParameters request, StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getUploadLogsMethod(), responseObserver);
        }

        /**
         * Handler for ID 51. It replies with Empty in the same way as uploadLogs.
         */
        public void uploadDatabase(UploadDatabaseParameters request, StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getUploadDatabaseMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for DownloadServices, ID 52. The reply type is Services.
         */
        public void downloadServices(ServicesParameter request, StreamObserver<Services> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadServicesMethod(), responseObserver);
        }

        /**
         * Handler for ID 53. It receives ServiceRequestViewedParameter and replies with Services.
         */
        public void serviceRequestsViewed(ServiceRequestViewedParameter request, StreamObserver<Services> responseObserver) {
            asyncUnimplementedUnaryCall(getServiceRequestsViewedMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for ServiceRequestsResponse, ID 54.
         */
        public void serviceRequestsResponse(ServiceRequestResponseParameter request, StreamObserver<Services> responseObserver) {
            asyncUnimplementedUnaryCall(getServiceRequestsResponseMethod(), responseObserver);
        }

        /**
         * Handler for ID 55. It takes Parameter and replies with NullableBool.
         */
        public void collectorShouldAskForPassword(Parameter request, StreamObserver<NullableBool> responseObserver) {
            asyncUnimplementedUnaryCall(getCollectorShouldAskForPasswordMethod(), responseObserver);
        }

        /**
         * Default UNIMPLEMENTED for GetCollectorConfigs, the last ID, 56.
         */
        public void getCollectorConfigs(Parameter request, StreamObserver<CollectorConfig> responseObserver) {
            asyncUnimplementedUnaryCall(getGetCollectorConfigsMethod(), responseObserver);
        }

        /**
         * Final, so subclasses cannot change the registrations. The server builder checks each
         * added method against the descriptor and, when it builds, fails if any descriptor method
         * has no handler. This list and getServiceDescriptor's list must therefore cover the same
         * 57 RPCs.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            // Each addMethod wraps a new MethodHandlers that carries this instance and a literal
            // ID. The literal equals the METHODID constant for the descriptor in the same entry;
            // for example, getDownloadRouteMethod is paired with 8, which is
            // METHODID_DOWNLOAD_ROUTE. asyncUnaryCall adapts the handler so that gRPC reads the
            // one request before invoking it.
            return ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getAcknowledgeMessageMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 0)))
                    .addMethod(
                            getDownloadDeviationsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 1)))
                    .addMethod(
                            getDownloadAllWasteTypesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 2)))
                    .addMethod(
                            getDownloadAllBinSizesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 3)))
                    .addMethod(
                            getDownloadAllBinTypesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 4)))
                    .addMethod(
                            getDownloadVehicleInformationMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 5)))
                    .addMethod(
                            getDownloadVehicleSettingsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 6)))
                    .addMethod(
                            getDownloadAvailableRoutesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 7)))
                    .addMethod(
                            getDownloadRouteMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 8)))
                    .addMethod(
                            getDownloadDynamicFieldsDefinitionsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 9)))
                    .addMethod(
                            getDownloadMessageMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 10)))
                    .addMethod(
                            getDownloadMessagesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 11)))
                    .addMethod(
                            getDownloadProductsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 12)))
                    .addMethod(
                            getDownloadProductGroupsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 13)))
                    .addMethod(
                            getDownloadServiceMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 14)))
                    .addMethod(
                            getDownloadPollsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 15)))
                    .addMethod(
                            getDownloadServiceTemplatesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 16)))
                    .addMethod(
                            getDownloadLabelsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 17)))
                    .addMethod(
                            getDownloadLabelImagesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 18)))
                    .addMethod(
                            getDownloadMapThemesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 19)))
                    .addMethod(
                            getDownloadGpsPresenceMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 20)))
                    .addMethod(
                            getDownloadConnectedRoutesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 21)))
                    .addMethod(
                            getDownloadMiscellaneousStopsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 22)))
                    .addMethod(
                            getDownloadRegistrationMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 23)))
                    .addMethod(
                            getDownloadRouteMetaDataMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 24)))
                    .addMethod(
                            getConnectRouteMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 25)))
                    .addMethod(
                            getCreateServiceMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 26)))
                    .addMethod(
                            getDisconnectRouteMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 27)))
                    .addMethod(
                            getAcceptPollsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 28)))
                    .addMethod(
                            getReportRegistrationMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 29)))
                    .addMethod(
                            getReportRegistrationsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 30)))
                    .addMethod(
                            getRemoveDeviationMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 31)))
                    .addMethod(
                            getReportTestWeighingMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 32)))
                    .addMethod(
                            getReportUnloadMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 33)))
                    .addMethod(
                            getReportPositionChangeMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 34)))
                    .addMethod(
                            getReportVehicleStatusMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 35)))
                    .addMethod(
                            getDownloadVehiclesInRouteMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 36)))
                    .addMethod(
                            getUnknownSearchMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 37)))
                    .addMethod(
                            getSaveVehicleSettingsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 38)))
                    .addMethod(
                            getSendMessageMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 39)))
                    .addMethod(
                            getSilentReadMessageMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 40)))
                    .addMethod(
                            getSetupSecondaryDeviceMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 41)))
                    .addMethod(
                            getConnectSecondaryDeviceMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 42)))
                    .addMethod(
                            getSubmitVehicleTraceMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 43)))
                    .addMethod(
                            getStartRouteOptimizationMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 44)))
                    .addMethod(
                            getGetRouteOptimizationStatusMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 45)))
                    .addMethod(
                            getAuthenticateMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 46)))
                    .addMethod(
                            getAuthenticateWithRefreshTokenMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 47)))
                    .addMethod(
                            getCreateConnectTokenForSecondaryDeviceMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 48)))
                    .addMethod(
                            getGetRoutePathMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 49)))
                    .addMethod(
                            getUploadLogsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 50)))
                    .addMethod(
                            getUploadDatabaseMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 51)))
                    .addMethod(
                            getDownloadServicesMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 52)))
                    .addMethod(
                            getServiceRequestsViewedMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 53)))
                    .addMethod(
                            getServiceRequestsResponseMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 54)))
                    .addMethod(
                            getCollectorShouldAskForPasswordMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 55)))
                    .addMethod(
                            getGetCollectorConfigsMethod(),
                            asyncUnaryCall(
                                    new MethodHandlers<>(
                                            this, 56)))
                    .build();
        }
    }

    /**
     * Callback-style client stub. Each method starts a call and returns at once, and the outcome
     * arrives later on the supplied StreamObserver.
     */
    public static final class CollectorServiceStub extends AbstractAsyncStub<CollectorServiceStub> {
        /**
         * Private constructor. Instances come only from newStub's factory or from build.
         */
        private CollectorServiceStub(Channel channel, CallOptions options) {
            super(channel, options);
        }

        /**
         * Called by AbstractStub's with-methods to produce a copy that has new CallOptions. The
         * original stub is left unchanged.
         */
        @Override
        protected CollectorServiceStub build(Channel channel, CallOptions options) {
            return new CollectorServiceStub(channel, options);
        }

        /**
         * Starts a fresh ClientCall for AcknowledgeMessage with the stub's current options.
         * ClientCalls.asyncUnaryCall sends the request and half-closes, and the observer later
         * gets onNext and onCompleted, or onError.
         */
        public void acknowledgeMessage(CollectorServiceOuterClass.AcknowledgeMessageParameters request,
                                       StreamObserver<CollectorServiceOuterClass.AcknowledgeMessageResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAcknowledgeMessageMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadDeviations. Each invocation creates a separate call, so one stub can run
         * many calls at once.
         */
        public void downloadDeviations(CollectorServiceOuterClass.DeviationParameter request,
                                       StreamObserver<CollectorServiceOuterClass.Deviations> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadDeviationsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadAllWasteTypes. Observer callbacks run on gRPC's callback executor, not on
         * the caller's thread.
         */
        public void downloadAllWasteTypes(CollectorServiceOuterClass.Parameter request,
                                          StreamObserver<CollectorServiceOuterClass.NullableWasteTypes> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadAllWasteTypesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadAllBinSizes with the stub's deadline and other options applied.
         */
        public void downloadAllBinSizes(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.NullableBinSizes> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadAllBinSizesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadAllBinTypes. A failure reaches onError as a status exception.
         */
        public void downloadAllBinTypes(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.NullableBinTypes> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadAllBinTypesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadVehicleInformation. The NullableVehicle reply is delivered through onNext.
         */
        public void downloadVehicleInformation(CollectorServiceOuterClass.VehicleParameters request,
                                               StreamObserver<CollectorServiceOuterClass.NullableVehicle> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadVehicleInformationMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadVehicleSettings. It uses the same descriptor as the blocking and future
         * variants.
         */
        public void downloadVehicleSettings(CollectorServiceOuterClass.VehicleSettingsParameters request,
                                            StreamObserver<CollectorServiceOuterClass.NullableVehicleSettings> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadVehicleSettingsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadAvailableRoutes with the shared Parameter request.
         */
        public void downloadAvailableRoutes(CollectorServiceOuterClass.Parameter request,
                                            StreamObserver<CollectorServiceOuterClass.NullableRouteDescriptions> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadAvailableRoutesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadRoute. The request is serialized with the RouteParameters marshaller.
         */
        public void downloadRoute(CollectorServiceOuterClass.RouteParameters request,
                                  StreamObserver<CollectorServiceOuterClass.NullableRoute> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadRouteMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadDynamicFieldsDefinitions.
         */
        public void downloadDynamicFieldsDefinitions(CollectorServiceOuterClass.Parameter request,
                                                     StreamObserver<CollectorServiceOuterClass.DynamicFieldDefinitions> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadDynamicFieldsDefinitionsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadMessage, the single-message form.
         */
        public void downloadMessage(CollectorServiceOuterClass.DownloadMessageRequest request,
                                    StreamObserver<CollectorServiceOuterClass.DownloadMessageResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadMessageMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadMessages, the plural form with its own request type.
         */
        public void downloadMessages(CollectorServiceOuterClass.DownloadMessagesRequest request,
                                     StreamObserver<CollectorServiceOuterClass.DownloadMessagesResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadMessagesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadProducts. The observer receives a ProductSearchResultList.
         */
        public void downloadProducts(CollectorServiceOuterClass.DownloadProductsParameter request,
                                     StreamObserver<CollectorServiceOuterClass.ProductSearchResultList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadProductsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadProductGroups.
         */
        public void downloadProductGroups(CollectorServiceOuterClass.DownloadProductGroupsParameter request,
                                          StreamObserver<CollectorServiceOuterClass.ProductGroupSearchResultList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadProductGroupsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadService. The reply is a NullableService.
         */
        public void downloadService(CollectorServiceOuterClass.ServiceParameter request,
                                    StreamObserver<CollectorServiceOuterClass.NullableService> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadServiceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadPolls.
         */
        public void downloadPolls(CollectorServiceOuterClass.PollsParameter request,
                                  StreamObserver<CollectorServiceOuterClass.NullablePolls> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadPollsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadServiceTemplates with the Parameter request.
         */
        public void downloadServiceTemplates(CollectorServiceOuterClass.Parameter request,
                                             StreamObserver<CollectorServiceOuterClass.ServiceTemplates> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadServiceTemplatesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadLabels with a LabelParameter.
         */
        public void downloadLabels(CollectorServiceOuterClass.LabelParameter request,
                                   StreamObserver<CollectorServiceOuterClass.LabelList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadLabelsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadLabelImages with the plain Parameter.
         */
        public void downloadLabelImages(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.LabelImageList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadLabelImagesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadMapThemes.
         */
        public void downloadMapThemes(CollectorServiceOuterClass.Parameter request,
                                      StreamObserver<CollectorServiceOuterClass.MapThemes> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadMapThemesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadGpsPresence. The reply is a GpsPresenceRadius.
         */
        public void downloadGpsPresence(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.GpsPresenceRadius> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadGpsPresenceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadConnectedRoutes. The reply is RouteConnections.
         */
        public void downloadConnectedRoutes(CollectorServiceOuterClass.Parameter request,
                                            StreamObserver<CollectorServiceOuterClass.RouteConnections> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadConnectedRoutesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadMiscellaneousStops.
         */
        public void downloadMiscellaneousStops(CollectorServiceOuterClass.MiscellaneousStopParameter request,
                                               StreamObserver<CollectorServiceOuterClass.MiscellaneousStops> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadMiscellaneousStopsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadRegistration.
         */
        public void downloadRegistration(CollectorServiceOuterClass.DownloadRegistrationParameter request,
                                         StreamObserver<CollectorServiceOuterClass.NullableRegistration> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadRegistrationMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadRouteMetaData. The reply is RouteConnections.
         */
        public void downloadRouteMetaData(CollectorServiceOuterClass.RouteMetaDataParameter request,
                                          StreamObserver<CollectorServiceOuterClass.RouteConnections> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadRouteMetaDataMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ConnectRoute. The observer gets a RouteResponse.
         */
        public void connectRoute(CollectorServiceOuterClass.ConnectRouteParameter request,
                                 StreamObserver<CollectorServiceOuterClass.RouteResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getConnectRouteMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async CreateService. The request is sent as a CreteServiceParameter.
         */
        public void createService(CollectorServiceOuterClass.CreteServiceParameter request,
                                  StreamObserver<CollectorServiceOuterClass.NullableService> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getCreateServiceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DisconnectRoute. The observer gets a Response.
         */
        public void disconnectRoute(CollectorServiceOuterClass.DisconnectRouteParameter request,
                                    StreamObserver<CollectorServiceOuterClass.Response> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDisconnectRouteMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async AcceptPolls.
         */
        public void acceptPolls(CollectorServiceOuterClass.AcceptPollsParameter request,
                                StreamObserver<CollectorServiceOuterClass.AcceptPollResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAcceptPollsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ReportRegistration. The reply is a NullableInt64.
         */
        public void reportRegistration(CollectorServiceOuterClass.RegistrationParameter request,
                                       StreamObserver<CollectorServiceOuterClass.NullableInt64> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportRegistrationMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ReportRegistrations, which sends many registrations in one request message.
         */
        public void reportRegistrations(CollectorServiceOuterClass.RegistrationsParameter request,
                                        StreamObserver<CollectorServiceOuterClass.RegistrationResponseList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportRegistrationsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async RemoveDeviation.
         */
        public void removeDeviation(CollectorServiceOuterClass.RemoveDeviationParameter request,
                                    StreamObserver<CollectorServiceOuterClass.RemoveDeviationResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getRemoveDeviationMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ReportTestWeighing.
         */
        public void reportTestWeighing(CollectorServiceOuterClass.TestWeighingParameter request,
                                       StreamObserver<CollectorServiceOuterClass.TestWeighingResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportTestWeighingMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ReportUnload.
         */
        public void reportUnload(CollectorServiceOuterClass.UnloadParameter request,
                                 StreamObserver<CollectorServiceOuterClass.UnloadResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportUnloadMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ReportPositionChange with a ChangePositionParameter.
         */
        public void reportPositionChange(CollectorServiceOuterClass.ChangePositionParameter request,
                                         StreamObserver<CollectorServiceOuterClass.ChangePositionResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportPositionChangeMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ReportVehicleStatus.
         */
        public void reportVehicleStatus(CollectorServiceOuterClass.VehicleStatusParameter request,
                                        StreamObserver<CollectorServiceOuterClass.VehicleStatusResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportVehicleStatusMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadVehiclesInRoute.
         */
        public void downloadVehiclesInRoute(CollectorServiceOuterClass.DownloadVehicleParameter request,
                                            StreamObserver<CollectorServiceOuterClass.VehicleRouteSearchResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadVehiclesInRouteMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async UnknownSearch.
         */
        public void unknownSearch(CollectorServiceOuterClass.UnknownSearchRequest request,
                                  StreamObserver<CollectorServiceOuterClass.UnknownSearchResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getUnknownSearchMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async SaveVehicleSettings.
         */
        public void saveVehicleSettings(CollectorServiceOuterClass.SaveVehicleSettingsParameters request,
                                        StreamObserver<CollectorServiceOuterClass.SaveVehicleSettingsResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSaveVehicleSettingsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async SendMessage.
         */
        public void sendMessage(CollectorServiceOuterClass.SendMessageParameters request,
                                StreamObserver<CollectorServiceOuterClass.SendMessageResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSendMessageMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async SilentReadMessage.
         */
        public void silentReadMessage(CollectorServiceOuterClass.SilentReadMessageParameters request,
                                      StreamObserver<CollectorServiceOuterClass.SilentReadMessageResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSilentReadMessageMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async SetupSecondaryDevice.
         */
        public void setupSecondaryDevice(CollectorServiceOuterClass.SetupSecondaryDeviceParameter request,
                                         StreamObserver<CollectorServiceOuterClass.SetupSecondaryDeviceResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSetupSecondaryDeviceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ConnectSecondaryDevice.
         */
        public void connectSecondaryDevice(CollectorServiceOuterClass.ConnectSecondaryDeviceParameter request,
                                           StreamObserver<CollectorServiceOuterClass.ConnectSecondaryDeviceResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getConnectSecondaryDeviceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async SubmitVehicleTrace. The whole trace is sent as one request.
         */
        public void submitVehicleTrace(CollectorServiceOuterClass.SubmitVehicleTraceRequest request,
                                       StreamObserver<CollectorServiceOuterClass.SubmitVehicleTraceResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSubmitVehicleTraceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async StartRouteOptimization. Status is queried separately with
         * getRouteOptimizationStatus.
         */
        public void startRouteOptimization(CollectorServiceOuterClass.RouteOptimizationParameter request,
                                           StreamObserver<CollectorServiceOuterClass.RouteOptimizationResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getStartRouteOptimizationMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async GetRouteOptimizationStatus.
         */
        public void getRouteOptimizationStatus(CollectorServiceOuterClass.RouteOptimizationStatusParameter request,
                                               StreamObserver<CollectorServiceOuterClass.RouteOptimizationStatusResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetRouteOptimizationStatusMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async Authenticate. The observer gets an AuthenticationResponse.
         */
        public void authenticate(CollectorServiceOuterClass.AuthenticateRequest request,
                                 StreamObserver<CollectorServiceOuterClass.AuthenticationResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAuthenticateMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async AuthenticateWithRefreshToken, which replies with the same type as authenticate.
         */
        public void authenticateWithRefreshToken(CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest request,
                                                 StreamObserver<CollectorServiceOuterClass.AuthenticationResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAuthenticateWithRefreshTokenMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async CreateConnectTokenForSecondaryDevice.
         */
        public void createConnectTokenForSecondaryDevice(CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters request,
                                                         StreamObserver<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getCreateConnectTokenForSecondaryDeviceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async GetRoutePath.
         */
        public void getRoutePath(CollectorServiceOuterClass.GetRoutePathParameters request,
                                 StreamObserver<CollectorServiceOuterClass.GetRoutePathResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetRoutePathMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async UploadLogs. onNext delivers an Empty on success.
         */
        public void uploadLogs(CollectorServiceOuterClass.UploadLogsParameters request,
                               StreamObserver<CollectorServiceOuterClass.Empty> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getUploadLogsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async UploadDatabase, which also replies with Empty.
         */
        public void uploadDatabase(CollectorServiceOuterClass.UploadDatabaseParameters request,
                                   StreamObserver<CollectorServiceOuterClass.Empty> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getUploadDatabaseMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async DownloadServices. The reply is Services.
         */
        public void downloadServices(CollectorServiceOuterClass.ServicesParameter request,
                                     StreamObserver<CollectorServiceOuterClass.Services> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadServicesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ServiceRequestsViewed. The reply is Services.
         */
        public void serviceRequestsViewed(CollectorServiceOuterClass.ServiceRequestViewedParameter request,
                                          StreamObserver<CollectorServiceOuterClass.Services> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getServiceRequestsViewedMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async ServiceRequestsResponse. The reply is Services.
         */
        public void serviceRequestsResponse(CollectorServiceOuterClass.ServiceRequestResponseParameter request,
                                            StreamObserver<CollectorServiceOuterClass.Services> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getServiceRequestsResponseMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async CollectorShouldAskForPassword. The reply is NullableBool.
         */
        public void collectorShouldAskForPassword(CollectorServiceOuterClass.Parameter request,
                                                  StreamObserver<CollectorServiceOuterClass.NullableBool> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getCollectorShouldAskForPasswordMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Async GetCollectorConfigs, the last RPC. The reply is a CollectorConfig.
         */
        public void getCollectorConfigs(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.CollectorConfig> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetCollectorConfigsMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Blocking client stub: each method waits for the single response or throws
     * StatusRuntimeException.
     */
    public static final class CollectorServiceBlockingStub extends AbstractBlockingStub<CollectorServiceBlockingStub> {
        /**
         * Private constructor. Blocking stubs come only from newBlockingStub or from build.
         */
        private CollectorServiceBlockingStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Used by the with-methods to return a copy with changed CallOptions, such as a new
         * deadline.
         */
        @Override
        protected CollectorServiceBlockingStub build(Channel channel, CallOptions callOptions) {
            return new CollectorServiceBlockingStub(channel, callOptions);
        }

        /**
         * Waits on the calling thread for the AcknowledgeMessageResult. A deadline in the stub's
         * CallOptions bounds how long it waits.
         */
        public AcknowledgeMessageResult acknowledgeMessage(AcknowledgeMessageParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAcknowledgeMessageMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadDeviations. It returns the decoded Deviations message.
         */
        public Deviations downloadDeviations(DeviationParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadDeviationsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadAllWasteTypes with the shared Parameter request.
         */
        public NullableWasteTypes downloadAllWasteTypes(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadAllWasteTypesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadAllBinSizes.
         */
        public NullableBinSizes downloadAllBinSizes(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadAllBinSizesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadAllBinTypes.
         */
        public NullableBinTypes downloadAllBinTypes(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadAllBinTypesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadVehicleInformation. It returns a NullableVehicle.
         */
        public NullableVehicle downloadVehicleInformation(VehicleParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadVehicleInformationMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadVehicleSettings.
         */
        public NullableVehicleSettings downloadVehicleSettings(VehicleSettingsParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadVehicleSettingsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadAvailableRoutes.
         */
        public NullableRouteDescriptions downloadAvailableRoutes(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadAvailableRoutesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadRoute. It returns a NullableRoute.
         */
        public NullableRoute downloadRoute(RouteParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadRouteMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadDynamicFieldsDefinitions.
         */
        public DynamicFieldDefinitions downloadDynamicFieldsDefinitions(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadDynamicFieldsDefinitionsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadMessage.
         */
        public DownloadMessageResult downloadMessage(DownloadMessageRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadMessageMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadMessages.
         */
        public DownloadMessagesResult downloadMessages(DownloadMessagesRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadMessagesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadProducts.
         */
        public ProductSearchResultList downloadProducts(DownloadProductsParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadProductsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadProductGroups.
         */
        public ProductGroupSearchResultList downloadProductGroups(DownloadProductGroupsParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadProductGroupsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadService.
         */
        public NullableService downloadService(ServiceParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadServiceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadPolls.
         */
        public NullablePolls downloadPolls(PollsParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadPollsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadServiceTemplates.
         */
        public ServiceTemplates downloadServiceTemplates(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadServiceTemplatesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadLabels.
         */
        public LabelList downloadLabels(LabelParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadLabelsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadLabelImages.
         */
        public LabelImageList downloadLabelImages(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadLabelImagesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadMapThemes.
         */
        public MapThemes downloadMapThemes(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadMapThemesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadGpsPresence.
         */
        public GpsPresenceRadius downloadGpsPresence(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadGpsPresenceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadConnectedRoutes.
         */
        public RouteConnections downloadConnectedRoutes(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadConnectedRoutesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadMiscellaneousStops.
         */
        public MiscellaneousStops downloadMiscellaneousStops(MiscellaneousStopParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadMiscellaneousStopsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadRegistration.
         */
        public NullableRegistration downloadRegistration(DownloadRegistrationParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadRegistrationMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadRouteMetaData.
         */
        public RouteConnections downloadRouteMetaData(RouteMetaDataParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadRouteMetaDataMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ConnectRoute. It returns a RouteResponse.
         */
        public RouteResponse connectRoute(ConnectRouteParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getConnectRouteMethod(), getCallOptions(), request);
        }

        /**
         * Blocking CreateService.
         */
        public NullableService createService(CreteServiceParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCreateServiceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DisconnectRoute.
         */
        public Response disconnectRoute(DisconnectRouteParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDisconnectRouteMethod(), getCallOptions(), request);
        }

        /**
         * Blocking AcceptPolls.
         */
        public AcceptPollResponse acceptPolls(AcceptPollsParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAcceptPollsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportRegistration. It returns a NullableInt64 wrapper.
         */
        public NullableInt64 reportRegistration(RegistrationParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportRegistrationMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportRegistrations.
         */
        public RegistrationResponseList reportRegistrations(RegistrationsParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportRegistrationsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking RemoveDeviation.
         */
        public RemoveDeviationResult removeDeviation(RemoveDeviationParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getRemoveDeviationMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportTestWeighing.
         */
        public TestWeighingResult reportTestWeighing(TestWeighingParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportTestWeighingMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportUnload.
         */
        public UnloadResult reportUnload(UnloadParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportUnloadMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportPositionChange.
         */
        public ChangePositionResult reportPositionChange(ChangePositionParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportPositionChangeMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ReportVehicleStatus.
         */
        public VehicleStatusResult reportVehicleStatus(VehicleStatusParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getReportVehicleStatusMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadVehiclesInRoute.
         */
        public VehicleRouteSearchResult downloadVehiclesInRoute(DownloadVehicleParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadVehiclesInRouteMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UnknownSearch.
         */
        public UnknownSearchResult unknownSearch(UnknownSearchRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUnknownSearchMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SaveVehicleSettings.
         */
        public SaveVehicleSettingsResult saveVehicleSettings(SaveVehicleSettingsParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSaveVehicleSettingsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SendMessage.
         */
        public SendMessageResult sendMessage(SendMessageParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSendMessageMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SilentReadMessage.
         */
        public SilentReadMessageResult silentReadMessage(SilentReadMessageParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSilentReadMessageMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SetupSecondaryDevice.
         */
        public SetupSecondaryDeviceResult setupSecondaryDevice(SetupSecondaryDeviceParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSetupSecondaryDeviceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ConnectSecondaryDevice.
         */
        public ConnectSecondaryDeviceResult connectSecondaryDevice(ConnectSecondaryDeviceParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getConnectSecondaryDeviceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking SubmitVehicleTrace.
         */
        public SubmitVehicleTraceResult submitVehicleTrace(SubmitVehicleTraceRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getSubmitVehicleTraceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking StartRouteOptimization.
         */
        public RouteOptimizationResult startRouteOptimization(RouteOptimizationParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getStartRouteOptimizationMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetRouteOptimizationStatus.
         */
        public RouteOptimizationStatusResult getRouteOptimizationStatus(RouteOptimizationStatusParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetRouteOptimizationStatusMethod(), getCallOptions(), request);
        }

        /**
         * Blocking Authenticate. It returns the AuthenticationResponse.
         */
        public AuthenticationResponse authenticate(AuthenticateRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAuthenticateMethod(), getCallOptions(), request);
        }

        /**
         * Blocking AuthenticateWithRefreshToken.
         */
        public AuthenticationResponse authenticateWithRefreshToken(AuthenticateWithRefreshTokenRequest request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getAuthenticateWithRefreshTokenMethod(), getCallOptions(), request);
        }

        /**
         * Blocking CreateConnectTokenForSecondaryDevice.
         */
        public CreateConnectTokenForSecondaryDeviceResult createConnectTokenForSecondaryDevice(CreateConnectTokenForSecondaryDeviceParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCreateConnectTokenForSecondaryDeviceMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetRoutePath.
         */
        public GetRoutePathResult getRoutePath(GetRoutePathParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetRoutePathMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UploadLogs. It returns Empty when the call succeeds.
         */
        public Empty uploadLogs(UploadLogsParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUploadLogsMethod(), getCallOptions(), request);
        }

        /**
         * Blocking UploadDatabase.
         */
        public Empty uploadDatabase(UploadDatabaseParameters request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getUploadDatabaseMethod(), getCallOptions(), request);
        }

        /**
         * Blocking DownloadServices.
         */
        public Services downloadServices(ServicesParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getDownloadServicesMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ServiceRequestsViewed.
         */
        public Services serviceRequestsViewed(ServiceRequestViewedParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getServiceRequestsViewedMethod(), getCallOptions(), request);
        }

        /**
         * Blocking ServiceRequestsResponse.
         */
        public Services serviceRequestsResponse(ServiceRequestResponseParameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getServiceRequestsResponseMethod(), getCallOptions(), request);
        }

        /**
         * Blocking CollectorShouldAskForPassword.
         */
        public NullableBool collectorShouldAskForPassword(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getCollectorShouldAskForPasswordMethod(), getCallOptions(), request);
        }

        /**
         * Blocking GetCollectorConfigs, the last RPC.
         */
        public CollectorConfig getCollectorConfigs(Parameter request) {
            return ClientCalls.blockingUnaryCall(getChannel(), getGetCollectorConfigsMethod(), getCallOptions(), request);
        }
    }

    /**
     * A stub to allow clients to do ListenableFuture-style rpc calls to
     * service CollectorService
     */
    public static final class CollectorServiceFutureStub
            extends AbstractFutureStub<CollectorServiceFutureStub> {
        /**
         * Private constructor. Instances come from newFutureStub or from build.
         */
        private CollectorServiceFutureStub(
                Channel channel,
                CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Returns a copy carrying new CallOptions, which the with-methods use.
         */
        @Override
        protected CollectorServiceFutureStub build(
                Channel channel,
                CallOptions callOptions) {
            return new CollectorServiceFutureStub(channel, callOptions);
        }

        /**
         * Starts AcknowledgeMessage and returns at once. The future completes with the result or
         * fails with a status exception, and cancelling it cancels the call.
         */
        public ListenableFuture<AcknowledgeMessageResult> acknowledgeMessage(
                AcknowledgeMessageParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAcknowledgeMessageMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadDeviations.
         */
        public ListenableFuture<Deviations> downloadDeviations(
                DeviationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadDeviationsMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadAllWasteTypes.
         */
        public ListenableFuture<NullableWasteTypes> downloadAllWasteTypes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadAllWasteTypesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadAllBinSizes.
         */
        public ListenableFuture<NullableBinSizes> downloadAllBinSizes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadAllBinSizesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadAllBinTypes.
         */
        public ListenableFuture<NullableBinTypes> downloadAllBinTypes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadAllBinTypesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadVehicleInformation.
         */
        public ListenableFuture<NullableVehicle> downloadVehicleInformation(
                VehicleParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadVehicleInformationMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadVehicleSettings.
         */
        public ListenableFuture<NullableVehicleSettings> downloadVehicleSettings(
                VehicleSettingsParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadVehicleSettingsMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadAvailableRoutes.
         */
        public ListenableFuture<NullableRouteDescriptions> downloadAvailableRoutes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadAvailableRoutesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadRoute.
         */
        public ListenableFuture<NullableRoute> downloadRoute(
                RouteParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadRouteMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadDynamicFieldsDefinitions.
         */
        public ListenableFuture<DynamicFieldDefinitions> downloadDynamicFieldsDefinitions(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadDynamicFieldsDefinitionsMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadMessage.
         */
        public ListenableFuture<DownloadMessageResult> downloadMessage(
                DownloadMessageRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadMessageMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadMessages.
         */
        public ListenableFuture<DownloadMessagesResult> downloadMessages(
                DownloadMessagesRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadMessagesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadProducts.
         */
        public ListenableFuture<ProductSearchResultList> downloadProducts(
                DownloadProductsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadProductsMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadProductGroups.
         */
        public ListenableFuture<ProductGroupSearchResultList> downloadProductGroups(
                DownloadProductGroupsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadProductGroupsMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadService.
         */
        public ListenableFuture<NullableService> downloadService(
                ServiceParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadServiceMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadPolls.
         */
        public ListenableFuture<NullablePolls> downloadPolls(
                PollsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadPollsMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadServiceTemplates.
         */
        public ListenableFuture<ServiceTemplates> downloadServiceTemplates(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadServiceTemplatesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadLabels.
         */
        public ListenableFuture<LabelList> downloadLabels(
                LabelParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadLabelsMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadLabelImages.
         */
        public ListenableFuture<LabelImageList> downloadLabelImages(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadLabelImagesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadMapThemes.
         */
        public ListenableFuture<MapThemes> downloadMapThemes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadMapThemesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadGpsPresence.
         */
        public ListenableFuture<GpsPresenceRadius> downloadGpsPresence(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadGpsPresenceMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadConnectedRoutes.
         */
        public ListenableFuture<RouteConnections> downloadConnectedRoutes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadConnectedRoutesMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadMiscellaneousStops.
         */
        public ListenableFuture<MiscellaneousStops> downloadMiscellaneousStops(
                MiscellaneousStopParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadMiscellaneousStopsMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadRegistration.
         */
        public ListenableFuture<NullableRegistration> downloadRegistration(
                DownloadRegistrationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadRegistrationMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadRouteMetaData.
         */
        public ListenableFuture<RouteConnections> downloadRouteMetaData(
                RouteMetaDataParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadRouteMetaDataMethod(), getCallOptions()), request);
        }

        /**
         * Future ConnectRoute.
         */
        public ListenableFuture<RouteResponse> connectRoute(
                ConnectRouteParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getConnectRouteMethod(), getCallOptions()), request);
        }

        /**
         * Future CreateService.
         */
        public ListenableFuture<NullableService> createService(
                CreteServiceParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getCreateServiceMethod(), getCallOptions()), request);
        }

        /**
         * Future DisconnectRoute.
         */
        public ListenableFuture<Response> disconnectRoute(
                DisconnectRouteParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDisconnectRouteMethod(), getCallOptions()), request);
        }

        /**
         * Future AcceptPolls.
         */
        public ListenableFuture<AcceptPollResponse> acceptPolls(
                AcceptPollsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAcceptPollsMethod(), getCallOptions()), request);
        }

        /**
         * Future ReportRegistration.
         */
        public ListenableFuture<NullableInt64> reportRegistration(
                RegistrationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportRegistrationMethod(), getCallOptions()), request);
        }

        /**
         * Future ReportRegistrations.
         */
        public ListenableFuture<RegistrationResponseList> reportRegistrations(
                RegistrationsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportRegistrationsMethod(), getCallOptions()), request);
        }

        /**
         * Future RemoveDeviation.
         */
        public ListenableFuture<RemoveDeviationResult> removeDeviation(
                RemoveDeviationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getRemoveDeviationMethod(), getCallOptions()), request);
        }

        /**
         * Future ReportTestWeighing.
         */
        public ListenableFuture<TestWeighingResult> reportTestWeighing(
                TestWeighingParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportTestWeighingMethod(), getCallOptions()), request);
        }

        /**
         * Future ReportUnload.
         */
        public ListenableFuture<UnloadResult> reportUnload(
                UnloadParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportUnloadMethod(), getCallOptions()), request);
        }

        /**
         * Future ReportPositionChange.
         */
        public ListenableFuture<ChangePositionResult> reportPositionChange(
                ChangePositionParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportPositionChangeMethod(), getCallOptions()), request);
        }

        /**
         * Future ReportVehicleStatus.
         */
        public ListenableFuture<VehicleStatusResult> reportVehicleStatus(
                VehicleStatusParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportVehicleStatusMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadVehiclesInRoute.
         */
        public ListenableFuture<VehicleRouteSearchResult> downloadVehiclesInRoute(
                DownloadVehicleParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadVehiclesInRouteMethod(), getCallOptions()), request);
        }

        /**
         * Future UnknownSearch.
         */
        public ListenableFuture<UnknownSearchResult> unknownSearch(
                UnknownSearchRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getUnknownSearchMethod(), getCallOptions()), request);
        }

        /**
         * Future SaveVehicleSettings.
         */
        public ListenableFuture<SaveVehicleSettingsResult> saveVehicleSettings(
                SaveVehicleSettingsParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSaveVehicleSettingsMethod(), getCallOptions()), request);
        }

        /**
         * Future SendMessage.
         */
        public ListenableFuture<SendMessageResult> sendMessage(
                SendMessageParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSendMessageMethod(), getCallOptions()), request);
        }

        /**
         * Future SilentReadMessage.
         */
        public ListenableFuture<SilentReadMessageResult> silentReadMessage(
                SilentReadMessageParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSilentReadMessageMethod(), getCallOptions()), request);
        }

        /**
         * Future SetupSecondaryDevice.
         */
        public ListenableFuture<SetupSecondaryDeviceResult> setupSecondaryDevice(
                SetupSecondaryDeviceParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSetupSecondaryDeviceMethod(), getCallOptions()), request);
        }

        /**
         * Future ConnectSecondaryDevice.
         */
        public ListenableFuture<ConnectSecondaryDeviceResult> connectSecondaryDevice(
                ConnectSecondaryDeviceParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getConnectSecondaryDeviceMethod(), getCallOptions()), request);
        }

        /**
         * Future SubmitVehicleTrace.
         */
        public ListenableFuture<SubmitVehicleTraceResult> submitVehicleTrace(
                SubmitVehicleTraceRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSubmitVehicleTraceMethod(), getCallOptions()), request);
        }

        /**
         * Future StartRouteOptimization.
         */
        public ListenableFuture<RouteOptimizationResult> startRouteOptimization(
                RouteOptimizationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getStartRouteOptimizationMethod(), getCallOptions()), request);
        }

        /**
         * Future GetRouteOptimizationStatus.
         */
        public ListenableFuture<RouteOptimizationStatusResult> getRouteOptimizationStatus(
                RouteOptimizationStatusParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetRouteOptimizationStatusMethod(), getCallOptions()), request);
        }

        /**
         * Future Authenticate.
         */
        public ListenableFuture<AuthenticationResponse> authenticate(
                AuthenticateRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAuthenticateMethod(), getCallOptions()), request);
        }

        /**
         * Future AuthenticateWithRefreshToken.
         */
        public ListenableFuture<AuthenticationResponse> authenticateWithRefreshToken(
                AuthenticateWithRefreshTokenRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAuthenticateWithRefreshTokenMethod(), getCallOptions()), request);
        }

        /**
         * Future CreateConnectTokenForSecondaryDevice.
         */
        public ListenableFuture<CreateConnectTokenForSecondaryDeviceResult> createConnectTokenForSecondaryDevice(
                CreateConnectTokenForSecondaryDeviceParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getCreateConnectTokenForSecondaryDeviceMethod(), getCallOptions()), request);
        }

        /**
         * Future GetRoutePath.
         */
        public ListenableFuture<GetRoutePathResult> getRoutePath(
                GetRoutePathParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetRoutePathMethod(), getCallOptions()), request);
        }

        /**
         * Future UploadLogs. It resolves to Empty on success.
         */
        public ListenableFuture<Empty> uploadLogs(
                UploadLogsParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getUploadLogsMethod(), getCallOptions()), request);
        }

        /**
         * Future UploadDatabase.
         */
        public ListenableFuture<Empty> uploadDatabase(
                UploadDatabaseParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getUploadDatabaseMethod(), getCallOptions()), request);
        }

        /**
         * Future DownloadServices.
         */
        public ListenableFuture<Services> downloadServices(
                ServicesParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadServicesMethod(), getCallOptions()), request);
        }

        /**
         * Future ServiceRequestsViewed.
         */
        public ListenableFuture<Services> serviceRequestsViewed(
                ServiceRequestViewedParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getServiceRequestsViewedMethod(), getCallOptions()), request);
        }

        /**
         * Future ServiceRequestsResponse.
         */
        public ListenableFuture<Services> serviceRequestsResponse(
                ServiceRequestResponseParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getServiceRequestsResponseMethod(), getCallOptions()), request);
        }

        /**
         * Future CollectorShouldAskForPassword.
         */
        public ListenableFuture<NullableBool> collectorShouldAskForPassword(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getCollectorShouldAskForPasswordMethod(), getCallOptions()), request);
        }

        /**
         * Future GetCollectorConfigs, the last RPC.
         */
        public ListenableFuture<CollectorConfig> getCollectorConfigs(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetCollectorConfigsMethod(), getCallOptions()), request);
        }
    }

    /**
     * Bridges gRPC's untyped unary callback to the typed base-class methods. bindService creates
     * one instance per RPC, and the instances differ only in methodId. Req and Resp are left
     * generic because each registration's descriptor fixes the actual types.
     */
    private static final class MethodHandlers<Req, Resp> implements io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp> {
        /**
         * The service object whose overridden methods receive the calls.
         */
        private final CollectorServiceImplBase serviceImpl;
        /**
         * Selects the case in invoke. It must equal the METHODID constant for the descriptor this
         * handler was registered with.
         */
        private final int methodId;

        MethodHandlers(CollectorServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * The unchecked casts below are safe only while each ID is paired with its own descriptor.
         * A mismatch would make the cast throw ClassCastException on the first request.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // Dispatches on the fixed ID. The request has already been decoded by the marshaller
            // of the descriptor it was registered with.
            switch (methodId) {
                // ID 0. The request is cast to AcknowledgeMessageParameters and the observer to
                // the result type.
                case METHODID_ACKNOWLEDGE_MESSAGE:
                    serviceImpl.acknowledgeMessage((AcknowledgeMessageParameters) request, (StreamObserver<AcknowledgeMessageResult>) responseObserver);
                    break;
                // ID 1 goes to downloadDeviations.
                case METHODID_DOWNLOAD_DEVIATIONS:
                    serviceImpl.downloadDeviations((DeviationParameter) request, (StreamObserver<Deviations>) responseObserver);
                    break;
                // ID 2. The cast is to the shared Parameter type, as in the other Parameter cases.
                case METHODID_DOWNLOAD_ALL_WASTE_TYPES:
                    serviceImpl.downloadAllWasteTypes((Parameter) request, (StreamObserver<NullableWasteTypes>) responseObserver);
                    break;
                // ID 3 goes to downloadAllBinSizes.
                case METHODID_DOWNLOAD_ALL_BIN_SIZES:
                    serviceImpl.downloadAllBinSizes((Parameter) request, (StreamObserver<NullableBinSizes>) responseObserver);
                    break;
                // ID 4 goes to downloadAllBinTypes.
                case METHODID_DOWNLOAD_ALL_BIN_TYPES:
                    serviceImpl.downloadAllBinTypes((Parameter) request, (StreamObserver<NullableBinTypes>) responseObserver);
                    break;
                // ID 5 goes to downloadVehicleInformation.
                case METHODID_DOWNLOAD_VEHICLE_INFORMATION:
                    serviceImpl.downloadVehicleInformation((VehicleParameters) request, (StreamObserver<NullableVehicle>) responseObserver);
                    break;
                // ID 6 goes to downloadVehicleSettings.
                case METHODID_DOWNLOAD_VEHICLE_SETTINGS:
                    serviceImpl.downloadVehicleSettings((VehicleSettingsParameters) request, (StreamObserver<NullableVehicleSettings>) responseObserver);
                    break;
                // ID 7 goes to downloadAvailableRoutes.
                case METHODID_DOWNLOAD_AVAILABLE_ROUTES:
                    serviceImpl.downloadAvailableRoutes((Parameter) request, (StreamObserver<NullableRouteDescriptions>) responseObserver);
                    break;
                // ID 8 goes to downloadRoute.
                case METHODID_DOWNLOAD_ROUTE:
                    serviceImpl.downloadRoute((RouteParameters) request, (StreamObserver<NullableRoute>) responseObserver);
                    break;
                // ID 9 goes to downloadDynamicFieldsDefinitions.
                case METHODID_DOWNLOAD_DYNAMIC_FIELDS_DEFINITIONS:
                    serviceImpl.downloadDynamicFieldsDefinitions((Parameter) request, (StreamObserver<DynamicFieldDefinitions>) responseObserver);
                    break;
                // ID 10 goes to the singular downloadMessage.
                case METHODID_DOWNLOAD_MESSAGE:
                    serviceImpl.downloadMessage((DownloadMessageRequest) request, (StreamObserver<DownloadMessageResult>) responseObserver);
                    break;
                // ID 11 goes to the plural downloadMessages.
                case METHODID_DOWNLOAD_MESSAGES:
                    serviceImpl.downloadMessages((DownloadMessagesRequest) request, (StreamObserver<DownloadMessagesResult>) responseObserver);
                    break;
                // ID 12 goes to downloadProducts.
                case METHODID_DOWNLOAD_PRODUCTS:
                    serviceImpl.downloadProducts((DownloadProductsParameter) request, (StreamObserver<ProductSearchResultList>) responseObserver);
                    break;
                // ID 13 goes to downloadProductGroups.
                case METHODID_DOWNLOAD_PRODUCT_GROUPS:
                    serviceImpl.downloadProductGroups((DownloadProductGroupsParameter) request, (StreamObserver<ProductGroupSearchResultList>) responseObserver);
                    break;
                // ID 14 goes to downloadService.
                case METHODID_DOWNLOAD_SERVICE:
                    serviceImpl.downloadService((ServiceParameter) request, (StreamObserver<NullableService>) responseObserver);
                    break;
                // ID 15 goes to downloadPolls.
                case METHODID_DOWNLOAD_POLLS:
                    serviceImpl.downloadPolls((PollsParameter) request, (StreamObserver<NullablePolls>) responseObserver);
                    break;
                // ID 16 goes to downloadServiceTemplates.
                case METHODID_DOWNLOAD_SERVICE_TEMPLATES:
                    serviceImpl.downloadServiceTemplates((Parameter) request, (StreamObserver<ServiceTemplates>) responseObserver);
                    break;
                // ID 17 goes to downloadLabels.
                case METHODID_DOWNLOAD_LABELS:
                    serviceImpl.downloadLabels((LabelParameter) request, (StreamObserver<LabelList>) responseObserver);
                    break;
                // ID 18 goes to downloadLabelImages.
                case METHODID_DOWNLOAD_LABEL_IMAGES:
                    serviceImpl.downloadLabelImages((Parameter) request, (StreamObserver<LabelImageList>) responseObserver);
                    break;
                // ID 19 goes to downloadMapThemes.
                case METHODID_DOWNLOAD_MAP_THEMES:
                    serviceImpl.downloadMapThemes((Parameter) request, (StreamObserver<MapThemes>) responseObserver);
                    break;
                // ID 20 goes to downloadGpsPresence.
                case METHODID_DOWNLOAD_GPS_PRESENCE:
                    serviceImpl.downloadGpsPresence((Parameter) request, (StreamObserver<GpsPresenceRadius>) responseObserver);
                    break;
                // ID 21 goes to downloadConnectedRoutes.
                case METHODID_DOWNLOAD_CONNECTED_ROUTES:
                    serviceImpl.downloadConnectedRoutes((Parameter) request, (StreamObserver<RouteConnections>) responseObserver);
                    break;
                // ID 22 goes to downloadMiscellaneousStops.
                case METHODID_DOWNLOAD_MISCELLANEOUS_STOPS:
                    serviceImpl.downloadMiscellaneousStops((MiscellaneousStopParameter) request, (StreamObserver<MiscellaneousStops>) responseObserver);
                    break;
                // ID 23 goes to downloadRegistration.
                case METHODID_DOWNLOAD_REGISTRATION:
                    serviceImpl.downloadRegistration((DownloadRegistrationParameter) request, (StreamObserver<NullableRegistration>) responseObserver);
                    break;
                // ID 24 goes to downloadRouteMetaData.
                case METHODID_DOWNLOAD_ROUTE_META_DATA:
                    serviceImpl.downloadRouteMetaData((RouteMetaDataParameter) request, (StreamObserver<RouteConnections>) responseObserver);
                    break;
                // ID 25 goes to connectRoute.
                case METHODID_CONNECT_ROUTE:
                    serviceImpl.connectRoute((ConnectRouteParameter) request, (StreamObserver<RouteResponse>) responseObserver);
                    break;
                // ID 26. The cast is to CreteServiceParameter, matching the CreateService request
                // marshaller.
                case METHODID_CREATE_SERVICE:
                    serviceImpl.createService((CreteServiceParameter) request, (StreamObserver<NullableService>) responseObserver);
                    break;
                // ID 27 goes to disconnectRoute.
                case METHODID_DISCONNECT_ROUTE:
                    serviceImpl.disconnectRoute((DisconnectRouteParameter) request, (StreamObserver<Response>) responseObserver);
                    break;
                // ID 28 goes to acceptPolls.
                case METHODID_ACCEPT_POLLS:
                    serviceImpl.acceptPolls((AcceptPollsParameter) request, (StreamObserver<AcceptPollResponse>) responseObserver);
                    break;
                // ID 29 goes to reportRegistration.
                case METHODID_REPORT_REGISTRATION:
                    serviceImpl.reportRegistration((RegistrationParameter) request, (StreamObserver<NullableInt64>) responseObserver);
                    break;
                // ID 30 goes to reportRegistrations.
                case METHODID_REPORT_REGISTRATIONS:
                    serviceImpl.reportRegistrations((RegistrationsParameter) request, (StreamObserver<RegistrationResponseList>) responseObserver);
                    break;
                // ID 31 goes to removeDeviation.
                case METHODID_REMOVE_DEVIATION:
                    serviceImpl.removeDeviation((RemoveDeviationParameter) request, (StreamObserver<RemoveDeviationResult>) responseObserver);
                    break;
                // ID 32 goes to reportTestWeighing.
                case METHODID_REPORT_TEST_WEIGHING:
                    serviceImpl.reportTestWeighing((TestWeighingParameter) request, (StreamObserver<TestWeighingResult>) responseObserver);
                    break;
                // ID 33 goes to reportUnload.
                case METHODID_REPORT_UNLOAD:
                    serviceImpl.reportUnload((UnloadParameter) request, (StreamObserver<UnloadResult>) responseObserver);
                    break;
                // ID 34 goes to reportPositionChange.
                case METHODID_REPORT_POSITION_CHANGE:
                    serviceImpl.reportPositionChange((ChangePositionParameter) request, (StreamObserver<ChangePositionResult>) responseObserver);
                    break;
                // ID 35 goes to reportVehicleStatus.
                case METHODID_REPORT_VEHICLE_STATUS:
                    serviceImpl.reportVehicleStatus((VehicleStatusParameter) request, (StreamObserver<VehicleStatusResult>) responseObserver);
                    break;
                // ID 36 goes to downloadVehiclesInRoute.
                case METHODID_DOWNLOAD_VEHICLES_IN_ROUTE:
                    serviceImpl.downloadVehiclesInRoute((DownloadVehicleParameter) request, (StreamObserver<VehicleRouteSearchResult>) responseObserver);
                    break;
                // ID 37 goes to unknownSearch.
                case METHODID_UNKNOWN_SEARCH:
                    serviceImpl.unknownSearch((UnknownSearchRequest) request, (StreamObserver<UnknownSearchResult>) responseObserver);
                    break;
                // ID 38 goes to saveVehicleSettings.
                case METHODID_SAVE_VEHICLE_SETTINGS:
                    serviceImpl.saveVehicleSettings((SaveVehicleSettingsParameters) request, (StreamObserver<SaveVehicleSettingsResult>) responseObserver);
                    break;
                // ID 39 goes to sendMessage.
                case METHODID_SEND_MESSAGE:
                    serviceImpl.sendMessage((SendMessageParameters) request, (StreamObserver<SendMessageResult>) responseObserver);
                    break;
                // ID 40 goes to silentReadMessage.
                case METHODID_SILENT_READ_MESSAGE:
                    serviceImpl.silentReadMessage((SilentReadMessageParameters) request, (StreamObserver<SilentReadMessageResult>) responseObserver);
                    break;
                // ID 41 goes to setupSecondaryDevice.
                case METHODID_SETUP_SECONDARY_DEVICE:
                    serviceImpl.setupSecondaryDevice((SetupSecondaryDeviceParameter) request, (StreamObserver<SetupSecondaryDeviceResult>) responseObserver);
                    break;
                // ID 42 goes to connectSecondaryDevice.
                case METHODID_CONNECT_SECONDARY_DEVICE:
                    serviceImpl.connectSecondaryDevice((ConnectSecondaryDeviceParameter) request, (StreamObserver<ConnectSecondaryDeviceResult>) responseObserver);
                    break;
                // ID 43 goes to submitVehicleTrace.
                case METHODID_SUBMIT_VEHICLE_TRACE:
                    serviceImpl.submitVehicleTrace((SubmitVehicleTraceRequest) request, (StreamObserver<SubmitVehicleTraceResult>) responseObserver);
                    break;
                // ID 44 goes to startRouteOptimization.
                case METHODID_START_ROUTE_OPTIMIZATION:
                    serviceImpl.startRouteOptimization((RouteOptimizationParameter) request, (StreamObserver<RouteOptimizationResult>) responseObserver);
                    break;
                // ID 45 goes to getRouteOptimizationStatus.
                case METHODID_GET_ROUTE_OPTIMIZATION_STATUS:
                    serviceImpl.getRouteOptimizationStatus((RouteOptimizationStatusParameter) request, (StreamObserver<RouteOptimizationStatusResult>) responseObserver);
                    break;
                // ID 46 goes to authenticate.
                case METHODID_AUTHENTICATE:
                    serviceImpl.authenticate((AuthenticateRequest) request, (StreamObserver<AuthenticationResponse>) responseObserver);
                    break;
                // ID 47 goes to authenticateWithRefreshToken. Its observer is cast to the same
                // response type as authenticate's.
                case METHODID_AUTHENTICATE_WITH_REFRESH_TOKEN:
                    serviceImpl.authenticateWithRefreshToken((AuthenticateWithRefreshTokenRequest) request, (StreamObserver<AuthenticationResponse>) responseObserver);
                    break;
                // ID 48 goes to createConnectTokenForSecondaryDevice.
                case METHODID_CREATE_CONNECT_TOKEN_FOR_SECONDARY_DEVICE:
                    serviceImpl.createConnectTokenForSecondaryDevice((CreateConnectTokenForSecondaryDeviceParameters) request, (StreamObserver<CreateConnectTokenForSecondaryDeviceResult>) responseObserver);
                    break;
                // ID 49 goes to getRoutePath.
                case METHODID_GET_ROUTE_PATH:
                    serviceImpl.getRoutePath((GetRoutePathParameters) request, (StreamObserver<GetRoutePathResult>) responseObserver);
                    break;
                // ID 50. The observer is cast to StreamObserver of Empty.
                case METHODID_UPLOAD_LOGS:
                    serviceImpl.uploadLogs((UploadLogsParameters) request, (StreamObserver<Empty>) responseObserver);
                    break;
                // ID 51 goes to uploadDatabase, whose observer type is also Empty.
                case METHODID_UPLOAD_DATABASE:
                    serviceImpl.uploadDatabase((UploadDatabaseParameters) request, (StreamObserver<Empty>) responseObserver);
                    break;
                // ID 52 goes to downloadServices. Services is the reply type for 52, 53 and 54.
                case METHODID_DOWNLOAD_SERVICES:
                    serviceImpl.downloadServices((ServicesParameter) request, (StreamObserver<Services>) responseObserver);
                    break;
                // ID 53 goes to serviceRequestsViewed.
                case METHODID_SERVICE_REQUESTS_VIEWED:
                    serviceImpl.serviceRequestsViewed((ServiceRequestViewedParameter) request, (StreamObserver<Services>) responseObserver);
                    break;
                // ID 54 goes to serviceRequestsResponse.
                case METHODID_SERVICE_REQUESTS_RESPONSE:
                    serviceImpl.serviceRequestsResponse((ServiceRequestResponseParameter) request, (StreamObserver<Services>) responseObserver);
                    break;
                // ID 55 goes to collectorShouldAskForPassword.
                case METHODID_COLLECTOR_SHOULD_ASK_FOR_PASSWORD:
                    serviceImpl.collectorShouldAskForPassword((Parameter) request, (StreamObserver<NullableBool>) responseObserver);
                    break;
                // ID 56, the highest, goes to getCollectorConfigs.
                case METHODID_GET_COLLECTOR_CONFIGS:
                    serviceImpl.getCollectorConfigs((Parameter) request, (StreamObserver<CollectorConfig>) responseObserver);
                    break;
                // Reached only if a handler carries an ID with no case, for example a new
                // registration added in bindService without a matching case here.
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Builds, once, the descriptor that lists all 57 methods under SERVICE_NAME, with the same
     * locking scheme as the method getters. bindService starts its server definition from this
     * object, so its method list must match bindService's registrations.
     */
    public static ServiceDescriptor getServiceDescriptor() {
        // A single volatile read into a local, for the unlocked fast path.
        ServiceDescriptor result = serviceDescriptor;
        // Null means no descriptor has been built yet, or another thread is building it right now.
        if (result == null) {
            // Same class monitor as the method getters. Because the monitor is reentrant, the
            // getter calls inside this block can lock it again without deadlocking.
            synchronized (CollectorServiceGrpc.class) {
                // Rereads under the lock so that only one thread builds the descriptor.
                result = serviceDescriptor;
                if (result == null) {
                    // Each getter call here may build its own descriptor on the spot. The builder
                    // rejects a method whose service part is not SERVICE_NAME, and it rejects a
                    // repeated full name, so adding an RPC means adding its getter here exactly
                    // once.
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                        .addMethod(getAcknowledgeMessageMethod())
                        .addMethod(getDownloadDeviationsMethod())
                        .addMethod(getDownloadAllWasteTypesMethod())
                        .addMethod(getDownloadAllBinSizesMethod())
                        .addMethod(getDownloadAllBinTypesMethod())
                        .addMethod(getDownloadVehicleInformationMethod())
                        .addMethod(getDownloadVehicleSettingsMethod())
                        .addMethod(getDownloadAvailableRoutesMethod())
                        .addMethod(getDownloadRouteMethod())
                        .addMethod(getDownloadDynamicFieldsDefinitionsMethod())
                        .addMethod(getDownloadMessageMethod())
                        .addMethod(getDownloadMessagesMethod())
                        .addMethod(getDownloadProductsMethod())
                        .addMethod(getDownloadProductGroupsMethod())
                        .addMethod(getDownloadServiceMethod())
                        .addMethod(getDownloadPollsMethod())
                        .addMethod(getDownloadServiceTemplatesMethod())
                        .addMethod(getDownloadLabelsMethod())
                        .addMethod(getDownloadLabelImagesMethod())
                        .addMethod(getDownloadMapThemesMethod())
                        .addMethod(getDownloadGpsPresenceMethod())
                        .addMethod(getDownloadConnectedRoutesMethod())
                        .addMethod(getDownloadMiscellaneousStopsMethod())
                        .addMethod(getDownloadRegistrationMethod())
                        .addMethod(getDownloadRouteMetaDataMethod())
                        .addMethod(getConnectRouteMethod())
                        .addMethod(getCreateServiceMethod())
                        .addMethod(getDisconnectRouteMethod())
                        .addMethod(getAcceptPollsMethod())
                        .addMethod(getReportRegistrationMethod())
                        .addMethod(getReportRegistrationsMethod())
                        .addMethod(getRemoveDeviationMethod())
                        .addMethod(getReportTestWeighingMethod())
                        .addMethod(getReportUnloadMethod())
                        .addMethod(getReportPositionChangeMethod())
                        .addMethod(getReportVehicleStatusMethod())
                        .addMethod(getDownloadVehiclesInRouteMethod())
                        .addMethod(getUnknownSearchMethod())
                        .addMethod(getSaveVehicleSettingsMethod())
                        .addMethod(getSendMessageMethod())
                        .addMethod(getSilentReadMessageMethod())
                        .addMethod(getSetupSecondaryDeviceMethod())
                        .addMethod(getConnectSecondaryDeviceMethod())
                        .addMethod(getSubmitVehicleTraceMethod())
                        .addMethod(getStartRouteOptimizationMethod())
                        .addMethod(getGetRouteOptimizationStatusMethod())
                        .addMethod(getAuthenticateMethod())
                        .addMethod(getAuthenticateWithRefreshTokenMethod())
                        .addMethod(getCreateConnectTokenForSecondaryDeviceMethod())
                        .addMethod(getGetRoutePathMethod())
                        .addMethod(getUploadLogsMethod())
                        .addMethod(getUploadDatabaseMethod())
                        .addMethod(getDownloadServicesMethod())
                        .addMethod(getServiceRequestsViewedMethod())
                        .addMethod(getServiceRequestsResponseMethod())
                        .addMethod(getCollectorShouldAskForPasswordMethod())
                        .addMethod(getGetCollectorConfigsMethod())
                        .build();
                }
            }
        }
        // Returns the cached or newly built service descriptor. It is the same object on every
        // call after the first.
        return result;
    }
}
