/*
 * Dismisses the dialog tagged "Adding Helios Files", if present, switching to the main thread so
 * callers can suspend from any dispatcher.
 */
package com.mellera.evolution3collector

import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CollectionActivity.dismissHeliosDialog() {
    withContext(Dispatchers.Main) {
        val dialogFragment =
            supportFragmentManager.findFragmentByTag("Adding Helios Files") as? DialogFragment
        dialogFragment?.dismiss()
    }
}
