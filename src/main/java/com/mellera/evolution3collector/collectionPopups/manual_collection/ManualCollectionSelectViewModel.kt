/*
 * Backs a screen for choosing where a collection goes: it holds the collection and service rows
 * handed in through init, plus view references and toggle flows set by the hosting UI. Each toggle
 * or search change reruns setServices on the source list. That call may split services into one
 * row per product, then filters them and passes the search-filtered Service rows to the list
 * adapter, sorted by the chosen column or by distance to tablet. handleAction dispatches a chosen
 * dynamic function; the extra and place-at-selected actions share one Mutex through tryLock, so a
 * repeated tap is ignored while it is held. The CustomHeaderChangeListener callbacks forward
 * column edits to the adapter.
 */
package com.mellera.evolution3collector.collectionPopups.manual_collection

import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.SavedColumn
import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.SimpleRowAdapter
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.ColumnDistanceToTablet
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.DynamicFunctionAddAllAsExtra
import com.mellera.evolution3collector.classes.DynamicFunctionAddAsExtra
import com.mellera.evolution3collector.classes.DynamicFunctionChangeRoute
import com.mellera.evolution3collector.classes.DynamicFunctionPlaceAtSelected
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.fragments.CustomHeader
import com.mellera.evolution3collector.fragments.CustomHeaderChangeListener
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.repositories.RegistrationRepository
import com.mellera.evolution3collector.repositories.RegistrationsCollectionHolder
import com.mellera.evolution3collector.repositories.ServiceRegistrationsHolder

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.info

class ManualCollectionSelectViewModel : ViewModel(), CustomHeaderChangeListener{
    /**
     * Set once by init and null until then; while it is null, every refresh falls back to an empty
     * list.
     */
    var data:ManualCollectionSelectData? = null
    /**
     * Current search text; an empty query lets every Service row through filterServices.
     */
    private val searchQuery = MutableStateFlow("")
    val searchBy = MutableStateFlow<ColumnInterface>(ColumnAddress())
    val sortBy = MutableStateFlow<ColumnInterface>(ColumnAddress())
    val collection = MutableStateFlow(Collection())
    val listAdapter = MutableStateFlow<SimpleRowAdapter?>(null)
    var list = MutableStateFlow<RecyclerView?>(null)
    val customHeader = MutableStateFlow<CustomHeader?>(null)
    val searchInput = MutableStateFlow<SearchView?>(null)
    val inputTitle = MutableStateFlow<AppCompatTextView?>(null)
    val multiSelectAdapter = MutableStateFlow<RowActionAdapter?>(null)
    val drawer = MutableStateFlow<DrawerLayout?>(null)
    val actionsPool = MutableStateFlow(RecyclerView.RecycledViewPool())
    /**
     * Read only by setServices; init stores services without splitting them, so splitting happens
     * from the first refresh onward.
     */
    val oneRowPerProduct = MutableStateFlow(true)
    val hideHandled = MutableStateFlow(false)
    val sortByDistance = MutableStateFlow(false)
    /**
     * Rows left after product splitting and filterOutTakenServices; search filtering is applied on
     * top each time rows go to the adapter.
     */
    val services = MutableStateFlow<List<ListRowInterface>>(mutableListOf())
    val loading = MutableStateFlow(false)
    /**
     * Shared by the extra and place-at-selected actions; tryLock makes a second tap a no-op while
     * the lock is held.
     */
    private var actionTaken = Mutex()
    val loadingDialog = LoadingDialog("Loading")

    init {
        // The user cannot dismiss the loading dialog.
        loadingDialog.isCancelable = false
    }
    
    fun init(data: ManualCollectionSelectData?){
        // Only the first non-null data is taken; later calls leave the existing state unchanged.
        if(this.data==null && data!=null){
            "Got file: ${data.collection.myToString()}".info()
            this.data = data
            this.collection.value = data.collection
            this.services.value = filterOutTakenServices(data.servicesList)
        }
    }

