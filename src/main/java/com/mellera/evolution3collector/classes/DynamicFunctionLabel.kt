/*
 * Serializable label function whose only run condition is a non-empty selection, and which
 * supplies its display name, colours, barcode icon, numeric ID and flags. It accepts multiple
 * rows, appears on the function bar and opens a popup.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionLabel() : DynamicFunctions {

    override var enabled: Boolean = true

    override val displayNameID: Int get() = R.string.dynamic_label

    override fun getDisplayName(context: Context): String { return context.getString(displayNameID) }

    override val backgroundColor: Int get() { return R.color.greyScale6 }

    override val foregroundColor: Int get() { return R.color.colorPrimary }

    override val disableBackgroundColor: Int get() { return R.color.greyScale6 }

    override val disableForegroundColor: Int get() { return R.color.colorSecondary }

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        // Rows are not inspected, so rows with or without a service are all accepted once at least
        // one is selected.
        if (values.isEmpty()) return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        return Pair(true, null)
    }

    override val imageID: Int get() = R.drawable.barcode

    override val dynamicFunctionID: Int get() = 2

    override val enabledForMultiSelect: Boolean get() = true

    override val functionBarEnabled: Boolean get() = true

    override val isEnabledAsSecondary: Boolean get() = false

    override fun opensPopup(): Boolean = true

}
