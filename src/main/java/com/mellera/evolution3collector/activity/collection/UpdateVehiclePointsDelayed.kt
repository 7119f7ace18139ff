package com.mellera.evolution3collector.activity.collection

import com.mellera.evolution3collector.CollectionActivity
import kotlinx.coroutines.delay
import org.osmdroid.util.GeoPoint

/**
 * Waits briefly, then centers the map on the last known vehicle position and zooms in.
 * The map is not animated when the position or one of its coordinates is missing.
 */
suspend fun MapViewController.updateVehiclePointsDelayed(){
        // Waits 2500 ms before reading the last position, so it reads whatever position is stored
        // once the delay ends.
        delay(2500)
        CollectionActivity.lastPosition?.latitude?.doubleInD_D?.let { latitude ->
            CollectionActivity.lastPosition?.longitude?.doubleInD_D?.let { longitude -> GeoPoint(latitude, longitude) }
        }?.let { map?.controller?.animateTo(it) }
        // The zoom to level 15 is applied even when there was no position to animate to.
        map?.controller?.setZoom(15)
}
