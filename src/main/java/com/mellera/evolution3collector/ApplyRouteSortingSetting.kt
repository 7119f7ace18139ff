/*
 * Applies the route list sorting held in settings by handing the activity's application context to
 * the helper.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.misc.ChangeServiceOrderHelper

class ApplyRouteSortingSetting(
    private val helper: ChangeServiceOrderHelper,
    private val activity: CollectionActivity
) {
    suspend fun run(){
        helper.setRouteListSortingToSetting(activity.applicationContext)
    }
}
