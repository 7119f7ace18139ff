/*
 * Toggles selection of the clicked marker's service; a null marker throws, and a missing service
 * or dbid does nothing.
 */
package com.mellera.evolution3collector.activity.collection

import org.osmdroid.views.overlay.Marker

suspend fun toggleClickedMarkerService(controller: MapViewController, clickedMarker: Marker?) {
    val service = controller.getMarkerConnectedService(clickedMarker!!)
    service?.also {
        controller.activity.adapter.toggleSelection(itemDBID = service.dbid ?: return)
    }
}
