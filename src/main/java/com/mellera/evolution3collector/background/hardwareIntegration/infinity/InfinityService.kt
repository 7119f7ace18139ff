/*
 * Drives an Infinity unit through two API clients: one reads transactions, the other sets up
 * function control (RFID whitelist, fallback function and distance control). The host calls doWork
 * repeatedly. Each pass retries whichever setup phase is unfinished, reads new transactions once
 * setup is complete, and broadcasts a connection status taken from the last API response. Setup
 * progress lives in five boolean flags shared with coroutines launched on serviceScope, and two
 * mutexes keep at most one of each setup coroutine running. setActive and onReceive reset the
 * flags so that setup is repeated, and lastId tracks which server transactions have been seen.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationType
import com.mellera.evolution3collector.background.hardwareIntegration.IHardwareIntegration
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.apis.InfinityFunctionApi
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.apis.InfinityTransactionApi
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.AddRfidsRequest
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.CommonPost
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.DistanceControlRequest
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.FallbackRequest
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.FunctionPost
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.classes.RfidPost
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.HardwareModule
import com.mellera.evolution3collector.classes.InfinityTransactionData
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.VehicleCompartment
import com.mellera.evolution3collector.classes.enums.CollectionActionType
import com.mellera.evolution3collector.classes.enums.InfinityFunctionTypes
import com.mellera.evolution3collector.classes.enums.SettingsKeys.ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE
import com.mellera.evolution3collector.classes.enums.SettingsKeys.ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE_FALLBACK_TYPE
import com.mellera.evolution3collector.classes.enums.SettingsKeys.ADMIN_INFINITY_DISTANCE_CONTROL_ENABLED
import com.mellera.evolution3collector.classes.enums.SettingsKeys.ADMIN_INFINITY_FUNCTION_CONTROL_ENABLED
import com.mellera.evolution3collector.classes.enums.SettingsKeys.ADMIN_INFINITY_FUNCTION_CONTROL_RFID_FALLBACK_TYPE
import com.mellera.evolution3collector.classes.enums.SettingsKeys.HELIOS_CONNECTION_IP
import com.mellera.evolution3collector.database.DBHardwareModule
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.database.DBVehicleCompartment
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.repositories.ApiResult
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.repositories.IBaseResponse
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.UserSettings

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

/**
 * Every setup step runs in coroutines launched on serviceScope, so the setup calls return before
 * their API requests finish.
 */
class InfinityService(val context: Context, private val serviceScope: CoroutineScope) : IHardwareIntegration {

    override val integrationType: HardwareIntegrationType get() = HardwareIntegrationType.Infinity

    /**
     * Whether the unit should be driven at all; transaction setup and handleCollections do nothing
     * while it is false. It is usually changed through setActive, but doWork and onReceive also
     * assign it directly so the done flags stay reset.
     */
    var infinityActive: Boolean = false

    /**
     * Guards initTransactionHandling: it is taken with tryLock before launching and released in
     * the launched coroutine's finally, so a second call made while one runs is dropped rather
     * than queued.
     */
    val initMutex: Mutex = Mutex()
    /**
     * Guards initFunctionControl the same way; onReceive also holds it while resetting state, so
     * the reset cannot interleave with a running function-control setup.
     */
    val whitelistMutex: Mutex = Mutex()

    /**
     * Last status set by doWork: 1 after a successful response, 2 after an API error, 0 after a
     * network error or when there is no response yet.
     */
    private var connStatus = 0
    /**
     * Last server transaction id already accounted for; it is null until the first read, which
     * only records the server's current value.
     */
    private var lastId: Long? = null
    /**
     * Cache of known modules, loaded from the database during the first transaction setup and
     * extended by checkModule.
     */
    private var hardwareModules: MutableList<HardwareModule> = mutableListOf()

    /**
     * Transaction setup counts as finished only when both maintenance and working mode were
     * started; until then readCollections goes through initReadCollections.
     */
    private val initTransactionsDone: Boolean get() = maintenanceDone && workingDone
    var maintenanceDone: Boolean = false
    var workingDone: Boolean = false

