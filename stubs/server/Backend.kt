// Stand-in for the Huxley backend (gRPC service Huxley.CollectorService): a plaintext server on
// loopback that serves the RPCs the app calls from the data in Storage. Every call except the two
// Authenticate RPCs needs the app's JWT (HuxleyServiceWorker.getJWT with a token issued here).
// Tests: val backend = Backend().start(); backend.port; backend.store (office side); backend.stop().
package stubs

import Huxley.CollectorServiceGrpc
import Huxley.CollectorServiceOuterClass.*
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import io.grpc.Context
import io.grpc.Contexts
import io.grpc.InsecureServerCredentials
import io.grpc.Metadata
import io.grpc.Server
import io.grpc.ServerCall
import io.grpc.ServerCallHandler
import io.grpc.ServerInterceptor
import io.grpc.ServerInterceptors
import io.grpc.Status
import io.grpc.StatusRuntimeException
import io.grpc.okhttp.OkHttpServerBuilder
import io.grpc.stub.StreamObserver
import io.jsonwebtoken.Jwts
import com.google.protobuf.MessageLite
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.spec.SecretKeySpec
import stubs.Storage.Companion.local
import stubs.Storage.Companion.nulls
import stubs.Storage.Companion.proto

/**
 * start wraps this service in the auth interceptor and must run before port is read. The
 * interceptor turns the token's claims into a vehicle ID through store.tokenVehicle and places it
 * in the gRPC Context. Every RPC goes through reply, which reads that vehicle (0 for the
 * Authenticate calls), runs the handler under a lock on store with nulls applied to request and
 * answer, and turns thrown errors into gRPC errors. Writes that change a route call store.touch,
 * so downloadRouteMetaData reports the route as changed. Registrations, removed deviations and
 * accepted requests also queue polls for the other vehicles connected to that route.
 */
class Backend(val store: Storage = Storage()) : CollectorServiceGrpc.CollectorServiceImplBase() {
    private var server: Server? = null
    val port get() = server!!.port

    fun start(port: Int = 0): Backend {
        server = OkHttpServerBuilder.forPort(InetSocketAddress(InetAddress.getLoopbackAddress(), port), InsecureServerCredentials.create())
            .addService(ServerInterceptors.intercept(this, auth)).build().start()
        return this
    }

    fun stop() { server?.shutdownNow()?.awaitTermination(5, TimeUnit.SECONDS) }

    private val vehicleKey = Context.key<Long>("vehicle")
    private val authKey = Metadata.Key.of("AUTHORIZATION_METADATA_KEY", Metadata.ASCII_STRING_MARSHALLER)

    /** Checks "Bearer <jwt>": signature, issuer/audience and expiry, and that claim `at` is a live access token of claim `user`. */
    private val auth = object : ServerInterceptor {
        override fun <Q, R> interceptCall(call: ServerCall<Q, R>, headers: Metadata, next: ServerCallHandler<Q, R>): ServerCall.Listener<Q> {
            if (call.methodDescriptor.bareMethodName!!.startsWith("Authenticate")) return next.startCall(call, headers)
            val vehicle = try {
                val claims = Jwts.parser().verifyWith(SecretKeySpec(HuxleyServiceWorker.SECRET_KEY.toByteArray(), "HmacSHA256"))
                    .requireIssuer(HuxleyServiceWorker.ISSUER).requireAudience(HuxleyServiceWorker.ISSUER).build()
                    .parseSignedClaims(headers.get(authKey)!!.removePrefix("Bearer ")).payload
                store.tokenVehicle(claims["at"] as String, (claims["user"] as Number).toLong())
            } catch (e: Exception) { null }
            if (vehicle == null) {
                call.close(Status.UNAUTHENTICATED.withDescription("missing or invalid token"), Metadata())
                return object : ServerCall.Listener<Q>() {}
            }
            return Contexts.interceptCall(Context.current().withValue(vehicleKey, vehicle), call, headers, next)
        }
    }

