/*
 * Defines the navigate action as a serializable DynamicFunctions entry. Resource IDs give its
 * label, enabled and disabled colours and route icon. preRunConditions decides whether the current
 * selection can be navigated to. Every member except enabled is a fixed getter, so enabled is the
 * only property kotlinx.serialization stores.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionNavigate (
    override var enabled: Boolean = true
) : DynamicFunctions {

    override val displayNameID: Int
        get() = R.string.dynamic_navigate

    /**
     * Resolves displayNameID through the given context, so the text follows that context's
     * resources and locale.
     */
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


    override val imageID: Int
        get() = R.drawable.route

    override fun opensPopup(): Boolean {
        return false
    }

    override fun preRunConditions(
        context: Context,
        values: List<CollectionFragmentData>
    ): Pair<Boolean, String?> {
        // Zero rows and several rows are refused alike, e.g. a two-row selection fails here before
        // any position check.
        if (values.size != 1) {
            return Pair(false, context.getString(R.string.select_only_one_row))
        }

        // Navigation needs at least one product or product group with a known position
        val position: Boolean =
            values[0].products?.any { it.stopPosition != null || it.productPosition != null } == true ||
            values[0].productGroups?.any { it.stopPosition != null || it.productGroupPosition != null } == true

        // False when both lists are null or empty, or no entry has a stop or product position. The
        // == true comparisons turn a null list into no match.
        if (position == false) {
            return Pair(false, context.getString(R.string.no_position_to_navigate_to))
        }

        // A null message means there is no refusal text.
        return Pair(true, null)
    }

    override val dynamicFunctionID: Int
        get() = 3

    /**
     * Kept false to agree with the single-row rule in preRunConditions.
     */
    override val enabledForMultiSelect: Boolean
        get() = false

    override val functionBarEnabled: Boolean
        get() = true

    override val isEnabledAsSecondary: Boolean
        get() = false


}
