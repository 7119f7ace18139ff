/*
 * Holds the intent string that signals a new RFID scan.
 */
package com.mellera.evolution3collector.background.minitrio

object RfidScanIntents{
     const val INTENT_NEW_RFID_SCAN ="INTENT_NEW_RFID_SCAN"
}
