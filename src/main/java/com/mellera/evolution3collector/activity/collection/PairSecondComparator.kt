/*
 * Orders marker and Int pairs ascending by their second value, ignoring the marker.
 */
package com.mellera.evolution3collector.activity.collection

import org.osmdroid.views.overlay.Marker

class PairSecondComparator<T> : Comparator<Pair<Marker?, Int>> {
    override fun compare(o1: Pair<Marker?, Int>, o2: Pair<Marker?, Int>) = compareValues(o1.second, o2.second)
}
