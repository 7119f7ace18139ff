package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

// Orders routes by date, newest first
class HandleConnectedRouteComparator<T> : Comparator<Route> {
    override fun compare(left: Route, right: Route): Int {
        // Passing right before left gives descending order; any null dates sort last.
        return compareValues(right.routeDate, left.routeDate)
    }
}
