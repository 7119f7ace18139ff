/*
 * Saves registrations for DynamicFunctionFragment. An update is awaited in the caller's coroutine,
 * while new registrations are added in a separate IO coroutine, so the function returns without
 * waiting for the add.
 */
package com.mellera.evolution3collector.fragments

import androidx.lifecycle.lifecycleScope
import com.mellera.evolution3collector.classes.Registration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun DynamicFunctionFragment.updateRegistrations(
    infoArray: List<Registration>,
    isUpdate: Boolean
) {
    if (isUpdate) {
        fragmentActivity.updateRegistration(
            infoArray, true
        )
    } else {
        // Runs on lifecycleScope, so the add is cancelled if the fragment's lifecycle is destroyed
        // first.
        lifecycleScope.launch(Dispatchers.IO) {
            fragmentActivity.addRegistration(
                infoArray
            )
        }
    }
}
