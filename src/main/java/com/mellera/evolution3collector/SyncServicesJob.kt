/*
 * Loads services for the given ids on the IO dispatcher and passes a non-empty result to the
 * activity, logging any failure.
 */
package com.mellera.evolution3collector

import android.util.Log
import com.mellera.evolution3collector.classes.Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class SyncServicesJob(
    private val activity: CollectionActivity,
    private val ids: List<Long>
) {
    suspend fun run() {
        try {
            val serviceList = loadServices()
            // An empty result, including a null lookup, leaves the activity's services unchanged.
            if (serviceList.isEmpty()) return
            activity.updateServices(serviceList)
        } catch (ce: CancellationException) {
            // Rethrown so that a cancellation is not logged as a failure.
            throw ce
        } catch (e: Exception) {
            Log.e("CollectionActivity", "Failed to update services from syncServices", e)
        }
    }

    private suspend fun loadServices(): List<Service> {
        return withContext(Dispatchers.IO) {
            ServicesLoader(activity, ids).load()
        }
    }
}
