/*
 * Provides the admin tab of the settings screen, whose buttons either hand work to the host
 * AdminSettingsActivity, change local database tables directly, or send local broadcasts to
 * HardwareIntegrationManager and EvoLocationService. Emptying Helios files takes two rounds of
 * broadcasts: the button asks for a file count, and the receiver, on getting a count, opens a
 * progress dialog, confirms the emptying, resets HeliosRowCounter and polls it until the count
 * reaches the total. The GPS test path reads a picked file of positions, gives them to
 * EvoLocationService and then broadcasts the start of the test. The receiver listens on this
 * fragment's class name as action; it is registered when the view is created and unregistered in
 * onDestroy.
 */
package com.mellera.evolution3collector.settings.fragments.admin

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.AdminSettingsActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.EvoLocationService
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.background.hardwareIntegration.helios.heliosSsh.HeliosRowCounter
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.database.DBCollection
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.dialogs.ProgressBarDialog
import com.mellera.evolution3collector.settings.UserSettings
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Must be hosted by an AdminSettingsActivity, as onAttach enforces, because most buttons call
 * methods on that activity.
 */
class AdminSettingTab : Fragment() {
    /**
     * Set in onAttach, so it is only safe to use from callbacks that run after the fragment is
     * attached, such as the click listeners set up in onCreateView.
     */
    private lateinit var adminSettingsActivity: AdminSettingsActivity
    /**
     * Registered while the fragment is being constructed, which is when registerForActivityResult
     * has to be called; results other than RESULT_OK, such as a cancelled picker, are dropped
     * without a message.
     */
    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                // A result with no URI shows a toast and leaves the callback, so no positions are
                // set and no test is started.
                val data_uri = data?.data ?: run {
                    Toast.makeText(requireContext(), "Failed to load gps file", Toast.LENGTH_LONG).show()
                    return@registerForActivityResult
                }
                // use closes the stream after reading; if the resolver returns null, the !! below
                // throws instead.
                this.requireContext().contentResolver.openInputStream(data_uri).use { inputStream ->
                    val positions: MutableList<EvoLocation> = mutableListOf()
                    BufferedReader(InputStreamReader(inputStream!!)).use {
                        // Reads until readLine returns null at end of file; each line gives one
                        // position, in file order.
                        while (true) {
                            it.readLine()?.also {
                                // Fields are split on ";" and the first two are parsed as doubles,
                                // so "59.5;17.25" becomes EvoLocation(59.5, 17.25); further fields
                                // are ignored, while a line with one field or a non-numeric value
                                // throws.
                                val coordinates = it.split(";")
                                positions.add(EvoLocation(coordinates[0].toDouble(), coordinates[1].toDouble()))

                            } ?: break
                        }
                    }

                    // The positions are handed over before the start broadcast is sent, so they
                    // are in place when the service reacts to INTENT_TEST_GPS_TRACK.
                    EvoLocationService.setGPSTestPositions(positions)

                    //start gps test
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(
                        EvoLocationService::class.java.name).putExtra("INTENT_TEST_GPS_TRACK", 1))
                }
            }
        }

    /**
     * Fails fast with ClassCastException when the host is any other activity, so
     * adminSettingsActivity is always initialized after this returns.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        adminSettingsActivity = if (context is AdminSettingsActivity) {
            context
        } else {
            throw ClassCastException(
                "$context must implement AdminSettingsActivity"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_admin_setting_tab, container, false)

        // Unregistering first keeps a recreated view from adding the same receiver twice; the
        // filter action is this fragment's class name, which senders must use to reach it.
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, IntentFilter(
                javaClass.name))
        }

        //This is the tab for admin settings. Here we can add buttons to trigger different actions
        val syncButton: Button  = view.findViewById(R.id.sync_button)
        val pushSettingsButton: Button  = view.findViewById(R.id.push_settings_button)
        val updateSettingsButton: Button  = view.findViewById(R.id.update_settings_button)
        val deleteRegistrations: Button  = view.findViewById(R.id.delete_registrations)
        val pushVehicleSettingsBtn: Button = view.findViewById(R.id.push_vehicle_type_settings_button)
        val downloadVehicleSettingsBtn: Button = view.findViewById(R.id.download_vehicle_type_settings_button)
        val backupButton : Button = view.findViewById(R.id.backup_database_button)
        val resetButton: Button = view.findViewById(R.id.button_reset)
        val clearCollection : Button = view.findViewById(R.id.clear_helios_collection)
        val clearHelios : Button = view.findViewById(R.id.clear_helios)
        val loadGpsPositionsBtn : Button = view.findViewById(R.id.gps_test_settings_button)
        // The button is hidden, but its listener below is still wired, so making it visible again
        // is enough to enable the GPS test.
        loadGpsPositionsBtn.visibility = View.GONE

        clearCollection.setOnClickListener{
            val message = getString(R.string.verify_clearing_helios_collection)
            AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes)) { dialog: DialogInterface, which: Int ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        //mark all collections as handled
                        context?.let { DBCollection.markAllCollectionsAsHandled(it) }

                        // With no context the message becomes the text "null", because toString is
                        // called on a null string.
                        val loadingDialog = LoadingDialog( getContext()?.getString(R.string.emptying_helios_collection).toString())
                        loadingDialog.isCancelable = false
                        // Show the dialog
                        loadingDialog.show(requireActivity().supportFragmentManager, "downloading_labels")
                        // Kept in the field so the delayed runnable can dismiss the same dialog
                        // after the view callback has returned.
                        this@AdminSettingTab.loadingDialog = loadingDialog

                        // After 1000 ms the unhandled collections are checked once. The
                        // non-cancelable dialog is dismissed either way, and the empty message is
                        // shown only when that list is non-null and empty.
                        Handler().postDelayed(
                            {
                                getContext()?.let {
                                    val unhandledCollections = DBCollection.getUnhandledCollections(it)
                                    if (unhandledCollections != null && unhandledCollections.size == 0) {
                                        Toast.makeText(requireContext(), getContext()?.getString(R.string.helios_collection_is_empty).toString(), Toast.LENGTH_LONG).show()
                                    }
                                }
                                this@AdminSettingTab.loadingDialog?.dismiss()
                            },
                            1000 // time in ms
                        )
                    }
                }.setNegativeButton(getString(R.string.no), null).show()
        }

        // Only the count request is sent here; the emptying itself starts in the receiver, after a
        // count other than -1 comes back.
        clearHelios.setOnClickListener {
            val message = "Are you sure you want to empty Helios Files?, All data will be removed"
            AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes)) { dialog: DialogInterface, which: Int ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The action is HardwareIntegrationManager's class name, which is how the
                        // broadcast reaches that component.
                        val intent = Intent(HardwareIntegrationManager::class.java.name)
						//first get amount of files to know if we have a connection
						intent.putExtra(INTENT_ADMIN_REQUEST_HELIOS_FILES_COUNT, true)
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                            intent
                        )
                    }
                }.setNegativeButton(getString(R.string.no), null).show()
        }

        // Sync, push, update and backup run entirely in AdminSettingsActivity; this tab only
        // forwards the clicks.
        syncButton.setOnClickListener {
            adminSettingsActivity.sync()
        }

        pushSettingsButton.setOnClickListener {
            adminSettingsActivity.pushSettings()
        }

        updateSettingsButton.setOnClickListener{
            adminSettingsActivity.updateSettings()
        }

        deleteRegistrations.setOnClickListener {
            // deleteAll reports success as a boolean, and the toast reflects that result.
            if(DBServiceQueueItems.deleteAll(requireContext())){
                Toast.makeText(requireContext(), "Registrations deleted", Toast.LENGTH_LONG).show()
            }else{
                Toast.makeText(requireContext(), "Failed to delete registrations", Toast.LENGTH_LONG).show()
            }
        }

        pushVehicleSettingsBtn.setOnClickListener{
            //we'll push the settings for this vehicle type
            //first get vehicle type
            val vehicle = DBVehicle.getVehicle(requireContext())
            val vehicleType = vehicle?.vehicleType?.id
            // The filter is built from the vehicle type id, so id 7 gives "VEHICLE_TYPE_7"; with
            // no stored vehicle or type it becomes "VEHICLE_TYPE_null".
            val filter = "VEHICLE_TYPE_" + vehicleType + ""
            adminSettingsActivity.pushVehicleSettings(filter)
        }

        downloadVehicleSettingsBtn.setOnClickListener {
            val vehicle = DBVehicle.getVehicle(requireContext())
            val vehicleType = vehicle?.vehicleType?.id
            val filter = "VEHICLE_TYPE_" + vehicleType + ""
            // Uses the same filter as the push button, so push and download address the same
            // vehicle-type settings.
            adminSettingsActivity.updateVehicleSettings(filter)
        }

        backupButton.setOnClickListener {
            adminSettingsActivity.backupDatabase()
        }

        resetButton.setOnClickListener {
            val message = getString(R.string.reset_app_verification)
            AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes)) { dialog: DialogInterface, which: Int ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The host activity is passed to clearSettingsAndRestart only after the
                        // user confirms.
                        UserSettings.clearSettingsAndRestart(
                            adminSettingsActivity as Activity
                        )
                    }
                }.setNegativeButton(getString(R.string.no), null).show()
        }

        // Add on-click listener to the gps test button
        loadGpsPositionsBtn.setOnClickListener {
            // Create a new intent to open the file manager
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                // Set the file type that you want to select
                type = "text/comma-separated-values"
            }
            // The picked file comes back through the resultLauncher callback above.
            resultLauncher.launch(intent)
        }

        return view;
    }

    companion object{
      /**
       * Extra sent to HardwareIntegrationManager to ask for the number of Helios files; the reply
       * arrives here as INTENT_ADMIN_HELIOS_AMOUNT_FILES.
       */
      const val INTENT_ADMIN_REQUEST_HELIOS_FILES_COUNT = "INTENT_ADMIN_REQUEST_HELIOS_FILES_COUNT"
      /**
       * Extra sent after a usable count has arrived, telling HardwareIntegrationManager to go
       * ahead with emptying the files.
       */
      const val INTENT_ADMIN_CONFIRM_EMPTY_HELIOS_FILES = "INTENT_ADMIN_CONFIRM_EMPTY_HELIOS_FILES"
    }

    /**
     * Holds the dialog shown while clearing collections, so the delayed callback can dismiss it.
     */
    private var loadingDialog : LoadingDialog? = null
    /**
     * Holds the emptying progress dialog, which the polling loop updates and then dismisses.
     */
    var progressBarDialog : ProgressBarDialog? = null
    /**
     * Handles the reply to the file-count request; intents without the amount extra fall through
     * and are ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {

            if (intent.hasExtra("INTENT_ADMIN_HELIOS_AMOUNT_FILES")) {
                // A reply that arrives after the fragment has lost its context or activity is
                // dropped, since the dialog and toasts below need both.
                if (getContext() == null || activity == null) {
                    return
                }
                // The extra is known to be present here, so the default of 0 only applies if it
                // holds a value of another type.
                val helios_files_amount =
                    intent.getIntExtra(
                        "INTENT_ADMIN_HELIOS_AMOUNT_FILES",
                        0
                    )

                // -1 is the reply for a failed connection, so a toast is shown and nothing is
                // emptied.
                if (helios_files_amount == -1) {
                    if (getContext() == null) {
                        return
                    }
                    Toast.makeText(
                        getContext(),
                        R.string.failed_to_connect_to_helios,
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    // The dialog starts at text "0/0" and 0 percent, and cannot be cancelled, so
                    // it stays open until the loop dismisses it.
                    progressBarDialog =
                        ProgressBarDialog("0/0",0, context?.getString(R.string.emptying_helios_collection).toString())
                    progressBarDialog?.isCancelable = false
                    progressBarDialog?.show(
                        requireActivity().supportFragmentManager,
                        "EmptingHeliosFiles"
                    )

                    val intent = Intent(HardwareIntegrationManager::class.java.name).putExtra(
                        INTENT_ADMIN_CONFIRM_EMPTY_HELIOS_FILES,
                        true
                    )
                    // The confirmation is sent before the counter is reset and polling starts.
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

                    // The counter is reset before the polling coroutine starts reading it.
                    HeliosRowCounter.resetCount()

                    //poll the status until all files are emptied
                    lifecycleScope.launch {
                        // The counter is read on the IO dispatcher while the loop itself runs on
                        // the fragment's lifecycle scope.
                        var count = withContext(Dispatchers.IO) { HeliosRowCounter.getCount() }
                        while (true) {
                            // The percentage is taken from the counter over the total, so 5 of 20
                            // files gives 25.0, shown as 25; a total of 0 gives 0 to avoid
                            // dividing by zero.
                            val percent = if (helios_files_amount > 0) {
                                (count.toDouble() / helios_files_amount.toDouble()) * 100.0
                            } else {
                                0
                            }

                            // {p} is replaced by the current count and {t} by the total, so the
                            // text reads like "5" of "20" in whatever wording the string resource
                            // uses.
                            val text = getString(R.string.helios_progress)
                                .replace("{p}", count.toString())
                                .replace("{t}", helios_files_amount.toString())

                            progressBarDialog?.updateProgress(text, percent.toInt())

                            // A total of 0 ends the loop after the first update, whatever the
                            // count is.
                            if (count >= helios_files_amount || helios_files_amount <= 0) {
                                Toast.makeText(
                                    requireContext(),
                                    context?.getString(R.string.helios_collection_is_empty)
                                        .toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                                progressBarDialog?.dismiss()
                                break
                            }
                            // The counter is read again after each update, and the loop continues
                            // with the new value.
                            count = withContext(Dispatchers.IO) { HeliosRowCounter.getCount() }

                        }
                    }

                }
                return

            }

        }
    }

    /**
     * Unregisters the receiver that onCreateView registered, so broadcasts no longer reach a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
    }
}
