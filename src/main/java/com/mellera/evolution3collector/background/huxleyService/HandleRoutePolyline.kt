/*
 * Asks the server for a route through a list of waypoint positions and broadcasts the resulting
 * polyline and maneuvers to CollectionActivity. Missing positions, no client, or a null polyline
 * each end the call with no broadcast. Any Throwable, including errors from the remote call, is
 * logged under "HuxleyService" rather than propagated.
 */
package com.mellera.evolution3collector.background.huxleyService

import Huxley.CollectorServiceOuterClass
import android.content.Intent
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.background.ServerServiceState
import com.mellera.evolution3collector.classes.Maneuver
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.misc.Helpers
import java.io.Serializable
import se.mellera.loggerandroid.error

internal fun onReceiveRoutePolyline(intent: Intent, worker: HuxleyServiceWorker) {
    try {

        val waypointPositions = Helpers.intentParcelArray(
            intent,
            "INTENT_GET_ROUTE_POLYLINE",
            Position::class.java,
        ) ?: return

        val client = worker.huxleyHandler.getClient() ?: return

        // The parameters carry the worker's main parameter and the waypoints converted to proto in
        // the order they were received, and the built message is passed directly to
        // client.getRoutePath.
        val routeFromProto =
            CollectorServiceOuterClass.GetRoutePathParameters.newBuilder()
                .setParameter(worker.huxleyState.mainParameter)
                .addAllPositions(waypointPositions.map(Position::toProto))
                .build()
                .let(client::getRoutePath)

        // A null polyline means there is no route, and the caller gets no reply.
        if (routeFromProto.polyline.getNull()) return

        val routePolyline = routeFromProto.polyline.value
        // Each proto maneuver is wrapped by the Maneuver constructor; the array is cast to
        // Serializable so that putExtra stores it as a serializable extra.
        val routeManeuvers = routeFromProto
            .routeManeuversList
            .map(::Maneuver)
            .toTypedArray()

        ServerServiceState.sendBroadcastViaService(
            worker.context,
            Intent(CollectionActivity::class.java.name)
                .putExtra("INTENT_GET_ROUTE_POLYLINE", routePolyline)
                .putExtra("INTENT_GET_ROUTE_POLYLINE_MANEUVER", routeManeuvers as Serializable)
        )
    }catch (e: Throwable){
        error("HuxleyService", e)
    }
}
