/*
 * Wraps a list of ContactInformation for the untyped DynamicField interface: setValue accepts only
 * a list whose every element is ContactInformation, and toString and compareTo both work on the
 * text that joinToString builds from the elements' own toString.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldContactInformationList : DynamicField {
    @Serializable
    private var _value: List<ContactInformation> = emptyList()
    override val value: Any?
        get() = _value
    override fun setValue(value: Any?) {
        if (value is List<*> && value.all { it is ContactInformation }) {
            @Suppress("UNCHECKED_CAST")
            _value = value as List<ContactInformation>
        } else {
            throw IllegalArgumentException("Value must be a List<ContactInformation>, got value ${value?.javaClass}")
        }
    }

    override fun toString(): String {
        return _value.joinToString()
    }

    // Empty lists sort first; otherwise the joined text is compared.
    override fun compareTo(other: DynamicField): Int {
        val list1 = this._value
        // The safe cast gives null when the other field holds no list, so such a field compares
        // like an empty one.
        val list2 = other.value as? List<ContactInformation>

        if (list1.isEmpty() && (list2 == null || list2.isEmpty())) return 0
        if (list1.isEmpty()) return -1
        if (list2 == null || list2.isEmpty()) return 1

        return list1.joinToString().compareTo(list2.joinToString())
    }
}
