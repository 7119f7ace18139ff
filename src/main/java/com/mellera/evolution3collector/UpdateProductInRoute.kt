package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.extenders.service.ServiceMarkerHelpers

/**
 * Replaces the product matching [productID] with [newProduct] across all services
 * in [route], refreshes the map markers of any affected services, and updates the
 * corresponding adapter rows.
 *
 * @return true if at least one product was updated.
 */
fun CollectionActivity.updateProductInRoute(route: Route?, productID: Long, newProduct: Product): Boolean {
    var productFound = false
    route?.services?.forEach { service ->
        var serviceUpdated = false
        // Every matching product in a service is updated, not just the first, so duplicate IDs all
        // change.
        service.rowProducts?.forEach { product ->
            if (product.ID == productID) {
                product.updateProduct(newProduct)
                serviceUpdated = true
            }
        }
        // Markers and rows are refreshed once per service, however many of its products matched.
        if (serviceUpdated) {
            // Update map markers, flagging whether the service is currently selected
            map?.let { map ->
                ServiceMarkerHelpers.updateMarkers(
                    service.rowService,
                    map,
                    this,
                    adapter.selectionServiceDBID.contains(service.DBID!!)
                )
            }
            // With no map, only the marker refresh is skipped; the row and fragment still update.
            productFound = true
            adapter.updateItem(service)
            dynamicFunctionFragment.servicesUpdated(listOf(service))
        }
    }

    return productFound
}
