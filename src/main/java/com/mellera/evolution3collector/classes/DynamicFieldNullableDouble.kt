/*
 * Wraps one optional Double for the DynamicField interface, type-checking untyped input on set and
 * ordering fields with null before every number.
 */
package com.mellera.evolution3collector.classes

import java.text.DecimalFormat
import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldNullableDouble : DynamicField {
    private var _value: Double? = null

    override val value: Double?
        get() = _value

    override fun setValue(value: Any?) {
        if (value != null && value !is Double) {
            throw IllegalArgumentException("Value must be a Double?, got value ${value?.javaClass}")
        }
        _value = value as Double?
    }

    override fun toString(): String {
        val v = value
        // Pattern "0.#" keeps at most one fraction digit and drops a zero fraction, so 3.0 prints
        // "3", 1.26 prints "1.3", and null prints an empty string.
        return if (v != null) DecimalFormat("0.#").format(v) else ""
    }

    override fun compareTo(other: DynamicField): Int {
        val thisValue = value
        val otherValue = other.value as Double?

        return when {
            thisValue == null && otherValue == null -> 0
            thisValue == null -> -1
            otherValue == null -> 1
            else -> thisValue.compareTo(otherValue)
        }
    }
}
