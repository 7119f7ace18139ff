/*
 * Describes a serializable action that adds a single item as extra, reusing the grey and primary
 * colours of the add-all variant. It passes its run check only for an empty value list. Unlike its
 * siblings, it reports itself usable as a secondary action and in multi-select mode.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionAddAsExtra() : DynamicFunctions {

    override var enabled = true



    override val displayNameID: Int
        get() = R.string.add_as_extra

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

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        // An empty list gives true; any selected value gives false, and no message is ever
        // supplied.
        return Pair(values.isEmpty(), null)
    }

    /**
     * The icon comes from the osmdroid library's resources rather than the app's own R class.
     */
    override val imageID: Int
        get() = org.osmdroid.library.R.drawable.sharp_add_black_36
    override val dynamicFunctionID: Int
        get() = 12

    override fun opensPopup(): Boolean {
        return false
    }

    /**
     * Secondary and multi-select availability are both true, while the function bar flag below
     * stays false.
     */
    override val isEnabledAsSecondary: Boolean get() {
        return true
    }

    override val enabledForMultiSelect: Boolean get() {
        return true
    }

    override val functionBarEnabled: Boolean get() {
        return false
    }
}
