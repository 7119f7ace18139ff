/*
 * Starts a separate IO coroutine in the activity's lifecycle scope for each emitted id list, so
 * emit returns without waiting for the sync.
 */
package com.mellera.evolution3collector

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SyncServicesCollector(
    private val activity: CollectionActivity
) : FlowCollector<List<Long>> {

    override suspend fun emit(value: List<Long>) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            SyncServicesJob(activity, value).run()
        }
    }
}
