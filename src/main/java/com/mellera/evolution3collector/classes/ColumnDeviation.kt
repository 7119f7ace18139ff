/*
 * Presents the deviations recorded on a row's service registrations as one table column.
 * getOriginalValue gathers the registrations' deviation info that is not marked removed, getValue
 * renders each entry against the deviation list held by MainActivity, and possibleValues flattens
 * the stored deviation groups into selectable ID and name pairs.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.database.DBDeviation
import kotlinx.serialization.Serializable

@Serializable
class ColumnDeviation : ColumnInterface {

    override val columnID: Int
        get() = 19

    override val displayNameID: Int
        get() = R.string.deviation

    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID) ?: "Deviation"

    override val lockStatus: Boolean
        get() = false

    override fun getValue(value: ListRowInterface): String {
        val originalValue = getOriginalValue(value)
        // No service, no deviation info or only removed entries all lead to an empty string.
        return if (originalValue.isEmpty()) {
            ""
        } else {
            // Without a loaded deviation list, each entry is still rendered against an empty list.
            val deviationInfo = MainActivity.deviations ?: emptyList()
            originalValue.joinToString(separator = ", ") { it.toShortString(deviationInfo) }
        }
    }

    override fun getOriginalValue(value: ListRowInterface): List<RegistrationDeviationInfo> {
        return value.getRowService()?.registration?.mapNotNull { it.deviationInfo }?.filter { !it.removed }
            ?: emptyList()
    }

    override val columnType: List<Int> get() {
        return listOf(2)
    }

    override fun toString(): String {
        return displayName
    }

    override val possibleValues: List<Pair<Any, String>> get() {
        return AppContext.appContext?.let {
            // Returns an empty list when there is no app context or no deviation groups are found.
            DBDeviation.getDeviations(it)?.flatMap { deviationGroup ->
                deviationGroup.deviations.map { deviation ->
                    Pair(deviation.ID, deviation.name.currentLanguage) as Pair<Any, String>
                }
            }
        } ?: emptyList()
    }
}
