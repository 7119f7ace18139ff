package com.mellera.evolution3collector.background.huxleyService

import android.content.Intent
import com.mellera.evolution3collector.background.ServerServiceState

/**
 * Handles a request to set this device up as a secondary and mirrors the connect-secondary flow:
 * reload settings with phone data, fetch the client, then attempt the setup. The result is
 * broadcast to the action named in INTENT_SENDER. Unlike connect, setupSecondaryDevice takes no
 * context.
 */
internal fun onReceiveSetupSecondary(intent: Intent, worker: HuxleyServiceWorker) {
    if (!intent.hasExtra("INTENT_SENDER")) return
    val sender: String = intent.getStringExtra("INTENT_SENDER")!!

    worker.huxleyHandler.apply {
        updateSettings(
            reloadPhoneData = true,
            context = worker.context
        )
        val client = getClient()
        // A missing client is reported with the sync-failed flag rather than the setup-failed one,
        // so receivers must handle both.
        if (client == null) {
            ServerServiceState.sendBroadcastViaService(
                worker.context,
                Intent(sender)
                    .putExtra("INTENT_SYNC_FAILED", 0)
            )
            return
        }
        // On refusal, the failed flag is sent together with a user-facing error message in
        // INTENT_ERROR_MESSAGE.
        if (!setupSecondaryDevice(client)) {
            ServerServiceState.sendBroadcastViaService(
                worker.context,
                Intent(sender)
                    .putExtra("INTENT_SETUP_SECONDARY_FAILED", 0)
                    .putExtra(
                        "INTENT_ERROR_MESSAGE",
                        """Unable to connect to server as a secondary device, please restart"""
                    )
            )
            return
        } else {
            ServerServiceState.sendBroadcastViaService(
                worker.context,
                Intent(sender)
                    .putExtra("INTENT_SETUP_SECONDARY_COMPLETE", 0)
            )
        }

    }
}
