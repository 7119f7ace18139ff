/*
 * Backs a popup that creates a service for a route from a chosen service template. viewInit loads
 * the handler, templates and routes, and populateDataFromTemplate selects a template and seeds the
 * targets from the data handed in. Barcode and RFID reads can then replace the targets with search
 * results. createOnClick sends the template, targets and route to the handler on an IO coroutine
 * and reports progress through loadingDialogStateFlow. createServiceOk then opens the next
 * fragment with the created service. The targets and targetsReadable lists are kept
 * index-parallel, and textTargetFlow shows their joined readable form.
 */
package com.mellera.evolution3collector.collectionPopups.create_service

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.classes.ColumnProductGroupNumber
import com.mellera.evolution3collector.classes.ColumnProductNumber
import com.mellera.evolution3collector.classes.ColumnRFID
import com.mellera.evolution3collector.classes.ConnectServiceParameter
import com.mellera.evolution3collector.classes.DynamicFunctionInputs
import com.mellera.evolution3collector.classes.ProductGroupSearchParameter
import com.mellera.evolution3collector.classes.ProductSearchParameter
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceTemplate
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBServiceTemplate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow

class CreateServiceViewModel : ViewModel() {
    lateinit var huxleyHandler: HuxleyHandler
    lateinit var templates: List<ServiceTemplate>
    lateinit var routes: List<Route>
    lateinit var listener: CollectionFragmentListener

    var createdServiceDbid: Long? = null
    var createdService: Service? = null

    /**
     * Each entry here pairs with the readable number at the same index in targetsReadable;
     * setTargets clears and refills both together.
     */
    var targets = mutableListOf<Long>()
    var targetsReadable = mutableListOf<String>()
    var selectedTemplate: ServiceTemplate? = null
    var data: CollectionFragmentData? = null
    /**
     * Set to -1 when no template is selected; the read handlers accept only 1 (product) and 2
     * (product group), and throw for 0 and any other value.
     */
    var templateTarget = -1

    /**
     * AppContext.appContext must be non-null when the ViewModel is constructed, or the !! throws.
     */
    val textTargetFlow = MutableStateFlow(AppContext.appContext!!.getString(R.string.read_rfid_or_barcode))
    val loadingDialogVisibleFlow = MutableStateFlow(false)
    // 0: loading, 1: service created, 2: creation failed
    val loadingDialogStateFlow = MutableStateFlow(0)

    /**
     * A null preInitData keeps listener and data from an earlier call; createServiceOk needs
     * listener to have been set at least once. Each lateinit is loaded only when missing or empty,
     * so repeated calls do not reload.
     */
    fun viewInit(context: Context, preInitData: PreInitCreateServiceViewModelData?) {


        if (preInitData != null) {
            listener = preInitData.listener
            data = preInitData.data
        }

        val collector = AppContext.appContext as Collector
        if (!::huxleyHandler.isInitialized) huxleyHandler = collector.huxleyHandler
        // The !! throws if the database returns null; an empty list is reloaded on the next call.
        if (!::templates.isInitialized || templates.isEmpty()) templates = DBServiceTemplate.getServiceTemplates(context)!!
        if (!::routes.isInitialized || routes.isEmpty()) {

            // runBlocking holds the calling thread until the repository answers; a null result
            // becomes an empty list, so the next viewInit tries again.
            routes = runBlocking {
                collector.container.routesRepository.getRouteStatuses() ?: emptyList()
            }

        }
    }

     /**
      * A null template clears the targets and restores the prompt text. Otherwise products are
      * checked before product groups and customers, and a template with none of the three flags
      * throws IllegalArgumentException.
      */
     fun populateDataFromTemplate(
        template: ServiceTemplate?,
        textDescription: TextView,
        listInputs: ListView,
        context: Context
    ) {
        textDescription.text = template?.description
        listInputs.adapter = ArrayAdapter(context, R.layout.text_view_list_item,R.id.name,template?.inputNames?.map { it.currentLanguage } ?: listOf())

        selectedTemplate = template
        templateTarget = template?.getTargetInt() ?: -1

        if (template != null) {
            targets.clear()
            targetsReadable.clear()

            if (template.targetsProducts) {
                // Only the matching list from data is passed on, so setTargets cannot pick a
                // different kind; if that list is null or empty, the targets end up empty.
                setTargets(CollectionFragmentData(null, data?.products, null, null))
            } else if (template.targetsProductGroups) {
                setTargets(CollectionFragmentData(null, null, data?.productGroups, null))
            } else if (template.targetsCustomers) {
                setTargets(CollectionFragmentData(null, null, null, data?.customers))
            } else {
                throw IllegalArgumentException("Tried to create task with no target IDs!")
            }

            if (targetsReadable.isNotEmpty()) textTargetFlow.tryEmit(targetsReadable.joinToString())
        } else {
            targets.clear()
            targetsReadable.clear()
            textTargetFlow.tryEmit(AppContext.appContext!!.getString(R.string.read_rfid_or_barcode))
        }
    }

