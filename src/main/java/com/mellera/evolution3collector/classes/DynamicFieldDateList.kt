/*
 * Stores a list of Joda LocalDate values inside a DateList and converts between the two on every
 * access: setValue builds the DateList from the dates, while value, toString and compareTo each
 * rebuild a LocalDate list from it.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable
import org.joda.time.LocalDate

@Serializable
class DynamicFieldDateList : DynamicField {
    private var _value: DateList = DateList(emptyList())
    override val value: Any?
        get() = _value.toLocalDateList()
    override fun setValue(value: Any?) {
        if (value is List<*> && value.all { it is LocalDate }) {
            @Suppress("UNCHECKED_CAST")
            _value = DateList.fromLocalDateList(value as List<LocalDate>)
        } else {
            throw IllegalArgumentException("Value must be a List<LocalDate>, got value ${value?.javaClass}")
        }
    }

    override fun toString(): String {
        return _value.toLocalDateList().joinToString()
    }

    // Empty lists sort first; otherwise the joined text is compared.
    override fun compareTo(other: DynamicField): Int {
        val list1 = this._value.toLocalDateList()
        val list2 = other.value as List<LocalDate>?

        if (list1.isEmpty() && (list2 == null || list2.isEmpty())) return 0
        if (list1.isEmpty()) return -1
        if (list2 == null || list2.isEmpty()) return 1

        // LocalDate prints as year-month-day, so with four-digit years, lists whose first dates
        // differ sort in the order of those first dates.
        return list1.joinToString().compareTo(list2.joinToString())
    }
}
