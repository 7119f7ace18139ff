/*
 * Runs handleRoute with func on a background IO coroutine and returns to the caller at once.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CollectionActivity.Companion.asyncHandleRoute(func: suspend (Route?) -> Unit, thenFunc: (() -> Unit)? = null) {
    CoroutineScope(Dispatchers.IO).launch {
        handleRoute(func)
        // Skipped if handleRoute throws, and runs on an IO thread, not the caller's.
        thenFunc?.invoke()
    }
}
