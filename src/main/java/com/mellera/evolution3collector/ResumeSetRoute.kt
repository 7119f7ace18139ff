/*
 * Calls CollectionActivity.setRoute with null as the route.
 */
package com.mellera.evolution3collector

suspend fun resumeSetRoute() {
    CollectionActivity.setRoute(null)
}
