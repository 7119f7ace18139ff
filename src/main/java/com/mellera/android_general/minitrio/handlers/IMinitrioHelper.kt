/*
 * Supplies an Android Context, three Boolean settings and a callback that receives a list of read
 * RFID strings.
 */
package com.mellera.android_general.minitrio.handlers

import android.content.Context

interface IMinitrioHelper {
    val context: Context
    val enableMinitrioHandling: Boolean
    val shiftTagFromMinitrio: Boolean
    val logPairedBluetoothDevices: Boolean
    fun rfidsRead(rfid: List<String>)
}
