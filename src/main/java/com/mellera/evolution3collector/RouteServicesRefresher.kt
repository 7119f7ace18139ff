package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.extenders.service.ServiceMarkerHelpers

fun refreshRouteServices(route: Route?, activity: CollectionActivity) {
    activity.adapter.setRouteData(route?.services)
    route?.services?.forEach { service ->
        val marker = service.rowService
        // Markers are refreshed only when a map exists. A service with a null DBID is not selected.
        activity.map?.let { googleMap ->
            ServiceMarkerHelpers.updateMarkers(marker, googleMap, activity, service.DBID?.let { activity.adapter.selectionServiceDBID.contains(it) } == true)
        }
    }
}
