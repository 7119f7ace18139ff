/*
 * Handles a request to connect this device as a secondary: it reloads settings including phone
 * data, fetches the client, and attempts the connection. The outcome is broadcast back to the
 * action named in the INTENT_SENDER extra, as either a failed or a complete flag. Settings are
 * reloaded before getClient is called, so the client is looked up after the reload.
 */
package com.mellera.evolution3collector.background.huxleyService

import android.content.Intent
import com.mellera.evolution3collector.background.ServerServiceState

internal fun onReceiveConnectSecondary(intent: Intent, worker: HuxleyServiceWorker) {
    // Without a sender there is no action to reply to, so the request is dropped silently.
    if (!intent.hasExtra("INTENT_SENDER")) return
    val sender: String = intent.getStringExtra("INTENT_SENDER")!!

    worker.huxleyHandler.apply {
        updateSettings(
            reloadPhoneData = true,
            context = worker.context
        )
        val client = getClient()
        // A missing client sends the same failed flag as a refused connection, so the receiver
        // cannot tell the two cases apart.
        if (client == null) {
            ServerServiceState.sendBroadcastViaService(
                worker.context,
                Intent(sender)
                    .putExtra("INTENT_CONNECT_SECONDARY_FAILED", 0)
            )
            return
        }
        if (!connectSecondaryDevice(client, worker.context)) {
            ServerServiceState.sendBroadcastViaService(
                worker.context,
                Intent(sender)
                    .putExtra("INTENT_CONNECT_SECONDARY_FAILED", 0)
            )
            return
        } else {
            ServerServiceState.sendBroadcastViaService(
                worker.context,
                Intent(sender)
                    .putExtra("INTENT_CONNECT_SECONDARY_COMPLETE", 0)
            )
        }
    }
}