    /**
     * Only the first non-empty list is used, in the order product groups, products, customers. For
     * example, input with 2 products and 1 product group leaves targets holding just that group's
     * ID. The final emit always runs, and it emits an empty string when nothing matched.
     */
    fun setTargets(services: CollectionFragmentData?) {
        targets.clear()
        targetsReadable.clear()

        if (!services?.productGroups.isNullOrEmpty()) {
            targets.addAll(services!!.productGroups!!.map { p -> p.ID })
            targetsReadable.addAll(services.productGroups!!.map { p -> p.productGroupNumber })
        } else if (!services?.products.isNullOrEmpty()) {
            targets.addAll(services!!.products!!.map { p -> p.ID })
            targetsReadable.addAll(services.products!!.map { p -> p.productNumber })
            textTargetFlow.tryEmit(targetsReadable.joinToString())
        } else if (!services?.customers.isNullOrEmpty()) {
            targets.addAll(services!!.customers!!.map { p -> p.ID })
            targetsReadable.addAll(services.customers!!.map { p -> p.customerNumber })
            textTargetFlow.tryEmit(targetsReadable.joinToString())
        }
        textTargetFlow.tryEmit(targetsReadable.joinToString())
    }

     suspend fun barcodeRead(barCode: String, context: Context): Boolean {
        // A selection of more than one target is never replaced by a scan; the read is reported as
        // unhandled.
        if (targets.size > 1) return false

        if (templateTarget == 0) {
            throw Throwable("Not implemented")
        }
        if (templateTarget == 1) {
            //Product
            val r = huxleyHandler.searchProducts(ProductSearchParameter(ColumnProductNumber(), barCode), context)

            if (!r.isNullOrEmpty()) {
                // The method returns true before this coroutine updates the targets on the main
                // thread, so the caller cannot rely on targets having changed yet.
                viewModelScope.launch(Dispatchers.Main) {
                    setTargets(CollectionFragmentData(null, r.map { it.product }, null, null))
                }
                return true
            }
            return false
        }
        if (templateTarget == 2) {
            //ProductGroup
            val r = huxleyHandler.searchProductGroups(ProductGroupSearchParameter(ColumnProductGroupNumber(), barCode), context)

            if (!r.isNullOrEmpty()) {
                viewModelScope.launch(Dispatchers.Main) {
                    setTargets(CollectionFragmentData(null, null, r.map { it.productGroup }, null))
                }
                return true
            }
            return false
        }
        throw Throwable("Unknown service template target")
    }

     /**
      * Behaves like barcodeRead, except that it searches by the RFID column and also returns false
      * when more than one target is already selected.
      */
     suspend fun rfidRead(rfid: String, context: Context): Boolean {
        if (targets.size > 1) return false

        if (templateTarget == 0) {
            throw Throwable("Not implemented")
        }
        if (templateTarget == 1) {
            //Product
            val r = huxleyHandler.searchProducts(ProductSearchParameter(ColumnRFID(), rfid), context)

            if (!r.isNullOrEmpty()) {
                viewModelScope.launch(Dispatchers.Main) {
                    setTargets(CollectionFragmentData(null, r.map { it.product }, null, null))
                }
                return true
            }
            return false
        }
        if (templateTarget == 2) {
            //ProductGroup
            val r = huxleyHandler.searchProducts(ProductSearchParameter(ColumnRFID(), rfid), context)

            if (!r.isNullOrEmpty()) {
                viewModelScope.launch(Dispatchers.Main) {
                    setTargets(CollectionFragmentData(null, null, r.mapNotNull { it.productGroup }, null))
                }
                return true
            }
            return false
        }
        throw Throwable("Unknown service template target")
    }

     /**
      * Without a selected template, it only shows a toast. route.DBID must be non-null or the !!
      * throws.
      */
     fun createOnClick(route: Route, context: Context) {
        if (selectedTemplate == null) {
            Toast.makeText(context,context.getString(R.string.service_create_select), Toast.LENGTH_SHORT).show()
            return
        }

        val parameter = ConnectServiceParameter(
                selectedTemplate!!.ID,
                targets,
                route.routeID,
                route.DBID!!,
                route.routeDate
        )

        // The state is reset to loading before the dialog is shown, so a previous success or
        // failure state is not briefly displayed.
        loadingDialogStateFlow.tryEmit(0)
        loadingDialogVisibleFlow.tryEmit(true)
        viewModelScope.launch (Dispatchers.IO){
            // A null database ID means the creation failed: state 2 is emitted, and no service is
            // loaded from the database.
            createdServiceDbid = huxleyHandler.handleCreateService(parameter)
            createdServiceDbid?.let { createdService = DBService.getService(context, it) }

            if (createdServiceDbid != null) {
                loadingDialogStateFlow.tryEmit(1)
            } else {
                loadingDialogStateFlow.tryEmit(2)
            }
        }
    }

     /**
      * Must run only after the state reached 1, because createdService is dereferenced with !!.
      * The next fragment opens with the created service, and then cancel closes this popup.
      */
     fun createServiceOk() {
        viewModelScope.launch {
            listener.openFragment(DynamicFunctionInputs(), null, listOf(CollectionFragmentData(createdService!!)), false, true)
            listener.cancel()
        }
    }
}
