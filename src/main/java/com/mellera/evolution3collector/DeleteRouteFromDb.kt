/*
 * Removes a route from the given map by route ID and date, deletes it from the database by its ID,
 * and then drops the matching entry from the activity's list on the UI thread.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.database.DBRoute

private suspend fun deleteRouteFromDb(routes: MutableMap<Long, Route>, data: Pair<*, *>, activity: SelectRouteActivity) {
    for (key in routes.keys) {
        val route = routes[key]
        if (route != null && route.routeID == data.first) {
            if (route.routeDate == data.second) {
                // Breaking right after the removal keeps the loop from going on over a key set
                // that has just changed.
                routes.remove(key)
                break
            }
        }
    }
    // The cast throws if the pair's first value is not a Long.
    val routeDbId = data.first as Long
    DBRoute.deleteRoute(activity, routeDbId)

    activity.runOnUiThread {
        activity.adapter.dataSet.remove(activity.adapter.dataSet.firstOrNull { it.DBID == routeDbId })
        activity.adapter.notifyDataSetChanged()
    }
}
