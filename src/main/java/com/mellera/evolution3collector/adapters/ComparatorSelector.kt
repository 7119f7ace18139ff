/*
 * Supplies each ItemData's comparator value as the sort key for a selector.
 */
package com.mellera.evolution3collector.adapters

object ComparatorSelector : ((ItemData) -> Any?) {
    override fun invoke(item: ItemData): Any? {
        return item.comparator
    }
}
