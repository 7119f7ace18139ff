/*
 * Turns scanned collections into stored registrations. matchCollectionsToRegistrations looks up
 * services by each collection's RFID and groups the new registrations per service DBID, and
 * createExtraCollections builds a new service for each collection given to it.
 * handleServiceRegistrationHolders then passes every holder through checkAndAddRegistration and
 * addRegistration, which store each registration locally, queue it for the server, update the
 * service status and mark its collection handled. The service DBIDs of added registrations are
 * finally handed to ServiceSyncManager on a shared IO scope. When a registration has no
 * compartment and none can be assigned, a local broadcast asks CollectionActivity to connect it,
 * and the rest of that holder is left unprocessed.
 */
package com.mellera.evolution3collector.repositories

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.ConnectToCompartmentData
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceHeliosCollectionMatchResult
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.database.DBCollection
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.misc.Helpers

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

import org.joda.time.LocalDate

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

object RegistrationRepository {
    /**
     * allowStructuredMapKeys lets maps with non-primitive keys be encoded as JSON arrays instead
     * of failing; used for the server queue payload.
     */
    val json by lazy { Json { allowStructuredMapKeys = true } }
    /**
     * A SupervisorJob keeps one failing sync child from cancelling the other coroutines started on
     * serviceScope.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope by lazy { CoroutineScope(Dispatchers.IO + serviceJob) }

    /**
     * Add registrations to the vehicle compartments and update service info.
     * @return the holders whose registrations were added
     */
    suspend fun addRegistration(
        serviceRegistrationsHolder: ServiceRegistrationsHolder,
        vehicle: Vehicle,
        context: Context
    ): List<RegistrationsCollectionHolder> {
        val service = serviceRegistrationsHolder.service // Get service from holder
        val heliosCollectionsHolder =
            serviceRegistrationsHolder.heliosCollectionsHolder // Get collections from holder

        // Nothing to add, so no vehicle, database or queue work is done.
        if (heliosCollectionsHolder.isEmpty()) return emptyList()

        val addedRegistrations = mutableListOf<RegistrationsCollectionHolder>() // Track added registrations

        for (registrationAndCollection in heliosCollectionsHolder) {
            val registration = registrationAndCollection.registration
            val collection = registrationAndCollection.collection

            info("Processing file: ${collection?.myToString()}")

            try {
                // Assign GUID if missing
                registration.GUID = registration.GUID ?: UUID.randomUUID().toString()

                // A registration that already has a compartment skips assignment; otherwise
                // vehicle.addRegistrationCompartment must succeed, and because of short-circuiting
                // it is only called when compartmentID is null.
                if (registration.compartmentID != null || vehicle.addRegistrationCompartment(
                        context, service, registration
                    )
                ) {
                    val (success, registrationLocalId) = DBRegistration.insertRegistration(
                        context, registration
                    )
                    if (success) {
                        // The local id is set before queueing, so the serialized payload includes
                        // it.
                        registration.localId = registrationLocalId
                        info("Registration added to Local DB: ${registration.myToString()}")

                        // Add to server queue
                        queueRegistrationForServer(context, registration)
                        info("Registration queued for sync: ${registration.myToString()}")

                        // A holder is only reported as added after a successful local insert; the
                        // caller uses this list to mark collections handled.
                        addedRegistrations.add(registrationAndCollection)

                        // Update service data
                        ServiceRepository.updateServiceStatus(context, service, registration)
                    } else {
                        warn("Failed to insert registration into local DB.")
                    }
                } else {
                    // Stopping here leaves the remaining registrations of this holder out of the
                    // result, so their collections are not marked handled.
                    handleCompartmentAssignment(context, service, vehicle, collection, registration)
                    break
                }
            } catch (e: Exception) {
                // Exceptions are caught per registration and the loop goes on; a holder already
                // added before updateServiceStatus throws stays in the result.
                warn("Failed to add registration: ${e.message}")
            }
        }

        return addedRegistrations // Return only successfully added registrations
    }

