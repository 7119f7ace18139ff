/*
 * Serializable dynamic function that decides whether the selected collection rows may have their
 * service inputs handled, and supplies its display name, colours, icon, numeric ID and behaviour
 * flags. preRunConditions returns an allowed flag with a localized message that is null only when
 * the run may go ahead. The function is offered for multi-select, kept off the function bar and
 * opens a popup.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionInputs() : DynamicFunctions {

    override var enabled: Boolean = true

    override val displayNameID: Int get() = R.string.dynamic_function_input

    override fun getDisplayName(context: Context): String { return context.getString(displayNameID) }

    override val backgroundColor: Int get() { return R.color.blue }

    override val foregroundColor: Int get() { return R.color.greyScale6 }

    override val disableBackgroundColor: Int get() { return R.color.greyScale6 }

    override val disableForegroundColor: Int get() { return R.color.greyScale3 }

    override fun preRunConditions(context: Context, values: List<CollectionFragmentData>): Pair<Boolean, String?> {
        if (values.isEmpty()) return Pair(false, context.getString(R.string.collection_fragments_no_rows_selected))
        // Only the first row's service decides the branch: if it is null, the whole selection is
        // refused with the generic message, whatever the later rows hold.
        if (values[0].service != null) {
            if (values.size > 1) {
                // Several rows can only be handled together when every input is an acknowledge
                values.forEach {
                    // A row fails on a null service, a null input list or any input other than
                    // ACKNOWLEDGE. A row with an empty input list passes because any() is false on
                    // an empty list.
                    if (it.service == null || it.service?.serviceInputs == null || it.service?.serviceInputs!!.any { serviceInputs -> serviceInputs.inputType != ServiceInputType.ACKNOWLEDGE })
                        return Pair(false, context.getString(R.string.can_only_multi_handle_acknowledge))
                }
            }
            // A single row with a service passes whatever its input types are.
            return Pair(true, null)
        }
        return Pair(false, context.getString(R.string.can_not_do_this_from_here))
    }

    override val imageID: Int get() = R.drawable.ic_handle

    override val dynamicFunctionID: Int get() = 6

    override val enabledForMultiSelect: Boolean get() = true

    override val functionBarEnabled: Boolean get() = false

    override val isEnabledAsSecondary: Boolean get() = false

    override fun opensPopup(): Boolean = true

}
