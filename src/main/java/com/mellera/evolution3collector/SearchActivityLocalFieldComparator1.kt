/*
 * Sorts column entries by display name using String.compareTo, which is case-sensitive, so "Zone"
 * sorts before "area".
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.ColumnInterface

class SearchActivityLocalFieldComparator1 : Comparator<Any> {
    override fun compare(obj1: Any, obj2: Any): Int {
        return compareValues((obj1 as ColumnInterface).displayName, (obj2 as ColumnInterface).displayName)
    }
}
