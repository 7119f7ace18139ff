// Stand-in for the office side of the Huxley backend: the data behind Backend.kt, seeded from
// stubs/server/seed.json (proto field names, see readProto) and kept in memory while it runs. The
// office methods change data the way the office would and queue the polls each change causes.
package stubs

import Huxley.CollectorServiceOuterClass.*
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Base64
import java.util.UUID

class Storage(seedFile: File = File("stubs/server/seed.json")) {
    data class Connection(val vehicleID: Long, val routeID: Long, val date: LocalDate)

    private val seed = JsonParser.parseString(seedFile.readText()).asJsonObject
    val customerCode = seed["customerCode"].asLong
    val serverAddress: String = seed["serverAddress"].asString
    var nextId = 100000L
    val vehicles = list<Vehicle>("vehicles", Vehicle.newBuilder())
    val wasteTypes = list<WasteType>("wasteTypes", WasteType.newBuilder())
    val binTypes = list<BinType>("binTypes", BinType.newBuilder())
    val binSizes = list<BinSize>("binSizes", BinSize.newBuilder())
    val deviationGroups = list<DeviationGroup>("deviationGroups", DeviationGroup.newBuilder())
    val productGroups = list<ProductGroup>("productGroups", ProductGroup.newBuilder())
    val products = list<Product>("products", Product.newBuilder()).map { p ->
        productGroups.firstOrNull { !p.productGroupID.getNull() && it.id == p.productGroupID.value }
            ?.let { g -> p.toBuilder().setProductGroup(NullableProductGroup.newBuilder().setValue(g)).build() } ?: p
    }.toMutableList()
    val routes = mutableListOf<RouteDescription>()
    val services = mutableListOf<Service>()
    val messages = list<MessageForVehicle>("messages", MessageForVehicle.newBuilder())
    val mapThemes = list<MapTheme>("mapThemes", MapTheme.newBuilder())
    val miscellaneousStops = list<MiscellaneousStop>("miscellaneousStops", MiscellaneousStop.newBuilder())
    val serviceTemplates = list<ServiceTemplate>("serviceTemplates", ServiceTemplate.newBuilder())
    val dynamicFieldDefinitions = list<DynamicFieldDefinition>("dynamicFieldDefinitions", DynamicFieldDefinition.newBuilder())
    val labels = list<Label>("labels", Label.newBuilder())
    val labelImages = list<LabelImage>("labelImages", LabelImage.newBuilder())
    var gpsPresence: GpsPresenceRadius = readProto(seed["gpsPresence"], GpsPresenceRadius.newBuilder())
    var collectorConfig: CollectorConfig = readProto(seed["collectorConfig"], CollectorConfig.newBuilder())
    /** Vehicle settings by code, or by "vehicle:<id>" for a vehicle's own; "default" from the seed. */
    val vehicleSettings = mutableMapOf<String, VehicleSettings>("default" to readProto(seed["vehicleSettings"], VehicleSettings.newBuilder()))
    val registrations = mutableListOf<Registration>()
    val connections = mutableListOf<Connection>()
    val routeUpdated = mutableMapOf<Long, LocalDateTime>()
    /** Pending polls as (vehicle id, poll). */
    val polls = mutableListOf<Pair<Long, Poll>>()
    /** Everything else the vehicles reported, as (vehicle id, request part). */
    val reports = mutableListOf<Pair<Long, MessageLite>>()
    val status = mutableMapOf<Long, VehicleStatusParameter>()
    val positions = mutableMapOf<Long, Position>()
    val optimizations = mutableMapOf<Long, List<Long>>()
    private val accessTokens = mutableMapOf<String, Pair<Long, LocalDateTime>>()
    private val refreshTokens = mutableMapOf<String, Long>()
    val connectTokens = mutableMapOf<String, Long>()
    /** Secondary devices: the registration number the app makes up for one (a UUID) -> the vehicle SetupSecondaryDevice joined it to (0 before). */
    val secondaries = mutableMapOf<String, Long>()

