/*
 * Receives chassis scale weights and connection status text from ChassisScaleHelper.
 */
package com.mellera.evolution3collector.classes

interface ChassisScaleObserver
{
    fun weightFromChassisScale(weight: Double)
    fun statusUpdate(status: Boolean, info: String)
}
