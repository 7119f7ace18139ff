package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionMoveDownOneStep() : DynamicFunctions {

    override var enabled: Boolean = true

    override fun getDisplayNameID(): Int = R.string.move_down

    override fun getDisplayName(context: Context): String { return context.getString(getDisplayNameID()) }

    override fun getBackgroundColor(): Int { return R.color.greyScale6 }

    override fun getForegroundColor(): Int { return R.color.colorPrimary }

    override fun getDisableBackgroundColor(): Int { return R.color.greyScale6 }

    override fun getDisableForegroundColor(): Int { return R.color.colorSecondary }

    override fun preRunConditions(context: Context, values: MutableList<CollectionFragmentData>): Pair<Boolean, String?> {
        // Only the first row is inspected, which fits getEnabledForMultiSelect() returning false.
        if (values.isEmpty()) return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        else if (values.first().service != null) { return Pair(true, null) }
        else return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
    }

    override fun getImageID(): Int = R.drawable.ic_move_down_one_step

    override fun getDynamicFunctionID(): Int = 23

    override fun getEnabledForMultiSelect(): Boolean = false

    override fun getFunctionBarEnabled(): Boolean = false

    override fun isEnabledAsSecondary(): Boolean = false

    /**
     * This runs without a popup, so preRunConditions is the only check before it acts.
     */
    override fun opensPopup(): Boolean = false

}
