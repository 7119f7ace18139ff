/*
 * Keeps a set of running service events and refreshes the progress indicator on the main thread
 * after each change.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.enums.ServiceEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ServiceEventCollector(
    private val running: MutableSet<ServiceEvents>,
    private val activity: CollectionActivity
) : FlowCollector<Pair<ServiceEvents, Boolean>> {
    override suspend fun emit(value: Pair<ServiceEvents, Boolean>) {
        val (event, isRunning) = value
        // After (A,true),(B,true),(A,false), the set holds only B, so the bar stays visible.
        if (isRunning) running.add(event) else running.remove(event)
        withContext(Dispatchers.Main) {
            RunningIndicatorUpdater(activity, running).run()
        }
    }
}
