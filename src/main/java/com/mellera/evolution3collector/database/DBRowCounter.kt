/*
 * Process-wide row counter held in a singleton and reset to zero on request.
 */
package com.mellera.evolution3collector.database

object DBRowCounter {
    private var count = 0

    fun getCount() = count

    fun increment() {
        count++
    }

    fun resetCount() {
        count = 0
    }
}
