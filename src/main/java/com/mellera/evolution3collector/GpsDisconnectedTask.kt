/*
 * Marks GPS as disconnected, tints the GPS status icon red, and updates the drawer badge.
 */
package com.mellera.evolution3collector

import android.widget.ImageView
import androidx.core.content.ContextCompat

private class GpsDisconnectedTask (private val activity: SelectRouteActivity): Runnable {
    override fun run() {
        activity.gpsConnected = false
        activity.findViewById<ImageView>(R.id.gps_status_icon).backgroundTintList = ContextCompat.getColorStateList(activity, R.color.red)
        // Since gpsConnected was just set to false, the badge argument is always true here.
        activity.drawerButtonFragment.updateBadge(!activity.serverConnected or !activity.gpsConnected or !activity.heliosConnected)
    }
}
