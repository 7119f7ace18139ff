/*
 * Tracks a vehicle's GPS fixes against the pickup points of the current route's services and turns
 * proximity into collection registrations. initiate reads an inner radius, an outer radius and a
 * speed limit from admin preferences, then builds the list of tracked points. Each fix passed to
 * checkGPS is then processed one at a time under a mutex. Inside the inner radius, at or below the
 * speed limit, new registrations are built or unsent ones refreshed; beyond the outer radius,
 * pending GPS registrations are queued for the server and the point is dropped. updatedService and
 * removedService only queue changes, which are applied at the start of the next fix.
 */
package com.mellera.evolution3collector.misc

import android.content.Context
import android.util.Log
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationCollectionInfo
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.enums.GPSCollectionSettings
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.classes.extenders.service.ServicePositionHelpers
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentActivityListener
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBServiceQueueItems
import java.util.Timer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime
import org.osmdroid.util.GeoPoint
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class GPSCollectionHelper @Inject constructor() {
    /**
     * Upper speed limit for inner-radius registrations; 60 is the fallback when the admin
     * preference is absent, and a fix with no speed counts as 0.
     */
    private var maxSpeed: Float = 60f
    private lateinit var listener: CollectionFragmentActivityListener
    /**
     * Inner radius in meters: a point closer than this can produce a registration. It is read in
     * initiate and is 0 until then.
     */
    private var r1Meters: Int = 0
    /**
     * Outer radius in meters: a point farther than this triggers queueing of its pending GPS
     * registrations.
     */
    private var r2Meters: Int = 0
    /**
     * Tracked service points; each GPSData carries the distance measured at its last exact check,
     * where 0.0 means not yet measured.
     */
    var serviceGeoPoints = mutableListOf<GPSData>()
    /**
     * Previous fix, used to compute how far the vehicle moved between fixes; null before the first
     * fix.
     */
    private var lastGeoLocation: GeoPoint? = null
    /**
     * Pending additions from updatedService, guarded by updateLock and drained by ensureGeoPoints
     * at the start of the next fix.
     */
    private val serviceToUpdate = HashSet<Pair<Long, GeoPoint>>()
    /**
     * Pending removals from removedService, guarded by removeLock and drained by
     * removeRequestedGeoPoints.
     */
    private val serviceToRemove = HashSet<Long>()
    private var gpsUpdateTimer: Timer? = null
    var initialized = false
        private set
    private lateinit var vehicle: Vehicle
    private val validInputTypes = hashSetOf(ServiceInputType.COLLECT_ALL, ServiceInputType.COLLECT_ONE)
    /**
     * Used to serialize registrations into server queue items in handleServiceFar.
     */
    private val json = Json {
        allowStructuredMapKeys = true
    }

    /**
     * Keeps initiate from running twice at once; tryLock makes an overlapping call return
     * immediately instead of waiting.
     */
    private val initMutex = Mutex()

    /**
     * Serializes checkGPS work so only one fix updates the tracked points and cached distances at
     * a time.
     */
    private val lockMutex = Mutex()
    private val positionLock = Any()
    private val updateLock = Any()
    private val removeLock = Any()

    suspend fun initiate(
        listener: CollectionFragmentActivityListener,
        vehicle: Vehicle,
        gPSCollectionFlagIsActive: GPSCollectionSettings,
        handleRoute: suspend (suspend (route: Route?) -> Unit) -> Unit
    ) {
        // A second caller arriving while initiation is in progress returns without initializing
        // anything.
        if (!initMutex.tryLock())
            return

        try {
            gpsUpdateTimer?.cancel()
            gpsUpdateTimer = Timer()
            this.listener = listener
            this.vehicle = vehicle
            val sp = listener.activity.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
            // The radii are stored as strings; a non-numeric value throws here, is logged by the
            // catch below, and initialized stays false.
            r1Meters = sp.getString(SettingsKeys.ADMIN_R1_METERS.key, "0")?.toInt() ?: 0
            r2Meters = sp.getString(SettingsKeys.ADMIN_R2_METERS.key, "0")?.toInt() ?: 0
            maxSpeed = sp.getString(SettingsKeys.ADMIN_GPS_REGISTRATIONS_MAX_SPEED.key, maxSpeed.toString())?.toFloat() ?: maxSpeed

            // The route callback rebuilds the tracked list from scratch, with each point starting
            // at lastDistance 0.0 so the first fix measures it exactly. A null route or service
            // list throws IllegalStateException inside the callback instead of producing an empty
            // list.
            handleRoute { route ->
                serviceGeoPoints = route?.services?.asSequence()
                    ?.filter { service ->
                        if (gPSCollectionFlagIsActive == GPSCollectionSettings.ACCEPT_COLLECTION_INPUT_SETTINGS) {
                            // In this mode only services with at least one input allowing GPS
                            // registration are tracked; otherwise any service with an ID passes.
                            service.serviceInputs.any { input -> input.collectionSettings?.allowGpsRegistration == true }
                        } else {
                            service.ID != null
                        }
                    }
                    ?.mapNotNull { service ->
                        val id = service.ID ?: return@mapNotNull null
                        // Services without a GPS registration position are dropped, since there is
                        // nothing to measure against.
                        val position = ServicePositionHelpers.getGPSRegistrationPosition(service) ?: return@mapNotNull null
                        Pair(id, position.toGeoPoint())
                    }
                    ?.map {
                        GPSData(it.first, it.second, 0.0)
                    }
                    ?.toMutableList()
                    ?: throw IllegalStateException("GPSCollectionHelper: Route or Services is null during initiation")
                info("GPSCollectionHelper initiated with ${serviceGeoPoints.size} service geo points")
            }

            // Reached only if nothing above threw.
            initialized = true
        } catch (ex : Throwable) {
            error(ex)
        } finally {
            // Released in finally so a failed initiation does not block later calls.
            initMutex.unlock()
        }
    }

    fun checkGPS(location: Position) {
        // Each fix gets its own coroutine on the IO dispatcher; errors are logged rather than
        // passed back to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                lockMutex.withLock {
                    checkGPSInternal(location)
                }
            } catch (e: Exception) {
                error(e)
            }
        }
    }

    private suspend fun checkGPSInternal(
        location: Position,
    ) {
        // Pending additions are applied before removals, so a service that was updated and then
        // removed before this fix ends up untracked.
        ensureGeoPoints()
        removeRequestedGeoPoints()

        val result = mutableListOf<Registration>()

        val position = location.toGeoPoint()
        // Distance the vehicle moved since the previous fix; 0.0 on the first fix.
        val lastDistanceMoved = lastGeoLocation?.distanceToAsDouble(position) ?: 0.0
        lastGeoLocation = position

        // The snapshot copies the list but shares the GPSData objects, so the lastDistance updates
        // below persist in serviceGeoPoints.
        val geoPointsSnapshot = synchronized(updateLock) { serviceGeoPoints.toList() }
        val indicesToRemove = LinkedHashSet<Int>()

        // Shortcut: a point cannot be closer than its last distance minus the movement since then,
        // so when that bound still exceeds r2 the exact check is skipped and the bound is kept.
        // With r2 = 300, lastDistance 500 and a move of 100, 400 > 300, so lastDistance becomes
        // 400 and nothing else happens. A lastDistance of 0.0 always gets an exact check.
        geoPointsSnapshot.forEachIndexed { i, it ->
            if (it.lastDistance != 0.0 && it.lastDistance - lastDistanceMoved > r2Meters) {
                it.lastDistance -= lastDistanceMoved
                return@forEachIndexed
            }

            val distance = it.serviceGeoPoint.distanceToAsDouble(position)
            it.lastDistance = distance

            // Between r1 and r2 inclusive, nothing happens beyond caching the distance. With r1 =
            // 20 and r2 = 50, a point at 30 m is left alone, a point at 60 m goes to
            // handleServiceFar and a point at 10 m goes to handleServiceNear.
            if (distance > r2Meters) {
                val requestRemove = handleServiceFar(it)
                if (requestRemove) {
                    // The point is removed only once its pending registrations were queued; a far
                    // point with nothing to send stays tracked.
                    indicesToRemove.add(i)
                }
            } else if (distance < r1Meters) {
                val speed = location.speed ?: 0f
                // A pass through the inner radius that is too fast creates nothing, and the point
                // stays tracked for the next fix.
                if (speed <= maxSpeed) {
                    handleServiceNear(
                        it,
                        distance,
                        location,
                        result,
                    )
                }
            }
        }

        if (indicesToRemove.isNotEmpty()) {
            // Indices refer to the snapshot; removing from the highest down keeps lower indices
            // valid, and the bounds check skips any that no longer exist.
            indicesToRemove
                .sortedDescending()
                .forEach { index ->
                    synchronized(removeLock) {
                        if (index >= 0 && index < serviceGeoPoints.size) {
                            serviceGeoPoints.removeAt(index)
                        }
                    }
                }
        }

        // Refreshed existing registrations are saved directly in handleServiceNear; only newly
        // built ones reach the listener.
        if (result.isEmpty()) return

        listener.addRegistration(result, false, false)
    }

    private fun ensureGeoPoints() {
        synchronized(updateLock) {
            serviceToUpdate.forEach {
                // An ID that is already tracked keeps its existing point, and the queued position
                // is discarded.
                if (serviceGeoPoints.none { point -> point.serviceID == it.first }) {
                    serviceGeoPoints.add(GPSData(it.first, it.second, 0.0))
                }
            }
            serviceToUpdate.clear()
        }
    }

    private fun removeRequestedGeoPoints() {
        synchronized(removeLock) {
            // Unknown IDs are ignored; the queue is cleared either way.
            serviceToRemove.forEach { serviceId ->
                val index = serviceGeoPoints.indexOfFirst { it.serviceID == serviceId }
                if (index >= 0) {
                    serviceGeoPoints.removeAt(index)
                }
            }
            serviceToRemove.clear()
        }
    }

    /**
     * Queues each unsent GPS-collected registration of the service for sending and returns true if
     * at least one was queued, which lets checkGPSInternal stop tracking the point.
     */
    private suspend fun handleServiceFar(gpsInput: GPSData): Boolean {
        var requestRemoval = false
        val updatedRegistrations = mutableListOf<Registration>()
        CollectionActivity.handleRoute { route ->
            if(route == null)
                return@handleRoute

            val service = route.services?.firstOrNull { it.ID == gpsInput.serviceID } ?: return@handleRoute
            // The service needs at least one unsent, unqueued GPS-collected registration;
            // otherwise nothing is done and false is returned.
            val registration = service.registration.firstOrNull() { !it.isSent && it.collectionInfo?.GPSCollection == true && !it.inQueue }
                          ?: return@handleRoute

            val serviceRegistrations = service.buildProductInputContexts()
                .filter { it.validForGPS }
                .toMutableList()

            serviceRegistrations.forEach {
                // Only GPS-collected registrations that are still unsent and not queued are sent;
                // other registrations are left alone.
                if (!it.validForGPS || it.existingRegistration == null || it.existingRegistration.isSent || it.existingRegistration.inQueue || !(it.existingRegistration.collectionInfo?.GPSCollection ?: false)) {
                    return@forEach
                }

                Log.d("GPS_ASD", "SENDING for ${it.existingRegistration.connectedToProduct}")
                info("[handleServiceNear] We are in the outer (2nd) radius the registration has been added to server queue for service id: ${service.ID} and product ${it.existingRegistration.connectedToProduct}")

                // Flags are set before the queue insert and the database update, so the serialized
                // copy and the stored row both carry them and later fixes skip this registration.
                it.existingRegistration.inQueue = true
                it.existingRegistration.isSent = true

                DBServiceQueueItems.insertServerQueueItem(listener.activity, ServerQueueItem(
                    null,
                    ServerQueueItem.TYPE_REPORT_REGISTRATION,
                    json.encodeToString(Registration.serializer(), it.existingRegistration),
                    it.existingRegistration.GUID
                ))

                DBRegistration.updateRegistration(listener.activity, it.existingRegistration)

                updatedRegistrations.add(it.existingRegistration)
                requestRemoval = true
            }
        }

        // Listener updates run after the route callback finishes, once for each registration
        // queued above.
        updatedRegistrations.forEach { listener.updateSelectionForRegistration(it) }
        return requestRemoval
    }

    /**
     * Adds new registrations to result for products of the service that have none, and refreshes
     * the time, position and distance of unsent registrations that already exist.
     */
    private suspend fun handleServiceNear(gpsInput: GPSData, distance: Double, location: Position, result: MutableList<Registration>) {

        CollectionActivity.handleRoute { route ->
            if(route == null)
                return@handleRoute

            val service = route.services?.firstOrNull { it.ID == gpsInput.serviceID } ?: return@handleRoute

            val serviceRegistrations = service.buildProductInputContexts()
                .filter { it.validForGPS }
                .toMutableList()

            val routeID = route.routeID
            val routeDate = route.routeDate

            serviceRegistrations.forEach {
                if (!it.validForGPS) {
                    return@forEach
                }

                // An existing unsent registration is refreshed and saved here rather than added to
                // result, so it is not duplicated; a sent one is left untouched.
                if (it.existingRegistration != null) {
                    if (it.existingRegistration.isSent) {
                        return@forEach
                    }

                    it.existingRegistration.isSent = false
                    it.existingRegistration.timestamp = LocalDateTime.now()
                    it.existingRegistration.registrationPosition = location
                    it.existingRegistration.collectionInfo?.GPSDistance = distance
                    DBRegistration.updateRegistration(listener.activity, it.existingRegistration)
                    return@forEach
                }

                // Takes the context's first component as the product ID; null means one product
                // has to be chosen from the service's products.
                val (productID) = it
                var product = it.product
                if (productID == null) {
                    //multiple products, find the first that doesn't have a registration or unsent registration
                    val firstAvailableProduct = service.products?.firstOrNull { p ->
                        val noRegistrationServer = service.registration.any { p.ID == it.connectedToProduct }
                        // Checks this fix's new registrations too, so two inputs of the same
                        // service within one fix do not claim the same product. Each flag is true
                        // when a registration for the product already exists.
                        val noRegistrationOffline = result.any { p.ID == it.connectedToProduct }

                        !noRegistrationServer && !noRegistrationOffline
                    }

                    // Every product already has a registration, so this input creates nothing.
                    if (firstAvailableProduct == null)
                        return@forEach

                    product = firstAvailableProduct
                }

                // New registrations are not saved here; they go to the listener together with the
                // rest of result.
                val registration = Registration.getDefault()

                registration.routeID = routeID
                registration.routeDate = routeDate
                registration.timestamp = LocalDateTime.now()
                registration.registrationPosition = location
                registration.vehicleID = vehicle.id
                registration.serviceID = service.ID
                registration.serviceDBID = service.DBID
                registration.registrationType = Registration.REGISTRATION_TYPE_COLLECTION
                registration.inputID = it.input.ID
                // Stores GPS collection info built from the measured distance.
                registration.collectionInfo = RegistrationCollectionInfo.createGPSCollectionInfo(distance)
                registration.connectedToProduct = product?.ID
                registration.isSent = false
                registration.inQueue = false

                result.add(registration)

                info("[handleServiceNear] We are in the inner (1st) radius and a new registration has been created for service id: ${service.ID} and product ${product?.ID}")
            }
        }
    }

    /**
     * Queues the service's GPS point for tracking at the next fix; services without an ID or GPS
     * position are ignored.
     */
    fun updatedService(service: Service) {
        if (service.ID == null)
            return

        if (ServicePositionHelpers.getGPSRegistrationPosition(service) == null)
            return

        synchronized(updateLock) {
            serviceToUpdate.add(Pair(service.ID!!, ServicePositionHelpers.getGPSRegistrationPosition(service)!!.toGeoPoint()))
        }
    }

    /**
     * Queues the service for untracking at the next fix, with the same guards as updatedService.
     */
    fun removedService(service: Service) {
        if (service.ID == null)
            return

        if (ServicePositionHelpers.getGPSRegistrationPosition(service) == null)
            return

        synchronized(removeLock) {
            serviceToRemove.add(service.ID!!)
        }
    }
}
