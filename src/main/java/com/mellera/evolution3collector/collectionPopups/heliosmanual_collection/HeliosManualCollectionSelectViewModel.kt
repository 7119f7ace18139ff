/*
 * Backs a screen that lists route services and attaches the Helios collection passed to init
 * either as a new extra registration or as a registration on the selected service. The fragment
 * stores its views and adapters in the state flows. Rows flow from data.servicesList through
 * setServices and filterOutTakenServices into services, then through the search filter into the
 * adapter, sorted by distance or by the chosen column. Every action is guarded by the actionTaken
 * mutex. A successful action deletes the stored Helios collection, when it has a collectorDbID,
 * and passes the resulting registration to the listener's ok callback.
 */
package com.mellera.evolution3collector.collectionPopups.heliosmanual_collection

import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.SavedColumn
import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.SimpleRowAdapter
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.ColumnDistanceToTablet
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ConnectToCompartmentData
import com.mellera.evolution3collector.classes.DynamicFunctionAddAllAsExtra
import com.mellera.evolution3collector.classes.DynamicFunctionAddAsExtra
import com.mellera.evolution3collector.classes.DynamicFunctionChangeRoute
import com.mellera.evolution3collector.classes.DynamicFunctionPlaceAtSelected
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.HeliosCollection
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.database.DBHeliosCollection
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.dialogs.ConnectToCompartment
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.fragments.CustomHeader
import com.mellera.evolution3collector.fragments.CustomHeaderChangeListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import se.mellera.loggerandroid.info
import java.util.UUID

class HeliosManualCollectionSelectViewModel : ViewModel(), CustomHeaderChangeListener {

    /**
     * Set once by init; later calls cannot replace it, so the source list and listener stay fixed
     * for the life of the view model.
     */
    var data: HeliosManualCollectionSelectViewModelData? = null

    /**
     * Matched case-insensitively against the searchBy column's value; an empty query lets every
     * row through.
     */
    private val searchQuery: MutableStateFlow<String> = MutableStateFlow("")
    val searchBy: MutableStateFlow<ColumnInterface> = MutableStateFlow(ColumnAddress())
    val sortBy: MutableStateFlow<ColumnInterface> = MutableStateFlow(ColumnAddress())
    val heliosCollection: MutableStateFlow<HeliosCollection> = MutableStateFlow(HeliosCollection())
    val listAdapter: MutableStateFlow<SimpleRowAdapter?>  = MutableStateFlow(null)
    /**
     * View references held here are filled in from outside the view model and may be null until
     * the view is bound, so every use goes through a safe call.
     */
    var list: MutableStateFlow<RecyclerView?> = MutableStateFlow(null)
    val customHeader: MutableStateFlow<CustomHeader?> = MutableStateFlow(null)
    val searchInput: MutableStateFlow<SearchView?> = MutableStateFlow(null)
    val inputTitle: MutableStateFlow<AppCompatTextView?> = MutableStateFlow(null)
    val multiSelectAdapter: MutableStateFlow<RowActionAdapter?> = MutableStateFlow(null)
    val drawer: MutableStateFlow<DrawerLayout?> = MutableStateFlow(null)
    val actionsPool: MutableStateFlow<RecyclerView.RecycledViewPool> = MutableStateFlow(RecyclerView.RecycledViewPool())
    /**
     * When true, services with more or fewer than one product are split into one row per product
     * before filtering.
     */
    val oneRowPerProduct = MutableStateFlow<Boolean>(true)
    /**
     * When true, services whose status is 2, 3 or 4 are dropped from the list.
     */
    val hideHandled = MutableStateFlow<Boolean>(false)
    /**
     * Overrides sortBy: while true, every refresh sorts with ColumnDistanceToTablet instead.
     */
    val sortByDistance = MutableStateFlow<Boolean>(false)
    /**
     * Holds the rows left after the product split and the taken-service filter; the search filter
     * is applied only when rows are handed to the adapter.
     */
    val services: MutableStateFlow<MutableList<ListRowInterface>> = MutableStateFlow(mutableListOf())
    /**
     * Set true when the extra-collection flow starts and set false when it ends with ok or a
     * dismissed compartment dialog.
     */
    val loading = MutableStateFlow(false)

    /**
     * Taken with tryLock so that a second tap while an action is running returns at once instead
     * of queuing; each action path decides where it is released.
     */
    private var actionTaken = Mutex()
    val loadingDialog = LoadingDialog("Loading").apply { setCancelable(false) }


