/*
 * Holds the state of the unload screen in a ViewModel so it outlives activity recreation. It keeps
 * the chosen vehicle, the waste types and dump sites offered for selection with the chosen id of
 * each, the compartment checkbox states, and references to the open result and OK dialogs. Several
 * fields are lateinit and must be assigned before they are read.
 */
package com.mellera.evolution3collector

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import com.mellera.evolution3collector.classes.MiscellaneousStop
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.VehicleCompartment
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.dialogs.OkDialog
import com.mellera.evolution3collector.dialogs.UnloadResultDialog

class UnloadViewmodel : ViewModel() {
    var compartmentsNames: List<String> = java.util.ArrayList()
    /**
     * Starts at -1 until a vehicle id is assigned.
     */
    var vehicleID: Long = -1;
    lateinit var vehicle: Vehicle;

    /**
     * Reading vehicle before it is assigned throws UninitializedPropertyAccessException, so
     * callers can check here first.
     */
    fun vehicleInsitialized(): Boolean {
        return ::vehicle.isInitialized
    }

    /**
     * Starts as null until a waste type id is chosen.
     */
    var selectedWasteType : Long? = null
    lateinit var wasteTypes: List<WasteType>

    var selectedDumpSite : Long? = null
    lateinit var dumpSites: List<MiscellaneousStop>

    /**
     * Starts empty and has no entries until it is replaced with an array of the right size.
     */
    var checkedItems = BooleanArray(0)
    val selectedCompartments: MutableList<VehicleCompartment> = java.util.ArrayList<VehicleCompartment>()

    var unloadDialog: UnloadResultDialog? = null
    var okDialog: OkDialog? = null

    lateinit var mainContent: ConstraintLayout
}
