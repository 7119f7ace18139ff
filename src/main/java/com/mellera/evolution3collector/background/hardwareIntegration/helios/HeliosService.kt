/*
 * Polls a Helios unit over SSH, or a mock when an admin setting asks for one, storing its
 * collection files as registrations and deleting each file from the unit once it is stored or
 * found to be a duplicate. doWork runs one pass at a time under runningMutex: it connects,
 * broadcasts the link status, applies a pending folder clear or test-weighing read, and then,
 * while active and within the file limit, runs the action in
 * HardwareIntegrationManager.actionType. onReceive mostly sets flags that the next pass consumes.
 * initService builds the client and module cache from settings and must run before any read.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.helios

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationType
import com.mellera.evolution3collector.background.hardwareIntegration.IHardwareIntegration
import com.mellera.evolution3collector.background.hardwareIntegration.helios.heliosSsh.HeliosSsh
import com.mellera.evolution3collector.background.hardwareIntegration.helios.heliosSsh.IHeliosSsh
import com.mellera.evolution3collector.background.hardwareIntegration.helios.heliosSsh.MockHeliosSsh
import com.mellera.evolution3collector.background.hardwareIntegration.helios.logger.HeliosLoggerHelper
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.HardwareModule
import com.mellera.evolution3collector.classes.HeliosCollectionFile
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.enums.CollectionActionType
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBHardwareModule
import com.mellera.evolution3collector.database.DBHeliosFilesToRemove
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.settings.AdminSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

/**
 * A service to fetch data from the Helios hardware
 */
