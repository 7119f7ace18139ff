/*
 * Declares the storage operations for route records, which an implementing class must provide.
 * Routes are looked up by a database ID, or by a route ID together with a route date. Available
 * route descriptions are read and synced separately from the route status records.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import org.joda.time.LocalDate

interface RouteDataSource {
    fun getOneRowPerProduct(): Boolean


    suspend fun getRouteStatuses(): List<Route>?

    fun insertOrUpdateRoute(route: Route): Route?
    suspend fun updateRouteStatus(route: Route)
    suspend fun getAvailableRoutes(): List<RouteDescription>

    /**
     * Takes any Kotlin collection of descriptions, not only a list.
     */
    fun syncAvailableRoutes(availableRoutes: Collection<RouteDescription>): Boolean

    suspend fun deleteRouteByIDAndDate(routeID: Long, routeDate: LocalDate)

    /**
     * Returns null when no route matches the given database ID.
     */
    fun getRoute(routeDBID: Long): Route?
    fun getRouteDBID(routeID: Long, routeDate: LocalDate): Long?

}
