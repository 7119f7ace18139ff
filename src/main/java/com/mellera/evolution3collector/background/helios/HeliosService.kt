/*
 * Pulls collection files from a remote host through an SSH client, saves or queues them locally,
 * and then deletes them from the host. doWork runs on a schedule: it returns unless Helios is
 * enabled, the connection works, the active flag is set and checkHeliosFiles allows it; then it
 * retries pending deletions and runs the step chosen by the shared actionType. onReceive handles
 * broadcast requests by launching coroutines on serviceScope and replying to the action named in
 * the INTENT_SENDER extra. Host files that fail to delete are recorded in DBHeliosFilesToRemove,
 * so later passes can retry them without saving them twice.
 */
package com.mellera.evolution3collector.background.helios

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.IServiceWorker
import com.mellera.evolution3collector.background.helios.heliosSsh.HeliosSsh
import com.mellera.evolution3collector.background.helios.heliosSsh.IHeliosSsh
import com.mellera.evolution3collector.background.helios.heliosSsh.MockHeliosSsh
import com.mellera.evolution3collector.background.helios.logger.HeliosLoggerHelper
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.HeliosCollectionFile
import com.mellera.evolution3collector.classes.HeliosModule
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.enums.HeliosActionType
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBHeliosFilesToRemove
import com.mellera.evolution3collector.database.DBHeliosModule
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.fragments.admin.AdminSettingTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

/**
 * Acts both as the scheduled worker and as its own broadcast receiver, so state set by broadcasts
 * (active, a rebuilt SSH client) is seen by the next doWork pass.
 */