    /** Answers with f(request with its unset NullableX read as null, vehicle of the token), under the storage lock. */
    @Suppress("UNCHECKED_CAST")
    private fun <Q : MessageLite, T : MessageLite> reply(q: Q, o: StreamObserver<T>, f: (Q, Long) -> T) {
        try {
            val r = synchronized(store) { nulls(f(nulls(q), vehicleKey.get() ?: 0L)) }
            o.onNext(r)
            o.onCompleted()
        } catch (e: StatusRuntimeException) {
            o.onError(e)
        } catch (e: Exception) {
            o.onError(Status.INTERNAL.withDescription(e.toString()).withCause(e).asRuntimeException())
        }
    }

    private fun i64(v: Long) = NullableInt64.newBuilder().setValue(v).build()
    private fun now() = LocalDateTime.now().withNano(0)
    private fun NullableDateTime.orNow() = if (getNull()) NullableDateTime.newBuilder().setValue(now().proto()).build() else this
    private fun NullableInt64.matches(v: Long) = getNull() || value == v
    private fun NullableString.matches(v: String) = getNull() || value.equals(v, true)
    private fun Address.text() = listOfNotNull(streetName.takeIf { !it.getNull() }?.value, houseNumber.takeIf { !it.getNull() }?.value?.toString(),
        houseLetter.takeIf { !it.getNull() }?.value, municipality.takeIf { !it.getNull() }?.value).joinToString(" ")
    private fun productsOf(g: ProductGroup) = store.products.filter { !it.productGroupID.getNull() && it.productGroupID.value == g.id }
    private fun service(id: Long) = store.services.firstOrNull { it.id == id }

    /** Stores a registration once per guid, gives it an ID and tells the other vehicles on its route. */
    private fun register(r: Registration, vehicle: Long): Long {
        store.registrations.firstOrNull { it.guid.isNotEmpty() && it.guid == r.guid }?.let { return it.id.value }
        val id = ++store.nextId
        store.registrations += r.toBuilder().setID(i64(id)).also { if (it.vehicleID == 0L) it.vehicleID = vehicle }.build()
        store.touch(r.routeID)
        store.connected(r.routeID, vehicle).filter { it.date == r.routeDate.local() }
            .forEach { store.poll(it.vehicleID, PollType.DOWNLOAD_REGISTRATION, id, r.routeID, it.date) }
        return id
    }

    private fun setDispatch(ids: List<Long>, f: (OrderActionDispatchStatus.Builder) -> Unit): Services {
        for (id in ids) {
            val s = service(id) ?: continue
            store.services[store.services.indexOf(s)] = s.toBuilder().setOrderActionDispatchStatus(NullableOrderActionDispatchStatus.newBuilder()
                .setOrderActionDispatchStatus(s.orderActionDispatchStatus.orderActionDispatchStatus.toBuilder().also(f))).build()
            store.touch(s.routeID)
        }
        return Services.newBuilder().addAllServices(ids.mapNotNull { service(it) }.map { store.withRegistrations(it, null) }).build()
    }

    private fun message(id: Long, vehicle: Long, f: (MessageForVehicle.Builder) -> Unit): Boolean {
        val i = store.messages.indexOfFirst { it.messageId == id && it.vehicleId == vehicle }
        if (i < 0) return false
        store.messages[i] = store.messages[i].toBuilder().also(f).setLastStateChange(NullableDateTime.newBuilder().setValue(now().proto())).build()
        return true
    }

    private fun report(vehicle: Long, vararg m: MessageLite) = m.forEach { store.reports += vehicle to it }

    // ---- authentication and devices ----

    override fun authenticate(q: AuthenticateRequest, o: StreamObserver<AuthenticationResponse>) = reply(q, o) { r, _ -> store.authenticate(r) }

    override fun authenticateWithRefreshToken(q: AuthenticateWithRefreshTokenRequest, o: StreamObserver<AuthenticationResponse>) =
        reply(q, o) { r, _ -> store.refresh(r) }

    override fun createConnectTokenForSecondaryDevice(q: CreateConnectTokenForSecondaryDeviceParameters, o: StreamObserver<CreateConnectTokenForSecondaryDeviceResult>) =
        reply(q, o) { _, v ->
            val token = UUID.randomUUID().toString()
            store.connectTokens[token] = v
            CreateConnectTokenForSecondaryDeviceResult.newBuilder().setToken(NullableString.newBuilder().setValue(token)).build()
        }