    /**
     * Only the first non-null data is accepted, so a repeated call leaves the current state as it
     * is.
     */
    fun init(data: HeliosManualCollectionSelectViewModelData?) {
        if (this.data == null && data != null) {
            info("Got file: ${data.heliosCollection.myToString()}")
            this.data = data
            heliosCollection.value = data.heliosCollection
            services.value = filterOutTakenServices(data.servicesList)
        }
    }

    private fun filterOutTakenServices(list: List<ListRowInterface>): MutableList<ListRowInterface> {
        // Non-Service rows are always dropped. A service is kept only if at least one of its
        // inputs allows automatic registration, and, while hideHandled is on, its status is not 2,
        // 3 or 4.
        return list.filter {
            if (it is Service) {
                it.serviceInputs?.map {
                    it
                }?.filter {
                    ServiceInput.allowAutomaticRegistration(it.inputType, it.collectionSettings)
                }?.map { it.ID }?.isNotEmpty() == true && (!hideHandled.value || it.status !in listOf(4, 3, 2))
            } else false
        }.toMutableList()

    }

    /**
     * Rebuilds the list from the given source each time, so toggles and searches are always
     * applied to the full list rather than to an already filtered one.
     */
    fun setServices(list: List<ListRowInterface>) {
        val listWithOneServParProd = if (oneRowPerProduct.value) {
            convertToOneServicePerProduct(list)
        } else list

        val sorting: ColumnInterface = if (sortByDistance.value) {
            ColumnDistanceToTablet()
        } else {
            sortBy.value
        }

        // The adapter receives only the rows matching the current search; services keeps the
        // unsearched rows so placeAtSelected can look up the selected DBID.
        services.value = filterOutTakenServices(listWithOneServParProd)
        listAdapter.value?.setRouteData(services.value.filter {
            filterServices(it)
        }.map {
            it as Service
        }.toMutableList(), null, sorting, null)
    }

    fun openDrawer() {
        customHeader.value?.disableEditing()
        drawer.value?.openDrawer(GravityCompat.END)
    }

    override fun editEnabled() {

    }

    /**
     * Every toggle and search setter below stores its value first and then calls setServices,
     * because setServices reads the flows rather than taking them as arguments.
     */
    fun searchQueryChanged(query: String) {
        searchQuery.value = query
        setServices(data?.servicesList ?: listOf())
    }

    fun searchByChanged(column: ColumnInterface) {
        searchBy.value = column
        // Updates the label above the search field so it names the column now being searched.
        inputTitle.value?.text = searchBy.value.displayName
        setServices(data?.servicesList ?: listOf())
    }

    /**
     * Re-sorts the rows already in services without rebuilding them, since a new sort column
     * cannot change which rows are kept.
     */
    fun sortByChanged(column: ColumnInterface) {
        sortBy.value = column

        val sorting: ColumnInterface = if (sortByDistance.value) {
            ColumnDistanceToTablet()
        } else {
            sortBy.value
        }

        listAdapter.value?.setRouteData(services.value.filter { filterServices(it) }.map {
            it as Service
        }.toMutableList(), null, sorting, null)
    }

    /**
     * For example, with query "main" and searchBy set to the address column, a row whose address
     * is "Main Street" passes, because the match ignores case.
     */
    private fun filterServices(service: ListRowInterface): Boolean {
        if (service !is Service) return false

        val query = searchQuery.value
        service.apply {
             // A null column value fails the match unless the query is empty.
             val output = searchBy.value.getValue(this)?.contains(query, true) == true || query.isEmpty()
            return output
        }
    }

    fun setOneRowPerProduct(value: Boolean) {
        oneRowPerProduct.value = value
        setServices(data?.servicesList ?: listOf())
    }

    // Services with exactly one product are kept as they are, the others are split into one row per product
    private fun convertToOneServicePerProduct(list: List<ListRowInterface>): List<ListRowInterface> {
        val output = mutableListOf<ListRowInterface>()
        list.forEach {
            // Rows that are not Service are skipped, so they never reach the output.
            if (it !is Service) return@forEach
            if (it.products?.size == 1) {
                output.add(it)
            } else {
                output.addAll(it.convertToOneServicePerProduct(true))
            }
        }
        return output
    }

    fun setHideHandled(value: Boolean) {
        hideHandled.value = value
        setServices(data?.servicesList ?: listOf())
    }

    fun setSortByDistance(value: Boolean) {
        sortByDistance.value = value
        setServices(data?.servicesList ?: listOf())
    }

