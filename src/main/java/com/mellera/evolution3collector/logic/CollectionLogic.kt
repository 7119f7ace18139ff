/*
 * Holds one process-wide current route and its derived (routeID, routeDate) pair, each guarded by
 * a coroutine Mutex. setRoute stores the route, tells CollectionActivity whether counting applies,
 * then rebuilds the pair under a nested lock; getRouteInfo reads the pair under its lock alone.
 */
package com.mellera.evolution3collector.logic

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.classes.Route
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.joda.time.LocalDate

/**
 * The private constructor makes the lazy companion property the only way to get an instance.
 */
class CollectionLogic private constructor() {
    @Deprecated("Use handleRoute")
    private var route: Route? = null
    private var routeInfo: Pair<Long,
            LocalDate>? = null

    val stackTrace =
        Thread.currentThread().stackTrace.joinToString("\n")
    private var lockedBy: String? = null

    private val routeMutex = Mutex()
    private val routeInfoMutex = Mutex()
    private val transactionMutex = Mutex()

    companion object {
        // Kotlin's lazy is synchronized by default, so concurrent first calls still create a
        // single instance.
        val instance: CollectionLogic by lazy {
            CollectionLogic()
        }
    }

    suspend fun setRoute(newRoute: Route?) {
        val thisLockedBy =
            Thread.currentThread().stackTrace.joinToString("\n")

        routeMutex.withLock {
            route = newRoute
            lockedBy = null
            CollectionActivity.setShouldGetCount(route != null)

            // This lock is taken while routeMutex is held, so other code needing both locks should
            // take them in this order.
            routeInfoMutex.withLock {
                // A null route leaves routeInfo null.
                routeInfo =
                    route?.let { Pair(it.routeID, it.routeDate) }
            }
        }

    }

    suspend fun getRouteInfo(): Pair<Long, LocalDate>? =
        routeInfoMutex.withLock {
            routeInfo
        }
}