    override fun setupSecondaryDevice(q: SetupSecondaryDeviceParameter, o: StreamObserver<SetupSecondaryDeviceResult>) = reply(q, o) { r, _ ->
        val primary = store.vehicles.firstOrNull { it.id == r.primaryDeviceID && it.registrationNumber.equals(r.primaryRegistrationNumber, true) }
        if (primary != null) store.joinSecondary(r.parameter.registrationNumber, primary.id)
        SetupSecondaryDeviceResult.newBuilder().setResult(primary != null).also { if (primary != null) it.vehicleID = i64(primary.id) }.build()
    }

    override fun connectSecondaryDevice(q: ConnectSecondaryDeviceParameter, o: StreamObserver<ConnectSecondaryDeviceResult>) =
        reply(q, o) { r, v -> ConnectSecondaryDeviceResult.newBuilder().setResult(r.primaryDeviceID == v).build() }

    override fun collectorShouldAskForPassword(q: Parameter, o: StreamObserver<NullableBool>) =
        reply(q, o) { _, _ -> NullableBool.newBuilder().setValue(store.collectorConfig.shouldAskForPassword).build() }

    override fun getCollectorConfigs(q: Parameter, o: StreamObserver<CollectorConfig>) = reply(q, o) { _, _ -> store.collectorConfig }

    // ---- master data ----

    override fun downloadVehicleInformation(q: VehicleParameters, o: StreamObserver<NullableVehicle>) =
        reply(q, o) { _, v -> NullableVehicle.newBuilder().setValue(store.vehicle(v)).build() }

    override fun downloadAllWasteTypes(q: Parameter, o: StreamObserver<NullableWasteTypes>) =
        reply(q, o) { _, _ -> NullableWasteTypes.newBuilder().setValue(WasteTypes.newBuilder().addAllWasteType(store.wasteTypes)).build() }

    override fun downloadAllBinTypes(q: Parameter, o: StreamObserver<NullableBinTypes>) =
        reply(q, o) { _, _ -> NullableBinTypes.newBuilder().setValue(BinTypes.newBuilder().addAllBinTypes(store.binTypes)).build() }

    override fun downloadAllBinSizes(q: Parameter, o: StreamObserver<NullableBinSizes>) =
        reply(q, o) { _, _ -> NullableBinSizes.newBuilder().setValue(BinSizes.newBuilder().addAllBinSizes(store.binSizes)).build() }

    override fun downloadDeviations(q: DeviationParameter, o: StreamObserver<Deviations>) =
        reply(q, o) { _, _ -> Deviations.newBuilder().addAllDeviationGroups(store.deviationGroups).build() }

    override fun downloadDynamicFieldsDefinitions(q: Parameter, o: StreamObserver<DynamicFieldDefinitions>) =
        reply(q, o) { _, _ -> DynamicFieldDefinitions.newBuilder().addAllDefinitions(store.dynamicFieldDefinitions).build() }

    override fun downloadServiceTemplates(q: Parameter, o: StreamObserver<ServiceTemplates>) =
        reply(q, o) { _, _ -> ServiceTemplates.newBuilder().addAllTemplates(store.serviceTemplates).build() }

    override fun downloadMapThemes(q: Parameter, o: StreamObserver<MapThemes>) = reply(q, o) { _, _ -> MapThemes.newBuilder().addAllThemes(store.mapThemes).build() }

    override fun downloadGpsPresence(q: Parameter, o: StreamObserver<GpsPresenceRadius>) = reply(q, o) { _, _ -> store.gpsPresence }

    override fun downloadMiscellaneousStops(q: MiscellaneousStopParameter, o: StreamObserver<MiscellaneousStops>) =
        reply(q, o) { _, _ -> MiscellaneousStops.newBuilder().addAllStops(store.miscellaneousStops).build() }

    override fun downloadLabelImages(q: Parameter, o: StreamObserver<LabelImageList>) = reply(q, o) { _, _ -> LabelImageList.newBuilder().addAllImages(store.labelImages).build() }

    override fun downloadLabels(q: LabelParameter, o: StreamObserver<LabelList>) = reply(q, o) { r, _ ->
        LabelList.newBuilder().addAllLabels(store.labels.filter {
            (!it.productID.getNull() && it.productID.value in r.productIDsList) || (!it.productGroupID.getNull() && it.productGroupID.value in r.productGroupIDsList)
        }).build()
    }

