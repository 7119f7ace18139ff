/*
 * Describes a serializable table column that shows the product group numbers of a row, joined into
 * one text by getValue.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnProductGroupNumber : ColumnInterface {
    override val columnID = 12
    override val lockStatus = false
    override val columnType = listOf(3)
    override val displayNameID = R.string.product_group_number
    override val displayName: String get() = AppContext.appContext?.getString(displayNameID) ?: "Product group number"
    override fun toString(): String = displayName

    /**
     * The numbers are joined with the default ", " separator and keep their order and any repeats.
     * If the row has no product groups, the result stays null.
     */
    override fun getValue(value: ListRowInterface): String? {
        return getOriginalValue(value)
            ?.joinToString()
    }

    override fun getOriginalValue(value: ListRowInterface) = value.getRowProductGroups()?.map { it.productGroupNumber }?.toList()
    override val possibleValues: List<Pair<Any, String>>? get() = null
}
