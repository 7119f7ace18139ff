/*
 * Describes a serializable action labelled ACCEPT, with a check icon and blue-on-white colours,
 * that may run only when at least one CollectionFragmentData value is supplied. Apart from the
 * mutable enabled flag, every property is a fixed getter, and the label is resolved through the
 * Context passed in.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionAcceptServiceRequest() : DynamicFunctions {
    override var enabled = true

    override val displayNameID: Int
        get() = R.string.ACCEPT

    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }

    override val backgroundColor: Int
        get() = R.color.blue
    override val foregroundColor: Int
        get() = R.color.Evolution3White
    override val disableBackgroundColor: Int
        get() = R.color.greyScale6
    override val disableForegroundColor: Int
        get() = R.color.colorSecondary

    /**
     * The first element is true only for a non-empty list, so an empty selection blocks the
     * action; the message slot is always null.
     */
    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        return Pair(values.isNotEmpty(), null)
    }

    override val imageID: Int
        get() = R.drawable.ic_check
    /**
     * The fixed identifier 15 is distinct from 12 and 13, which the sibling functions use.
     */
    override val dynamicFunctionID: Int
        get() = 15

    override fun opensPopup(): Boolean {
        return false
    }

    /**
     * All three flags are false, so this action takes no secondary, multi-select or function-bar
     * role.
     */
    override val isEnabledAsSecondary: Boolean get() {
        return false
    }

    override val enabledForMultiSelect: Boolean get() {
        return false
    }

    override val functionBarEnabled: Boolean get() {
        return false
    }
}
