/*
 * Attaches a new registration to the first service on the route that matches it, stores it
 * locally, optionally queues it for the server, then refreshes that service's status and map
 * marker. The matched service is handed back through the service Ref, so the caller sees it even
 * on early returns after the match. When queuing is requested but the vehicle cannot give the
 * registration a compartment, the registration is parked in connectToCompartmentQueue and a dialog
 * is launched instead. On that path nothing is inserted or queued here. After a successful insert,
 * a non-GPS registration with an input id and product removes matching GPS registrations that are
 * neither sent nor queued, both from the service and from the database.
 */
package com.mellera.evolution3collector

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.ConnectToCompartmentData
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.extenders.service.ServiceMarkerHelpers
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBServiceQueueItems
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

suspend fun CollectionActivity.addRegistration3(
    route: Route?,
    service: Ref.ObjectRef<Service?>,
    setRouteAndVehicle: Boolean,
    registration: Registration,
    addToQueue: Boolean,
    activity: CollectionActivity,
    file: Collection?,
    services: ArrayList<Service>
) {
    // A null route returns before the Ref is written, so service.element keeps whatever the caller
    // put there.
    if (route == null) {
        warn("Failed to find route?")
        return
    }

    // A service matches when it has the registration's DB id and any of the connections applies
    service.element = route.services?.firstOrNull { s ->
        val productMatch = registration.connectedToProduct != null && s.products?.any { p -> p.ID == registration.connectedToProduct } == true
        val productGroupMatch = registration.connectedToProductGroup != null && s.productGroups?.any { pg -> pg.ID == registration.connectedToProductGroup } == true
        val customerMatch = registration.connectedToCustomer != null && s.customers.any { c -> c.ID == registration.connectedToCustomer }
        // With no product, group or customer link, only the DBID has to match, and the first
        // matching service in route order wins.
        val noConnection = registration.connectedToProduct == null && registration.connectedToProductGroup == null && registration.connectedToCustomer == null
        (productMatch || productGroupMatch || customerMatch || noConnection) && s.DBID == registration.serviceDBID
    }

    // A routeID of zero or less counts as unset, so route and vehicle data is filled in even when
    // setRouteAndVehicle is false.
    if (setRouteAndVehicle || registration.routeID <= 0) {
        registration.addRouteVehicleData(activity, route)
    }
    if (addToQueue && registration.compartmentID == null) {
        val vehicle = CollectionActivity.vehicle
        // A false result means a compartment must be chosen later, and the return below skips the
        // insert, the server queue and the service update.
        if (!vehicle.addRegistrationCompartment(activity, service.element, registration)) {
            connectToCompartmentQueue.add(
                ConnectToCompartmentData(
                    registration,
                    service.element,
                    vehicle,
                    null,
                    registration.getWasteType(service.element)?.name,
                    file
                )
            )

            // The dialog is opened in a separate coroutine, so this call does not wait for the
            // user.
            lifecycleScope.launch { launchCompartmentConnect(activity) }

            return
        }
    }
    // The result pairs a success flag with the new local id, and a failure stops everything that
    // follows.
    val insertRegistrationResult = DBRegistration.insertRegistration(activity, registration)
    info("[CollectionActivity] addRegistration(), Trying to add registration: Result: ${insertRegistrationResult.first}, Local id: ${insertRegistrationResult.second}, service: ${registration.serverId} with status ${service.element?.status}, sent: ${registration.isSent}")
    if (!insertRegistrationResult.first) {
        warn("Failed to find registration?")
        return
    }
    registration.localId = insertRegistrationResult.second
    info("Registration added to Local Database: ${registration.myToString()}")
    info("Got file: -> ${file?.myToString()}")
    if (registration.collectionInfo != null) {
        val collectionInfo = registration.collectionInfo
        // This is only reached for a non-GPS registration that has both inputID and
        // connectedToProduct.
        if (collectionInfo != null && !collectionInfo.GPSCollection && registration.inputID != null && registration?.connectedToProduct != null) {
            // We are a helios collection, delete registrations from service that is GPS and not sent and for a matc id / product
            val removed = arrayListOf<Registration>()
            // Matches are collected first and removed afterwards so the list is not changed while
            // it is being iterated; rows without a localId are dropped only from memory.
            service?.element?.registration?.forEach { r ->
                if (r.collectionInfo?.GPSCollection == true && !r.isSent && !r.inQueue && r.inputID == registration.inputID && r.connectedToProduct == registration.connectedToProduct) {
                    if (r?.localId != null) DBRegistration.deleteRegistration(activity, r.localId!!)
                    removed.add(r)
                }
            }
            info("Removing GPS collection to Service ${service?.element?.DBID}, since a registration was made by helios collection")
            removed.forEach { r ->
                service?.element?.registration?.remove(r)
            }
        }
    }
    info("Got registration: service id ${registration.serviceDBID}, status: ${service?.element?.status} for registration ${registration.localId}")
    // This queue write happens even when no service matched, because the null check on the service
    // comes afterwards.
    if (addToQueue) {
        val encodedRegistration = json.encodeToString(Registration.serializer(), registration)
        info("[CollectionActivity] Adding registration to server queue for service id: ${service?.element?.DBID}, registration local id: ${registration.localId}")
        DBServiceQueueItems.insertServerQueueItem(
            activity,
            ServerQueueItem(
                null,
                ServerQueueItem.TYPE_REPORT_REGISTRATION,
                encodedRegistration,
                registration.GUID
            )
        )
    }
    // Without a matched service, the registration stays stored and possibly queued, but no status
    // or marker is updated.
    val element = service.element ?: return
    element.addRegistrations(arrayListOf(registration))
    element.updateStatus()
    // Only a service with a DBID has its status written back to the database.
    if (element.DBID != null)
        DBService.updateStatus(
            activity,
            element.status,
            element.secondStatus,
            element.ignoreInQueStatus,
            element.DBID!!
        )
    services.add(element)
    // Markers belong to the map view, so they are refreshed on the UI thread, highlighted when the
    // adapter's selection holds this service.
    runOnUiThread {
        map?.let { map ->
            element.DBID?.let { dbid ->
                ServiceMarkerHelpers.updateMarkers(
                    element,
                    map,
                    activity,
                    adapter.selectionServiceDBID.contains(dbid)
                )
            }
        }
    }
}

suspend fun launchCompartmentConnect(instance: CollectionActivity) {
    instance.openConnectToCompartmentDialogLater()
}