    /**
     * Function-control setup counts as finished only when all three parts are done, and each part
     * is retried separately on later passes.
     */
    private val initFunctionDone: Boolean get() = whitelistDone && fallbackDone && distanceControlDone
    var whitelistDone: Boolean = false
    var fallbackDone: Boolean = false
    var distanceControlDone: Boolean = false

    /**
     * Starts both setup coroutines without waiting for them; each returns at once if its mutex is
     * already held.
     */
    fun init(){
        initFunctionControl()
        initTransactionHandling()
    }

    override suspend fun init(context: Context) {
        init()
    }

    /**
     * The IP is read on each use of an API, so a changed setting reaches the next call.
     */
    private val transactionsApiInstance by lazy { InfinityTransactionApi(infinityConnectionIp) }
    private val transactionsApi get() = transactionsApiInstance.apply { ip = infinityConnectionIp }
    private val functionHandlingApiInstance by lazy { InfinityFunctionApi(infinityConnectionIp) }
    private val functionHandlingApi get() = functionHandlingApiInstance.apply { ip = infinityConnectionIp }

    /**
     * Read from the admin settings on every access, with a fixed default when the setting is
     * absent.
     */
    private val infinityConnectionIp: String get() = AdminSettings.getSharedPreferences(context).getString(HELIOS_CONNECTION_IP.key, null) ?: "192.168.0.99"

    /**
     * Checks connections and does work when possible
     */
    override suspend fun doWork() {
        info( "InfinityService: Doing work status: $connStatus maintenanceDone: $maintenanceDone workingDone: $workingDone whitelistDone: $whitelistDone fallbackDone: $fallbackDone distanceControlDone: $distanceControlDone")

        //Setup the helios capabilities where possible, whitelist, distance control, fallback behavior.
        if(!initFunctionDone)
            initFunctionControl()

        //Start maintenance and working mode where possible, get all transactions and handle them.
        if(!initTransactionsDone)
            initTransactionHandling()
        else
            handleCollections()

        //Simplified status of helios
        val status: ApiResult<IBaseResponse>? = transactionsApi.lastResponse
        // Reflects the last response the transactions API recorded, which may come from a setup
        // coroutine launched in an earlier pass.
        when (status) {
            is ApiResult.Success -> setConnectionStatus(1)
            is ApiResult.Error -> setConnectionStatus(2)
            is ApiResult.NetworkError -> {
                setConnectionStatus(0)
                val wasActive = infinityActive
                setActive(false)
                // setActive(false) clears maintenance and working mode, and the function flags
                // only if the service was active, so a device that dropped off the network is set
                // up from scratch. Restoring infinityActive directly instead of calling
                // setActive(true) leaves those flags false, so the next doWork reruns both inits.
                infinityActive = wasActive
            }
            else -> setConnectionStatus(0)
        }
    }

    private fun initTransactionHandling() {
        info("Initializing Infinity transaction handling")
        // tryLock fails while another setup is running, so this call is skipped and the next
        // doWork tries again.
        if(!initMutex.tryLock())
            return

        serviceScope.launch {

            try {
                //Status
                if(maintenanceDone && workingDone)
                    return@launch
                // Only the first setup asks for the API status, which gives doWork and getStatus a
                // response to map.
                if(transactionsApi.lastResponse == null)
                    transactionsApi.getApiStatus()

                //Maintenance
                if(hardwareModules.isEmpty())
                    // Loaded once; a null result from the database leaves an empty cache, which is
                    // reloaded on the next setup.
                    hardwareModules = (DBHardwareModule.getHardwareModules(context) ?: listOf()).toMutableList()
                // Nothing is sent while inactive; setActive(true) or onReceive must enable the
                // service first.
                if (!initTransactionsDone && infinityActive) {
                    // A failed maintenance start ends this attempt, and the flags stay false so
                    // the next doWork repeats it.
                    if(!startMaintenance())
                        return@launch

                    //Read and handle the pending transactions
                    if(!handleCollections())
                        return@launch

                    //Working
                    if (!workingDone) {
                        // If working mode fails to start, maintenanceDone stays true, so the next
                        // attempt skips maintenance and retries only the reading and working mode.
                        if (transactionsApi.startWorking())
                            workingDone = true
                    }
                }
            } catch (e: Exception) {
                warn( "Infinity init failed with exception: ${e.message}")
            } finally {
                info( "Infinity transaction handling initialization finished. Maintenance: $maintenanceDone, Working: $workingDone")
                // Released in finally so that an exception or an early return@launch cannot leave
                // the mutex held, which would block every later setup.
                initMutex.unlock()
            }
        }
    }

