/*
 * Turns on adapter multi-select, then toggles the pressed marker's service; no service means
 * nothing happens, and a null dbid skips only the toggle.
 */
package com.mellera.evolution3collector.activity.collection

import com.mellera.evolution3collector.map.ExtendedMarker

suspend fun selectPressedMarkerService(controller: MapViewController, pressedMarker: ExtendedMarker) {
    val service = controller.getMarkerConnectedService(pressedMarker)
    service?.also {
        controller.activity.adapter.activateMultiSelect()
        controller.activity.adapter.toggleSelection(itemDBID = service.dbid ?: return)
    }
}
