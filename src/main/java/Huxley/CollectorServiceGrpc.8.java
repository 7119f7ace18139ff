package Huxley;

import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

import Huxley.CollectorServiceOuterClass.*;
import io.grpc.BindableService;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.stub.StreamObserver;

/**
 * Holds the descriptor for each RPC of the collector service and the abstract server base that
 * binds them. The generic parameters of each descriptor fix the request and response message
 * types, so they must stay in step with the messages in CollectorServiceOuterClass.
 */
public final class CollectorServiceGrpc {

    /**
     * Each descriptor field is static and volatile. A reference assigned by one thread is then
     * seen complete by every other thread without a lock, and the field stays null until it is
     * assigned.
     */
    private static volatile MethodDescriptor<Parameter, DynamicFieldDefinitions> getDownloadDynamicFieldsDefinitionsMethod;
    private static volatile MethodDescriptor<Parameter, NullableWasteTypes> getDownloadAllWasteTypesMethod;
    private static volatile MethodDescriptor<Parameter, NullableBinSizes> getDownloadAllBinSizesMethod;
    private static volatile MethodDescriptor<Parameter, NullableBinTypes> getDownloadAllBinTypesMethod;

    /**
     * This descriptor is the first entry bound in bindService, with handler number 0.
     */
    private static volatile MethodDescriptor<AcknowledgeMessageParameters, AcknowledgeMessageResult> getAcknowledgeMessageMethod;
    private static volatile MethodDescriptor<DeviationParameter, Deviations> getDownloadDeviationsMethod;
    private static volatile MethodDescriptor<Parameter, NullableRouteDescriptions> getDownloadAvailableRoutesMethod;
    private static volatile MethodDescriptor<Parameter, LabelImageList> getDownloadLabelImagesMethod;
    private static volatile MethodDescriptor<Parameter, GpsPresenceRadius> getDownloadGpsPresenceMethod;
    private static volatile MethodDescriptor<Parameter, RouteConnections> getDownloadConnectedRoutesMethod;
    private static volatile MethodDescriptor<ConnectRouteParameter, RouteResponse> getConnectRouteMethod;
    private static volatile MethodDescriptor<CreteServiceParameter, NullableService> getCreateServiceMethod;
    private static volatile MethodDescriptor<DisconnectRouteParameter, Response> getDisconnectRouteMethod;
    private static volatile MethodDescriptor<AcceptPollsParameter, AcceptPollResponse> getAcceptPollsMethod;

    /**
     * The only field here whose request and response types are specific to secondary-device
     * connection. The token for that connection has its own descriptor, declared further down.
     */
    private static volatile MethodDescriptor<ConnectSecondaryDeviceParameter, ConnectSecondaryDeviceResult> getConnectSecondaryDeviceMethod;

    /**
     * Both authentication calls answer with the same AuthenticationResponse type, so a client can
     * handle a password login and a refresh-token login alike.
     */
    private static volatile MethodDescriptor<AuthenticateRequest, AuthenticationResponse> getAuthenticateMethod;
    private static volatile MethodDescriptor<AuthenticateWithRefreshTokenRequest, AuthenticationResponse> getAuthenticateWithRefreshTokenMethod;

    private static volatile MethodDescriptor<CreateConnectTokenForSecondaryDeviceParameters, CreateConnectTokenForSecondaryDeviceResult> getCreateConnectTokenForSecondaryDeviceMethod;

    private static volatile MethodDescriptor<GetRoutePathParameters, GetRoutePathResult> getGetRoutePathMethod;

    /**
     * Log and database uploads reply with Empty. A unary call still has to send exactly one Empty
     * before completing; otherwise the caller gets an error instead of a success.
     */
    private static volatile MethodDescriptor<UploadLogsParameters, Empty> getUploadLogsMethod;

    private static volatile MethodDescriptor<UploadDatabaseParameters, Empty> getUploadDatabaseMethod;

    private static volatile MethodDescriptor<ServicesParameter, Services> getDownloadServicesMethod;

    private static volatile MethodDescriptor<ServiceRequestViewedParameter, Services> getServiceRequestsViewedMethod;

    private static volatile MethodDescriptor<ServiceRequestResponseParameter, Services> getServiceRequestsResponseMethod;

