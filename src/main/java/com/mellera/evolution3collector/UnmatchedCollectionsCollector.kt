/*
 * Passes each emitted list of unmatched collections straight to the activity's handler, in the
 * collecting coroutine's context.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Collection
import kotlinx.coroutines.flow.FlowCollector

class UnmatchedCollectionsCollector(
    private val activity: CollectionActivity
) : FlowCollector<List<Collection>> {
    override suspend fun emit(value: List<Collection>) {
        activity.handleUnmatchedCollections(value)
    }
}
