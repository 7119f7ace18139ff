/*
 * Defines a serializable table column that shows whether a row's products are active, inactive,
 * both or neither. getValue turns the pair of flags from getOriginalValue into a localized label,
 * and falls back to fixed English text when AppContext.appContext is null. possibleValues offers
 * the same labels for the true and false choices.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnActive : ColumnInterface {
    override val columnID: Int
        get() = 11

    override val displayNameID: Int
        get() = R.string.active

    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID) ?: "Active"

    /**
     * The both-true case is checked first, so it wins over either flag alone. For example, one
     * active and one inactive product give "Active and inactive". Null flags from a row without
     * rowProducts fall through to Unknown.
     */
    override fun getValue(value: ListRowInterface): String {
        val originalValue = getOriginalValue(value)

        return when {
            originalValue.first == true && originalValue.second == true ->
                (AppContext.appContext?.getString(R.string.active_and_inactive) ?: "Active and inactive")

            originalValue.first == true ->
                (AppContext.appContext?.getString(R.string.active) ?: "Active")

            originalValue.second == true ->
                (AppContext.appContext?.getString(R.string.inactive) ?: "Inactive")

            else ->
                (AppContext.appContext?.getString(R.string.unknown) ?: "Unknown")
        }
    }

    // first = any product active, second = any product inactive
    override fun getOriginalValue(value: ListRowInterface): Pair<Boolean?, Boolean?> {
        val rowProducts = value.rowProducts
        // Both flags are null when rowProducts is null. An empty list makes both false, so
        // getValue also shows Unknown for it.
        val active = rowProducts?.any { it.active }
        val inactive = rowProducts?.any { !it.active }

        return Pair(active, inactive)
    }

    override val columnType: List<Int>
        get() = listOf(0, 3)

    override val lockStatus: Boolean get() = false
    /**
     * Only true and false are offered here, so the mixed and unknown labels that getValue can
     * return have no matching entry.
     */
    override val possibleValues: List<Pair<Any, String>>
        get() = listOf(
            Pair(true, AppContext.appContext?.getString(R.string.active) ?: "Active"),
            Pair(false, AppContext.appContext?.getString(R.string.inactive) ?: "Inactive")
        )

    override fun toString(): String {
        return displayName
    }
}
