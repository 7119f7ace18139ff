/*
 * Keeps one shared integer for the whole process: increment adds one, getCount reads it and
 * resetCount sets it back to zero.
 */
package com.mellera.evolution3collector.background.helios.heliosSsh

object HeliosRowCounter {
    private var count = 0
    fun increment() {
        count++
    }
    fun resetCount() {
        count = 0
    }

    fun getCount(): Int {
        return count
    }
}
