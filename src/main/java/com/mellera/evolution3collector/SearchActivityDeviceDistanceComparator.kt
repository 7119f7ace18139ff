/*
 * Sorts list rows by the distance from each row's service position to the activity's last known
 * position, nearest first. Both distances are recomputed on every comparison.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.extenders.service.ServicePositionHelpers.getPosition
import com.mellera.evolution3collector.misc.Helpers

class SearchActivityDeviceDistanceComparator(private val activity: SearchActivity) : Comparator<Any> {
    override fun compare(obj1: Any, obj2: Any): Int {
        // If calcDistance returns null for a row, compareValues puts that row ahead of any row
        // with a numeric distance.
        return compareValues(
            Helpers.calcDistance((obj1 as ListRowInterface).rowService?.getPosition(), activity.lastPosition),
            Helpers.calcDistance((obj2 as ListRowInterface).rowService?.getPosition(), activity.lastPosition)
        )
    }
}
