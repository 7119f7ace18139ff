/*
 * Adds registrations from an opened fragment by suspending on fragmentActivity.addRegistration in
 * the caller's coroutine, without switching dispatcher.
 */
package com.mellera.evolution3collector.fragments

import com.mellera.evolution3collector.classes.Registration

internal suspend fun DynamicFunctionFragment.addOpenedRegistrations(
    infoArray: MutableList<Registration>
) {
    fragmentActivity.addRegistration(
        infoArray
    )
}
