/*
 * Asks the user to confirm leaving collection; confirming launches backPressedTimer in the
 * activity's lifecycle scope.
 */
package com.mellera.evolution3collector

import android.graphics.Color

import androidx.lifecycle.lifecycleScope

import com.mellera.evolution3collector.dialogs.AcceptOrDenyDialog

import kotlinx.coroutines.launch

suspend fun backPressedDialog(activity: CollectionActivity) {
    // Read once before the dialog opens, so the extra prompt and the confirm action both use this
    // same snapshot.
    val anyTimerActive = activity.getAnyTimerActive()
    activity.showDialog(
        AcceptOrDenyDialog(
            CollectionActivity.exitTitle,
            CollectionActivity.exitContent,
            if (anyTimerActive) {
                activity.getString(R.string.ask_to_finish_timer)
            } else {
                // No extra timer prompt when no timer is running.
                null
            },
            {
                activity.lifecycleScope.launch {
                    backPressedTimer(anyTimerActive,activity)
                }
            },
            null,
            R.string.finish,
            R.string.stay,
            Color.BLUE,
            Color.GRAY
        ),
        ""
    )
}
