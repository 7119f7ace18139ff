package com.mellera.evolution3collector.repositories

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.TestWeighingActivity
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.HeliosCollectionFile
import com.mellera.evolution3collector.classes.enums.ServiceEvents
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBCollection
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.settings.AdminSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.joda.time.LocalDate
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

object CollectionRepository {

    // instance of the app container from the current context (Collector instance)
    internal var appContainer: AppContainer = (AppContext.getAppContext() as Collector).container

    val COLLECTION_ALREADY_EXISTS = "Collection already exists"
    /**
     * kotlinx Mutex is not reentrant: code already holding it that calls a function which locks it
     * again suspends forever.
     */
    val mutex by lazy { Mutex() }

    // flow to emit unmatched collections
    val unmatchedCollectionsSharedFlow = MutableSharedFlow<List<Collection>>(replay = 0, extraBufferCapacity = 1000)
    /**
     * With replay 0, an emission made while nobody is collecting is lost; tryEmit also drops it
     * once the buffer is full.
     */
    val minitrioListner = MutableSharedFlow<CollectionWithListener>(replay = 0, extraBufferCapacity = 1)

    // Repository-wide coroutine scope for handling collections in the background
    private val serviceJob = SupervisorJob()
    /**
     * The SupervisorJob keeps one failed launch from cancelling the other jobs started in this
     * scope.
     */
    private val serviceScope by lazy { CoroutineScope(Dispatchers.IO + serviceJob) }

    fun saveHeliosCollection(heliosCollectionFile: HeliosCollectionFile, context: Context): Long? {

        // A file without a collection returns null with no database write.
        val collection = heliosCollectionFile.collection ?: return null
        return saveCollection(collection, context)
    }

    fun saveCollection(collection: Collection, context: Context): Long? {

        // Null means the insert failed; it is passed on to the caller as is.
        val id = DBCollection.insertCollection(collection, context)

        if (id == null)
            warn("Failed to save collection to db!, collectorDbID: ${collection.collectorDbID}")

        return id
    }

    private fun trySendToTestWeighing(context: Context, collections: List<Collection>): Boolean {

        // send to the testweighing activity if it is running
        if (TestWeighingActivity.isRunning) {

            // Send the collection ids to the testWeighing activity
            val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
            // The action is the activity's class name, so the receiver must register for that same
            // action.
            val intentRegistrate = Intent(TestWeighingActivity::class.java.name)
            val collectionIds = ArrayList<Long>()
            // Collections without a collectorDbID are left out of the id array.
            collections.forEach { collection ->
                collection.collectorDbID?.let { collectionIds.add(it) }
            }

            val sendStatus = broadcastManager.sendBroadcast(
                intentRegistrate.putExtra(
                    "INTENT_NEW_HELIOS_FILES",
                    collectionIds.toLongArray()
                )
            )

            if (!sendStatus)
                warn("Failed to send broadcast to ${TestWeighingActivity::class.java.name} for new helios file")

            // Returns true whenever the activity is running, even if the broadcast was not
            // delivered, so the caller registers nothing.
            return true
        }

        return false
    }

    /**
     * Registers the unhandled collections in the background.
     *
     * @param context
     */
    fun handleUnhandledCollections(context: Context) {
        // Each call queues its own job; the mutex makes the jobs run one after another.
        serviceScope.launch {

            // this mutex ensures that only one registration process at a time
            mutex.withLock {
                val unhandledCollections = DBCollection.getUnhandledCollections(context)

                if (unhandledCollections == null) {
                    return@withLock
                }

                info("Handling ${unhandledCollections.size} unhandled collections.")
                handleCollections(unhandledCollections.toList(), context)
            }
        }
    }

    /**
     * Retrieves the collection with the given id from the database and registers it, if it is not already handled.
     *
     * @param collectionDBID
     */
    fun handleCollection(collectionDBID: Long, context: Context) {

        serviceScope.launch {

            mutex.withLock {

                val collection = DBCollection.getCollection(collectionDBID, context)

                // Already handled collections are skipped, so a repeated call does not register
                // them twice.
                if (collection == null || collection.handled) {
                    return@withLock
                }

                info("Handling single collection with fileName: ${collection.hardwareId}")
                handleCollections(listOf(collection), context)
            }
        }
    }

