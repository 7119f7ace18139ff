/*
 * Launches func on an IO coroutine and returns at once, runs func only while holding
 * registerGeoInputMutex, and discards any Exception it throws.
 */
package com.mellera.evolution3collector

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

fun CollectionActivity.Companion.handleGeoInputScope(func : suspend  () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        try {
            registerGeoInputMutex.withLock {
                func()
            }
        } catch (e : Exception) {
            // withLock has already released the lock when func threw.
        }
    }

}
