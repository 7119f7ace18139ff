/*
 * Clears the pending flag on the locally stored services named in a request-queue response, then
 * tells the order view model and route-selection screen which IDs changed. The database work runs
 * on the caller's coroutine, while the broadcasts are launched separately on the main dispatcher.
 */
package com.mellera.evolution3collector.background.huxleyService

import android.content.Context
import android.content.Intent

import com.mellera.evolution3collector.HandleOrderViewmodel
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.ServerServiceState
import com.mellera.evolution3collector.classes.ServiceRequest
import com.mellera.evolution3collector.database.DBService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun reportServiceRequestResponse(
    response: ServiceRequest.ServiceRequestQueueItem,
    ctx: Context,
    context: Context
) {
    for(id in response.ids){
        // IDs with no stored service are skipped here but still appear in the broadcast arrays.
        val service = DBService.getServiceById(ctx, id)?: continue
        // A service without a serviceRequest is synced unchanged.
        service.serviceRequest?.apply {
            pending = false
        }
        DBService.syncService(ctx, service)
    }
    // A new, unowned scope is used, so the function can return before the broadcasts go out, and
    // cancelling the caller does not stop them.
    CoroutineScope(Dispatchers.Main.immediate).launch {
        ServerServiceState.sendBroadcastViaService(
            context,
            Intent(HandleOrderViewmodel::class.java.name)
                .putExtra("SERVICE_REQUEST_UPDATED", response.ids.toLongArray())
        )
        ServerServiceState.sendBroadcastViaService(
            context,
            Intent(SelectRouteActivity::class.java.name)
                .putExtra("SERVICE_REQUEST_UPDATED", response.ids.toLongArray())
        )
    }
}
