/*
 * Presents the bin sizes of a row's products as one table column. getOriginalValue gathers the
 * products' non-null bin sizes, getValue joins them into a label, and possibleValues lists every
 * bin size from the app container's repository; both label a size as its name in the current
 * language plus its unit text.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnBinSize : ColumnInterface {

    override val columnID: Int
        get() = 4

    override val displayNameID: Int
        get() = R.string.column_bin_size

    override val displayName: String
        get() = AppContext.appContext?.getString(R.string.column_bin_size) ?: "Bin Size"

    override val lockStatus: Boolean
        get() = false

    override fun getValue(value: ListRowInterface): String {
        val originalValue = getOriginalValue(value)
        // An empty list and a null list both yield an empty string.
        if (originalValue != null && originalValue.isEmpty()) {
            return ""
        }
        // Duplicate labels collapse, so two products with the same size and unit show one label,
        // and labels are separated by spaces.
        return originalValue?.map { size -> size?.let { "${it.name.currentLanguage} ${mapUnitToString(it.unit)}" } }?.distinct()?.joinToString(separator = " ") ?: ""
    }

    override fun getOriginalValue(value: ListRowInterface): List<BinSize?>? {
        val rowProducts = value.getRowProducts() ?: return null
        // Null when the row has no products; products without a bin size are skipped.
        return rowProducts.filter { it.binSize != null }.map { it.binSize }.toList()
    }

    override val columnType: List<Int> get() {
        return listOf(0)
    }

    override fun toString(): String {
        return displayName
    }

    override val possibleValues: List<Pair<Any, String>> get() {
        val currentContainer = (AppContext.appContext as Collector).container
        val binSizeRepository = currentContainer.binSizeRepository
        return binSizeRepository.getBinSizes().map { binSize ->
            Pair(binSize.ID, "${binSize.name.currentLanguage} ${mapUnitToString(binSize.unit)}") as Pair<Any, String>
        }
    }


    private fun mapUnitToString(unit: Int) = BinSize.mapUnitToString(unit)
}
