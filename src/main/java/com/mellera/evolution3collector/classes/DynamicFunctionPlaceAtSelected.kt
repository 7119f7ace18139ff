/*
 * Defines the place-at-selected action, a blue tile with a white check icon. Its only serialized
 * state is the enabled flag. The pre-run check asks only for a non-empty selection, and the fixed
 * flags keep it off the function bar, out of multi-select and out of secondary use.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionPlaceAtSelected (
    override var enabled: Boolean = true
) : DynamicFunctions {

    override val displayNameID: Int
        get() = R.string.place_at_selected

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


    override val imageID: Int
        get() = R.drawable.ic_check_white

    override fun opensPopup(): Boolean {
        return false
    }

    override fun preRunConditions(
        context: Context,
        values: List<CollectionFragmentData>
    ): Pair<Boolean, String?> {
        // An empty list fails and any non-empty list passes, and both results carry a null
        // message. A refusal here therefore gives no text, unlike the navigate and save checks.
        return Pair(values.isNotEmpty(), null)
    }

    override val dynamicFunctionID: Int
        get() = 14

    override val enabledForMultiSelect: Boolean
        get() = false

    override val functionBarEnabled: Boolean
        get() = false

    override val isEnabledAsSecondary: Boolean
        get() = false

}