    override fun downloadVehicleSettings(q: VehicleSettingsParameters, o: StreamObserver<NullableVehicleSettings>) = reply(q, o) { r, v ->
        val s = if (r.code.getNull()) store.vehicleSettings["vehicle:$v"] ?: store.vehicleSettings["default"] else store.vehicleSettings[r.code.value]
        NullableVehicleSettings.newBuilder().also { if (s == null) it.`null` = true else it.value = s }.build()
    }

    override fun saveVehicleSettings(q: SaveVehicleSettingsParameters, o: StreamObserver<SaveVehicleSettingsResult>) = reply(q, o) { r, v ->
        store.vehicleSettings[if (r.settings.code.getNull()) "vehicle:$v" else r.settings.code.value] = r.settings
        SaveVehicleSettingsResult.newBuilder().setResult(true).build()
    }

    // ---- products ----

    override fun downloadProducts(q: DownloadProductsParameter, o: StreamObserver<ProductSearchResultList>) = reply(q, o) { r, _ ->
        ProductSearchResultList.newBuilder().addAllResults(store.products.filter { p ->
            r.productID.matches(p.id) && r.productNumber.matches(p.productNumber) &&
                (r.primaryCustomerNumber.getNull() || (!p.primaryCustomer.getNull() && p.primaryCustomer.value.customerNumber == r.primaryCustomerNumber.value)) &&
                (r.secondaryCustomerNumber.getNull() || (!p.secondaryCustomers.getNull() &&
                    p.secondaryCustomers.value.customerListList.any { it.customerNumber == r.secondaryCustomerNumber.value })) &&
                (r.productGroupID.getNull() || (!p.productGroupID.getNull() && p.productGroupID.value == r.productGroupID.value)) &&
                (r.productGroupNumber.getNull() || (!p.productGroup.getNull() && p.productGroup.value.productGroupNumber == r.productGroupNumber.value)) &&
                r.areaID.matches(p.area.id) && r.areaGroupID.matches(p.area.areaGroup.id) &&
                r.wasteTypeID.matches(p.wasteTypeID) && r.binTypeID.matches(p.binTypeID) &&
                (r.binSizeID.getNull() || (!p.binSizeID.getNull() && p.binSizeID.value == r.binSizeID.value)) &&
                (r.address.getNull() || p.address.text().contains(r.address.value, true)) &&
                (r.rfid.getNull() || (!p.getRFID().getNull() && p.getRFID().value.equals(r.rfid.value, true))) &&
                (r.active.getNull() || p.active == r.active.value)
        }.map { ProductSearchResult.newBuilder().setProduct(it).setProductGroup(it.productGroup).build() }).build()
    }

    override fun downloadProductGroups(q: DownloadProductGroupsParameter, o: StreamObserver<ProductGroupSearchResultList>) = reply(q, o) { r, _ ->
        ProductGroupSearchResultList.newBuilder().addAllResults(store.productGroups.filter {
            r.productGroupID.matches(it.id) && r.productGroupNumber.matches(it.productGroupNumber) &&
                (r.address.getNull() || it.address.text().contains(r.address.value, true))
        }.map { ProductGroupSearchResult.newBuilder().setProductGroup(it).setProducts(Products.newBuilder().addAllProducts(productsOf(it))).build() }).build()
    }

    override fun unknownSearch(q: UnknownSearchRequest, o: StreamObserver<UnknownSearchResult>) = reply(q, o) { r, _ ->
        val p = store.products.firstOrNull {
            (!r.identifierNumber.getNull() && it.productNumber.equals(r.identifierNumber.value, true)) ||
                (!r.rfid.getNull() && !it.getRFID().getNull() && it.getRFID().value.equals(r.rfid.value, true))
        }
        val g = store.productGroups.firstOrNull { !r.identifierNumber.getNull() && it.productGroupNumber.equals(r.identifierNumber.value, true) }
        UnknownSearchResult.newBuilder().also { b ->
            b.productPart = NullableUnknownSearchResultProductPart.newBuilder().also { if (p == null) it.`null` = true
                else it.value = UnknownSearchResultProductPart.newBuilder().setProduct(p).setProductGroup(p.productGroup).build() }.build()
            b.productGroupPart = NullableUnknownSearchResultProductGroupPart.newBuilder().also { if (g == null) it.`null` = true
                else it.value = UnknownSearchResultProductGroupPart.newBuilder().setProductGroup(g).addAllProducts(productsOf(g)).build() }.build()
        }.build()
    }

