/*
 * Defines one row action: label and icon resources, colors for enabled and disabled states, a
 * fixed ID, and a check on the selected rows before running.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

/**
 * Only enabled has a backing field, so it is the only value serialized.
 */
@Serializable
class DynamicFunctionMoveToTheBottom(override var enabled: Boolean = true) : DynamicFunctions {
    override val displayNameID: Int
        get() = R.string.move_to_bottom
    override fun getDisplayName(context: Context): String {
        return context.getString(this.displayNameID)
    }
    override val backgroundColor: Int
        get() = R.color.greyScale6
    override val foregroundColor: Int
        get() = R.color.colorPrimary
    /**
     * Disabled background matches the enabled one, so only the foreground switches to
     * colorSecondary.
     */
    override val disableBackgroundColor: Int
        get() = R.color.greyScale6
    override val disableForegroundColor: Int
        get() = R.color.colorSecondary

    /**
     * Passes only if the list is non-empty and its first row has a non-null service; other rows
     * are ignored, and both failures give the same no-rows-selected message.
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
        get() = R.drawable.ic_move_to_bottom
    override val dynamicFunctionID: Int
        get() = 21
    override val enabledForMultiSelect: Boolean
        get() = false
    override val functionBarEnabled: Boolean
        get() = false
    override val isEnabledAsSecondary: Boolean get() = false
    override fun opensPopup(): Boolean = false
}
