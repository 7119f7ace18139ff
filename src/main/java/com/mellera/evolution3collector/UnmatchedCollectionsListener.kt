/*
 * Subscribes the activity to the repository's unmatched-collections stream; run suspends for as
 * long as the collection continues.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.repositories.CollectionRepository

class UnmatchedCollectionsListener(
    private val activity: CollectionActivity
) {
    suspend fun run() {
        CollectionRepository.unmatchedCollectionsSharedFlow.collect(
            UnmatchedCollectionsCollector(activity)
        )
    }
}
