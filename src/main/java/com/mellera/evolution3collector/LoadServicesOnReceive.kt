/*
 * Loads services by id from the local database, then merges the accepted ones that belong to the
 * current route and date into that route's service list on the main dispatcher. A listed service
 * gets its service request replaced, while an unlisted one is appended. The adapter, status info
 * bar and map items are then refreshed, and any exception is recorded to Crashlytics and logged.
 */
package com.mellera.evolution3collector

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.mellera.evolution3collector.classes.enums.ServiceRequestState
import com.mellera.evolution3collector.database.DBService
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.mellera.loggerandroid.error

class LoadServicesOnReceive(private val ids: LongArray, private val activity: CollectionActivity, private val context: Context?) {
    operator fun invoke() {
        // Duplicate ids are collapsed by toSet, ids with no stored service are dropped, and a null
        // context returns from invoke before anything loads.
        val services = ids.toSet().map{ DBService.getServiceById(context ?: return, it) }.filterNotNull()
        activity.lifecycleScope.launch(Dispatchers.Main) {
            try {
                CollectionActivity.handleRoute {
                    it?.let { route ->
                        route.services?.let { routeServices ->
                            services.forEach { service ->
                                if (service.routeID == route.routeID && service.startDate == route.routeDate && service.serviceRequest?.state == ServiceRequestState.ACCEPTED
                                ) {
                                    // Matching is by ID, so a listed service keeps its object and
                                    // only takes the new request.
                                    val index = routeServices.indexOfFirst { s -> s.ID == service.ID }
                                    if (index > -1) routeServices[index].serviceRequest = service.serviceRequest
                                    else routeServices.add(service)
                                }
                            }
                            activity.adapter.setRouteData(routeServices)
                            route.updateStatuses()
                            val statusInformations = route.statusInformations
                            activity.runOnUiThread {
                                activity.infoBarAdapter.update(activity, statusInformations)
                            }
                        }
                    }
                }
                // The null checks guard only the block above, so this still runs when the route or
                // its service list is null.
                activity.mapViewCollector.addServiceMapItems()
            }
            catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                error(e)
            }
        }
    }
}