    // ---- routes and services ----

    override fun downloadAvailableRoutes(q: Parameter, o: StreamObserver<NullableRouteDescriptions>) =
        reply(q, o) { _, _ -> NullableRouteDescriptions.newBuilder().setValue(RouteDescriptions.newBuilder().addAllRoutes(store.routes)).build() }

    override fun connectRoute(q: ConnectRouteParameter, o: StreamObserver<RouteResponse>) = reply(q, o) { r, v ->
        val route = store.route(r.routeID, r.routeDate.local())
        val c = Storage.Connection(v, r.routeID, r.routeDate.local())
        if (route != null && c !in store.connections) store.connections += c
        RouteResponse.newBuilder().setSuccess(route != null).also { if (route != null) it.route = NullableRoute.newBuilder().setValue(route).build() }.build()
    }

    override fun disconnectRoute(q: DisconnectRouteParameter, o: StreamObserver<Response>) =
        reply(q, o) { r, v -> Response.newBuilder().setSuccess(store.connections.remove(Storage.Connection(v, r.routeID, r.routeDate.local()))).build() }

    override fun downloadConnectedRoutes(q: Parameter, o: StreamObserver<RouteConnections>) = reply(q, o) { _, v ->
        RouteConnections.newBuilder().addAllRoutes(store.connections.filter { it.vehicleID == v }
            .map { RouteConnection.newBuilder().setRouteID(it.routeID).setRouteDate(it.date.proto()).build() }).build()
    }

    override fun downloadRoute(q: RouteParameters, o: StreamObserver<NullableRoute>) = reply(q, o) { r, _ ->
        NullableRoute.newBuilder().also { b -> store.route(r.routeID, r.routeDate.local())?.let { b.value = it } ?: run { b.`null` = true } }.build()
    }

    override fun downloadRouteMetaData(q: RouteMetaDataParameter, o: StreamObserver<RouteConnections>) = reply(q, o) { r, _ ->
        RouteConnections.newBuilder().addAllRoutes(r.routesList.filter { m ->
            val changed = store.routeUpdated[m.routeID]
            m.lastUpdate.getNull() || (changed != null && changed.isAfter(m.lastUpdate.value.local()))
        }.map { RouteConnection.newBuilder().setRouteID(it.routeID).setRouteDate(it.routeDate).build() }).build()
    }

    override fun downloadService(q: ServiceParameter, o: StreamObserver<NullableService>) = reply(q, o) { r, _ ->
        val s = service(r.serviceID)?.takeIf { r.routeID == 0L || it.routeID == r.routeID }
        NullableService.newBuilder().also { if (s == null) it.`null` = true else it.value = store.withRegistrations(s, r.routeDate.takeIf { d -> d.year != 0 }?.local()) }.build()
    }

    override fun downloadServices(q: ServicesParameter, o: StreamObserver<Services>) = reply(q, o) { r, _ ->
        Services.newBuilder().addAllServices(r.serviceIDsList.mapNotNull { service(it) }.map { store.withRegistrations(it, null) }).build()
    }