    init {
        seed["routes"].asJsonArray.forEach { r ->
            val o = r.asJsonObject
            val services = o.remove("services").asJsonArray
            routes += readProto<RouteDescription>(o, RouteDescription.newBuilder())
            services.forEach { this.services += service(it.asJsonObject, o["id"].asLong) }
        }
    }

    private fun <T : MessageLite> list(key: String, b: MessageLite.Builder) =
        seed[key].asJsonArray.map { readProto<T>(it, b.clone()) }.toMutableList()

    /** A service from seed-style JSON: proto fields plus productIDs / productGroupIDs (taken with their products). */
    fun service(j: JsonObject, routeID: Long): Service {
        val groupIDs = j.remove("productGroupIDs")?.asJsonArray?.map { it.asLong } ?: listOf()
        val productIDs = j.remove("productIDs")?.asJsonArray?.map { it.asLong } ?: listOf()
        val b = readProto<Service>(j, Service.newBuilder()).toBuilder()
        b.products = Products.newBuilder().addAllProducts(products.filter { p ->
            p.id in productIDs || (!p.productGroupID.getNull() && p.productGroupID.value in groupIDs)
        }).build()
        b.productGroups = ProductGroups.newBuilder().addAllProductGroups(productGroups.filter { it.id in groupIDs }).build()
        b.labelList = LabelList.newBuilder().addAllLabels(labels.filter { l -> (!l.productID.getNull() && b.products.productsList.any { it.id == l.productID.value }) ||
            (!l.productGroupID.getNull() && l.productGroupID.value in groupIDs) }).build()
        return finish(b, routeID)
    }

    /** Gives a new service its route, ID, start date, order and input IDs. */
    private fun finish(b: Service.Builder, routeID: Long): Service {
        b.routeID = routeID
        if (b.id == 0L) b.id = ++nextId
        if (!b.hasStartDate()) b.startDate = LocalDate.now().proto()
        if (b.order == 0) b.order = (services.filter { it.routeID == routeID }.maxOfOrNull { it.order } ?: 0) + 1
        for (i in 0 until b.inputsCount)
            b.setInputs(i, b.getInputs(i).toBuilder().setServiceID(b.id).also { if (it.id == 0L) it.id = ++nextId })
        return nulls(b.build())
    }

    fun vehicle(id: Long) = vehicles.first { it.id == id }

    fun validOn(s: Service, d: LocalDate) =
        !d.isBefore(s.startDate.local()) && (s.endDate.getNull() || !d.isAfter(s.endDate.value.local()))

    fun withRegistrations(s: Service, d: LocalDate?) = s.toBuilder().addAllRegistrations(registrations.filter {
        !it.serviceID.getNull() && it.serviceID.value == s.id && (d == null || it.routeDate.local() == d)
    }).build()

    fun route(id: Long, d: LocalDate): Route? {
        val r = routes.firstOrNull { it.id == id } ?: return null
        return Route.newBuilder().setId(id).setName(r.name).setDate(d.proto()).setExternalIdentifier(r.externalIdentifier)
            .addAllServices(services.filter {
                it.routeID == id && validOn(it, d) &&
                    it.orderActionDispatchStatus.orderActionDispatchStatus.orderActionDispatchStatusType.orderActionDispatchStatusType != OrderActionDispatchStatusType.DENIED
            }.sortedBy { it.order }.map { withRegistrations(it, d) }).build()
    }

    fun touch(routeID: Long) { routeUpdated[routeID] = LocalDateTime.now() }

    /** Queues a poll for a vehicle. */
    @Synchronized
    fun poll(vehicleID: Long, type: PollType, objectID: Long? = null, routeID: Long? = null, date: LocalDate? = null, ids: List<Long> = listOf()): Poll {
        val b = Poll.newBuilder().setId(++nextId).setType(type).addAllObjectIDs(ids)
        if (objectID != null) b.objectID = NullableInt64.newBuilder().setValue(objectID).build()
        if (routeID != null) b.routeID = NullableInt64.newBuilder().setValue(routeID).build()
        if (date != null) b.routeDate = NullableDate.newBuilder().setValue(date.proto()).build()
        return nulls(b.build()).also { polls += vehicleID to it }
    }

