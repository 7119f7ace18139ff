/*
 * Forwards each id list from the sync stream to a collector that starts a sync job.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.repositories.ServiceSharedFlows

class SyncServicesListener(
    private val activity: CollectionActivity
) {
    suspend fun run() {
        ServiceSharedFlows.syncServices.collect(
            SyncServicesCollector(activity)
        )
    }
}
