/*
 * Applies a batch of updated registrations to a route. For each registration it removes that
 * registration's collection filename from the activity's handled list under a shared mutex and
 * finds the owning service. When setRouteAndVehicle is set, it also replaces the copies of the
 * registration held by the route's services. It then saves the registration to the database and
 * pushes the service's status to the database, the adapter, the fragment and the map markers.
 * After the loop it stores the route's statuses in the repository and hands the route's status
 * information back through the shared reference.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.extenders.service.ServiceMarkerHelpers
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.withLock
import se.mellera.loggerandroid.warn

/**
 * handles the change to a route after the registration update.
 */
class UpdateRegistrationRouteHandler(
    private val registrations: List<Registration>,
    private val setRouteAndVehicle: Boolean,
    private val activity: CollectionActivity,
    private val routeStatusInfo: Ref.ObjectRef<HashMap<Int, String>>
) {

    suspend operator fun invoke(route: Route?) {
        registrations.forEach { registration ->
            if (registration.collectionInfo?.collectionFilename != null) {
                // Other coroutines share the handled list, so removal runs under the class-wide
                // mutex, and every entry equal to the filename is removed.
                CollectionActivity.handledHeliosCollectionMutex.withLock {
                    activity.handledHeliosCollection.removeIf {
                        it == registration.collectionInfo?.collectionFilename!!
                    }
                }
            }

            // The route must not be null here. A service matches when its dbid equals serviceDBID,
            // unless the registration names a customer plus a product or product group and none of
            // its links match. For example, customer 5 and product 3 against a service that has
            // neither is rejected even when the dbid is equal.
            val service = route!!.services?.firstOrNull {
                if (!linkMatches(it, registration)) {
                    if ((registration.connectedToProduct != null || registration.connectedToProductGroup != null) && registration.connectedToCustomer != null) {
                        return@firstOrNull false
                    }
                }
                if (it.dbid == registration.serviceDBID) {
                        return@firstOrNull true

                }
                false
            }
            if (setRouteAndVehicle) {
                route.services?.forEach {
                    val indexOf = it.registration.indexOfFirst { findReg ->
                        findReg.serverId == registration.serverId
                    }
                    if (indexOf >= 0 && indexOf < it.registration.size) {
                        it.registration[indexOf] = registration
                    }
                }
            }
            // A null or zero result means no row was updated. The return then leaves invoke
            // itself, so later registrations and the route update below are skipped.
            val updateRegistration = DBRegistration.updateRegistration(activity, registration)
            if (updateRegistration == null || updateRegistration == 0) {
                warn("Failed to find registration?")
                return
            }
            service?.updateRegistration(registration)

            if (service?.dbid != null) {
                DBService.updateStatus(
                    activity,
                    service.status,
                    service.secondStatus,
                    service.ignoreInQueStatus,
                    service.dbid!!
                )
            }

            if (service != null) {
                val outside = service
                activity.adapter.updateItem(outside)
                // The fragment and marker updates run on the UI thread, and the marker call is
                // told whether the service is currently selected in the adapter.
                this@UpdateRegistrationRouteHandler.activity.runOnUiThread {
                    activity.dynamicFunctionFragment.serviceUpdated(outside)

                    activity.map?.let {
                        ServiceMarkerHelpers.updateMarkers(
                            service,
                            it,
                            activity,
                            activity.adapter.selectionServiceDBID.contains(service.dbid!!)
                        )
                    }
                }
            }
        }

        route?.let { activity.appContainer.routesRepository.updateRouteAndServiceStatus(it) }
        // Falls back to an empty map when the route or its status information is null.
        routeStatusInfo.element = route?.statusInformations ?: HashMap()
    }

    private fun linkMatches(it: Service, registration: Registration) =
        registration.connectedToProduct?.let { linked ->
            it.products?.any { inset -> inset.ID == linked } ?: false
        } ?: false

            || registration.connectedToProductGroup?.let { linked ->
        it.productGroups?.any { inset -> inset.ID == linked } ?: false
    } ?: false


            || registration.connectedToCustomer?.let { linked ->
        it.customers.any { customer -> customer.ID == linked }
    } ?: false
}
