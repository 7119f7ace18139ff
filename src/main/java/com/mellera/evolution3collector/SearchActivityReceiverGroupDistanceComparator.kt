/*
 * Sorts list rows by how far their first product group is from the activity's last position,
 * nearest first.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.misc.Helpers

class SearchActivityReceiverGroupDistanceComparator(private val activity: SearchActivity) : Comparator<Any> {
    override fun compare(obj1: Any, obj2: Any): Int {
        // Only the first product group counts. A row with a null or empty group list passes a null
        // position to calcDistance.
        return compareValues(
            Helpers.calcDistance((obj1 as ListRowInterface).rowProductGroups?.firstOrNull()?.productGroupPosition, activity.lastPosition),
            Helpers.calcDistance((obj2 as ListRowInterface).rowProductGroups?.firstOrNull()?.productGroupPosition, activity.lastPosition)
        )
    }
}
