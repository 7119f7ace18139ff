/*
 * Defines a serializable table column that reads the local order number from a row's service and
 * shows it as text, with a fixed column ID and no preset value choices.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

import kotlinx.serialization.Serializable

@Serializable
class ColumnLocalServiceOrder() : ColumnInterface {
    override val columnID: Int get() = 24
    override val displayNameID get() = R.string.local_service_order

    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID)?:"Local Service order"

    override fun getValue(value: ListRowInterface): String? = getOriginalValue(value)?.toString()

    /**
     * The elvis covers the whole chain, so a missing service or missing order both give 0, and
     * such a row shows "0" rather than a blank.
     */
    override fun getOriginalValue(value: ListRowInterface): Int? = value.rowService?.localOrder?:0

    override val columnType: List<Int> get() = listOf(0)

    override val lockStatus: Boolean get() = false

    override fun toString() = displayName

    override val possibleValues: List<Pair<Any, String>>? get() = null
}
