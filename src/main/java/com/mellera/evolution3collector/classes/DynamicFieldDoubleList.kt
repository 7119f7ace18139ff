/*
 * Holds a list of Double values behind DynamicField: setValue stores the given list only after
 * checking that every element is a Double, and toString and compareTo read it through value.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldDoubleList : DynamicField {
    private var _value: List<Double> = emptyList()

    override val value: List<Double> get() = _value

    override fun setValue(value: Any?) {
        if (value is List<*> && value.all { it is Double }) {
            _value = value as List<Double>
        } else {
            throw IllegalArgumentException("Value must be a List<Double>, got value ${value?.javaClass}")
        }
    }

    override fun toString(): String {
        return value.joinToString()
    }

    // Empty lists sort first; otherwise the joined text representations are compared.
    override fun compareTo(other: DynamicField): Int {
        val thisValue = value
        val otherValue = other.value as List<Double>?

        return when {
            // In the final branch, non-empty lists compare as joined text, so [10.0] sorts before
            // [9.0] because '1' precedes '9'.
            thisValue.isEmpty() && otherValue.isNullOrEmpty() -> 0
            thisValue.isEmpty() -> -1
            otherValue.isNullOrEmpty() -> 1
            else -> thisValue.joinToString().compareTo(otherValue.joinToString())
        }
    }
}
