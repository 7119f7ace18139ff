package Huxley;

import Huxley.CollectorServiceOuterClass.*;
import com.google.common.util.concurrent.ListenableFuture;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.ClientCalls;

/**
 * Holds the method descriptors for the CollectorService calls and a future-style client stub that
 * uses them. Each stub method pairs one request type with one response type, so the compiler
 * rejects a request of the wrong message type.
 */
public final class CollectorServiceGrpc {

    /**
     * Descriptor fields are static and volatile so that a descriptor written by one thread is seen
     * fully built by every other thread that reads the field, without taking a lock on each read.
     */
    private static volatile MethodDescriptor<AcceptPollsParameter,
            AcceptPollResponse> getAcceptPollsMethod;

    private static volatile MethodDescriptor<AcknowledgeMessageParameters,
            AcknowledgeMessageResult> getAcknowledgeMessageMethod;

    private static volatile MethodDescriptor<AuthenticateRequest,
            AuthenticationResponse> getAuthenticateMethod;

    private static volatile MethodDescriptor<AuthenticateWithRefreshTokenRequest,
            AuthenticationResponse> getAuthenticateWithRefreshTokenMethod;

    /**
     * Many calls share the same Parameter request type, so a Parameter passed to the wrong stub
     * method still compiles. The descriptor, not the request, decides which server method runs.
     */
    private static volatile MethodDescriptor<Parameter,
            NullableBool> getCollectorShouldAskForPasswordMethod;

    private static volatile MethodDescriptor<ConnectRouteParameter,
            RouteResponse> getConnectRouteMethod;

    private static volatile MethodDescriptor<ConnectSecondaryDeviceParameter,
            ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod;

    private static volatile MethodDescriptor<CreateConnectTokenForSecondaryDeviceParameters,
            CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod;

    private static volatile MethodDescriptor<CreteServiceParameter,
            NullableService> getCreateServiceMethod;

    private static volatile MethodDescriptor<DisconnectRouteParameter,
            Response> getDisconnectRouteMethod;

    private static volatile MethodDescriptor<Parameter,
            NullableBinSizes> getDownloadAllBinSizesMethod;

    private static volatile MethodDescriptor<Parameter,
            NullableBinTypes> getDownloadAllBinTypesMethod;

    private static volatile MethodDescriptor<Parameter,
            NullableWasteTypes> getDownloadAllWasteTypesMethod;

    private static volatile MethodDescriptor<Parameter,
            NullableRouteDescriptions> getDownloadAvailableRoutesMethod;

    private static volatile MethodDescriptor<Parameter,
            RouteConnections> getDownloadConnectedRoutesMethod;

    private static volatile MethodDescriptor<DeviationParameter,
            Deviations> getDownloadDeviationsMethod;

    private static volatile MethodDescriptor<Parameter,
            DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod;

    private static volatile MethodDescriptor<Parameter,
            GpsPresenceRadius> getDownloadGpsPresenceMethod;

    private static volatile MethodDescriptor<Parameter,
            LabelImageList> getDownloadLabelImagesMethod;

    private static volatile MethodDescriptor<LabelParameter,
            LabelList> getDownloadLabelsMethod;

    private static volatile MethodDescriptor<Parameter,
            MapThemes> getDownloadMapThemesMethod;

    private static volatile MethodDescriptor<DownloadMessageRequest,
            DownloadMessageResult> getDownloadMessageMethod;

    private static volatile MethodDescriptor<DownloadMessagesRequest,
            DownloadMessagesResult> getDownloadMessagesMethod;

    private static volatile MethodDescriptor<MiscellaneousStopParameter,
            MiscellaneousStops> getDownloadMiscellaneousStopsMethod;

    private static volatile MethodDescriptor<PollsParameter,
            NullablePolls> getDownloadPollsMethod;

    private static volatile MethodDescriptor<DownloadProductGroupsParameter,
            ProductGroupSearchResultList> getDownloadProductGroupsMethod;

    /**
     * A stub to allow clients to do ListenableFuture-style rpc calls to
     * service CollectorService
     */
    public static final class CollectorServiceFutureStub
            extends AbstractFutureStub<CollectorServiceFutureStub> {
        /**
         * Private, so new instances come only from build(). Callers get a stub through the outer
         * class and derive variants with the library's with...() methods.
         */
        private CollectorServiceFutureStub(
                Channel channel,
                CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * The library calls this whenever options change, for example through withDeadlineAfter or
         * withCallCredentials. It returns a new stub on the same channel, so the original stub's
         * options are never altered and a stub can be shared between threads.
         */
        @Override
        protected CollectorServiceFutureStub build(
                Channel channel,
                CallOptions callOptions) {
            return new CollectorServiceFutureStub(channel, callOptions);
        }

        /**
         * Each call opens a fresh ClientCall with the options this stub holds at call time, and
         * the call is started before the future is returned. The future completes once, either
         * with the single response or with a status failure. Cancelling the future cancels the
         * call. Any deadline set with withDeadlineAfter was fixed when that stub was derived, not
         * at this call.
         */
        public ListenableFuture<AcknowledgeMessageResult> acknowledgeMessage(
                AcknowledgeMessageParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAcknowledgeMessageMethod(), getCallOptions()), request);
        }

