package com.mellera.evolution3collector

import android.os.Bundle

/**
 * Holds one Bundle in memory; each save overwrites the previous one.
 */
object CollectionActivityOutState {
    var saveInstanceState: Bundle? = null

    fun saveInstanceState(bundle: Bundle?) {
        saveInstanceState = bundle
    }

    // Returns the stored state once and clears it
    fun restoreSaveInstanceState(): Bundle? {
        val tmp = saveInstanceState
        saveInstanceState = null
        return tmp
    }
}
