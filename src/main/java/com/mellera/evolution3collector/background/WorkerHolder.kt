/*
 * Pairs a service worker with its running Deferred and optional start and finish times. Every
 * field except the worker can be reassigned.
 */
package com.mellera.evolution3collector.background

import kotlinx.coroutines.Deferred

import org.joda.time.LocalDateTime

class WorkerHolder (
    val worker: IServiceWorker,
    var defered: Deferred<Unit>?,
    var startTime: LocalDateTime?,
    var finishTime: LocalDateTime?) {
    }
