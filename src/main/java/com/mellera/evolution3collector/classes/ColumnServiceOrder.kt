/*
 * Defines a serializable column for a row's service order: getOriginalValue yields the integer and
 * getValue renders it as text.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

import kotlinx.serialization.Serializable

@Serializable
class ColumnServiceOrder : ColumnInterface {
    override val columnID: Int get() = 16
    override val displayNameID: Int get() = R.string.service_order
    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID) ?: "Service order"
    override val columnType: List<Int> get() = listOf(0)
    override val lockStatus: Boolean get() = false
    override val possibleValues: List<Pair<Any, String>>? get() = null

    override fun getValue(value: ListRowInterface): String =
        getOriginalValue(value).toString()

    /**
     * A row without rowService, or with a null order, reads as 0, so getValue returns "0" rather
     * than null.
     */
    override fun getOriginalValue(value: ListRowInterface): Int =
        value.rowService?.order ?: 0

    override fun toString(): String = displayName
}
