/*
 * Applies the route list sorting held in settings through the helper, then marks the shared dialog
 * flag as no longer showing.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.misc.ChangeServiceOrderHelper
import kotlin.jvm.internal.Ref

class ApplyRouteSortingSettingDismiss(
    private val helper: ChangeServiceOrderHelper,
    private val activity: CollectionActivity,
    private val dialogShowing: Ref.BooleanRef
) {
    suspend fun run() {
        helper.setRouteListSortingToSetting(activity.applicationContext)
        // The flag is cleared only after the sorting call returns.
        dialogShowing.element = false
    }
}
