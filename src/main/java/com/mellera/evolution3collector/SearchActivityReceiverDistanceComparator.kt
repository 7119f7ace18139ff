/*
 * Sorts raw product group search results by the distance from each group's position to the
 * activity's last position, nearest first. The results handler uses it to order an incoming batch
 * before the batch is turned into rows.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ProductGroupSearchResult
import com.mellera.evolution3collector.misc.Helpers

class SearchActivityReceiverDistanceComparator(private val activity: SearchActivity) : Comparator<Any> {
    override fun compare(obj1: Any, obj2: Any): Int {
        return compareValues(
            Helpers.calcDistance((obj1 as ProductGroupSearchResult).productGroup.productGroupPosition, activity.lastPosition),
            Helpers.calcDistance((obj2 as ProductGroupSearchResult).productGroup.productGroupPosition, activity.lastPosition)
        )
    }
}
