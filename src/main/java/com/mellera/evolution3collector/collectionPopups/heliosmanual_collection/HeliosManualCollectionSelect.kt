/*
 * Shows one manual Helios collection's details above a searchable, sortable list of services, with
 * a horizontal bar of actions that apply to the selected rows. Constructor arguments are wrapped
 * in a data object, which onViewCreated passes to the view model. When the fragment is created
 * without them, the same field is filled back from the view model instead. Views and adapters are
 * parked in view model holders while the view exists and cleared in onDestroyView. Row and action
 * callbacks from the adapters come back through RowInterface and are forwarded to the view model.
 */
package com.mellera.evolution3collector.collectionPopups.heliosmanual_collection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.RowInterface
import com.mellera.evolution3collector.adapters.SimpleRowAdapter
import com.mellera.evolution3collector.classes.ColumnDistanceToTablet
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.HeliosCollection
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener
import com.mellera.evolution3collector.fragments.CustomHeader
import com.mellera.evolution3collector.widget.Spinner
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import se.mellera.loggerandroid.error

/**
 * The framework recreates fragments through this no-argument constructor, so only the secondary
 * constructor supplies data; after recreation everything comes from the view model.
 */
class HeliosManualCollectionSelect() : Fragment(), RowInterface {
    constructor(
        services: List<ListRowInterface>,
        heliosCollection: HeliosCollection,
        androidLocation: EvoLocation?,
        routeDBID: Long,
        listener: CollectionFragmentListener,
        vehicle: Vehicle
    ) : this() {
        // Bundles the arguments so they can be handed to viewModel.init once the view exists,
        // because the view model cannot be reached safely from a constructor.
        this.data = HeliosManualCollectionSelectViewModelData(
            services,
            heliosCollection,
            androidLocation,
            routeDBID,
            listener,
            vehicle
        )
    }

    /**
     * Non-null only when the secondary constructor ran, or after onViewCreated copied
     * viewModel.data into it.
     */
    private var data: HeliosManualCollectionSelectViewModelData? = null

