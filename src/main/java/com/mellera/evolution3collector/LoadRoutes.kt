/*
 * Loads route statuses from the database into the given list, then builds a SelectRouteAdapter on
 * the main thread, attaches it to the recycler view and dismisses the loading dialog. If the
 * activity's intent carries the connect-secondary-complete flag, it syncs every route and
 * broadcasts to the HuxleyServiceWorker action. Finally the routes are indexed by DBID inside
 * handleBlocking.
 */
package com.mellera.evolution3collector

import android.content.Intent

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.adapters.SelectRouteAdapter
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.database.DBRoute
import com.mellera.evolution3collector.database.DBVehicle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun SelectRouteActivity.loadRoutes(routes: MutableList<Route>) {
    // A null result from the database adds nothing, so the list can stay empty.
    routes.addAll(DBRoute.getRouteStatuses(this) ?: emptyList())

    lifecycleScope.launch(Dispatchers.Main.immediate) {
        // The adapter gets a copy of the list, so later changes to routes do not reach it.
        adapter = SelectRouteAdapter(
            routesList = routes.toMutableList(),
            activity = this@loadRoutes,
            vehicle = DBVehicle.getVehicle(this@loadRoutes)
        )

        recyclerView.adapter = adapter

        loadingDialog?.dismiss()

        val connectSecondaryComplete = intent.getBooleanExtra(
            "INTENT_CONNECT_SECONDARY_COMPLETE",
            false
        )

        if (connectSecondaryComplete) {
            adapter.syncAll()
            LocalBroadcastManager.getInstance(this@loadRoutes).sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name).putExtra(
                    "INTENT_CONNECTED_ROUTES",
                    0
                )
            )
        }
    }

    handleBlocking {
        this.clear()
        // Rebuilds the receiver keyed by DBID: routes without a DBID are skipped, and for a
        // duplicate DBID the later route wins.
        routes.forEach { route ->
            route.DBID?.also {
                this[it] = route
            }
        }
    }
}
