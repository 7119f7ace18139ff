/*
 * Hands SearchActivity a new mutable copy of the route's services, or an empty list when route or
 * services are null.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

fun routeToSearch(route: Route?) {
    SearchActivity.setRoute(if (route?.services != null) {
        route.services!!.toMutableList()
    } else {
        mutableListOf()
    })
}
