package Huxley;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

/**
 * gRPC stub holder for the collector service: cached method descriptor fields and an async client
 * stub whose methods forward each call through a channel.
 */
public final class CollectorServiceGrpc {
    /**
     * These descriptor fields are static, so all stubs on every channel share one cache. They are
     * volatile so that a descriptor stored by one thread is fully visible to any other thread that
     * reads the field. Every call method below reads its descriptor through a getter, never
     * through the field directly.
     */
    private static volatile MethodDescriptor<CollectorServiceOuterClass.AcceptPollsParameter, CollectorServiceOuterClass.AcceptPollResponse> getAcceptPollsMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.AcknowledgeMessageParameters, CollectorServiceOuterClass.AcknowledgeMessageResult> getAcknowledgeMessageMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.AuthenticateRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest, CollectorServiceOuterClass.AuthenticationResponse> getAuthenticateWithRefreshTokenMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBool> getCollectorShouldAskForPasswordMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.ConnectRouteParameter, CollectorServiceOuterClass.RouteResponse> getConnectRouteMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.ConnectSecondaryDeviceParameter, CollectorServiceOuterClass.ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters, CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.CreteServiceParameter, CollectorServiceOuterClass.NullableService> getCreateServiceMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.DisconnectRouteParameter, CollectorServiceOuterClass.Response> getDisconnectRouteMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinSizes> getDownloadAllBinSizesMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableBinTypes> getDownloadAllBinTypesMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableWasteTypes> getDownloadAllWasteTypesMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.NullableRouteDescriptions> getDownloadAvailableRoutesMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.RouteConnections> getDownloadConnectedRoutesMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.DeviationParameter, CollectorServiceOuterClass.Deviations> getDownloadDeviationsMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.GpsPresenceRadius> getDownloadGpsPresenceMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.LabelImageList> getDownloadLabelImagesMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.LabelParameter, CollectorServiceOuterClass.LabelList> getDownloadLabelsMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.Parameter, CollectorServiceOuterClass.MapThemes> getDownloadMapThemesMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.DownloadMessageRequest, CollectorServiceOuterClass.DownloadMessageResult> getDownloadMessageMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.DownloadMessagesRequest, CollectorServiceOuterClass.DownloadMessagesResult> getDownloadMessagesMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.MiscellaneousStopParameter, CollectorServiceOuterClass.MiscellaneousStops> getDownloadMiscellaneousStopsMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.PollsParameter, CollectorServiceOuterClass.NullablePolls> getDownloadPollsMethod;
    private static volatile MethodDescriptor<CollectorServiceOuterClass.DownloadProductGroupsParameter, CollectorServiceOuterClass.ProductGroupSearchResultList> getDownloadProductGroupsMethod;

    /**
     * Each method opens a new call with the stub's current CallOptions. A deadline set with
     * withDeadlineAfter is fixed when the stub is derived, not when each call starts. For example,
     * a stub derived with a 5 second deadline and reused 6 seconds later fails every call with
     * DEADLINE_EXCEEDED. Derive a fresh stub per call or per batch when deadlines matter.
     */
    public static final class CollectorServiceStub extends AbstractAsyncStub<CollectorServiceStub> {
        /**
         * The constructor is private, so the only ways to get a stub are build and the factories
         * of the enclosing class.
         */
        private CollectorServiceStub(Channel channel, CallOptions options) {
            // AbstractAsyncStub keeps the channel and options. They come back through getChannel
            // and getCallOptions, which every call method uses to open a fresh ClientCall.
            super(channel, options);
        }

        /**
         * gRPC calls build whenever a derived stub is made, as in withDeadline, withCompression or
         * withInterceptors. It must return a new instance carrying the given channel and options.
         * Returning this would drop the new options, because a stub never changes after it is
         * built.
         */
        @Override
        protected CollectorServiceStub build(Channel channel, CallOptions options) {
            return new CollectorServiceStub(channel, options);
        }

