/*
 * Shows read-only figures for one Route in a full-height bottom sheet. The route arrives through
 * the secondary constructor. The no-argument constructor leaves it unset, so a recreated instance
 * must not build its cards. onViewCreated finds five InfoCard children by tag, fills in each value
 * from the route, and sets hideStar on each.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.DateTimeZoneFormat
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.fragments.InfoCard
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RouteInfoDialog() : BottomSheetDialogFragment() {

    /**
     * Read only in onViewCreated, so it must be assigned through constructor(route) before the
     * view is created.
     */
    private lateinit var route: Route

    constructor(route: Route) : this() {
        this.route = route
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after a rotation without its route, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate your layout
        val view = inflater.inflate(R.layout.dialog_route_info, container, false)

        // Make the dialog expand to full screen
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // When the sheet is found, it is sized to full height and expanded at once.
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                Helpers.setupBottomSheetFullHeight(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A cast of a null lookup throws, so each of these five tags must match a child fragment
        // in dialog_route_info.
        val routeName = childFragmentManager.findFragmentByTag("routeName") as InfoCard
        val routeDate = childFragmentManager.findFragmentByTag("routeDate") as InfoCard
        val deviations = childFragmentManager.findFragmentByTag("WithDeviation") as InfoCard
        val totalHandled = childFragmentManager.findFragmentByTag("totalHandled") as InfoCard
        val totalOneTimeNotHandled = childFragmentManager.findFragmentByTag("totalOneTime") as InfoCard

        routeName.apply {
            value = route.routeName.currentLanguage
            hideStar = true
        }

        routeDate.apply {
            // The card shows whatever formatDate returns, converted to text with toString.
            value = DateTimeZoneFormat.formatDate(route.routeDate).toString()
            hideStar = true
        }

        deviations.apply {
            // Shows the entry at index 11 as text, while the one-time card below uses index 10.
            value = route.statusInformations[11].toString()
            hideStar = true
        }

        totalHandled.apply {
            // first is shown as the count before the slash and second as the total after it, so a
            // pair (3, 7) shows as "3/7".
            val finished = route.servicesStatus.first.toString()
            val total = route.servicesStatus.second.toString()
            value = "$finished/$total"
            hideStar = true
        }

        totalOneTimeNotHandled.apply {
            value = route.statusInformations[10].toString()
            hideStar = true
        }
    }
}
