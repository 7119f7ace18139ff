/*
 * Defines a serializable information function that holds only its enabled flag. It takes its label
 * from a string resource and opens a popup when run. Unlike the deviation function, it appears in
 * the function bar.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionInformation(
    override var enabled: Boolean = true
) : DynamicFunctions {
    override val displayNameID: Int
        get() = R.string.dynamic_function_information

    override fun getDisplayName(context: Context): String = context.getString(displayNameID)
    override val dynamicFunctionID: Int
        get() = 0
    override val backgroundColor: Int
        get() = R.color.greyScale6
    override val foregroundColor: Int
        get() = R.color.colorPrimary
    override val disableBackgroundColor: Int
        get() = R.color.greyScale6
    override val disableForegroundColor: Int
        get() = R.color.colorSecondary
    override val isEnabledAsSecondary: Boolean
        get() = true
    override val enabledForMultiSelect: Boolean
        get() = true
    override val functionBarEnabled: Boolean
        get() = true

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        // For example, selecting 0 rows or 2 rows both fail here, even though
        // enabledForMultiSelect is true. The message asks the user to select a single row.
        if (values.size != 1) {
            return Pair(false, context.getString(R.string.select_only_one_row))
        }
        return Pair(true, null)
    }

    /**
     * Returns true, so running this function shows a popup for the single selected row.
     */
    override fun opensPopup(): Boolean = true

    override val imageID: Int
        get() = R.drawable.ic_info
}