    override fun createService(q: CreteServiceParameter, o: StreamObserver<NullableService>) = reply(q, o) { r, v ->
        val t = store.serviceTemplates.firstOrNull { it.id == r.id } ?: return@reply NullableService.newBuilder().setNull(true).build()
        val date = if (r.routeDate.getNull()) LocalDate.now() else r.routeDate.value.local()
        val ids = r.targetIDsList
        val groups = if (t.targetsProductGroups) store.productGroups.filter { it.id in ids } else listOf()
        val products = store.products.filter {
            (t.targetsProducts && it.id in ids) || groups.any { g -> !it.productGroupID.getNull() && it.productGroupID.value == g.id } ||
                (t.targetsCustomers && !it.primaryCustomer.getNull() && it.primaryCustomer.value.id in ids)
        }
        val b = Service.newBuilder().setOneTime(true).setStartDate(date.proto()).setEndDate(NullableDate.newBuilder().setValue(date.proto()))
            .setDescription(NullableString.newBuilder().setValue(t.name.english))
            .setConnectedTo(when { t.targetsProductGroups -> ServiceConnectedTo.CONNECTED_TO_PRODUCT_GROUP; t.targetsCustomers -> ServiceConnectedTo.CONNECTED_TO_CUSTOMER; else -> ServiceConnectedTo.CONNECTED_TO_PRODUCT })
            .setProducts(Products.newBuilder().addAllProducts(products)).setProductGroups(ProductGroups.newBuilder().addAllProductGroups(groups))
            .setCustomers(Customers.newBuilder().addAllCustomer(if (t.targetsCustomers) products.map { it.primaryCustomer.value }.distinctBy { it.id } else listOf()))
            .addAllInputs(t.inputNamesList.mapIndexed { i, n -> ServiceInput.newBuilder().setName(n).setInputType(ServiceInputType.Acknowledge).setOrder(i).build() })
        NullableService.newBuilder().setValue(store.addService(r.routeID, b.build(), except = v)).build()
    }

    override fun downloadVehiclesInRoute(q: DownloadVehicleParameter, o: StreamObserver<VehicleRouteSearchResult>) = reply(q, o) { r, v ->
        VehicleRouteSearchResult.newBuilder().addAllVehicleSearchResults(store.connected(r.routeID, v).filter { it.date == r.routeDate.local() }.map { c ->
            VehicleSearchResult.newBuilder().setVehicleID(c.vehicleID).setRegistrationNumber(store.vehicle(c.vehicleID).registrationNumber)
                .also { b -> store.positions[c.vehicleID]?.let { b.lastGpsCoordinate = NullablePosition.newBuilder().setValue(it).build() } }.build()
        }).build()
    }

    /** The waypoints as a Google-encoded polyline (precision 5), with an "arrive" maneuver at the last one; there is no road network here. */
    override fun getRoutePath(q: GetRoutePathParameters, o: StreamObserver<GetRoutePathResult>) = reply(q, o) { r, _ ->
        val sb = StringBuilder()
        fun enc(d: Long) {
            var x = if (d < 0) (d shl 1).inv() else d shl 1
            while (x >= 0x20) { sb.append(((0x20L or (x and 0x1f)) + 63).toInt().toChar()); x = x shr 5 }
            sb.append((x + 63).toInt().toChar())
        }
        var lat = 0L
        var lon = 0L
        for (p in r.positionsList) {
            val a = Math.round(p.latitude * 1e5)
            val b = Math.round(p.longitude * 1e5)
            enc(a - lat); enc(b - lon); lat = a; lon = b
        }
        GetRoutePathResult.newBuilder().also { if (r.positionsCount >= 2) it.polyline = NullableString.newBuilder().setValue(sb.toString()).build() }
            .also { if (r.positionsCount >= 2) it.addRouteManeuvers(RouteManeuver.newBuilder().setManeuverType(NullableString.newBuilder().setValue("arrive")).setLocation(r.positionsList.last())) }.build()
    }

    /** Orders the services by nearest neighbour from the vehicle's last position. */
    override fun startRouteOptimization(q: RouteOptimizationParameter, o: StreamObserver<RouteOptimizationResult>) = reply(q, o) { r, v ->
        fun position(id: Long): Position? = service(id)?.let { s ->
            s.products.productsList.firstOrNull { !it.productPosition.getNull() }?.productPosition?.value
                ?: s.productGroups.productGroupsList.firstOrNull { !it.productGroupPosition.getNull() }?.productGroupPosition?.value
        }
        val left = r.servicesList.toMutableList()
        val order = mutableListOf<Long>()
        var at = store.positions[v]
        while (left.isNotEmpty()) {
            val next = left.minBy { id ->
                val p = position(id) ?: return@minBy Double.MAX_VALUE
                at?.let { (p.latitude - it.latitude) * (p.latitude - it.latitude) + (p.longitude - it.longitude) * (p.longitude - it.longitude) } ?: 0.0
            }
            order += next; left -= next; at = position(next) ?: at
        }
        val id = ++store.nextId
        store.optimizations[id] = order
        RouteOptimizationResult.newBuilder().setOptimizationID(id).build()
    }

