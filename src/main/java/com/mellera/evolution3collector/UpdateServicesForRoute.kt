/*
 * Merges newly loaded services into a route and pushes the result to the collection screen. Each
 * service with a matching route replaces the entry with the same dbid or is appended, then
 * refreshes its row and is passed to the GPS helper. Any append swaps the final item update for a
 * full adapter reset and a route-list broadcast. A non-null route is then saved, and its status
 * map is handed back through roteStatus.
 */
package com.mellera.evolution3collector

import android.content.Intent
import com.mellera.evolution3collector.background.ServerServiceState
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

suspend fun updateServicesForRoute(
    route: Route?,
    allServices: List<Service>,
    activity: CollectionActivity,
    roteStatus: Ref.ObjectRef<HashMap<Int, String>>
) {
    val services = allServices

    var addedService = false
    var serviceList = mutableListOf<Service>()
    for (service in services) {
        if (service.routeDBID == route?.DBID) {
            var addedNew = false
            val serviceListForRoute = route?.services ?: listOf()
            val index = serviceListForRoute.indexOfFirst { it.dbid == service.dbid }
            if (index != -1) {
                // A stored copy with more registrations than the incoming one is only logged; the
                // incoming service still replaces it.
                if ((route?.services ?: listOf())[index].registration.size > service.registration.size) {
                    error("Registration size is smaller than the one in the database")
                }
                route?.services!!.set(index, service)
                serviceList.add(service)
            } else {
                route?.services?.add(service)
                info("Service were added to correct route")
                addedService = true
                // Only an appended service with a non-null id counts as new for the popup below.
                if (service.id != null) {
                    addedNew = true
                }

            }
            withContext(Dispatchers.Main) {
                activity.refreshServiceRow(service)
            }

            // The popup opens only when none is already visible, so an open popup is left as it
            // is.
            if (addedNew && !activity.dynamicFunctionFragment.isPopupVisible) {
                withContext(Dispatchers.Main) {
                    activity.refreshServicePopup(service)
                }
            }
            activity.gpsCollectionHelper.updatedService(service)
        }

    }
    if (addedService == true) {

        activity.adapter.setRouteData(route?.services)
        ServerServiceState.sendBroadcastViaService(activity.applicationContext, Intent(HardwareIntegrationManager::class.java.name).putExtra(
            "INTENT_ROUTE_LIST_UPDATED", 1))
    } else {
        // With no append, the adapter and the function fragment receive the whole allServices
        // list, not just this route's matches.
        activity.adapter.updateItems(services)
        activity.dynamicFunctionFragment.servicesUpdated(services)
    }

    if (route != null) {
        activity.appContainer.routesRepository.updateRouteAndServiceStatus(route)
        roteStatus.element = route.statusInformations
    }
}