    /**
     * Keeps only Service rows with at least one input that allows automatic registration. With
     * hideHandled on, services whose status is in the listed set are also dropped. For example, a
     * Service whose inputs all fail allowAutomaticRegistration is removed whatever hideHandled is;
     * the mapped IDs only serve the emptiness check.
     */
    private fun filterOutTakenServices(list:List<ListRowInterface>):List<ListRowInterface>{
        return list.filter {
            if(it !is Service){
                return@filter false
            }
            val service = it
            val collectionInputs = service.serviceInputs.filter {
                ServiceInput.allowAutomaticRegistration(
                    it.inputType,
                    it.collectionSettings
                )
            }.map { it.ID }
            // Services with one of these statuses are left out while hideHandled is set
            collectionInputs.isNotEmpty() && !(this.hideHandled.value && mutableSetOf(4, 3, 2).contains(service.status))
        }.toMutableList()
    }

    /**
     * Rebuilds from a source list: split per product if oneRowPerProduct is set, filter, store in
     * services, then push the search-filtered rows to the adapter. Distance sorting overrides the
     * chosen column without changing sortBy.
     */
    fun setServices(list:List<ListRowInterface>){
        val list = if(this.oneRowPerProduct.value){
            this.convertToOneServicePerProduct(list)
        }else{
            list
        }
        var sortBy =
            if(this.sortByDistance.value)
                ColumnDistanceToTablet()
            else this.sortBy.value
        this.services.value = filterOutTakenServices(list)
        // The cast to Service cannot fail, because filterServices returns false for every other
        // row type.
        this.listAdapter.value?.setRouteData(
            this.services.value
                .filter { filterServices(it) }
                .map { it as Service }.toMutableList(),
            sortBy = sortBy
        )
    }

    fun openDrawer(){
        // Header editing is stopped before the drawer opens from the end side.
        customHeader.value?.disableEditing()
        drawer.value?.openDrawer(GravityCompat.END)
    }

    fun searchQueryChanged(query:String){
        searchQuery.value = query
        // Rebuilds from data.servicesList rather than the current services, so the new query is
        // applied to the full source list.
        setServices(data?.servicesList ?: listOf())
    }

    fun searchByChanged(column:ColumnInterface){
        searchBy.value = column
        // Only the title changes here; the list is refiltered on the next query or settings
        // change.
        inputTitle.value?.text = searchBy.value.displayName
    }
    
    fun sortByChanged(column:ColumnInterface){
        // Unlike setServices, this reuses the already filtered services and only reapplies search
        // and sort.
        sortBy.value = column
        val sortBy =
            if(sortByDistance.value)
                ColumnDistanceToTablet()
            else this.sortBy.value
        listAdapter.value?.setRouteData(services.value.filter { filterServices(it) }.map { it as Service }.toMutableList(), sortBy = sortBy)
    }

    /**
     * Case-insensitive substring match of the query against the searchBy column value. A null
     * column value passes only when the query is empty; for example, query "main" matches "Main St
     * 4".
     */
    private fun filterServices(service:ListRowInterface):Boolean{
        if(service !is Service){
            return false
        }
        val s = searchQuery.value
        val sb = searchBy.value.getValue(service)
        return (sb?.contains(s, true) == true) || s.isEmpty()
    }

    fun setOneRowPerProduct(value:Boolean){
        this.oneRowPerProduct.value = value
        this.setServices(data?.servicesList ?: listOf())
    }

    fun setHideHandled(value:Boolean){
        this.hideHandled.value = value
        this.setServices(data?.servicesList ?: listOf())
    }

    fun setSortByDistance(value:Boolean){
        this.sortByDistance.value = value
        this.setServices(data?.servicesList ?: listOf())
    }

    /**
     * Services with exactly one product are kept as they are. Others, including those with null
     * products, are expanded by Service.convertToOneServicePerProduct(true). Rows that are not
     * Service are dropped.
     */
    private fun convertToOneServicePerProduct(list: List<ListRowInterface>):List<ListRowInterface>{
        val tempList = mutableListOf<ListRowInterface>()
        list.forEach {
            if(it !is Service) {
                return@forEach
            }
            if(it.products?.size==1){
                tempList.add(it)
                return@forEach
            }
            tempList.addAll(it.convertToOneServicePerProduct(true))
        }
        
        return tempList
    }

