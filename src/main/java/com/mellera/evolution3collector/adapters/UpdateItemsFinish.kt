package com.mellera.evolution3collector.adapters

import com.mellera.evolution3collector.classes.ColumnInterface
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
* Applies UI updates after updateItems has processed all items: refreshes changed rows,
* starts the hide timer for handled rows if needed, reorders or refreshes the list
* and optionally selects the next row.
 */
    internal fun finishUpdateItems(
        adapter: SimpleRowAdapter,
        updatedPositions: Set<Int>,
        itemsToRemove: MutableList<Int>,
        anyChangedGroup: Ref.BooleanRef,
        groupByPref: ColumnInterface,
        selectNext: Boolean,
        handledGroups: MutableSet<Any?>
    ) {
        // Positions outside the current item list are skipped, so only rows still present are
        // notified.
        updatedPositions.forEach { pos ->
            if (pos >= 0 && pos < adapter.items.size) {
                adapter.notifyItemChanged(pos)
            }
        }

        // Hide handled rows with delay if enabled
        if (adapter.hideHandledRowsEnabled && itemsToRemove.isNotEmpty()) {
            // Cancelling the previous timer drops its pending hide, so only the latest scheduled
            // hide runs.
            adapter.hideHandledRowsTimer?.cancel()
            adapter.hideHandledRowsTimer = Timer("HideHandledRowsTimer", false).also { timer ->
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // The TimerTask runs on the timer's own thread, so the view change is
                        // posted to the UI thread.
                        adapter.context.runOnUiThread(RemoveItemsRunnable(itemsToRemove, adapter, handledGroups))
                    }
                }, adapter.hideHandledRowsAfter)
            }
        }

        // A changed group needs the list reordered; otherwise a full refresh is enough.
        if (adapter.groupingEnabled && anyChangedGroup.element) {
            adapter.orderItems(groupByPref)
        } else {
            adapter.notifyDataSetChanged()
        }
        if (selectNext) {
            // Select the first row whose status is neither 2 nor 3
            val nextItem = adapter.items.firstOrNull { it.status != 2 && it.status != 3 }
            // Selection is by DBID, not position. If every row has status 2 or 3, nothing is
            // selected.
            nextItem?.let { adapter.setSelection(it.DBID) }
        }
    }
