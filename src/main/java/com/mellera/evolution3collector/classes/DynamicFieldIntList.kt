/*
 * Stores a list of Int values for the DynamicField interface; setValue rejects any input that is
 * not a list made only of Int, and toString joins the elements with commas.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldIntList: DynamicField {
    private var _value: List<Int> = emptyList()

    override val value: List<Int>
        get() = _value

    override fun setValue(value: Any?) {
        // Boxed Long elements fail the is Int test, so a list such as [1L] is rejected.
        if (value is List<*> && value.all { it is Int }) {
            _value = value as List<Int>
        } else {
            throw IllegalArgumentException("Value must be a List<Int>, got value ${value?.javaClass}")
        }
    }

    override fun toString(): String {
        return value.joinToString()
    }

    // Empty lists sort first; otherwise lists are compared by their joined text
    override fun compareTo(other: DynamicField): Int {
        val value = value
        // The other field must hold a list or null; any other value makes this cast throw
        // ClassCastException.
        val otherValue = other.value as List<*>?
        if (value.isEmpty() && otherValue.isNullOrEmpty()) {
            return 0
        }
        if (value.isEmpty()) {
            return -1
        }
        if (!otherValue.isNullOrEmpty()) {
            return value.joinToString().compareTo(otherValue.joinToString())
        }
        return 1
    }
}
