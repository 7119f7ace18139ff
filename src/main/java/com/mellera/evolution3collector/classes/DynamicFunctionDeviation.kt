/*
 * Describes a serializable dynamic function that opens a popup instead of acting at once, once its
 * pre-run check passes. The check only asks that at least one collection row be selected. The
 * entry is also allowed in multi-select, in the function bar and as a secondary function, and it
 * supplies fixed string, color and drawable resources for display.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionDeviation(override var enabled: Boolean = true) : DynamicFunctions {



    override val displayNameID: Int
        get() = R.string.dynamic_function_deviation

    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }

    override val backgroundColor: Int
        get() = R.color.greyScale6

    override val foregroundColor: Int
        get() = R.color.colorPrimary

    override val disableBackgroundColor: Int
        get() = R.color.greyScale6

    override val disableForegroundColor: Int
        get() = R.color.colorSecondary

    override fun preRunConditions(
        context: Context, values: List<CollectionFragmentData>
    ): Pair<Boolean, String?> {
        // With no rows the check fails, and the returned message tells the user that nothing was
        // selected.
        if (values.isEmpty()) return Pair(
            false, context.getString(
                R.string.collection_fragments_no_rows_selected
            )
        )

        return Pair(true, null)
    }

    override fun opensPopup(): Boolean {
        return true
    }

    override val imageID: Int
        get() = R.drawable.ic_deviation
    override val dynamicFunctionID: Int
        get() = 5

    override val enabledForMultiSelect: Boolean
        get() = true

    override val functionBarEnabled: Boolean
        get() = true

    override val isEnabledAsSecondary: Boolean
        get() = true

}
