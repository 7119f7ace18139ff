/*
 * Finds the route service a map marker belongs to, or null when there is no route, no services or
 * no match. An ExtendedMarker is matched by its connection code against the service's products,
 * its product groups or the service itself. Any other marker matches when the service dbid as text
 * equals the marker id. Also centres the map on an ExtendedMarker unless followTruck is set.
 */
package com.mellera.evolution3collector.activity.collection

import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.map.ExtendedMarker

import org.osmdroid.views.overlay.Marker

fun findMarkerConnectedService(route: Route?, marker: Marker, controller: MapViewController): Service? {
    return when (marker) {
        is ExtendedMarker -> {
            if (!controller.followTruck)
                controller.mapController?.setCenter(marker.position)
            when (marker.connection) {
                // marker of one of the service's products
                0 -> {
                    // Example: serviceDbID 5 and dbID 9 pick the first service with dbid 5 holding
                    // a product with dbid 9; null products count as no match.
                    route?.services?.find { service ->
                        service?.dbid == marker.serviceDbID &&
                        service.products?.any {
                            it.dbid == marker.dbID
                        } ?: false
                    }
                }
                // marker of one of the service's product groups
                1 -> {
                    route?.services?.find { service ->
                        service?.dbid == marker.serviceDbID &&
                        service.productGroups?.any {
                            it.dbid == marker.dbID
                        } ?: false
                    }
                }
                // marker of the service itself
                2 -> {
                    route?.services?.find { service ->
                        service?.dbid == marker.serviceDbID
                    }
                }
                else -> {
                    // Other codes fall back to comparing the id with the dbid as text; a null dbid
                    // becomes the text "null".
                    route?.services?.find { service ->
                        service?.dbid.toString() == marker.id
                    }
                }
            }
        }
        else -> {
            route?.services?.find { service ->
                service?.dbid.toString() == marker.id
            }
        }
    }
}