        /**
         * Same single-request, single-response pattern as acknowledgeMessage. The request type,
         * DeviationParameter, is separate from the Deviations response.
         */
        public ListenableFuture<Deviations> downloadDeviations(
                DeviationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadDeviationsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullableWasteTypes> downloadAllWasteTypes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadAllWasteTypesMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullableBinSizes> downloadAllBinSizes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadAllBinSizesMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullableBinTypes> downloadAllBinTypes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadAllBinTypesMethod(), getCallOptions()), request);
        }

        /**
         * Call options apply per call, so a stub derived with a shorter deadline affects only
         * calls made through that derived stub.
         */
        public ListenableFuture<NullableVehicle> downloadVehicleInformation(
                VehicleParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadVehicleInformationMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullableVehicleSettings> downloadVehicleSettings(
                VehicleSettingsParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadVehicleSettingsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullableRouteDescriptions> downloadAvailableRoutes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadAvailableRoutesMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullableRoute> downloadRoute(
                RouteParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadRouteMethod(), getCallOptions()), request);
        }

        public ListenableFuture<DynamicFieldDefinitions> downloadDynamicFieldsDefinitions(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadDynamicFieldsDefinitionsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<DownloadMessageResult> downloadMessage(
                DownloadMessageRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadMessageMethod(), getCallOptions()), request);
        }

        public ListenableFuture<DownloadMessagesResult> downloadMessages(
                DownloadMessagesRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadMessagesMethod(), getCallOptions()), request);
        }

        public ListenableFuture<ProductSearchResultList> downloadProducts(
                DownloadProductsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadProductsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<ProductGroupSearchResultList> downloadProductGroups(
                DownloadProductGroupsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadProductGroupsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullableService> downloadService(
                ServiceParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadServiceMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullablePolls> downloadPolls(
                PollsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadPollsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<ServiceTemplates> downloadServiceTemplates(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadServiceTemplatesMethod(), getCallOptions()), request);
        }

        public ListenableFuture<LabelList> downloadLabels(
                LabelParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadLabelsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<LabelImageList> downloadLabelImages(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadLabelImagesMethod(), getCallOptions()), request);
        }

        public ListenableFuture<MapThemes> downloadMapThemes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadMapThemesMethod(), getCallOptions()), request);
        }

        public ListenableFuture<GpsPresenceRadius> downloadGpsPresence(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadGpsPresenceMethod(), getCallOptions()), request);
        }

        public ListenableFuture<RouteConnections> downloadConnectedRoutes(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadConnectedRoutesMethod(), getCallOptions()), request);
        }

        public ListenableFuture<MiscellaneousStops> downloadMiscellaneousStops(
                MiscellaneousStopParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadMiscellaneousStopsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<NullableRegistration> downloadRegistration(
                DownloadRegistrationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadRegistrationMethod(), getCallOptions()), request);
        }

        /**
         * The response type is RouteConnections, the same as downloadConnectedRoutes. Code that
         * handles the result cannot tell from the type alone which call produced it.
         */
        public ListenableFuture<RouteConnections> downloadRouteMetaData(
                RouteMetaDataParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadRouteMetaDataMethod(), getCallOptions()), request);
        }

        /**
         * connectRoute and disconnectRoute use different response types: RouteResponse here and
         * Response for disconnect. Their handlers are not interchangeable.
         */
        public ListenableFuture<RouteResponse> connectRoute(
                ConnectRouteParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getConnectRouteMethod(), getCallOptions()), request);
        }

        /**
         * The request type name CreteServiceParameter is part of the message definitions and must
         * match exactly. The response is NullableService, the same type downloadService returns.
         */
        public ListenableFuture<NullableService> createService(
                CreteServiceParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getCreateServiceMethod(), getCallOptions()), request);
        }

        public ListenableFuture<Response> disconnectRoute(
                DisconnectRouteParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDisconnectRouteMethod(), getCallOptions()), request);
        }

        public ListenableFuture<AcceptPollResponse> acceptPolls(
                AcceptPollsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAcceptPollsMethod(), getCallOptions()), request);
        }

        /**
         * The single-registration call returns NullableInt64. The batch call reportRegistrations
         * returns a RegistrationResponseList instead, so the two calls need separate result
         * handling.
         */
        public ListenableFuture<NullableInt64> reportRegistration(
                RegistrationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportRegistrationMethod(), getCallOptions()), request);
        }

        public ListenableFuture<RegistrationResponseList> reportRegistrations(
                RegistrationsParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportRegistrationsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<RemoveDeviationResult> removeDeviation(
                RemoveDeviationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getRemoveDeviationMethod(), getCallOptions()), request);
        }

        public ListenableFuture<TestWeighingResult> reportTestWeighing(
                TestWeighingParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportTestWeighingMethod(), getCallOptions()), request);
        }

        public ListenableFuture<UnloadResult> reportUnload(
                UnloadParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportUnloadMethod(), getCallOptions()), request);
        }

        public ListenableFuture<ChangePositionResult> reportPositionChange(
                ChangePositionParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportPositionChangeMethod(), getCallOptions()), request);
        }

        public ListenableFuture<VehicleStatusResult> reportVehicleStatus(
                VehicleStatusParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportVehicleStatusMethod(), getCallOptions()), request);
        }

        public ListenableFuture<VehicleRouteSearchResult> downloadVehiclesInRoute(
                DownloadVehicleParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadVehiclesInRouteMethod(), getCallOptions()), request);
        }

        public ListenableFuture<UnknownSearchResult> unknownSearch(
                UnknownSearchRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getUnknownSearchMethod(), getCallOptions()), request);
        }

        public ListenableFuture<SaveVehicleSettingsResult> saveVehicleSettings(
                SaveVehicleSettingsParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSaveVehicleSettingsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<SendMessageResult> sendMessage(
                SendMessageParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSendMessageMethod(), getCallOptions()), request);
        }

        public ListenableFuture<SilentReadMessageResult> silentReadMessage(
                SilentReadMessageParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSilentReadMessageMethod(), getCallOptions()), request);
        }

        public ListenableFuture<SetupSecondaryDeviceResult> setupSecondaryDevice(
                SetupSecondaryDeviceParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSetupSecondaryDeviceMethod(), getCallOptions()), request);
        }

        public ListenableFuture<ConnectSecondaryDeviceResult> connectSecondaryDevice(
                ConnectSecondaryDeviceParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getConnectSecondaryDeviceMethod(), getCallOptions()), request);
        }

        public ListenableFuture<SubmitVehicleTraceResult> submitVehicleTrace(
                SubmitVehicleTraceRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSubmitVehicleTraceMethod(), getCallOptions()), request);
        }

        public ListenableFuture<RouteOptimizationResult> startRouteOptimization(
                RouteOptimizationParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getStartRouteOptimizationMethod(), getCallOptions()), request);
        }

        /**
         * The RPC name already starts with "get", so its descriptor accessor reads
         * getGetRouteOptimizationStatusMethod. The same holds for getRoutePath and
         * getCollectorConfigs.
         */
        public ListenableFuture<RouteOptimizationStatusResult> getRouteOptimizationStatus(
                RouteOptimizationStatusParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetRouteOptimizationStatusMethod(), getCallOptions()), request);
        }

        /**
         * authenticate and authenticateWithRefreshToken both resolve to AuthenticationResponse, so
         * one result handler can serve either call. Only the request type differs.
         */
        public ListenableFuture<AuthenticationResponse> authenticate(
                AuthenticateRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAuthenticateMethod(), getCallOptions()), request);
        }

        public ListenableFuture<AuthenticationResponse> authenticateWithRefreshToken(
                AuthenticateWithRefreshTokenRequest request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getAuthenticateWithRefreshTokenMethod(), getCallOptions()), request);
        }

        public ListenableFuture<CreateConnectTokenForSecondaryDeviceResult> createConnectTokenForSecondaryDevice(
                CreateConnectTokenForSecondaryDeviceParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getCreateConnectTokenForSecondaryDeviceMethod(), getCallOptions()), request);
        }

        public ListenableFuture<GetRoutePathResult> getRoutePath(
                GetRoutePathParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetRoutePathMethod(), getCallOptions()), request);
        }

        /**
         * The response is Empty, so the caller learns only whether the upload finished or failed,
         * through the future. uploadDatabase behaves the same way.
         */
        public ListenableFuture<Empty> uploadLogs(
                UploadLogsParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getUploadLogsMethod(), getCallOptions()), request);
        }

        public ListenableFuture<Empty> uploadDatabase(
                UploadDatabaseParameters request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getUploadDatabaseMethod(), getCallOptions()), request);
        }

        public ListenableFuture<Services> downloadServices(
                ServicesParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getDownloadServicesMethod(), getCallOptions()), request);
        }

        /**
         * serviceRequestsViewed and serviceRequestsResponse both return Services, the same type
         * downloadServices returns.
         */
        public ListenableFuture<Services> serviceRequestsViewed(
                ServiceRequestViewedParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getServiceRequestsViewedMethod(), getCallOptions()), request);
        }

        public ListenableFuture<Services> serviceRequestsResponse(
                ServiceRequestResponseParameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getServiceRequestsResponseMethod(), getCallOptions()), request);
        }

        /**
         * Takes the shared Parameter request and returns NullableBool rather than a plain boolean.
         * The result must be unwrapped before use.
         */
        public ListenableFuture<NullableBool> collectorShouldAskForPassword(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getCollectorShouldAskForPasswordMethod(), getCallOptions()), request);
        }

        /**
         * Takes the shared Parameter request, like collectorShouldAskForPassword. The response is
         * CollectorConfig.
         */
        public ListenableFuture<CollectorConfig> getCollectorConfigs(
                Parameter request) {
            return ClientCalls.futureUnaryCall(
                    getChannel().newCall(getGetCollectorConfigsMethod(), getCallOptions()), request);
        }
    }

}
