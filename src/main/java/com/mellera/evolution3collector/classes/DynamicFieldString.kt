/*
 * Wraps a non-null String, starting empty, behind DynamicField; setValue rejects null and every
 * non-String value.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldString : DynamicField {
    private var _value: String = ""

    override val value: String get() {
        return _value
    }

    override fun setValue(value: Any?) {
        if (value is String) {
            this._value = value
        } else {
            throw IllegalArgumentException("Value must be a String, got value ${(value)?.javaClass}")
        }
    }

    override fun toString(): String = value

    override fun compareTo(other: DynamicField): Int {
        // A null other value is compared as the text "null" (so "abc" sorts before it); a
        // non-String other value throws ClassCastException.
        return this._value.compareTo((other.value as String?).toString())
    }
}