    /**
     * Returns true once maintenance is on; a repeat call after a success sends nothing.
     */
    private suspend fun startMaintenance():Boolean {
        info("Starting Infinity maintenance")
        if(!maintenanceDone) {
            val res = transactionsApi.startMaintenance()
            if (res.success)
                maintenanceDone = true
            else
                return false
        }

        return maintenanceDone
    }

    fun initFunctionControl() {
        info("Initializing Infinity function control")
        if (!whitelistMutex.tryLock())
            return

        serviceScope.launch {
            try {
                // Checked again inside the lock, since a coroutine that finished between the
                // caller's check and this one may already have set the flags.
                if (initFunctionDone)
                    return@launch

                val adminPrefs = AdminSettings.getSharedPreferences(context)
                val functionControlEnabled = adminPrefs.getBoolean(ADMIN_INFINITY_FUNCTION_CONTROL_ENABLED.key, false)
                // With function control turned off, any existing control on the unit is cleared
                // once and all three parts are marked done, so later passes send nothing.
                if (!functionControlEnabled) {
                    //Clear a possible existing function control
                    try {
                        clearFunctionControl()
                    }
                    catch (e: Exception) {
                        error( "Error clearing function control during init: ${e.message}")
                    }

                    //Dont command these to the helios, only set to done.
                    whitelistDone = true
                    fallbackDone = true
                    distanceControlDone = true

                    return@launch
                }

                //Build the allowed RFID posts from the settings.
                val compartments = DBVehicleCompartment.getVehicleCompartments(context)
                val options = UserSettings.getUserSettingAddressOptions(context)
                val allowedRfids: List<RfidPost> = getWhitelistPosts(options, compartments)

                //Clear before action
                val (clearedFallback, clearedWhitelist, clearedDistance) = clearFunctionControl()
                // Example: no RFID posts plus a successful clear of all three parts sets every
                // flag true; if one clear fails, only that flag stays false and it is retried.
                if (allowedRfids.isEmpty()) {
                    //It's done if nothing is to be done
                    whitelistDone = whitelistDone || clearedWhitelist
                    fallbackDone = fallbackDone || clearedFallback
                    distanceControlDone = distanceControlDone || clearedDistance
                    return@launch
                } else {
                    // The three parts are sent in order, and each one sets its own flag only on
                    // success.
                    handleWhitelist(allowedRfids, clearedWhitelist)
                    handleFallback()
                    handleDistanceControl(adminPrefs)
                }
            } catch (e: Exception) {
                warn("InfinityManager",  "Error in whiteListRoute: ${e.message}")
            } finally {
                whitelistMutex.unlock()
            }
        }
    }

    /**
     * Starts from an empty list and lets whitelistPosts update it once per route that
     * CollectionActivity.handleRoute passes to the callback. The holder carries the current list
     * in, and the result is read back after each call. The RFID fallback setting, defaulting to
     * BLACK, is passed along with it.
     */
    private suspend fun getWhitelistPosts(
        options: List<Address.Options>,
        compartments: List<VehicleCompartment>?
    ): List<RfidPost> {
        var allowedRfids = listOf<RfidPost>()
        val fallbackControl: InfinityFunctionTypes = AdminSettings.getFallbackType(context, ADMIN_INFINITY_FUNCTION_CONTROL_RFID_FALLBACK_TYPE.key, InfinityFunctionTypes.BLACK)
        CollectionActivity.handleRoute { route ->
            val posts = Ref.ObjectRef<List<RfidPost>>().apply { element = allowedRfids }
            whitelistPosts(route, posts, options, fallbackControl, compartments)
            allowedRfids = posts.element
        }
        return allowedRfids
    }

