/*
 * Holds an injectable coroutine scope for background service work, plus helpers that send intents
 * through LocalBroadcastManager.
 */
package com.mellera.evolution3collector.background

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class ServerServiceState  @Inject constructor() {


    /**
     * SupervisorJob keeps one failing child from cancelling its siblings. Work runs on the IO
     * dispatcher.
     */
    private  val _serviceScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val serviceScope: CoroutineScope get() = _serviceScope
    /**
     * Cancelling is permanent, so coroutines launched later in serviceScope will not run.
     */
    fun cancel() {
        _serviceScope.cancel()
    }

    companion object {

        fun sendBroadcastViaService(context: Context, intent: Intent): Boolean {
            return LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
        /**
         * Without a distinct JVM name, this extension and the function above would compile to the
         * same static signature and clash.
         */
        @JvmName("sendBroadcastViaServiceFromContext")
        fun Context.sendBroadcastViaService(intent: Intent): Boolean {
        return LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }
}
