/*
 * Adds the service map items again through the controller, using its default argument.
 */
package com.mellera.evolution3collector.activity.collection

suspend fun reloadServiceMapItems(controller: MapViewController) {
    controller.addServiceMapItems()
}
