/*
 * Passes the event's route ID and date to the activity's download-failure handler.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.event.RouteArgs

fun reportRouteFailureSecond (activity: SelectRouteActivity, args: RouteArgs) {
    activity.failedToDownloadRoute(args.routeID, args.routeDate)
}
