/*
 * Passes route changes carried in an intent's extras to the shared route handler, then refreshes
 * the list from the database on the UI thread. A service-removed extra goes through
 * routeInsertAction and a route-delete extra through routeDeleteAction, with the insert applied
 * first.
 */
package com.mellera.evolution3collector

import android.content.Intent

import com.mellera.evolution3collector.database.DBRoute
import com.mellera.evolution3collector.misc.Helpers

suspend fun SelectRouteActivity.handleRouteIntent(intent: Intent) {
    if (intent.hasExtra("INTENT_SERVICE_REMOVED")) {
        val removedIntent = Helpers.intentSerializableExtra(
            intent,
            "INTENT_SERVICE_REMOVED",
            Pair::class.java
        )
        if (removedIntent != null) {
            SelectRouteActivity.handleRoutes(routeInsertAction(removedIntent))
        }
    }

    if (intent.hasExtra("INTENT_ROUTE_DELETE")) {
        val removedIntent = Helpers.intentSerializableExtra(
            intent,
            "INTENT_ROUTE_DELETE",
            Pair::class.java
        )
        if (removedIntent != null) {
            SelectRouteActivity.handleRoutes(routeDeleteAction(removedIntent, this))
        }
    }

    val statuses = DBRoute.getRouteStatuses(this)
    runOnUiThread {
        // A null query result empties the shown list instead of replacing it.
        if (statuses == null) {
            adapter.dataSet.clear()
        } else {
            adapter.dataSet = statuses
        }
        adapter.notifyDataSetChanged()
    }
}
