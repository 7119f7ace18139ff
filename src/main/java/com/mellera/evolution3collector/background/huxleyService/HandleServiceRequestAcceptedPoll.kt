/*
 * Sends a list of accepted service-request IDs to three receivers, the order view model, the
 * collection screen and the route-selection screen. Each broadcast uses that class's fully
 * qualified name as the Intent action and carries the IDs as a long array under
 * SERVICE_REQUEST_UPDATED.
 */
package com.mellera.evolution3collector.background.huxleyService

import android.content.Context
import android.content.Intent

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.HandleOrderViewmodel
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.ServerServiceState

suspend fun handleServiceRequestAcceptedPoll(
    context: Context,
    idsAccepted: List<Long>
) {
    // An empty list still sends all three broadcasts, each with an empty array, and a fresh array
    // is built for every Intent.
    ServerServiceState.sendBroadcastViaService(
        context,
        Intent(HandleOrderViewmodel::class.java.name)
            .putExtra("SERVICE_REQUEST_UPDATED", idsAccepted.toLongArray())
    )
    ServerServiceState.sendBroadcastViaService(
        context,
        Intent(CollectionActivity::class.java.name)
            .putExtra("SERVICE_REQUEST_UPDATED", idsAccepted.toLongArray())

    )
    ServerServiceState.sendBroadcastViaService(
        context,
        Intent(SelectRouteActivity::class.java.name)
            .putExtra("SERVICE_REQUEST_UPDATED", idsAccepted.toLongArray())
    )
}
