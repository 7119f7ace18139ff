/*
 * Handles a request that names a reply action: it reads the collections, marks the service's
 * infinity flag active, then broadcasts whether the read succeeded back to that action locally.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.infinity

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

suspend fun onReceiveSender(intent: Intent, service: InfinityService) {
    // Without a sender there is nowhere to reply, so nothing is read or flagged.
    val sender = intent.getStringExtra("HELIOS_SENDER") ?: return
    val readCollections = service.readCollections(false, true)
    val readSucceeded = readCollections.second
    service.infinityActive = true

    LocalBroadcastManager.getInstance(service.context)
        .sendBroadcast(
            Intent(sender).putExtra(
                "INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE",
                readSucceeded
            )
        )
}
