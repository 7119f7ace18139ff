/*
 * A fragment for picking services for a manual collection. It shows a searchable and sortable
 * service list under a column header row, a horizontal strip of actions for the selected rows, the
 * collection's details, and a drawer of list settings. State lives in
 * ManualCollectionSelectViewModel: the argument constructor stores its inputs in data, and
 * onViewCreated either hands data to the view model or, after the fragment is recreated through
 * the empty constructor, takes data back from it. Views are wired in onViewCreated and onStart,
 * and onDestroyView drops every view reference the view model holds. Row adapters call back
 * through the RowInterface overrides to refresh or run actions.
 */
package com.mellera.evolution3collector.collectionPopups.manual_collection

import android.annotation.SuppressLint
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
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.RowInterface
import com.mellera.evolution3collector.adapters.SimpleRowAdapter
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener
import com.mellera.evolution3collector.fragments.CustomHeader
import com.mellera.evolution3collector.widget.Spinner
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.mellera.loggerandroid.error

class ManualCollectionSelect() : Fragment(), RowInterface {

    /**
     * The inputs are kept only in the data field, not in an arguments Bundle. When the framework
     * rebuilds this fragment through the empty constructor, data stays null until onViewCreated
     * copies it from the view model.
     */
    constructor(
        services: List<ListRowInterface>,
        collection: Collection,
        androidLocation: EvoLocation?,
        routeDBID: Long,
        listener: CollectionFragmentListener,
        vehicle: Vehicle
    ) : this() {
        data = ManualCollectionSelectData(services.toMutableList(), collection, androidLocation, routeDBID, listener, vehicle)
    }