        /**
         * This method has the same shape as every other method here: one request in, one reply
         * delivered to the observer. The descriptor getter must return the method whose request
         * and response types match this signature, or marshalling fails at run time.
         */
        public void acknowledgeMessage(CollectorServiceOuterClass.AcknowledgeMessageParameters request,
                                       StreamObserver<CollectorServiceOuterClass.AcknowledgeMessageResult> responseObserver) {
            // asyncUnaryCall sends the single request, half-closes the call and returns at once.
            // The reply reaches responseObserver on a channel thread as either one onNext followed
            // by onCompleted, or exactly one onError. Errors include deadline expiry, cancellation
            // and server failures, each delivered as a Status. Nothing is returned, so the call
            // can only be ended early through its Context or its deadline.
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAcknowledgeMessageMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadDeviations(CollectorServiceOuterClass.DeviationParameter request,
                                       StreamObserver<CollectorServiceOuterClass.Deviations> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadDeviationsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Like several calls here, this one takes the shared Parameter request type. A Parameter
         * built for one of these calls can be passed to another that accepts it; only the
         * descriptor decides which remote method runs.
         */
        public void downloadAllWasteTypes(CollectorServiceOuterClass.Parameter request,
                                          StreamObserver<CollectorServiceOuterClass.NullableWasteTypes> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadAllWasteTypesMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadAllBinSizes(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.NullableBinSizes> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadAllBinSizesMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadAllBinTypes(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.NullableBinTypes> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadAllBinTypesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * The vehicle information and vehicle settings downloads use distinct request types and
         * reply with different Nullable wrappers.
         */
        public void downloadVehicleInformation(CollectorServiceOuterClass.VehicleParameters request,
                                               StreamObserver<CollectorServiceOuterClass.NullableVehicle> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadVehicleInformationMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadVehicleSettings(CollectorServiceOuterClass.VehicleSettingsParameters request,
                                            StreamObserver<CollectorServiceOuterClass.NullableVehicleSettings> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadVehicleSettingsMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadAvailableRoutes(CollectorServiceOuterClass.Parameter request,
                                            StreamObserver<CollectorServiceOuterClass.NullableRouteDescriptions> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadAvailableRoutesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * downloadRoute replies with a NullableRoute. downloadAvailableRoutes takes the shared
         * Parameter and replies with NullableRouteDescriptions instead.
         */
        public void downloadRoute(CollectorServiceOuterClass.RouteParameters request,
                                  StreamObserver<CollectorServiceOuterClass.NullableRoute> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadRouteMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadDynamicFieldsDefinitions(CollectorServiceOuterClass.Parameter request,
                                                     StreamObserver<CollectorServiceOuterClass.DynamicFieldDefinitions> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadDynamicFieldsDefinitionsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * downloadMessage fetches one message and downloadMessages fetches many. The two calls use
         * distinct request and result types and cannot share observers.
         */
        public void downloadMessage(CollectorServiceOuterClass.DownloadMessageRequest request,
                                    StreamObserver<CollectorServiceOuterClass.DownloadMessageResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadMessageMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadMessages(CollectorServiceOuterClass.DownloadMessagesRequest request,
                                     StreamObserver<CollectorServiceOuterClass.DownloadMessagesResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadMessagesMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadProducts(CollectorServiceOuterClass.DownloadProductsParameter request,
                                     StreamObserver<CollectorServiceOuterClass.ProductSearchResultList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadProductsMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadProductGroups(CollectorServiceOuterClass.DownloadProductGroupsParameter request,
                                          StreamObserver<CollectorServiceOuterClass.ProductGroupSearchResultList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadProductGroupsMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadService(CollectorServiceOuterClass.ServiceParameter request,
                                    StreamObserver<CollectorServiceOuterClass.NullableService> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadServiceMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadPolls(CollectorServiceOuterClass.PollsParameter request,
                                  StreamObserver<CollectorServiceOuterClass.NullablePolls> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadPollsMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadServiceTemplates(CollectorServiceOuterClass.Parameter request,
                                             StreamObserver<CollectorServiceOuterClass.ServiceTemplates> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadServiceTemplatesMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadLabels(CollectorServiceOuterClass.LabelParameter request,
                                   StreamObserver<CollectorServiceOuterClass.LabelList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadLabelsMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadLabelImages(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.LabelImageList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadLabelImagesMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadMapThemes(CollectorServiceOuterClass.Parameter request,
                                      StreamObserver<CollectorServiceOuterClass.MapThemes> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadMapThemesMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadGpsPresence(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.GpsPresenceRadius> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadGpsPresenceMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadConnectedRoutes(CollectorServiceOuterClass.Parameter request,
                                            StreamObserver<CollectorServiceOuterClass.RouteConnections> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadConnectedRoutesMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadMiscellaneousStops(CollectorServiceOuterClass.MiscellaneousStopParameter request,
                                               StreamObserver<CollectorServiceOuterClass.MiscellaneousStops> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadMiscellaneousStopsMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadRegistration(CollectorServiceOuterClass.DownloadRegistrationParameter request,
                                         StreamObserver<CollectorServiceOuterClass.NullableRegistration> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadRegistrationMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * The reply type is RouteConnections, the same type downloadConnectedRoutes returns. One
         * response handler can serve both calls, but the requests differ: this call takes a
         * RouteMetaDataParameter, while downloadConnectedRoutes takes the shared Parameter.
         */
        public void downloadRouteMetaData(CollectorServiceOuterClass.RouteMetaDataParameter request,
                                          StreamObserver<CollectorServiceOuterClass.RouteConnections> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadRouteMetaDataMethod(), getCallOptions()), request, responseObserver);
        }

        public void connectRoute(CollectorServiceOuterClass.ConnectRouteParameter request,
                                 StreamObserver<CollectorServiceOuterClass.RouteResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getConnectRouteMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * createService replies with NullableService, the same type downloadService returns. Code
         * that consumes a service result can take the reply from either call.
         */
        public void createService(CollectorServiceOuterClass.CreteServiceParameter request,
                                  StreamObserver<CollectorServiceOuterClass.NullableService> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getCreateServiceMethod(), getCallOptions()), request, responseObserver);
        }

        public void disconnectRoute(CollectorServiceOuterClass.DisconnectRouteParameter request,
                                    StreamObserver<CollectorServiceOuterClass.Response> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDisconnectRouteMethod(), getCallOptions()), request, responseObserver);
        }

        public void acceptPolls(CollectorServiceOuterClass.AcceptPollsParameter request,
                                StreamObserver<CollectorServiceOuterClass.AcceptPollResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAcceptPollsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Reporting one registration replies with a NullableInt64. The batch form,
         * reportRegistrations, replies with a RegistrationResponseList instead, so the two need
         * separate observers.
         */
        public void reportRegistration(CollectorServiceOuterClass.RegistrationParameter request,
                                       StreamObserver<CollectorServiceOuterClass.NullableInt64> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportRegistrationMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * The whole batch travels in one unary request and its result arrives in one reply. A
         * failed call delivers a single onError for the whole batch.
         */
        public void reportRegistrations(CollectorServiceOuterClass.RegistrationsParameter request,
                                        StreamObserver<CollectorServiceOuterClass.RegistrationResponseList> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportRegistrationsMethod(), getCallOptions()), request, responseObserver);
        }

        public void removeDeviation(CollectorServiceOuterClass.RemoveDeviationParameter request,
                                    StreamObserver<CollectorServiceOuterClass.RemoveDeviationResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getRemoveDeviationMethod(), getCallOptions()), request, responseObserver);
        }

        public void reportTestWeighing(CollectorServiceOuterClass.TestWeighingParameter request,
                                       StreamObserver<CollectorServiceOuterClass.TestWeighingResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportTestWeighingMethod(), getCallOptions()), request, responseObserver);
        }

        public void reportUnload(CollectorServiceOuterClass.UnloadParameter request,
                                 StreamObserver<CollectorServiceOuterClass.UnloadResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportUnloadMethod(), getCallOptions()), request, responseObserver);
        }

        public void reportPositionChange(CollectorServiceOuterClass.ChangePositionParameter request,
                                         StreamObserver<CollectorServiceOuterClass.ChangePositionResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportPositionChangeMethod(), getCallOptions()), request, responseObserver);
        }

        public void reportVehicleStatus(CollectorServiceOuterClass.VehicleStatusParameter request,
                                        StreamObserver<CollectorServiceOuterClass.VehicleStatusResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportVehicleStatusMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadVehiclesInRoute(CollectorServiceOuterClass.DownloadVehicleParameter request,
                                            StreamObserver<CollectorServiceOuterClass.VehicleRouteSearchResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadVehiclesInRouteMethod(), getCallOptions()), request, responseObserver);
        }

        public void unknownSearch(CollectorServiceOuterClass.UnknownSearchRequest request,
                                  StreamObserver<CollectorServiceOuterClass.UnknownSearchResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getUnknownSearchMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * saveVehicleSettings uses SaveVehicleSettingsParameters, which is a different type from
         * the VehicleSettingsParameters that downloadVehicleSettings takes.
         */
        public void saveVehicleSettings(CollectorServiceOuterClass.SaveVehicleSettingsParameters request,
                                        StreamObserver<CollectorServiceOuterClass.SaveVehicleSettingsResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSaveVehicleSettingsMethod(), getCallOptions()), request, responseObserver);
        }

        public void sendMessage(CollectorServiceOuterClass.SendMessageParameters request,
                                StreamObserver<CollectorServiceOuterClass.SendMessageResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSendMessageMethod(), getCallOptions()), request, responseObserver);
        }

        public void silentReadMessage(CollectorServiceOuterClass.SilentReadMessageParameters request,
                                      StreamObserver<CollectorServiceOuterClass.SilentReadMessageResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSilentReadMessageMethod(), getCallOptions()), request, responseObserver);
        }

        public void setupSecondaryDevice(CollectorServiceOuterClass.SetupSecondaryDeviceParameter request,
                                         StreamObserver<CollectorServiceOuterClass.SetupSecondaryDeviceResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSetupSecondaryDeviceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Each secondary-device call (setup, connect and creating a connect token) uses its own
         * request and result types and runs as a separate unary call.
         */
        public void connectSecondaryDevice(CollectorServiceOuterClass.ConnectSecondaryDeviceParameter request,
                                           StreamObserver<CollectorServiceOuterClass.ConnectSecondaryDeviceResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getConnectSecondaryDeviceMethod(), getCallOptions()), request, responseObserver);
        }

        public void submitVehicleTrace(CollectorServiceOuterClass.SubmitVehicleTraceRequest request,
                                       StreamObserver<CollectorServiceOuterClass.SubmitVehicleTraceResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSubmitVehicleTraceMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Starting an optimization and asking for its status are two separate unary calls. Each
         * call has its own deadline and its own failure.
         */
        public void startRouteOptimization(CollectorServiceOuterClass.RouteOptimizationParameter request,
                                           StreamObserver<CollectorServiceOuterClass.RouteOptimizationResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getStartRouteOptimizationMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * The doubled Get in the getter name comes from the method name itself, which already
         * starts with get.
         */
        public void getRouteOptimizationStatus(CollectorServiceOuterClass.RouteOptimizationStatusParameter request,
                                               StreamObserver<CollectorServiceOuterClass.RouteOptimizationStatusResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetRouteOptimizationStatusMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * authenticate and authenticateWithRefreshToken both reply with AuthenticationResponse, so
         * one observer type handles both calls. Only the request message differs between them.
         */
        public void authenticate(CollectorServiceOuterClass.AuthenticateRequest request,
                                 StreamObserver<CollectorServiceOuterClass.AuthenticationResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAuthenticateMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * Both authentication calls send through the stub's own CallOptions. Any credentials or
         * interceptors added to a derived stub also apply to these requests.
         */
        public void authenticateWithRefreshToken(CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest request,
                                                 StreamObserver<CollectorServiceOuterClass.AuthenticationResponse> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getAuthenticateWithRefreshTokenMethod(), getCallOptions()), request, responseObserver);
        }

        public void createConnectTokenForSecondaryDevice(CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters request,
                                                         StreamObserver<CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getCreateConnectTokenForSecondaryDeviceMethod(), getCallOptions()), request, responseObserver);
        }

        public void getRoutePath(CollectorServiceOuterClass.GetRoutePathParameters request,
                                 StreamObserver<CollectorServiceOuterClass.GetRoutePathResult> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetRoutePathMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * uploadLogs and uploadDatabase reply with Empty. Success is signalled by onNext with an
         * Empty message followed by onCompleted, and failure only by onError.
         */
        public void uploadLogs(CollectorServiceOuterClass.UploadLogsParameters request,
                               StreamObserver<CollectorServiceOuterClass.Empty> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getUploadLogsMethod(), getCallOptions()), request, responseObserver);
        }

        public void uploadDatabase(CollectorServiceOuterClass.UploadDatabaseParameters request,
                                   StreamObserver<CollectorServiceOuterClass.Empty> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getUploadDatabaseMethod(), getCallOptions()), request, responseObserver);
        }

        public void downloadServices(CollectorServiceOuterClass.ServicesParameter request,
                                     StreamObserver<CollectorServiceOuterClass.Services> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getDownloadServicesMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * serviceRequestsViewed, serviceRequestsResponse and downloadServices all reply with
         * Services, so one Services handler can serve all three calls.
         */
        public void serviceRequestsViewed(CollectorServiceOuterClass.ServiceRequestViewedParameter request,
                                          StreamObserver<CollectorServiceOuterClass.Services> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getServiceRequestsViewedMethod(), getCallOptions()), request, responseObserver);
        }

        public void serviceRequestsResponse(CollectorServiceOuterClass.ServiceRequestResponseParameter request,
                                            StreamObserver<CollectorServiceOuterClass.Services> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getServiceRequestsResponseMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * The reply is a NullableBool, not a plain boolean. It arrives as a message that the
         * caller must unwrap.
         */
        public void collectorShouldAskForPassword(CollectorServiceOuterClass.Parameter request,
                                                  StreamObserver<CollectorServiceOuterClass.NullableBool> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getCollectorShouldAskForPasswordMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * getCollectorConfigs takes the shared Parameter like the download calls above and replies
         * with a single CollectorConfig message.
         */
        public void getCollectorConfigs(CollectorServiceOuterClass.Parameter request,
                                        StreamObserver<CollectorServiceOuterClass.CollectorConfig> responseObserver) {
            ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getGetCollectorConfigsMethod(), getCallOptions()), request, responseObserver);
        }
    }
}
