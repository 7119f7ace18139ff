/*
 * Describes a serializable select-all entry for the DynamicFunctions contract. It always passes
 * its pre-run check, reports that it opens no popup, and supplies fixed string, drawable and
 * colour resource IDs along with the ID 17.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionSelectAll(override var enabled: Boolean = true): DynamicFunctions {

    /**
     * Ignores both the context and the values, so even an empty list yields true with a null
     * message.
     */
    override fun preRunConditions(
        context: Context, values: List<CollectionFragmentData>
    ): Pair<Boolean, String?> {
        return Pair(true, null)
    }

    override fun getDisplayName(context: Context): String {
        // Resolves the label through the displayNameID getter, so changing that resource changes
        // the shown name.
        return context.getString(displayNameID)
    }

    override fun opensPopup() = false

    override val displayNameID: Int
        get() = R.string.select_all

    override val imageID: Int
        get() = R.drawable.ic_clear_queue

    override val backgroundColor: Int
        get() = R.color.greyScale2

    override val foregroundColor: Int
        get() = R.color.Evolution3White

    override val disableBackgroundColor: Int
        get() = R.color.greyScale3

    override val disableForegroundColor: Int
        get() = R.color.colorSecondary

    override val dynamicFunctionID: Int
        get() = 17

    /**
     * All three availability flags are false: not offered for multi-select, not shown on the
     * function bar and not used as a secondary function.
     */
    override val enabledForMultiSelect: Boolean
        get() = false

    override val functionBarEnabled: Boolean
        get() = false

    override val isEnabledAsSecondary: Boolean
        get() = false
}