class HeliosService(private val context: Context, private val serviceScope: CoroutineScope) :
    IHardwareIntegration {

    /**
     * Cache of known hardware modules, loaded from the database by initService and kept in step
     * with it by checkModule. It is lateinit, so checkModule may only run after initService. That
     * holds because heliosSsh becomes non-null only in initService, and every read needs a
     * connected heliosSsh.
     */
    private lateinit var hardwareModules: MutableList<HardwareModule>

    companion object {
        // Extra key under which sendHeliosConnectionStatus broadcasts one of the
        // HARDWARE_CONNECTION_* values.
        const val HARDWARE_CONNECTION_STATUS = "HELIOS_CONNECTION_STATUS"
        const val HARDWARE_CONNECTION_LOST = 0
        const val HARDWARE_CONNECTION_ESTABLISHED = 1
        const val HARDWARE_CONNECTION_WARNING = 2

        const val INTENT_HELIOS_GET_EXTENDED_REQUEST = "HELIOS_GET_EXTENDED"
        const val INTENT_HELIOS_GET_EXTENDED_RESPONSE = "HELIOS_GET_EXTENDED_RESPONSE"
        const val INTENT_HELIOS_GET_SHIFT_REQUEST = "HELIOS_GET_SHIFT_REQUEST"
        const val INTENT_HELIOS_GET_SHIFT_RESPONSE = "HELIOS_GET_SHIFT_RESPONSE"
        const val INTENT_HELIOS_SET_GPS_SETTING =
            "HELIOS_SET_GPS_SETTING"
        const val INTENT_HELIOS_RESTART_CONNECTION =
            "HELIOS_RESTART_CONNECTION" // Intent to restart the connection to the hardware

        const val INTENT_HELIOS_AMOUNT_FILES = "INTENT_HELIOS_AMOUNT_FILES"
        const val INTENT_ADMIN_HELIOS_AMOUNT_FILES = "INTENT_ADMIN_HELIOS_AMOUNT_FILES"

        const val INTENT_NEW_HELIOS_FILE = "INTENT_NEW_HELIOS_FILE"
        const val INTENT_NEW_HELIOS_FILES = "INTENT_NEW_HELIOS_FILES"
        const val INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST =
            "INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST"
        const val INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE =
            "INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE"

        const val INTENT_HELIOS_CHECK_STATUS_REQUEST =
            "INTENT_HELIOS_CHECK_STATUS_REQUEST" // Intent to retrieve the hardwares connection status
        const val INTENT_HELIOS_CHECK_STATUS_RESPONSE = "INTENT_HELIOS_CHECK_STATUS_RESPONSE"

        const val INTENT_HARDWARE_SET_ACTIVE = "HARDWARE_ACTIVATE"
        // Extra holding the action string a requester wants its reply broadcast to; onReceive and
        // doWork use it as the action of the response intent.
        const val INTENT_SENDER = "HELIOS_SENDER"

        const val INTENT_INTEGRATION_CHANGED = "INTENT_INTEGRATION_CHANGED"
        const val INTENT_ROUTE_LIST_UPDATED = "INTENT_ROUTE_LIST_UPDATED"
        const val HELIOS_STARTED = 2
        const val HELIOS_STOPPED = 3
    }

    /**
     * Connection settings, filled by initService from admin preferences each time settings are
     * reloaded.
     */
    private var ip = ""
    private var port = 0
    private var filePath = ""
    private var user = ""
    private var password = ""
    private var windowsSSH = false

    /**
     * Null until initService runs and again after shutDown; every call through it uses a safe
     * call, so a null client reads as not connected.
     */
    private var heliosSsh: IHeliosSsh? = null
    var heliosGuiApi: HeliosGUIApi? = null

    /**
     * Gate for reading files in doWork; set through setActive and also by the test-weighing loop
     * once its reads finish.
     */
    private var active = false
    /**
     * running and initPending are read and written only while runningMutex is held, so a settings
     * reload and a doWork pass cannot rebuild the client at the same time.
     */
    private var running = false
    private val runningMutex = Mutex()
    private var connStatus = HARDWARE_CONNECTION_LOST

    /**
     * Set by the test-weighing request in onReceive and consumed by the next doWork pass, which
     * reads files without handing them on and then replies to the stored sender.
     */
    private var readFilesDontHandle = false
    private var readFilesDontHandleSender: String? = null
    private var initPending = false

    override suspend fun init(context: Context) {
        initService()
    }

    /**
     * Rebuilds the whole connection state from settings; it is reached from init, from doWork when
     * no client exists, from checkHeliosFiles when the count fails, and from the deferred path in
     * doWork's finally block.
     */
    private fun initService() {
        hardwareModules = DBHardwareModule.getHardwareModules(context)?.toMutableList() ?: mutableListOf()

        val prefs = AdminSettings.getSharedPreferences(context)

        ip =
            prefs.getString(
                SettingsKeys.HELIOS_CONNECTION_IP.key,
                "192.168.0.99",
            ) ?: "192.168.0.99"
        // A stored port that is not numeric leaves the previous value in place, which is 0 before
        // the first successful load.
        port =
            try {
                prefs
                    .getString(
                        SettingsKeys.HELIOS_CONNECTION_PORT.key,
                        "11000",
                    )?.toInt() ?: 11000
            } catch (e: Exception) {
                port
            }
        filePath =
            prefs.getString(
                SettingsKeys.HELIOS_FILE_PATH.key,
                "/home/heliosuser",
            ) ?: "/home/heliosuser"
        user =
            prefs.getString(
                SettingsKeys.HELIOS_SSH_USER.key,
                "heliosuser",
            ) ?: "heliosuser"
        password =
            prefs.getString(
                SettingsKeys.HELIOS_SSH_PASSWORD.key,
                "",
            ) ?: ""
        windowsSSH = prefs.getBoolean(
            SettingsKeys.WINDOWS_SSH.key,
            false
        )

        // The old client is shut down before it is replaced, so a reload does not leave a second
        // session open; the new SSH client uses port 22 no matter what the port setting holds.
        heliosSsh?.shutDown()
        heliosSsh = if (prefs.getBoolean(
                SettingsKeys.ADMIN_MOCK_HELIOS.key,
                false
            )
        ) {
            MockHeliosSsh()
        } else {
            HeliosSsh(ip, 22, filePath, user, password, windowsSSH)
        }
        // A fresh client is not yet connected, so receivers are told the link is lost until doWork
        // connects it.
        setConnectionStatus(HARDWARE_CONNECTION_LOST)
        info(
            "HeliosService initialized with ip: $ip, port: $port, filePath: $filePath, user: $user, windowsSSH: $windowsSSH",
        )
    }

    /**
     * The running flag makes overlapping calls return at once instead of queueing. The early
     * returns inside try still pass through finally, which clears the flag and applies any
     * settings reload deferred by onReceive.
     */
    override suspend fun doWork() {
        runningMutex.withLock {
            if (running) {
                return
            }
            running = true
        }
        try {
            val prefs = context.getSharedPreferences(
                "ADMIN_SETTINGS",
                Context.MODE_PRIVATE
            )

            // With Helios disabled in settings the pass ends here, before any connection attempt.
            if (!prefs.getBoolean(SettingsKeys.HELIOS_ENABLED.key, false)
            ) {
                return
            }

            if (heliosSsh == null) {
                info("HeliosSsh is null, initializing...")
                initService()
            }
            // restart is only tried when the link is down. Three outcomes: down and the restart
            // succeeds gives established; down and the restart fails gives lost and ends the pass;
            // already up gives established. Each pass that gets this far therefore broadcasts a
            // status.
            if (heliosSsh?.isConnected() != true && heliosSsh?.restart() == true) {
                setConnectionStatus(HARDWARE_CONNECTION_ESTABLISHED)
            } else {
                if (heliosSsh?.isConnected() != true) {
                    setConnectionStatus(HARDWARE_CONNECTION_LOST)
                    return
                } else {
                    setConnectionStatus(HARDWARE_CONNECTION_ESTABLISHED)
                }
            }

            // The flag is cleared only after the clear was issued on a connected link, so a
            // request made while disconnected waits for a later pass.
            if (clearFolder) {
                heliosSsh?.let {
                    if (it.isConnected()) {
                        heliosSsh?.clearFolder(filePath)
                        clearFolder = false
                    }
                }
            }
            if (readFilesDontHandle) {
                // Each batch is sized to the current file count, so a batch is full when every
                // listed file came back. For example, with 12 files a batch of 12 returns (true,
                // true) and the loop reads again. getCollectionCount gives -1 when disconnected,
                // and null becomes 0. Reads use handle false, so files are saved and removed but
                // not passed to handleCollectionsNow.
                var result = readCollections(false, getCollectionCount() ?: 0)
                while (true) {
                    // A failed read with no waiting sender does not stop here; its second value is
                    // false, so it reaches the branch below and sets active.
                    if (!result.first && readFilesDontHandleSender != null) {
                        readFilesDontHandleSender.let {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                Intent(
                                    it!!,
                                ).putExtra(INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE, false)
                            )
                        }
                        readFilesDontHandleSender = null
                        readFilesDontHandle = false
                        break
                    }

                    // The second value is true only when the batch came back exactly full, so the
                    // loop repeats while full batches keep arriving. A failed read with a waiting
                    // sender ends the loop above without setting active.
                    if (!result.second) {
                        active = true
                        if (readFilesDontHandleSender != null) {
                            readFilesDontHandleSender.let {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(
                                    Intent(
                                        it!!,
                                    ).putExtra(INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE, true)
                                )
                            }
                        }
                        readFilesDontHandleSender = null
                        readFilesDontHandle = false
                        break
                    }
                    result = readCollections(false, getCollectionCount() ?: 0)
                }
            }
            if (active) {
                // checkHeliosFiles returns false when the count cannot be read or is over the
                // limit, so no action runs in that pass and actionType keeps its value.
                if (checkHeliosFiles()) {
                    // GET_BATCHES reads 10 files and GET_ALL up to 500, both handing saved
                    // collections on. BACKGROUND_GET_ALL queues the files for the server, and
                    // DELETE_ALL only sets clearFolder, so the folder is cleared at the start of
                    // the next pass.
                    when (HardwareIntegrationManager.actionType) {
                        CollectionActionType.GET_BATCHES -> {
                            readCollections(true)
                        }

                        CollectionActionType.GET_ALL -> {
                            readCollections(true, 500)
                        }

                        CollectionActionType.BACKGROUND_GET_ALL -> {
                            backgroundGetAll()
                        }

                        CollectionActionType.DELETE_ALL -> {
                            emptyHeliosFiles()
                        }
                    }
                    // Each action other than the default runs once; after it the mode falls back
                    // to GET_BATCHES.
                    HardwareIntegrationManager.actionType = CollectionActionType.GET_BATCHES
                } else {
                    debug("!checkHeliosFiles")
                }
            } else {
                debug("Not active")
            }
        } finally {
            // The deferred reload happens before running is cleared, so no new pass can start
            // against the old client.
            runningMutex.withLock {
                if (initPending) {
                    initPending = false
                    initService()
                }
                running = false
            }
        }
    }

    /**
     * Set by emptyHeliosFiles and consumed near the start of doWork.
     */
    private var clearFolder = false

    /**
     * Pulls the files in one call, turns each collection into a copy tied to the current route and
     * queues it as a server report, then deletes the queued files from the unit. Nothing goes
     * through CollectionRepository here, unlike readCollections.
     */
    private suspend fun backgroundGetAll() {
        debug("readCollections")
        if (heliosSsh?.isConnected() != true) {
            val restart = heliosSsh?.restart()
            if (restart != true) {
                error("Failed to restart connection!")
                return
            }
        }
        debug("pre getCollectionList")
        // The batch size asks for as many files as the unit holds; a null list from the client is
        // treated as no files.
        val collectionFiles = heliosSsh?.getCollectionList(999999) ?: listOf()

        val dbIds = ArrayList<Registration>()
        val queuedFiles = ArrayList<HeliosCollectionFile>()
        val routeInfo = CollectionActivity.getRouteInfo()
        // Without a current route no file is queued or removed, so the files stay on the unit for
        // a later attempt.
        if (routeInfo == null) {
            warn("Failed to get route dbid!")
            return
        }
        // encodeDefaults writes fields that still hold their default values, so the queued JSON
        // carries every field of the registration.
        val json = Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
            allowStructuredMapKeys = true
        }
        for (file in collectionFiles) {
            if (file.collection != null) {
                // The copy is made with the last known position; a null result skips the file,
                // which then stays on the unit.
                val cloneCollection =
                    file.collection!!.createExtraCollection(
                        CollectionActivity.lastPosition,
                        false,
                    )
                if (cloneCollection != null) {
                    // routeInfo supplies the route id, converted to Long, and the route date
                    // stamped on each copy.
                    cloneCollection.routeID = routeInfo.first.toLong()
                    cloneCollection.routeDate = routeInfo.second
                    dbIds.add(cloneCollection)
                    val dbId = json.encodeToString(Registration.serializer(), cloneCollection)
                    // TYPE_REPORT_REGISTRATION and the JSON of the clone form the queue entry. The clone's
                    // GUID identifies it.
                    val collectionItem = ServerQueueItem(
                        null,
                        ServerQueueItem.TYPE_REPORT_REGISTRATION,
                        dbId,
                        cloneCollection.GUID
                    )
                    DBServiceQueueItems.insertServerQueueItem(context, collectionItem)
                    queuedFiles.add(file)
                }
            }
        }
        // Every queued file is removed. Files with no collection or a failed clone stay on the device.
        // Failed removals are only logged here and are not recorded for retry, unlike removeFile.
        for (file in queuedFiles) {
            debug("Removing: ${file.fileName}")
            val singleFile = heliosSsh?.removeSingleFile(file.fileName)
            if (singleFile == true) continue
            else {
                error("Failed to remove heliosFile: ${file.fileName}")
            }
        }
    }

    /**
     * Decides whether doWork may read files. When CollectionActivity.shouldGetCount is false it
     * returns active unchanged, which is true at its only call site. Otherwise it counts the files
     * on the unit and broadcasts the count to CollectionActivity under INTENT_FILES_COUNT.
     */
    private suspend fun checkHeliosFiles(): Boolean {
        if (!CollectionActivity.shouldGetCount) {
            info("checkHeliosFiles: shouldGetCount is ${CollectionActivity.shouldGetCount}, not checking files returning active: $active")
            return active
        }
        info("checkHeliosFiles: shouldGetCount is ${CollectionActivity.shouldGetCount}, checking files")
        val allHeliosFilesCount = heliosSsh?.getFilesCountInHeliosDirectory(filePath)
        // A failed count recovers the client for a later pass, rebuilding it when absent and
        // restarting it when disconnected, but still returns false so this pass reads nothing.
        if (allHeliosFilesCount == null) {
            warn("checkHeliosFiles: allHeliosFiles is null, returning active: $active")
            if (heliosSsh == null) {
                info("checkHeliosFiles: heliosSsh is null, initializing...")
                initService()
            } else if (heliosSsh?.isConnected() != true) {
                info("checkHeliosFiles: heliosSsh is not connected, restarting...")
                heliosSsh?.restart()
            }
            return false
        }
        debug("HeliosFiles count: $allHeliosFilesCount")
        val intent = Intent(CollectionActivity::class.java.name)
        intent.putExtra("INTENT_FILES_COUNT", allHeliosFilesCount)
        val ret = LocalBroadcastManager.getInstance(context).sendBroadcast(
            intent
        )
        info("checkHeliosFiles: sent broadcast with allHeliosFilesCount: $allHeliosFilesCount, sent: $ret")
        // The limit is inclusive: 50 files allows reading, while 51 blocks every action for this
        // pass.
        if (allHeliosFilesCount > 50) {
            return false
        } else {
            return true
        }
    }

    /**
     * Returns -1 when the link is down, and whatever the client reports, possibly null, when it is
     * up.
     */
    override suspend fun getCollectionCount(): Int? {
        if (heliosSsh?.isConnected() == true) {
            return heliosSsh?.getFilesCountInHeliosDirectory(filePath)
        }
        return -1
    }

    /**
     * Reports the live state from the client rather than the last status stored in connStatus.
     */
    override suspend fun getStatus(): Int {
        if (heliosSsh?.isConnected() == true) {
            return HARDWARE_CONNECTION_ESTABLISHED
        }
        return HARDWARE_CONNECTION_LOST
    }

    /**
     * Reads up to heliosSize files and stores each one, removing it from the unit once stored or
     * found to be a duplicate. The first value is false only when the link could not be restored
     * or the list came back null; the second is true when exactly heliosSize files arrived. With
     * heliosSize 10: 10 files give (true, true), 7 give (true, false), none give (true, false).
     */
    private suspend fun readCollections(handle: Boolean, heliosSize: Int = 10): Pair<Boolean, Boolean> {
        debug("readCollections")
        if (heliosSsh?.isConnected() != true) {
            val restart = heliosSsh?.restart()
            if (restart != true) {
                error("Failed to restart connection!")
                return false to false
            }
        }
        debug("pre getCollectionList")
        val collectionFiles = heliosSsh?.getCollectionList(heliosSize)
        debug("post getCollectionList")
        if (collectionFiles == null) {
            debug("collectionFiles == null")
            // A null list is taken as a lost link, while an empty list counts as a working link
            // with nothing to read.
            setConnectionStatus(HARDWARE_CONNECTION_LOST)
            return false to false
        }
        if (collectionFiles.isEmpty()) {
            debug("collectionFiles.isEmpty()")
        }
        setConnectionStatus(HARDWARE_CONNECTION_ESTABLISHED)

        for (file in collectionFiles) {
            info("Got file: ${file.myToString()}")
            if (file.collection == null) {
                // A file without a parsed collection is kept as raw data through
                // HeliosLoggerHelper, with the fixed folder prefix stripped from its name. The
                // unit copy is removed only when that save reports success; otherwise it stays and
                // is read again next time.
                val relPath = file.fileName.substringAfter("/home/heliosuser/")
                warn(
                    "Got corrupted file, can't handle at this time, will remove!",
                )
                val heliosLogger = HeliosLoggerHelper.instance
                heliosLogger.initialize(context)
                val correctSavedFile = heliosLogger.saveCorruptHeliosFile(relPath, file.rawData)
                if (correctSavedFile) {
                    removeFile(file.fileName)
                }
                continue
            }

            if (file.collection == null) {
                if (file.fileName.contains("DEVIATION")) {
                    warn(
                        "Got deviation file, can't handle at this time, will remove!",
                    )
                    removeFile(file.fileName)
                }
                continue
            }

            // Modules are registered even when the save below then fails.
            checkModule(file)

            // collectorDbID marks a collection as newly stored, and only such collections are
            // passed on when handle is true. Duplicates never get it, so they are removed but not
            // handled.
            try {
                val dbId = CollectionRepository.saveHeliosCollection(
                    file,
                    context
                )
                file.collection?.collectorDbID = dbId
                removeFile(file.fileName)
            } catch (e: Exception) {
                var handled = false

                val errorMessage = e.message
                // Two duplicate signals lead to removal: a SQLite unique-constraint failure
                // matched by its message text, and an IllegalStateException carrying
                // CollectionRepository.COLLECTION_ALREADY_EXISTS.
                if (e is SQLiteConstraintException &&
                    errorMessage != null &&
                    errorMessage.contains("code 2067 SQLITE_CONSTRAINT_UNIQUE[2067]")
                ) {
                    warn(
                        "Duplicated collection, hardwareId: ${file.collection?.hardwareId}, will remove",
                    )
                    removeFile(file.fileName)
                    handled = true
                } else {
                    if (e is IllegalStateException &&
                        e.message == CollectionRepository.COLLECTION_ALREADY_EXISTS
                    ) {
                        warn(
                            "Duplicated collection, hardwareId: ${file.collection?.hardwareId}, will remove",
                        )
                        removeFile(file.fileName)
                        handled = true
                    }
                }
                if (!handled) {
                    // Any other failure propagates out of readCollections and doWork. The current
                    // and remaining files stay on the unit, and the handle step and the actionType
                    // reset are skipped.
                    throw e
                }
            }
        }
        // Only collections saved in this call are passed on, in list order.
        if (handle) {
            val hasCollectorDbID = collectionFiles.count { it.collection?.collectorDbID != null }
            if (hasCollectorDbID > 0) {
                val dbIds = collectionFiles.filter { it.collection?.collectorDbID != null }.mapNotNull { it.collection }
                CollectionRepository.handleCollectionsNow(dbIds, context)
            }
        }
        return Pair(true, collectionFiles.isNotEmpty() && collectionFiles.size == heliosSize)
    }

    /**
     * A null result, as when the client is absent, counts as a failure and is recorded for retry
     * like a refused removal.
     */
    private suspend fun removeFile(fileName: String) {
        val removed = heliosSsh?.removeSingleFile(fileName)
        if (removed == true) {
            info("Removed helios file: $fileName from ssh computer!")
        } else {
            info("Failed to removed helios file: $fileName from ssh computer!, will try again")
            // Add file to database so the removal can be retried later
            DBHeliosFilesToRemove.addFileToRemove(fileName, context)
        }
    }

    override val integrationType: HardwareIntegrationType get() {
        return HardwareIntegrationType.Helios
    }

    /**
     * Drops both clients and releases the logger helper; the next doWork pass with Helios enabled
     * rebuilds the SSH client through initService.
     */
    override fun shutDown() {
        heliosSsh?.shutDown()
        heliosSsh = null
        heliosGuiApi = null
        HeliosLoggerHelper.instance.dispose()
    }

    /**
     * connStatus keeps the last value sent.
     */
    private fun setConnectionStatus(connectionStatus: Int) {
        connStatus = connectionStatus
        sendHeliosConnectionStatus(connectionStatus)
    }

    /**
     * The same status goes to three receivers whose actions are the fully qualified class names of
     * SelectRouteActivity, CollectionActivity and HuxleyServiceWorker.
     */
    private fun sendHeliosConnectionStatus(connectionStatus: Int) {
        val intentSelect = Intent(SelectRouteActivity::class.java.name)
        intentSelect.putExtra(HARDWARE_CONNECTION_STATUS, connectionStatus)
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            intentSelect
        )
        val intentCollect = Intent(CollectionActivity::class.java.name)
        intentCollect.putExtra(HARDWARE_CONNECTION_STATUS, connectionStatus)
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            intentCollect
        )
        val intentHuxley = Intent(HuxleyServiceWorker::class.java.name)
        intentHuxley.putExtra(HARDWARE_CONNECTION_STATUS, connectionStatus)
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            intentHuxley
        )
    }

    /**
     * Keeps the module table in step with what the unit reports, matching by moduleNr. An uncached
     * number is inserted and cached only when the insert returns an id, so a failed insert is
     * tried again with the next file. A known number with a new name is renamed in the cache and
     * in the database. Collections whose moduleName is "Large bin" are skipped.
     */
    private fun checkModule(heliosCollection: HeliosCollectionFile) {
        val col = heliosCollection.collection

        if (col != null && col.moduleName != "Large bin") {
            val moduleWithNr = hardwareModules.firstOrNull { x -> x.moduleNr == col.moduleNr }
            if (moduleWithNr == null) {
                // New module
                val module = HardwareModule(
                    null,
                    col.moduleName,
                    col.moduleNr
                )
                val dbId = DBHardwareModule.insertHardwareModule(module, context)
                if (dbId != null) {
                    module.dbId = dbId
                    hardwareModules.add(module)
                }
            } else {
                // Already exist
                if (moduleWithNr.name != col.moduleName) {
                    // Update
                    moduleWithNr.name = col.moduleName
                    DBHardwareModule.updateHardwareModule(moduleWithNr, context)
                }
            }
        }
    }

    override fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * Settings, empty-folder and test-weighing requests only set state for the next doWork pass,
     * while restart and the two GUI queries act at once.
     */
    override fun onReceive(intent: Intent) {
        if (intent.hasExtra("INTENT_NEW_SETTINGS")) {
            // Load information from settings
            serviceScope.launch {
                // A reload that arrives while a pass is running is deferred through initPending to
                // that pass's finally block, so the client is not replaced mid-read.
                runningMutex.withLock {
                    if (running) {
                        initPending = true
                    } else {
                        init(context)
                    }
                }
            }
        } else if (intent.hasExtra("INTENT_ACCEPTED_EMPTY_HELIOS_FILES")) {
            emptyHeliosFiles()
        } else if (intent.hasExtra("INTENT_ADMIN_CONFIRM_EMPTY_HELIOS_FILES")) {
            emptyHeliosFiles()
        } else if (intent.hasExtra(INTENT_HELIOS_RESTART_CONNECTION)) {
            // The restart runs on the caller's thread, outside runningMutex.
            if (heliosSsh?.restart() == true) {
                setConnectionStatus(HARDWARE_CONNECTION_ESTABLISHED)
            } else {
                setConnectionStatus(HARDWARE_CONNECTION_LOST)
            }
        } else if (intent.hasExtra(INTENT_HELIOS_GET_EXTENDED_REQUEST) &&
            intent.hasExtra(INTENT_SENDER)
        ) {
            // The reply goes to the action named in INTENT_SENDER, and it carries a null value
            // when no GUI API instance is set.
            serviceScope.launch {
                val hgExtended = runBlocking {
                    heliosGuiApi?.getExtendedFormat()
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(
                        intent.getStringExtra(INTENT_SENDER)!!,
                    ).putExtra(INTENT_HELIOS_GET_EXTENDED_RESPONSE, hgExtended)
                )
            }
        } else if (intent.hasExtra(INTENT_HELIOS_GET_SHIFT_REQUEST)) {
            // INTENT_SENDER must be present, since its value becomes the reply action; a missing
            // GUI API instance sends a null value.
            serviceScope.launch {
                val hgShift = heliosGuiApi?.getTagShift()
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(
                        intent.getStringExtra(INTENT_SENDER)!!,
                    ).putExtra(INTENT_HELIOS_GET_SHIFT_RESPONSE, hgShift)
                )
            }
        } else if (intent.hasExtra(INTENT_HELIOS_SET_GPS_SETTING)) {
        } else if (intent.hasExtra(INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST) && intent.hasExtra(
                INTENT_SENDER,
            )
        ) {
            // The request is answered later by doWork with true or false under
            // INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE; a second request before then
            // replaces the stored sender.
            readFilesDontHandle = true
            readFilesDontHandleSender = intent.getStringExtra(INTENT_SENDER)!!
        }
    }

    /**
     * Only sets a flag; doWork clears the folder once the link is connected.
     */
    private fun emptyHeliosFiles() {
        clearFolder = true
    }
}
