/*
 * Refreshes adapter route data; a null route passes null services.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

fun resumeRouteUpdate4(activity: CollectionActivity, route: Route?) {
    activity.adapter.setRouteData(route?.services)
}
