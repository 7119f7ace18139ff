/*
 * Runs as a background worker and broadcast receiver that owns the shared MinitrioHandler
 * connection and turns the RFID reads it reports into saved collections. initService reads the
 * file path setting, creates or reuses the process-wide MinitrioHandler.instance and opens its
 * connection. doWork reopens the connection on each tick, and shutDown closes it and clears the
 * shared instance. onReceive pauses, resumes or toggles the connection based on intent extras.
 * rfidsRead saves each RFID as a collection on serviceScope, then offers the saved batch to
 * CollectionRepository.minitrioListner, falling back to handling unhandled collections directly if
 * the emit fails.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.minitrio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException

import com.mellera.android_general.minitrio.handlers.IMinitrioHelper
import com.mellera.android_general.minitrio.handlers.MinitrioHandler
import com.mellera.evolution3collector.background.IServiceWorker
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.HeliosCollectionFile
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBCollection
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.repositories.CollectionWithListener

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class MiniTrioService(override val context: Context, private val serviceScope: CoroutineScope) : BroadcastReceiver(),
    IServiceWorker,
    IMinitrioHelper {
    /**
     * The first three names are checked as extra keys, not as intent actions, in onReceive.
     */
    companion object {
        internal const val INTENT_MINITRIO_PREFRENCE_CHANGED = "INTENT_MINITRIO_PREFRENCE_CHANGED"
        internal const val INTENT_COLLECTION_ACTIVITY_RUNNING = "INTENT_COLLECTION_ACTIVITY_RUNNING"
        internal const val INTENT_COLLECTION_ACTIVITY_CLOSED = "INTENT_COLLECTION_ACTIVITY_CLOSED"
        internal const val INTENT_READ_MINITRIO_FILES = "INTENT_READ_MINITRIO_FILES"
        internal const val BT_NOTSTARTED                       = 0
        internal const val BT_IDLE                             = 1
        internal const val BT_STARTED                          = 2
        internal const val BT_FAILED                           = 3
        internal const val REQUEST_BLUETOOTH_PERMISSIONS       = 4
    }

    /**
     * Points to the same object as MinitrioHandler.instance after initService and is null before
     * init and after shutDown, so every call made through it does nothing then.
     */
    private var minitrioHandler: MinitrioHandler? = null
    var filePath: String = ""

    override suspend fun init(context: Context) {
        initService()
    }

    private fun initService() {
        val preferences = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE);
        // Falls back to /home/operator when the key is missing; rfidsRead later overwrites
        // filePath for each RFID.
        filePath = preferences.getString(SettingsKeys.HELIOS_FILE_PATH.key, "/home/operator")  ?: "/home/operator";

        // Reuses an instance left by an earlier init; shutDown clears it, so the next init builds
        // a new handler with this service as its helper.
        if(MinitrioHandler.instance == null){
            MinitrioHandler.instance = MinitrioHandler(this);
        }
        this.minitrioHandler = MinitrioHandler.instance;
        this.minitrioHandler?.openMinitrioConnection();
    }

    override val className: String
        get() = this::class.java.name
    override fun interval(): Int {
        return 2;
    }
    override fun getBroadcastReceiver(): BroadcastReceiver = this
    override suspend fun doWork() {
        // Opens the connection on every tick, not only at init.
        minitrioHandler?.openMinitrioConnection()
    }
    override fun shutDown() {
        // Closes the connection before the shared instance is cleared, so the next initService
        // starts a fresh handler.
        minitrioHandler?.closeMinitrioConnection();
        minitrioHandler?.logThread?.interrupt();
        MinitrioHandler.instance = null;
        minitrioHandler = null;
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Extras are tested in this order, so an intent carrying several keys acts only on the
        // first match, and a null intent does nothing.
        if( intent?.hasExtra(INTENT_COLLECTION_ACTIVITY_RUNNING) == true) {
            minitrioHandler?.pause = false;
            minitrioHandler?.openMinitrioConnection();
        } else  if( intent?.hasExtra(INTENT_COLLECTION_ACTIVITY_CLOSED) == true) {
            minitrioHandler?.pause = true;
            minitrioHandler?.closeMinitrioConnection();
        }
        else if( intent?.hasExtra(INTENT_MINITRIO_PREFRENCE_CHANGED) == true){
            // Reads USER_SETTINGS afresh, so the newly changed value decides whether to open or
            // close.
            if (enableMinitrioHandling) {
                minitrioHandler?.openMinitrioConnection();
            } else {
                minitrioHandler?.closeMinitrioConnection();
            }
        }
    }

    /**
     * Read from preferences on every access and false when unset.
     */
    override val enableMinitrioHandling: Boolean
        get() {
            return context
                .getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
                .getBoolean(SettingsKeys.MINITRIO_ACTIVE.key, false);
        }

    override val shiftTagFromMinitrio: Boolean
        get() {
            return context
                .getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
                .getBoolean(SettingsKeys.ADMIN_SHIFT_RFID.key, false);
        }


    override fun rfidsRead(rfids: List<String>) {
        serviceScope.launch {
            // Holds only collections that got a database id; duplicates and failed saves are left
            // out of the batch.
            val collections: MutableList<Collection> = mutableListOf();
            for (rfid in rfids) {
                // Gives each RFID a unique name; for example, rfid 1234 gives DATAM1234, then a
                // space, a random UUID and .txt.
                filePath = "DATAM" + rfid + " " + UUID.randomUUID() + ".txt";
                val file = HeliosCollectionFile()
                file.fileName = filePath;
                file.collection = Collection.fromMinitrio(rfid, null);
                try {
                    val dbID = CollectionRepository.saveHeliosCollection(file, context)
                    if (dbID != null) {
                        file.collection?.collectorDbID = dbID
                        file.collection?.let { collections.add(it) }
                    } else {
                        warn("Failed to save minitrio file to db!, file_name: ${file.fileName}");
                    }
                } catch (ex: Exception) {
                    // Duplicates are only logged; any other error is rethrown
                    if (ex is SQLiteConstraintException && ex.message?.contains("code 2067 SQLITE_CONSTRAINT_UNIQUE[2067]") == true
                        ||
                        ex is IllegalStateException &&  ex.message == CollectionRepository.COLLECTION_ALREADY_EXISTS) {
                        // Only logging here lets the loop continue with the remaining RFIDs.
                        warn("Duplicated collection, hardwareId: ${file.collection?.hardwareId}, will remove")
                    } else {
                        // Any other exception leaves the loop and ends this coroutine, so the
                        // later RFIDs in the list are not saved and nothing is emitted.
                        throw ex;
                    }
                }
            }

            // When invoked with database ids, the callback marks each one as handled and then
            // sweeps any collections that are still unhandled.
            val collectionWithListner = CollectionWithListener(collections) { collectionDbIDs ->
                for (dbID in collectionDbIDs) {
                    info("Handled minitrio collection with dbID: $dbID")
                    DBCollection.markCollectionAsHandled(dbID, context)
                }
                CollectionRepository.handleUnhandledCollections(context)
            }

            // If tryEmit reports failure, the rows saved above are picked up directly by
            // handleUnhandledCollections instead.
            if (
                !CollectionRepository.minitrioListner.tryEmit(collectionWithListner)
            ) {
                CollectionRepository.handleUnhandledCollections(context)
            }
        }
    }

    override val logPairedBluetoothDevices: Boolean
        get() {
            // Always true, regardless of any setting.
            return true;
        }
}
