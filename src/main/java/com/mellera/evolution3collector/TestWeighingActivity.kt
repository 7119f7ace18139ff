/*
 * Runs a test weighing screen. The screen talks to a hardware integration component through local
 * broadcasts, and each weighing collection it reports becomes a row until the configured number of
 * lifts is used up. Pressing start moves status from not running to checking the connection, then
 * to reading current files, then to running. Each of these steps is advanced only by the matching
 * reply in the broadcast receiver. Each handled collection lowers liftsRemaining; at zero the rows
 * are queued as one service item, the result is shown and the hardware is deactivated. Status,
 * result, run UUID, lift count and rows survive recreation through the saved-state bundle.
 */
package com.mellera.evolution3collector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.adapters.TestWeighingAdapter
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.TestWeighing
import com.mellera.evolution3collector.classes.TestWeighingSetting
import com.mellera.evolution3collector.database.DBCollection
import com.mellera.evolution3collector.database.DBRowCounter
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.dialogs.OkDialog
import com.mellera.evolution3collector.dialogs.ProgressBarDialog
import com.mellera.evolution3collector.misc.Helpers

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import se.mellera.loggerandroid.warn

class TestWeighingActivity : AppCompatActivity() {

    /**
     * Each reply branch acts only while status still equals the step that sent the request, so a
     * reply arriving after a cancel or a later step is ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when {
                intent.hasExtra("INTENT_NEW_HELIOS_FILE") -> {
                    // A value of -1 means the extra holds no usable long id, so nothing is
                    // handled.
                    val dbId = intent.getLongExtra("INTENT_NEW_HELIOS_FILE", -1)

                    if(dbId == -1.toLong()) {
                        warn("Recieved intent new helios collection without dbid!")
                        return
                    }

                    // Single ids are dropped while reading is set, during the initial read of
                    // existing files; the list branch below has no such check.
                    if(!reading) { handleHeliosCollection(dbId) }
                }
                intent.hasExtra("INTENT_HELIOS_CHECK_STATUS_RESPONSE") -> {
                    val result = intent.getBooleanExtra("INTENT_HELIOS_CHECK_STATUS_RESPONSE", false)

                    if(status == STATUS_CHECKING_HELIOS_STATUS) {
                        loadingDialog?.dismiss()

                        if(result) {
                            setStatus(STATUS_READING_CURRENT_HELIOS_FILES)
                        } else {
                            setStatus(STATUS_NOT_RUNNING)//Reset status
                            messageDialog = OkDialog(getString(R.string.failed_to_connect_to_helios))
                            messageDialog?.show(supportFragmentManager, "HeliosConnectionFailed")
                        }
                    }
                }
                intent.hasExtra("INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE") -> {
                    val result = intent.getBooleanExtra("INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE", false)

                    if(status == STATUS_READING_CURRENT_HELIOS_FILES) {
                        loadingDialog?.dismiss()

                        if(result) {
                            // The reading flag is cleared only on success; on failure it stays as
                            // it was.
                            setStatus(STATUS_RUNNING)
                            reading = false
                        } else {
                            setStatus(STATUS_NOT_RUNNING)
                            messageDialog = OkDialog(getString(R.string.failed_to_read_helios_files))
                            messageDialog?.show(supportFragmentManager, "HeliosFailedToReadFiles")
                        }
                    }
                }
                intent.hasExtra("INTENT_HELIOS_AMOUNT_FILES") -> {
                    if (status == STATUS_READING_CURRENT_HELIOS_FILES) {
                        reading = true
                        //Recieved amount of helios collections to read.
                        val heliosCollections = intent.getIntExtra("INTENT_HELIOS_AMOUNT_FILES", 0)

                        // The progress dialog appears only for more than one file. For example,
                        // with 8 files and 3 rows counted, (3/8)*100 = 37.5, which is truncated to
                        // 37 percent.
                        if(heliosCollections > 1) {
                            progressBarDialog = ProgressBarDialog("0/0", 0, context?.getString(R.string.reading_helios_files).toString())
                            progressBarDialog?.setCancelable(false)
                            progressBarDialog?.show(supportFragmentManager, "ReadingHeliosFiles")

                            // Polls the row counter on the IO dispatcher and updates the dialog
                            // until the count reaches the total, then dismisses it.
                            lifecycleScope.launch {
                                do {
                                    val test = withContext(Dispatchers.IO) { DBRowCounter.getCount() }
                                    val percent = ((test.toDouble() / heliosCollections.toDouble()) *100.0).toInt()

                                    // The {p} and {t} placeholders in the string resource receive
                                    // the counted and the total values.
                                    progressBarDialog?.updateProgress(getString(R.string.helios_progress).replace("{p}", test.toString()).replace("{t}", heliosCollections.toString()), percent)
                                } while (test < heliosCollections)

                                progressBarDialog?.dismiss()
                            }
                        }
                    }

                    //Reset helioscollection count back to 0
                    DBRowCounter.resetCount()
                    // The counter reset above and this flag run as soon as the coroutine is
                    // launched, not after its loop ends, and also when the status check failed.
                    reading = false
                }
                // A missing array is treated as empty, and every id is handled whatever reading
                // is.
                intent.hasExtra("INTENT_NEW_HELIOS_FILES")-> {
                    //Handle every helios collection in the received list
                    for (collectionDBId in intent.getLongArrayExtra("INTENT_NEW_HELIOS_FILES") ?: longArrayOf()) {
                        handleHeliosCollection(collectionDBId)
                    }
                }



            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_test_weighing)

        // The action is this class's name, the same string that requests send as HELIOS_SENDER.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(this::class.java.name))

        mainContent = findViewById(R.id.main_content)
        listView = findViewById(R.id.listView)
        infoText = findViewById(R.id.infoText)
        startButton = findViewById(R.id.startButton)
        cancelButton = findViewById(R.id.cancelButton)
        imageOk = findViewById(R.id.imageOk)
        imageNotOk = findViewById(R.id.imageNotOk)

        rowAdapter = TestWeighingAdapter(this)

        setRecyclerViewLayoutManager()

        listView.adapter = rowAdapter

        startButton.setOnClickListener {
            setStatus(STATUS_CHECKING_HELIOS_STATUS)
        }

        cancelButton.setOnClickListener {
            setStatus(STATUS_NOT_RUNNING)
            // Cancel sets NOT_RUNNING first, which deactivates the hardware and swaps the buttons.
            // setCanceled then overwrites the result and shows how many lifts were left.
            setCanceled()
        }

        restoreSavedInstanceState(savedInstanceState) // Restore saved state before falling back to default settings

        // Settings come from shared preferences only when the restore did not supply them, which
        // is on first creation.
        if(!::settings.isInitialized) {
            settings = TestWeighingSetting(this.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE))
        }

        EdgeToEdgeUtils.handleEdgeToEdge(mainContent)
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)

        // isRunning lives in the companion, so it is cleared on every destroy, including
        // recreation; setStatus(STATUS_RUNNING) in the restore sets it again.
        isRunning = false

        if(status == STATUS_RUNNING) {
            deActivateHelios()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(BUNDLE_SETTINGS, settings)
        outState.putInt(BUNDLE_STATUS, status)
        outState.putInt(BUNDLE_RESULT, testWeighingResult)
        outState.putString(BUNDLE_UUID, testWeighingUUID)
        outState.putInt(BUNDLE_LIFTS_REMAINING, liftsRemaining)
        // Rows and the selected index are saved so that restoreSavedInstanceState can rebuild the
        // adapter.
        outState.putParcelableArray(BUNDLE_ROW_DATA, rowAdapter.getData().toTypedArray())
        outState.putInt(BUNDLE_SELECTED_ROW, rowAdapter.getSelectedIndex())

        super.onSaveInstanceState(outState)
    }

    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        if(savedInstanceState != null) {
            // Settings are restored first because setStatus(STATUS_RUNNING) reads
            // settings.numberOfLifts.
            settings = Helpers.bundleParcelable(savedInstanceState, BUNDLE_SETTINGS, TestWeighingSetting::class.java)!!
            val newStatus = savedInstanceState.getInt(BUNDLE_STATUS)

            //If the running status was saved, activate helios
            if(newStatus == STATUS_RUNNING) {
                activateHelios()
            }

            // setStatus replays the saved step's side effects: CHECKING shows the dialog and
            // resends the status request, and READING resends the set-active request. RUNNING
            // clears the rows, resets the result and makes a new UUID, which is why the result,
            // UUID and rows are read back after this call.
            setStatus(newStatus)

            testWeighingResult = savedInstanceState.getInt(BUNDLE_RESULT)
            testWeighingUUID = savedInstanceState.getString(BUNDLE_UUID)!!
            // While running, the saved count goes through setLiftRemainingText so the text is
            // refreshed. Otherwise it is only stored, for setCanceled and the result check below.
            if(newStatus == STATUS_RUNNING) {
                setLiftRemainingText(savedInstanceState.getInt(BUNDLE_LIFTS_REMAINING))
            } else {
                liftsRemaining = savedInstanceState.getInt(BUNDLE_LIFTS_REMAINING)
            }

            val weighings = Helpers.bundleParcelArray(savedInstanceState, BUNDLE_ROW_DATA, TestWeighing::class.java)!!
            for(weighing in weighings) {
                rowAdapter.addTestWeighing(weighing)
            }

            rowAdapter.setSelectedIndex(savedInstanceState.getInt(BUNDLE_SELECTED_ROW))

            // A finished run shows its result again; it was already queued, so nothing is queued here.
            if(newStatus == STATUS_NOT_RUNNING && liftsRemaining == 0 && weighings.isNotEmpty() && testWeighingResult != TEST_WEIGHING_RESULT_CANCELED) {
                showResult()
            }

            if(testWeighingResult == TEST_WEIGHING_RESULT_CANCELED)  {
                setCanceled()
            }
        }
    }

    /**
     * Status is assigned before the side effects, so the receiver and setLiftRemainingText already
     * see the new step.
     */
    private fun setStatus(newStatus: Int) {
        status = newStatus
        when (newStatus) {
            STATUS_NOT_RUNNING -> {
                isRunning = false

                // Every switch to NOT_RUNNING sends a deactivate broadcast, including after a
                // failed connection check.
                deActivateHelios()

                cancelButton.visibility = View.GONE
                startButton.visibility = View.VISIBLE
            }
            STATUS_CHECKING_HELIOS_STATUS -> {
                loadingDialog = LoadingDialog(getString(R.string.checking_helios_connection), null)
                loadingDialog?.setCancelable(false)
                loadingDialog?.show(supportFragmentManager, "CheckingHeliosConnection")

                checkHeliosStatus()
            }
            STATUS_READING_CURRENT_HELIOS_FILES -> {
                readHeliosFiles()
                reading = true
            }
            STATUS_RUNNING -> {
                isRunning = true

                // A new run clears the rows, keeps the result OK until a weighing fails, and gets
                // a fresh UUID shared by all weighings of the run; the lift count comes from
                // settings.
                rowAdapter.clear()
                testWeighingResult = TEST_WEIGHING_RESULT_OK
                imageOk.visibility = View.GONE
                imageNotOk.visibility = View.GONE
                testWeighingUUID = UUID.randomUUID().toString()
                setLiftRemainingText(settings.numberOfLifts)

                startButton.visibility = View.GONE
                cancelButton.visibility = View.VISIBLE

                activateHelios()
            }
        }
    }

