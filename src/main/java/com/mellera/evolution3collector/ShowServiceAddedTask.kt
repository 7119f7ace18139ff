/*
 * Wraps a call that shows the service-added dialog for the stored service on the activity as a
 * suspendable task.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Service
import kotlinx.coroutines.CoroutineScope

class ShowServiceAddedTask(
    private val activity: CollectionActivity,
    private val service: Service,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.showServiceAddedDialog(service)
    }

}
