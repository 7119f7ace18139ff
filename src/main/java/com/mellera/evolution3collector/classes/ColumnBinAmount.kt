/*
 * Defines a serializable column that counts the products in a row and shows the count as a decimal
 * string.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnBinAmount : ColumnInterface {
    override val columnID: Int
        get() = 15

    override val displayNameID: Int
        get() = R.string.bin_amount

    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID) ?: "Bin amount"

    override fun getValue(value: ListRowInterface): String {
        return getOriginalValue(value).toString()
    }

    /**
     * A null rowProducts counts as 0, the same as an empty list. Three products give 3, which
     * getValue shows as "3".
     */
    override fun getOriginalValue(value: ListRowInterface): Int {
        return value.rowProducts?.size ?: 0
    }

    override val columnType: List<Int>
        get() = listOf(0)

    override val lockStatus: Boolean get() = false

    override fun toString(): String {
        return displayName
    }

    override val possibleValues: List<Pair<Any, String>>?
        get() = null
}
