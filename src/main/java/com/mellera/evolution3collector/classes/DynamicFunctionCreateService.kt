/*
 * Describes a serializable create-service action with its label, icon, colours, numeric identifier
 * and pre-run check. It is shown on the function bar but not as a secondary action, is not allowed
 * on multi-select, and opens a popup when run.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionCreateService(override var enabled:Boolean = true) : DynamicFunctions {

    override fun getDisplayName(context: Context): String {
        return context.getString(displayNameID)
    }
    /**
     * Rejects only selections of two or more rows. An empty list passes, so a size of 0 or 1
     * returns true with a null message.
     */
    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean,String?> {
        if(values.size > 1) {
            return Pair(false,context.getString(R.string.select_only_one_row))
        }
        return Pair(true,null)
    }
    override val enabledForMultiSelect: Boolean
        get() = false

    override val functionBarEnabled: Boolean
        get() = true
    /**
     * The icon is taken from the osmdroid library's resources rather than the app's own R class.
     */
    override val imageID: Int
        get() = org.osmdroid.library.R.drawable.sharp_add_black_36
    override val isEnabledAsSecondary: Boolean
        get() = false
    override val displayNameID: Int
        get() = R.string.create_service
    override val backgroundColor: Int
        get() = R.color.greyScale6
    override val foregroundColor: Int
        get() = R.color.colorPrimary
    override val disableBackgroundColor: Int
        get() = R.color.greyScale6
    override val disableForegroundColor: Int
        get() = R.color.colorSecondary
    override val dynamicFunctionID: Int
        get() = 8
    override fun opensPopup(): Boolean = true

}