    private suspend fun handleWhitelist(allowedRfids: List<RfidPost>, clearedWhitelist: Boolean) {
        // Sends the whitelist only if the old RFIDs were cleared in this same pass; otherwise the
        // flag stays false and the whole sequence runs again next time.
        if (whitelistDone || !clearedWhitelist)
            return

        val addRequest = AddRfidsRequest(allowedRfids)
        val res = functionHandlingApi.addRfids(addRequest)
        if (res.success)
            whitelistDone = true
    }

    private suspend fun handleFallback() {
        if (fallbackDone)
            return

        // Reads the same setting used for the whitelist posts, defaulting to BLACK, and sends its
        // number to the unit.
        val fallbackType = AdminSettings.getFallbackType(context, ADMIN_INFINITY_FUNCTION_CONTROL_RFID_FALLBACK_TYPE.key, InfinityFunctionTypes.BLACK)
        val setRequest = FallbackRequest(commonPost = CommonPost(functions = listOf(FunctionPost(fallbackType.number))))
        val res = functionHandlingApi.setFallback(setRequest)
        if (res.success)
            fallbackDone = true
    }

    private suspend fun handleDistanceControl(adminPrefs: SharedPreferences) {
        //Already sent
        if(distanceControlDone)
            return

        //Distance control disabled, remove it and return.
        val distanceEnabled = adminPrefs.getBoolean(ADMIN_INFINITY_DISTANCE_CONTROL_ENABLED.key, false)
        // The removal result is not checked, so this part is marked done either way.
        if (!distanceEnabled) {
            functionHandlingApi.removeDistanceControl()
            distanceControlDone = true
            return
        }

        // When the settings are absent, the fallback defaults to OFF and the distance to 5000.
        val defaultFallbackType = AdminSettings.getFallbackType(context, ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE_FALLBACK_TYPE.key, InfinityFunctionTypes.OFF)
        val distance = adminPrefs.getInt(ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE.key, 5000)

        val setDistanceRequest = DistanceControlRequest(
            distance = distance,
            commonPost = CommonPost(functions = listOf(FunctionPost(defaultFallbackType.number)))
        )
        val res = functionHandlingApi.setDistanceControl(setDistanceRequest)
        if (res.success)
            distanceControlDone = true
    }

    /**
     * Returns (fallback, rfids, distance) in that order, matching the destructuring in
     * initFunctionControl. A part reports false if it was already done, or if its request was
     * never reached because an earlier request threw.
     */
    private suspend fun clearFunctionControl(): Triple<Boolean, Boolean, Boolean> {
        var fallbackControlCleared = false
        var rfidsCleared = false
        var distanceControlCleared = false
        try {
            if(!whitelistDone) { //If we need to do it
                val clearRfidsResp = functionHandlingApi.clearRfids()
                rfidsCleared = clearRfidsResp.success
            }
            if(!fallbackDone) { //If we need to do it
                val clearFallbackResp = functionHandlingApi.clearFallback()
                fallbackControlCleared = clearFallbackResp.success
            }
            if(!distanceControlDone) { //If we need to do it
                val clearDistanceControlResp = functionHandlingApi.removeDistanceControl()
                distanceControlCleared = clearDistanceControlResp.success
            }
        }
        catch (e: Exception) {
            error("Error clearing function control: ${e.message}")
        }
        return Triple(fallbackControlCleared, rfidsCleared, distanceControlCleared)
    }

    /**
     * Any change of state forces all function-control parts to be sent again, and turning off also
     * forces maintenance and working mode to restart. Example: true to false resets all five
     * flags, while false to false resets only the two transaction flags.
     */
    override fun setActive(active: Boolean) {
        if (active != infinityActive) {
            whitelistDone = false
            fallbackDone = false
            distanceControlDone = false
        }

        infinityActive = active
        if (!active) {
            maintenanceDone = false
            workingDone = false
        }
    }

