package com.mellera.evolution3collector

import android.content.Intent

import com.mellera.evolution3collector.database.DBService

/**
 * Opens the service request screen when there are pending service requests
 */
fun CollectionActivity.openPendingServiceRequests(){
    if(DBService.getRequestServicesCount(this) > 0)
        // Request code 1000 lets the result be matched when HandleServiceRequestActivity returns.
        runOnUiThread {
            startActivityIfNeeded(
                Intent(
                    this@openPendingServiceRequests,
                    HandleServiceRequestActivity::class.java
                ), 1000
            )
        }
}
