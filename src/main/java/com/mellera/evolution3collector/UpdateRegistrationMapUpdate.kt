/*
 * A suspendable task that asks the activity's collector map view to add the service map items.
 */
package com.mellera.evolution3collector

import kotlinx.coroutines.CoroutineScope

class UpdateRegistrationMapUpdate(private val activity: CollectionActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        activity.mapViewCollector.addServiceMapItems()
    }

}
