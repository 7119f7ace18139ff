/*
 * Wraps an optional ContactInformation as a DynamicField: setValue accepts only that type or null,
 * toString delegates to it and compareTo defers to its own ordering.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldNullableContactInformation : DynamicField {
    private var _value: ContactInformation? = null

    override val value: ContactInformation? get() = _value

    override fun setValue(value: Any?) {
        require(value == null || value is ContactInformation?) { "Value must be a ContactInformation?, got value ${value?.javaClass}" }
        this._value = value as ContactInformation?
    }

    override fun toString(): String {
        return value?.toString() ?: ""
    }

    override fun compareTo(other: DynamicField): Int {
        val o1 = value
        // The other field must hold a ContactInformation or null, or this cast throws.
        val o2 = other.value as ContactInformation?
        return when {
            o1 == null && o2 == null -> 0
            o1 == null -> -1
            o2 == null -> 1
            else -> o1.compareTo(o2)
        }
    }

}
