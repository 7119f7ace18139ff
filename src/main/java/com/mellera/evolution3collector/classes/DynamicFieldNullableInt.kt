/*
 * Stores one optional Int for the DynamicField interface, rejecting non-Int input in setValue,
 * printing null as an empty string, and sorting null before every number in compareTo.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldNullableInt : DynamicField {
    private var _value: Int? = null

    override val value: Int?
        get() = _value

    override fun setValue(value: Any?) {
        if (value != null && value !is Int) {
            throw IllegalArgumentException("Value must be a Int?, got value ${value?.javaClass}")
        }
        _value = value as Int?
    }

    override fun toString(): String =
        value?.toString() ?: ""

    override fun compareTo(other: DynamicField): Int {
        val thisValue = value
        // This cast throws ClassCastException when the other field holds a non-null value that is
        // not an Int.
        val otherValue = other.value as Int?

        return when {
            thisValue == null && otherValue == null -> 0
            thisValue == null -> -1
            otherValue == null -> 1
            else -> thisValue.compareTo(otherValue)
        }
    }
}
