/*
 * Holds a list of Booleans behind the untyped value and setValue members of DynamicField,
 * rejecting any other input, and renders and orders it through the comma-separated text that
 * joinToString builds.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldBooleanList : DynamicField {
    @Serializable
    private var _value: List<Boolean> = emptyList()
    override val value: Any?
        get() = _value
    override fun setValue(value: Any?) {
        // Every element is checked before the cast, so an empty list is accepted, while null or a
        // list with any non-Boolean element throws.
        if (value is List<*> && value.all { it is Boolean }) {
            @Suppress("UNCHECKED_CAST")
            _value = value as List<Boolean>
        } else {
            throw IllegalArgumentException("Value must be a List<Boolean>, got value ${value?.javaClass}")
        }
    }

    override fun toString(): String {
        return _value.joinToString()
    }

    // Empty lists sort first; otherwise the joined text is compared.
    override fun compareTo(other: DynamicField): Int {
        val list1 = this._value
        val list2 = other.value as List<Boolean>?

        if (list1.isEmpty() && (list2 == null || list2.isEmpty())) return 0
        if (list1.isEmpty()) return -1
        if (list2 == null || list2.isEmpty()) return 1

        return list1.joinToString().compareTo(list2.joinToString())
    }
}
