/*
 * Keeps a list of service requests (orgOrders) in step with a row adapter and ends the screen
 * through the finish callback once no request is left in the LOCAL_UNHANDLED state. Rows come in
 * from a full database load in getServiceRequests and from local broadcasts carrying added,
 * removed or updated ids. User accept, deny and mark-viewed actions change rows in memory, queue a
 * server item and persist each changed request. Every change to orgOrders is made while holding a
 * lock on that list object, so the list is only cleared and refilled, never reassigned. The
 * adapters and finish are set from outside; until then calls to them do nothing.
 */
package com.mellera.evolution3collector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.RowInterface
import com.mellera.evolution3collector.adapters.ServiceRequestRowAdapter
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.DynamicFunctionAcceptServiceRequest
import com.mellera.evolution3collector.classes.DynamicFunctionDenyServiceRequest
import com.mellera.evolution3collector.classes.DynamicFunctionSelectAll
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceRequest
import com.mellera.evolution3collector.classes.enums.ServiceRequestState
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.dialogs.OkDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

import org.joda.time.LocalDateTime

class HandleOrderViewmodel : ViewModel(),RowInterface {


    var actionAdapter:RowActionAdapter?=null
    var listAdapter:ServiceRequestRowAdapter?=null

    /**
     * Shared working copy of the listed services; also serves as the lock object for every block
     * that changes it.
     */
    private var orgOrders = mutableListOf<Service>()

    var actionsPool = RecyclerView.RecycledViewPool()

    /**
     * Intent extra keys; the receiver handles only the first key present, in the order added,
     * removed, updated, and then returns.
     */
    companion object {
        const val SERVICE_REQUEST_ADDED = "SERVICE_REQUEST_ADDED"
        const val SERVICE_REQUEST_REMOVED = "SERVICE_REQUEST_REMOVED"
        const val SERVICE_REQUEST_UPDATED = "SERVICE_REQUEST_UPDATED"

        // allowStructuredMapKeys lets maps with non-primitive keys be encoded; one instance is
        // built on first use and shared by every queue item written here.
        val jsonStructure by lazy {
            Json {

                allowStructuredMapKeys = true
            }
        }
    }

    /**
     * Set true when getServiceRequests starts, and false when that load ends or when
     * checkIfAllIsDone finds nothing left to handle.
     */
    var loadingState = MutableStateFlow(false)
    val loadingDialog = LoadingDialog("Syncing Service", 2000)

    /**
     * Holds the message for a removed service; checkIfAllIsDone resets it to null.
     */
    var serviceDeletionState = MutableStateFlow<String?>(null)
    /**
     * Dismissing this dialog re-runs checkIfAllIsDone, so the screen can finish after the last row
     * is removed.
     */
    val removedDialog = OkDialog("Removed Service").apply { setOnDismissListener {  checkIfAllIsDone() }  }


    /**
     * Called by checkIfAllIsDone every time its condition holds, so it can run more than once.
     */
    var finish: () -> Unit = {}

