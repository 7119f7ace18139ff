/*
 * Calls the controller's addServiceMapItems with false rather than its default argument.
 */
package com.mellera.evolution3collector.activity.collection

suspend fun initServiceMapItems(controller: MapViewController) {
    controller.addServiceMapItems(false)
}