    override fun getRouteOptimizationStatus(q: RouteOptimizationStatusParameter, o: StreamObserver<RouteOptimizationStatusResult>) = reply(q, o) { r, _ ->
        val order = store.optimizations[r.optimizationID]
        RouteOptimizationStatusResult.newBuilder().setState(if (order == null) RouteOptimizationState.OPTIMIZATION_FAILED else RouteOptimizationState.OPTIMIZATION_DONE)
            .addAllServiceOrder(order ?: listOf()).build()
    }

    // ---- service requests ----

    override fun serviceRequestsViewed(q: ServiceRequestViewedParameter, o: StreamObserver<Services>) =
        reply(q, o) { r, _ -> setDispatch(r.serviceIDsList) { it.viewedAt = r.viewedAt.orNow() } }

    /** An accepted request is taken off the other vehicles on its route. */
    override fun serviceRequestsResponse(q: ServiceRequestResponseParameter, o: StreamObserver<Services>) = reply(q, o) { r, v ->
        val type = if (r.accepted) OrderActionDispatchStatusType.ACCEPTED else OrderActionDispatchStatusType.DENIED
        val result = setDispatch(r.serviceIDsList) { it.orderActionDispatchStatusType = OrderActionDispatchStatusTypeInfo.newBuilder().setOrderActionDispatchStatusType(type).build() }
        if (r.accepted) result.servicesList.groupBy { it.routeID }.forEach { (route, services) ->
            store.connected(route, v).map { it.vehicleID }.distinct()
                .forEach { store.poll(it, PollType.REMOVE_SERVICE_REQUEST, routeID = route, ids = services.map { s -> s.id }) }
        }
        result
    }

    // ---- registrations ----

    override fun reportRegistration(q: RegistrationParameter, o: StreamObserver<NullableInt64>) = reply(q, o) { r, v -> i64(register(r.registration, v)) }

    override fun reportRegistrations(q: RegistrationsParameter, o: StreamObserver<RegistrationResponseList>) = reply(q, o) { r, v ->
        RegistrationResponseList.newBuilder().addAllResponses(r.registrationsList.map {
            RegistrationResponse.newBuilder().setGuid(it.guid).setRegistrationID(i64(register(it, v))).setSuccess(true).build()
        }).build()
    }

    override fun downloadRegistration(q: DownloadRegistrationParameter, o: StreamObserver<NullableRegistration>) = reply(q, o) { r, _ ->
        val reg = store.registrations.firstOrNull { it.id.value == r.registrationID }
        NullableRegistration.newBuilder().also { if (reg == null) it.`null` = true else it.value = reg }.build()
    }

    override fun removeDeviation(q: RemoveDeviationParameter, o: StreamObserver<RemoveDeviationResult>) = reply(q, o) { r, v ->
        val i = store.registrations.indexOfFirst { it.id.value == r.registrationID && !it.deviationInfo.getNull() }
        if (i >= 0) {
            val reg = store.registrations[i]
            store.registrations[i] = reg.toBuilder().setDeviationInfo(NullableDeviationInfo.newBuilder().setValue(reg.deviationInfo.value.toBuilder()
                .setRemoved(NullableBool.newBuilder().setValue(true)).setRemovedComment(NullableString.newBuilder().setValue(r.comment))
                .setRemovedAt(r.timestamp.orNow()))).build()
            store.touch(reg.routeID)
            store.connected(reg.routeID, v).filter { it.date == reg.routeDate.local() }
                .forEach { store.poll(it.vehicleID, PollType.DOWNLOAD_REGISTRATION, r.registrationID, reg.routeID, it.date) }
        }
        RemoveDeviationResult.newBuilder().setResult(i >= 0).build()
    }

    // ---- polls ----

    override fun downloadPolls(q: PollsParameter, o: StreamObserver<NullablePolls>) = reply(q, o) { _, v ->
        NullablePolls.newBuilder().setValue(Polls.newBuilder().addAllPoll(store.polls.filter { it.first == v }.map { it.second })).build()
    }

