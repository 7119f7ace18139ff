/*
 * A suspendable task that refreshes the adapter's list item for the one stored service.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Service
import kotlinx.coroutines.CoroutineScope

class UpdateServiceItemTask(
    private val activity: CollectionActivity,
    private val service: Service,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.adapter.updateItem(service)
    }

}
