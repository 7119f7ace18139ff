/*
 * Holds a single String behind DynamicField, accepts only String input and compares values as
 * text.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldEnum : DynamicField {
    private var _value: String = ""

    override val value: String get() = _value

    override fun setValue(value: Any?) {
        if (value is String) {
            _value = value
        } else {
            throw IllegalArgumentException("Value must be a String, got value ${value?.javaClass}")
        }
    }

    override fun toString(): String {
        return value
    }

    override fun compareTo(other: DynamicField): Int {
        // A null other value becomes the text "null", so an empty field compares below it.
        return value.compareTo((other.value as String?).toString())
    }
}
