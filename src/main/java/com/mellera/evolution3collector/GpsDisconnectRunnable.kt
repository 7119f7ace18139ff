/*
 * Runnable that marks GPS disconnected on the activity, tints its status icon red, then refreshes
 * badges after the flag is cleared.
 */
package com.mellera.evolution3collector

import android.widget.ImageView
import androidx.core.content.ContextCompat

internal class GpsDisconnectRunnable(
    private val activity: CollectionActivity
) : Runnable {
    override fun run() {
        activity.gpsConnected = false
        activity.findViewById<ImageView>(R.id.gps_status_icon)
            .backgroundTintList = ContextCompat.getColorStateList(activity, R.color.red)
        activity.updateBadges()
    }
}
