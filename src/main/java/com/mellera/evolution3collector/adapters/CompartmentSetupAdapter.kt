/*
 * A RecyclerView adapter that shows one editable row per vehicle compartment, where the user picks
 * hardware modules, waste types, a compartment number and an Infinity function. On construction
 * and in updatePreset, the preset's settings overwrite the module numbers and waste types of the
 * matching compartments in data. Each bound row writes the user's edits straight into its
 * VehicleCompartment object, and into the matching preset setting when there is one. apply then
 * rebuilds each compartment's waste type weights from the stored database row and writes them
 * back.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationType
import com.mellera.evolution3collector.classes.CompartmentPreset
import com.mellera.evolution3collector.classes.CompartmentPresetSettings
import com.mellera.evolution3collector.classes.HardwareModule
import com.mellera.evolution3collector.classes.VehicleCompartment
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.classes.enums.InfinityFunctionTypes
import com.mellera.evolution3collector.database.DBVehicleCompartment
import com.mellera.evolution3collector.settings.AdminSettings

import se.mellera.loggerandroid.error

class CompartmentSetupAdapter(
    var context: Context,
    var preset: CompartmentPreset?,
    var data: List<VehicleCompartment>,
    var modules: List<HardwareModule>,
    var wasteTypes: List<WasteType>
) : RecyclerView.Adapter<CompartmentSetupViewHolder>() {

    init { applyPreset() }
    /**
     * Replaces the lists of each compartment with a matching setting rather than merging them.
     * Compartments without a setting keep their current lists, and settings whose id matches no
     * compartment are ignored.
     */
    private fun applyPreset() {
        if (preset != null) {
            for (setting in preset!!.settings) {
                val compartment =
                    data.firstOrNull { vehicleCompartment -> vehicleCompartment.id == setting.vehicleCompartmentID }

                if (compartment != null) {
                    compartment.moduleNrs.clear()

                    compartment.moduleNrs.addAll(setting.modules)

                    compartment.wasteTypes.clear()
                    compartment.wasteTypes.addAll(setting.wasteTypes)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CompartmentSetupViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.compartment_setup_item, parent, false)

        return CompartmentSetupViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: CompartmentSetupViewHolder,
        position: Int
    ) {
        val compartment = data[holder.adapterPosition]
        // This is null when there is no preset or the preset has no entry for this compartment. In
        // that case, selection changes update only the compartment.
        val setting: CompartmentPresetSettings? = preset?.settings?.firstOrNull { it.vehicleCompartmentID == compartment.id }
        // A recycled row still carries the watcher of the compartment it showed before.
        holder.compartmentNumberEditText.removeTextChangedListener(holder.compartmentNumberWatcher)

        // Outside Infinity mode the number field and spinner are only hidden. The watcher and the
        // spinner listener below are still attached.
        if (AdminSettings.getHardwareIntegrationType(context) == HardwareIntegrationType.Infinity) {
            holder.compartmentNumberEditText.visibility = View.VISIBLE
            holder.compartmentNumberEditText.setText(compartment.compartmentNumber)

            holder.infinityFunctionSpinner.visibility = View.VISIBLE

            holder.compartmentName.setText(compartment.name.getCurrentLanguage())
        } else {
            holder.compartmentNumberEditText.visibility = View.GONE
            holder.infinityFunctionSpinner.visibility = View.GONE
        }

        holder.compartmentName.setText(compartment.name.getCurrentLanguage())

        holder.initList(context, setting, modules, wasteTypes, compartment)

        // The text is filled while no watcher is attached, because the old one was removed above
        // and the new one is added below. Filling the field therefore never writes back into any
        // compartment.
        holder.compartmentNumberEditText.setText(compartment.compartmentNumber)
        holder.compartmentNumberWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each change stores the whole field text, not just the changed part.
                compartment.compartmentNumber = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        holder.compartmentNumberEditText.addTextChangedListener(holder.compartmentNumberWatcher)

        // The selected position is used directly as an index into whiteListTypes, so the spinner's
        // entries must be in the same order as that list.
        holder.infinityFunctionSpinner.onItemSelectedListener =
            (object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    compartment.infinityFunctionType = InfinityFunctionTypes.whiteListTypes[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })

        // Each callback replaces both lists with the current selection. The setting gets its own
        // copies from toMutableList, because sharing the compartment's list would let the next
        // clear() empty the setting too.
        holder.selectionChanged = { selectedHeliosModules, selectedWasteTypes ->
            compartment.moduleNrs.clear()
            compartment.moduleNrs.addAll(selectedHeliosModules.map { module -> module.moduleNr })

            if (setting != null) {
                setting.modules = compartment.moduleNrs.toMutableList()
            }

            compartment.wasteTypes.clear()
            compartment.wasteTypes.addAll(selectedWasteTypes.map { module -> module.ID })
            if (setting != null) {
                setting.wasteTypes = (compartment.wasteTypes.toMutableList())
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun updatePreset(preset: CompartmentPreset) {
        this.preset = preset
        applyPreset()
        // The preset can change any row, so the whole list is rebound.
        notifyDataSetChanged()
    }

    fun apply(context: Context): Boolean {
        try {
            // Any throwable is logged and turned into false.
            return apply(context, data)
        } catch (exception: Throwable) {
            exception.error()
        }
        return false
    }

    companion object {
        /**
         * Each compartment must already exist in the database, or the !! throws. The loop then
         * stops and returns false, while the compartments before it stay written.
         */
        fun apply(context: Context, data: List<VehicleCompartment>): Boolean {
            try {
                for (v in data) {
                    val comp = DBVehicleCompartment.getVehicleCompartment(context, v.id)!!

                    // One zero per waste type keeps the weight list index-aligned with wasteTypes.
                    v.wasteTypeWeights.clear()
                    for (wasteType in v.wasteTypes)
                        v.wasteTypeWeights.add(0f)

                    // Keep the stored weight of each waste type that is still assigned
                    for (i in v.wasteTypes.indices) {
                        // Example: v.wasteTypes [3, 7] and stored wasteTypes [7, 5] with weights
                        // [12.5, 4.0]. Type 3 is not stored and keeps 0, and type 7 takes 12.5,
                        // giving [0, 12.5].
                        val index = comp.wasteTypes.indexOf(v.wasteTypes[i])
                        if (index >= 0)
                            v.wasteTypeWeights[i] = comp.wasteTypeWeights[index]
                    }

                    // Weights of waste types no longer assigned drop out of the total, so the
                    // example above gives 12.5.
                    v.totalWeight = v.wasteTypeWeights.sum()
                    DBVehicleCompartment.updateVehicleCompartmentWeights(context, v)
                }
                return true
            } catch (exception: Throwable) {
                exception.error()
            }
            return false
        }
    }
}
