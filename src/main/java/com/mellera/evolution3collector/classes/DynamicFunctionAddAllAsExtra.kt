/*
 * Describes a serializable action that adds everything as extra and runs only when nothing is
 * selected. Its label carries a live count that is read from DBCollection each time the name is
 * requested. All other properties are fixed resource or flag getters, and enabled is the only
 * mutable state.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.database.DBCollection

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionAddAllAsExtra() : DynamicFunctions {

    override var enabled = true

    override val displayNameID: Int
        get() = R.string.add_all_as_extra

    override fun getDisplayName(context: Context): String {

        // A database query runs on every label request, so each redraw can return a different
        // count.
        val separatedExtras = DBCollection.getUnhandledCollectionsCount(context)

        // A count of 4 yields " (4)", giving the label plus "(4)"; a null count leaves the plain
        // label without parentheses.
        val extras = if (separatedExtras != null) {
            " (" + separatedExtras.toInt() + ")"
        } else {
            ""
        }

        return context.getString(displayNameID) + extras
    }

    override val backgroundColor: Int
        get() = R.color.greyScale6

    override val foregroundColor: Int
        get() = R.color.colorPrimary

    override val disableBackgroundColor: Int
        get() = R.color.greyScale6

    override val disableForegroundColor: Int
        get() = R.color.colorSecondary

    /**
     * This is the inverse of the accept check: a non-empty selection makes the first element
     * false, and no message is ever returned.
     */
    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        return Pair(values.isEmpty(), null)
    }

    override val imageID: Int
        get() = R.drawable.ic_add_all
    override val dynamicFunctionID: Int
        get() = 13

    override fun opensPopup(): Boolean {
        return false
    }

    override val isEnabledAsSecondary: Boolean get() {
        return false
    }

    override val enabledForMultiSelect: Boolean get() {
        return false
    }

    /**
     * The action stays off the function bar, and neither secondary nor multi-select use is
     * enabled.
     */
    override val functionBarEnabled: Boolean get() {
        return false
    }
}
