/*
 * Handles a service-deletion notice by removing the service from the shared route. If it was
 * found, it closes the popup when that service was selected, tells the user, drops the service
 * from the adapter and GPS helper, and rebuilds the map items.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.dialogs.OkDialog
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlin.jvm.internal.Ref

suspend fun handleServiceDeleted(activity: CollectionActivity, data: Pair<*, *>) {
    try {
        val deleteServiceFind = Ref.ObjectRef<Service?>()
        CollectionActivity.handleRoute { route -> removeRouteService(route, deleteServiceFind, data, activity) }

        // Nothing more happens when the route had no service with that ID.
        val service = deleteServiceFind.element ?: return

        if (activity.dynamicFunctionFragment.isPopupVisible) {
            // A service with a null DBID cannot be in the selection, so the popup stays open.
            if (service.DBID?.let { activity.adapter.selectionServiceDBID.contains(it) } == true) {
                activity.dynamicFunctionFragment.closePopup()
            }
        }

        // The message names the deleted service by its address column value.
        activity.showDialog(OkDialog("${activity.getString(R.string.service_deleted)}\n${ColumnAddress().getValue(service)}"), "")

        activity.adapter.removeItem(service)
        activity.gpsCollectionHelper.removedService(service)
        activity.mapViewCollector.addServiceMapItems()

    } catch (ex: Exception) {
        // Errors are recorded, not rethrown, so they do not reach the caller.
        Firebase.crashlytics.recordException(ex)
    }
}
