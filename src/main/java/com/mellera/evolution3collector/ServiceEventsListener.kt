/*
 * Collects the service-event stream into a new running set, so the progress indicator reflects
 * only events received since run started.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.enums.ServiceEvents
import com.mellera.evolution3collector.repositories.ServiceSharedFlows

class ServiceEventsListener(private val activity: CollectionActivity) {
    suspend fun run() {
        val running = mutableSetOf<ServiceEvents>()

        ServiceSharedFlows.serviceEventRunning.collect(
            ServiceEventCollector(running, activity = activity)
        )
    }
}
