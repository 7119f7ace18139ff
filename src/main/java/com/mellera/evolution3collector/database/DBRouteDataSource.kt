/*
 * Adapts the Context-taking DBRoute functions to the RouteDataSource interface by storing the
 * Context and passing it to each call. Most overrides forward their arguments unchanged. A null
 * list from getAvailableRoutes is turned into an empty list. getOneRowPerProduct is the one
 * exception: it reads a user setting from shared preferences instead of the database.
 */
package com.mellera.evolution3collector.database

import android.content.Context

import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.repositories.RouteDataSource

import org.joda.time.LocalDate

class DBRouteDataSource(
    private val context: Context
) : RouteDataSource {

    /**
     * One DBRoute instance is created per data source and reused by every call.
     */
    private val dbRoute = DBRoute()

    override suspend fun getAvailableRoutes(): List<RouteDescription> {
        return dbRoute.getAvailableRoutes(context) ?: emptyList()
    }

    override suspend fun getRouteStatuses(): List<Route>? {
        return dbRoute.getRouteStatuses(context)
    }

    override fun insertOrUpdateRoute(route: Route): Route? {
        return dbRoute.insertOrUpdateRoute(route, context)
    }

    override suspend fun deleteRouteByIDAndDate(routeID: Long, routeDate: LocalDate) {
        dbRoute.deleteRouteByIDAndDate(context, routeID, routeDate)
    }

    /**
     * Reads the private "USER_SETTINGS" preferences file; a missing key gives false.
     */
    override fun getOneRowPerProduct(): Boolean {
        val pref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        return pref?.getBoolean(SettingsKeys.ONE_PRODUCT_PER_ROW.key, false) ?: false
    }

    override suspend fun updateRouteStatus(route: Route) {
        dbRoute.updateRouteStatus(route, context)
    }

    override fun syncAvailableRoutes(availableRoutes: Collection<RouteDescription>):Boolean{
        return dbRoute.syncAvailableRoutes(availableRoutes, context)
    }

    override fun getRoute(routeDBID: Long): Route? {
        return dbRoute.getRoute(context, routeDBID)
    }

    override fun getRouteDBID(routeID:Long,routeDate: LocalDate): Long?{
        return dbRoute.getRouteDBID(context, routeID,routeDate, null)
    }


}
