/*
 * Removes the given markers from the map when the timer fires, posting to the map view so removal
 * runs on the UI thread.
 */
package com.mellera.evolution3collector.activity.collection

import java.util.TimerTask

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class RemoveMarkersTask(
    private val newItems: List<Pair<Marker, Int>>,
    private val map: MapView
) : TimerTask() {
    override fun run() {
        map.post {
            for (pair in newItems) {
                pair.first.remove(map)
            }
        }
    }
}