    /**
     * viewModels() scopes the view model to this fragment, so it survives configuration changes
     * and view destruction, unlike the views it is given.
     */
    private val viewModel: ManualCollectionSelectViewModel by viewModels()
    private var data: ManualCollectionSelectData? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_helios_manual_collection_select, container, false)
    }

    /**
     * This returns the fragment's own copy, which is null on a recreated fragment until
     * onViewCreated has run.
     */
    fun getCollectionData(): ManualCollectionSelectData? {
        return data
    }

    /**
     * Set a new listener, instead of the old one.
     * @param newListener the new, updated, listener
     */
    fun setListener(newListener: CollectionFragmentListener) {
        // Only the view model's data is changed. If the view model has not been initialised yet,
        // the safe call makes this a no-op.
        viewModel.data?.listener = newListener
    }

    @SuppressLint("ClickableViewAccessibility", "NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //init viewmodel
        data?.let { viewModel.init(it) } ?: let { data = viewModel.data }
        //load services
        setUpServiceList()
        createTitleRow()
        setUpSearchField()
        setUpMultiSelectDynamicFunctions()
        setUpCollectionInfo()
        setUpSettingsDrawer()
        // Collection is bound to the view lifecycle and collectLatest handles only the newest
        // value. On false, the dialog is dismissed only if visible, so a false that arrives before
        // any show is ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loading.collectLatest { isLoading ->
                if (isLoading) {
                    viewModel.loadingDialog.show(requireActivity().supportFragmentManager, "loading")
                } else if (viewModel.loadingDialog.isVisible) {
                    viewModel.loadingDialog.dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //prevent onBackPressed from doing anything
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                }
            })
        // This rebuilds the action strip adapter created in onViewCreated, so it picks up the
        // current context on each start.
        setUpMultiSelectDynamicFunctions()
        setUpActionBar()
    }

    override fun onDestroyView() {
        // The view model outlives the view, so each holder of a view, adapter or dialog is cleared
        // here so that destroyed views are not kept alive.
        viewModel.multiSelectAdapter.value = null
        viewModel.listAdapter.value = null
        viewModel.list.value = null
        if (viewModel.loadingDialog.isAdded) {
            // If dismissing during teardown throws, the failure is logged and onDestroyView
            // carries on.
            runCatching {
                viewModel.loadingDialog.dismiss()
            }.onFailure {
                error("Error while dismissing loading dialog", it)
            }
        }
        viewModel.loadingDialog.onDestroy()
        viewModel.customHeader.value = null
        viewModel.searchInput.value = null
        viewModel.inputTitle.value = null
        viewModel.drawer.value = null
        super.onDestroyView()
    }

    /**
     * Both spinners show the column display names in sorted order. A chosen position is mapped
     * back by sorting columns by displayName in the same order, so that sort must keep matching
     * the adapter's. Example: columns named "Weight" and "Address" give the items ["Address",
     * "Weight"], so position 1 resolves to the "Weight" column.
     */
    private fun setUpSettingsDrawer() {
        viewModel.drawer.value = (view?.findViewById<DrawerLayout>(R.id.drawer))
        view?.findViewById<ImageButton>(R.id.search_options_button)?.setOnClickListener {
            viewModel.openDrawer()
        }
        val sharedPreferencesUserSettings =
            requireContext().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        val sortByColumn = view?.findViewById<Spinner>(R.id.sort_by)
        val searchInColumn = view?.findViewById<Spinner>(R.id.location)
        val columns = ColumnInterface.getAllValues().toMutableList()
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.input_spinner_item,
            R.id.text,
            columns.map { it.displayName }.sorted()
        )
        sortByColumn?.adapter = adapter
        // ArrayAdapter.getPosition gives -1 when the stored name is not among the items. Anything
        // thrown while reading the setting, such as the key holding a non-string value, is logged,
        // the key is removed, and position 0 is used.
        val loadedValue = try {
            adapter.getPosition(
                sharedPreferencesUserSettings.getString(
                    SettingsKeys.CONNECT_COLLECTION_SORT_FIELD.key,
                    ""
                )
            )
        } catch (e: Throwable) {
            error("Error while getting sort field from shared preferences", e)
            val editor = sharedPreferencesUserSettings.edit()
            editor.remove(SettingsKeys.CONNECT_COLLECTION_SORT_FIELD.key)
            editor.apply()
            0
        }
        sortByColumn?.setSelection(loadedValue)
        // The chosen column goes to the view model, and its display name is saved under the same
        // key read above, so the choice is restored on the next view creation.
        sortByColumn?.setOnClosedListener {
            viewModel.sortByChanged(columns.sortedBy { it.displayName }[sortByColumn.selectedItemPosition])
            val editor = sharedPreferencesUserSettings.edit()
            editor.putString(
                SettingsKeys.CONNECT_COLLECTION_SORT_FIELD.key,
                sortByColumn.selectedItem.toString()
            )
            editor.apply()
        }

        // The search spinner shares the sort adapter. Its selection comes from the view model's
        // searchBy, and changes are not written to preferences.
        searchInColumn?.adapter = adapter
        searchInColumn?.setSelection(adapter.getPosition((viewModel.searchBy.value as ColumnInterface).displayName))
        searchInColumn?.setOnClosedListener {
            viewModel.searchByChanged(columns.sortedBy { it.displayName }[searchInColumn.selectedItemPosition])
        }
        val hideHandledSwitch = view?.findViewById<CheckBox>(R.id.hide_handled)
        val sortByDistanceSwitch = view?.findViewById<CheckBox>(R.id.sort_by_distance)


        // Both flags are reloaded from preferences on every view creation, replacing whatever the
        // view model held.
        viewModel.hideHandled.value =
            sharedPreferencesUserSettings.getBoolean(SettingsKeys.CONNECT_COLLECTION_HIDE_HANDLED.key, false)
        viewModel.sortByDistance.value =
            sharedPreferencesUserSettings.getBoolean(SettingsKeys.SEARCH_SORT_BY_DISTANCE.key, false)
        hideHandledSwitch?.isChecked = viewModel.hideHandled.value ?: false
        sortByDistanceSwitch?.isChecked = viewModel.sortByDistance.value ?: false
        hideHandledSwitch?.setOnClickListener {
            // The toggle reads the current flag, and the value saved afterwards is read back from
            // the view model after the setter.
            viewModel.setHideHandled(!(viewModel.hideHandled.value ?: false))
            val editor = sharedPreferencesUserSettings.edit()
            editor.putBoolean(SettingsKeys.CONNECT_COLLECTION_HIDE_HANDLED.key, viewModel.hideHandled.value ?: false)
            editor.apply()
        }
        sortByDistanceSwitch?.setOnClickListener {
            viewModel.setSortByDistance(!(viewModel.sortByDistance.value ?: false))
            val editor = sharedPreferencesUserSettings.edit()
            editor.putBoolean(SettingsKeys.SEARCH_SORT_BY_DISTANCE.key, viewModel.sortByDistance.value ?: false)
            editor.apply()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // The current service list is submitted again so the list refreshes when the fragment
        // resumes.
        viewModel.setServices(viewModel.services.value)
    }

    /**
     * When attached, the update goes through the view model. Otherwise the detached copy in data
     * is patched in place: each entry whose DBID matches an incoming service is replaced. Example:
     * with the list [A(1), B(2), C(3)] and the update [B'(2)], index 1 becomes B', the pending
     * list empties and the method returns without visiting C. Incoming services with no matching
     * DBID are dropped.
     */
    fun updateServices(services: List<Service>) {
        val toUpdateServices = services.toMutableList()
        if (context != null && !isDetached) {
            runCatching {
                viewModel.updateServices(toUpdateServices)
            }.onFailure {
                error("Error while updating services", it)
            }
        } else {
            data?.servicesList?.forEachIndexed { index, listRowInterface ->
                toUpdateServices.firstOrNull { it.DBID == listRowInterface.rowService?.DBID }?.let { service ->
                    data?.servicesList?.let { (it as MutableList)[index] = service }
                    toUpdateServices.remove(service)
                }
                if (toUpdateServices.isEmpty()) {
                    return
                }
            }
        }
    }

    private fun setUpCollectionInfo() {
        // Each label is looked up by id and skipped if absent. The timestamp is formatted as
        // day.month.year hours:minutes.
        view?.findViewById<TextView>(R.id.module_name)?.text =
            viewModel.collection.value?.moduleName
        view?.findViewById<TextView>(R.id.weight)?.text =
            "${viewModel.collection.value?.weight} kg"
        view?.findViewById<TextView>(R.id.timestamp)?.text =
            viewModel.collection.value?.dateTime?.toString("dd.MM.yyyy HH:mm")
        view?.findViewById<TextView>(R.id.rfid)?.text =
            viewModel.collection.value?.RFID
    }

    private fun setUpMultiSelectDynamicFunctions() {
        val actionsView = view?.findViewById<RecyclerView?>(R.id.list_actions_parent)
        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        layoutManager.initialPrefetchItemCount = 1
        viewModel.multiSelectAdapter.value = RowActionAdapter(this, requireContext())
        actionsView?.adapter = viewModel.multiSelectAdapter.value
        actionsView?.layoutManager = layoutManager
        // The recycled view pool is kept in the view model, so action views can be reused across
        // rebuilds of this strip.
        actionsView?.setRecycledViewPool(viewModel.actionsPool.value)
    }

    private fun createTitleRow() {
        // The header is given the view model and the column settings key. Using replace rather
        // than add keeps at most one header in title_row when the view is recreated.
        viewModel.customHeader.value = CustomHeader(
            false,
            SettingsKeys.SETTING_COLUMNS.key,
            viewModel
        )
        // Add the header fragment to the title row
        childFragmentManager.beginTransaction()
            .replace(R.id.title_row, viewModel.customHeader.value!!).commit()
    }

    private fun setUpServiceList() {
        val listView = view?.findViewById<RecyclerView?>(R.id.list) ?: return
        viewModel.list.value = listView.apply {
            layoutManager = LinearLayoutManager(requireContext())

        }
        // The adapter is created once per view model and reused when the view is recreated. Item
        // animations are switched off only when the adapter is first made.
        if (viewModel.listAdapter.value == null) {
            viewModel.listAdapter.value = SimpleRowAdapter(
                this,
                requireActivity(),
                SettingsKeys.SETTING_COLUMNS.key,
                false
            )
            listView.itemAnimator = null
        }
        viewModel.list.value?.adapter = viewModel.listAdapter.value
        // The adapter keeps a reference to its RecyclerView, so this must be reassigned for every
        // new view.
        viewModel.listAdapter.value?.recyclerView = viewModel.list.value
    }

    private fun setUpSearchField() {
        // If either view is missing, the search listener is never installed.
        viewModel.searchInput.value = view?.findViewById<SearchView?>(R.id.input) ?: return
        viewModel.inputTitle.value = view?.findViewById<AppCompatTextView?>(R.id.input_title) ?: return
        viewModel.inputTitle.value?.text = (viewModel.searchBy.value as ColumnInterface).displayName
        viewModel.searchInput.value?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting also ends editing in the header. Returning false in both callbacks leaves
            // SearchView's default handling in place.
            override fun onQueryTextSubmit(text: String?): Boolean {
                (viewModel.customHeader.value as CustomHeader?)?.disableEditing()
                viewModel.searchQueryChanged(text ?: "")
                return false
            }

            override fun onQueryTextChange(text: String?): Boolean {
                viewModel.searchQueryChanged(text ?: "")
                return false
            }
        })
    }

    private fun setUpActionBar() {
        val collectButton = view?.findViewById<ConstraintLayout?>(R.id.action_menu) ?: return
        val shadow = view?.findViewById<View?>(R.id.list_shadow) ?: return
        collectButton.visibility = View.VISIBLE
        shadow.visibility = View.VISIBLE
        val myLayoutParams = collectButton.layoutParams as ConstraintLayout.LayoutParams
        collectButton.requestLayout()
        // The bar height is 100 dp converted to pixels with densityDpi / 160. Example: at 480 dpi
        // the factor is 3.0, giving 300 px.
        myLayoutParams.height = (100 * (resources.displayMetrics.densityDpi / 160f)).toInt()
    }

    /**
     * The visible flag is ignored; the action buttons are always recomputed.
     */
    override fun toggleActionBar(visible: Boolean) {
        viewModel.multiSelectAdapter.value?.updateDynamicFunctions()
    }

    override fun onAction(function: DynamicFunctions) {
        viewModel.handleAction(function, requireActivity())
    }

    /**
     * Each manual collection function is paired with the first value returned by its
     * preRunConditions, which are evaluated against the currently selected rows. Every selected
     * DBID must still exist in services, or the non-null assertion throws.
     */
    override val dynamicFunctions: List<Pair<DynamicFunctions, Boolean>>
        get() { return DynamicFunctions.getManualCollectionFunctions().map {
            Pair(
                it,
                it.preRunConditions(
                    requireContext(),
                    viewModel.listAdapter.value?.selectionServiceDBID?.map { dbId ->
                        CollectionFragmentData(
                            viewModel.services.value.firstOrNull { it.rowService?.DBID == dbId }!!
                        )
                    }?.toList() ?: emptyList()
                ).first
            )
        }
    }

    /**
     * A row status change only ends editing in the column header; the positions and scroll flag
     * are not used.
     */
    override fun notifyRowStatusChanged(positions: List<Int>, scrollIfNeeded: Boolean) {
        (viewModel.customHeader.value as CustomHeader?)?.disableEditing()
    }

    override fun scrollToRow(positions: List<Int>) {
        // no scroll
    }

    /**
     * This interface hook is deliberately left without behaviour on this screen.
     */
    override fun toggleCheckColumn(visible: Boolean) {
    }

    override fun setSelectedItem(dbId: Long) {
        // no item selected
    }
}