    override fun acceptPolls(q: AcceptPollsParameter, o: StreamObserver<AcceptPollResponse>) = reply(q, o) { r, v ->
        store.polls.removeIf { it.first == v && it.second.id in r.pollIDsList }
        AcceptPollResponse.newBuilder().addAllPollIDS(r.pollIDsList).build()
    }

    // ---- messages ----

    override fun downloadMessages(q: DownloadMessagesRequest, o: StreamObserver<DownloadMessagesResult>) =
        reply(q, o) { _, v -> DownloadMessagesResult.newBuilder().addAllMessages(store.messages.filter { it.vehicleId == v }).build() }

    override fun downloadMessage(q: DownloadMessageRequest, o: StreamObserver<DownloadMessageResult>) = reply(q, o) { r, v ->
        DownloadMessageResult.newBuilder().also { b -> store.messages.firstOrNull { it.messageId == r.messageId && it.vehicleId == v }?.let { b.message = it } }.build()
    }

    override fun sendMessage(q: SendMessageParameters, o: StreamObserver<SendMessageResult>) = reply(q, o) { r, v ->
        val m = MessageForVehicle.newBuilder().setMessageId(++store.nextId).setVehicleId(v).setSenderVehicleId(i64(v))
            .setTitle(r.title).setBody(r.body).setPrivate(r.getPrivate()).setParentId(r.replyTo)
            .setDate(r.date.orNow().value).setLastStateChange(NullableDateTime.newBuilder().setValue(now().proto())).build()
        store.messages += m
        SendMessageResult.newBuilder().setMessage(m).build()
    }

    override fun silentReadMessage(q: SilentReadMessageParameters, o: StreamObserver<SilentReadMessageResult>) =
        reply(q, o) { r, v -> SilentReadMessageResult.newBuilder().setResult(message(r.messageId, v) { it.read = r.silentReadTime.orNow() }).build() }

    override fun acknowledgeMessage(q: AcknowledgeMessageParameters, o: StreamObserver<AcknowledgeMessageResult>) = reply(q, o) { r, v ->
        AcknowledgeMessageResult.newBuilder().setResult(message(r.messageId, v) {
            it.acknowledged = r.acknowledgeTime.orNow()
            if (it.read.getNull()) it.read = it.acknowledged
        }).build()
    }

    // ---- other reports ----

    override fun reportTestWeighing(q: TestWeighingParameter, o: StreamObserver<TestWeighingResult>) =
        reply(q, o) { r, v -> report(v, *r.testWeighingsList.toTypedArray()); TestWeighingResult.newBuilder().setResult(true).build() }

    override fun reportUnload(q: UnloadParameter, o: StreamObserver<UnloadResult>) =
        reply(q, o) { r, v -> report(v, r.unload); UnloadResult.newBuilder().setResult(true).build() }

    override fun reportPositionChange(q: ChangePositionParameter, o: StreamObserver<ChangePositionResult>) =
        reply(q, o) { r, v -> report(v, r.changePosition); ChangePositionResult.newBuilder().setResult(true).build() }

    override fun reportVehicleStatus(q: VehicleStatusParameter, o: StreamObserver<VehicleStatusResult>) = reply(q, o) { r, v ->
        store.status[v] = r
        if (!r.position.getNull()) store.positions[v] = r.position.value
        VehicleStatusResult.newBuilder().setResult(true).build()
    }

    override fun submitVehicleTrace(q: SubmitVehicleTraceRequest, o: StreamObserver<SubmitVehicleTraceResult>) = reply(q, o) { r, v ->
        report(v, *r.tracesList.toTypedArray())
        r.tracesList.maxByOrNull { it.gpsTimestamp.local() }?.let { store.positions[v] = it.gpsCoordinate }
        SubmitVehicleTraceResult.newBuilder().setResult(true).build()
    }

    override fun uploadLogs(q: UploadLogsParameters, o: StreamObserver<Empty>) = reply(q, o) { r, v -> report(v, r); Empty.getDefaultInstance() }

    override fun uploadDatabase(q: UploadDatabaseParameters, o: StreamObserver<Empty>) = reply(q, o) { r, v -> report(v, r); Empty.getDefaultInstance() }
}
