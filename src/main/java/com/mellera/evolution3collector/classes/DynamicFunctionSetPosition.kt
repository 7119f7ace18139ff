/*
 * Describes a serializable change-position entry under DynamicFunctions. Its pre-run check needs
 * at least one entry that carries products or product groups. It reports that it opens a popup,
 * and it is shown on the function bar but not for multi-select.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionSetPosition(override var enabled: Boolean = true): DynamicFunctions {

    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }

    /**
     * Returns true at the first entry whose products or productGroups is non-null. An empty list,
     * or one where every entry has both null, gives false with the product_none string as the
     * message. For example, with two entries where only the second has productGroups set, the
     * check passes on the second.
     */
    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        if(values.isNotEmpty()) {
            for(i in values) {
                if(i.products != null || i.productGroups != null) return Pair(true, null)
            }
        }
        return Pair(false, context.getString(R.string.product_none))
    }

    override val displayNameID: Int
        get() = R.string.dynamic_function_change_position
    /**
     * Takes the icon from the osmdroid library's resources rather than the app's own R class.
     */
    override val imageID: Int
        get() = org.osmdroid.library.R.drawable.sharp_add_black_36
    override val backgroundColor: Int
        get() = R.color.greyScale6
    override val foregroundColor: Int
        get() = R.color.colorPrimary
    override val disableBackgroundColor: Int
        get() = R.color.greyScale6
    override val disableForegroundColor: Int
        get() = R.color.colorSecondary
    /**
     * The fixed ID 9 tells this entry apart from others, such as select-all's 17.
     */
    override val dynamicFunctionID: Int
        get() = 9
    override val enabledForMultiSelect: Boolean
        get() = false
    override val functionBarEnabled: Boolean
        get() = true
    override val isEnabledAsSecondary: Boolean
        get() = false

    override fun opensPopup() = true
}
