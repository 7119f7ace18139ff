/*
 * Gives the compass a heading computed from map rotation and display rotation instead of sensors.
 * It keeps one consumer from startOrientationProvider and pushes a value only when
 * notifyOrientationChange is called. Stopping and destroying do nothing, so the consumer stays
 * set.
 */
package com.mellera.evolution3collector.classes.map_overlays

import android.content.Context
import android.view.WindowManager

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.compass.IOrientationConsumer
import org.osmdroid.views.overlay.compass.IOrientationProvider

class OrientationProvider(
    private val context: Context,
    var map: MapView?
) : IOrientationProvider {

    private var _orientationConsumer: IOrientationConsumer? = null

    override fun startOrientationProvider(orientationConsumer: IOrientationConsumer): Boolean {
        _orientationConsumer = orientationConsumer
        return true
    }

    override fun stopOrientationProvider() {}

    override fun getLastKnownOrientation() = getOrientation()

    override fun destroy() {}

    fun notifyOrientationChange() {
        _orientationConsumer?.onOrientationChanged(getOrientation(), this)
    }

    private fun getOrientation(): Float {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Display rotation constants 0–3 become 0, 90, 180 or 270 degrees.
        val screenRotationDegrees = windowManager.defaultDisplay.rotation * 90
        val screenRotation = screenRotationDegrees % 360

        // Example: map orientation 30 on a display rotated 90 gives (-30 - 90) % 360 = -120.
        // Results can be negative and fall within -360 to 360.
        return (-(map?.mapOrientation ?: 0f) - screenRotation) % 360
    }
}
