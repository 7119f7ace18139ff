/*
 * Draws the user's position marker and accuracy circle on an osmdroid map. While follow mode is
 * on, it also shifts the map's center offset so the followed position sits at a chosen fraction of
 * the map height instead of mid-screen. enableFollowLocation applies the offset before the base
 * class starts following, while disableFollowLocation and onDetach set it back to zero.
 * drawMyLocation projects the fix into a reused pixel point, then draws the circle and an arrow
 * rotated by a bearing that persists between frames.
 */
package com.mellera.evolution3collector.classes.map_overlays

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.location.Location

import org.osmdroid.util.GeoPoint
import org.osmdroid.util.TileSystem
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

import se.mellera.loggerandroid.warn

/**
 * Custom MyLocationOverlay.
 * Adds configurable follow-location offset so the current position can be
 * placed at a chosen vertical position on the screen while following the user.
 */
class EvolutionMyLocationNewOverlay(
    myLocationProvider: IMyLocationProvider,
    private val mapView: MapView
) : MyLocationNewOverlay(myLocationProvider, mapView) {

    /**
     * Fraction of map height from the top; the default 0.7 is inside the 0.5–0.9 range the setter
     * enforces.
     */
    private var followLocationScreenPosition: Float = 0.7f
    /**
     * This point and drawPixel are overwritten on every draw, so no objects are allocated per
     * frame.
     */
    private val currentGeoPoint = GeoPoint(0.0, 0.0)
    private val drawPixel = Point()
    /**
     * Starts at 90 degrees and keeps the last bearing seen, so the arrow still has a direction
     * when fixes arrive without one.
     */
    private var lastKnownBearing: Float = 90f

    override fun enableFollowLocation() {
        // The offset is set before the base class takes over following, so following starts with
        // the shifted center.
        applyFollowLocationOffset()
        super.enableFollowLocation()
    }

    override fun disableFollowLocation() {
        super.disableFollowLocation()
        // Reset after the base class stops following, so a plain centered map is restored.
        mapView.setMapCenterOffset(0, 0)
    }

    /**
     * Sets the vertical screen position where the user's location marker
     * should appear while follow mode is enabled.
     *
     * @param position Fraction of the map height from the top of the screen, clamped to 0.5-0.9.
     */
    fun setFollowLocationScreenPosition(position: Float) {
        // For example, 0.3 becomes 0.5 and 1.2 becomes 0.9.
        followLocationScreenPosition = position.coerceIn(0.5f, 0.9f)
        if (isFollowLocationEnabled) {
            applyFollowLocationOffset()
            // Re-centers on the last fix straight away so the marker moves to the new position
            // without waiting for a new fix.
            lastFix?.let {
                mapView.controller.animateTo(GeoPoint(it.latitude, it.longitude))
            }
        }
    }

    private fun applyFollowLocationOffset() {
        // Before layout the height is zero, so the call is retried after posting; the retry only
        // runs if following is still on by then.
        if (mapView.height <= 0) {
            mapView.post {
                if (isFollowLocationEnabled) {
                    applyFollowLocationOffset()
                }
            }
            return
        }
        // Example: height 1000 and position 0.7 give targetY 700, centerY 500 and an offset of 200
        // px.
        val targetY = mapView.height * followLocationScreenPosition
        val centerY = mapView.height / 2f
        val offset = (targetY - centerY).toInt()
        mapView.setMapCenterOffset(0, offset)
    }

    override fun drawMyLocation(canvas: Canvas?, projection: Projection?, lastFix: Location?) {
        // All three are needed to place the marker, so a frame with any of them null draws nothing
        // and logs a warning.
        if (canvas == null || projection == null || lastFix == null) {
            warn("Cannot draw my location: canvas, projection, or lastFix is null")
            return
        }

        currentGeoPoint.setCoords(lastFix.latitude, lastFix.longitude)
        projection.toPixels(currentGeoPoint, drawPixel)

        drawAccuracyCircle(canvas, projection, lastFix)
        updateLastKnownBearing(lastFix)

        // Save and restore limit the rotation to the arrow, which turns about its own pixel.
        canvas.save()
        canvas.rotate(lastKnownBearing, drawPixel.x.toFloat(), drawPixel.y.toFloat())

        // Subtracting the bitmap's center point puts the arrow's center on the location pixel.
        canvas.drawBitmap(
            mDirectionArrowBitmap,
            drawPixel.x - mDirectionArrowCenterX,
            drawPixel.y - mDirectionArrowCenterY,
            mPaint
        )
        canvas.restore()
    }

    /**
     * Keeps a sane bearing value whenever new data arrives so we always have something to draw.
     */
    private fun updateLastKnownBearing(location: Location) {
        // Takes the fix's bearing first, then the provider's last known location's bearing, and
        // otherwise keeps the previous value.
        lastKnownBearing = if (location.hasBearing()) {
            location.bearing
        } else {
            mMyLocationProvider?.lastKnownLocation?.takeIf { it.hasBearing() }?.bearing ?: lastKnownBearing
        }

        lastKnownBearing = normalizeBearing(lastKnownBearing)
    }

    private fun normalizeBearing(bearing: Float): Float {
        // Kotlin's % keeps the sign of the dividend, so -30 gives -30 and becomes 330, while 450
        // gives 90.
        val normalized = bearing % 360f
        return if (normalized < 0f) normalized + 360f else normalized
    }

    private fun drawAccuracyCircle(canvas: Canvas, projection: Projection, location: Location) {
        if (!mDrawAccuracyEnabled) {
            return
        }
        // Converts accuracy in meters to pixels by dividing by meters per pixel at this latitude
        // and zoom; 20 m at 2 m/px gives a 10 px radius.
        val radius =
            location.accuracy / TileSystem.GroundResolution(location.latitude, projection.zoomLevel).toFloat()
        // One paint draws a faint fill at alpha 50 and then a stronger outline at alpha 150; it is
        // left in stroke style at 150.
        mCirclePaint.alpha = 50
        mCirclePaint.style = Paint.Style.FILL
        canvas.drawCircle(drawPixel.x.toFloat(), drawPixel.y.toFloat(), radius, mCirclePaint)
        mCirclePaint.alpha = 150
        mCirclePaint.style = Paint.Style.STROKE
        canvas.drawCircle(drawPixel.x.toFloat(), drawPixel.y.toFloat(), radius, mCirclePaint)
    }

    override fun onDetach(mapView: MapView) {
        // Clears the offset on the overlay's own map field before the base class detaches.
        this.mapView.setMapCenterOffset(0, 0)
        super.onDetach(mapView)
    }
}
