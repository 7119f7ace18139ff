/*
 * Forwards unchanged to openConnectToCompartmentDialog, called after a compartment is assigned.
 */
package com.mellera.evolution3collector

fun CollectionActivity.openConnectToCompartmentDialog211(){
    openConnectToCompartmentDialog()
}