    /**
     * Returns 0 once working mode is on, without asking the unit, and -1 when the count request
     * fails.
     */
    override suspend fun getCollectionCount(): Int {
        if(workingDone)
            return 0

        val response = transactionsApi.getUnhandledCount()
        return if (response.success) response.count else -1
    }

    /**
     * Maps the last response the same way doWork does; when there is no response yet, it asks for
     * the status and maps the new answer.
     */
    override suspend fun getStatus(): Int {
        return when (transactionsApi.lastResponse) {
            is ApiResult.Success -> 1
            is ApiResult.Error -> 2
            is ApiResult.NetworkError -> 0
            null -> {
                //Try for new answer
                transactionsApi.getApiStatus()
                getStatus()
            }
        }
    }

    suspend fun handleCollections(): Boolean {
        debug("Active ${infinityActive}  ShouldGetCount ${CollectionActivity.shouldGetCount}")
        if (!infinityActive)
            return false

        // While the activity asks for a count and working mode has not started, the count is
        // broadcast before reading.
        if (CollectionActivity.shouldGetCount && !workingDone) {
            // The intent action is the activity's class name, so only receivers registered for
            // that action get the count.
            val countIntent = Intent(CollectionActivity::class.java.name)
            val count = getCollectionCount()
            val broadcast = LocalBroadcastManager.getInstance(context)
            broadcast.sendBroadcast(countIntent.putExtra("INTENT_FILES_COUNT", count))
        }
        // After any branch the action type falls back to GET_BATCHES, so each of the other actions
        // runs once per request.
        return when (HardwareIntegrationManager.actionType) {
            CollectionActionType.GET_BATCHES, CollectionActionType.GET_ALL ->
                readCollections().second

            // Its result is true whenever route info exists, regardless of whether the read
            // succeeded.
            CollectionActionType.BACKGROUND_GET_ALL -> backgroundGetAll()

            CollectionActionType.DELETE_ALL -> {
                // The clear result is not checked, and the branch reports success.
                clearTransactions()
                true
            }
        }.also {
            HardwareIntegrationManager.actionType = CollectionActionType.GET_BATCHES
        }
    }

    /**
     * Reads new transactions from the helios and return them, optionally also store transactions to local and handle.
     *
     * @return The collections and a boolean indicating if successful true or false.
     */
    suspend fun readCollections(handleCollection: Boolean = true, saveCollections: Boolean = true): Pair<List<Collection>, Boolean> {
        // Until setup completes, reading goes through the unhandled-transactions path instead of
        // the id-based one.
        if(!initTransactionsDone)
            return initReadCollections(handleCollection, saveCollections)

        debug( "readCollections")
        val allCollections = mutableListOf<Collection>()
        val lastTransactionId = transactionsApi.getLastTransactionId()
        if (!lastTransactionId.success)
            return Pair(first = allCollections, second = false)

        if (lastTransactionId.lastId == lastId)
            return Pair(first = allCollections, second = true)

        // The first read only records the server's last id as a baseline; transactions up to that
        // id are not fetched here.
        if (lastId ==  null) {
            lastId = lastTransactionId.lastId
            return Pair(first = allCollections, second = true)
        }

        // Example: with lastId 41 and a server last id of 45, transactions from 42 onward are
        // requested, after which lastId becomes 45.
        var newId = lastId?.plus(1)
        if(newId == null) {
            newId = lastTransactionId.lastId
            if (newId == null)
                return Pair(first = allCollections, second = false)
        }

        val transactions = transactionsApi.getTransactions(newId)
        // A null or empty result keeps lastId unchanged, so the same range is requested again on
        // the next pass.
        if (transactions.isNullOrEmpty())
            return Pair(first = allCollections, second = true)
        lastId = lastTransactionId.lastId


        allCollections.addAll(saveAndHandleCollections(transactions, allCollections, saveCollections, handleCollection))

        if (allCollections.isNotEmpty())
            lastId = lastTransactionId.lastId

        return Pair(first = allCollections, second = true)
    }

