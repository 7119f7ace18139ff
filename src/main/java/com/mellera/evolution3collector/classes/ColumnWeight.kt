/*
 * Defines the weight column: a row's value is the total collected weight over its service's
 * registrations, shown as the plain Float text. It has no fixed list of choices.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnWeight: ColumnInterface {
    override val columnID: Int
        get() = 17

    override val displayNameID: Int
        get() = R.string.weight
    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID) ?: "Weight"

    override val columnType: List<Int>
        get() = listOf(2)

    override fun getValue(value: ListRowInterface): String? {
        // Always a number string, e.g. 12.5 becomes "12.5" and an empty row gives "0.0".
        return getOriginalValue(value).toString()
    }

    // Sum of all registration weights; 0 when the row has no service or registrations
    override fun getOriginalValue(value: ListRowInterface): Float {
        // Summed as Double, then narrowed to Float; a registration with no collection info or
        // weight adds 0, so weights 2.5, null and 4 give 6.5.
        return (value.rowService?.registration?.sumOf { it.collectionInfo?.weight?.toDouble() ?: 0.0 } ?: 0.0).toFloat()
    }

    override fun toString(): String {
        return displayName
    }

    override val lockStatus: Boolean
        get() = false

    override val possibleValues: List<Pair<Any, String>>?
        get() = null
}
