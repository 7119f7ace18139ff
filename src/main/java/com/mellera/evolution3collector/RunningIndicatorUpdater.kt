/*
 * Shows the activity's progress bar while any service event is marked running, and hides it
 * otherwise.
 */
package com.mellera.evolution3collector

import android.view.View
import com.mellera.evolution3collector.classes.enums.ServiceEvents

class RunningIndicatorUpdater(
    private val activity: CollectionActivity,
    private val running: MutableSet<ServiceEvents>
) {
    fun run() {
        activity.extraAddedProgressBar.visibility = if (running.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }
}
