/*
 * Once a view-change animation ends, switches the screen to the map: the toggle shows the list
 * icon, the prepared layout params go to the map and the list, and addServiceMapItems is launched
 * in the controller's service scope without waiting. A pending bounding box is zoomed to once, and
 * the map weight is saved in user settings. The other animator callbacks do nothing.
 */
package com.mellera.evolution3collector.activity.collection

import android.animation.Animator
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import com.mellera.evolution3collector.settings.UserSettings

import kotlinx.coroutines.launch

class ChangePhoneViewToMapEndListener(
    private val toggleViewButton: ImageButton,
    private val controller: MapViewController,
    private val mapParams: LinearLayout.LayoutParams?,
    private val listLayout: View,
    private val listParams: LinearLayout.LayoutParams
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        toggleViewButton.setImageResource(com.mellera.evolution3collector.R.drawable.ic_list_view)
        controller.map?.layoutParams = mapParams
        listLayout.layoutParams = listParams
        controller._serviceScope.launch {
            controller.addServiceMapItems()
        }
        // Clearing the box and setting mapCentered makes this zoom happen only the first time a
        // box is pending.
        if (!controller.mapCentered && controller.mapBoundingBox != null) {
            controller.map?.zoomToBoundingBox(controller.mapBoundingBox, false)
            controller.mapBoundingBox = null
            controller.mapCentered = true
        }

        // With null mapParams no weight is saved.
        mapParams?.also {
            with(UserSettings) { getSharedPreference(controller.activity).setMapWeight(controller.activity, mapParams.weight) }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
