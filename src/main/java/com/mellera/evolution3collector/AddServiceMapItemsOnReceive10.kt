package com.mellera.evolution3collector

/**
 * Adds the service map items to the collection map
 */
class AddServiceMapItemsOnReceive10(private val activity: CollectionActivity) {
    /**
     * Only refreshes the map items; route and adapter stay untouched.
     */
    suspend operator fun invoke() {
        activity.mapViewCollector.addServiceMapItems()
    }
}
