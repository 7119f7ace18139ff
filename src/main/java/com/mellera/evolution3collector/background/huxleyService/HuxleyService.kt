/*
 * Declares route operations against the collector backend: two blocking downloads driven by a
 * passed gRPC stub, and four suspend calls that fetch, connect or disconnect one route keyed by ID
 * plus date, or sync metadata for several routes.
 */
package com.mellera.evolution3collector.background.huxleyService

import Huxley.CollectorServiceGrpc
import android.content.Context
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import org.joda.time.LocalDate

interface HuxleyService {
    fun downloadAvailableRoutes(client: CollectorServiceGrpc.CollectorServiceBlockingStub?): Collection<RouteDescription>?
    fun downloadConnectedRoutes(client: CollectorServiceGrpc.CollectorServiceBlockingStub?, context: Context?) : Array<Route>?
    suspend fun downloadRoute(routeID: Long, routeDate: LocalDate): Route?
    suspend fun syncRouteMetaData(routes: List<Route>) : List<Long>?
    suspend fun connectRoute(routeID: Long, routeDate: LocalDate): Route?
    suspend fun disconnectRoute(routeID: Long, routeDate: LocalDate): Boolean
}
