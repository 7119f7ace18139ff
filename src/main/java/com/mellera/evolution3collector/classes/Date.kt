/*
 * Wraps a Joda LocalDate so it serializes through Registration's LocalDateSerializer.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable
import org.joda.time.LocalDate

@Serializable
data class Date(
    @Serializable(with = Registration.CREATOR.LocalDateSerializer::class)
    val date: LocalDate
) {
}
