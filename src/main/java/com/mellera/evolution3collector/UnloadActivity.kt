/*
 * Runs the screen where a user records a vehicle unload. It reads the vehicle from local storage
 * and lets the user tick compartments, pick a waste type and a dump site, and enter a scale
 * weight, receipt and comment. On the unload button it checks those inputs and builds an Unload
 * from the selected compartments' weights and registration times. It stores that Unload as a
 * service queue item, clears those compartments and notifies CollectionActivity. State that must
 * outlive the activity lives in UnloadViewmodel, and onCreate must load the vehicle and
 * compartment names before showCompartmentText and the spinners run, because both read them.
 */
package com.mellera.evolution3collector

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBMiscellaneousStop
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.dialogs.AcceptOrDenyDialog
import com.mellera.evolution3collector.dialogs.OkDialog
import com.mellera.evolution3collector.dialogs.UnloadResultDialog
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.widget.Spinner
import com.mellera.evolution3collector.classes.Unload
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import org.joda.time.LocalDateTime

/**
 * Holds only view references itself; the vehicle, ticks, selections and open dialogs are kept in
 * viewModel, so they survive activity recreation.
 */
class UnloadActivity : AppCompatActivity() {
    private val viewModel: UnloadViewmodel by viewModels()


    private lateinit var selectedCompartmentsText: TextView
    private lateinit var scaleWeightValue: EditText
    private lateinit var receiptValue: EditText
    private lateinit var commentValue: EditText
    private lateinit var primaryWasteTypeSpinner: Spinner
    private lateinit var miscLocationSpinner: Spinner
    private lateinit var loadedWeightValue: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unload)
        viewModel.mainContent = findViewById(R.id.main_content)

        selectedCompartmentsText = findViewById(R.id.selected_compartments)
        loadedWeightValue = findViewById(R.id.loaded_weight_value)
        scaleWeightValue = findViewById(R.id.scale_value)
        receiptValue = findViewById(R.id.receipt_value)
        commentValue = findViewById(R.id.comment_value)
        primaryWasteTypeSpinner = findViewById(R.id.primary_waste_type_list)
        miscLocationSpinner = findViewById(R.id.misc_location_list)
        val adminSettings = getSharedPreferences(
            "ADMIN_SETTINGS",
            MODE_PRIVATE
        )
        // -1 is the not-found default; it is only logged here, and the vehicle itself still comes
        // from DBVehicle below.
        viewModel.vehicleID = adminSettings.getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1L)
        if (viewModel.vehicleID == -1L) {
            Firebase.crashlytics.log("Vehicle unload, tried to get vehicle but didnt find vehicle id?")
        }
        // The vehicle is loaded once per viewmodel; a null from getVehicle makes the !! throw, so
        // a stored vehicle is a precondition of this screen.
        if (!viewModel.vehicleInsitialized()) {
            viewModel.vehicle = DBVehicle.getVehicle(this)!!
            // On an id mismatch the DB vehicle is still used on this screen, and a local broadcast
            // asks HuxleyServiceWorker to sync, with the settings-update flag set.
            if (viewModel.vehicleID != viewModel.vehicle.id) {
                Firebase.crashlytics.log("DBVehicle and adminPref vehicle isnt the same!! Will try  to sync")
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(
                        Intent(HuxleyServiceWorker::class.java.name)
                            .putExtra(
                                "INTENT_SYNC",
                                1
                            )
                            .putExtra(
                                "INTENT_SENDER",
                                this.javaClass.name
                            )
                            .putExtra(
                                "INTENT_SYNC_UPDATE_SETTINGS",
                                1
                            )
                    )
            }
        }
        // Names are taken in compartment order, so index i in compartmentsNames, checkedItems and
        // vehicle.compartments refers to the same compartment.
        viewModel.compartmentsNames = viewModel.vehicle.compartments.map {
            it.name.currentLanguage
        }.toMutableList()
        // Filled only when empty, so ticks made before a recreation are kept; a fresh array holds
        // one false per compartment.
        if (viewModel.checkedItems.isEmpty()) {
            viewModel.checkedItems = List(viewModel.compartmentsNames.size) { false }.toBooleanArray()
        }
        // Rebuilds selectedCompartments and the loaded weight from the kept ticks, so they match
        // the ticks after recreation.
        showCompartmentText()

        setUpSpinners()



        findViewById<Button>(R.id.clear_button).setOnClickListener {
            val title = getString(R.string.clear_weight)
            val question = getString(R.string.clear_weight_question)
            // Accepting empties every compartment of the vehicle, not only the ticked ones, then
            // refreshes the current load, clears CollectionActivity warnings, broadcasts
            // INTENT_UPDATE_VEHICLE and resets the form; denying changes nothing.
            val dialog = AcceptOrDenyDialog(title, question, onAccept = {
                viewModel.vehicle.compartments.forEach { it.clear(this) }
                viewModel.vehicle.updateCurrentLoad(this)
                //Also update collection view by clearing any warnings
                CollectionActivity.clearWarnings()
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    Intent(CollectionActivity::class.java.name).putExtra(
                        "INTENT_UPDATE_VEHICLE",
                        1
                    )
                )

                this.clear()
            }, onDeny = {
                //dont clear anything
            }, acceptText = R.string.reset_weight_unload, denyText = R.string.cancel,
                onAcceptButton = Color.GREEN, onDenyButton = Color.GRAY)
            // Not cancelable, so the dialog closes only through its accept or deny button.
            dialog.setCancelable(false)
            dialog.show(supportFragmentManager, "HeliosConnectionFailed")
        }
        findViewById<Button>(R.id.select_compartments).setOnClickListener{
            setOnSelectCompartmentClickListener()
        }
        findViewById<Button>(R.id.connect_to_compartment_button).setOnClickListener {
            //Make sure at least one compartment is selected

            when {
                // Branch order matters: an empty selection is reported first, then a numeric
                // scale weight goes on to the unload, and a blank or non-numeric weight falls
                // through to the last branch.
                viewModel.selectedCompartments.isEmpty() -> {
                    viewModel.okDialog = OkDialog(getString(R.string.select_compartment))
                    viewModel.okDialog!!.show(supportFragmentManager, "errorDialog")
                    return@setOnClickListener
                }
                scaleWeightValue.text.toString().toFloatOrNull() != null && viewModel.selectedCompartments.isNotEmpty(
                ) -> {
                    // Compartments without a firstRegistration are skipped; the first one that has
                    // one builds and saves a single unload for the whole selection and then
                    // returns from the listener, so the unload work runs at most once per click.
                    viewModel.selectedCompartments.forEach {
                        // Local holder pairing the earliest start and latest end of the
                        // selection's registrations.
                        data class Registration(val start: LocalDateTime, val end: LocalDateTime)
                        it.firstRegistration ?: return@forEach
                        val adminPrefs = AdminSettings.getSharedPreferences(this)
                        val forcePrimaryWtype =
                            adminPrefs.getBoolean(
                                SettingsKeys.ADMIN_SETTINGS_FORCE_PRIMARY_WASTETYPE.key,
                                false
                            )
                        // This check runs only once a registered compartment is found, so a
                        // selection with no registrations reports that instead of the missing
                        // waste type.
                        if (viewModel.selectedWasteType == null && forcePrimaryWtype) {
                            viewModel.okDialog =
                                OkDialog(getString(R.string.select_waste_type))
                            viewModel.okDialog!!.show(supportFragmentManager, "errorDialog")
                            return@setOnClickListener
                        }
                        // Start is the earliest firstRegistration and end the latest
                        // lastRegistration, using firstRegistration where last is null; e.g. A
                        // first 08:00 last 09:30 and B first 07:45 with no last give 07:45 to
                        // 09:30.
                        val registrationTimespan = Registration(
                            viewModel.selectedCompartments.mapNotNull {
                                it.firstRegistration
                            }.minOf { it }, viewModel.selectedCompartments.mapNotNull {
                                it.lastRegistration ?: it.firstRegistration
                            }.maxOf { it }
                        )

                        // Loaded weight is the sum of totalWeight over all selected compartments,
                        // e.g. 120.5 + 80.0 = 200.5, stored beside the typed scale weight; receipt
                        // and comment become null when blank.
                        val unload = Unload(
                            viewModel.vehicle.id,
                            0f,
                            LocalDateTime.now(),
                            viewModel.selectedCompartments.map { it.id }.toMutableList(),
                            viewModel.selectedCompartments.map { it.totalWeight }.sum(),
                            scaleWeightValue.text.toString().toFloat(),
                            if (receiptValue.text.isNullOrBlank()) null else receiptValue.text.toString(),
                            if (commentValue.text.isNullOrBlank()) null else commentValue.text.toString(),
                            registrationTimespan.start,
                            registrationTimespan.end,
                            viewModel.selectedWasteType,
                            viewModel.selectedDumpSite
                        )
                        // If the insert fails nothing is cleared, so compartment weights and the
                        // form stay as entered and the user can press unload again.
                        if (!DBServiceQueueItems.insertServerQueueItem(this, unload.getServiceQueueItem())) {
                            viewModel.okDialog =
                                OkDialog(getString(R.string.failed_to_save_unload))
                            viewModel.okDialog!!.show(
                                supportFragmentManager,
                                "errorDialog"
                            )
                            return@setOnClickListener
                        }
                        // Only the selected compartments are cleared here; map is used just for
                        // the clear side effect and its result is dropped.
                        viewModel.selectedCompartments.map { it.clear(this) }
                        viewModel.vehicle.updateCurrentLoad(this)
                        //Also update collection view by clearing any warnings
                        CollectionActivity.clearWarnings()
                        LocalBroadcastManager.getInstance(this).sendBroadcast(
                            Intent(CollectionActivity::class.java.name).putExtra(
                                "INTENT_UPDATE_VEHICLE",
                                1
                            )
                        )

                        // The form is reset before the result dialog opens; the dialog receives
                        // the Unload built above.
                        this.clear()
                        viewModel.unloadDialog = UnloadResultDialog(
                            unload
                        )
                        viewModel.unloadDialog!!.show(
                            supportFragmentManager,
                            "unloadResult"
                        )
                        return@setOnClickListener
                    }
                    // Reached only when the loop finds no selected compartment with a
                    // firstRegistration.
                    viewModel.okDialog =
                        OkDialog(getString(R.string.no_registration_on_compartment))
                    viewModel.okDialog!!.show(
                        supportFragmentManager,
                        "errorDialog"
                    )
                }
                // Covers a blank or non-numeric scale weight with a non-empty selection.
                scaleWeightValue.text.toString().toFloatOrNull() == null -> {
                    viewModel.okDialog = OkDialog(getString(R.string.enter_scale_weight))
                    viewModel.okDialog!!.show(supportFragmentManager, "errorDialog")
                }
            }

        }
        EdgeToEdgeUtils.handleEdgeToEdge(viewModel.mainContent)
    }




    /**
     * Both spinners write their choice into viewModel, where the unload button and clear read it.
     */
    private fun setUpSpinners() {
        setUpWasteTypeSpinner()
        setUpMiscLocationSpinner()
    }

    private fun setOnSelectCompartmentClickListener() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.select_compartments))
        // Ticks are written into checkedItems at once. selectedCompartments and the text are
        // rebuilt only on Done, and Cancel restores the ticks held when the dialog opened.
        val previousChecks = viewModel.checkedItems.copyOf()
        // The dialog writes into the same array that viewModel holds, so which is an index into
        // compartmentsNames and vehicle.compartments.
        builder.setMultiChoiceItems(viewModel.compartmentsNames.toTypedArray(), viewModel.checkedItems) { _, which, isChecked ->
            viewModel.checkedItems[which] = isChecked
        }
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.done)) { _, _ ->
            showCompartmentText()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->
            previousChecks.copyInto(viewModel.checkedItems)
        }

        builder.create()
        val mDialog = builder.create()
        mDialog.show()
    }

    /**
     * Rebuilds selectedCompartments from checkedItems and appends each ticked name with a trailing
     * comma and space; e.g. ticks [true, false, true] on Front, Middle, Rear weighing 40.0, 10.0,
     * 25.5 give "Front, Rear, " and a total of 65.5 passed to Helpers.roundTo with one digit.
     */
    private fun showCompartmentText() {
        viewModel.selectedCompartments.clear()
        // Emptied first because each ticked name is appended to whatever text is already there.
        selectedCompartmentsText.text = null
        var totalWeight = 0f
        val n = viewModel.checkedItems.size
        for (i in 0 until n) {
            if (viewModel.checkedItems[i]) {
                viewModel.selectedCompartments.add(viewModel.vehicle.compartments[i])
                selectedCompartmentsText.text =
                    String.format(
                        "%s%s, ",
                        selectedCompartmentsText.text,
                        viewModel.compartmentsNames[i]
                    )
                totalWeight += viewModel.vehicle.compartments[i].totalWeight
            }
        }
        loadedWeightValue.text = Helpers.roundTo(totalWeight, 1).toString()
    }

    /**
     * Fills the waste type spinner from the repository, limited to the ids enabled in admin
     * settings, with a prompt entry at the top.
     */
    private fun setUpWasteTypeSpinner() {
        viewModel.wasteTypes =
            (AppContext.appContext as Collector).container.wasteTypeRepository.wasteTypesMutable
        val adminPrefs = getSharedPreferences(
            "ADMIN_SETTINGS",
            MODE_PRIVATE
        )
        val forcePrimaryWtype =
            adminPrefs.getBoolean(
                SettingsKeys.ADMIN_SETTINGS_FORCE_PRIMARY_WASTETYPE.key,
                false
            )
        //Get all waste types from the repository and filter them based on which waste types are enabled in the admin settings
        val allWasteTypeIds = (AppContext.appContext as Collector).container.wasteTypeRepository.wasteTypes.map { it.ID }.toMutableSet()
        // The setting stores ids as strings, which is why each type is matched through
        // it.ID.toString() below.
        val wasteTypeIds: List<Any> = (adminPrefs.getStringSet(SettingsKeys.ADMIN_WASTE_TYPE_OPTIONS.key, HashSet())
            ?: HashSet<Any>(allWasteTypeIds)).toList()
        val filteredWasteTypes = viewModel.wasteTypes.filter {
            wasteTypeIds.contains(it.ID.toString())
        }
        val wasteTypeNames = filteredWasteTypes.map { it.name.currentLanguage }.toMutableList()

        //Add all available waste types to viewmodel in case no restrictions has been put on the vehicle
        viewModel.wasteTypes = if (!forcePrimaryWtype && wasteTypeNames.isEmpty()) {
            viewModel.wasteTypes.toMutableList()
        } else {
            // When forcing is on, only types enabled in the setting are offered, which can leave
            // just the prompt entry.
            filteredWasteTypes
        }
        val selectableWasteTypes = viewModel.wasteTypes.map {
            it.name.currentLanguage
        }.toMutableList()
        // The prompt at index 0 shifts every waste type down by one; onItemSelected undoes this
        // with position - 1.
        selectableWasteTypes.add(0, getString(R.string.please_select_waste_type))
        val arrayAdapter =
            ArrayAdapter(this, R.layout.text_view_list_item, R.id.name, selectableWasteTypes)
        primaryWasteTypeSpinner.adapter = arrayAdapter
        primaryWasteTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The prompt means no waste type is chosen; the unload button state is left
                // unchanged.
                if (position == 0) {
                    viewModel.selectedWasteType = null
                    return
                }
                val unloadButton = findViewById<Button>(R.id.connect_to_compartment_button)
                // e.g. spinner position 3 selects viewModel.wasteTypes[2].
                viewModel.selectedWasteType = viewModel.wasteTypes[position - 1].ID
                // Picking a real waste type enables the unload button and makes it fully opaque.
                unloadButton.isEnabled = true
                unloadButton.alpha = 1f

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                //Do nothing
            }
        }

    }

    /**
     * Offers as dump sites only the miscellaneous stops whose miscType is 1, and a null result
     * from the database gives an empty list. There is no prompt entry here, so spinner position
     * maps straight to dumpSites[position].
     */
    private fun setUpMiscLocationSpinner() {
        val allDumpSites = DBMiscellaneousStop.getMiscellaneousStop(this)
        viewModel.dumpSites = allDumpSites?.filter { it.miscType == 1 } ?: listOf()
        val dumpSiteNames = viewModel.dumpSites.map {
            it.name.currentLanguage
        }
        val arrayAdapter =
            ArrayAdapter(this, R.layout.text_view_list_item, R.id.name, dumpSiteNames)
        miscLocationSpinner.adapter = arrayAdapter
        miscLocationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // check if position is within range
                if (position < 0 || position > viewModel.dumpSites.size) {
                    viewModel.selectedDumpSite = null

                } else {
                    viewModel.selectedDumpSite = viewModel.dumpSites[position].ID
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                //Do nothing
            }
        }
    }

    /**
     * Resets the form after an unload or a full clear; compartment ticks and selectedCompartments
     * are left as they are.
     */
    private fun clear() {
        loadedWeightValue.text = "0.0"
        scaleWeightValue.setText("")
        receiptValue.setText("")
        commentValue.setText("")
        viewModel.selectedWasteType = null
        viewModel.selectedDumpSite = null
        // Position 0 is the prompt entry, whose listener also sets selectedWasteType to null.
        primaryWasteTypeSpinner.setSelection(0)
    }
}
