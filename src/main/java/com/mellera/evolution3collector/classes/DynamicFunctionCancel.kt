/*
 * Describes a serializable cancel action with ID 19 and a cancel icon. It is excluded from
 * multi-select, the function bar and secondary use, and it reports that it opens no popup.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionCancel : DynamicFunctions {
    override var enabled = true

    override val displayNameID get() = R.string.cancel

    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }

    override val backgroundColor get() = R.color.greyScale6
    override val foregroundColor get() = R.color.colorPrimary
    override val disableBackgroundColor: Int get() = R.color.greyScale6
    override val disableForegroundColor: Int get() = R.color.colorSecondary

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        // Nothing is checked, so any selection is accepted with no message, including an empty
        // list.
        return Pair(true, null)
    }

    override val imageID: Int get() = R.drawable.ic_cancel

    /**
     * The ID is a constant returned on each read and differs from the values 1 and 11 used by the
     * other actions here.
     */
    override val dynamicFunctionID: Int get() = 19

    override val enabledForMultiSelect: Boolean get() = false

    override val functionBarEnabled get() = false

    override val isEnabledAsSecondary: Boolean get() = false

    override fun opensPopup(): Boolean = false
}
