/*
 * Contract the manager drives: init once, then repeated doWork, with shutDown on replacement.
 * integrationType lets the manager skip rebuilding the same kind.
 */
package com.mellera.evolution3collector.background.hardwareIntegration

import android.content.Context
import android.content.Intent

interface IHardwareIntegration {
    val integrationType: HardwareIntegrationType
    suspend fun getCollectionCount(): Int?
    suspend fun getStatus(): Int
    suspend fun init(context: Context)
    suspend fun doWork()
    fun shutDown()
    fun setActive(active: Boolean)
    fun onReceive(intent: Intent)
}
