/*
 * Reads a service id from the intent extra, hands it to updateService, and logs the elapsed
 * milliseconds.
 */
package com.mellera.evolution3collector

import android.content.Intent
import android.util.Log


fun CollectionActivity.updateServiceFromIntent(intent: Intent) {
    Log.d("INTENT_SERVICE_UPDATED CollectionActivity", "start")

    val start = System.currentTimeMillis()

    val serviceID = intent.getLongExtra("INTENT_SERVICE_UPDATED", -1)
    // The default -1 means the extra was absent, so nothing is updated or logged.
    if (serviceID == -1L) return

    updateService(serviceID)

    val totalTime: Long = System.currentTimeMillis() - start
    Log.d("INTENT_SERVICE_UPDATED CollectionActivity", "${totalTime}ms")
}