    /** The connections to a route (those on a date the service is valid, if given), without one vehicle. */
    fun connected(routeID: Long, except: Long? = null, s: Service? = null) =
        connections.filter { it.routeID == routeID && it.vehicleID != except && (s == null || validOn(s, it.date)) }

    // ---- office ----

    /** Adds (or replaces, same ID) a service on a route; vehicles on the route get DOWNLOAD_SERVICE. */
    @Synchronized
    fun addService(routeID: Long, service: Service, except: Long? = null): Service {
        val s = finish(service.toBuilder(), routeID)
        services.removeIf { it.id == s.id }
        services += s
        touch(routeID)
        connected(routeID, except, s).forEach { poll(it.vehicleID, PollType.DOWNLOAD_SERVICE, s.id, routeID, it.date) }
        return s
    }

    /** The same with seed-style JSON, e.g. {"description": "Extra", "productIDs": [3], "inputs": [...]}. */
    @Synchronized
    fun addService(routeID: Long, json: String) = addService(routeID, service(JsonParser.parseString(json).asJsonObject, routeID))

    @Synchronized
    fun deleteService(serviceID: Long): Boolean {
        val s = services.firstOrNull { it.id == serviceID } ?: return false
        services.remove(s)
        touch(s.routeID)
        connected(s.routeID).forEach { poll(it.vehicleID, PollType.DELETE_SERVICE, s.id, s.routeID, it.date) }
        return true
    }

    /** A service request (an order dispatched to the vehicles on the route); they get DOWNLOAD_SERVICE_REQUESTS. */
    @Synchronized
    fun addServiceRequest(routeID: Long, json: String, highPriority: Boolean = false): Service {
        val s = nulls(service(JsonParser.parseString(json).asJsonObject, routeID).toBuilder().setOrderActionDispatchStatus(
            NullableOrderActionDispatchStatus.newBuilder().setOrderActionDispatchStatus(OrderActionDispatchStatus.newBuilder()
                .setDispatchPriority(if (highPriority) DispatchPriority.High else DispatchPriority.Normal)
                .setOrderActionDispatchStatusType(OrderActionDispatchStatusTypeInfo.newBuilder()
                    .setOrderActionDispatchStatusType(OrderActionDispatchStatusType.UNHANDLED)))).build())
        services += s
        touch(routeID)
        connected(routeID, s = s).forEach { poll(it.vehicleID, PollType.DOWNLOAD_SERVICE_REQUESTS, null, routeID, it.date, listOf(s.id)) }
        return s
    }

    /** A new route from seed-style JSON; every vehicle gets DOWNLOAD_AVAILABLE_ROUTES. */
    @Synchronized
    fun addRoute(json: String): RouteDescription {
        val o = JsonParser.parseString(json).asJsonObject
        val services = o.remove("services")?.asJsonArray
        val r = readProto<RouteDescription>(o, RouteDescription.newBuilder())
        routes += r
        services?.forEach { this.services += service(it.asJsonObject, r.id) }
        vehicles.forEach { poll(it.id, PollType.DOWNLOAD_AVAILABLE_ROUTES) }
        return r
    }

    /** A message from the office to a vehicle; it gets NEW_MESSAGE. */
    @Synchronized
    fun sendMessage(vehicleID: Long, title: String, body: String, officeUserID: Long = 1): MessageForVehicle {
        val now = LocalDateTime.now().withNano(0)
        val m = nulls(MessageForVehicle.newBuilder().setMessageId(++nextId).setVehicleId(vehicleID).setTitle(title).setBody(body)
            .setDate(now.proto()).setLastStateChange(NullableDateTime.newBuilder().setValue(now.proto()))
            .setSenderUserId(NullableInt64.newBuilder().setValue(officeUserID)).build())
        messages += m
        poll(vehicleID, PollType.NEW_MESSAGE, m.messageId)
        return m
    }

    /** What the vehicles reported of one kind (Unload, TestWeighing, ChangePosition, VehicleTrace, UploadLogsParameters...). */
    inline fun <reified T> reported(vehicleID: Long? = null) = synchronized(this) {
        reports.filter { vehicleID == null || it.first == vehicleID }.map { it.second }.filterIsInstance<T>()
    }

