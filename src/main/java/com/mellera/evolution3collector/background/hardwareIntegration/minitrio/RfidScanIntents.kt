/*
 * Holds the intent name string used to signal a new RFID scan.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.minitrio

object RfidScanIntents {
    const val INTENT_NEW_RFID_SCAN = "INTENT_NEW_RFID_SCAN";
}
