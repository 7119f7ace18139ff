/*
 * Connects a scanner service to a ScanCompleteListener: init opens the scanner and registers this
 * receiver, startScan and stopScan control scanning, and onReceive turns each result broadcast
 * into one listener call.
 */
package com.mellera.evolution3collector.misc.barcode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.core.content.ContextCompat

import com.mellera.evolution3collector.misc.Helpers

class ScannerManager(private val mainContext: Context, private val listener: ScanCompleteListener): BroadcastReceiver() {

    private var scannerInterface =ScannerInterface(mainContext)
    private var intentFilter: IntentFilter

    init{
        scannerInterface.open()
        scannerInterface.setOutputMode(1)
        intentFilter = IntentFilter(RES_ACTION)
        // Both actions are handled the same way in onReceive.
        intentFilter.addAction(RES_ACTION_X21)
        // Exported so that the external scanner service can deliver results
        ContextCompat.registerReceiver(mainContext, this, intentFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    companion object {
        private const val RES_ACTION: String = "android.intent.action.SCANRESULT"
        private const val RES_ACTION_X21: String = "unitech.scanservice.data"
    }

    fun startScan(){
        // When Helpers.isX6() is true this does nothing.
        if (Helpers.isX6())
            return
        scannerInterface.scan_start()
    }

    fun stopScan(){
        // Also skipped when Helpers.isX6() is true.
        if (Helpers.isX6())
            return
        scannerInterface.scan_stop()
    }

    /**
     * Undoes the registration made in init, so call it only once, because Android throws
     * IllegalArgumentException when a receiver is unregistered twice.
     */
    fun release(){
        mainContext.unregisterReceiver(this)
        scannerInterface.continuousScan(false)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == RES_ACTION || intent.action == RES_ACTION_X21) {
            // The "value" extra takes priority, and "text" is used only when "value" is null.
            var value = intent.getStringExtra("value")
            val text = intent.getStringExtra("text")
            // "text" carries a trailing terminator character that is stripped
            if (value==null && text!=null)
                value= text.dropLast(1)
            Log.i("onDecodeComplete", value?:"")
            // Missing or empty results still notify the listener, with an empty string.
            if (value!=null && value.isNotEmpty()) {
                listener.onScanComplete(value)
            } else
                listener.onScanComplete("")
        }
    }


}