    /** Ends all access tokens: the next call gets UNAUTHENTICATED and the app must use its refresh token. */
    @Synchronized
    fun expireTokens() = accessTokens.clear()

    // ---- authentication ----

    @Synchronized
    fun authenticate(vehicle: Vehicle?): AuthenticationResponse {
        vehicle ?: return nulls(AuthenticationResponse.getDefaultInstance())
        val access = UUID.randomUUID().toString()
        val expires = LocalDateTime.now(ZoneOffset.UTC).plusHours(1).withNano(0)
        accessTokens[access] = vehicle.id to expires
        val refresh = refreshTokens.entries.firstOrNull { it.value == vehicle.id }?.key ?: UUID.randomUUID().toString()
        refreshTokens[refresh] = vehicle.id
        return nulls(AuthenticationResponse.newBuilder().setSuccess(true)
            .setAccessToken(NullableString.newBuilder().setValue(access)).setRefreshToken(NullableString.newBuilder().setValue(refresh))
            .setExpires(NullableDateTime.newBuilder().setValue(expires.proto())).setVehicleID(NullableInt64.newBuilder().setValue(vehicle.id)).build())
    }

    @Synchronized
    fun authenticate(r: AuthenticateRequest) = authenticate((vehicles + secondary(r.registrationNumber)).firstOrNull {
        it.registrationNumber.equals(r.registrationNumber, true) &&
            ((r.hasConnectToken() && !r.connectToken.getNull() && connectTokens[r.connectToken.value] == it.id) ||
                (r.hasCustomerCode() && !r.customerCode.getNull() && r.customerCode.value == customerCode))
    })

    /** A secondary device authenticates as the vehicle it was joined to, or as vehicle 0 before SetupSecondaryDevice. */
    private fun secondary(registration: String) = if (runCatching { UUID.fromString(registration) }.isFailure) listOf()
        else listOf(Vehicle.newBuilder().setId(secondaries.getOrPut(registration) { 0 }).setRegistrationNumber(registration).build())

    /** Joins a secondary device to [vehicle]: the tokens it got as vehicle 0 now stand for that vehicle. */
    @Synchronized
    fun joinSecondary(registration: String, vehicle: Long) {
        secondaries[registration] = vehicle
        accessTokens.replaceAll { _, t -> if (t.first == 0L) vehicle to t.second else t }
        refreshTokens.replaceAll { _, v -> if (v == 0L) vehicle else v }
    }

    @Synchronized
    fun refresh(r: AuthenticateWithRefreshTokenRequest) =
        authenticate(refreshTokens[r.refreshToken]?.let { vehicle(it) }?.takeIf { it.registrationNumber.equals(r.registrationNumber, true) })

    /** The vehicle of a valid access token, if it is that of the token's user claim. */
    @Synchronized
    fun tokenVehicle(access: String, user: Long) =
        accessTokens[access]?.takeIf { it.first == user && it.second.isAfter(LocalDateTime.now(ZoneOffset.UTC)) }?.first

