package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Route

internal fun loadRouteRows(
    route: Route?
): Pair<Long, List<ListRowInterface>> {
    // -1 when there is no route.
    val routeDBID = route?.DBID ?: -1L
    // The route's own list is shared when it is mutable, otherwise an empty list is used
    @Suppress("UNCHECKED_CAST")
    val routeRows = (route?.services as? MutableList<ListRowInterface>) ?: ArrayList()
    // Edits to the returned rows reach route.services when that list was shared.
    return routeDBID to routeRows
}
