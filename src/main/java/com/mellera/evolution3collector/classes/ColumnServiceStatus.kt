/*
 * Defines the service-status column: it reads the numeric status of a row's service and turns it
 * into a localized label, falling back to English text when no app context is available. The same
 * codes back the selectable values in possibleValues, so the display mapping and the value list
 * must be kept in step when codes change.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnServiceStatus: ColumnInterface {
    override val columnID: Int
        get() = 5

    override val displayNameID: Int
        get() = R.string.column_status
    override val displayName: String
        get() = AppContext.appContext?.getString(R.string.column_status) ?: "Status"

    override val columnType: List<Int>
        get() = listOf(2)


    override fun getValue(value: ListRowInterface): String {
        // Codes 0 to 5 each map to a label; a null status (no service on the row) or any other
        // code falls to "Unknown".
        return when (getOriginalValue(value)) {
            2 -> AppContext.appContext?.getString(R.string.done) ?: "Done"
            0 -> AppContext.appContext?.getString(R.string.unhandled) ?: "Unhandled"
            1 -> AppContext.appContext?.getString(R.string.partially_done) ?: "Partially done"
            5 -> AppContext.appContext?.getString(R.string.one_time) ?: "One Time"
            3 -> AppContext.appContext?.getString(R.string.deviation) ?: "Deviation"
            4 -> AppContext.appContext?.getString(R.string.in_queue) ?: "In Queue"
            else -> "Unknown"
        }
    }

    override fun getOriginalValue(value: ListRowInterface): Int? {
        return value.rowService?.status
    }

    override fun toString(): String {
        return displayName
    }

    override val lockStatus: Boolean
        get() = false

    /**
     * Offers only codes 2, 0, 1 and 5, in that order; codes 3 and 4 are displayed by getValue but
     * not listed here, and labels become empty strings without an app context.
     */
    override val possibleValues
        get() = listOf(Pair(2,AppContext.appContext?.getString(R.string.done) ?: ""),Pair(0,AppContext.appContext?.getString(R.string.unhandled) ?: ""),Pair(1,AppContext.appContext?.getString(R.string.partially_done) ?: ""),Pair(5,AppContext.appContext?.getString(R.string.one_time) ?: ""))

}
