/*
 * Blocks the calling thread to fetch the extended format from heliosGuiApi and broadcasts it back
 * to the intent's sender.
 */
package com.mellera.evolution3collector.background.helios

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.runBlocking

fun HeliosService.sendExtendedResponse(intent: Intent) {
    // When heliosGuiApi is null, the reply is still sent and carries null.
    val result = runBlocking {
        heliosGuiApi?.getExtendedFormat()
    }

    val sender = intent.getStringExtra("HELIOS_SENDER")!!
    LocalBroadcastManager.getInstance(context)
        .sendBroadcast(Intent(sender).putExtra("HELIOS_GET_EXTENDED_RESPONSE", result))
}