    /**
     * The reply is a NullableBool rather than a plain bool, so the response can say "no value" as
     * well as true or false.
     */
    private static volatile MethodDescriptor<Parameter, NullableBool> getCollectorShouldAskForPasswordMethod;
    private static volatile MethodDescriptor<Parameter, CollectorConfig> getGetCollectorConfigsMethod;

    /**
     * Server base for the collector service. A subclass overrides only the calls it serves. Any
     * call left alone completes with gRPC status UNIMPLEMENTED and sends no response message.
     */
    public static abstract class CollectorServiceImplBase implements BindableService {

        /**
         * Override to accept password logins. Until it is overridden, every login attempt fails
         * with UNIMPLEMENTED.
         */
        public void authenticate(AuthenticateRequest request, StreamObserver<AuthenticationResponse> responseObserver) {
            asyncUnimplementedUnaryCall(getAuthenticateMethod(), responseObserver);
        }

        /**
         * Kept separate from authenticate so a client can renew its session with a refresh token
         * instead of resending credentials. The response type is the same.
         */
        public void authenticateWithRefreshToken(AuthenticateWithRefreshTokenRequest request, StreamObserver<AuthenticationResponse> responseObserver) {
            asyncUnimplementedUnaryCall(getAuthenticateWithRefreshTokenMethod(), responseObserver);
        }

        /**
         * The result returned here is what the connect-secondary-device call later consumes. A
         * subclass that serves one of the two usually needs to serve the other as well.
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
            asyncUnimplementedUnaryCall(getGetRoutePathMethod(), responseObserver);
        }

        /**
         * The reply carries no data. Finishing with one Empty and then onCompleted is what the
         * caller reads as a successful upload.
         */
        public void uploadLogs(UploadLogsParameters request, StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getUploadLogsMethod(), responseObserver);
        }

        public void uploadDatabase(UploadDatabaseParameters request, StreamObserver<Empty> responseObserver) {
            asyncUnimplementedUnaryCall(getUploadDatabaseMethod(), responseObserver);
        }

        /**
         * Unlike the single-service download, this call takes a ServicesParameter and returns a
         * Services list.
         */
        public void downloadServices(ServicesParameter request, StreamObserver<Services> responseObserver) {
            asyncUnimplementedUnaryCall(getDownloadServicesMethod(), responseObserver);
        }

        /**
         * Marking requests as viewed answers with a Services message rather than an
         * acknowledgement, so the caller receives the resulting list in the same round trip.
         */
        public void serviceRequestsViewed(ServiceRequestViewedParameter request, StreamObserver<Services> responseObserver) {
            asyncUnimplementedUnaryCall(getServiceRequestsViewedMethod(), responseObserver);
        }

        public void serviceRequestsResponse(ServiceRequestResponseParameter request, StreamObserver<Services> responseObserver) {
            asyncUnimplementedUnaryCall(getServiceRequestsResponseMethod(), responseObserver);
        }

        /**
         * The Parameter request is shared with the other download calls. Only the NullableBool
         * response is specific to this call.
         */
        public void collectorShouldAskForPassword(Parameter request, StreamObserver<NullableBool> responseObserver) {
            asyncUnimplementedUnaryCall(getCollectorShouldAskForPasswordMethod(), responseObserver);
        }

        /**
         * Returns a single CollectorConfig message, despite the plural method name.
         */
        public void getCollectorConfigs(Parameter request, StreamObserver<CollectorConfig> responseObserver) {
            asyncUnimplementedUnaryCall(getGetCollectorConfigsMethod(), responseObserver);
        }

        /**
         * Declared final so a subclass cannot change which handler number a descriptor is routed
         * to. Subclasses change behaviour only by overriding the RPC methods.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            // Every MethodHandlers instance receives the same service object, so the integer is
            // the only thing that tells them apart. Each descriptor gets its own number, running
            // from 0 to 56 with none repeated. A new RPC takes the next free number; reusing one
            // would send two RPCs to the same handler slot. The builder rejects a method name that
            // is added twice, and build() fails if any method of the service descriptor is left
            // unbound. A descriptor can therefore not be dropped from this chain while the service
            // descriptor still lists it. Every entry goes through asyncUnaryCall, so each call
            // takes one request and yields one response or one error. A streaming RPC could not be
            // added here in the same form. The entries are in handler-number order, not in the
            // order the fields are declared above.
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
}
