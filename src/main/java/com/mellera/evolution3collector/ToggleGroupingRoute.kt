package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

/**
 * Re-applies the current [route]'s service data to the adapter.
 */
fun CollectionActivity.applyRouteGrouping(route: Route?) {
    // A null route or null services hands null to the adapter.
    adapter.setRouteData(route?.services)
}
