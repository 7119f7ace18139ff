/*
 * Defines the save action, a greyscale tile with a save icon. The enabled flag is its only
 * serialized state. preRunConditions allows it once the passed list holds at least one entry and
 * otherwise returns the no-changes message. The fixed flags keep it off the function bar, out of
 * multi-select and out of secondary use.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionSave (
    override var enabled: Boolean = true
) : DynamicFunctions {

    override val displayNameID: Int
        get() = R.string.save_text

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
        get() = R.drawable.ic_save

    override fun opensPopup(): Boolean {
        return false
    }

    override fun preRunConditions(
        context: Context,
        values: List<CollectionFragmentData>
    ): Pair<Boolean, String?> {

        // An empty list is refused with no_changes_made. One entry or more passes, and their
        // content is never examined.
        if (values.isEmpty()) {
            return Pair(false, context.getString(R.string.no_changes_made))
        }

        return Pair(true, null)
    }

    override val dynamicFunctionID: Int
        get() = 18

    override val enabledForMultiSelect: Boolean
        get() = false

    override val functionBarEnabled: Boolean
        get() = false

    override val isEnabledAsSecondary: Boolean
        get() = false
}
