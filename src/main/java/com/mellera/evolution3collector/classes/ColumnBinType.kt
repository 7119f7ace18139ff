/*
 * Presents the bin types of a row's products as one table column. getOriginalValue takes each
 * product's bin type, getValue tallies them by current-language name, and possibleValues lists
 * every bin type from the app container's repository as ID and name pairs.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnBinType : ColumnInterface {

    override val columnID: Int
        get() = 2

    override val displayNameID: Int
        get() = R.string.column_bin_type

    override val displayName: String
        get() = AppContext.appContext?.getString(R.string.column_bin_type) ?: "Bin type"

    override val lockStatus: Boolean
        get() = false

    override fun getValue(value: ListRowInterface): String? {
        val originalValue = getOriginalValue(value) ?: return null
        // Products are counted per name, so two types sharing a name are tallied together.
        val counts = originalValue.groupingBy {
            it.name.currentLanguage
        }.eachCount()
        // Counts are only shown when more than one bin type is present
        return counts.map {
            // Example: names A, A, B give "A (2), B (1)", while A, A gives just "A".
            val value = it.key + if (counts.size > 1) " (${it.value})" else ""
            value
        }.distinct().joinToString()
    }

    /**
     * Null when the row has no products.
     */
    override fun getOriginalValue(value: ListRowInterface)= value.getRowProducts()?.map{it.binType}?.toList()

    override val columnType: List<Int> get() {
        return listOf(0)
    }

    override fun toString(): String {
        return displayName
    }

    override val possibleValues: List<Pair<Any, String>> get() {
        val currentContainer = (AppContext.appContext as Collector).container
        val binTypeRepository = currentContainer.binTypeRepository
        return binTypeRepository.getBinTypes().map { binType ->
            Pair(binType.ID, binType.name.currentLanguage) as Pair<Any, String>
        }
    }


}
