/*
 * Runs func on loadedRoute, blocking the calling thread until both route mutexes are acquired and
 * func returns.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

fun CollectionActivity.Companion.handleBlocking(func : suspend (Route?) -> Unit) {
    runBlocking {
        // Remember the caller holding the route lock, for debugging
        val stackTrace = Thread.currentThread().stackTrace.joinToString("\n")
        // Acquires routeMutex first, then routeHighPrioMutex, and releases them in reverse order.
        routeMutex.withLock {
            routeHighPrioMutex.withLock {
                lockedBy = stackTrace
                func(loadedRoute)
                lockedBy = null
            }
        }
    }

}
