/*
 * Describes a serializable change-route action with ID 11 and a list-view icon. It is excluded
 * from multi-select, the function bar and secondary use, and it reports no popup.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionChangeRoute : DynamicFunctions {

    override var enabled = true

    override val displayNameID get() = R.string.dynamic_function_change_route

    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }

    override val backgroundColor get() = R.color.greyScale6
    override val foregroundColor get() = R.color.colorPrimary
    override val disableBackgroundColor: Int get() = R.color.greyScale6
    override val disableForegroundColor: Int get() = R.color.colorSecondary

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        // This check passes only when nothing is selected, which is the reverse of the camera
        // action. An empty list gives (true, null), and any selected row gives (false, null), so a
        // refusal carries no message for the user.
        return Pair(values.isEmpty(), null)
    }

    override val imageID: Int get() = R.drawable.ic_list_view

    override val dynamicFunctionID: Int get() = 11

    override val enabledForMultiSelect: Boolean get() = false

    override val functionBarEnabled: Boolean get() = false

    override val isEnabledAsSecondary: Boolean get() = false

    override fun opensPopup(): Boolean = false

}
