/*
 * Describes a serializable camera action for the collection screens, with its label, icon, colour
 * resources and fixed ID 1. Before it runs, it requires a non-empty selection whose first row has
 * a service. It is offered for multi-select, on the function bar and as a secondary action, and it
 * reports that it opens a popup.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionCamera : DynamicFunctions {

    override var enabled = true

    override val displayNameID get() = R.string.dynamic_function_camera

    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }

    override val backgroundColor get() = R.color.greyScale6
    override val foregroundColor get() = R.color.colorPrimary
    override val disableBackgroundColor: Int get() = R.color.greyScale6
    override val disableForegroundColor: Int get() = R.color.colorSecondary

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        // Both failure cases return the same no-rows-selected message. Only the first item's
        // service is checked, so a selection whose later rows lack a service still passes.
        if (values.isEmpty()) return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        if (values.first().service == null) return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        return Pair(true, null)
    }

    override val imageID: Int get() = R.drawable.ic_menu_camera

    override val dynamicFunctionID: Int get() = 1

    override val enabledForMultiSelect: Boolean get() = true

    override val functionBarEnabled get() = true

    override val isEnabledAsSecondary: Boolean get() = true

    override fun opensPopup(): Boolean = true

}