    private val viewModel by viewModels<HeliosManualCollectionSelectViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_helios_manual_collection_select, container, false)
    }

    /**
     * Returns null for a recreated fragment until onViewCreated has read the view model.
     */
    fun getCollectionData(): HeliosManualCollectionSelectViewModelData? = data

    /**
     * Writes through to the view model's data, so nothing changes while the view model holds no
     * data.
     */
    fun setListener(newListener: CollectionFragmentListener) {
        viewModel.data?.listener = newListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the setUp calls below, which read view model state such as
        // heliosCollection and searchBy.
        data?.let {
            viewModel.init(it)
        } ?: run {
            data = viewModel.data
        }

        setUpServiceList()


        createTitleRow()
        setUpSearchField()

        setUpMultiSelectDynamicFunctions()

        setUpCollectionInfo()
        setUpSettingsDrawer()

        // Swallows back presses so the screen cannot be left with the back button
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                }
            })

        // Collects only while the view exists; true shows the dialog under tag "loading", and
        // false dismisses it only if it is currently visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loading.collectLatest {
                if (it) viewModel.loadingDialog.show(
                    requireActivity().supportFragmentManager,
                    "loading"
                )
                else if (viewModel.loadingDialog.isVisible) viewModel.loadingDialog.dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Repeated on every start, so the action bar gets a fresh RowActionAdapter each time the
        // fragment becomes visible, and the action menu is sized again.
        setUpMultiSelectDynamicFunctions()
        setUpActionBar()
    }

    /**
     * The view model outlives this view, so every view, adapter and child fragment reference
     * stored in it is cleared here; otherwise destroyed views would stay reachable.
     */
    override fun onDestroyView() {
        viewModel.multiSelectAdapter.value = null
        viewModel.listAdapter.value = null
        viewModel.list.value = null
        if (viewModel.loadingDialog.isVisible)
            // A failed dismiss is only logged, so the rest of the teardown still runs.
            try {
                viewModel.loadingDialog.dismiss()
            } catch (e: Throwable) {
                error("Error while dismissing loading dialog", e)
            }
        viewModel.loadingDialog.onDestroy()
        viewModel.customHeader.value = null
        viewModel.searchInput.value = null
        viewModel.inputTitle.value = null
        viewModel.drawer.value = null

        super.onDestroyView()
    }

    private fun setUpSettingsDrawer() {
        viewModel.drawer.value = view?.findViewById(R.id.drawer)

        view?.findViewById<ImageButton>(R.id.search_options_button)?.setOnClickListener {
            viewModel.openDrawer()
        }

        val sharedPref =
            requireContext().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        val sortBy: Spinner? = view?.findViewById(R.id.sort_by)
        val location: Spinner? = view?.findViewById(R.id.location)
        // The choices are every column plus distance to tablet. The adapter shows their display
        // names sorted alphabetically, so the listeners below re-sort the objects by displayName
        // to turn a spinner position back into a column; for names B, A, C, position 0 maps to the
        // object named A.
        val collectionListValues = ColumnInterface.getAllValues().toMutableList()
        collectionListValues.add(ColumnDistanceToTablet())

        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.input_spinner_item,
            R.id.text,
            collectionListValues
                .map { it.displayName }
                .sorted()
        )

        sortBy?.adapter = adapter
        // If reading the stored value throws, the key is removed and the first entry is selected,
        // so a bad stored value fails only once.
        val sortByField = try {
            adapter.getPosition(
                sharedPref.getString(
                    SettingsKeys.CONNECT_COLLECTION_SORT_FIELD.key,
                    ""
                )
            )
        } catch (e: Throwable) {
            error("Error while getting sort field from shared preferences", e)
            sharedPref.edit()
                .remove(SettingsKeys.CONNECT_COLLECTION_SORT_FIELD.key)
                .apply()
            0
        }
        sortBy?.setSelection(sortByField)
        // Runs when the spinner closes. It passes the chosen column to the view model and stores
        // its display name, which getPosition above looks up on the next start.
        sortBy?.setOnClosedListener {
            viewModel.sortByChanged(collectionListValues.sortedBy { it.displayName }[sortBy.selectedItemPosition])
            sharedPref.edit()
                .putString(
                    SettingsKeys.CONNECT_COLLECTION_SORT_FIELD.key,
                    sortBy.selectedItem.toString()
                )
                .apply()
        }

        // Shares the sort adapter. Its selection comes from viewModel.searchBy rather than from
        // preferences, and this spinner's choice is never stored.
        location?.adapter = adapter
        location?.setSelection(adapter.getPosition(viewModel.searchBy.value.displayName))
        location?.setOnClosedListener {
            viewModel.searchByChanged(collectionListValues.sortedBy { it.displayName }[location.selectedItemPosition])
        }

        val notHandledOnly = view?.findViewById<CheckBox>(R.id.hide_handled)
        val sortByDistance = view?.findViewById<CheckBox>(R.id.sort_by_distance)

        // Loaded into the view model before the checkboxes are set, so each box shows the stored
        // state.
        viewModel.hideHandled.value =
            sharedPref.getBoolean(SettingsKeys.CONNECT_COLLECTION_HIDE_HANDLED.key, false)
        viewModel.sortByDistance.value =
            sharedPref.getBoolean(SettingsKeys.SEARCH_SORT_BY_DISTANCE.key, false)

        notHandledOnly?.isChecked = viewModel.hideHandled.value
        sortByDistance?.isChecked = viewModel.sortByDistance.value

        // Stores whatever hideHandled holds after setHideHandled returns, so the preference
        // follows the view model rather than the checkbox.
        notHandledOnly?.setOnClickListener {
            viewModel.setHideHandled(!viewModel.hideHandled.value)
            sharedPref.edit()
                .putBoolean(
                    SettingsKeys.CONNECT_COLLECTION_HIDE_HANDLED.key,
                    viewModel.hideHandled.value
                )
                .apply()
        }

        sortByDistance?.setOnClickListener {
            viewModel.setSortByDistance(!viewModel.sortByDistance.value)
            sharedPref.edit()
                .putBoolean(SettingsKeys.SEARCH_SORT_BY_DISTANCE.key, viewModel.sortByDistance.value)
                .apply()
        }
    }

    /**
     * Passes the view model's current services back to setServices on each resume, so the list is
     * processed again with the current filters and sorting.
     */
    override fun onResume() {
        super.onResume()
        viewModel.setServices(viewModel.services.value)
    }

    fun updateService(service: Service) {
        // Calls that arrive without a context or while detached are ignored; failures inside the
        // view model are logged and not rethrown.
        if (context == null || isDetached) return

        try {
            viewModel.updateService(service)
        } catch (e: Throwable) {
            error("Error while updating service", e)
        }
    }


    private fun setUpCollectionInfo() {
        view?.findViewById<TextView>(R.id.module_name)?.text = viewModel.heliosCollection.value.moduleName
        val weight = viewModel.heliosCollection.value.weight.toString() + " kg"
        view?.findViewById<TextView>(R.id.weight)?.text = weight
        // The timestamp is shown as day.month.year hours:minutes, and the weight is given a " kg"
        // suffix.
        view?.findViewById<TextView>(R.id.timestamp)?.text = viewModel.heliosCollection.value.dateTime.toString("dd.MM.yyyy HH:mm")
        view?.findViewById<TextView>(R.id.rfid)?.text = viewModel.heliosCollection.value.RFID
    }

    private fun setUpMultiSelectDynamicFunctions() {
        val dynamicFunctions: RecyclerView? = view?.findViewById(R.id.list_actions_parent)

        val activity = requireActivity()
        val layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // The action bar scrolls horizontally, and the layout manager prefetches one item ahead.
        layoutManager.initialPrefetchItemCount = 1

        viewModel.multiSelectAdapter.value = RowActionAdapter(this, requireContext())
        dynamicFunctions?.adapter = viewModel.multiSelectAdapter.value
        dynamicFunctions?.layoutManager = layoutManager
        // The pool lives in the view model, so action views can be reused across the new adapters
        // built by each call.
        dynamicFunctions?.setRecycledViewPool(viewModel.actionsPool.value)
    }

    private fun createTitleRow() {
        viewModel.customHeader.value = CustomHeader(false, SettingsKeys.SETTING_COLUMNS.key, viewModel)
        // replace, rather than add, keeps a single header in title_row when the view is created
        // again.
        childFragmentManager.beginTransaction()
            .replace(R.id.title_row, viewModel.customHeader.value!!)
            .commit()
    }

    private fun setUpServiceList() {
        view?.findViewById<RecyclerView>(R.id.list)?.also {
            viewModel.list.value = it
            it.layoutManager = LinearLayoutManager(requireContext())

            // A new adapter and the disabled item animator are set only when the view model holds
            // no adapter; the adapter is then given a back-reference to the RecyclerView.
            if (viewModel.listAdapter.value == null) {
                viewModel.listAdapter.value =
                    SimpleRowAdapter(this, requireActivity(), SettingsKeys.SETTING_COLUMNS.key, false)
                it.itemAnimator = null
            }
            it.adapter = viewModel.listAdapter.value
            viewModel.listAdapter.value?.recyclerView = viewModel.list.value
        }
    }

    private fun setUpSearchField() {
        view?.findViewById<SearchView>(R.id.input)?.also { input ->
            viewModel.searchInput.value = input
            view?.findViewById<AppCompatTextView>(R.id.input_title)?.also { title ->
                viewModel.inputTitle.value = title
                viewModel.inputTitle.value?.text = viewModel.searchBy.value.displayName
                // Both callbacks pass the text on, with null turned into an empty string. Only
                // submit also ends header editing, and returning false keeps SearchView's own
                // handling.
                viewModel.searchInput.value?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        viewModel.customHeader.value?.disableEditing()
                        viewModel.searchQueryChanged(query ?: "")
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        viewModel.searchQueryChanged(newText ?: "")
                        return false
                    }
                })
            }
        }
    }

    private fun setUpActionBar() {
        // Does nothing if either view is missing.
        val actionMenu = view?.findViewById<ConstraintLayout>(R.id.action_menu) ?: return
        val shadow = view?.findViewById<View>(R.id.list_shadow) ?: return

        actionMenu.visibility = View.VISIBLE
        shadow.visibility = View.VISIBLE

        val params = actionMenu.layoutParams as ConstraintLayout.LayoutParams
        actionMenu.requestLayout()
        // Sets the height to 100 dp in pixels, since densityDpi / 160 is the density scale; at 480
        // dpi this gives 3 × 100 = 300 px.
        params.height =
            (((resources.displayMetrics.densityDpi / 160F) * 100).toInt())
    }

    /**
     * RowInterface requires this; the screen has no check column, so it does nothing.
     */
    override fun toggleCheckColumn(visible: Boolean) {
    }

    /**
     * Ignores visible and only refreshes the action adapter's functions for the current selection.
     */
    override fun toggleActionBar(visible: Boolean) {
        viewModel.multiSelectAdapter.value?.updateDynamicFunctions()
    }

    /**
     * Any change in row status ends header editing; positions and scrollIfNeeded are not used.
     */
    override fun notifyRowStatusChanged(positions: List<Int>, scrollIfNeeded: Boolean) {
        viewModel.customHeader.value?.disableEditing()
    }

    /**
     * Does nothing on this screen.
     */
    override fun scrollToRow(positions: List<Int>) {
    }

    /**
     * Does nothing on this screen.
     */
    override fun setSelectedItem(dbId: Long) {
    }

    override fun onAction(function: DynamicFunctions) {
        viewModel.handleAction(function, requireActivity())
    }

    /**
     * For each manual collection function, builds one CollectionFragmentData per selected service
     * dbid and pairs the function with the first value of preRunConditions for that selection.
     * With no adapter or no selection, the list passed is empty. A selected dbid with no matching
     * service makes the !! throw NullPointerException.
     */
    override val dynamicFunctions: List<Pair<DynamicFunctions, Boolean>>
        get() = DynamicFunctions.getManualCollectionFunctions().map {
            val data = viewModel.listAdapter.value?.selectionServiceDBID?.map { dbid ->
                CollectionFragmentData(viewModel.services.value.firstOrNull {
                    it.rowService?.dbid == dbid
                }!!)
            } ?: listOf()
            Pair(
                it,
                it.preRunConditions(requireContext(), data).first
            )
        }
}
