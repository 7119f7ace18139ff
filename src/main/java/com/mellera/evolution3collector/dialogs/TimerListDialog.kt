/*
 * Presents a bottom sheet that lists the timer inputs which still have unsent registrations, one
 * row per input, and returns the chosen row's service. onCreateView builds the rows from the
 * constructor's services, keeps them in adapterServices and hands the same list to
 * TimerRowAdapter. The adapter reports taps back through notifyRowStatusChanged, which invokes
 * onRowSelected and dismisses the sheet. The sheet is expanded to full height each time it is
 * shown.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.RowInterface
import com.mellera.evolution3collector.adapters.TimerRowAdapter
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TimerListDialog(private val services: List<Service> = listOf(), private val onRowSelected: ((Service) -> Unit)? = null) : BottomSheetDialogFragment(),
    RowInterface {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after a rotation without its services and callback, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }


    /**
     * No dynamic functions are offered, and the other RowInterface callbacks below do nothing;
     * only notifyRowStatusChanged acts.
     */
    override val dynamicFunctions: List<Pair<DynamicFunctions, Boolean>>
        get() = emptyList()

    override fun onAction(function: DynamicFunctions) {

    }

    override fun scrollToRow(lookupIndex: List<Int>) {

    }

    override fun setSelectedItem(dbId: Long) {
    }

    override fun toggleActionBar(state: Boolean) {

    }

    override fun toggleCheckColumn(state: Boolean) {

    }



    /**
     * This is the same list object given to the adapter, so a row position from the adapter
     * indexes it directly.
     */
    private var adapterServices: MutableList<Pair<Long, Service>> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.dialog_timer_list, container, false)

        val listView: RecyclerView = view.findViewById(R.id.list)

        // A service with timer inputs 7 and 9, where only 9 has an unsent registration, adds just
        // (9, service). A service with two such inputs appears in two rows, and a service with
        // none adds no row.
        val allServices = mutableListOf<Pair<Long, Service>>()
        services.forEach { service ->
            val inputIds = service.serviceInputs.filter { it.inputType == ServiceInputType.INPUT_TIMER }.map { it.id }
            inputIds.forEach { inputId ->
                // One row per timer input that still has an unsent registration
                if (service.registration.any { it.inputID == inputId && !it.isSent })
                    allServices.add(Pair(inputId, service))
            }
        }

        val adapter = TimerRowAdapter(this@TimerListDialog, requireActivity(), allServices)
        adapterServices = allServices
        listView.layoutManager = LinearLayoutManager(requireContext())
        listView.adapter = adapter


        // Ensure full screen height on open
        dialog?.setOnShowListener { dialog ->
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            // If the dialog has no design_bottom_sheet view, nothing is changed. Because the
            // listener runs on each show, the sheet opens expanded every time.
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                Helpers.setupBottomSheetFullHeight(it)
                behavior.state =
                    BottomSheetBehavior.STATE_EXPANDED // Ensures it's fully expanded initially
            }
        }

        return view
    }

    override fun notifyRowStatusChanged(lookupIndex: List<Int>, check: Boolean) {
        // Only a single-index lookup selects a row; for example, [3] sends the service at
        // adapterServices[3]. Any other size skips the callback, but the sheet is still dismissed.
        if (lookupIndex.size == 1)
        {
            onRowSelected?.invoke(adapterServices[lookupIndex[0]].second)
        }
        dismiss()
    }
}
