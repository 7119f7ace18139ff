/*
 * Binds one vehicle compartment row of a setup list: a compartment number field, a spinner of
 * allowed infinity function types, and two nested multi-select lists of hardware modules and waste
 * types. initList must run first, since it creates both adapters, preselects entries from optional
 * preset settings and seeds the selection fields. After that, each change in either list updates
 * its own field and reports both current selections together through selectionChanged.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.CompartmentPresetSettings
import com.mellera.evolution3collector.classes.HardwareModule
import com.mellera.evolution3collector.classes.VehicleCompartment
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.classes.enums.InfinityFunctionTypes

class CompartmentSetupViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val compartmentName: TextView = view.findViewById(R.id.CompartmentName)
    val moduleList: RecyclerView = view.findViewById(R.id.moduleList)
    /**
     * Created only in initList, so it must not be read before initList has run.
     */
    private lateinit var moduleAdapter: MultiSelectAdapter<Long, HardwareModule>
    private var moduleAdapterLayoutManager: RecyclerView.LayoutManager? = null
    val wasteTypeList: RecyclerView = view.findViewById(R.id.wasteTypeList)
    private lateinit var wasteTypeAdapter: MultiSelectAdapter<Long, WasteType>
    private var wasteTypeAdapterLayoutManager: RecyclerView.LayoutManager? = null

    val compartmentNumberEditText: EditText = view.findViewById(R.id.compartmentNumber)
    val infinityFunctionSpinner: Spinner = view.findViewById(R.id.InfinityFunction)
    var compartmentNumberWatcher: TextWatcher? = null

    /**
     * Replaced whole by initList and the selection handlers, never changed in place.
     */
    var selectedHardwareModules: List<HardwareModule> = ArrayList()
    var selectedWasteTypes: List<WasteType> = ArrayList()

    /**
     * Receives both selections on every change, so a listener always sees the full current state
     * of the compartment.
     */
    var selectionChanged: ((List<HardwareModule>, List<WasteType>) -> Unit)? = null

    fun initList(
        context: Context,
        presetSettings: CompartmentPresetSettings?,
        modules: List<HardwareModule>,
        wasteTypes: List<WasteType>,
        compartment: VehicleCompartment
    ) {
        setUpInityFunctionSpinner(context, compartment)

        moduleAdapter = MultiSelectAdapter(
            context,
            modules,
            {
                onModuleSelectionChanged(it)
            },
        )
        wasteTypeAdapter = MultiSelectAdapter(
            context,
            wasteTypes,
            {
                onWasteTypeSelectionChanged(it)
            },
        )
        this.moduleList.configureRecyclerView(moduleAdapter)
        this.wasteTypeList.configureRecyclerView(wasteTypeAdapter)

        // Preselect the entries whose ids appear in the preset
        presetSettings?.let {
            // Converts preset ids into adapter positions: with preset modules {3, 7} and modules
            // whose moduleNr values are [7, 5, 3], the indices passed are [0, 2].
            this.moduleAdapter.setSelectedItems(
                modules.mapIndexedNotNull { index, item ->
                    if (presetSettings.modules.contains(item.moduleNr)) index else null
                },
            )
            this.wasteTypeAdapter.setSelectedItems(
                wasteTypes.mapIndexedNotNull { index, item ->
                    if (presetSettings.wasteTypes.contains(item.ID)) index else null
                },
            )
        }

        // Read after the preselection so these fields match what the lists show at the start.
        this.selectedHardwareModules = moduleAdapter.selectedItems

        this.selectedWasteTypes = wasteTypeAdapter.selectedItems
    }

    private fun setUpInityFunctionSpinner(context: Context, compartment: VehicleCompartment) {
        val whiteListTypes = InfinityFunctionTypes.whiteListTypes
        val names = whiteListTypes.map { it.name }

        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, names.toTypedArray())

        this.infinityFunctionSpinner.adapter = adapter

        // Matches by enum name against the compartment's current type, and uses the same whitelist
        // order as the adapter, so the index points at that type's spinner entry.
        val initIndex = InfinityFunctionTypes.whiteListTypes.indexOfFirst { it.name == compartment.infinityFunctionType.name }

        this.infinityFunctionSpinner.setSelection(initIndex)

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

    }

    /**
     * Replaces only the module half of the state and reuses the stored waste types, so neither
     * list overwrites the other's choice.
     */
    fun onModuleSelectionChanged(selectedItems: List<HardwareModule>) {
        selectedHardwareModules = selectedItems
        this.selectionChanged?.invoke(selectedHardwareModules, selectedWasteTypes)
    }

    fun onWasteTypeSelectionChanged(selectedItems: List<WasteType>) {
        selectedWasteTypes = selectedItems
        this.selectionChanged?.invoke(selectedHardwareModules, selectedWasteTypes)
    }

    /**
     * Both nested lists get the same vertical layout. Nested scrolling is turned off so they do
     * not scroll on their own inside the outer list, and the fixed-size flag tells RecyclerView
     * that content changes will not change its size.
     */
    private fun RecyclerView.configureRecyclerView(recyclerAdapter: RecyclerView.Adapter<*>) {
        layoutManager = LinearLayoutManager(this.context)
        adapter = recyclerAdapter
        isNestedScrollingEnabled = false
        setHasFixedSize(true)
    }

    companion object

}
