/*
 * A rotation gesture overlay that notifies the orientation provider on each rotate step and then
 * lets the base class apply the angle change.
 */
package com.mellera.evolution3collector.classes.map_overlays

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay

class RotationOverlay(
    mapView: MapView?,
    private val _orientationProvider: OrientationProvider
) : RotationGestureOverlay(mapView) {

    override fun onRotate(deltaAngle: Float) {
        _orientationProvider.notifyOrientationChange()
        super.onRotate(deltaAngle)
    }
}
