/*
 * Shows each vehicle compartment with its waste types and module numbers, and lets the user save,
 * update, delete or apply named presets of those settings. onCreate wires the button handlers
 * first, then loadData fills the shared lists, setupCompartmentList builds the compartment adapter
 * and setupPresetList binds preset names to the spinner. The setup methods and handlers
 * dereference vehicleCompartments, modules, wasteTypes and presets with !!, so loadData has to run
 * before any of them. The OK button applies the adapter's edits, sends two local broadcasts and
 * closes the screen.
 */
package com.mellera.evolution3collector

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.adapters.CompartmentSetupAdapter
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.classes.CompartmentPreset
import com.mellera.evolution3collector.classes.CompartmentPresetSettings
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.HardwareModule
import com.mellera.evolution3collector.classes.VehicleCompartment
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.database.DBCompartmentPresets
import com.mellera.evolution3collector.database.DBHardwareModule
import com.mellera.evolution3collector.database.DBVehicleCompartment
import com.mellera.evolution3collector.dialogs.InputDialog

class ConnectToCompartmentActivity: AppCompatActivity() {
    /**
     * Loaded once in loadData; both preset handlers read each compartment's id, waste types and
     * module numbers from it, copying the lists with toMutableList so the preset does not share
     * the compartment's own lists.
     */
    private var vehicleCompartments: List<VehicleCompartment>? = null

    private lateinit var presetSpinner: Spinner
    private lateinit var compartmentList: RecyclerView
    private var compartmentAdapter: CompartmentSetupAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    private lateinit var saveNewPresetButton: Button
    private lateinit var updatePresetButton: Button
    private lateinit var deletePresetButton: Button
    private lateinit var okButton: Button

    /**
     * Kept in the same order as the spinner items, so a spinner position indexes it directly;
     * after every add or remove, setupPresetList rebuilds the spinner to keep the two aligned.
     */
    private var presets: MutableList<CompartmentPreset>? = null
    private var wasteTypes: MutableList<WasteType>? = null
    private var modules: MutableList<HardwareModule>? = null