class HeliosService(private val context: Context, private val serviceScope: CoroutineScope) : BroadcastReceiver() ,
        IServiceWorker {
    companion object {
        const val INTENT_SENDER = "HELIOS_SENDER"

        const val INTENT_HELIOS_FILES_SAVED = "INTENT_HELIOS_FILES_SAVED"
        const val INTENT_SAVE_HELIOS_FILES = "INTENT_SAVE_HELIOS_FILES"
        const val INTENT_SAVE_CLICKED = "INTENT_SAVE_CLICKED"
        const val INTENT_HELIOS_FILES_ADDED = "INTENT_HELIOS_FILES_ADDED"
        const val INTENT_NEW_HELIOS_FILE = "INTENT_NEW_HELIOS_FILE"
        const val INTENT_NEW_HELIOS_FILES = "INTENT_NEW_HELIOS_FILES"
        const val INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST = "INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST"
        const val INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE = "INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE"

        const val INTENT_HELIOS_GET_EXTENDED_REQUEST = "HELIOS_GET_EXTENDED"
        const val INTENT_HELIOS_GET_EXTENDED_RESPONSE = "HELIOS_GET_EXTENDED_RESPONSE"

        const val INTENT_HELIOS_CHECK_STATUS_REQUEST = "INTENT_HELIOS_CHECK_STATUS_REQUEST"
        const val INTENT_HELIOS_CHECK_STATUS_RESPONSE = "INTENT_HELIOS_CHECK_STATUS_RESPONSE"

        const val INTENT_HELIOS_GET_SHIFT_REQUEST = "HELIOS_GET_SHIFT_REQUEST"
        const val INTENT_HELIOS_GET_SHIFT_RESPONSE = "HELIOS_GET_SHIFT_RESPONSE"

        const val INTENT_HELIOS_RESTART_CONNECTION = "HELIOS_RESTART_CONNECTION"


        const val INTENT_HELIOS_SET_GPS_SETTING = "HELIOS_SET_GPS_SETTING"
        const val INTENT_HELIOS_SET_ACTIVE = "HELIOS_Activate"

        const val INTENT_HELIOS_AMOUNT_FILES = "INTENT_HELIOS_AMOUNT_FILES"
        const val INTENT_ADMIN_HELIOS_AMOUNT_FILES = "INTENT_ADMIN_HELIOS_AMOUNT_FILES"


        /**
         * Shared by all instances. doWork resets it to GET_BATCHES only after a dispatch finishes
         * without throwing, so a pass that returns early or throws leaves the requested action
         * pending for the next pass.
         */
        var actionType: HeliosActionType = HeliosActionType.GET_BATCHES

        const val HELIOS_STARTED = 2
        const val HELIOS_STOPPED = 3
        /**
         * HELIOS_CONNECTION_LOST and HELIOS_CONNECTION_ESTABLISHED are the values broadcast under
         * the HELIOS_CONNECTION_STATUS extra.
         */
        const val HELIOS_CONNECTION_LOST = 0
        const val HELIOS_CONNECTION_ESTABLISHED = 1
        const val HELIOS_CONNECTION_STATUS = "HELIOS_CONNECTION_STATUS"
    }

    /**
     * Guarded by runningMutex so that two doWork calls never process files at the same time.
     */
    private var running = false
    /**
     * Null until initService runs and again after shutDown; doWork and checkHeliosFiles rebuild it
     * when they find it null.
     */
    private var heliosSsh: IHeliosSsh? = null
    var heliosGuiApi: HeliosGUIApi? = null
    /**
     * Cache of modules loaded by initService and extended by checkModule. Reading it before
     * initService has run throws UninitializedPropertyAccessException.
     */
    private lateinit var heliosModules: MutableList<HeliosModule>
    /**
     * Set only by the INTENT_HELIOS_SET_ACTIVE broadcast; while it is false, doWork keeps the
     * connection status current but fetches no files.
     */
    internal var active = false

    private var connStatus = HELIOS_CONNECTION_LOST
    private var ip = ""
    private var port = 0
    private var filePath = ""
    private var user = ""
    private var password = ""
    private var windowsSSH = false
    private val runningMutex = Mutex()


    override suspend fun init(context: Context) {
        initService()
    }
    /**
     * Reloads the module cache and connection settings from preferences and builds a new client in
     * heliosSsh. The INTENT_NEW_SETTINGS handler shuts the old client down before calling this.
     */
    private suspend fun initService() {
        this.heliosModules = DBHeliosModule.getHeliosModules(context)?.toMutableList() ?: mutableListOf()
        val preferences =
            AdminSettings.getSharedPreferences(
                context
            )
        this.ip = preferences.getString(SettingsKeys.HELIOS_CONNECTION_IP.key, "192.168.0.99") ?: "192.168.0.99"
        // A stored value that is not a number makes toInt throw; the catch keeps the current field
        // value, which is 0 on the first init. For example, "abc" gives 0.
        this.port = try{
            preferences.getString(SettingsKeys.HELIOS_CONNECTION_PORT.key, "11000")?.toInt() ?: 11000
        }catch (e: Exception){
            port
        }
        this.filePath = preferences.getString(SettingsKeys.HELIOS_FILE_PATH.key, "/home/operator") ?: "/home/operator"
        this.user = preferences.getString(SettingsKeys.HELIOS_SSH_USER.key, "operator") ?: "operator"
        this.password = preferences.getString(SettingsKeys.HELIOS_SSH_PASSWORD.key, "") ?: ""
        this.windowsSSH = preferences.getBoolean(SettingsKeys.WINDOWS_SSH.key, false)
        // The admin mock flag selects MockHeliosSsh. Otherwise the real client is built with SSH
        // port 22, so the parsed port is only logged.
        this.heliosSsh = if (preferences.getBoolean(SettingsKeys.ADMIN_MOCK_HELIOS.key, false)) MockHeliosSsh() else HeliosSsh(ip, 22,filePath, user, password, windowsSSH)
        // Every init reports LOST, so the UI shows a disconnected state until the next doWork pass
        // confirms the link.
        setConnectionStatus(HELIOS_CONNECTION_LOST)
        info("HeliosService initialized with ip: $ip, port: $port, filePath: $filePath, user: $user, windowsSSH: $windowsSSH")
    }

    override fun getClassName(): String {
        return this.javaClass.name
    }

    override fun getBroadcastReceiver(): BroadcastReceiver? {
        return this
    }

    override fun interval(): Int {
        return 2
    }

    override suspend fun doWork() {
        // The lock covers only the test-and-set of the flag. This early return happens before the
        // try, so the finally block does not clear the flag owned by the pass still running.
        runningMutex.withLock {
            if (this.running) {
                return
            }
            this.running = true
        }


        try {
            // Every return inside this try still passes through the finally block, which clears
            // running.
            val sharedPrefs = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
            if (!sharedPrefs.getBoolean(com.mellera.evolution3collector.classes.enums.SettingsKeys.HELIOS_ENABLED.key, false)) {
                return
            }

            if (this.heliosSsh == null) {
                info("HeliosSsh is null, initializing...")
                initService()
            }

            // If the client is missing or disconnected, one restart is tried, and success reports
            // ESTABLISHED. A failed restart, or a null client, falls to the next branch, reports
            // LOST and ends the pass. An already connected client fails both tests and reports
            // ESTABLISHED.
            if ((this.heliosSsh == null || this.heliosSsh?.isConnected() != true) && this.heliosSsh?.restart() == true) {
                setConnectionStatus(HELIOS_CONNECTION_ESTABLISHED)
            } else if (this.heliosSsh?.isConnected() != true) {
                setConnectionStatus(HELIOS_CONNECTION_LOST)
                return
            }
            else {
                setConnectionStatus(HELIOS_CONNECTION_ESTABLISHED)
            }

            if (!this.active) {
                debug("Not active")
                return
            }

            // checkHeliosFiles returns false when the host holds more than 50 files or the count
            // fails. In that case this pass touches no files and actionType stays as it is.
            if (checkHeliosFiles()) {
                deleteDuplicates()
            } else {
                debug("!checkHeliosFiles")
                return
            }

            // GET_BATCHES reads up to 10 files per pass (the readCollections default), and GET_ALL
            // reads up to 500. DELETE_ALL only launches the clear, so the reset below runs before
            // the folder is actually emptied.
            when (actionType) {
                HeliosActionType.GET_BATCHES -> {
                    readCollections(true)
                }
                HeliosActionType.GET_ALL -> {
                    readCollections(true, 500)
                }
                HeliosActionType.BACKGROUND_GET_ALL -> {
                    backgroundGetAll()
                }
                HeliosActionType.DELETE_ALL -> {
                    emptyHeliosFiles(true)
                }
            }
            actionType = HeliosActionType.GET_BATCHES
        }finally {
            runningMutex.withLock {
                running = false
            }
        }

    }

    /**
     * Reads every file in one call, turns each collection into an extra registration on the
     * current route, and writes that registration as JSON into the server queue. Only then does it
     * delete the queued files from the host.
     */
    private suspend fun backgroundGetAll() {
        debug("readCollections")
        if (this.heliosSsh?.isConnected() != true) {
            if (this.heliosSsh?.restart() != true) {
                error("Failed to restart connection!")
                return
            }
        }

        debug("pre getCollectionList")
        // A null list from the client is treated as empty, so nothing is queued or removed.
        val collectionFiles = this.heliosSsh?.getCollectionList(999999) ?: emptyList()

        val registrations = mutableListOf<Registration>()
        val queuedFiles = mutableListOf<HeliosCollectionFile>()

        // Without route info the method returns before queueing anything, and all files stay on
        // the host.
        val (routeDBID, routeDate) = CollectionActivity.getRouteInfo() ?: run {
            warn("Failed to get route dbid!")
            return
        }

        val json = Json{
            ignoreUnknownKeys = true
            encodeDefaults = true
            allowStructuredMapKeys = true
        }

        for (heliosFile in collectionFiles) {
            val collection = heliosFile.collection ?: continue

            val newReg = collection.createExtraCollection(
                CollectionActivity.lastPosition,
                false,
            )?: continue

            newReg.routeID = routeDBID.toLong()
            newReg.routeDate = routeDate
            registrations.add(newReg)

            // The queue item carries the registration's GUID alongside its JSON.
            val queueItemData = json.encodeToString(Registration.CREATOR.serializer(), newReg)
            DBServiceQueueItems.insertServerQueueItem(
                context,
                ServerQueueItem(
                    null,
                    ServerQueueItem.TYPE_REPORT_REGISTRATION,
                    queueItemData,
                    newReg.getGUID()
                )
            )
            queuedFiles.add(heliosFile)
        }

        // Removal starts only after every registration is queued, and it covers only queued files;
        // ones skipped above for a null collection or registration stay on the host. The first
        // failed removal throws and leaves the later files on the host.
        for (heliosFile in queuedFiles) {
            debug("Removing: ${heliosFile.fileName}")
            val succeeded =
                this.heliosSsh?.removeSingleFile(heliosFile.fileName) ?: false
            // The thrown exception skips the actionType reset in doWork, so the next pass runs
            // backgroundGetAll again on whatever files remain.
            if(!succeeded){
                throw IllegalStateException("Failed to remove heliosFile: ${heliosFile.fileName}")
            }
        }
    }

    /**
     * Retries deletions recorded after failed removals. An entry leaves the table only in the else
     * branch, once the file is gone from the host. A file that removeFile deletes here is
     * therefore dropped from the list on a later pass.
     */
    private suspend fun deleteDuplicates() {
        val filesToRemove = DBHeliosFilesToRemove.getFilesToRemove(context)
        for (fileToRemove in filesToRemove) {
            // A client cleared in the middle of the loop stops the retries; the remaining entries
            // stay recorded.
            val ssh = this.heliosSsh ?: return
            if (ssh.heliosFileExists(fileToRemove)) {
                removeFile(fileToRemove)
            } else {
                warn("Got file that should be removed, will remove!")
                DBHeliosFilesToRemove.removeFileToRemove(fileToRemove)
            }
        }
    }

    /**
     * When no count is requested, this returns active, which is true at the call in doWork.
     * Otherwise it broadcasts the host file count to CollectionActivity and allows processing only
     * for 50 files or fewer: 50 gives true, 51 gives false. A failed count triggers a restart or a
     * re-init and returns false.
     */
    private suspend fun checkHeliosFiles(): Boolean {
        if (!CollectionActivity.shouldGetCount) {
            info("checkHeliosFiles: shouldGetCount is ${CollectionActivity.shouldGetCount}, not checking files returning active: $active")
            return active
        }
        info(
            "checkHeliosFiles: shouldGetCount is ${CollectionActivity.shouldGetCount}, checking files",
        )
        val allHeliosFilesCount = this.heliosSsh?.getFilesCountInHeliosDirectory(this.filePath)
        if (allHeliosFilesCount != null) {
            debug("HeliosFiles count: $allHeliosFilesCount")
            val sendStatus =
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(
                        Intent(CollectionActivity::class.java.name)
                            .putExtra("INTENT_FILES_COUNT", allHeliosFilesCount)
                    )
            info("checkHeliosFiles: sent broadcast with allHeliosFilesCount: $allHeliosFilesCount, sent: $sendStatus")
            return allHeliosFilesCount <= 50
        } else {
            warn("checkHeliosFiles: allHeliosFiles is null, returning active: $active")
            if (heliosSsh != null) {
                if (!heliosSsh!!.isConnected()) {
                    info("checkHeliosFiles: heliosSsh is not connected, restarting...")
                    heliosSsh?.restart()
                }
            } else {
                info("checkHeliosFiles: heliosSsh is null, initializing...")
                initService()
            }

        }
        return false
    }

    /**
     * Returns null when there is no client or the client returns no count.
     */
    internal suspend fun getAmountHeliosFiles(): Int? {
        return this.heliosSsh?.getFilesCountInHeliosDirectory(this.filePath) ?: null
    }

    /**
     * Returns a Pair of (fetch succeeded, a full batch came back). For example, with heliosSize
     * 10, ten files give (true, true), seven give (true, false), none give (true, false), and a
     * failed fetch gives (false, false).
     */
    internal suspend fun readCollections(
        handle: Boolean,
        heliosSize: Int = 10
    ): Pair<Boolean, Boolean> {
        debug("readCollections")
        if (this.heliosSsh?.isConnected() != true) {
            if (this.heliosSsh?.restart() != true) {
                error("Failed to restart connection!")
                return Pair(false, false)
            }
        }
        debug("pre getCollectionList")
        val collectionFiles =
            this.heliosSsh?.getCollectionList(heliosSize)
        debug("post getCollectionList")
        // A null list means the fetch failed, which differs from an empty folder; only this case
        // reports LOST.
        if (collectionFiles == null) {
            debug("collectionFiles == null")
            setConnectionStatus(HELIOS_CONNECTION_LOST)
            return Pair(false, false)
        }
        if (collectionFiles.isEmpty()) {
            debug("collectionFiles.isEmpty()")
        }
        setConnectionStatus(HELIOS_CONNECTION_ESTABLISHED)
        // Read once before the loop, so names added by failed removals during this loop are not
        // seen until the next call.
        val filesToRemove = DBHeliosFilesToRemove.getFilesToRemove(this.context)
        for (heliosFile in collectionFiles) {
            info("Got file: ${heliosFile.myToString()}")
            // This file was already saved on an earlier pass and only its deletion failed. It is
            // deleted again without being saved, so no duplicate collection is stored.
            if (filesToRemove.contains(heliosFile.fileName)) {
                warn("Got file that should be removed, will remove!")
                removeFile(heliosFile.fileName)
                continue
            } else if (heliosFile.collection == null) {
                // Strips the host folder prefix for the logged copy. For example,
                // "/home/operator/a.json" becomes "a.json". The host file is deleted only if the
                // raw copy was saved; otherwise it is fetched again on the next call.
                val fileName = heliosFile.fileName.substringAfter("/home/operator/")
                warn("Got corrupted file, can't handle at this time, will remove!")
                val loggerHelper = HeliosLoggerHelper.getInstance()
                loggerHelper.initialize(this.context)
                if (loggerHelper.saveCorruptHeliosFile(fileName, heliosFile.rawData)) {
                    removeFile(heliosFile.fileName)
                }
            } else if (heliosFile.collection == null) {
                if (heliosFile.fileName.contains("DEVIATION")) {
                    warn("Got deviation file, can't handle at this time, will remove!")
                    removeFile(heliosFile.fileName)
                }
            } else {
                // The save comes before the deletion, so an exception while saving leaves the file
                // on the host. If the deletion fails, the name is recorded and the next fetch
                // takes the pending-removal branch instead of saving again.
                checkModule(heliosFile)
                val collectionDBID = CollectionRepository.saveHeliosCollection(
                    heliosFile,
                    this.context
                )
                heliosFile.collection?.collectorDbID =
                    collectionDBID

                removeFile(heliosFile.fileName)
            }
        }
        // Maps every fetched file that has a collection, including files that took the
        // pending-removal branch and were not saved in this call.
        if (handle) {
            val collections = collectionFiles.mapNotNull { it.collection }
            CollectionRepository.handleCollections(collections, this.context)
        }
        return Pair(true, collectionFiles.isNotEmpty() && collectionFiles.size == heliosSize)
    }

    /**
     * A null client counts as a failure. Failed names are recorded for deleteDuplicates and for
     * the check in readCollections.
     */
    private suspend fun removeFile(fileName: String) {
        val success = this.heliosSsh?.removeSingleFile(fileName) ?: false
        if (success) {
            info("Removed helios file: ${fileName} from ssh computer!")
        } else {
            info("Failed to removed helios file: ${fileName} from ssh computer!, will try again")
            DBHeliosFilesToRemove.addFileToRemove(fileName, context)
        }
    }

    /**
     * After this, the next doWork finds heliosSsh null and calls initService again.
     */
    override fun shutDown() {
        heliosSsh?.shutDown()
        heliosSsh = null
        heliosGuiApi = null
        HeliosLoggerHelper.getInstance().dispose()
    }

    /**
     * The status is broadcast on every call, even when it has not changed, so each pass that
     * reaches the connection check sends three broadcasts.
     */
    private fun setConnectionStatus(connStatus: Int) {
        this.connStatus = connStatus
        sendHeliosConnectionStatus(connStatus)
    }

    /**
     * Each broadcast is addressed by the receiving class's name used as the intent action, and all
     * three carry the same status extra.
     */
    private fun sendHeliosConnectionStatus(connectionStatus: Int) {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent(SelectRouteActivity::class.java.name)
                    .putExtra(HELIOS_CONNECTION_STATUS, connectionStatus)
            )
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent(CollectionActivity::class.java.name)
                    .putExtra(HELIOS_CONNECTION_STATUS, connectionStatus)
            )
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name)
                    .putExtra(HELIOS_CONNECTION_STATUS, connectionStatus)
            )
    }

    /**
     * Keeps the module table in step with incoming collections, matching modules by moduleNr.
     * Collections whose module is named "Large bin" are ignored. A new module joins the cache only
     * if the insert returns an id, so a failed insert is retried on the next file with that
     * number. A changed name updates both the cached object and the database.
     */
    private fun checkModule(heliosCollection: HeliosCollectionFile) {
        val collection = heliosCollection.collection ?: return
        if (collection.moduleName == "Large bin") return
        var module = heliosModules.find { it.moduleNr == collection.moduleNr }
        if (module == null) {
            module = HeliosModule(null, collection.moduleName, collection.moduleNr)
            val newModuleDbID = DBHeliosModule.insertHeliosModule(module, context)
            if(newModuleDbID != null) {
                module.dbId = newModuleDbID
                this.heliosModules.add(module)
            }
            return
        }
        if (module.name != collection.moduleName) {
            module.name = collection.moduleName
            DBHeliosModule.updateHeliosModule(module, context)
        }
    }

    /**
     * Requests are matched by which extra is present, in this order, and the first match wins.
     * Connection work is launched on serviceScope, so onReceive itself does not wait for it.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        if (intent.hasExtra("INTENT_ACCEPTED_EMPTY_HELIOS_FILES")) {
            emptyHeliosFiles(intent.getBooleanExtra("INTENT_ACCEPTED_EMPTY_HELIOS_FILES", true))
            return
        } else if(intent.hasExtra("INTENT_ADMIN_CONFIRM_EMPTY_HELIOS_FILES")){
            // The clear happens only if the flag is true and the connection is up after at most
            // one restart attempt.
            val clear = intent.getBooleanExtra("INTENT_ADMIN_CONFIRM_EMPTY_HELIOS_FILES", true)
            serviceScope.launch {
                if (heliosSsh?.isConnected() != true) {
                    heliosSsh?.restart()
                }
                if(clear && heliosSsh?.isConnected() == true)
                    heliosSsh?.clearFolder(filePath)
            }
            return
        }else if (intent.hasExtra("INTENT_ADMIN_REQUEST_HELIOS_FILES_COUNT")) {
            // A value of -1 is sent when the client is not connected; otherwise the reply carries
            // the current count.
            if(intent.getBooleanExtra("INTENT_ADMIN_REQUEST_HELIOS_FILES_COUNT", true)){
                serviceScope.launch {
                    if(heliosSsh?.isConnected() != true){
                        LocalBroadcastManager.getInstance(this@HeliosService.context)
                            .sendBroadcast(
                                Intent(AdminSettingTab::class.java.name)
                                    .putExtra(INTENT_ADMIN_HELIOS_AMOUNT_FILES, -1)
                            )
                    } else {
                        LocalBroadcastManager.getInstance(this@HeliosService.context)
                            .sendBroadcast(
                                Intent(AdminSettingTab::class.java.name)
                                    .putExtra(INTENT_ADMIN_HELIOS_AMOUNT_FILES, getAmountHeliosFiles())
                            )
                    }
                }
                return
            }
        } else if (intent.hasExtra(INTENT_HELIOS_RESTART_CONNECTION)) {
            // The restart runs in a coroutine on the service scope, not inside onReceive.
            serviceScope.launch {
                if (heliosSsh?.restart() == true) {
                    setConnectionStatus(HELIOS_CONNECTION_ESTABLISHED)
                } else {
                    setConnectionStatus(HELIOS_CONNECTION_LOST)
                }
            }
            return
        } else if (intent.hasExtra(INTENT_HELIOS_GET_EXTENDED_REQUEST) && intent.hasExtra(INTENT_SENDER)) {
            serviceScope.launch {
                val extended = heliosGuiApi?.getExtended()
                LocalBroadcastManager.getInstance(this@HeliosService.context)
                    .sendBroadcast(
                        Intent(intent.getStringExtra(INTENT_SENDER)!!)
                            .putExtra(INTENT_HELIOS_GET_EXTENDED_RESPONSE, extended)
                    )
            }
            return
        }
        else if (intent.hasExtra(INTENT_HELIOS_GET_SHIFT_REQUEST)) {
            // Callers must include INTENT_SENDER, because getStringExtra(...)!! throws inside the
            // coroutine when it is missing.
            serviceScope.launch {
                val shift = heliosGuiApi?.getTagShift()
                LocalBroadcastManager.getInstance(this@HeliosService.context)
                    .sendBroadcast(
                        Intent(intent.getStringExtra(INTENT_SENDER)!!)
                            .putExtra(INTENT_HELIOS_GET_SHIFT_RESPONSE, shift)
                    )
            }
            return
        } else if (intent.hasExtra(INTENT_HELIOS_SET_GPS_SETTING)) {
            // The GPS setting is not handled by this service
        } else if (intent.hasExtra(INTENT_HELIOS_SET_ACTIVE)) {
            // Only the value changes here; the next doWork pass acts on it.
            this.active = intent.getBooleanExtra(INTENT_HELIOS_SET_ACTIVE, false)
            return
        } else if (intent.hasExtra(INTENT_HELIOS_CHECK_STATUS_REQUEST) && intent.hasExtra(
                INTENT_SENDER
            )
        ) {
            serviceScope.launch {
                var isConnected = false
                // The connection is checked once, the client is restarted once if that check
                // fails, and then it is checked again. The result and the file count reach the
                // sender as two separate broadcasts.
                isConnected = heliosSsh?.checkConnection() ?: false
                if (!isConnected && heliosSsh?.restart() == true)
                    isConnected = heliosSsh?.checkConnection() ?: false
                val senderActivity = intent.getStringExtra(INTENT_SENDER)!!
                LocalBroadcastManager.getInstance(this@HeliosService.context)
                    .sendBroadcast(
                        Intent(senderActivity)
                            .putExtra(INTENT_HELIOS_CHECK_STATUS_RESPONSE, isConnected)
                    )

                LocalBroadcastManager.getInstance(this@HeliosService.context)
                    .sendBroadcast(
                        Intent(senderActivity)
                            .putExtra(INTENT_HELIOS_AMOUNT_FILES, getAmountHeliosFiles())
                    )
            }
            return
        } else if (intent.hasExtra(INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST) && intent.hasExtra(
                INTENT_SENDER
            )
        ) {
            // Only a true request is forwarded to the GUI API, and a false request gets no reply.
            val testWeighing = intent.getBooleanExtra(INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST, false)
            if (!testWeighing) {
            }else {
                serviceScope.launch {
                    val result = heliosGuiApi?.setActiveTestWeighing(testWeighing)
                    LocalBroadcastManager.getInstance(this@HeliosService.context)
                        .sendBroadcast(
                            Intent(intent.getStringExtra(INTENT_SENDER)!!)
                                .putExtra(INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE, result)
                        )
                }
            }
            return
        }else if (intent.hasExtra("INTENT_NEW_SETTINGS")) {
            // The old client is shut down before initService replaces it, so the new settings take
            // effect on the next pass.
            serviceScope.launch {
                heliosSsh?.shutDown()
                initService()
            }
        }
    }

    /**
     * Runs asynchronously: callers return before the clear finishes. The folder is cleared only if
     * the caller accepted and the client is connected after at most one restart attempt.
     */
    private fun emptyHeliosFiles(acceptedEmptyHeliosFiles: Boolean) {
        serviceScope.launch {
            if (this@HeliosService.heliosSsh?.isConnected() != true) {
                this@HeliosService.heliosSsh?.restart()
            }
            if(acceptedEmptyHeliosFiles && this@HeliosService.heliosSsh?.isConnected() == true)
                this@HeliosService.heliosSsh?.clearFolder(filePath)
        }
    }
}
