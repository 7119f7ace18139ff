/*
 * Stores the current display order of the items. It first writes each item's order to the local
 * database, then sends the same DBID and order pairs to the route through ServiceOrderUpdate.
 * savingDone is set to false if any local write fails or an exception is thrown.
 */
package com.mellera.evolution3collector.adapters

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.database.DBService

import kotlin.jvm.internal.Ref

import se.mellera.loggerandroid.debug

suspend fun saveTemporaryOrderTask(
    currentItems: MutableList<ItemData>,
    savingDone: Ref.BooleanRef,
    adapter: SimpleRowAdapter
) {
    try {
        val serv = mutableListOf<Pair<Long, Int>>()
        // Orders start at 100, so the first item gets 100 and the third gets 102.
        currentItems.forEachIndexed { index, it ->
            val order = index + 100
            serv.add(Pair(it.DBID, order))
            // A failed write does not stop the loop, and the remaining items are still saved.
            if (!DBService.updateLocalOrder(adapter.context, it.DBID, order)) {
                savingDone.element = false
            }
            adapter.changesBeenMade = false
        }
        // The route is updated only after every local write has been attempted.
        CollectionActivity.handleRoute(ServiceOrderUpdate(serv)::apply)
    }
    catch (e: Exception) {
        savingDone.element = false
        debug("SaveTemporaryOrder", "saveTemporaryOrder", "$e")
    }

}
