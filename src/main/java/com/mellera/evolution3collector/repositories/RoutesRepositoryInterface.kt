/*
 * Defines the route repository contract that the rest of the app codes against. It covers reading
 * route statuses, connecting and disconnecting routes, syncing, and deleting. Changes are
 * published through four shared flows, for deleted, added, updated and failed-to-sync routes. A
 * route can be addressed either by its database ID or by a route ID plus date, so several
 * operations have overloads for both forms.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import kotlinx.coroutines.flow.MutableSharedFlow
import org.joda.time.LocalDate

interface RoutesRepositoryInterface {

    /**
     * Each flow is returned as a MutableSharedFlow, so callers can emit to it as well as collect
     * from it.
     */
    fun routeDeletedSharedFlow(): MutableSharedFlow<RouteDeleted>
    fun routeAddedSharedFlow(): MutableSharedFlow<Route>
    fun routeUpdatedSharedFlow(): MutableSharedFlow<Route>
    fun routeSyncFailedSharedFlow(): MutableSharedFlow<SyncRouteFailed>

    /**
     * A call with no argument starts at depth zero.
     */
    suspend fun updateRouteMetaData(depth: Int = 0)

    /**
     * Null entries of the route list are left out.
     */
    suspend fun getRouteStatuses(): List<Route>

    suspend fun getRouteStatus(routeDBID:Long): Route?

    suspend fun updateAvailableRoutes():Boolean?

    suspend fun updateRouteAndServiceStatus(route: Route)

    suspend fun getAvailableRoutes(): List<RouteDescription>
    suspend fun connectRoute(routeID: Long, routeDate: LocalDate)

    suspend fun deleteAndDisconnectRoute(routeID: Long, routeDate: LocalDate)

    suspend fun deleteAndDisconnectRoute(routeDBID:Long)

    /**
     * A nullable Boolean lets an implementation return an answer other than true or false.
     */
    suspend fun isRouteConnected( routeID: Long,routeDate:LocalDate): Boolean?

    suspend fun updateRouteStatus(routeDBID:Long)

    suspend fun updateRouteStatues()

    fun getRouteDBID(routeID: Long, routeDate: LocalDate): Long?

    fun getRouteDBIDsAfterDate(routeID: Long, afterDate: LocalDate):List<Long>

    fun routeDeleted(routeID: Long, routeDate: LocalDate)

    suspend fun syncRoutes()


    suspend fun updateConnectedRoutes()

    suspend fun refreshAvailableRoutes()

    /**
     * The routeDBID argument is optional, and oneTime selects between two forms of service stop.
     */
    fun getRouteDBIDAffectedByServiceStop(routeID: Long, endDate: LocalDate,oneTime:Boolean, routeDBID:Long?): List<Long>

    /**
     * connectedRoutes may be null, so an implementation must handle that case.
     */
    suspend fun syncRoute(routeID: Long, routeDate: LocalDate,connectedRoutes: Array<out Route>?): Boolean

    fun getRoute(routeDBID: Long):Route?

    suspend fun syncRoute(routeDBID: Long): Boolean

    suspend fun routeDeleted(routeDBID: Long)

    suspend fun deleteRoute(routeID: Long, routeDate: LocalDate)

    suspend fun deleteAllRoutes()

}
