/*
 * Holds one LocalDateTime and serializes it through the custom serializer nested in
 * Registration.CREATOR.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

@Serializable
data class DateTime (
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class) val dateTime: LocalDateTime
)
