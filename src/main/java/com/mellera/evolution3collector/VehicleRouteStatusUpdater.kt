package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

fun updateRouteStatus(route: Route?, activity: CollectionActivity) {
    route ?: return
    // Statuses depend on the current vehicle, so that must be assigned before this runs.
    route.updateStatusInformations(CollectionActivity.vehicle)
    val map = route.statusInformations
    activity.runOnUiThread {
        // The info bar adapter is set up later and may not exist yet
        val infoBarAdapter = try { activity.infoBarAdapter } catch (e: UninitializedPropertyAccessException) { null }
        infoBarAdapter?.update(activity, map)
    }

}