    var lock = " "
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            val context = context ?: AppContext.appContext
            if (intent != null) {
                if (intent.hasExtra(SERVICE_REQUEST_ADDED)) {
                    // A missing array becomes an empty list; each id is then loaded one by one,
                    // and null results are skipped below.
                    val r = intent.getLongArrayExtra(SERVICE_REQUEST_ADDED)?.toList() ?: listOf()
                    val services = mutableListOf<Service?>()
///TODO: Implement bulk query.... maybe..
                    r.forEach { i ->
                        services.add(DBService.getService(context ?: return, i))
                    }
                    val servicesToUpdate = mutableListOf<Long>()
                    synchronized(orgOrders)
                    {
                        services.forEach { uncheckedService ->

                            val service = uncheckedService ?: return@forEach
                            // Match by equality or by dbid. For example, a service with dbid 4
                            // already in the list updates that row, and an unknown dbid 9 is
                            // appended.
                            if (orgOrders.contains(service) || orgOrders.any { it.dbid == service.dbid }) {
                                listAdapter?.updateItem(service)
                            } else {

                                orgOrders.add(service)
                                listAdapter?.addItem(service)
                            }
                            // viewedAt is set on the same object that was just put into the list,
                            // so the notifyDataSetChanged call below shows the new value.
                            service.serviceRequest?.viewedAt = LocalDateTime.now()
                            listAdapter?.notifyDataSetChanged()

                            // Services without an id are neither persisted nor included in the
                            // queued ids.
                            service.id?.let { id ->
                                servicesToUpdate.add(id)

                                viewModelScope.launch(Dispatchers.IO) {
                                    val context = context ?: return@launch
                                    DBService.updateServiceRequest(context, service.id ?: return@launch, service.serviceRequest ?: return@launch)
                                }
                            }
                        }

                        // One queue item covers the whole broadcast. For example, if three
                        // services load and one has a null id, the item lists two ids.
                        viewModelScope.launch(Dispatchers.IO) {

                            //Queues the viewed service requests for the server
                            DBServiceQueueItems.insertServerQueueItem(context ?: return@launch, ServerQueueItem(null, ServerQueueItem.TYPE_SERVICE_REQUEST_VIEWED, jsonStructure.let {
                                it.encodeToString(

                                    value = ServiceRequest.ServiceRequestQueueItem(

                                        timestamp = LocalDateTime.now(),
                                        ids = servicesToUpdate.toList()
                                    ),
                                    serializer = ServiceRequest.ServiceRequestQueueItem.serializer()
                                )
                            }))


                        }

                    }
                    checkIfAllIsDone()

                    return
                }
                if (intent.hasExtra(SERVICE_REQUEST_REMOVED)) {
                    // Only ids already present in orgOrders are handled; an unknown id returns
                    // without deleting anything.
                    var id = intent.getLongExtra(SERVICE_REQUEST_REMOVED, -1)

                    val service = orgOrders.firstOrNull { it.id == id } ?: return

                  // The message joins the localized text and the address column value with a
                  // newline.
                  CoroutineScope(Dispatchers.Main.immediate).launch {
                      serviceDeletionState.value= context?.getString(R.string.service_deleted) +"\n"+ ColumnAddress().getValue(service)

                  }
                    synchronized(orgOrders)
                    {

                        viewModelScope.launch(Dispatchers.IO) {
                            DBService.deleteService(context ?: AppContext.appContext!!, id)
                        }


                        // Removes every entry with this id, not only the one matched above.
                        service.let { orgOrders.removeAll { it.id == id } }

                        listAdapter?.removeItem(service.id ?: return)
                    }
                    // This branch does not call checkIfAllIsDone; the dismiss listener of
                    // removedDialog does.
                    return
                }

                if (intent.hasExtra(SERVICE_REQUEST_UPDATED)) {

                    val ids = intent.getLongArrayExtra(SERVICE_REQUEST_UPDATED)
                    // Ids that resolve to no service are dropped before the lock is taken.
                    ids?.map { DBService.getServiceById(context!!,it) }?.filterNotNull()?.let { updateServices ->
                        synchronized(orgOrders)
                        {
                         updateServices.forEach {service->
                             val x = orgOrders.indexOfFirst { it.id == service.id }
                             if (x != -1) {
                                // An accepted request leaves the list; any other state replaces
                                // the entry at its position.
                                if(service.serviceRequest?.state == ServiceRequestState.ACCEPTED){
                                    orgOrders.removeAll { it.id == service.id }
                                    listAdapter?.removeItem(service.id!!)
                                }else {
                                    orgOrders[x] = service
                                    listAdapter?.updateItem(service)
                                }
                            }
                        }
                        }

                        // Runs only when the updated-id array was present.
                        checkIfAllIsDone()
                    }
                    return

                }


            }
        }
    }

    /**
     * Only broadcasts whose action is this class's fully qualified name reach the receiver.
     */
    fun registerReceiver(context: Context) {
        synchronized(lock) {


            LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, IntentFilter(HandleOrderViewmodel::class.java.name))
        }
    }

    fun unregisterReceiver(context: Context) {
        synchronized(lock) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }


/**
 * Skips rows already viewed and creates an empty request where none exists, so every row ends up
 * stamped with the same pass.
 */
