/*
 * Connects a MiniTrio handler to the collection pipeline, acting as a background worker, a
 * broadcast receiver and the handler's helper. init reads the file path and binds the process-wide
 * MinitrioHandler, then opens its connection; doWork reopens it each cycle. Broadcasts pause,
 * resume or toggle the handler. RFIDs reported back through rfidsRead are saved as Helios
 * collections in the database and sent as one batch to the repository's listener. Until init runs,
 * and again after shutDown, the handler reference is null, so every handler call is skipped.
 */
package com.mellera.evolution3collector.background.minitrio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.mellera.android_general.minitrio.handlers.IMinitrioHelper
import com.mellera.android_general.minitrio.handlers.MinitrioHandler
import com.mellera.evolution3collector.background.IServiceWorker
import com.mellera.evolution3collector.classes.HeliosCollection
import com.mellera.evolution3collector.classes.HeliosCollectionFile
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBHeliosCollection
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.repositories.CollectionWithListener

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class MiniTrioService (override val context: Context, private val serviceScope: CoroutineScope):
    BroadcastReceiver(),
    IServiceWorker,
    IMinitrioHelper {
    companion object{
        public const val BT_NOTSTARTED = 0          //Bluetooth not started.
        public const val BT_IDLE = 1                //Bluetooth idle
        public const val BT_STARTED = 2             //Bluetooth had been started
        public const val BT_FAILED = 3              //Bluetooth activation failed
        public const val REQUEST_BLUETOOTH_PERMISSIONS = 4

        /**
         * These strings are used as extra keys, not actions; onReceive looks only at the running,
         * closed and preference-changed keys.
         */
        public const val INTENT_COLLECTION_ACTIVITY_RUNNING = "INTENT_COLLECTION_ACTIVITY_RUNNING"
        public const val INTENT_COLLECTION_ACTIVITY_CLOSED = "INTENT_COLLECTION_ACTIVITY_CLOSED"
        public const val INTENT_READ_MINITRIO_FILES = "INTENT_READ_MINITRIO_FILES"
        public const val INTENT_MINITRIO_PREFRENCE_CHANGED = "INTENT_MINITRIO_PREFRENCE_CHANGED"
    }
    private var filePath = ""
    private var minitrioHandler: MinitrioHandler? = null

    override suspend fun init(context: Context) {
        initService()
    }


    private fun initService(){
        // Read from the admin settings, with a fixed default when the key is missing or null.
        filePath = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
            .getString(SettingsKeys.HELIOS_FILE_PATH.key, "/home/mellera") ?: "/home/mellera"


        // An existing shared handler is reused as it is, so it keeps the helper it was built with;
        // only a new handler is bound to this service.
        if (MinitrioHandler.instance == null) {
            MinitrioHandler.instance = MinitrioHandler(this)
        }

        minitrioHandler = MinitrioHandler.instance



        minitrioHandler?.openMinitrioConnection()
    }

    override val className: String
        get() = javaClass.name

    override val broadcastReceiver: BroadcastReceiver
        get() = this

    override val logPairedBluetoothDevices: Boolean
        get() = true



    override suspend fun doWork() {
      // Each cycle only asks the handler to open its connection; with no handler it does nothing.
      minitrioHandler?.openMinitrioConnection()
    }

    override fun interval(): Int {
        return 2
    }

    /**
     * Closes the connection and interrupts the handler's log thread, then clears both this
     * reference and the shared instance, so the next initService builds a new handler.
     */
    override fun shutDown() {
            minitrioHandler?.closeMinitrioConnection()
        minitrioHandler?.logThread?.interrupt()

        minitrioHandler = null
        MinitrioHandler.instance = null
    }


    /**
     * The first matching extra wins, checked in the order running, closed, preference changed. An
     * intent with none of them is ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            if (intent.hasExtra(INTENT_COLLECTION_ACTIVITY_RUNNING)) {
                minitrioHandler?.setPause(false)
                minitrioHandler?.openMinitrioConnection()

            } else if (intent.hasExtra(INTENT_COLLECTION_ACTIVITY_CLOSED)) {
                minitrioHandler?.setPause(true)
                minitrioHandler?.closeMinitrioConnection()

            }
            else if(intent.hasExtra(INTENT_MINITRIO_PREFRENCE_CHANGED))
             {

                 // Re-reads the user setting on every change broadcast, defaulting to disabled,
                 // and opens or closes the connection to match.
                 val enabled = getEnableMinitrioHandling()
                 minitrioHandler?.let {
                     if(enabled)
                     {
                         it.openMinitrioConnection()

                     }else{
                         it.closeMinitrioConnection()
                     }
                 }
             }
        }
    }


    override fun getEnableMinitrioHandling(): Boolean {
        return context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
            .getBoolean(SettingsKeys.MINITRIO_ACTIVE.key, false)
    }

    override fun getShiftTagFromMinitrio(): Boolean {
        return context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
            .getBoolean(SettingsKeys.ADMIN_SHIFT_RFID.key, false)
    }

    /**
     * Runs on serviceScope so the handler's caller is not blocked. Each RFID becomes a file named
     * from the RFID plus a random UUID, for example "123" gives "DATAM123 <uuid>.txt". The
     * filePath field is overwritten with that name, replacing the path read in initService.
     */
    override fun rfidsRead(rfids: MutableList<String>) {


        serviceScope.launch {

            val savedCollection = mutableListOf<HeliosCollection>()
            rfids.forEach {
                filePath = "DATAM"+it+" "+ UUID.randomUUID()+".txt"

                val collectionFile = HeliosCollectionFile()
                collectionFile.fileName = filePath
                collectionFile.collection = HeliosCollection.fromMinitrio(it, null, filePath)

                // A null id means the database save failed; that RFID is logged and left out of
                // the batch.
                val l = CollectionRepository.saveHeliosCollection(collectionFile, context)

                if (l != null) {
                    collectionFile.collection?.collectorDbID = l

                    collectionFile.collection?.let { savedCollection.add(it)}
                } else {
                    warn("Failed to save minitrio file to db!, file_name: ${collectionFile.fileName}")

                }

            }

            // Once the listener reports which ids it handled, those rows are deleted and a pass
            // over unhandled collections follows.
            val collectionWithListner : CollectionWithListener = CollectionWithListener(
                    savedCollection, onComplete ={ savedIds->
                    savedIds.forEach {
                        info("Handled minitrio collection with dbID: $it")
                    }

                    if(savedIds.isNotEmpty())
                        DBHeliosCollection.deleteHeliosCollections(savedIds, context = context)

                    CollectionRepository.handleUnhandledCollections(context)
                })


            // tryEmit returns false when the flow cannot take the batch without suspending. In
            // that case the repository's unhandled-collection pass runs instead of waiting. A
            // batch is emitted even when every save failed and it is empty.
            if(!CollectionRepository.minitrioListner.tryEmit(collectionWithListner))
            {
                CollectionRepository.handleUnhandledCollections(context)
            }
        }



    }

}
