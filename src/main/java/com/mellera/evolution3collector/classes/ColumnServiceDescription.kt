/*
 * Defines a serializable table column that shows a row's service description as text. It reads the
 * description from the row's rowService and uses a fixed English title when no AppContext is
 * available to look up the string.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

import kotlinx.serialization.Serializable

@Serializable
class ColumnServiceDescription : ColumnInterface {
    override val columnID: Int get() = 10
    override val displayNameID: Int get() = R.string.column_service_description
    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID) ?: "Service description"
    override val columnType: List<Int> get() = listOf(2)
    override val lockStatus: Boolean get() = false
    override val possibleValues: List<Pair<Any, String>>? get() = null

    /**
     * Returns the description unchanged. It is null when the row has no rowService or the
     * description itself is null.
     */
    override fun getValue(value: ListRowInterface): String? =
        getOriginalValue(value)

    override fun getOriginalValue(value: ListRowInterface): String? =
        value.rowService?.description

    override fun toString(): String = displayName
}
