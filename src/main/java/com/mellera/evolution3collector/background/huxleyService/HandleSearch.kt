/*
 * Passes a search request to the handler together with the requester's action name. Both extras
 * are required: if either one is missing, !! throws a NullPointerException.
 */
package com.mellera.evolution3collector.background.huxleyService

import android.content.Intent
import com.mellera.evolution3collector.classes.SearchRequest
import com.mellera.evolution3collector.misc.Helpers

internal fun onReceiveSearchRequest(intent: Intent, worker: HuxleyServiceWorker) {
    val sender = intent.getStringExtra("INTENT_SEARCH_REQUESTER")!!
    val searchRequest =
        Helpers.intentParcelableExtra(intent, "INTENT_SEARCH_UNKNOWN", SearchRequest::class.java)!!
    worker.huxleyHandler.search(searchRequest, sender, worker.context)
}
