/*
 * Describes a serializable table column that shows the RFID values of a row's products as one
 * text.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnRFID : ColumnInterface {
    override val columnID = 9
    override val lockStatus = false
    override val columnType = listOf(0)
    override val displayNameID = R.string.rfid
    override val displayName: String get() = AppContext.appContext?.getString(displayNameID) ?: "RFID"
    override fun toString(): String = displayName

    override fun getValue(value: ListRowInterface): String? {
        return getOriginalValue(value)
            ?.distinct()
            ?.joinToString()
    }

    /**
     * Products without an RFID are filtered out before mapping. If every product lacks one, this
     * gives an empty list, and getValue then returns an empty string rather than null.
     */
    override fun getOriginalValue(value: ListRowInterface) = value.getRowProducts()?.filter { it.RFID != null }?.map { it.RFID }?.toList()
    override val possibleValues: List<Pair<Any, String>>? get() = null
}
