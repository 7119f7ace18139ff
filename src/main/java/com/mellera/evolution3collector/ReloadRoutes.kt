/*
 * Reloads route statuses from the database into the list on the UI thread, then into the shared
 * route map.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.database.DBRoute

suspend fun SelectRouteActivity.reloadRoutes() {
    val statuses = DBRoute.getRouteStatuses(this) ?: mutableListOf()

    runOnUiThread {
        adapter.dataSet = statuses.toMutableList()
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }
    // Rebuild the route map keyed by database id
    SelectRouteActivity.handleRoutes {
        it.clear()
        statuses.forEach { status ->
            status.DBID?.apply {
                it[this] = status
            }
        }
    }
}
