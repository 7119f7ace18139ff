/*
 * A suspendable job, invoked with a coroutine scope, that saves the given compartment's weights
 * through DBVehicleCompartment and only logs a warning when that update returns false.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.database.DBVehicleCompartment

import kotlinx.coroutines.CoroutineScope

import se.mellera.loggerandroid.warn

@Suppress("SpellCheckingInspection")
internal class AddRegistrationWeightUpdate(private val context: Context, private val compartment: VehicleCompartment) : suspend (CoroutineScope) -> Unit{
  override suspend fun invoke(scope: CoroutineScope) {
    if(!DBVehicleCompartment.updateVehicleCompartmentWeights(context, compartment)){
      warn("Failed to update weight!")
    }
  }
}
