/*
 * True when some service has an unsent registration on one of its own timer inputs; same test as
 * collectActiveTimers, stopping at the first match.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.enums.ServiceInputType

internal fun isAnyTimerActive(route: Route?): Boolean {
    // A null route or null services means no timer.
    val services = route?.services ?: return false
    return services.any { service ->
        val timerInputIds = service.serviceInputs
            .filter { it.inputType == ServiceInputType.INPUT_TIMER }
            .map { it.ID }
        service.registration.any { reg -> !reg.isSent && reg.inputID in timerInputIds }
    }
}
