/*
 * Defines a serializable column that shows whether a row's service is one-time or recurring,
 * turning the service's nullable flag into a localized label.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

import kotlinx.serialization.Serializable

@Serializable
class ColumnOneTime() : ColumnInterface {
    override val columnID: Int get() = 0

    override val displayNameID get() = R.string.column_one_time

    override val displayName: String
        get() = AppContext.appContext?.getString(R.string.column_one_time)?:"One Time"

    /**
     * A null flag, from a missing service or an unset value, yields an empty string rather than
     * either label.
     */
    override fun getValue(value: ListRowInterface): String = when(getOriginalValue(value)) {
        false -> AppContext.appContext?.getString(R.string.recurring)?:"Recurring"
        true -> AppContext.appContext?.getString(R.string.one_time)?:"One Time"
        else -> ""
    }

    override fun getOriginalValue(value: ListRowInterface): Boolean? = value.rowService?.oneTime

    override val columnType: List<Int> get() = listOf(2)

    override val lockStatus: Boolean get() = false

    /**
     * Offers both flag values with their labels as choices; without an app context the labels
     * become empty strings, unlike displayName, which falls back to English.
     */
    override val possibleValues: List<Pair<Any, String>>? get() = listOf(
        true to (AppContext.appContext?.getString(R.string.one_time)?:""),
        false to (AppContext.appContext?.getString(R.string.recurring)?:"")
    )

    override fun toString() = displayName

}
