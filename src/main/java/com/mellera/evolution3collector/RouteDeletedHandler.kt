/*
 * Finishes the collection screen when a deletion notice matches the current route, after a
 * non-cancelable message if one can be shown.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.dialogs.OkDialog

suspend fun handleRouteDeleted(data: Pair<*, *>, activity: CollectionActivity) {
    val route = CollectionActivity.getRouteInfo() ?: return
    // Both parts must match; the route's second part is compared as a string.
    if (route.first == data.first && route.second.toString() == data.second) {
        val okDialog = OkDialog(activity.getString(R.string.route_deleted))
        if (!activity.showDialog(okDialog, "")) {
            activity.finish()
        } else {
            okDialog.setCancelable(false)
            okDialog.setOnDismissListener {
                activity.finish()
            }
        }
    }
}
