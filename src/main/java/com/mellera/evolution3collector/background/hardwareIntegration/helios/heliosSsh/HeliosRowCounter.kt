/*
 * Holds one process-wide counter that callers can read, raise by one, or reset to zero.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.helios.heliosSsh

object HeliosRowCounter {
    private var count = 0

    fun getCount(): Int {
        return count
    }

    fun increment() {
        count++
    }

    fun resetCount() {
        count = 0
    }
}
