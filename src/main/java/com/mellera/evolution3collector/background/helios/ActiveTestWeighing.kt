/*
 * Sets HeliosService's active flag only after readCollections has read everything, repeating
 * passes while it reports more and answering the sender by local broadcast whether it succeeded.
 */
package com.mellera.evolution3collector.background.helios

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

suspend fun HeliosService.setActiveTestWeighing(intent: Intent, newActive: Boolean) {
    val sender = intent.getStringExtra("HELIOS_SENDER")!!

    // Read again for as long as readCollections asks for another pass
    while (true) {
        // A null count from getAmountHeliosFiles is passed as zero, and the count is fetched again
        // on each pass.
        val amount =
            getAmountHeliosFiles() ?: 0

        val (ok, hasMore) = readCollections(false, amount)

        // A failed pass leaves active unchanged and the sender gets false.
        if (!ok) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(
                    Intent(sender)
                        .putExtra(
                            "INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE",
                            false
                        )
                )
            return
        }

        if (hasMore)
            continue

        active = newActive
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent(sender).putExtra(
                    "INTENT_HELIOS_SET_ACTIVE_TEST_WEIGHING_RESPONSE",
                    true
                )
            )

        break
    }

}
