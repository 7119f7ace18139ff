/*
 * Wraps one nullable Long behind DynamicField: setValue takes Any? and rejects anything but null
 * or a Long, and compareTo orders fields so that null sorts before any number.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldNullableInt64 : DynamicField {
    private var _value: Long? = null

    override val value: Long? get() {
        return _value
    }

    override fun setValue(value: Any?) {
        _value = if (value == null || value is Long) {
            value as Long?
        } else {
            throw IllegalArgumentException("Value must be a Long?, got value ${value::class.java}")
        }
    }

    override fun toString(): String = (value).toString()

    override fun compareTo(other: DynamicField): Int {
        val value1 = _value
        // The cast throws ClassCastException if the other field holds something other than a Long
        // or null.
        val value2 = other.value as Long?

        return when {
            value1 == null && value2 == null -> 0
            value1 == null -> -1  // null values come first when sorting stuff
            value2 == null -> 1
            else -> value1.compareTo(value2)
        }
    }
}
