/*
 * Adds one registration to the collection carried by the compartment data, then reopens the
 * compartment dialog later on the main thread.
 */
package com.mellera.evolution3collector

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.lifecycleScope

import com.mellera.evolution3collector.classes.ConnectToCompartmentData
import com.mellera.evolution3collector.classes.Registration

import kotlinx.coroutines.launch

import se.mellera.loggerandroid.info

suspend fun CollectionActivity.addRegistrationAndReopenCompartmentDialog(
    registration: Registration,
    connectToCompartment: ConnectToCompartmentData
) {
    info("Got registration: -> " + registration.myToString())


    // Add the registration
    addRegistration(listOf(registration), false, false, false, connectToCompartment.collection)

    // postDelayed returns at once, so the dialog is reopened about 100 ms after this function has
    // returned, not during the add.
    Handler(Looper.getMainLooper()).postDelayed({
        lifecycleScope.launch {
            openConnectToCompartmentDialog111()

        }
    }, 100)
}