    /**
     * Create an extra collection registration and service for each collection.
     */
    suspend fun createExtraCollections(
        context: Context,
        collectionFiles: List<Collection>,
        routeDbid: Long,
        routeID: Long,
        routeDate: LocalDate
    ): List<ServiceRegistrationsHolder> {
        val noServiceCollectionHolders = collectionFiles.map {
            // The extra collection is created from the activity's last known position.
            val newCollection = it.createExtraCollection(CollectionActivity.lastPosition, false)
            newCollection.addRouteVehicleData(context, routeID, routeDate)

            val newService = Service.createExtraCollectionService(newCollection, routeDbid, null)

            // The service is synced only when it has no DBID yet; if the sync returns null, both
            // the service and the collection keep a null DBID.
            if (newService.DBID == null) {
                val serviceDBID = DBService.syncService(context, newService, false)
                if (serviceDBID != null) {
                    newCollection.serviceDBID = serviceDBID
                    newService.DBID = serviceDBID
                }
            }

            // The extra collection fills the registration slot and the original collection is kept
            // beside it.
            ServiceRegistrationsHolder(newService, mutableListOf(RegistrationsCollectionHolder(newCollection, it)))
        }
        return noServiceCollectionHolders
    }

    /**
     * Match collections to registrations based on RFID rules.
     * @return ConnectCollectionsResult
     */
    suspend fun matchCollectionsToRegistrations(
        context: Context,
        collections: List<Collection>,
        routeDbid: Long,
        routeID: Long,
        routeDate: LocalDate
    ): ConnectCollectionsResult {
        // Only the noService list is filled by this method.
        val failedCollections = FailedLists(mutableListOf(), mutableListOf())
        // Maps the service DBID to the service and its registrations
        val serviceMap = HashMap<Long?, ServiceRegistrationsHolder>()

        collections.forEach { collection ->
            val rfid = collection.RFID
            // Without an RFID no service lookup is possible, so the collection is reported as
            // failed.
            if (rfid.isBlank()) {
                warn("Failed to get service for helios collection, missing rfid in collection!")
                failedCollections.noService.add(collection)
                return@forEach
            }

            // The shifted tag is queried along with the raw one, so a service matches either form.
            val shiftedRFID = Helpers.shiftTag(rfid)
            val services = DBService.getServicesByRFID(context, routeDbid, rfid, shiftedRFID)

            if (!services.isNullOrEmpty()) {
                var result: ServiceHeliosCollectionMatchResult? = null

                for (service in services) {
                    // The first service instance seen for a DBID is cached; services without a
                    // DBID are skipped entirely.
                    if (serviceMap[service.DBID] == null) {
                        val dbID =
                            service.DBID ?: continue
                        serviceMap[dbID] = ServiceRegistrationsHolder(service, mutableListOf())
                    }

                    // The cached instance is used so that its handled state from earlier
                    // collections in this call is seen.
                    val targetService = serviceMap[service.DBID]?.service ?: service
                    val handleResult =
                        targetService.checkHeliosRFIDMatch(rfid, shiftedRFID) ?: continue
                    if (handleResult.serviceInput == null) continue

                    // The first match is kept as a fallback, but the first match that is not yet
                    // handled replaces it and ends the search. Example: with A handled and B not
                    // handled, B is chosen; with both handled, A is chosen.
                    if (result == null) {
                        result = handleResult
                    }
                    if (!handleResult.handled) {
                        // A service not yet handled in this loop takes the result, even with
                        // multiple matched services
                        result = handleResult
                        break
                    }
                }

                val matchedService = result?.service
                if (result == null || matchedService == null) {
                    warn("Failed to get service for helios collection")
                    failedCollections.noService.add(collection)
                    return@forEach
                }

                // Makes sure a holder exists for the chosen service; if it has no DBID the
                // collection is skipped without being added to the failed list.
                if (serviceMap[matchedService.DBID] == null) {
                    val id = matchedService.DBID ?: return@forEach
                    serviceMap[id] = ServiceRegistrationsHolder(matchedService, mutableListOf())
                }
                // Use the service instance kept in the map
                val registration = matchedService.DBID?.let { serviceMap[it]?.service }
                    ?.let { correctService ->
                        correctService.createAndAddRegistration(
                            collection, CollectionActivity.lastPosition,
                            result.shiftedRFID, result.serviceInput, result.product
                        )
                    }

                // A null registration means the cached service did not create one, and the
                // collection is then not grouped.
                if (registration != null) {
                    registration.addRouteVehicleData(context, routeID, routeDate)

                    matchedService.DBID?.let { serviceDBID ->
                        serviceMap[serviceDBID]?.heliosCollectionsHolder?.add(
                            RegistrationsCollectionHolder(registration, collection)
                        )
                    }
                }
            } else {
                warn("Failed to get service for helios collection")
                failedCollections.noService.add(collection)
            }
        }

        // Services that were cached but never received a registration are still returned, with an
        // empty collection list.
        return ConnectCollectionsResult(
            successList = serviceMap.values.toMutableList(),
            failedList = failedCollections
        )
    }

