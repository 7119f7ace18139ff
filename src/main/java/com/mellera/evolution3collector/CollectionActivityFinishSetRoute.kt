/*
 * Clears the current route by passing null to setRoute.
 */
package com.mellera.evolution3collector

suspend fun CollectionActivity.finishSetRoute() {
    CollectionActivity.setRoute(null)
}
