/*
 * Asks the collection activity's map view to add its service map items.
 */
package com.mellera.evolution3collector

class AddServiceMapItemsOnReceive2(private val activity: CollectionActivity) {
    suspend operator fun invoke() {
        activity.mapViewCollector.addServiceMapItems()
    }
}