    /**
     * Change-route only finishes the activity; the three other branches go through the shared
     * mutex.
     */
    fun handleAction(function: DynamicFunctions, context:FragmentActivity) {
        "Action taken: ${actionTaken.isLocked} ${collection.value.RFID} ".info()

        "Got file: ${collection.value.myToString()}".info()

        when(function){
            is DynamicFunctionChangeRoute -> {
                context.finish()
            }
            is DynamicFunctionAddAllAsExtra -> {
                if(actionTaken.tryLock() ){
                    "Got file: DynamicFunctionAddAllAsExtra -> ${collection.value.myToString()}".info()
                    // Runs only when both the listener and data are present; the listener gets the
                    // device location and the route DBID.
                    data?.listener?.let { listener ->
                        val location = this.data?.androidLocation
                        this.data?.let { listener.handleAddAllHeliosCollectionAsExtra(location, it.routeDBID) }
                    }
                }
            }
            is DynamicFunctionAddAsExtra -> {
                addAsExtra(context)
            }
            is DynamicFunctionPlaceAtSelected -> {
                placeAtSelected(context)
            }
        }
    }

    private fun addAsExtra(context:FragmentActivity){
        // Needs a collector DB id. Without one, a toast is shown, the lock is released and nothing
        // else happens. With one, loading is set, the id goes to CollectionRepository as an extra,
        // and the listener is told ok.
        if(actionTaken.tryLock()){
            "Got file: DynamicFunctionAddAsExtra -> ${collection.value.myToString()}".info()
            if(collection.value.collectorDbID==null){
                Toast.makeText(context, "Collection not found", Toast.LENGTH_SHORT).show()
                "Got file: DynamicFunctionAddAsExtra -> Collection not found".info()
                actionTaken.unlock()
                return
            }
            loading.value = true
            collection.value.collectorDbID?.let {
                CollectionRepository.handleCollectionsAsExtra(listOf(it), context)
                data?.listener?.ok(null, true)
            }
        }
    }

    // Recovers the service DBID from the id of a row split per product
    private fun convertBackServiceDBID(service: Service?):Long {
        // Starts at 0, which is returned when the service or its products are null. For each
        // product it divides the row DBID by the product DBID and subtracts the product DBID; for
        // example, 1050 with product 10 gives 1050/10 - 10 = 95. Each product overwrites id, so
        // the last product's value is returned.
        var id : Long = 0
        service?.let { tempservice ->
                tempservice.products?.forEach{
                    id = (tempservice.DBID?.div(it.DBID ?: 0L))?.minus(it.DBID ?: 0L) ?:0
                }
        }
        return id
    }


