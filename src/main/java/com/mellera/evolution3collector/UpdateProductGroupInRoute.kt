package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.extenders.service.ServiceMarkerHelpers

/**
 * Replaces the product group matching [productGroupID] with [newProductGroup]
 * across all services in [route], refreshes the map markers of any affected
 * services, and updates the corresponding adapter rows.
 *
 * @return true if at least one product group was updated.
 */
fun CollectionActivity.updateProductGroupInRoute(route: Route?, productGroupID: Long, newProductGroup: ProductGroup): Boolean {
    var productGroupFound = false
    route?.services?.forEach { service ->
        var serviceUpdated = false
        // Every matching group in a service is updated, so duplicate IDs all receive the new data.
        service.rowProductGroups?.forEach { productGroup ->
            if (productGroup.ID == productGroupID) {
                productGroup.updateProductGroup(newProductGroup)
                serviceUpdated = true
            }
        }
        // Markers and the row are refreshed once per service, however many groups matched.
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
            // A missing map skips only the marker refresh; the row and fragment still update.
            productGroupFound = true
            adapter.updateItem(service)
            dynamicFunctionFragment.serviceUpdated(service)
        }
    }

    return productGroupFound
}
