/*
 * Applies a registration change announced by an intent to the matching service on the activity's
 * current route. The registration is loaded from the database by the id in the extra, then checked
 * inside handleRoute against the current route's id and date. Its service is found in the route,
 * read from the local database, or downloaded, and the registration replaces or joins that
 * service's list. The recomputed service status is then sent to the list adapter, the function
 * fragment, the map markers, the database and the routes repository, with view work posted through
 * runOnUiThread.
 */
package com.mellera.evolution3collector

import android.content.Intent
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.extenders.service.ServiceMarkerHelpers
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBService

import kotlinx.coroutines.launch

import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

suspend fun CollectionActivity.updateRegistrationFromIntent(intent: Intent) {
    Log.d("INTENT_REGISTRATION_UPDATED CollectionActivity", "start")

    // A missing extra yields the default -1, which is treated as having no id.
    val registrationID = intent.getLongExtra("INTENT_REGISTRATION_UPDATED", -1)
    if (registrationID == -1L) {
        warn("Got registration update intent with no id!")
        return
    }

    val registration = DBRegistration.getRegistration(this, registrationID)
    if (registration == null) {
        warn("Failed to get registation for id: " + registrationID)
        return
    }

    // Only a registration for the route currently held is applied; a null route or a different
    // route id or date ends the work here.
    CollectionActivity.handleRoute { route ->
        if (route == null || registration.routeID != route.routeID || registration.routeDate != route.routeDate) {
            warn(
                "Failed to get route for registration with id: " + registrationID +
                        " because the route id or date does not match the current route"
            )
            return@handleRoute
        }

        // The service is looked for in the route's list first, then in the local database, and
        // last by downloading it and reading it back from the database; a service found outside
        // the route's list is added to it.
        var service: Service? = route.services?.firstOrNull { it.DBID == registration.serviceDBID }
        if (service == null) {
            val localService = DBService.getService(this, registration.serviceDBID ?: -1)
            if (localService != null) {
                service = localService
                route.services?.add(localService)
            } else {
                val success = huxleyHandler.downloadServiceToRoute(
                    registration.serviceDBID ?: -1,
                    registration.routeID,
                    registration.routeDate
                )

                if (success) {
                    service = DBService.getService(this, registration.serviceDBID ?: -1)
                    if (service != null) {
                        route.services?.add(service)
                    }
                }
            }
        }

        // Registrations are matched by localId, so an entry with the same localId is replaced
        // rather than duplicated; -1 covers both no match and no service.
        val existingIndex = service?.registration?.indexOfFirst { it.localId == registration.localId } ?: -1

        if (existingIndex != -1) {
            info("[CollectionActivity] Updating service list with updated registration with service dbid " + registration.serviceDBID + " ")
            service?.registration?.set(existingIndex, registration)
        } else {
            info("[CollectionActivity] Adding registration to service with dbid " + registration.serviceDBID + " because it was not found in the service registration list")
            service?.registration?.add(registration)
        }

        info("[CollectionActivity] Updating service status for service with DBID " + service?.DBID + " after receiving registration")
        service?.updateStatus()
        service?.let { adapter.updateItem(it, allowSelectNextRow = false) }
        dynamicFunctionFragment.servicesUpdated(listOfNotNull(service))


        info("[CollectionActivity] Updating map markers for service with DBID " + service?.DBID + " after receiving registration")
        // The selected row's DBID is read before posting, and the quick menu is rebuilt only when
        // that row belongs to this service.
        val selectedDBID = adapter.getPosItemDBID(adapter.selectedItemPos.firstOrNull() ?: -1)
        runOnUiThread {
            if (service?.DBID != null && selectedDBID == service.DBID) {
                setUpQuickMenu(service.DBID)
            }
            map?.let {
                service?.rowService?.let { ms ->
                    ServiceMarkerHelpers.updateMarkers(
                        ms,
                        it,
                        this@updateRegistrationFromIntent,
                        adapter.selectionServiceDBID.contains(service!!.DBID!!)
                    )
                }
            }
            // The coroutine starts inside the posted block, so it runs after the marker update.
            lifecycleScope.launch {
                UpdateRegistrationMapUpdate(this@updateRegistrationFromIntent)(this)
            }
        }

        // The recomputed status fields are written back to the database; a service without a DBID
        // throws here.
        service?.let {
            DBService.updateStatus(
                this@updateRegistrationFromIntent,
                it.status,
                it.secondStatus,
                it.ignoreInQueStatus,
                it.DBID!!
            )
        }

        // The repository is given the changed route before the info bar is redrawn from
        // route.statusInformations.
        appContainer.routesRepository.updateRouteAndServiceStatus(route)
        runOnUiThread {
            // infoBarAdapter is lateinit; skip the update while it is not set up yet
            val infoBar = try {
                infoBarAdapter
            } catch (e: UninitializedPropertyAccessException) {
                null
            }
            infoBar?.update(this@updateRegistrationFromIntent, route.statusInformations)
        }
    }
}
