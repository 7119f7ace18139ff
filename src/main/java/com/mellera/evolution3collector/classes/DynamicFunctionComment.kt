/*
 * Describes a serializable comment action on one or more selected collection rows. It supplies its
 * label, icon, colours and numeric identifier, and the check that must pass before it runs. The
 * check accepts a selection only when its first row has a service attached. The action is allowed
 * on multi-select, appears on the function bar and as a secondary action, and opens a popup.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionComment(override var enabled:Boolean = true) : DynamicFunctions {

    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }
    /**
     * Only the first row is inspected, so in a multi-row selection later rows without a service do
     * not block the action. An empty list is rejected before values[0] is read.
     */
    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean,String?> {
        if(values.isEmpty()) return Pair(false,context.getString(R.string.collection_fragments_no_rows_selected))
        if(values[0].service != null) return Pair(true,null)
        return Pair(false,context.getString(R.string.can_not_do_this_from_here))
    }
    override val enabledForMultiSelect: Boolean
        get() = true

    override val functionBarEnabled: Boolean
        get() = true
    override val imageID: Int
        get() = R.drawable.ic_comment
    override val isEnabledAsSecondary: Boolean
        get() = true
    override val displayNameID: Int
        get() = R.string.dynamic_function_comment
    override val backgroundColor: Int
        get() = R.color.greyScale6
    override val foregroundColor: Int
        get() = R.color.colorPrimary
    override val disableBackgroundColor: Int
        get() = R.color.greyScale6
    override val disableForegroundColor: Int
        get() = R.color.colorSecondary
    override val dynamicFunctionID: Int
        get() = 4
    override fun opensPopup(): Boolean = true

}
