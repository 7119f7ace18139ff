/*
 * Leaves the collection activity after confirmation, first finishing any active timers and
 * clearing the stored instance state.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.collectionPopups.inputFragments.TimerFunctions

import se.mellera.loggerandroid.info

suspend fun backPressedTimer(anyTimerActive: Boolean,
                             activity: CollectionActivity) {
    if (anyTimerActive) TimerFunctions.finishTimers(activity, activity.getActiveTimers())
    // Cleared before finish so the activity closes without stored state.
    CollectionActivityOutState.saveInstanceState = null
    info("User backed out of CollectionActivity")
    activity.finish()
}
