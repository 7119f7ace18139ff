/*
 * Removes the entry keyed by the pair's first value; the second is ignored.
 */
package com.mellera.evolution3collector

private fun <A, B> removeDataPairFromMap(map: MutableMap<A, B>, data: Pair<A, A>) {
    if (map.containsKey(data.first)) {
        map.remove(data.first)
    }
}
