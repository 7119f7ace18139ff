/*
 * Holds an optional String behind DynamicField; setValue accepts only null or a String, toString
 * shows null as an empty string, and compareTo puts null first.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldUnknown : DynamicField {
    private var _value: String? = null

    override val value: String? get() {
        return _value
    }

    override fun setValue(value: Any?) {
        _value = if (value == null || value is String) {
            value as String?
        } else {
            throw IllegalArgumentException("Value must be a String?, got value ${value::class.java}")
        }
    }

    override fun toString(): String = value ?: ""

    override fun compareTo(other: DynamicField): Int {
        val value1 = _value
        // The cast throws ClassCastException when the other field holds a non-String, such as a
        // Long or a list.
        val value2 = other.value as String?

        return when {
            value1 != null && value2 != null -> value1.compareTo(value2)
            value1 == null && value2 == null -> 0
            value1 == null -> -1  // null values come first
            else -> 1
        }
    }
}