    /**
     * Held in a field so the dismiss listener can read the typed name after the dialog closes.
     */
    private var inputDialog: InputDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_to_compartment)

        presetSpinner = findViewById(R.id.presetSpinner)
        compartmentList = findViewById(R.id.compartmentList)
        saveNewPresetButton = findViewById(R.id.savePresetButton)
        updatePresetButton = findViewById(R.id.updatePresetButton)
        deletePresetButton = findViewById(R.id.deleteButton)
        okButton = findViewById(R.id.okButton)

        val rootView = findViewById<View>(R.id.main_content)
        EdgeToEdgeUtils.handleEdgeToEdge(rootView)

        okButton.setOnClickListener {
            // Save changes and notify the collection activity and hardware manager
            val success = compartmentAdapter?.apply(this)

            // A null result, when no adapter exists yet, counts as a failure just like false, and
            // the screen stays open.
            if (success != true) {
                Toast.makeText(this, getString(R.string.failed_to_save), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val broadcastManager = LocalBroadcastManager.getInstance(this)
            // Each action string is the receiving class's fully qualified name, and the extra is
            // set to 1 as a flag.
            broadcastManager.sendBroadcast(Intent(CollectionActivity::class.java.name).putExtra("INTENT_UPDATE_VEHICLE", 1))
            broadcastManager.sendBroadcast(Intent(HardwareIntegrationManager::class.java.name).putExtra("INTENT_NEW_SETTINGS", 1))

            finish()
        }

        updatePresetButton.setOnClickListener {
            // With no presets the spinner reports a negative position, so there is nothing to
            // update.
            if (presetSpinner.selectedItemPosition < 0) return@setOnClickListener

            val settings = vehicleCompartments!!.map { rec ->
                return@map CompartmentPresetSettings(rec.id, rec.wasteTypes.toMutableList(), rec.moduleNrs.toMutableList())
            }.toMutableList()

            // The settings replace those on the object held in presets, so the in-memory entry
            // changes along with the database row.
            var preset = presets!![presetSpinner.selectedItemPosition]
            preset.settings = settings

            val success = DBCompartmentPresets.updateCompartmentPresets(preset, this)
            if (success) {
                // The spinner is rebuilt from presets so the names it shows match the list.
                setupPresetList()
                Toast.makeText(this, getString(R.string.preset_saved), Toast.LENGTH_LONG).show()
            } else Toast.makeText(this, getString(R.string.failed_to_save_preset), Toast.LENGTH_LONG).show()

        }

        deletePresetButton.setOnClickListener {
            if (presetSpinner.selectedItemPosition < 0) return@setOnClickListener

            var preset = presets!![presetSpinner.selectedItemPosition]
            // A preset without a database id has no row to delete, so the handler stops here.
            if (preset.dbId == null) return@setOnClickListener

            val success = DBCompartmentPresets.deleteCompartmentPresets(preset.dbId!!, this)
            if (success) {
                presets!!.remove(preset)
                setupPresetList()
                Toast.makeText(this, getString(R.string.preset_deleted), Toast.LENGTH_LONG).show()
            } else Toast.makeText(this, getString(R.string.failed_to_delete_preset), Toast.LENGTH_LONG).show()
        }

        saveNewPresetButton.setOnClickListener {
            inputDialog = InputDialog(getString(R.string.enter_preset_name))

            // The name is read when the dialog is dismissed, so closing it with an empty or
            // whitespace-only entry shows the please-enter-a-name toast and saves nothing.
            inputDialog!!.setOnDismissListener {
                val name = inputDialog!!.inputValue
                if (name.isBlank()) {
                    Toast.makeText(this, getString(R.string.please_enter_a_name), Toast.LENGTH_LONG).show()
                    return@setOnDismissListener
                }

                val settings = vehicleCompartments!!.map { rec ->
                    return@map CompartmentPresetSettings(rec.id, rec.wasteTypes.toMutableList(), rec.moduleNrs.toMutableList())
                }.toMutableList()
                // The id starts as null; a non-null row id returned by the insert is written back
                // before the preset joins presets.
                val preset = CompartmentPreset(null, name, settings)

                val id = DBCompartmentPresets.insertCompartmentPresets(preset, this)
                if (id != null) {
                    preset.dbId = id
                    presets!!.add(preset)
                    setupPresetList()
                    Toast.makeText(this, getString(R.string.preset_saved), Toast.LENGTH_LONG).show()
                } else Toast.makeText(this, getString(R.string.failed_to_save_preset), Toast.LENGTH_LONG).show()
            }

            inputDialog!!.show(supportFragmentManager, "SaveNewPresetNameDialog")
        }

        loadData()
        setupCompartmentList()
        setupPresetList()
    }

    private fun loadData() {
        vehicleCompartments = DBVehicleCompartment.getVehicleCompartments(this)
        wasteTypes = (AppContext.appContext as Collector).container.wasteTypeRepository.wasteTypesMutable
        // The !! throws if the database returns null for modules or presets, so the activity
        // cannot start without both lists.
        modules = DBHardwareModule.getHardwareModules(this)!!.toMutableList()
        presets = DBCompartmentPresets.getCompartmentPresets(this)!!.toMutableList()
    }

    private fun setupCompartmentList() {
        // The adapter gets a new CompartmentPreset built from the first entry rather than the
        // entry itself; with no presets it gets null.
        val firstPreset = if (presets != null && presets.orEmpty().isNotEmpty()) CompartmentPreset(presets!!.first()) else null

        compartmentAdapter = CompartmentSetupAdapter(
            context = this,
            preset = firstPreset,
            data = vehicleCompartments!!,
            modules = modules!!,
            wasteTypes = wasteTypes!!,
        )

        compartmentList.adapter = compartmentAdapter
        setRecyclerViewLayoutManager()
    }

    private fun setupPresetList() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, presets!!.map { it.name })
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        presetSpinner.adapter = adapter

        presetSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // As in setupCompartmentList, the selected entry is wrapped in a new
                // CompartmentPreset before reaching the adapter.
                compartmentAdapter!!.updatePreset(CompartmentPreset(presets!![position]))
            }

            override fun onNothingSelected(p0: AdapterView<*>?) { }
        }
    }

    private fun setRecyclerViewLayoutManager() {
        // Remembers the first fully visible row so replacing the layout manager does not lose the
        // scroll position; on the first call no manager exists yet, so it stays 0.
        var scrollPosition = 0

        if (compartmentList.layoutManager != null)
            // The cast holds because this method is the only place that assigns a layout manager,
            // and it always uses LinearLayoutManager.
            scrollPosition = (compartmentList.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

        layoutManager = LinearLayoutManager(this)
        compartmentList.layoutManager = layoutManager
        // The scroll is posted so it runs after the new layout manager has been attached, rather
        // than before the list has laid out.
        compartmentList.post {
            compartmentList.scrollToPosition(
                scrollPosition
            )
        }
    }
}
