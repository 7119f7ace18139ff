/*
 * Serializable holder whose only field is a replaceable list of TimerInterval values.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationTimerInputInfo(
    var TimerIntervals : List<TimerInterval>
)
