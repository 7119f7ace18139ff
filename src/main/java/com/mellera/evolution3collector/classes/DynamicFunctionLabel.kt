package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionLabel() : DynamicFunctions {

    override var enabled: Boolean = true

    override fun getDisplayNameID(): Int = R.string.dynamic_label

    override fun getDisplayName(context: Context): String { return context.getString(getDisplayNameID()) }

    override fun getBackgroundColor(): Int { return R.color.greyScale6 }

    override fun getForegroundColor(): Int { return R.color.colorPrimary }

    override fun getDisableBackgroundColor(): Int { return R.color.greyScale6 }

    override fun getDisableForegroundColor(): Int { return R.color.colorSecondary }

    /**
     * Unlike the other functions, this never checks row.service. Any non-empty selection passes,
     * so labels can be made for rows without a service.
     */
    override fun preRunConditions(context: Context, values: MutableList<CollectionFragmentData>): Pair<Boolean, String?> {
        if (values.isEmpty()) return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        return Pair(true, null)
    }

    override fun getImageID(): Int = R.drawable.barcode

    override fun getDynamicFunctionID(): Int = 2

    override fun getEnabledForMultiSelect(): Boolean = true

    /**
     * This is the only function in these files shown in the function bar.
     */
    override fun getFunctionBarEnabled(): Boolean = true

    override fun isEnabledAsSecondary(): Boolean = false

    override fun opensPopup(): Boolean = true

}
