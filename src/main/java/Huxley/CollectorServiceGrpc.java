package Huxley;
import io.grpc.MethodDescriptor;
import io.grpc.ServiceDescriptor;

/**
 * Holder of the descriptors for the CollectorService RPCs, built lazily and thread-safely on first
 * request and then reused.
 */
public final class CollectorServiceGrpc {
    /**
     * Prefix of every full method name below; client and server must agree on it exactly, since
     * generateFullMethodName joins it with the RPC name, e.g.
     * "Huxley.CollectorService/AcknowledgeMessage".
     */
    public static final String SERVICE_NAME = "Huxley.CollectorService";

    /**
     * Method ids run consecutively from 0 to 56, one per RPC; a new RPC takes the next free
     * number, 57, and no two constants share a value.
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
    private static final int METHODID_GET_COLLECTOR_CONFIGS = 56;

    /**
     * Volatile so a thread that sees a non-null reference also sees the fully built descriptor
     * behind it.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Each of these holds one RPC's descriptor, null until it is first requested; volatile for the
     * same publication reason as the service descriptor above.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.AcceptPollsParameter, CollectorServiceOuterClass.AcceptPollResponse> getAcceptPollsMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateWithRefreshTokenMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBool> getCollectorShouldAskForPasswordMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ConnectRouteParameter, CollectorServiceOuterClass.RouteResponse> getConnectRouteMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter, CollectorServiceOuterClass.ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters, CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.CreteServiceParameter, CollectorServiceOuterClass.NullableService> getCreateServiceMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DisconnectRouteParameter, CollectorServiceOuterClass.Response> getDisconnectRouteMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinSizes> getDownloadAllBinSizesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinTypes> getDownloadAllBinTypesMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableRouteDescriptions> getDownloadAvailableRoutesMethod;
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
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadDatabaseParameters, CollectorServiceOuterClass.Empty> getUploadDatabaseMethod;
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.UploadLogsParameters, CollectorServiceOuterClass.Empty> getUploadLogsMethod;

    /**
     * Private so the class is used only through its static members.
     */
    private CollectorServiceGrpc() {}

    /**
     * Null until getAcknowledgeMessageMethod() first runs; read and written only through that
     * getter.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.AcknowledgeMessageParameters, CollectorServiceOuterClass.AcknowledgeMessageResult> getAcknowledgeMessageMethod;

    /**
     * Returns the unary AcknowledgeMessage descriptor, building it on first call; every later call
     * returns the same instance.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.AcknowledgeMessageParameters, CollectorServiceOuterClass.AcknowledgeMessageResult> getAcknowledgeMessageMethod() {
        // Local copy keeps the method to a single volatile read when the field is already set; the
        // field itself is only touched again inside the lock.
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.AcknowledgeMessageParameters, CollectorServiceOuterClass.AcknowledgeMessageResult> getAcknowledgeMessageMethod;
        // First check runs without a lock: once the field is set, callers read the volatile once
        // into the local and return it, taking no monitor on the common path.
        if ((getAcknowledgeMessageMethod = CollectorServiceGrpc.getAcknowledgeMessageMethod) == null) {
            // Locks on the class object, shared by every lazy getter here, so at most one
            // descriptor of any RPC is built at a time.
            synchronized (CollectorServiceGrpc.class) {
                // Second check under the lock: a thread that waited on the monitor while another
                // built the descriptor finds it set here and reuses it instead of building a
                // second one.
                if ((getAcknowledgeMessageMethod = CollectorServiceGrpc.getAcknowledgeMessageMethod) == null) {
                    // The field is written only here, under the class lock and after the second
                    // null check, so each descriptor is built at most once; assigning the local in
                    // the same statement lets the return below skip another volatile read.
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
        // Never null here: either the fast path read a set field or the locked block set the local
        // before leaving.
        return getAcknowledgeMessageMethod;
    }

    /**
     * Null until getDownloadDeviationsMethod() first runs.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.DeviationParameter,
        CollectorServiceOuterClass.Deviations> getDownloadDeviationsMethod;

    /**
     * Returns the unary DownloadDeviations descriptor, full name
     * "Huxley.CollectorService/DownloadDeviations", taking DeviationParameter and returning
     * Deviations; built once with the same double-checked locking as
     * getAcknowledgeMessageMethod().
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.DeviationParameter,
        CollectorServiceOuterClass.Deviations> getDownloadDeviationsMethod() {
        // Same single-read local as in getAcknowledgeMessageMethod().
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.DeviationParameter, CollectorServiceOuterClass.Deviations> getDownloadDeviationsMethod;
        if ((getDownloadDeviationsMethod = CollectorServiceGrpc.getDownloadDeviationsMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getDownloadDeviationsMethod = CollectorServiceGrpc.getDownloadDeviationsMethod) == null) {
                    // The request and response marshallers use the protobuf lite runtime and take
                    // the default instances as prototypes for parsing; swapping either message
                    // type here must match the type parameters of the field.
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
        // Never null here, for the same reason as in getAcknowledgeMessageMethod().
        return getDownloadDeviationsMethod;
    }

    /**
     * Null until getDownloadAllWasteTypesMethod() first runs.
     */
    private static volatile io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
        CollectorServiceOuterClass.NullableWasteTypes> getDownloadAllWasteTypesMethod;

    /**
     * Returns the unary DownloadAllWasteTypes descriptor, full name
     * "Huxley.CollectorService/DownloadAllWasteTypes"; the request is the shared Parameter
     * message, the same request type used by several other download RPCs here.
     */
    public static io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter,
        CollectorServiceOuterClass.NullableWasteTypes> getDownloadAllWasteTypesMethod() {
        io.grpc.MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableWasteTypes> getDownloadAllWasteTypesMethod;
        if ((getDownloadAllWasteTypesMethod = CollectorServiceGrpc.getDownloadAllWasteTypesMethod) == null) {
            synchronized (CollectorServiceGrpc.class) {
                if ((getDownloadAllWasteTypesMethod = CollectorServiceGrpc.getDownloadAllWasteTypesMethod) == null) {
                    // Built once under the class lock; UNARY means exactly one request and one
                    // response per call, and sampled-to-local-tracing marks calls of this method
                    // for local trace collection.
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
        // Never null here, for the same reason as in getAcknowledgeMessageMethod().
        return getDownloadAllWasteTypesMethod;
    }

}
