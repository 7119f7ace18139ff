/*
 * Describes a serializable table column that shows the product numbers of a row as one text.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnProductNumber : ColumnInterface {
    override val columnID = 3
    override val lockStatus = false
    override val columnType = listOf(0)
    override val displayNameID = R.string.column_product_number
    /**
     * Reads the same string resource as displayNameID and falls back to the fixed English text
     * when no app context is set.
     */
    override val displayName: String get() = AppContext.appContext?.getString(R.string.column_product_number) ?: "Product number"
    override fun toString(): String = displayName

    /**
     * Unlike the area and RFID columns, repeated product numbers are kept.
     */
    override fun getValue(value: ListRowInterface): String? {
        return getOriginalValue(value)
            ?.joinToString()
    }

    override fun getOriginalValue(value: ListRowInterface) = value.getRowProducts()?.map { it.productNumber }?.toList()
    override val possibleValues: List<Pair<Any, String>>? get() = null
}