    /**
     * Places the collection at the first selected row. Returns true when nothing is selected or
     * the lock is already held, and false otherwise; handleAction does not use the result.
     */
    private fun placeAtSelected(context: FragmentActivity):Boolean{
        val serviceId = listAdapter.value?.selectionServiceDBID?.firstOrNull()
        if(serviceId==null) {
            Toast.makeText(context, "No rows selected", Toast.LENGTH_SHORT).show()
            return true
        }
        if(!actionTaken.tryLock()){
            return true
        }
        "Got file: DynamicFunctionPlaceAtSelected -> ${collection.value.myToString()}".info()
        // service is the displayed row, possibly a per-product split. selectedService is looked up
        // by the converted id in the unsplit source list, so the registration is added to the
        // underlying service.
        var service = services.value.firstOrNull{ it.rowService?.DBID == serviceId }?.rowService

        // Only rows flagged convertingDBID carry a derived id that has to be mapped back.
        val convertedId = if(services.value.any { it.rowService?.DBID == serviceId && it.rowService?.convertingDBID == true }){
            convertBackServiceDBID(services.value.firstOrNull{ it.rowService?.DBID == serviceId }?.rowService)
        }else{
            serviceId
        }
        val selectedService = data?.servicesList?.firstOrNull{ it.rowService?.DBID == convertedId }?.rowService
        selectedService ?: run { actionTaken.unlock(); return false }
        // The first input allowing automatic registration becomes the input for the new
        // registration.
        val inputRow = service?.let {
            it.serviceInputs?.firstOrNull{
                ServiceInput.allowAutomaticRegistration(it.inputType, it.collectionSettings)
            }
        }
        if(data==null || service==null || inputRow==null){
            actionTaken.unlock()
            return false
        }
        // Picks the first product that no existing registration is connected to, or the first
        // product when all are taken; null when the service has no products.
        val retreivedProduct = service?.let { tempservice ->
            tempservice.products?.let  {tempproduct->
                val availableProduct = tempproduct.filter{ product ->
                    tempservice.registration.fold(true) { acc, registration ->
                        acc && registration.connectedToProduct?.equals(product.ID) != true
                    }
                }
                availableProduct.firstOrNull() ?: tempproduct.firstOrNull()
            }
        }
        val registration = selectedService.createAndAddRegistration(collection.value, this.data?.androidLocation, false, inputRow, retreivedProduct)
        // Marked as neither sent nor queued before it is handed to RegistrationRepository.
        registration.isSent = false
        registration.inQueue = false

        // The upload runs in viewModelScope only if CollectionActivity returns route info; the
        // listener call and unlock below run without waiting for it.
        viewModelScope.launch {
            CollectionActivity.getRouteInfo()?.let { (routeId, routeDate) ->
                registration.addRouteVehicleData(context, routeId, routeDate)
                val list = mutableListOf(ServiceRegistrationsHolder(selectedService, mutableListOf(RegistrationsCollectionHolder(registration, collection.value))))
                debug("Collection ${collection.value.collectorDbID} placed at service ${selectedService.DBID} with collectionFileName ${registration.collectionInfo?.collectionFilename}")
                RegistrationRepository.handleServiceRegistrationHolders(
                    context,
                    list
                )
            }
        }

        this.data?.listener?.ok(null,true, convertedId)
        actionTaken.unlock()
        return false
    }


    override fun editEnabled() {
    }

    override fun resize(columns: MutableList<SavedColumn>) {
        listAdapter.value?.resizeColumns(columns)
    }

    /**
     * Pushes the search-filtered rows again with the new column layout, using distance sorting
     * when it is enabled.
     */
    override fun columnChanged(columns: MutableList<SavedColumn>) {
        val sortBy =
            if(sortByDistance.value)
                ColumnDistanceToTablet()
            else this.sortBy.value
        listAdapter.value?.setRouteData(services.value.filter { filterServices(it) }.map { it as Service }.toMutableList(), columns, sortBy)
    }

    override fun columnMoved(firstIndex: Int, secondIndex: Int) {
        listAdapter.value?.switchColumns(firstIndex, secondIndex)
    }

    override fun multiSelectedClicked() {
        listAdapter.value?.deactivateMultiSelect()
    }

    override fun disableEditing() {
        listAdapter.value?.hideGuideLines()
    }

    /**
     * Replaces each source entry whose DBID matches an updated service and removes that match from
     * the argument, which is therefore changed. Whatever remains is appended as new entries before
     * a refresh. For example, updates with DBIDs 1 and 9, against a source holding only 1, replace
     * entry 1 and append 9.
     */
    fun updateServices(services: MutableList<Service>) {
        data?.servicesList?.forEachIndexed { index, listRowInterface ->
            val updatedService = services.firstOrNull { it.DBID == listRowInterface.rowService?.DBID }
            if (updatedService != null) {
                data?.servicesList?.set(index, updatedService)
                services.remove(updatedService)
            }
            if(services.isEmpty()){
                return@forEachIndexed
            }
        }
        data?.servicesList?.addAll(services)
        setServices(data?.servicesList ?: listOf())
    }
}
