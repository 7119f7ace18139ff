/*
 * Describes a serializable table column that lists the product areas of a row. getValue builds its
 * text from the raw list that getOriginalValue returns.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnProductArea : ColumnInterface {
    override val columnID = 6
    override val lockStatus = false
    override val displayNameID = R.string.column_product_area
    override val columnType = listOf(0)
    override val displayName: String get() = AppContext.appContext?.getString(displayNameID) ?: "Product area"
    override fun toString(): String = displayName

    /**
     * Each area becomes its name in the current language, and repeats are dropped, so two products
     * in one area show one name. A row without products gives null.
     */
    override fun getValue(value: ListRowInterface): String? {
        return getOriginalValue(value)
            ?.map { it.name.currentLanguage }
            ?.distinct()
            ?.joinToString()
    }

    override fun getOriginalValue(value: ListRowInterface) = value.getRowProducts()?.map { it.area }?.toList()
    override val possibleValues: List<Pair<Any, String>>? get() = null
}
