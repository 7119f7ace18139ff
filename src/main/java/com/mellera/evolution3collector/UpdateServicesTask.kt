/*
 * A suspendable task that asks the activity to update each service by its identifier, in list
 * order.
 */
package com.mellera.evolution3collector

import kotlinx.coroutines.CoroutineScope

class UpdateServicesTask(
    private val services: List<Long>,
    private val activity: CollectionActivity
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        services.forEach {
            activity.updateService(it)
        }
    }

}
