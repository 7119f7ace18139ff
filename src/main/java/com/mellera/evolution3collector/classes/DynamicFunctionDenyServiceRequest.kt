/*
 * Describes a serializable deny action with a red background and white foreground. It stays off
 * the function bar and off secondary placement, is not allowed on multi-select, and runs without
 * opening a popup.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionDenyServiceRequest(override var enabled:Boolean = true) : DynamicFunctions {
    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }
    /**
     * Passes when at least one row is selected and never returns a message. An empty selection
     * fails with a null reason, unlike the comment action, which explains its refusals.
     */
    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean,String?> {
        return Pair(values.isNotEmpty(),null)
    }
    override val enabledForMultiSelect: Boolean
        get() = false

    override val functionBarEnabled: Boolean
        get() = false
    override val imageID: Int
        get() = R.drawable.ic_delete_white_icon
    override val isEnabledAsSecondary: Boolean
        get() = false
    override val displayNameID: Int
        get() = R.string.DENY
    override val backgroundColor: Int
        get() = R.color.red
    override val foregroundColor: Int
        get() = R.color.Evolution3White
    override val disableBackgroundColor: Int
        get() = R.color.greyScale6
    override val disableForegroundColor: Int
        get() = R.color.colorSecondary
    override val dynamicFunctionID: Int
        get() = 16
    override fun opensPopup(): Boolean = false
}