    private fun deActivateHelios() {
        // Activation and deactivation use the same key with true or false, sent on the action
        // named after HardwareIntegrationManager.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(HardwareIntegrationManager::class.java.name).putExtra("HARDWARE_ACTIVATE", false))
    }

    private fun activateHelios() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(HardwareIntegrationManager::class.java.name).putExtra("HARDWARE_ACTIVATE", true))
    }

    /**
     * The reply arrives in the receiver as INTENT_HELIOS_CHECK_STATUS_RESPONSE.
     */
    private fun checkHeliosStatus() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(HardwareIntegrationManager::class.java.name)
            .putExtra("INTENT_HELIOS_CHECK_STATUS_REQUEST", false)
            .putExtra("HELIOS_SENDER", TestWeighingActivity::class.java.name))
    }

    /**
     * The reply arrives in the receiver as INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE.
     */
    private fun readHeliosFiles() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(HardwareIntegrationManager::class.java.name)
            .putExtra("INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_REQUEST", true)
            .putExtra("HELIOS_SENDER", TestWeighingActivity::class.java.name))
    }

    private fun setRecyclerViewLayoutManager() {
        // When a manager already exists, the first fully visible position is kept; otherwise the
        // list starts at 0.
        val pos = if(listView.layoutManager != null) (listView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() else 0

        layoutManager = LinearLayoutManager(this)

        listView.layoutManager = layoutManager
        listView.scrollToPosition(pos)
    }

    private fun handleHeliosCollection(dbId: Long) {
        val heliosCollection = DBCollection.getCollection(dbId, this)

        if(heliosCollection == null) {
            warn("Failed to load heliosCollection")
            return
        }

        // The weighing is built with the UUID and settings current when the collection is handled.
        val tw = TestWeighing(testWeighingUUID, settings, heliosCollection)

        // A failed mark is only logged; the row is still added and the lift still counted.
        if(DBCollection.markCollectionAsHandled(dbId, this) == false) {
            warn("Failed to delete heliosCollection")
        }

        rowAdapter.addTestWeighing(tw)

        // One failing weighing makes the whole run NOT_OK; nothing sets it back to OK before the
        // next run starts.
        if(tw.result == false) {
            testWeighingResult = TEST_WEIGHING_RESULT_NOT_OK
        }

        // For example, with 3 lifts left this passes 2; when it passes 0 the run finishes.
        setLiftRemainingText(liftsRemaining - 1)
    }

    private fun setLiftRemainingText(newLiftsRemaining: Int) {
        liftsRemaining = newLiftsRemaining

        // At zero, one queue item is built from all rows. If the insert fails, the method returns
        // with status unchanged, no result shown and the hardware still active.
        if(liftsRemaining == 0) {
            if(!DBServiceQueueItems.insertServerQueueItem(this, TestWeighing.getServiceQueueItem(rowAdapter.getData()))) {
                warn("Failed to save ServiceQueueItem for testweighing!")
                return
            }

            showResult()

            setStatus(STATUS_NOT_RUNNING)
        } else if(status == STATUS_RUNNING) {
            // The remaining-lifts text is shown only while running, with the count filled into the
            // format string.
            setInfoText(getString(R.string.test_weighing_lifts_remaining).format(newLiftsRemaining))
        }
    }

    private fun showResult() {
        // Both NOT_OK and CANCELED take the failed branch.
        if(testWeighingResult == TEST_WEIGHING_RESULT_OK) {
            setInfoText(getString(R.string.ok))
            imageOk.visibility = View.VISIBLE
        }
        else {
            setInfoText(getString(R.string.test_weighing_failed))
            imageNotOk.visibility = View.VISIBLE
        }
    }

    private fun setCanceled() {
        testWeighingResult = TEST_WEIGHING_RESULT_CANCELED
        // The canceled text is formatted with the lifts left at cancel time.
        setInfoText(getString(R.string.test_weighing_canceled).format(liftsRemaining))
    }

    private fun setInfoText(newText: String) {
        //Set text and force invalidate text

        infoText.setText(newText)
        infoText.visibility = View.GONE
        infoText.visibility = View.VISIBLE
    }

    /**
     * The result and status codes are stored as ints in the bundle. isRunning is a process-wide
     * flag set only on entering STATUS_RUNNING and cleared by NOT_RUNNING or onDestroy.
     */
    companion object {
        const val TEST_WEIGHING_RESULT_OK = 0
        const val TEST_WEIGHING_RESULT_NOT_OK = 1
        const val TEST_WEIGHING_RESULT_CANCELED = 2

        const val STATUS_NOT_RUNNING = 0
        const val STATUS_CHECKING_HELIOS_STATUS = 1
        const val STATUS_READING_CURRENT_HELIOS_FILES = 2
        const val STATUS_RUNNING = 3

        const val BUNDLE_SETTINGS = "BUNDLE_SETTINGS"
        const val BUNDLE_STATUS = "BUNDLE_STATUS"
        const val BUNDLE_RESULT = "BUNDLE_RESULT"
        const val BUNDLE_LIFTS_REMAINING = "BUNDLE_LIFTS_REMAINING"
        const val BUNDLE_ROW_DATA = "BUNDLE_ROW_DATA"
        const val BUNDLE_SELECTED_ROW = "BUNDLE_SELECTED_ROW"
        const val BUNDLE_UUID = "BUNDLE_UUID"

        var isRunning = false
    }

    private lateinit var mainContent: ConstraintLayout
    private lateinit var listView: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var infoText: TextView
    private lateinit var settings: TestWeighingSetting
    private lateinit var startButton: Button
    private lateinit var cancelButton: Button
    private lateinit var imageOk: ImageView
    private lateinit var imageNotOk: ImageView
    private lateinit var rowAdapter: TestWeighingAdapter
    private var status = STATUS_NOT_RUNNING
    /**
     * When true, single new-collection broadcasts are ignored.
     */
    var reading = false
    private var loadingDialog: LoadingDialog? = null
    private var progressBarDialog: ProgressBarDialog? = null
    private var messageDialog: OkDialog? = null
    private var testWeighingResult = TEST_WEIGHING_RESULT_OK
    /**
     * The UUID stays empty until the first run reaches STATUS_RUNNING.
     */
    private var testWeighingUUID = ""
    private var liftsRemaining = 0
}
