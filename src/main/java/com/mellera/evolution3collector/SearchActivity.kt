package com.mellera.evolution3collector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.RowInterface
import com.mellera.evolution3collector.adapters.SearchGroupAdapter
import com.mellera.evolution3collector.adapters.SimpleRowAdapter
import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ColumnOneTime
import com.mellera.evolution3collector.classes.ColumnProductGroupNumber
import com.mellera.evolution3collector.classes.ColumnProductNumber
import com.mellera.evolution3collector.classes.ColumnRFID
import com.mellera.evolution3collector.classes.DynamicFieldsDefinition
import com.mellera.evolution3collector.classes.DynamicFunctionInputs
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.ProductGroupSearchParameter
import com.mellera.evolution3collector.classes.ProductSearchParameter
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.classes.extenders.service.ServicePositionHelpers.getPosition
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentActivityListener
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentInterface
import com.mellera.evolution3collector.database.DBDynamicFunctionDefinition
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.fragments.CustomHeader
import com.mellera.evolution3collector.fragments.CustomHeaderChangeListener
import com.mellera.evolution3collector.fragments.DynamicFunctionFragment
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.repositories.AppContainer
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate
import se.mellera.loggerandroid.criticalError

/**
 * This class is used for the search functionality. It can search in the following locations:
 *
 * - Local: The local database on the device.
 * - Server: The Huxley Server.
 * - Current route: A set list of [Service] objects
 */

