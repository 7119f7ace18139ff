/*
 * Defines a serializable function bound to one Deviation, which carries the deviation with the
 * enabled flag. preRunConditions runs its checks in a fixed order and returns the first failure as
 * false plus a localized message. First it rejects an empty selection, then several rows unless
 * the deviation allows multiRegistration, then any row already registered with this deviation,
 * then any product type that isAllowedToUser refuses. It runs without a popup and is not shown in
 * the function bar.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionFavouriteDeviation(
    val deviation: Deviation,
    override var enabled: Boolean = true
) : DynamicFunctions {
    /**
     * Returns -1 because getDisplayName reads the deviation's own name and never looks up this ID.
     */
    override val displayNameID: Int
        get() = -1

    override fun getDisplayName(context: Context): String = deviation.name.currentLanguage

    override val dynamicFunctionID: Int
        get() = 7

    override val backgroundColor: Int
        get() = R.color.greyScale6
    override val foregroundColor: Int
        get() = R.color.colorPrimary
    override val disableBackgroundColor: Int
        get() = R.color.greyScale6
    override val disableForegroundColor: Int
        get() = R.color.colorSecondary
    override val isEnabledAsSecondary: Boolean
        get() = true
    override val enabledForMultiSelect: Boolean
        get() = true
    override val functionBarEnabled: Boolean
        get() = false

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        if (values.isEmpty()) {
            return Pair(
                false,
                context.getString(R.string.no_row_selected)
            )
        }
        // For example, with multiRegistration false, selecting 2 rows fails here even if both
        // would pass the later checks.
        if (!deviation.multiRegistration && values.size > 1) {
            return Pair(
                false,
                context.getString(R.string.deviation_multiselect_support)
            )
        }
        // forEach is inline, so the return inside the lambda leaves preRunConditions directly at
        // the first row whose registration already lists this deviation's ID.
        values.forEach { value ->
            value.service?.registration?.forEach { registration ->
                if (registration.deviationInfo?.deviation?.contains(deviation.ID) == true) {
                    return Pair(
                        false,
                        context.getString(R.string.deviation_already_registered)
                    )
                }
            }
        }
        // Rows with null products add nothing, so a row without products never fails the type
        // check; repeated IDs across rows are kept but change no result.
        val rowWasteTypes: List<Long> = values.flatMap { it.products?.map { it2 -> it2.wasteType.ID } ?: listOf() }
        val rowBinTypes: List<Long> = values.flatMap { it.products?.map { it2 -> it2.binType.ID } ?: listOf() }
        if (!isAllowedToUser(rowWasteTypes, rowBinTypes)) {
            return Pair(
                false,
                context.getString(R.string.row_not_allowed_to_registeration_on, deviation.name.currentLanguage)
            )
        }
        return Pair(true, null)
    }

    override fun opensPopup(): Boolean = false

    override val imageID: Int
        get() = R.drawable.ic_deviation

    /**
     * An empty allowed list on the deviation means no limit for that kind. Otherwise every given
     * ID must be in it: allowed waste types [1, 2] with row waste types [1, 3] returns false at 3.
     */
    fun isAllowedToUser(allowedWasteTypes: List<Long>, allowedBinTypes: List<Long>): Boolean {
        if (deviation.allowedWasteTypesIds.isNotEmpty()) {
            allowedWasteTypes.forEach { wasteType ->
                if (!deviation.allowedWasteTypesIds.contains(wasteType)) {
                    return false
                }
            }
        }
        if (deviation.allowedBinTypesIds.isNotEmpty()) {
            allowedBinTypes.forEach { binType ->
                if (!deviation.allowedBinTypesIds.contains(binType)) {
                    return false
                }
            }
        }
        return true
    }
}
