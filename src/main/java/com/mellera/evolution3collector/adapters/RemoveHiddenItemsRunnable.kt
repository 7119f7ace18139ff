package com.mellera.evolution3collector.adapters

import com.mellera.evolution3collector.adapters.SimpleRowAdapter.Companion.mySortBy

class RemoveHiddenItemsRunnable(
    private val adapter: SimpleRowAdapter
) : Runnable {
    override fun run() {
        // Gå nerifrån. Så slipper omindexering inne i loopen. Kostnad. Klocktid och lite energi för sortering.
        val sorted = adapter.items.mySortBy(ComparatorSelector)
        val iterator = sorted.withIndex().reversed().iterator()
        for ((_, item) in iterator) {
            // A group's leftover row may have been dropped above, so take the row's current index.
            val position = adapter.items.indexOf(item)
            if (position >= 0 && adapter.shouldBeHidden(item)) {
                val removedItem = adapter.items.removeAt(position)
                adapter.notifyItemRemoved(position)
                // *** Använd DBID istället för position ***
                if (adapter.selectedRows.contains(removedItem.DBID)) {
                    // Deselect by DBID before it is dropped, so the selection never keeps a
                    // removed row.
                    adapter.toggleSelection(removedItem.DBID)
                }
                adapter.itemPos.remove(removedItem.DBID)

                // Counted after the removal, so this is what is left of the group.
                val remaining = adapter.items.count { it.groupingValue == item.groupingValue }
                // When a group is left with one row, that row goes too.
                if (adapter.groupingEnabled && adapter.hideHandledRowsEnabled && remaining == 1) {

                    val itemToRemove =
                        adapter.items.filter { it.groupingValue == item.groupingValue }
                    val itemStaying =
                        itemToRemove.firstOrNull { i -> i.DBID != removedItem.DBID }
                    adapter.items.removeAll(itemToRemove)
                    itemStaying?.DBID?.let { adapter.itemPos.remove(it) }
                    // Several rows at unknown positions changed, so the whole list is rebound.
                    adapter.notifyDataSetChanged()

                }
            }
        }
    }
}
