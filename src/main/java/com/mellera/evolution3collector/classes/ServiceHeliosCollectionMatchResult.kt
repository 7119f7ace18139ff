/*
 * Immutable outcome record for a service match, whose matchType holds one of the two companion
 * constants.
 */
package com.mellera.evolution3collector.classes

data class ServiceHeliosCollectionMatchResult(val matchType: Int, val handled: Boolean, val service: Service, val serviceInput: ServiceInput?, val product: Product?, val firstRegistration: Registration?, val shiftedRFID: Boolean) {
    companion object {
        const val MATCH_TYPE_PRODUCT = 0
        const val MATCH_TYPE_REGISTRATION = 1
    }
}