    // This function should be called when we know that mutex CANNOT be deadlocked
    suspend fun handleCollectionsNow(collections: List<Collection>, context: Context) {

        // Must not be called while the mutex is held, for example from inside handleCollections.
        mutex.withLock {

            info("Handling ${collections.size} collections immediately.")
            handleCollections(collections, context)
        }
    }

    suspend fun handleCollections(collections: List<Collection>, context: Context) {

        if (collections.isEmpty())
            return

        // While test weighing runs, every collection goes there and none is registered.
        if (trySendToTestWeighing(context, collections))
            return

        // Returns before REGISTERING is emitted, so no start/stop pair is sent in this case.
        val (routeID, routeDate, routeDBID) = CollectionActivity.getRouteInfo() ?: return

        // retry getting the route db id just in case
        val finalRouteDBID = routeDBID ?: appContainer.routesRepository.getRouteDBID(routeID, routeDate)
        try {

            // Emitted before the route check, so a missing route DB id still gives a true then
            // false pair through finally.
            ServiceSharedFlows.serviceEventRunning.tryEmit(Pair(ServiceEvents.REGISTERING, true))

            if (finalRouteDBID == null)
                return

            // match the collections to the services and get potential extra collections
            val (registrationHolders, noRFIDMatchList) =
                RegistrationRepository.matchCollectionsToRegistrations(
                    context, collections,
                    finalRouteDBID,
                    routeID, routeDate,
                )

            // Runs before the extra holders are added, so only matched holders have their GPS
            // registrations removed.
            handleActiveGpsCollections(context, registrationHolders)

            // handle the no match lists
            val (unmatchedCollections, extraCollections) = handleNoMatchList(
                context,
                noRFIDMatchList,
                finalRouteDBID,
                routeID, routeDate,
            )

            // add the extra collections to the service registration holders because they will be handled as normal.
            registrationHolders.addAll(extraCollections)

            // send unmatched collections to the flow collectors
            if (unmatchedCollections.isNotEmpty())
                // Sends a copy so later changes to the local list do not reach collectors.
                unmatchedCollectionsSharedFlow.tryEmit(unmatchedCollections.toList())

            // handle all service registration holders including the extra ones
            debug("Handling ${registrationHolders.size} service registration holders after matching collections to registrations.")

            RegistrationRepository.handleServiceRegistrationHolders(context, registrationHolders)

        } catch (ex: Exception) {
            error("Failed to handle collections: ${ex.localizedMessage}", ex)
        } finally {
            ServiceSharedFlows.serviceEventRunning.tryEmit(Pair(ServiceEvents.REGISTERING, false))
        }
    }

    /**
     * Setting allowed: collections go to the unmatched list. Setting off: extra services are
     * created for them. Collections without an RFID and those with an unknown RFID are handled
     * separately.
     */
    private suspend fun handleNoMatchList(
        context: Context,
        noRFIDMatchList: FailedLists,
        routeDBID: Long,
        routeID: Long,
        routeDate: LocalDate
    ): UnmatchedAndExtra {
        var extraCollections: MutableList<ServiceRegistrationsHolder> = ArrayList()
        var unmatchedCollections = ArrayList<Collection>()

        val prefs = AdminSettings.getSharedPreferences(context)

        // collections without an rfid
        if (noRFIDMatchList.noRFID.isNotEmpty() && prefs.getBoolean(SettingsKeys.ALLOWED_TO_CONNECT_NO_RFID.key, false)) {

            // just add these collection to the unmatched collections
            unmatchedCollections.addAll(noRFIDMatchList.noRFID)
        } else if (noRFIDMatchList.noRFID.isNotEmpty()) {
            extraCollections.addAll(
                RegistrationRepository.createExtraCollections(
                    context,
                    noRFIDMatchList.noRFID,
                    routeDBID,
                    routeID, routeDate
                )
            )
        }

        if (noRFIDMatchList.noService.isEmpty())
            return UnmatchedAndExtra(unmatchedCollections, extraCollections)

        // if the collections have a rfid but not matched to a service.
        if (noRFIDMatchList.noService.isNotEmpty() && prefs.getBoolean(SettingsKeys.ALLOWED_TO_CONNECT_UNKNOWN_RFID.key, false)) {

            // just add these collection to the unmatched collections
            unmatchedCollections.addAll(noRFIDMatchList.noService)
        } else  // not allowed to connect unknown rfid, create an extra service
            extraCollections.addAll(
                RegistrationRepository.createExtraCollections(
                    context,
                    noRFIDMatchList.noService,
                    routeDBID,
                    routeID, routeDate
                )
            )

        return UnmatchedAndExtra(unmatchedCollections, extraCollections)
    }

