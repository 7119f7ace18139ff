/*
 * Describes a serializable dynamic function that acts directly without a popup, and whose pre-run
 * check decides whether the selected rows may be completed. The check first refuses when the
 * ADMIN_IS_SECONDARY admin setting is true. It then requires at least one row with products or
 * product groups. Finally, every selected row must carry a service whose inputs can all be handled
 * by this function.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionDone(override var enabled: Boolean = true) : DynamicFunctions {

    override fun preRunConditions(
        context: Context,
        values: List<CollectionFragmentData>,
    ): Pair<Boolean, String?> {
        val preferences = context.getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)

        // A missing flag reads as false, so the row checks run unless the flag was stored as true.
        if (preferences.getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)) return Pair(
            false, context.getString(R.string.not_allowed)
        )

        if (values.isEmpty()) return Pair(false, context.getString(R.string.product_none))
        // The result is decided at the first row that has products or product groups. At that row
        // the inner loop checks all rows, including earlier ones that had neither.
        values.forEach { row ->
            if (row.products != null || row.productGroups != null) {
                // Every row needs a service whose inputs can all be handled here
                values.forEach {
                    // Any row without a service, or with null service inputs, fails the whole
                    // check, while an empty input list passes.
                    val service = it.service ?: return Pair(
                        false,
                        context.getString(
                            R.string.not_allowed
                        )
                    )
                    val inputs = service.serviceInputs ?: return Pair(
                        false,
                        context.getString(
                            R.string.not_allowed
                        )
                    )
                    inputs.forEach { input ->
                            if (!ServiceInput.CREATOR.canBeHandledByDynamicFunctionDone(
                                    input.inputType,
                                    input.collectionSettings,
                                    input.registrationInputSetting,
                                )
                            ) {
                                // This return leaves preRunConditions itself, because forEach is
                                // inline.
                                return Pair(false, context.getString(R.string.not_allowed))
                            }
                        }
                    }
                return Pair(true, null)
            }
        }
        // Reached when no selected row has products or product groups.
        return Pair(false, context.getString(R.string.product_none))
    }

    override fun opensPopup() = false

    override val displayNameID: Int
        get() = R.string.dynamic_function_done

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
        get() = R.drawable.ic_check

    override val dynamicFunctionID: Int
        get() = 10

    override val enabledForMultiSelect: Boolean
        get() = false

    override val functionBarEnabled: Boolean
        get() = true

    override val isEnabledAsSecondary: Boolean
        get() = false
}