    /**
     * Reads the transactions the unit reports as unhandled, page by page, after trying to start
     * maintenance. Success is false when the last-id request or a page request fails, or when a
     * page repeats.
     */
    suspend fun initReadCollections(handleCollection: Boolean, saveCollections: Boolean): Pair<List<Collection>, Boolean> {

        //Start maintenance before reading the unhandled transactions
        debug("${javaClass.name} initReadCollections")
        // The result is ignored, so reading goes ahead even if maintenance could not start.
        startMaintenance()

        val allCollections = mutableListOf<Collection>()
        var success = true
        val lastTransactionId = transactionsApi.getLastTransactionId()
        if (!lastTransactionId.success)
            return Pair(first = allCollections, second = false)

        if (lastTransactionId.lastId == lastId)
            return Pair(first = allCollections, second = true)

        // With nothing unhandled, lastId jumps to the server's value, so later id-based reads
        // start after it.
        if (getCollectionCount() == 0) {
            debug("initReadCollections result 0")
            lastId = lastTransactionId.lastId
            return Pair(first = allCollections, second = true)
        }

        var transactions = transactionsApi.getUnhandledTransactions()
        while (true) {
            if(!transactions.success) {
                success = false
                break
            }

            // lastId follows the server's last id read at the start, not the ids of the fetched
            // pages.
            lastId = lastTransactionId.lastId
            val transactionsList = transactions.transactions
            if (transactionsList.isNullOrEmpty())
                break

            val transactionCount = transactionsList.size
            allCollections.addAll(saveAndHandleCollections(transactionsList, allCollections, saveCollections, handleCollection))
            // A page of fewer than 100 is taken as the last one. Example: pages of 100, 100 and 50
            // end the loop after the third page.
            if (transactionCount < 100)
                break
            val previousIds = transactionsList.map { it.transactionId }
            transactions = transactionsApi.getUnhandledTransactions()
            // If the next page holds the same ids as the previous one, the unit did not move on,
            // so the loop stops with failure instead of fetching forever.
            if (transactions.transactions?.map { it.transactionId } == previousIds) {
                success = false
                break
            }
        }

        debug("initReadCollections result ${allCollections.size}")
        return Pair(first = allCollections, second = success)
    }

    /**
     * Saves and handles the collections.
     */
    private suspend fun saveAndHandleCollections(
        transactions: List<InfinityTransactionData>,
        allCollections: MutableList<Collection>,
        saveCollections: Boolean,
        handleCollection: Boolean
    ): List<Collection> {
        val collections = mutableListOf<Collection>()
        transactions.forEach {
            // Module info is synced for each transaction before it is converted.
            checkModule(it)
            val collection: Collection = Collection.createFromInfinityTransaction(it)
            collections.add(collection)
        }

        val actualCollections: MutableList<Collection> = mutableListOf()
        // When not saving, the collections reach the caller only through allCollections, because
        // the returned list stays empty.
        if (!saveCollections)
            allCollections.addAll(collections)
        val responseIds = transactions.map { it.transactionId }
        // Validation is sent for every batch, even when nothing is saved; saving requires it to
        // succeed.
        val validated = transactionsApi.validate(responseIds)
        if (saveCollections && validated)
        for (c in collections) {
            try {
                c.collectorDbID = CollectionRepository.saveCollection(c, context)
                if (c.collectorDbID != null)
                    actualCollections.add(c)
            }
            catch (e: Exception) { // Only duplicate collections are skipped
                // Two duplicate signals are accepted: a SQLite unique-constraint error and the
                // repository's already-exists error. Any other exception propagates and abandons
                // the rest of the batch.
                val isUniqueConstraintException = e is SQLiteConstraintException && e.message?.contains("code 2067 SQLITE_CONSTRAINT_UNIQUE[2067]") == true
                val isIllegalException = e is IllegalStateException && e.message == CollectionRepository.COLLECTION_ALREADY_EXISTS
                if (!isUniqueConstraintException && !isIllegalException)
                    throw e

                warn( "Duplicated collection, hardwareId: ${c.hardwareId}, will remove")
            }
        }

        //Handle the saved collections
        if (handleCollection && actualCollections.isNotEmpty())
            CollectionRepository.handleCollectionsNow(actualCollections, context)

        return actualCollections
    }

