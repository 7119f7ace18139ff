/*
 * Shows a bottom sheet where the user narrows a spinner of available routes by search text, picks
 * a date and confirms; the chosen route's ID, name and date go to the hosting context, which
 * onAttach requires to implement ConnectRouteDialogListener. The spinner's items come from the
 * routes repository, fetched once when the view is created. The routes field is what gets saved
 * into and restored from the instance state bundle. show and onDestroy keep isActive in step with
 * the dialog's lifetime.
 */
package com.mellera.evolution3collector.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.SearchView
import androidx.fragment.app.FragmentTransaction
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.MultiLanguageString
import com.mellera.evolution3collector.classes.RouteDescription
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.widget.Spinner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate

class ConnectRouteDialog() : BottomSheetDialogFragment() {
    private lateinit var routes: List<RouteDescription>
    /**
     * Set true just before a successful show and false in onDestroy; it is not changed when show
     * is refused because the fragment is already visible.
     */
    var isActive = false
    private var listener: ConnectRouteDialogListener? = null
    private lateinit var searchInput: SearchView

    interface ConnectRouteDialogListener {
        fun onConnectRoute(routeID: Long, routeName: MultiLanguageString, routeDate: LocalDate)
    }

    /**
     * Sorts into a new list by name in the current language, so the caller's list keeps its own
     * order.
     */
    constructor(routes: List<RouteDescription>) : this() {
        this.routes = routes.sortedBy { it.name.currentLanguage }.toMutableList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        savedInstanceState?.let {
            if (it.containsKey(ROUTES)) {
                // If the bundle holds the key but the list can't be read, an already set list is
                // kept and only an unset one becomes empty, so routes is initialized after this
                // block.
                Helpers.bundleParcelArrayList(it, ROUTES, RouteDescription::class.java)
                    ?.also { restored -> routes = restored.toMutableList() }
                    ?: run {
                        if (!this::routes.isInitialized)
                            routes = mutableListOf()
                    }
            }
        }

        val view = inflater.inflate(R.layout.dialog_connect_route, container, false)
        val routeList = view.findViewById<Spinner>(R.id.RouteList)

        searchInput = view.findViewById(R.id.searchView)
        val picker = view.findViewById<DatePicker>(R.id.DatePicker)

        view.findViewById<ImageButton>(R.id.hideKeyboardButton)
            .setOnClickListener { hideKeyboard(it) }

        val adapterList = getRoutesBySearch(searchInput.query.toString())
        val adapter =
            ArrayAdapter(requireContext(), R.layout.text_view_list_item, R.id.name, adapterList)
        adapter.sort { a, b -> a.name.currentLanguage.compareTo(b.name.currentLanguage) }

        routeList.adapter = adapter

        searchInput.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // ArrayAdapter filtering runs asynchronously over the items already loaded; the
                // repository is not queried again.
                adapter.filter.filter(newText)
                return true
            }
        })

        view.findViewById<Button>(R.id.DownloadButton).setOnClickListener {
            // An invalid selection, such as nothing chosen, makes getItem throw; that becomes
            // null, so the click does nothing and the dialog stays open.
            val item = try {
                adapter.getItem(routeList.selectedItemPosition)
            } catch (e: Exception) {
                null
            }
            item?.let {
                listener?.onConnectRoute(
                    it.ID,
                    it.name,
                    LocalDate(picker.year, picker.month + 1, picker.dayOfMonth)
                )
                dismiss()
            }

        }

        view.findViewById<Button>(R.id.CancelButton).setOnClickListener { dismiss() }

        // Once shown, the sheet is stretched to full height and expanded, so it opens fully rather
        // than at its peek height.
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val sheet =
                bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.also {
                val behavior = BottomSheetBehavior.from(sheet)
                Helpers.setupBottomSheetFullHeight(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        return view
    }

    companion object {
        const val ROUTES = "CONNECT_ROUTE_DIALOG_ROUTES"
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Returns -1 without showing when the fragment is already visible, so repeated calls while
        // it is on screen do not add it again.
        return if (!isVisible) {
            isActive = true
            super.show(transaction, tag)
        } else
            -1
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
    }

    private fun getRoutesBySearch(searchString: String?): MutableList<RouteDescription> {
        // Blocks the calling thread, here the main thread from onCreateView, until the repository
        // returns, then keeps routes whose current-language name contains the search text,
        // ignoring case; a null search yields an empty list.
        return runBlocking { (AppContext.appContext as Collector).container.routesRepository.getAvailableRoutes() }
            .filter { route -> searchString?.let { route.name.currentLanguage.contains(it, true) } ?: false }
            .toMutableList()
    }

    private fun hideKeyboard(view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Rethrows with a message naming the host, so a host that lacks the listener fails
            // when attaching rather than when the user confirms.
            listener = context as ConnectRouteDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement ConnectRouteDialogListener")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(ROUTES, ArrayList(routes))
    }
}