    /**
     * Dispatches a drawer action; ChangeRoute simply finishes the activity, and the two
     * add-as-extra paths and place-at-selected take the lock themselves.
     */
    fun handleAction(function: DynamicFunctions, context: FragmentActivity) {
        info("Helios", "Action taken: ${actionTaken.isLocked} ${heliosCollection.value.RFID} ")
        info("Got file: ${heliosCollection.value.myToString()}")
        when (function) {
            is DynamicFunctionChangeRoute -> {
                context.finish()
            }

            is DynamicFunctionAddAllAsExtra -> {
                // The lock is released only when no route DBID is known; otherwise it stays held
                // after handing off to the listener.
                if (!actionTaken.tryLock()) return
                info("Got file: DynamicFunctionAddAllAsExtra -> ${heliosCollection.value.myToString()}")

                val routeDBID = data?.routeDBID
                if (routeDBID == null) {
                    actionTaken.unlock()
                    return
                }
                data?.listener?.handleAddAllHeliosCollectionAsExtra(data?.androidLocation, routeDBID)
            }


            is DynamicFunctionAddAsExtra -> {
                addAsExtra(context)
            }

            is DynamicFunctionPlaceAtSelected -> {
                placeAtSelected(context)
            }
        }
    }


    /**
     * Runs the database work on Dispatchers.IO and hops back to the main thread for the listener
     * and the dialog. The lock stays held on success and is released only on a missing collection
     * or a dialog dismissed without a choice.
     */
    private fun addAsExtra(context: FragmentActivity) {
        if (!actionTaken.tryLock()) return
        info("Got file: DynamicFunctionAddAsExtra -> ${heliosCollection.value.myToString()}")
        if (heliosCollection.value.collectorDbID == null) {
            Toast.makeText(context, "Collection not found", Toast.LENGTH_SHORT).show()
            info("Got file: DynamicFunctionAddAsExtra -> Collection not found")
            actionTaken.unlock()
            return
        }

        info("here 1")

        loading.value = true

        info("here 2")
        CoroutineScope(Dispatchers.IO).launch {
            info("here 3")

            info("here 4")
            val helios = heliosCollection.value
            val extraCollection = createExtraCollection(helios, context)

            info("here 5")
            // First tries to place the registration in a vehicle compartment directly; false,
            // including when there is no vehicle, falls through to module-number matching and then
            // the dialog.
            val connected = data?.vehicle?.addRegistrationCompartment(context, extraCollection.second, extraCollection.first) == true
            if (connected) {
                info("here 6 ${extraCollection.first.myToString()}")

                // Without a collectorDbID the coroutine ends here, so neither ok is called nor
                // loading reset.
                heliosCollection.value.collectorDbID?.let {
                    DBHeliosCollection.deleteHeliosCollection(it, context)
                } ?: return@launch

                info("here 7 ${extraCollection.first.myToString()}")

                // Listener and loading updates are posted to the main thread because this block
                // runs on an IO thread.
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    info("ok here ${extraCollection.first.myToString()}")

                    data?.listener?.ok(mutableListOf(extraCollection.first))
                    loading.value = false
                }
            } else {
                val connectToCompartment = ConnectToCompartmentData(extraCollection.first, extraCollection.second, data?.vehicle, null, null, heliosCollection.value)
                // Looks for a compartment registration matching the collection's module number; a
                // non-null result is reported instead of the new extra registration.
                val connectedRegistration = connectToCompartment.checkIfModuleNrIsInCompartments(context)

                if (connectedRegistration != null) {
                    connectRegistrationToCompartment(context, extraCollection, connectedRegistration)
                } else {
                    connectToCompartmentWithDialog(context, extraCollection, connectToCompartment)
                }
            }
        }
    }

    /**
     * Called from the IO coroutine, so the delete runs on that thread and only the callback is
     * posted to the main thread.
     */
    private fun connectRegistrationToCompartment(context: FragmentActivity, extraCollection: Pair<Registration, Service>, connectedRegistration: Registration) {
        heliosCollection.value.collectorDbID?.let {
            DBHeliosCollection.deleteHeliosCollection(it, context)
        }

        info("here 8 ${extraCollection.first.myToString()}")
        CoroutineScope(Dispatchers.Main.immediate).launch {
            info("here 9${extraCollection.first.myToString()}")

            data?.listener?.ok(mutableListOf(connectedRegistration))
            loading.value = false
        }
    }

    /**
     * A selected index above -1 means a compartment was chosen; the registration gets that
     * compartment's id, or null if the index is out of range.
     */
    private fun connectToCompartmentWithDialog(context: FragmentActivity, extraCollection: Pair<Registration, Service>, connectToCompartment: ConnectToCompartmentData) {
        val compartment = ConnectToCompartment(connectToCompartment).apply {
            setOnDismissListener {
                val selectedIndex = selectedListIndex
                if (selectedIndex > -1) {
                    data?.vehicle?.addRegistrationCompartment(context, extraCollection.second, extraCollection.first, selectedIndex)
                    extraCollection.first.compartmentID = data?.vehicle?.compartments?.getOrNull(selectedIndex)?.id

                    heliosCollection.value.collectorDbID?.let {
                        DBHeliosCollection.deleteHeliosCollection(it, context)
                    }
                    info("here 10 ${extraCollection.first.myToString()}")

                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        info("here 11 ${extraCollection.first.myToString()}")

                        this@HeliosManualCollectionSelectViewModel.data?.listener?.ok(mutableListOf(extraCollection.first))
                        loading.value = false
                    }
                } else {
                    // Dismissing without a choice ends the flow and frees the lock so the user can
                    // try again.
                    loading.value = false
                    this@HeliosManualCollectionSelectViewModel.actionTaken.unlock()
                }
            }
        }


        // Dialogs must be shown on the main thread, and this method is reached from the IO
        // coroutine.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            compartment.show(context.supportFragmentManager, "ConnectToCompartment")
        }
    }

    /**
     * Rebuilds a DBID from the service DBID and each product DBID as service DBID divided by
     * product DBID minus product DBID; each product overwrites the previous result, so the last
     * one counts. For example, service DBID 50 and a single product DBID 5 give 50 / 5 - 5 = 5. No
     * products or a null service DBID gives 0.
     */
    private fun convertBackServiceDBID(service: Service?): Long {
        var serviceDBID = 0L
        service?.products?.forEach { product ->
            val productDBID = product.DBID ?: 0L
            serviceDBID = service.DBID?.let { it / productDBID - productDBID } ?: 0L
        }

        return serviceDBID
    }

    /**
     * Returns true when nothing was done because no row is selected or another action holds the
     * lock, and false otherwise.
     */
    private fun placeAtSelected(context: FragmentActivity): Boolean {
        // Only the first selected DBID is used, even when several rows are selected.
        val selectedItem = listAdapter.value?.selectionServiceDBID?.firstOrNull()

        if (selectedItem == null) {
            Toast.makeText(context, "No rows selected", Toast.LENGTH_SHORT).show()
            return true
        }

        if (!actionTaken.tryLock()) return true
        info("Got file: DynamicFunctionPlaceAtSelected -> ${heliosCollection.value.myToString()}")

        val serviceToAddTo = services.value.firstOrNull { it.rowService?.DBID == selectedItem }?.rowService

        // Rows created by the product split carry a converted DBID, so it is turned back with
        // convertBackServiceDBID before being saved on the registration.
        val isPlannedServiceThatWasConverted = services.value.any { it.rowService?.DBID == selectedItem && it.rowService!!.convertingDBID }

        val dbidToSave: Long = if (isPlannedServiceThatWasConverted) {
            convertBackServiceDBID(services.value.firstOrNull { it.rowService?.DBID == selectedItem }?.rowService);
        } else selectedItem

        var inputID: Long? = null

        // Picks the first input that allows automatic registration and has no registration yet;
        // with none left, inputID stays null and nothing is created.
        serviceToAddTo?.serviceInputs?.let { serviceInputs ->
            val firstOrNull = serviceInputs.filter {
                ServiceInput.allowAutomaticRegistration(it.inputType, it.collectionSettings)
            }.firstOrNull {
                serviceToAddTo.registration.find { reg ->
                    it.ID == reg.inputID
                } == null
            }?.ID

            inputID = firstOrNull
        }

        if (serviceToAddTo != null && inputID != null) {
            data?.apply {
                // The receiver has its own heliosCollection, this one refers to the view model's flow
                val heliosCollection = this@HeliosManualCollectionSelectViewModel.heliosCollection

                // A single product pins the registration to that product, so the group and
                // customer IDs below are left null in that case.
                val serviceProductID = if (serviceToAddTo.products?.size == 1) serviceToAddTo.products!![0].ID else null
                val productGroupID = when {
                    serviceToAddTo.products?.size == 1 -> null
                    // A group ID is set only when connectedTo is 1 and there is exactly one
                    // product group.
                    serviceToAddTo.connectedTo == 1 && serviceToAddTo.productGroups?.size == 1 -> serviceToAddTo.productGroups?.getOrNull(0)?.ID
                    else -> null
                }
                val customerID = when {
                    serviceToAddTo.products?.size == 1 -> null
                    // A customer ID is set only when connectedTo is 2 and there is exactly one
                    // customer.
                    serviceToAddTo.connectedTo == 2 && serviceToAddTo.customers.size == 1 -> serviceToAddTo.customers.getOrNull(0)?.ID
                    else -> null
                }

                // Date, time and GPS come from the Helios collection, the collection info is
                // attached, and a random UUID is generated for the new registration.
                val newRegistration = Registration(
                    null,
                    null,
                    0L,
                    heliosCollection.value.dateTime.toLocalDate(),
                    heliosCollection.value.dateTime,
                    heliosCollection.value.convertGps(androidLocation),
                    0L,
                    null,
                    null,
                    serviceToAddTo.ID,
                    dbidToSave,
                    6,
                    inputID,
                    heliosCollection.value.getRegistrationCollectionInfo(false),
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    serviceProductID,
                    productGroupID,
                    customerID,
                    false,
                    UUID.randomUUID().toString()
                )

                // Here the listener is called only inside the let, so a collection without a
                // collectorDbID adds the registration but reports nothing.
                if (vehicle!!.addRegistrationCompartment(context, serviceToAddTo, newRegistration)) {
                    heliosCollection.value.collectorDbID?.let {
                        DBHeliosCollection.deleteHeliosCollection(it, context)
                        listener?.ok(mutableListOf(newRegistration))
                    }
                } else {
                    val connectToCompartment = ConnectToCompartmentData(newRegistration, serviceToAddTo, vehicle, null, null, heliosCollection.value)
                    val connectedRegistration = connectToCompartment.checkIfModuleNrIsInCompartments(context)

                    if (connectedRegistration != null) {
                        heliosCollection.value.collectorDbID?.let {
                            DBHeliosCollection.deleteHeliosCollection(it, context)
                        }
                        listener?.ok(mutableListOf(connectedRegistration))
                    } else {
                        // Unlike addAsExtra, this runs on the caller's thread, so the dialog is
                        // shown directly and the listener is attached right after show.
                        ConnectToCompartment(connectToCompartment).apply {
                            show(context.supportFragmentManager, "ConnectToCompartment")

                            setOnDismissListener {
                                val selectedIndex = selectedListIndex
                                if (selectedIndex > -1) {
                                    vehicle.addRegistrationCompartment(context, serviceToAddTo, newRegistration, selectedIndex)
                                    newRegistration.compartmentID = vehicle.compartments.getOrNull(selectedIndex)?.id

                                    heliosCollection.value.collectorDbID?.let {
                                        DBHeliosCollection.deleteHeliosCollection(it, context)
                                    }
                                    listener?.ok(mutableListOf(newRegistration))
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs as soon as this method returns, even while the compartment dialog above is still
        // waiting for a choice.
        actionTaken.unlock()

        return false
    }

    /**
     * Builds the extra registration from the collection and the current location, creates a
     * matching service for the route, and syncs it so both share the stored service DBID. The
     * non-null assertion on the service requires that init has set data.
     */
    private suspend fun createExtraCollection(heliosCollection: HeliosCollection, context: FragmentActivity): Pair<Registration, Service> {
        val extraCollection = heliosCollection.createExtraCollection(data?.androidLocation, false)
        val serviceForExtra = data?.let { Service.createExtraCollectionService(extraCollection, it.routeDBID) }
        val extraServiceDBID = serviceForExtra?.let { DBService.syncService(context, it) }

        if (extraServiceDBID != null && serviceForExtra != null) {
            extraCollection.serviceDBID = extraServiceDBID
            serviceForExtra.DBID = extraServiceDBID
        }

        return Pair(extraCollection, serviceForExtra!!)
    }

    /**
     * Forwards the header's column width changes to the adapter unchanged.
     */
    override fun resize(columns: MutableList<SavedColumn>) {
        listAdapter.value?.resizeColumns(columns)
    }

    /**
     * The only refresh that passes the new column set to the adapter; the others pass null.
     */
    override fun columnChanged(columns: MutableList<SavedColumn>) {

        val sorting: ColumnInterface = if (sortByDistance.value) {
            ColumnDistanceToTablet()
        } else {
            sortBy.value
        }

        listAdapter.value?.setRouteData(services.value.filter {
            filterServices(it)
        }.map {
            it as Service
        }.toMutableList(), columns, sorting, null)
    }

    override fun columnMoved(firstIndex: Int, secondIndex: Int) {
        listAdapter.value?.switchColumns(firstIndex, secondIndex)
    }

    /**
     * Leaving multi-select from the header turns it off in the adapter as well.
     */
    override fun multiSelectedClicked() {
        listAdapter.value?.deactivateMultiSelect()
    }

    override fun disableEditing() {
        listAdapter.value?.hideGuideLines()
    }

    fun updateService(service: Service) {
        listAdapter.value?.updateItem(service, false)
    }
}
