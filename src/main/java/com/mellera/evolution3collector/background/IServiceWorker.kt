package com.mellera.evolution3collector.background

import android.content.BroadcastReceiver
import android.content.Context

/**
 * init and doWork suspend and must run in a coroutine; interval, shutDown and className do not.
 */
interface IServiceWorker {
    suspend fun init(context: Context)
    fun interval(): Int
    suspend fun doWork()
    fun shutDown()
    val className: String
    fun getBroadcastReceiver(): BroadcastReceiver?
}
