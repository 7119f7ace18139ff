/*
 * Loads the stored vehicle, then recomputes the current route's statuses against it.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.database.DBVehicle

suspend fun loadVehicle(activity: CollectionActivity) {
    CollectionActivity.vehicle = DBVehicle.getVehicle(activity)!!
    CollectionActivity.handleRoute { route -> updateRouteStatus(route, activity) }
}
