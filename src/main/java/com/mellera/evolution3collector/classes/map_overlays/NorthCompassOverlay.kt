/*
 * A compass overlay that draws the rose turned against the map's rotation and resets the map to
 * north-up when the rose is tapped. Every touch first calls the optional onTouch callback. After a
 * reset, the previous center is restored 60 ms later, and the orientation provider is told to push
 * the new heading. Touch handling returns false, so events keep reaching other overlays.
 */
package com.mellera.evolution3collector.classes.map_overlays

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.compass.CompassOverlay

class NorthCompassOverlay(
    val context: Context,
    val map: MapView?,
    private val orientationProvider: OrientationProvider,
    val onTouch: (() -> Unit)?
) : CompassOverlay(context, map) {

    override fun draw(c: Canvas?, pProjection: Projection?) {
        // The rose is drawn at the negated map orientation, with 0 used when there is no map.
        drawCompass(c, -(map?.mapOrientation ?: 0f), pProjection?.screenRect)
    }

    override fun onTouchEvent(e: MotionEvent?, mapView: MapView?): Boolean {
        onTouch?.invoke()
        if (e?.action == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are not rotated with the map, like the compass itself; the
            // map's place on the screen is taken off to match the compass frame's coordinates.
            val location = IntArray(2).also { map?.getLocationOnScreen(it) }
            val x = e.rawX.toInt() - location[0]
            val y = e.rawY.toInt() - location[1]
            // The hit box is centered on the compass frame center and spans half the rose bitmap's
            // size each way, in the same coordinates as x and y.
            val left = (mCompassFrameCenterX - mCompassRoseBitmap.width / 2).toInt()
            val right = (mCompassFrameCenterX + mCompassRoseBitmap.height / 2).toInt()
            val top = (mCompassFrameCenterY - mCompassRoseBitmap.width / 2).toInt()
            val bottom = (mCompassFrameCenterY + mCompassRoseBitmap.height / 2).toInt()
            if (map != null && left <= x && x <= right &&
                top <= y && y <= bottom
            ) {
                // A map that is already north-up is left alone.
                if (map.mapOrientation == 0f) return false
                // Remember current position
                val point = map.mapCenter
                // Coordinates are copied into plain values before the orientation changes.
                val latitude = point.latitude
                val longitude = point.longitude

                // Reset direction
                map.mapOrientation = 0f

                // Restore position
                Handler(android.os.Looper.getMainLooper()).postDelayed({
                    // Runs 60 ms later on the main thread, re-centering on the saved coordinates
                    // and then notifying the consumer of the new heading.
                    map.controller?.setCenter(GeoPoint(latitude, longitude))
                    orientationProvider.notifyOrientationChange()
                }, 60)

                // False is returned even after a reset, so the touch is not consumed.
                return false
            }
        }
        return false
    }
}
