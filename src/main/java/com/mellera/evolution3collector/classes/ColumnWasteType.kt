/*
 * Defines the waste-type column: a row's value is the waste type of each of its products, shown as
 * each distinct name with how many products carry it. Choices come from the waste-type repository
 * of the running Collector application.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnWasteType: ColumnInterface {
    override val columnID: Int
        get() = 1

    override val displayNameID: Int
        get() = R.string.column_fraction
    override val displayName: String
        get() = AppContext.appContext?.getString(R.string.column_fraction) ?: "Waste type"

    override val columnType: List<Int>
        get() = listOf(0)

    override fun getValue(value: ListRowInterface): String? {
        val data = getOriginalValue(value)
        // Counts products per current-language name, e.g. products named A, A, B give "A (2), B
        // (1)"; returns null when the row has no products.
        return data?.groupingBy { it.name.currentLanguage }
            ?.eachCount()?.map { "${it.key} (${it.value})" }?.distinct()?.joinToString()
    }

    override fun getOriginalValue(value: ListRowInterface): List<WasteType>? {
        return value.rowProducts?.map { it.wasteType }?.toList()
    }

    override fun toString(): String {
        return displayName
    }

    override val lockStatus: Boolean
        get() = false

    override val possibleValues
        get() = (AppContext.appContext as Collector).container.wasteTypeRepository.wasteTypes.map { Pair(it.ID,it.name.currentLanguage) }
}