    private fun handleActiveGpsCollections(context: Context, registrationHolders: List<ServiceRegistrationsHolder>) {
        registrationHolders.forEach { holder ->

            val service = holder.service
            // A filtered copy, so removing from service.registration below does not disturb this
            // loop.
            val allGpsCollections = service.registration.filter {
                // keep the ones that are GPS collections
                it.collectionInfo?.GPSCollection == true && !it.isSent
            }

            allGpsCollections.forEach { gpsCollection ->

                val hasConnectedProduct = service.serviceInputs.any { serviceInput ->

                    // we dont include the COLLECT_ONE service inputs because they are not considered as "contained products"
                    if (serviceInput.inputType == ServiceInputType.COLLECT_ONE)
                        return@any false

                    holder.heliosCollectionsHolder.any { heliosCollectionHolder ->
                        heliosCollectionHolder.registration.connectedToProduct == gpsCollection.connectedToProduct
                                && heliosCollectionHolder.registration.inputID == gpsCollection.inputID
                    }
                }

                // only matched on the input id when the service has no product inputs
                val hasHeliosCollection = service.serviceInputs.all { it.inputType == ServiceInputType.COLLECT_ONE }
                        && holder.heliosCollectionsHolder.any { heliosCollectionHolder ->
                    heliosCollectionHolder.registration.inputID == gpsCollection.inputID
                }

                // If it has an active collection, we remove the gps collection.
                if (hasConnectedProduct || hasHeliosCollection) {
                    // Removed from memory first, so the holder no longer includes it even if the
                    // delete below is skipped.
                    service.registration.remove(gpsCollection)
                    // Without a local id there is nothing to delete, and the remaining
                    // registrations and holders are still checked.
                    gpsCollection.localId?.let { DBRegistration.deleteRegistration(context, it) }
                }
            }
        }
    }

    fun handleCollectionsAsExtra(collectionIds: List<Long>, context: Context, doneCallback: (() -> Unit)? = null) {

        // Returns before launching, so doneCallback is not invoked for an empty id list.
        if (collectionIds.isEmpty())
            return

        serviceScope.launch {

            mutex.withLock {
                val collectionsToHandle = DBCollection.getUnhandledCollectionsByIds(context, collectionIds)

                if (collectionsToHandle.isNullOrEmpty()) {
                    warn("No unhandled collections found for provided IDs: $collectionIds")
                    return@withLock
                }

                info("Got ${collectionIds.size} collections to handle as extra collections. Handling ${collectionsToHandle.size} collections as extra collections.")

                // Leaving the lock block this way still reaches the callback below.
                val (routeID, routeDate, routeDBID) = CollectionActivity.getRouteInfo() ?: return@withLock

                // retry getting the route db id just in case
                val finalRouteDBID = routeDBID ?: appContainer.routesRepository.getRouteDBID(routeID, routeDate) ?: return@withLock

                try {
                    ServiceSharedFlows.serviceEventRunning.tryEmit(Pair(ServiceEvents.REGISTERING, true))

                    val extraCollections = RegistrationRepository.createExtraCollections(context, collectionsToHandle, finalRouteDBID, routeID, routeDate)

                    debug("Handling ${extraCollections.size} service registration holders after creating extra collections.")
                    RegistrationRepository.handleServiceRegistrationHolders(context, extraCollections)

                } catch (ex: Exception) {
                    error("Failed to handle collections as extra: ${ex.localizedMessage}")
                } finally {
                    ServiceSharedFlows.serviceEventRunning.tryEmit(Pair(ServiceEvents.REGISTERING, false))
                }
            }

            // Runs on the IO dispatcher after the lock is released, also when nothing was handled.
            doneCallback?.invoke()
        }
    }
}
