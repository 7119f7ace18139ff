/*
 * Supplies the label, icon, colors, fixed ID 22 and a pre-run check for one row action;
 * getDisplayName resolves displayNameID through the given Context, and preRunConditions gates
 * running on the selected rows.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

/**
 * Only enabled is serialized, since every other property is a getter without a backing field.
 */
@Serializable
class DynamicFunctionMoveUpOneStep(override var enabled: Boolean = true) : DynamicFunctions {
    override val displayNameID: Int
        get() = R.string.move_up
    override fun getDisplayName(context: Context): String {
        return context.getString(this.displayNameID)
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
     * Returns true with a null message only when the first of the selected rows has a service; an
     * empty list or a null service returns false with the no-rows-selected string.
     */
    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean,String?> {
        return if (values.isEmpty()) {
            Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        } else {
            if (values.first().service != null) {
                Pair(true, null)
            } else Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        }
    }
    override val imageID: Int
        get() = R.drawable.ic_move_up_one_step
    override val dynamicFunctionID: Int
        get() = 22
    override val enabledForMultiSelect: Boolean
        get() = false
    override val functionBarEnabled: Boolean
        get() = false
    override val isEnabledAsSecondary: Boolean get() = false
    override fun opensPopup(): Boolean = false
}
