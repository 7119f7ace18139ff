/*
 * Serializable function for moving a selected row down one step, with its display name, colours,
 * icon, numeric ID and flags. It needs a service on the first selected row, works on one row only,
 * stays off the function bar and opens no popup, so it runs directly once preRunConditions returns
 * true.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionMoveDownOneStep() : DynamicFunctions {

    override var enabled: Boolean = true

    override val displayNameID: Int get() = R.string.move_down

    override fun getDisplayName(context: Context): String { return context.getString(displayNameID) }

    override val backgroundColor: Int get() { return R.color.greyScale6 }

    override val foregroundColor: Int get() { return R.color.colorPrimary }

    override val disableBackgroundColor: Int get() { return R.color.greyScale6 }

    override val disableForegroundColor: Int get() { return R.color.colorSecondary }

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        // Only the first row is inspected, which fits enabledForMultiSelect returning false.
        if (values.isEmpty()) return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        else if (values.first().service != null) { return Pair(true, null) }
        else return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
    }

    override val imageID: Int get() = R.drawable.ic_move_down_one_step

    override val dynamicFunctionID: Int get() = 23

    override val enabledForMultiSelect: Boolean get() = false

    override val functionBarEnabled: Boolean get() = false

    override val isEnabledAsSecondary: Boolean get() = false

    override fun opensPopup(): Boolean = false

}
