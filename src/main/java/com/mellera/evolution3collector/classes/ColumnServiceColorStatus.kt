/*
 * Edit column for a row that shows no text of its own and exposes the row's service status as its
 * raw value.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.R

@kotlinx.serialization.Serializable
class ColumnServiceColorStatus : ColumnInterface { //Column for editing a row
    override val columnID: Int get() = 25
    override val displayNameID: Int get() = R.string.column_edit
    override val lockStatus: Boolean get() = true

    /**
     * Fixed symbol, not looked up through displayNameID like the other columns.
     */
    override val displayName: String get() = "\u22EE"
    override val columnType: List<Int> get() = listOf(2)

    override fun getValue(value: ListRowInterface): String{ //Get the value of this item (If available)
        return ""
    }

    /**
     * Null when the row has no rowService.
     */
    override fun getOriginalValue(value: ListRowInterface): Int? {
        return value.rowService?.status
    }

    override val possibleValues: List<Pair<Any, String>>? get() {
        return null
    }

    override fun toString(): String {
        return displayName
    }
}
