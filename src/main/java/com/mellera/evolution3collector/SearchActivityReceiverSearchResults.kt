/*
 * Takes one batch of product group search results from an Intent and, when distance sorting is
 * checked, orders it by distance. Each result is converted to a service row. Holding the shared
 * mutex, the handler replaces the activity's current list with the batch or appends the batch to
 * it. It then refreshes the adapter on the UI thread.
 */
package com.mellera.evolution3collector

import android.content.Intent

import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.ProductGroupSearchResult
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.misc.Helpers

import kotlinx.coroutines.sync.withLock

suspend fun SearchActivity.handleSearchResults(data: Intent) {
    val receivedItems = Helpers.intentParcelArray(data, "INTENT_SEARCH_PRODUCT_GROUP_RESULT", ProductGroupSearchResult::class.java)
    // A missing batch index defaults to 0, so that batch is treated as the first one and replaces
    // the list.
    val searchIndex = data.getIntExtra("INTENT_SEARCH_RSULT_BATCH", 0)

    val fixedItems: MutableList<ProductGroupSearchResult> = mutableListOf()
    // A null array counts as an empty batch; an empty first batch still clears currentList.
    if (receivedItems != null) {
        for (item in receivedItems) {
            fixedItems.add(item)
        }
    }

    if (sortByDistance.isChecked) {
        if (fixedItems.size > 1) {
            fixedItems.sortWith(SearchActivityReceiverDistanceComparator(this))
        }
    }

    // The first batch replaces the current list, later batches are appended to it
    val fixedList: MutableList<ListRowInterface> = SearchActivity.mutex.withLock {
        val list: MutableList<ListRowInterface> = mutableListOf()

        for (item in fixedItems) {
            val service = item.toService()
            list.add(service as ListRowInterface)
        }

        val batchList: MutableList<ListRowInterface> = list.toMutableList()

        if (searchIndex == 0) {
            currentList = batchList
        }
        else {
            currentList.addAll(batchList)
            // Appended batches re-sort the whole list by group distance even when the distance
            // checkbox is unchecked.
            if (currentList.size > 1) {
                currentList.sortWith(SearchActivityReceiverGroupDistanceComparator(this))
            }
        }

        batchList
    }

    // The adapter receives only this batch, not the accumulated currentList. Views must be changed
    // on the UI thread.
    runOnUiThread {
        updateAdapter(fixedList, SettingsKeys.SETTING_COLUMNS_PRODUCT_GROUP_SEARCH.key)
    }
}