    companion object {
        fun Date.local(): LocalDate = LocalDate.of(year, month, day)
        fun LocalDate.proto(): Date = Date.newBuilder().setYear(year).setMonth(monthValue).setDay(dayOfMonth).build()
        fun DateTime.local(): LocalDateTime = LocalDateTime.of(date.year, date.month, date.day, time.hour, time.minute, time.second)
        fun LocalDateTime.proto(): DateTime = DateTime.newBuilder().setDate(toLocalDate().proto())
            .setTime(Time.newBuilder().setHour(hour).setMinute(minute).setSecond(second)).build()

        /**
         * Reads a message from JSON whose keys are the proto field names. Shorthands: a NullableX given
         * as its value; Date "2025-01-31", Time "07:30:00", DateTime "2025-01-31T07:30:00"; a
         * MultiLanguageString as its English text; enums by name; bytes as base64.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : MessageLite> readProto(j: JsonElement, b: MessageLite.Builder): T {
            for ((k, v) in j.asJsonObject.entrySet()) {
                if (v.isJsonNull) continue
                val name = (if (v.isJsonArray) "add" else "set") + k.replaceFirstChar { it.uppercase() }
                val m = b.javaClass.methods.firstOrNull {
                    it.name == name && it.parameterCount == 1 && !MessageLite.Builder::class.java.isAssignableFrom(it.parameterTypes[0])
                } ?: error("${b.javaClass.name} has no field $k")
                if (v.isJsonArray) v.asJsonArray.forEach { m.invoke(b, value(it, m.parameterTypes[0])) } else m.invoke(b, value(v, m.parameterTypes[0]))
            }
            return nulls(b.build()) as T
        }

        private fun value(v: JsonElement, t: Class<*>): Any = when {
            t == java.lang.Long.TYPE -> v.asLong
            t == Integer.TYPE -> v.asInt
            t == java.lang.Double.TYPE -> v.asDouble
            t == java.lang.Float.TYPE -> v.asFloat
            t == java.lang.Boolean.TYPE -> v.asBoolean
            t == String::class.java -> v.asString
            t == ByteString::class.java -> ByteString.copyFrom(Base64.getDecoder().decode(v.asString))
            t.isEnum -> if (v.asJsonPrimitive.isNumber) t.getMethod("forNumber", Integer.TYPE).invoke(null, v.asInt)!!
                else t.getMethod("valueOf", String::class.java).invoke(null, v.asString)
            else -> {
                val b = t.getMethod("newBuilder").invoke(null) as MessageLite.Builder
                val n = t.simpleName
                val fields = { o: JsonObject -> o.keySet().all { k -> b.javaClass.methods.any { it.name == "set" + k.replaceFirstChar { c -> c.uppercase() } } } }
                fun parts(s: String, sep: String, vararg keys: String) =
                    JsonObject().apply { s.split(sep).forEachIndexed { i, p -> addProperty(keys[i], p) } }
                readProto<MessageLite>(when {
                    n.startsWith("Nullable") && !(v.isJsonObject && fields(v.asJsonObject)) -> JsonObject().apply { add("value", v) }
                    v.isJsonObject -> v
                    n == "Date" -> parts(v.asString, "-", "year", "month", "day")
                    n == "Time" -> parts(v.asString, ":", "hour", "minute", "second")
                    n == "DateTime" -> parts(v.asString, "T", "date", "time")
                    n == "MultiLanguageString" -> JsonObject().apply { add("english", v) }
                    else -> error("cannot read $v as $n")
                }, b)
            }
        }

        /**
         * Sets null=true on every NullableX field that is not set, at any depth (not inside a oneof),
         * because the app reads an unset wrapper as a present default value.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T : MessageLite> nulls(m: T): T {
            val c = m.javaClass
            val b = m.toBuilder()
            val oneof = c.methods.any { it.name.endsWith("Case") && it.returnType.isEnum }
            for (g in c.methods) {
                if (!g.name.startsWith("get") || !MessageLite::class.java.isAssignableFrom(g.returnType) || g.name == "getDefaultInstanceForType") continue
                val name = g.name.substring(3)
                if (g.parameterCount == 1 && g.parameterTypes[0] == Integer.TYPE) {
                    val set = b.javaClass.getMethod("set$name", Integer.TYPE, g.returnType)
                    for (i in 0 until c.getMethod("get${name}Count").invoke(m) as Int) set.invoke(b, i, nulls(g.invoke(m, i) as MessageLite))
                    continue
                }
                val has = c.methods.firstOrNull { it.name == "has$name" && it.parameterCount == 0 } ?: continue
                val set = b.javaClass.getMethod("set$name", g.returnType)
                if (has.invoke(m) as Boolean) set.invoke(b, nulls(g.invoke(m) as MessageLite))
                else if (!oneof && g.returnType.simpleName.startsWith("Nullable"))
                    set.invoke(b, (g.returnType.getMethod("newBuilder").invoke(null) as MessageLite.Builder)
                        .also { it.javaClass.getMethod("setNull", java.lang.Boolean.TYPE).invoke(it, true) }.build())
            }
            return b.build() as T
        }
    }
}
