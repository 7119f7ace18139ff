/*
 * Debounces batches of changed service IDs: each enqueue adds IDs to a shared set under a mutex
 * and restarts a 500 ms timer, and when it fires the set is drained and emitted once to
 * ServiceSharedFlows.syncServices. For example, enqueuing [1, 2] then [2, 3] within 500 ms yields
 * one emission of [1, 2, 3].
 */
package com.mellera.evolution3collector.repositories

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import se.mellera.loggerandroid.error

/**
 * Manages service synchronization events with buffering and deduplication
 * Produces a set of unique service IDs that changed
 */
object ServiceSyncManager {

    private val pendingIds = mutableSetOf<Long>()
    private val mutex = Mutex()

    /**
     * Passed to every launch here, so these coroutines are children of this SupervisorJob rather
     * than of the caller's scope job, and run on IO.
     */
    val job: CoroutineContext = SupervisorJob() + Dispatchers.IO

    private var emitJob: Job? = null

    fun enqueue(ids: Collection<Long>, serviceScope: CoroutineScope) {
        serviceScope.launch(job) {
            // Add all IDs to pending set (automatically deduplicates)
            mutex.lock()
            try {
                pendingIds.addAll(ids)
                // Called while the mutex is held, so cancelling and replacing emitJob happens one
                // enqueue at a time.
                scheduleEmit(serviceScope)
            } finally {
                mutex.unlock()
            }
        }
    }

    private fun scheduleEmit(serviceScope: CoroutineScope) {
        emitJob?.cancel()
        emitJob = serviceScope.launch(job) {
            try {
                delay(500)

                // Lock mutex and take the pending IDs
                mutex.lock()
                val uniqueIds: List<Long> = try {
                    pendingIds.toList().also { pendingIds.clear() }
                } finally {
                    mutex.unlock()
                }

                if (uniqueIds.isEmpty()) return@launch

                // The set is already cleared, so a later enqueue that cancels this job must not
                // drop these IDs mid-emit.
                withContext(NonCancellable) {
                    ServiceSharedFlows.syncServices.emit(uniqueIds)
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error("Error emitting service sync: ${e.message}")
            }
        }
    }

}
