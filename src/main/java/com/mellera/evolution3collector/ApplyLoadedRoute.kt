/*
 * Applies a loaded route to the collection activity, or on a null route closes it and reports
 * failure through the shared flag.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

import kotlin.jvm.internal.Ref

/**
 * Handles setting route data, setup for recyclerview, and initial GPS requirement detection
 */
fun applyLoadedRoute(route: Route?, activity: CollectionActivity, failed: Ref.BooleanRef) {

    if (route != null) {
        activity.adapter.setRouteData(route.services)
        activity.list = activity.findViewById(R.id.list)
        activity.recyclerView = activity.list
        activity.recyclerView.itemAnimator = null

        // Reset first so a route whose inputs never allow GPS registration leaves the flag false;
        // the first allowing input ends both loops through the labelled break.
        activity.hasInputGPS = false
        if (route.services != null) {
            loop@ for (service in route.services!!) {
                if (service.serviceInputs.isNotEmpty()) {
                    for (input in service.serviceInputs) {
                        if (input.collectionSettings?.allowGpsRegistration == true) {
                            activity.hasInputGPS = true
                            break@loop
                        }
                    }
                }
            }
        }
    } else {
        // On a null route the activity is finished and failed is set to true for the caller to
        // read.
        activity.finish()
        failed.element = true
    }
}