    suspend fun checkAndAddRegistration(
        serviceRegistrationsHolder: ServiceRegistrationsHolder,
        vehicle: Vehicle,
        context: Context
    ): List<RegistrationsCollectionHolder> {
        val addedCollections = if (serviceRegistrationsHolder.heliosCollectionsHolder.isEmpty()) {
            emptyList()
        } else {
            addRegistration(serviceRegistrationsHolder, vehicle, context)
        }

        // Mark the collections of the added registrations as handled in the database
        if (addedCollections.isNotEmpty()) {
            info("Deleting collections from DB: ${addedCollections.size}")
            // Only collections with a collector DB id can be marked handled; the others are
            // skipped silently.
            addedCollections.map { e -> e.collection?.collectorDbID }.filterNotNull().forEach { collectorDbID ->
                DBCollection.markCollectionAsHandled(collectorDbID, context)
            }
        }

        return addedCollections
    }

    /**
     * Handle assigning of a compartment to the vehicle.
     */
    private fun handleCompartmentAssignment(
        context: Context, service: Service, vehicle: Vehicle,
        collection: Collection?, registration: Registration
    ) {
        // The intent action is CollectionActivity's class name, and the broadcast is local to this
        // app process.
        Intent(CollectionActivity::class.java.name).also { intent ->
            val connectToCompartmentData = ConnectToCompartmentData(
                registration =  registration,
                service =  service,
                vehicle =  vehicle,
                binTypeName =  null,
                wasteTypeName =  registration.getWasteType(service)?.name,
                collection =  collection
            )
            intent.putExtra(
                "INTENT_ADD_TO_CONNECT_TO_COMPARTMENT_QUEUE",
                connectToCompartmentData
            )
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * Queue a registration to be sent to the server.
     */
    private fun queueRegistrationForServer(context: Context, registration: Registration) {
        // Uses the shared json instance, so structured map keys are allowed.
        val registrationPayload = json.encodeToString(Registration.serializer(), registration)

        // The queue item has a null id and carries the registration GUID, which addRegistration
        // sets before this call.
        DBServiceQueueItems.insertServerQueueItem(
            context,
            ServerQueueItem(
                null,
                ServerQueueItem.TYPE_REPORT_REGISTRATION,
                registrationPayload,
                registration.GUID
            )
        )
    }

    suspend fun handleServiceRegistrationHolders(
        context: Context,
        serviceRegistrationsHolderList: List<ServiceRegistrationsHolder>
    ) {
        debug("Handling service registration holders: ${serviceRegistrationsHolderList.size} holders to process.")
        // Prefers the vehicle held by CollectionActivity and falls back to the stored vehicle.
        var dbVehicle =
            CollectionActivity.vehicleOrNull ?: DBVehicle.getVehicle(context)
        val toConnect = serviceRegistrationsHolderList.flatMap { serviceRegistrationsHolder ->
            if (dbVehicle == null) return
            val addedCollections =
                checkAndAddRegistration(serviceRegistrationsHolder, dbVehicle!!, context)
            // Collects the service DBIDs of the added registrations; toSet removes duplicates when
            // one service received several registrations.
            addedCollections.mapNotNull { it.registration.serviceDBID }
        }.toSet().toList()
        // Syncing runs on the repository's IO scope, and for a non-empty holder list it is reached
        // even when no registration was added.
        ServiceSyncManager.enqueue(toConnect, serviceScope)
    }
}