fun markAllAsViewed(){
        val servicesToUpdate = mutableListOf<Long>()

    synchronized(orgOrders) {
        orgOrders.forEach { service ->

            if(service.serviceRequest?.viewedAt !=null) return@forEach

            if(service.serviceRequest == null) service.serviceRequest = ServiceRequest()

            service.serviceRequest!!.viewedAt = LocalDateTime.now()


            service.id?.let { servicesToUpdate.add(it) }

            viewModelScope.launch(Dispatchers.IO) {
                val context = AppContext.appContext ?: return@launch
                DBService.updateServiceRequest(context,service.id ?: return@launch, service.serviceRequest!!)
            }

        }
    }

    //Queues the viewed service requests for the server
    DBServiceQueueItems.insertServerQueueItem(AppContext.appContext ?: return, ServerQueueItem(null, ServerQueueItem.TYPE_SERVICE_REQUEST_VIEWED, jsonStructure.let {
        it.encodeToString(

            value = ServiceRequest.ServiceRequestQueueItem(

            timestamp = LocalDateTime.now(),
            ids = servicesToUpdate.toList()
        ),
            serializer = ServiceRequest.ServiceRequestQueueItem.serializer()
        )
    }))



    }


    /**
     * Replaces the list contents from the database; a null result leaves the list empty. The
     * adapter then receives orgOrders itself rather than a copy.
     */
    fun getServiceRequests() {
        val thisContext= AppContext.appContext ?: return

        CoroutineScope(Dispatchers.Main.immediate).launch {
           loadingState.value = true
        }
        DBService.getRequestServices(thisContext).let {


            synchronized(orgOrders) {
                orgOrders.clear()
                orgOrders.addAll(it ?: listOf())
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    loadingState.value = false
                    listAdapter?.setItems(orgOrders)
                    checkIfAllIsDone()
                }
            }
        }

    }
    /**
     * Gives the new adapter a copy of the current list, so later changes reach it only through the
     * adapter calls in this class.
     */
    fun setUpServiceRequestAdapter(context: FragmentActivity) {
        // The adapter is created for the given activity on each call, then loaded with the items.
        listAdapter = ServiceRequestRowAdapter(context)

        listAdapter?.let {
            it.setItems(orgOrders.toMutableList())


        }

    }


    fun checkIfAllIsDone() {
        // True when no row is LOCAL_UNHANDLED. For example, a list with one ACCEPTED row and one
        // LOCAL_DENIED row triggers finish.
        if(orgOrders.none { it.serviceRequest?.state == ServiceRequestState.LOCAL_UNHANDLED } || orgOrders.isEmpty()){
            serviceDeletionState.value = null
            loadingState.value = false

            finish()
        }
    }


        /**
         * The visible flag is not used; the action adapter only reloads its functions.
         */
        override fun toggleActionBar(visible: Boolean) {


        actionAdapter?.updateDynamicFunctions()
    }

    override fun notifyRowStatusChanged(positions: List<Int>, scrollIfNeeded: Boolean) {

    }

    override fun setSelectedItem(dbId: Long) {

    }

    override fun scrollToRow(positions: List<Int>) {

    }

    override fun toggleCheckColumn(visible: Boolean) {

    }

    /**
     * Accept and deny both require at least one selected row; with none, a toast is shown and
     * nothing is queued.
     */
    override fun onAction(function: DynamicFunctions) {

        if(function is DynamicFunctionAcceptServiceRequest){
            listAdapter?.getSelectedItems()?.let {
                if (it.isEmpty()) {
                    Toast.makeText(AppContext.appContext, R.string.no_row_selected, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Launched in viewModelScope, so it is cancelled when the ViewModel is cleared.
                viewModelScope.launch {
                    setSelectedStatus(ServiceRequestState.ACCEPTED,true, it)
                }

            }
        }else if(function is DynamicFunctionDenyServiceRequest){
            listAdapter?.getSelectedItems()?.let {
                if (it.isEmpty()) {
                    Toast.makeText(AppContext.appContext, R.string.no_row_selected, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                viewModelScope.launch {
                    setSelectedStatus(ServiceRequestState.LOCAL_DENIED,false, it)
                }

            }
        }else if(function is DynamicFunctionSelectAll){
            listAdapter?.selectAll()
        }
    }

    /**
     * Every service request function is offered as enabled.
     */
    override val dynamicFunctions: List<Pair<DynamicFunctions, Boolean>> get() {
       return DynamicFunctions.getServiceRequestFunctions().map { it to true }
    }


    /**
     * Queues one response item first, with the ids of all selected services, whatever their
     * current state. Only selected rows still LOCAL_UNHANDLED then change state and are flagged
     * pending. The selected map is keyed by dbid, while the queued ids come from service.id.
     */
    private suspend fun setSelectedStatus(status: ServiceRequestState, accepted:Boolean, selected: Map<Long, Service>) {
        val thisContext= AppContext.appContext ?: return

            DBServiceQueueItems.insertServerQueueItem(thisContext, ServerQueueItem(null, ServerQueueItem.TYPE_SERVICE_REQUEST_RESPONSE, jsonStructure.let {
                it.encodeToString(value = ServiceRequest.ServiceRequestQueueItem(

                    timestamp = LocalDateTime.now(),
                    accepted = accepted,
                    ids = selected.map { it.value }.mapNotNull { it.id }.toList()
                ),serializer = ServiceRequest.ServiceRequestQueueItem.serializer())
            }))


        synchronized(orgOrders) {
            orgOrders.forEach { service ->

                if (selected.containsKey(service.dbid)) {
                    if(service.serviceRequest?.state != ServiceRequestState.LOCAL_UNHANDLED)return@forEach
                    service.serviceRequest?.state = status
                    service.serviceRequest?.pending = true
                    listAdapter?.updateItem(service, true)
                }
            }
        }

        // This pass runs outside the lock and also persists selected rows that already had the
        // target state before this call.
        orgOrders.forEach { service ->

            if (selected.containsKey(service.dbid) && service.serviceRequest?.state == status){
                // A service without an id or request is skipped; later rows are still persisted.
                DBService.updateServiceRequest(thisContext, service.id ?: return@forEach, service.serviceRequest ?: return@forEach)
            }
        }

        // Accepting or denying the last unhandled rows leads checkIfAllIsDone to call finish.
        checkIfAllIsDone()
    }


}
