/*
 * Wraps an optional Joda LocalDate as a DynamicField, stored through the LocalDateSerializer from
 * Registration.CREATOR so the date survives kotlinx serialization.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable
import org.joda.time.LocalDate

@Serializable
class DynamicFieldNullableDate : DynamicField {

    @Serializable(Registration.CREATOR.LocalDateSerializer::class)
    private var _value: LocalDate? = null

    override val value: LocalDate? get() = _value

    override fun setValue(value: Any?) {
        require(value == null || value is LocalDate?) { "Value must be a LocalDate?, got value ${value?.javaClass}" }
        this._value = value as LocalDate?
    }

    override fun toString(): String {
        // A missing date gives an empty string, otherwise LocalDate's year-month-day text.
        return value?.toString() ?: ""
    }

    override fun compareTo(other: DynamicField): Int {
        val o1 = value
        val o2 = other.value as LocalDate?
        return when {
            o1 == null && o2 == null -> 0
            // Missing dates sort first, so an ascending order puts empty fields at the top.
            o1 == null -> -1
            o2 == null -> 1
            else -> o1.compareTo(o2)
        }
    }

}
