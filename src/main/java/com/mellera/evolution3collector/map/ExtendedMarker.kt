/*
 * Wraps an osmdroid Marker with what it stands for: a connection kind (product, product group or
 * service) plus database ids. It also lets callers install a long-press handler that replaces the
 * default Marker handling for presses that hit this marker.
 */
package com.mellera.evolution3collector.map

import android.view.MotionEvent
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class ExtendedMarker(map: MapView) :
    Marker(map) {
    var map: MapView = map

    companion object {
        /**
         * These values are stored in connectedTo; only the service kind may leave dbId null.
         */
        const val MARKER_CONNECTED_TO_PRODUCT = 0

        const val MARKER_CONNECTED_TO_PRODUCT_GROUP = 1

        const val MARKER_CONNECTED_TO_SERVICE = 2
    }

    var connectedTo =
        0
    /* must be set unless connectedTo == MARKER_CONNECTED_TO_SERVICE */
    var dbId: Long? =
        null
    /**
     * Stays -1 until setConnection assigns a service id.
     */
    var serviceDbId: Long = -1

    private var onMarkerLongPressListener: (
        (
        marker: ExtendedMarker,
        mapView: MapView
    ) -> Boolean
    )? = null

    /**
     * The require check runs before any assignment, so a rejected call leaves the previous
     * connection unchanged.
     */
    fun setConnection(
        connectedTo: Int,
        dbId: Long?,
        serviceDbID: Long
    ) {
        require(connectedTo == MARKER_CONNECTED_TO_SERVICE || dbId != null) { "dbId needs to be set if not connected to service!" }
        this.connectedTo = connectedTo
        this.dbId = dbId
        this.serviceDbId = serviceDbID
    }

    /**
     * Read-only views of the fields set by setConnection.
     */
    val connection: Int get() = connectedTo
    val dbID: Long? get() = dbId
    val serviceDbID: Long get() = serviceDbId
    fun setOnMarkerLongPressListener(
        onMarkerLongPress: (
            (
            marker: ExtendedMarker,
            mapView: MapView
        ) -> Boolean
        )?
    ) {
        this.onMarkerLongPressListener = onMarkerLongPress
    }

    /**
     * Presses that miss the marker return false, reporting the event as not handled. On a hit, the
     * listener's result is returned, and the base Marker handling runs only when no listener is
     * set.
     */
    override fun onLongPress(event: MotionEvent, mapView: MapView): Boolean {
        if (hitTest(event, mapView)) {
            return onMarkerLongPressListener?.invoke(
                this, mapView
            ) ?: super.onLongPress(event, mapView)
        }
        return false
    }
}
