/*
 * Removes the rows at the given positions from the adapter. For each removed row it clears any
 * selection of that row and drops its itemPos entry. When grouping is on, it also drops each
 * handled group that has at most one row left and then refreshes the whole list.
 */
package com.mellera.evolution3collector.adapters

class RemoveItemsRunnable(
    private val itemsToRemove: List<Int>,
    private val adapter: SimpleRowAdapter,
    private val handledGroups: Set<Any?>
) : Runnable {

    override fun run() {
        // Going in descending order keeps the positions still to be removed valid. For [2, 5], row
        // 5 goes first, so row 2 has not shifted.
        for (position in itemsToRemove.sortedDescending()) {
            // Positions outside the current list are skipped.
            if (position in 0..<adapter.items.size) {
                val removedItem = adapter.items.removeAt(position)
                if (adapter.selectedRows.contains(removedItem.DBID)) adapter.toggleSelection(
                    removedItem.DBID
                )
                adapter.itemPos.remove(removedItem.DBID)
                adapter.notifyItemRemoved(position)
            }
        }
        if (adapter.groupingEnabled) {
            // Ta även bort hanterade grupper som har högst ett objekt kvar med det värdet
            for (groupingValue in handledGroups) {
                val count = adapter.items.count { it.groupingValue == groupingValue }
                // A group with a single leftover row is removed as well. A count of 0 makes the
                // filter empty, so nothing is removed.
                if (count <= 1) {
                    val itemToRemove =
                        adapter.items.filter { it.groupingValue == groupingValue }
                    adapter.items.removeAll(itemToRemove)
                    // Only the first removed row's DBID is taken out of itemPos.
                    itemToRemove.firstOrNull()?.DBID?.let { adapter.itemPos.remove(it) }
                }
            }

            if (adapter.groupingEnabled) {
                // Group removals are not reported one position at a time, so the adapter is told
                // that the whole data set changed.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