@AndroidEntryPoint
class SearchActivity : Hilt_SearchActivity(), RowInterface, CollectionFragmentActivityListener,
    CustomHeaderChangeListener {

    /**
     * Filled by Hilt during super.onCreate, so it must not be read before that call;
     * onServerSearch uses it for product and product-group queries.
     */
    @Inject
    lateinit var huxleyHandler: HuxleyHandler

    /**
     * Hosted in PopupFrame. After recreation the instance the FragmentManager restored is reused;
     * otherwise a new one is added. Back presses, key events and onAction all go through it.
     */
    lateinit var dynamicFunctionFragment: DynamicFunctionFragment

    private lateinit var list: RecyclerView
    /**
     * Receives rows through updateAdapter and setRouteData; its selection feeds
     * selectedServiceDBID and the colours of the multi-select handle button.
     */
    lateinit var adapter: SimpleRowAdapter
    private lateinit var searchInput: SearchView
    /**
     * Custom spinner with opened and closed listeners. What a position means depends on
     * currentServices: with a route list 0, 1, 2 are route, device and server; without it 0 is
     * device and 1 is server.
     */
    private lateinit var location: com.mellera.evolution3collector.widget.Spinner
    private lateinit var expandableFieldList: ExpandableListView
    private lateinit var fieldAdapter: SearchGroupAdapter
    private lateinit var inputTitle: AppCompatTextView
    /**
     * Shown instead of searchInput when the selected field has possibleValues; onSubmit maps its
     * label back to a search code.
     */
    private lateinit var definedInputs: Spinner
    private lateinit var searchDrawer: DrawerLayout
    /**
     * Also read from the IO coroutine in onDeviceSearch, not only on the main thread.
     */
    lateinit var sortByDistance: CheckBox
    private lateinit var hideHandled: CheckBox

    /**
     * True between onResume and onPause; exposed to the popups through the active property.
     */
    private var isActive = false;

    /**
     * Null until setUpMultiSelectDynamicFunctions runs, so it is called with a safe call.
     */
    private var multiSelectAdapter: RowActionAdapter? = null
    /**
     * Shared with the horizontal action list so its item views can be recycled across rebinds.
     */
    private val actionsPool = RecyclerView.RecycledViewPool()

    private lateinit var multiSelectInfo: ConstraintLayout
    private var multiSelectHandleButton: LinearLayout? = null

    /**
     * Built once in onCreate from the dynamic field definitions; setupExpandableFieldListLocal
     * sorts these into groups by the codes in columnType.
     */
    private lateinit var columns: List<ColumnInterface>
    private lateinit var dynamicFieldsDefinitions: List<DynamicFieldsDefinition>

    /**
     * Taken from the launch intent and then from position broadcasts; it is the reference point
     * for every distance sort and is passed to popups as latestLocation.
     */
    var lastPosition: EvoLocation? = null

    /**
     * Set by setFieldSelection. onServerSearch treats 0 as a product search and 1 as a
     * product-group search, and handleSearchResult picks the header key from it.
     */
    private var selectedGroup = 0

    /**
     * Set to true by onServerSearch and to false by the route and device searches.
     */
    private var searchingOnServer = false

    /**
     * Replaced by createHeader whenever the column settings key changes, so references to an older
     * header are not updated.
     */
    private lateinit var customHeader: CustomHeader

    //Objects Current search values.
    private var columnType: String = ""

    /**
     * Taken from the application object; addRegistration uses its routes repository to load and
     * update route status.
     */
    private lateinit var appContainer: AppContainer

    /**
     * Possible search values of the selected field.
     */
    private var possibleSearchValues: List<Pair<Any?, String>>? = null

    /**
     * List of [services][Service] returned from the search.
     */
    var currentList: MutableList<ListRowInterface> = mutableListOf()

    /**
     * Current field selected for the search.
     */
    var selectedField: ColumnInterface = ColumnOneTime()

    /**
     * Receives position updates and search results.
     */
    private val receiver = object : BroadcastReceiver() {
        // Registered for the action equal to this class's name. The extras are checked in order
        // and each matching branch returns, so an intent carrying several extras is handled by the
        // first match only.
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("INTENT_POSITION_CHANGED")) {
                lastPosition = Helpers.intentParcelableExtra(
                    intent,
                    "INTENT_POSITION_CHANGED",
                    EvoLocation::class.java
                )
                return
            }
            if (intent.hasExtra("INTENT_SEARCH_FAILED")) {
                // A null result is shown by giving the adapter null data and false flags;
                // handleSearchResult uses the same call for a null server result.
                adapter.setRouteData(null, null, null, null, false, false)
                return
            }

            if (intent.hasExtra("INTENT_SEARCH_PRODUCT_GROUP_RESULT")) {
                // Runs on an IO coroutine of lifecycleScope, so the work is cancelled when the
                // activity is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    handleSearchResults(intent)
                }
            }
        }
    }

    /**
     * The order matters: the receiver is registered and the columns are built before the layout,
     * the views must be found before the adapters are made, and the header and location spinner
     * must exist before saved settings are applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Gives distance sorting a starting point before the first position broadcast arrives.
        if (intent.hasExtra(INTENT_LOCATION)) {
            lastPosition = Helpers.intentParcelableExtra(intent, INTENT_LOCATION, EvoLocation::class.java)
        }

        // The cast fails with a ClassCastException if the application object is not a Collector.
        appContainer = (AppContext.appContext as Collector).container

        // Senders must use this class's fully qualified name as the action; onDestroy unregisters
        // the receiver.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, IntentFilter(this::class.java.name))

        // The definitions are read from the database on the main thread, before the default
        // columns are built from them.
        dynamicFieldsDefinitions = DBDynamicFunctionDefinition.getDynamicFunctionDefinition(this)

        columns = ColumnInterface.getDefaultValues(dynamicFieldsDefinitions)

        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_search)

        list = findViewById(R.id.list)
        multiSelectInfo = findViewById(R.id.multi_select_info)
        // Does the same as the multi-select branch of the back handler: ends multi-select and
        // hides the info bar.
        findViewById<ImageButton>(R.id.close_multiselect).setOnClickListener {
            adapter.deactivateMultiSelect()
            multiSelectInfo.visibility = View.GONE
        }

        searchInput = findViewById(R.id.input)
        location = findViewById(R.id.location)
        definedInputs = findViewById(R.id.defined_inputs)
        inputTitle = findViewById(R.id.input_title)
        expandableFieldList = findViewById(R.id.expandable_field_list)
        sortByDistance = findViewById(R.id.sort_by_distance)
        hideHandled = findViewById(R.id.hide_handled)
        list.layoutManager = LinearLayoutManager(this)

        // The SETTING_COLUMNS key selects the saved column layout for route and device results;
        // server searches use other keys through createHeader.
        adapter =
            SimpleRowAdapter(
                this,
                this,
                columnSharedPrefKey = SettingsKeys.SETTING_COLUMNS.key
            )

        // On a fresh start currentList is empty, so the route list is used; rows without a
        // rowService are dropped, and a null route list gives an empty list. Example: a route list
        // of 5 rows where 2 lack a rowService shows 3 rows.
        adapter.setRouteData((currentList.ifEmpty { currentServices }?.filter { it.rowService != null }
            ?.map { it.rowService!! } ?: emptyList()).toMutableList())

        list.adapter = adapter

        // A null itemAnimator turns off RecyclerView change animations, so frequent
        // notifyItemChanged calls do not flicker.
        adapter.recyclerView = list
        list.itemAnimator = null

        searchDrawer = findViewById(R.id.search_drawer)

        val mainView = findViewById<View>(R.id.main_content)
        EdgeToEdgeUtils.handleEdgeToEdge(mainView)

        // Stops header column editing and hides the keyboard before the drawer opens from the end
        // edge.
        findViewById<ImageButton>(R.id.search_options_button).setOnClickListener {
            customHeader.disableEditing()
            searchDrawer.openDrawer(GravityCompat.END)
            hideKeyboard()
        }

        // On recreation onSaveInstanceState has already put the Service rows of the last list into
        // currentServices, so the list shown before comes back from there.
        if (savedInstanceState != null) {
            currentList = (currentServices ?: listOf()).toMutableList()
            // The FragmentManager restores fragments itself, so reusing the restored one keeps a
            // second instance out of PopupFrame.
            val fragment =
                supportFragmentManager.findFragmentById(R.id.PopupFrame) as? DynamicFunctionFragment
            if (fragment != null) {
                dynamicFunctionFragment = fragment
            } else {
                dynamicFunctionFragment = DynamicFunctionFragment()
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.PopupFrame,
                        dynamicFunctionFragment,
                    ).commit()
            }
        } else {
            dynamicFunctionFragment = DynamicFunctionFragment()
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.PopupFrame,
                    dynamicFunctionFragment,
                ).commit()
        }

        // Sets columnType, so later createHeader calls with the same key return early instead of
        // replacing the header.
        createHeader(SettingsKeys.SETTING_COLUMNS.key)

        // Must run before the query listeners and saved settings below, which read positions from
        // the returned spinner.
        val locationSpinner = setupLocationSpinner()

        //Initialize expandable list with search parameters
        setupExpandableFieldList(true)

        // Builds the horizontal action row and the handle button used while rows are
        // multi-selected.
        setUpMultiSelectDynamicFunctions()

        searchInput.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets the SearchView go on with its default submit handling after the
            // search has started.
            override fun onQueryTextSubmit(query: String?): Boolean {
                customHeader.disableEditing()
                onSubmit(locationSpinner)
                hideKeyboard()
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // While the current route is selected the list is filtered in memory on each
                // keystroke; device and server searches run only on submit.
                if (currentServices != null && locationSpinner.selectedItemPosition == 0) {
                    onSubmit(locationSpinner)
                }

                return false
            }
        })

        // Does the same as a keyboard submit: stops header editing, hides the keyboard and runs
        // onSubmit.
        findViewById<ImageButton>(R.id.search_button).setOnClickListener {
            customHeader.disableEditing()
            hideKeyboard()
            onSubmit(locationSpinner)
        }

        // The same preferences file is read again by the dynamicFunctions getter.
        val sharedPref = getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        // The checked state is set before the listener is attached, so restoring it does not write
        // the preference back or refresh the list.
        hideHandled.isChecked = sharedPref.getBoolean(SettingsKeys.HIDE_TIMER_ACTIVE.key, false)
        hideHandled.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit()?.putBoolean(SettingsKeys.HIDE_TIMER_ACTIVE.key, isChecked)?.apply()
            updateAdapter(currentList, SettingsKeys.SETTING_COLUMNS.key)
        }

        // Also restored before its listener, so startup does not trigger onSortByClicked.
        sortByDistance.isChecked = sharedPref.getBoolean(SettingsKeys.SEARCH_SORT_BY_DISTANCE.key, false)


        // Saves the choice and re-sorts currentList in place without a new search.
        sortByDistance.setOnCheckedChangeListener { _, isChecked ->
            sharedPref.edit()?.putBoolean(SettingsKeys.SEARCH_SORT_BY_DISTANCE.key, isChecked)
                ?.apply()
            onSortByClicked()
        }

        // A saved index is applied only if the spinner has that many entries, because the entry
        // count is 2 or 3 depending on currentServices. Example: a saved 2 with a 2-entry spinner
        // is ignored and position 0 stays. The field list then shows server fields when the last
        // entry is selected and local fields otherwise.
        var selectedLocation = 0
        if (sharedPref.contains(SettingsKeys.SETTINGS_SEARCH_LOCATION.key)
        ) {
            selectedLocation = sharedPref.getInt(SettingsKeys.SETTINGS_SEARCH_LOCATION.key, 0)
            if (selectedLocation < locationSpinner.adapter.count) {
                locationSpinner.setSelection(selectedLocation)
            }
            setupExpandableFieldList(locationSpinner.selectedItemPosition != locationSpinner.adapter.count - 1)
        }

        // Starts a search right away with the restored location. The saved search field is
        // restored only after this call.
        if (intent.hasExtra(INTENT_ROUTE_SERVICE_SEARCH)) {
            onSubmit(locationSpinner)
        }

        // Looks in every group for the first column whose columnID matches the saved value and
        // selects it with the index of the first group that contains it; if no column matches,
        // nothing changes.
        if (sharedPref.contains(SettingsKeys.SETTINGS_SEARCH_FIELD.key)) {
            val mainIndex =  sharedPref.getInt(SettingsKeys.SETTINGS_SEARCH_FIELD.key, 0)
            fieldAdapter.data.keys.asSequence().mapNotNull { groupName ->
                (fieldAdapter.data[groupName]?.find { it.columnID == mainIndex })
            }.firstOrNull()?.let { column ->
                setFieldSelection(column, fieldAdapter.data.keys.indexOfFirst { fieldAdapter.data[it]!!.contains(column) })
                fieldAdapter.setSelection(selectedField, expandableFieldList)
            }
        }

        // The listener gets the preferences, the spinner and this activity, so closing the drawer
        // can act on the current choices.
        searchDrawer.addDrawerListener(
            SearchActivityDrawerListener(
                sharedPref,
                locationSpinner,
                this
            )
        )

        // A back press closes the drawer first, then lets the popup fragment consume it, then ends
        // multi-select, then ends header editing, and finishes the activity only when none of
        // these applied.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (searchDrawer.isDrawerOpen(GravityCompat.END)) {
                    searchDrawer.closeDrawer(GravityCompat.END)
                } else if (dynamicFunctionFragment.onBackPressed()) {
                    // already handled by fragment
                } else if (adapter.isMultiSelectEnabled()) {
                    adapter.deactivateMultiSelect()
                    multiSelectInfo.visibility = View.GONE
                } else if (customHeader.isEditing()) {
                    customHeader.disableEditing()
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * Sets up the horizontal list of multi-select actions and the handle button that opens the
     * dynamic functions for the selected rows.
     */
    private fun setUpMultiSelectDynamicFunctions() {
        val actions = findViewById<RecyclerView>(R.id.list_actions_parent)

        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                .apply {
                    // Prefetches one item of this nested horizontal list while the outer list
                    // scrolls.
                    initialPrefetchItemCount = 1
                }

        multiSelectAdapter = RowActionAdapter(
            this, this,
            mutableListOf(
                DynamicFunctionInputs::class.qualifiedName!!
            )
        )



        actions.adapter = multiSelectAdapter
        actions.layoutManager = layoutManager

        // The handle is looked up with a nullable type, and every use below goes through a safe
        // call.
        multiSelectHandleButton = findViewById<LinearLayout>(R.id.handleButton)
        multiSelectHandleButton?.setOnClickListener {
            lifecycleScope.launch {
                openMultiSelectDynamicFunctions()
            }
        }

        // Uses the shared actionsPool so action item views are recycled between rebinds.
        actions.setRecycledViewPool(actionsPool)
    }

    /**
     * Opens the chosen function in the popup fragment, with a snapshot of the current rows wrapped
     * as CollectionFragmentData.
     */
    override fun onAction(function: DynamicFunctions) {
        lifecycleScope.launch {
            dynamicFunctionFragment.openFragment(function, null, activityList, false, false)
        }
    }

    /**
     * The route list is kept across configuration changes so the recreated activity can restore
     * it; on a final destroy it is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        // Cleared here unless the activity is being recreated, so a later start without setRoute
        // sees no route list.
        if (!isChangingConfigurations) {
            currentServices = null
        }
    }

    /**
     * Read by the popups through the active property.
     */
    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    /**
     * Keep the current [services][Service] so they can be restored after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Only rows that are Service instances are kept; for example, product rows from a server
        // search are dropped and will not return after recreation.
        currentServices = currentList.filter { it is Service }.toMutableList()
        super.onSaveInstanceState(outState)
    }

    /**
     * Hide the keyboard!
     */
    private fun hideKeyboard() {
        // The fallback View is used only to supply the token argument when no view has focus.
        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(this)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        searchInput.clearFocus()
    }

    /**
     * Get search result from the current [services][Service].
     */

    private fun onCurrentSearch(column: ColumnInterface, input: String) {

        // Marks the search as local and switches back to the route column layout before filtering.
        searchingOnServer = false

        createHeader(columnSharedPrefKey = SettingsKeys.SETTING_COLUMNS.key)

        // Without a route list it returns before clearing, so the previous results stay on screen.
        if (currentServices == null)
            return
        currentList.clear()
        val result =
            if (input.isEmpty() || input.trim().isEmpty()) {
                currentServices
            } else {
                currentServices?.filter { row -> onFilter(row, column, input) }
            }
        if (result != null) {
            currentList.addAll(result)
        }
        // Distance sort compares each row's service position with lastPosition; a row without a
        // rowService passes a null position to calcDistance.
        if (sortByDistance.isChecked) {
            if (currentList.count() > 1) {
                currentList.sortWith { o1, o2 ->
                    compareValues(
                        Helpers.calcDistance(o1!!.rowService?.getPosition(), lastPosition),
                        Helpers.calcDistance(o2!!.rowService?.getPosition(), lastPosition)
                    )
                }
            }
        } else {
            if (currentList.count() > 1) {
                // Without distance sorting the route results use their own comparator, which is
                // separate from the ones for device results and for re-sorting.
                currentList.sortWith(SearchActivityCurrentSearchComparator())
            }
        }
        // updateAdapter moves the adapter update onto the main thread itself.
        updateAdapter(currentList, SettingsKeys.SETTING_COLUMNS.key)
    }

    private fun onFilter(
        row: ListRowInterface,
        column: ColumnInterface,
        input: String
    ): Boolean {
        // Matches case-insensitively on a substring of the column's text, and rows whose value is
        // null never match. Example: input "ab" matches a value "xAbc".
        val columnValue = column.getValue(row)
        return columnValue != null && columnValue.contains(input, true)
    }

    /**
     * Get search result from the [local device][DBService].
     */
    private fun onDeviceSearch(column: ColumnInterface, input: String) {

        // Marks the search as local and uses the route column layout for device results as well.
        searchingOnServer = false

        createHeader(columnSharedPrefKey = SettingsKeys.SETTING_COLUMNS.key)

        // The database query runs on IO and a separate list is filled there. currentList and the
        // adapter are then updated back on the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val found: MutableList<ListRowInterface> = mutableListOf()
            // Queries the database with a single (input, column) pair; a null result leaves found
            // empty, so the list is cleared on screen.
            val result = DBService.getServices(this@SearchActivity, listOf(input to column))
            if (result != null) {
                found.addAll(result)
            }
            // The checkbox is read on the IO thread; the distance comparator gets this activity
            // passed in.
            if (sortByDistance.isChecked) {
                if (found.count() > 1) {
                    found.sortWith(
                        SearchActivityDeviceDistanceComparator(this@SearchActivity)
                    )
                }
            } else {
                if (found.count() > 1) {
                    found.sortWith(SearchActivityDeviceOrderComparator())
                }
            }

            // currentList is changed only here on the UI thread, after the query and sort are
            // finished.
            runOnUiThread {
                currentList.clear()
                currentList.addAll(found)
                updateAdapter(currentList, columnSharedPrefKey = SettingsKeys.SETTING_COLUMNS.key)
            }
        }
    }

    /**
     * Re-sorts the rows already shown without searching again; the non-distance order uses
     * SearchActivitySortByOrderComparator.
     */
    private fun onSortByClicked() {
        if (sortByDistance.isChecked) {
            if (currentList.count() > 1) {
                currentList.sortWith { o1, o2 ->
                    compareValues(
                        Helpers.calcDistance(o1!!.rowService?.getPosition(), lastPosition),
                        Helpers.calcDistance(o2!!.rowService?.getPosition(), lastPosition)
                    )
                }
            }
        } else {
            if (currentList.count() > 1) {
                currentList.sortWith(SearchActivitySortByOrderComparator())
            }
        }
        updateAdapter(currentList, SettingsKeys.SETTING_COLUMNS.key)
    }

    /**
     * Get search result from the [server][HuxleyHandler].
     */
    private fun onServerSearch(column: ColumnInterface, input: String) {

        // The loading dialog is shown before the group is checked; every branch below dismisses
        // it, either right away or after the result has been handled.
        searchingOnServer = true

        val loading = LoadingDialog("Searching...")
        loading.show(supportFragmentManager, "loading_dialog")
        // Group 0 searches products and group 1 product groups, each with its own header column
        // key; any other group shows nothing.
        when (selectedGroup) {
            0 -> {
                createHeader(columnSharedPrefKey = SettingsKeys.SETTING_COLUMNS_PRODUCT_SEARCH.key)
                val searchParameters = ProductSearchParameter(column, input)
                // When the parameters have nothing set, no request is sent and the dialog is
                // closed at once.
                if (!searchParameters.noParameterSet()) {
                    // Product searches run on an IO coroutine.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val result = huxleyHandler.searchProducts(searchParameters, this@SearchActivity)
                        handleSearchResult(result)
                        runOnUiThread {
                            loading.dismiss()
                        }
                    }
                } else {
                    loading.dismiss()
                }
            }

            1 -> {
                createHeader(columnSharedPrefKey = SettingsKeys.SETTING_COLUMNS_PRODUCT_GROUP_SEARCH.key)
                val searchParameters = ProductGroupSearchParameter(column, input)
                if (!searchParameters.noParameterSet()) {
                    // Product-group searches run on lifecycleScope's default main dispatcher, with
                    // the handler call suspending there.
                    lifecycleScope.launch {
                        val result = huxleyHandler
                            .searchProductGroups(searchParameters, this@SearchActivity)
                        handleSearchResult(result)
                        runOnUiThread {
                            loading.dismiss()
                        }
                    }
                } else {
                    loading.dismiss()
                }
            }

            else -> loading.dismiss()
        }
    }

    /**
     * Replaces currentList while holding the companion mutex, which is shared by all instances. A
     * null result clears the list and resets the adapter on the UI thread. The header key follows
     * selectedGroup: 1 gives product-group columns, and any other value gives product columns.
     */
    private suspend fun handleSearchResult(result: List<ListRowInterface>?) {
        mutex.withLock {
            if (result == null) {
                runOnUiThread {
                    adapter.setRouteData(null, null, null, null, false, false)
                }
                currentList.clear()
            } else {
                currentList.clear()
                currentList.addAll(result)
            }
        }
        updateAdapter(
            currentList,
            columnSharedPrefKey = if (selectedGroup == 1) SettingsKeys.SETTING_COLUMNS_PRODUCT_GROUP_SEARCH.key
            else SettingsKeys.SETTING_COLUMNS_PRODUCT_SEARCH.key
        )
    }

    /**
     * Run the search. Depending on which [service location][location] we are on. Calls [onCurrentSearch], [onDeviceSearch] or [onServerSearch].
     */

    private fun onSubmit(locationSpinner: Spinner) {

        // A new search drops the selection, leaves multi-select, hides the check column and resets
        // the guide line colour, so no earlier state carries over to the new rows.
        adapter.clearSelection()
        adapter.deactivateMultiSelect()
        toggleActionBar(false)
        toggleCheckColumn(false)
        adapter.guideLineColor = 0

        // Defined-input labels become search codes: active, one-time and true give "1"; inactive,
        // recurring and false give "0". Other labels are looked up in possibleValues by their
        // text, and the first value is turned into a string. Example: a pair (7, "X") makes label
        // "X" search for "7", while a label with no match gives the string "null".
        val input =
            if (definedInputs.visibility == View.VISIBLE) {
                when (val selectedItem = definedInputs.selectedItem?.toString()) {
                    getString(R.string.active) -> "1"
                    getString(R.string.inactive) -> "0"
                    getString(R.string.one_time),
                    getString(R.string.recurring),
                    getString(R.string.true_value),
                    getString(R.string.false_value) -> {
                        when (selectedItem) {
                            getString(R.string.one_time),
                            getString(R.string.true_value) -> "1"

                            getString(R.string.recurring),
                            getString(R.string.false_value) -> "0"

                            else -> "0"
                        }
                    }

                    else -> selectedField.possibleValues?.find { pair ->
                        pair.second == selectedItem
                    }?.first.toString()
                }
            } else {
                searchInput.query.toString()
            }

        // Without a route list the spinner has two entries, so 0 is device and 1 is server. With
        // one, 0 is the route, 1 device and 2 server.
        if (currentServices == null) {
            when (locationSpinner.selectedItemPosition) {
                0 -> {
                    onDeviceSearch(selectedField, input)
                }

                1 -> {
                    onServerSearch(selectedField, input)
                }
            }
        } else {
            when (locationSpinner.selectedItemPosition) {
                // For the route search the raw spinner label is passed instead of the mapped code,
                // and onFilter matches it against the column's text value.
                0 ->
                    onCurrentSearch(
                        selectedField, if (definedInputs.visibility == View.VISIBLE) {
                            definedInputs.selectedItem.toString()
                        } else {
                            searchInput.query.toString()
                        }
                    )

                1 -> {
                    onDeviceSearch(selectedField, input)
                }

                2 -> {
                    onServerSearch(selectedField, input)
                }
            }
        }

    }

    /**
     * true builds the local (route and device) field groups and false builds the fixed server
     * groups.
     */
    private fun setupExpandableFieldList(local: Boolean) {
        if (local) {
            setupExpandableFieldListLocal()
        } else {
            setupExpandableFieldListServer()
        }
    }

    /**
     * Add local fields that can be searched.
     */
    private fun setupExpandableFieldListLocal() {
        // A column joins the product group if its columnType contains 0 or 4, the product-group
        // group if it contains 3 or 5, and the service group if it contains 2, so one column can
        // appear in several groups.
        val productParams = ArrayList<ColumnInterface>()
        val productGroupParams = ArrayList<ColumnInterface>()
        val serviceParams = ArrayList<ColumnInterface>()

        columns.forEach { column ->
            column.columnType.apply {
                if (contains(0) ||
                    contains(4)
                ) {
                    productParams.add(
                        column
                    )
                }
                if (contains(3) ||
                    contains(5)
                ) {
                    productGroupParams.add(
                        column
                    )
                }

                if (contains(2)) {
                    serviceParams.add(column)
                }
            }
        }

        // The keys are the localized group titles; as a HashMap it does not keep insertion order,
        // so the group order on screen comes from hashing.
        val dataMap = HashMap<String, List<ColumnInterface>>()

        dataMap[getString(R.string.product)] = productParams.sortedWith(SearchActivityLocalFieldComparator1())

        dataMap[getString(R.string.product_group)] =
            productGroupParams.sortedWith(SearchActivityLocalFieldComparator2())

        dataMap[getString(R.string.service)] = serviceParams.sortedWith(SearchActivityLocalFieldComparator3())

        // A new adapter is made on each rebuild, and the current selectedField is highlighted
        // again if it is in the new groups.
        this.fieldAdapter =
            SearchGroupAdapter(this, dataMap)

        expandableFieldList.setAdapter(fieldAdapter)
        fieldAdapter.setSelection(selectedField, expandableFieldList)
    }

    /**
     * Close search drawer.
     */
    fun closeDrawer() {
        // If the free-text input is the one shown, it gets focus and the keyboard is asked to
        // appear.
        searchDrawer.closeDrawer(GravityCompat.END)
        if (searchInput.visibility == View.VISIBLE) {
            searchInput.requestFocus()
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }


    /**
     * Add server fields that can be searched.
     */
    private fun setupExpandableFieldListServer() {
        // The server offers a fixed set of fields. The address field appears in both groups as two
        // separate instances.
        val productParams = arrayListOf(
            ColumnProductNumber(),
            ColumnRFID(),
            ColumnAddress()
        )

        val productGroupParams = arrayListOf(
            ColumnProductGroupNumber(),
            ColumnAddress()
        )

        val dataMap = HashMap<String, List<ColumnInterface>>()

        dataMap[getString(R.string.product)] = productParams

        dataMap[getString(R.string.product_group)] = productGroupParams

        fieldAdapter =
            SearchGroupAdapter(this, dataMap)
        fieldAdapter.setSelection(selectedField, expandableFieldList)
        expandableFieldList.setAdapter(fieldAdapter)
    }

    /**
     * Set the selected field for the search!
     */

    fun setFieldSelection(column: ColumnInterface, groupIndex: Int) {
        // The spinner labels are sorted alphabetically, so their positions do not match
        // possibleValues; onSubmit therefore maps a selection back by its label text.
        selectedField = column
        selectedGroup = groupIndex

        inputTitle.text = selectedField.toString()

        possibleSearchValues = column.possibleValues;

        if (possibleSearchValues == null) {
            definedInputs.visibility = View.GONE
            searchInput.visibility = View.VISIBLE
        } else {
            definedInputs.adapter =
                ArrayAdapter(
                    this,
                    R.layout.input_spinner_item,
                    R.id.text,
                    possibleSearchValues!!.map { it.second }.sorted()
                )
            definedInputs.visibility = View.VISIBLE
            searchInput.visibility = View.GONE
        }
    }

    /**
     * Setup the location spinner.
     */
    private fun setupLocationSpinner(): Spinner {
        // The current-route entry is removed when no route list exists, which moves the device and
        // server entries down by one.
        val items = mutableListOf(
            getString(R.string.search_location_current_route),
            getString(R.string.search_location_on_device),
            getString(R.string.search_location_server)
        )

        if (currentServices == null) {
            items.removeAt(0)
        }

        // When the spinner closes, the field list is rebuilt: server fields if the last entry is
        // chosen, local fields otherwise. Example: with two entries, position 1 gives server
        // fields.
        location.setOnClosedListener {
            setupExpandableFieldList(location.selectedItemPosition != location.adapter.count - 1)
        }

        location.adapter =
            ArrayAdapter(this, R.layout.input_spinner_item, R.id.text, items)
        location.setOnOpenedListener {
            hideKeyboard()
        }

        return location
    }

    /**
     * For each registration: a GUID is given if it has none, and the registration is skipped if no
     * row in currentList has its service DBID. Its route is loaded, and a missing route logs a
     * critical error, shows a toast and skips it. Then it is stored and optionally queued for the
     * server, the service status is recomputed and saved, and the row is redrawn.
     */
    override suspend fun addRegistration(
        registrations: List<Registration>,
        setRouteAndVehicle: Boolean,
        addToQueue: Boolean,
        selectNextRow: Boolean,
        collection: Collection?
    ): Boolean {
        for (reg in registrations) {
            if (reg.GUID.isNullOrEmpty()) {
                reg.GUID = UUID.randomUUID().toString()
            }
            val service =
                currentList.find { service -> service.rowService?.DBID == reg.serviceDBID }
            if (service == null)
                continue

            val search = service.rowService ?: continue

            val route: Route? =
                appContainer.routesRepository.getRouteStatus(search.routeDBID!!)
            if (route == null) {
                criticalError("Failed to find route for registration!")
                runOnUiThread {
                    Toast.makeText(
                        this,
                        getString(R.string.failed_to_create_registration),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                continue
            }

            reg.addRouteVehicleData(this, route)

            val regResult = DBRegistration.insertRegistration(this, reg)

            // A failed insert returns false at once; registrations handled earlier in the loop
            // stay stored and queued.
            if (!regResult.first)
                return false

            // The local id is set before serializing, so the queued JSON carries it.
            reg.localId = regResult.second

            // allowStructuredMapKeys lets maps with non-primitive keys be encoded as JSON arrays
            // instead of failing.
            val regString = Json { allowStructuredMapKeys = true }.encodeToString(Registration.serializer(), reg)

            if (addToQueue) {
                // The queue item holds the registration JSON and its GUID under the
                // report-registration type.
                DBServiceQueueItems.insertServerQueueItem(
                    this,
                    ServerQueueItem(null, ServerQueueItem.TYPE_REPORT_REGISTRATION, regString, reg.GUID)
                )
            }

            search.addRegistrations(mutableListOf(reg))

            // The status is recomputed from the added registration first, then the three status
            // values are written to the database by the service's DBID.
            search.updateStatus()
            DBService.updateStatus(
                this,
                search.status,
                search.secondStatus,
                search.ignoreInQueStatus,
                search.DBID!!
            )
            updateAdapter(
                currentList,
                columnSharedPrefKey = SettingsKeys.SETTING_COLUMNS.key
            )
            appContainer.routesRepository.updateRouteAndServiceStatus(route)
            // The row change and clearing the selection run on the UI thread because this suspend
            // function may be running off it.
            runOnUiThread {
                adapter.notifyItemChanged(
                    currentList.indexOf(
                        search
                    )
                )
                adapter.clearSelection()
            }
        }
        return true
    }

    override suspend fun updateRegistration(
        registrations: List<Registration>,
        setRouteAndVehicle: Boolean
    ): Boolean {
        return false
    }
    
    override val activity: FragmentActivity
        get() = this
    
    /**
     * Comes from the adapter's current selection.
     */
    override val selectedServiceDBID: List<Long>
        get() = adapter.selectionServiceDBID
    
    /**
     * Builds a new list on each access, so changes made to it do not change currentList itself.
     */
    override val activityList: MutableList<CollectionFragmentData>
        get() = currentList.map { CollectionFragmentData(it) }.toMutableList()

    /**
     * Every function returned for the user and admin settings is offered, each paired with true.
     */
    override val dynamicFunctions: List<Pair<DynamicFunctions, Boolean>> get() {
        val userSettings = getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        val adminSettings = getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
        val functions = mutableListOf<Pair<DynamicFunctions, Boolean>>()
        for (function in DynamicFunctions.getFunctions(userSettings, adminSettings)) {
            functions.add(Pair(function, true))
        }
        return functions
    }
    
    /**
     * error throws an IllegalStateException when no vehicle is stored; the route id and date are
     * null when CollectionActivity reports no route.
     */
    override suspend fun getVehicleAndRouteIDs(): Triple<Long, Long?, LocalDate?> {
        val routeInfo = CollectionActivity.getRouteInfo()
        val vehicleID = DBVehicle.getVehicle(this)?.id ?: error("Current vehicle is not available")
        return Triple(vehicleID, routeInfo?.first, routeInfo?.second)
    }

    override suspend fun tareScale(): Boolean {
        return false
    }

    override suspend fun getWeight(): Double {
        return 0.0;
    }

    override fun toggleActionBar(visible: Boolean) {

    }

    override fun updateServices(services: List<Long>) {

    }

    /**
     * Both popup views are looked up again on each access.
     */
    override val parentView: FrameLayout get() = findViewById(R.id.PopupFrame)
    override val popupInactiveScreenView: View get() = findViewById(R.id.popupInactiveScreen)

    override val localBroadCastManager: LocalBroadcastManager get() = LocalBroadcastManager.getInstance(this)
    
    override fun popupClosed() {

    }
    
    /**
     * Sent through LocalBroadcastManager, so only receivers in this process get it, including this
     * activity's receiver when the action is its class name.
     */
    override fun broadcastIntent(intent: Intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
    
    override val active: Boolean
        get() = isActive

    override fun setSelectedItem(dbId: Long) {
    }

    override fun hideNotificationTimer() {
    }

    override fun setNotificationTimer(base: Long) {
    }

    /**
     * Returns the position last received from the intent or a broadcast, which may be null.
     */
    override val latestLocation: EvoLocation?
        get() = lastPosition

    override fun scrollToRow(positions: List<Int>) {

    }

    /**
     * Sends popup key events through the two-argument override below.
     */
    override fun onKeyDown(event: KeyEvent) {
        onKeyDown(event.keyCode, event)
    }

    override fun dynamicFunctionListChanged() {
        updateDynamicFunctions()
    }

    /**
     * Refreshes the action list, then checks the pre-run conditions of the inputs function against
     * the selected rows; selected ids not found in currentList are skipped. The first value of the
     * result chooses the enabled or disabled colours for the handle's background, icon and text.
     */
    private fun updateDynamicFunctions() {
        multiSelectAdapter?.updateDynamicFunctions()
        val inputs = DynamicFunctionInputs()
        inputs.preRunConditions(
            this,
            adapter.selectionServiceDBID.mapNotNull { serviceDBID ->
                currentList.find { it.rowService?.DBID == serviceDBID }
            }.map { CollectionFragmentData(it) }
        ).run {
            if (first) {
                multiSelectHandleButton?.backgroundTintList = ContextCompat.getColorStateList(this@SearchActivity, inputs.backgroundColor)
                multiSelectHandleButton?.findViewById<ImageView>(R.id.icon)?.imageTintList = ContextCompat.getColorStateList(this@SearchActivity, inputs.foregroundColor)
                multiSelectHandleButton?.findViewById<TextView>(R.id.text)?.setTextColor(ContextCompat.getColor(this@SearchActivity, inputs.foregroundColor))
            } else {
                multiSelectHandleButton?.backgroundTintList = ContextCompat.getColorStateList(this@SearchActivity, inputs.disableBackgroundColor)
                multiSelectHandleButton?.findViewById<ImageView>(R.id.icon)?.imageTintList = ContextCompat.getColorStateList(this@SearchActivity, inputs.disableForegroundColor)
                multiSelectHandleButton?.findViewById<TextView>(R.id.text)?.setTextColor(ContextCompat.getColor(this@SearchActivity, inputs.disableForegroundColor))
            }
        }
    }

    /**
     * F9, F10 and F11 are also passed to the visible popup when it implements
     * CollectionFragmentInterface; the event still goes on to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null &&
            (event.keyCode == KeyEvent.KEYCODE_F9
                    || event.keyCode == KeyEvent.KEYCODE_F10
                    || event.keyCode == KeyEvent.KEYCODE_F11)
        ) {
            (dynamicFunctionFragment.currentVisibleDynamicFunctionFragment as? CollectionFragmentInterface)?.onKeyDown(
                event
            )
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Every non-null key-up is passed to the visible popup before the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null){
            (dynamicFunctionFragment.currentVisibleDynamicFunctionFragment as? CollectionFragmentInterface)?.onKeyUp(event)
        }
        return super.onKeyUp(keyCode, event)
    }

    companion object {

        /**
         * Static, so it outlives the activity: setRoute sets it, onSaveInstanceState overwrites it
         * with the last Service rows, and onDestroy clears it unless the activity is being
         * recreated.
         */
        var currentServices: MutableList<ListRowInterface>? = null

        /**
         * Shared by all instances; handleSearchResult holds it while it replaces currentList.
         */
        val mutex: Mutex = Mutex()

        private const val BUNDLE_DYNAMIC_FRAGMENT = "BUNDLE_DYNAMIC_FRAGMENT"

        private const val BUNDLE_SERVICES = "BUNDLE_SERVICES"

        /**
         * Carries an EvoLocation parcelable used as the starting position for distance sorting.
         */
        const val INTENT_LOCATION = "INTENT_LOCATION"

        /**
         * Only the presence of this extra is checked; it makes onCreate start a search right away.
         */
        const val INTENT_ROUTE_SERVICE_SEARCH = "INTENT_ROUTE_SERVICE_SEARCH"

        /**
         * Stores the given list itself, so later changes to that list by the caller show up here.
         */
        fun setRoute(services: MutableList<ListRowInterface>) {
            currentServices = services
        }
    }

    /**
     * Sets the guide line colour and rebinds all rows so they show it.
     */
    override fun editEnabled() {
        adapter.guideLineColor = getColor(R.color.Evolution3Grey)
        adapter.notifyDataSetChanged()
    }

    override fun disableEditing() {
        // Hides the column guide lines drawn while the header was being edited.
        adapter.hideGuideLines()
    }

    override fun resize(columns: MutableList<SavedColumn>) {
        // Passes the header's new column widths to the adapter.
        adapter.resizeColumns(columns)
    }

    override fun columnChanged(columns: MutableList<SavedColumn>) {
        // Rebinds currentList with the route column settings key.
        updateAdapter(currentList, columnSharedPrefKey = SettingsKeys.SETTING_COLUMNS.key)
    }

    override fun columnMoved(firstIndex: Int, secondIndex: Int) {
        // Swaps the two columns in the adapter to follow the header.
        adapter.switchColumns(firstIndex, secondIndex)
    }

    /**
     * Called when rows change state: ends header editing, refreshes the handle colours for the new
     * selection, and shows the info bar while multi-select is on.
     */
    override fun notifyRowStatusChanged(
        positions: List<Int>,
        scrollIfNeeded: Boolean
    ) {
        customHeader.disableEditing()
        updateDynamicFunctions()
        multiSelectInfo.visibility = if (adapter.isMultiSelectEnabled()) View.VISIBLE else View.GONE
    }

    override fun toggleCheckColumn(visible: Boolean) {
        if (visible){
            // Shows or hides the check column in the header to match multi-select.
            customHeader.enableMultiSelect()
        } else {
            customHeader.disableMultiSelect()
        }
    }

    override fun multiSelectedClicked() {
        adapter.deactivateMultiSelect()
    }

    override fun chassiScaleEnabled(): Boolean {
        return false
    }

    /**
     * Replacing the header only when the key changes keeps a header that is being edited. Example:
     * two device searches in a row keep one header, and switching to a product server search
     * replaces it with one using the product key.
     */
    private fun createHeader(columnSharedPrefKey: String) {
        if (columnSharedPrefKey == columnType)
            return

        columnType = columnSharedPrefKey

        customHeader = CustomHeader(false, columnSharedPrefKey)
        supportFragmentManager.beginTransaction().replace(R.id.title_row, customHeader).commit()
    }

    override suspend fun updateSelectionForRegistration(registration: Registration) {
    }

    override fun selectService(dbid: Long) {
        // Selects the adapter row with this service DBID.
        adapter.setSelection(dbid)
    }

    fun updateAdapter(list: MutableList<ListRowInterface>, columnSharedPrefKey: String) {
        // Main.immediate starts the update at once when called on the main thread and moves it to
        // the main thread when called from IO coroutines.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            updateAdapterAsync(
                list,
                columnSharedPrefKey = columnSharedPrefKey
            )
        }
    }
}
