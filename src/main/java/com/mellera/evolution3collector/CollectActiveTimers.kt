/*
 * Gathers unsent registrations tied to timer inputs and appends them to the caller's list without
 * clearing it; a null route or null services adds nothing.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.enums.ServiceInputType

internal fun collectActiveTimers(
    route: Route?, result: MutableList<Registration>
) {
    route?.services?.forEach { service ->
        val timerInputIds = service.serviceInputs
            .filter { it.inputType == ServiceInputType.INPUT_TIMER }
            .map { it.ID }
        // Inputs are matched only within the same service.
        service.registration.forEach { reg ->
            if (!reg.isSent && reg.inputID in timerInputIds) result.add(reg)
        }
    }
}
