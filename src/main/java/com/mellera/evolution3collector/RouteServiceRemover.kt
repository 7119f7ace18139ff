/*
 * Removes the service matching the notice's ID from the route, hands it back through the ref,
 * recomputes statuses and pushes the status map to the info bar on the UI thread.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.Service
import kotlin.jvm.internal.Ref

fun removeRouteService(route: Route?, deleteServiceFind: Ref.ObjectRef<Service?>, data: Pair<*, *>, activity: CollectionActivity) {
    deleteServiceFind.element = route?.services?.firstOrNull { it.ID == data.second }
    route?.services?.remove(deleteServiceFind.element)
    route?.updateStatuses()
    // Captured here so the UI thread applies this call's statuses.
    val map = route?.statusInformations
    activity.runOnUiThread {
        // The info bar adapter is set up later and may not exist yet
        val infoBarAdapter = try { activity.infoBarAdapter } catch (e: UninitializedPropertyAccessException) { null }
        infoBarAdapter?.update(activity, map)
    }
}
