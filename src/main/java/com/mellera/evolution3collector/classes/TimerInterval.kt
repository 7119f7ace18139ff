/*
 * Serializable span with a start time and an optional stop time, both encoded through the
 * LocalDateTime serializer nested in Registration.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

import org.joda.time.LocalDateTime

@Serializable
data class TimerInterval(
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var startTime: LocalDateTime,
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var stopTime: LocalDateTime?
)