    /**
     * Reads without saving or handling, then queues one registration per collection for the
     * server, tagged with the current route id and date.
     */
    suspend fun backgroundGetAll(): Boolean {
        val (collections, _) =  readCollections(false, false)
        val routeInfo = CollectionActivity.getRouteInfo()
        if (routeInfo == null) {
            warn( "Failed to get route dbid!")
            return false
        }
        val (dbid, routeDate) = routeInfo
        val commonkt = Helpers.json
        for (col in collections) {
            val extra = col.createExtraCollection(CollectionActivity.lastPosition, false).apply {
                routeID = dbid
                this.routeDate = routeDate
            }
            // Serialized to JSON and queued under the registration's GUID.
            val stringExra = commonkt.encodeToString(Registration.serializer(), extra)
            DBServiceQueueItems.insertServerQueueItem(context, ServerQueueItem(null, ServerQueueItem.TYPE_REPORT_REGISTRATION, stringExra, extra.GUID))
        }
        return true
    }

    suspend fun clearTransactions() {
        transactionsApi.clearUnhandled()
    }

    override fun shutDown() {}

    /**
     * Stores the status and broadcasts it on every call, even if it is unchanged.
     */
    private fun setConnectionStatus(status: Int) {
        connStatus = status
        sendHeliosConnectionStatus(status)
    }

    /**
     * The same extra is sent to three actions, one per receiver class name.
     */
    private fun sendHeliosConnectionStatus(status: Int) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(SelectRouteActivity::class.java.name)
            .putExtra("HELIOS_CONNECTION_STATUS", status))
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(CollectionActivity::class.java.name)
            .putExtra("HELIOS_CONNECTION_STATUS", status))
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(HuxleyServiceWorker::class.java.name)
            .putExtra("HELIOS_CONNECTION_STATUS", status))
    }

    /**
     * Compares the transactionData module with the available local modules and updates or adds any new found and stores to database.
     */
    private fun checkModule(transactionData: InfinityTransactionData) {
        // Transactions with this description never create or rename a module.
        if(transactionData.moduleDescription == "Large bin")
            return

        // Modules are matched by module number; a matching module gets its name updated if the
        // description changed.
        val module: HardwareModule? = hardwareModules.firstOrNull {it.moduleNr == transactionData.moduleType }
        if (module != null) {
            if(module.name != transactionData.moduleDescription) {
                module.name = transactionData.moduleDescription
                DBHardwareModule.updateHardwareModule(module, context)
            }
            return
        }

        val newModule = HardwareModule(null, transactionData.moduleDescription, transactionData.moduleType)
        val id = DBHardwareModule.insertHardwareModule(newModule, context)
        // Only modules the database accepted are cached; after a failed insert, the next
        // transaction with that module number tries again.
        if (id != null)
        {
            newModule.dbId = id
            hardwareModules.add(newModule)
        }
    }

    /**
     * Handles intent for, new settings and test weighing, for any other sender than Helios it'll return.
     */
    override fun onReceive(intent: Intent) {
        // Settings or route-list changes reset the flags under whitelistMutex and force the
        // service active, then rerun both setups after the lock is released, so
        // initFunctionControl's tryLock can succeed.
        if(intent.hasExtra("INTENT_NEW_SETTINGS") || intent.hasExtra("INTENT_ROUTE_LIST_UPDATED"))
            serviceScope.launch {
                //Reset the service so the function control is sent again
                whitelistMutex.withLock {
                    // setActive(false) resets the function flags only if the service was active;
                    // assigning infinityActive afterwards keeps the flags reset without calling
                    // setActive(true).
                    setActive(false)
                    infinityActive = true
                }
                init()
            }
        else if(intent.hasExtra("INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST") && intent.hasExtra("HELIOS_SENDER"))
            if (!intent.getBooleanExtra("INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST", false))
                // Deactivation is applied at once, while activation runs in the scope together
                // with a new setup.
                setActive(false)
            else
                serviceScope.launch {
                    setActive(intent.getBooleanExtra("INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST", false))
                    init()
                }
    }
}
