/*
 * Draws the user's position on an osmdroid map as an accuracy circle and a direction arrow turned
 * to the current bearing. setLocation caches each location as a GeoPoint, and drawMyLocation
 * projects that point to screen pixels. Before the first setLocation call, the point is 0,0. The
 * bearing comes from the passed location, then from the provider's last location, and otherwise
 * stays at the previous value.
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

class CustomMyLocationNewOverlay(myLocationProvider: IMyLocationProvider, mapView: MapView?) : MyLocationNewOverlay(myLocationProvider, mapView) {
    private var mLocation: Location? = null
    private var mGeoPoint = GeoPoint(0.0, 0.0)
    private val mDrawPixel = Point()
    override fun setLocation(location: Location) {
        mLocation = location
        // The reused GeoPoint is updated before the base class handles the location, so the next
        // draw uses the new coordinates.
        mGeoPoint.setCoords(mLocation!!.latitude, mLocation!!.longitude)
        super.setLocation(location)
    }
    /**
     * Kept across draws so the arrow holds its last direction when no bearing is available. It
     * starts at 90 degrees.
     */
    private var lastKnownBearing = 90f
    override fun drawMyLocation(
        canvas: Canvas?,
        pj: Projection?,
        lastKnowLocation: Location?
    ) {
        pj?.toPixels(mGeoPoint, mDrawPixel)
        if (mDrawAccuracyEnabled) {
            // Divides the accuracy in meters by meters per pixel at that latitude and zoom to get
            // a radius in pixels. For example, 20 m at 2 m per pixel gives 10 px.
            val radius =
                (lastKnowLocation?.accuracy ?: 0f) / TileSystem.GroundResolution(lastKnowLocation?.latitude ?: 0.0, pj?.zoomLevel ?: 0.0).toFloat()
            // The same circle is drawn twice, first as a faint fill and then as a stronger
            // outline.
            mCirclePaint.alpha = 50
            mCirclePaint.style = Paint.Style.FILL
            canvas?.drawCircle(mDrawPixel.x.toFloat(), mDrawPixel.y.toFloat(), radius, mCirclePaint)
            mCirclePaint.alpha = 150
            mCirclePaint.style = Paint.Style.STROKE
            canvas?.drawCircle(mDrawPixel.x.toFloat(), mDrawPixel.y.toFloat(), radius, mCirclePaint)
        }
        // Saving here and restoring after the arrow keeps the rotation from affecting later
        // drawing.
        canvas?.save()
        lastKnownBearing = if (lastKnowLocation != null && lastKnowLocation.hasBearing()) {
            lastKnowLocation.bearing
        } else if (myLocationProvider.lastKnownLocation.hasBearing()) {
            myLocationProvider.lastKnownLocation.bearing
        } else {
            lastKnownBearing
        }
        // Subtracts 360 once, so a bearing of 370 becomes 10.
        if (lastKnownBearing >= 360) {
            lastKnownBearing -= 360f
        }
        canvas?.rotate(lastKnownBearing, mDrawPixel.x.toFloat(), mDrawPixel.y.toFloat())
        // Offsetting by the arrow's center puts the bitmap's center on the location pixel, which
        // is also the rotation pivot.
        canvas?.drawBitmap(
            mDirectionArrowBitmap, mDrawPixel.x - mDirectionArrowCenterX.toFloat(), mDrawPixel.y - mDirectionArrowCenterY.toFloat(), mPaint
        )
        canvas?.restore()
    }
}
