package com.mellera.evolution3collector.misc.barcode

import android.content.Context
import android.content.Intent

/**
 * Controls the device's built-in scan service through broadcasts. Results come back as the
 * "android.intent.action.SCANRESULT" broadcast that ScannerManager receives.
 */
class ScannerInterface(private val context: Context) {

    private fun send(action: String, extra: Any? = null) {
        val intent = Intent(action)
        when (extra) {
            is Boolean -> intent.putExtra(action, extra)
            is Int -> intent.putExtra(action, extra)
        }
        context.sendBroadcast(intent)
    }

    /** Switches the scanner on. */
    fun open() = send(ACTION_ENABLE, true)

    /** 0 puts the result into the focused field, 1 sends it as a broadcast. */
    fun setOutputMode(mode: Int) = send(ACTION_OUTPUT_MODE, mode)

    fun scan_start() = send(ACTION_START_SCAN)

    fun scan_stop() = send(ACTION_STOP_SCAN)

    fun continuousScan(enable: Boolean) = send(ACTION_CONTINUOUS_SCAN, enable)

    companion object {
        private const val ACTION_ENABLE = "android.intent.action.BARCODESCAN"
        private const val ACTION_OUTPUT_MODE = "android.intent.action.BARCODEOUTPUT"
        private const val ACTION_START_SCAN = "android.intent.action.BARCODESTARTSCAN"
        private const val ACTION_STOP_SCAN = "android.intent.action.BARCODESTOPSCAN"
        private const val ACTION_CONTINUOUS_SCAN = "android.intent.action.BARCODECONTINUOUSSCAN"
    }
}
