/*
 * Defines a serializable column that reads a row's integer second status and turns it into a
 * localized label. getOriginalValue supplies the raw code and getValue maps it through a when over
 * known codes. possibleValues offers code-label pairs for choosing a value.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

import kotlinx.serialization.Serializable

@Serializable
class ColumnServiceSecondStatus : ColumnInterface {
    override val columnID: Int get() = 23
    override val displayNameID: Int get() = R.string.column_second_status
    override val displayName: String
        get() = AppContext.appContext?.getString(R.string.column_second_status) ?: "Second Status"
    override val columnType: List<Int> get() = listOf(2)
    override val lockStatus: Boolean get() = false
    /**
     * Rebuilt on every access. Labels become empty strings when no AppContext is present, unlike
     * getValue's English fallbacks.
     */
    override val possibleValues: List<Pair<Any, String>>
        get() = listOf(
            2 to (AppContext.appContext?.getString(R.string.done) ?: ""),           // DONE
            0 to (AppContext.appContext?.getString(R.string.unhandled) ?: ""),      // NOT SET
            1 to (AppContext.appContext?.getString(R.string.partially_done) ?: ""),        // PARTIALLY DONE
            5 to (AppContext.appContext?.getString(R.string.one_time) ?: ""),                               // ONETIME
        )

    /**
     * A null code from a missing rowService and any code outside 0–5 both fall to "Unknown". For
     * example, 4 yields the in-queue label.
     */
    override fun getValue(value: ListRowInterface): String {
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
        return value.rowService?.secondStatus
    }

    override fun toString(): String = displayName
}
