/*
 * Passes the route to CollectionActivity.setRoute, then sends it in a local broadcast as the
 * INTENT_UPDATE_ROUTE extra, using CollectionActivity's class name as the action.
 */
package com.mellera.evolution3collector

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.classes.Route

suspend fun updateRouteBroadcast(route: Route, activity: SelectRouteActivity) {
    CollectionActivity.setRoute(route)
    LocalBroadcastManager.getInstance(activity).sendBroadcast(
        Intent(CollectionActivity::class.java.name).putExtra(
            "INTENT_UPDATE_ROUTE",
            route
        )
    )
}
