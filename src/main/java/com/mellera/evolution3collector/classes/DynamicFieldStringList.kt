/*
 * Wraps a list of strings, starting empty, behind DynamicField; setValue accepts only a List whose
 * elements are all Strings, and compareTo sorts by joined text with empty lists first.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldStringList : DynamicField {
    private var _value: List<String> = listOf()

    override val value: List<String> get() {
        return _value
    }

    override fun setValue(value: Any?) {
        // all() is true for an empty list, so an empty list is accepted.
        if (value is List<*> && value.all { it is String }) {
            @Suppress("UNCHECKED_CAST")
            _value = value as List<String>
        } else {
            throw IllegalArgumentException("Value must be a List<String>, got value ${value?.javaClass}")
        }
    }

    override fun toString(): String = value.joinToString()

    override fun compareTo(other: DynamicField): Int {
        val value1 = _value
        val value2 = other.value as List<*>?

        return when {
            // A null other value is treated the same as an empty list.
            value1.isEmpty() && (value2 == null || value2.isEmpty()) -> 0
            value1.isEmpty() -> -1  // empty values come first
            value2 == null || value2.isEmpty() -> 1
            else -> value1.joinToString().compareTo(value2.joinToString())
        }
    }
}
