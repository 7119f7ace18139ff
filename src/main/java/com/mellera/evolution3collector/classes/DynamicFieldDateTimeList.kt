/*
 * Holds a list of Joda LocalDateTime values behind DynamicField, stored as a serializable
 * DateTimeList. setValue checks every element before storing, and value converts the stored list
 * back on each read, so toString and compareTo both see the converted list.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

@Serializable
class DynamicFieldDateTimeList : DynamicField {
    private var _value: DateTimeList = DateTimeList(emptyList())

    override val value: List<LocalDateTime> get() = _value.toLocalDateTimeList()

    override fun setValue(value: Any?) {
        // An empty list passes this check and is stored; null or any non-LocalDateTime element
        // throws.
        if (value is List<*> && value.all { it is LocalDateTime }) {
            _value = DateTimeList.fromLocalDateList(value as List<LocalDateTime>)
        } else {
            throw IllegalArgumentException("Value must be a List<LocalDateTime>, got value ${value?.javaClass}")
        }
    }

    override fun toString(): String {
        return value.joinToString()
    }

    // Empty lists sort first; otherwise the joined text representations are compared.
    override fun compareTo(other: DynamicField): Int {
        val thisValue = value
        // The other field must hold a List or null, or this cast throws ClassCastException.
        val otherValue = other.value as List<LocalDateTime>?

        return when {
            thisValue.isEmpty() && otherValue.isNullOrEmpty() -> 0
            thisValue.isEmpty() -> -1
            otherValue.isNullOrEmpty() -> 1
            else -> thisValue.joinToString().compareTo(otherValue.joinToString())
        }
    }
}
