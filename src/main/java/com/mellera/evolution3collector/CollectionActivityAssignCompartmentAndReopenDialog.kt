/*
 * Connects a registration to the chosen vehicle compartment, stores that compartment's id on the
 * registration and adds it again, then clears the current dialog and opens the compartment dialog
 * anew.
 */
package com.mellera.evolution3collector

import androidx.lifecycle.lifecycleScope

import com.mellera.evolution3collector.classes.ConnectToCompartmentData

import kotlinx.coroutines.launch

import se.mellera.loggerandroid.info

suspend fun CollectionActivity.assignCompartmentAndReopenDialog(selectedCompartment: Int, connectToCompartment: ConnectToCompartmentData) {
    info("Got file and compartment: " + selectedCompartment + " -> "+ (connectToCompartment.collection?.myToString()) )


    // Add the connected compartment
    CollectionActivity.vehicle.addRegistrationCompartment(this, connectToCompartment.service, connectToCompartment.registration, selectedCompartment)
    // selectedCompartment is used directly as an index into the vehicle's compartments list, so it
    // must lie within that list's range or this line throws.
    connectToCompartment.registration.compartmentID = CollectionActivity.vehicle.compartments[selectedCompartment].id
    info("Got file and compartment: " + CollectionActivity.vehicle.compartments[selectedCompartment].name + " -> "+ (connectToCompartment.collection?.myToString()) )
    // Add the modified registration
    addRegistration(listOf(connectToCompartment.registration), false, true, false)

    connectToCompartmentDialog = null

    lifecycleScope.launch {
        openConnectToCompartmentDialog211()
    }
}
