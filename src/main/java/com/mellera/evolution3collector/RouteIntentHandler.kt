/*
 * Handles a route intent by loading the route's status from the database. That status replaces the
 * list entry with the same route ID and date, or is added as a new entry. If the route is the
 * activity's current one, its full data is then loaded and passed to loadCurrentRoute.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.database.DBRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.warn

private suspend fun handleRouteIntent (routeDbId: Long, activity: SelectRouteActivity, scope: CoroutineScope) {
    debug("[SelectRoute] Route intent route id $routeDbId")
    if (routeDbId == -1L) {
        // The intent carried no route id
        warn("[SelectRoute] got route intent with no route!")
        return
    }
    val route = DBRoute.getRouteStatus(routeDbId, activity)
    if (route == null) {
        warn("[SelectRoute] failed to load route status!")
        return
    }
    debug("[SelectRoute] Route intent route id $routeDbId exists")

    activity.runOnUiThread {
        // An index of -1 means no entry has both the same route ID and date.
        val routeIndex = activity.adapter.dataSet.indexOfFirst { it.routeID == route.routeID && it.routeDate == route.routeDate}
        if (routeIndex != -1) {
            activity.adapter.dataSet[routeIndex] = route
            activity.adapter.notifyDataSetChanged()
        } else {
            activity.adapter.addRoute(route)
        }

        if (route.DBID == activity.currentRouteDbId) {
            val actualRoute = DBRoute.getRoute(activity, routeDbId)

            if (actualRoute == null) {
                warn("[SelectRoute] failed to load route!")
                return@runOnUiThread
            }

            // loadCurrentRoute suspends, so it needs a coroutine and cannot run straight inside
            // the runOnUiThread lambda.
            scope.launch {
                loadCurrentRoute(actualRoute, activity)
            }
        }
    }
}
