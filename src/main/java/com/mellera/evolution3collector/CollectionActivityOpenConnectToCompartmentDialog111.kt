/*
 * Forwards to openConnectToCompartmentDialog without adding any behaviour of its own.
 */
package com.mellera.evolution3collector

fun CollectionActivity.openConnectToCompartmentDialog111(){
    openConnectToCompartmentDialog()
}
