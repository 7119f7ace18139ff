/*
 * For each request emitted by the repository's minitrio flow, checks every RFID against the
 * current collection fragment on the main thread and returns the collector DB IDs of matching
 * entries through the request's onDone callback.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.repositories.CollectionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CollectionActivity.collectMinitrioListener() {
    CollectionRepository.minitrioListner.collect { listener ->
        withContext(Dispatchers.Main) {
            val selectedServiceDbIds = mutableListOf<Long>()
            listener.collection.forEach { rfidCollection ->
                val rfid = rfidCollection.RFID
                if (readRFIDInCurrentCollectionFragment(rfid)) {
                    // A matched entry whose collectorDbID is null adds nothing to the list.
                    rfidCollection.collectorDbID?.let { selectedServiceDbIds.add(it) }
                }
            }
            listener.onDone(selectedServiceDbIds)
        }
    }
}
