/*
 * Sorts list rows by their service's order value; a null service or order sorts first, because
 * compareValues ranks null lowest.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ListRowInterface

class SearchActivityDeviceOrderComparator() : Comparator<Any> {
    override fun compare(obj1: Any, obj2: Any): Int {
        return compareValues((obj1 as ListRowInterface).rowService?.order, (obj2 as ListRowInterface).rowService?.order)
    }
}
