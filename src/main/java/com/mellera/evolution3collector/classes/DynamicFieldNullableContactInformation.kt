package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldNullableContactInformation : DynamicField {
    private var _value: ContactInformation? = null

    override fun getValue(): ContactInformation? = _value

    override fun setValue(value: Any?) {
        require(value == null || value is ContactInformation?) { "Value must be a ContactInformation?, got value ${value?.javaClass}" }
        this._value = value as ContactInformation?
    }

    override fun toString(): String {
        return getValue()?.toString() ?: ""
    }

    override fun compareTo(other: DynamicField): Int {
        val o1 = getValue()
        val o2 = other.getValue() as ContactInformation?
        return when {
            o1 == null && o2 == null -> 0
            o1 == null -> -1
            o2 == null -> 1
            else -> o1.compareTo(o2)
        }
    }

}
