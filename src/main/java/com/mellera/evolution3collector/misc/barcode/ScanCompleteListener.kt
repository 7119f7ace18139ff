/*
 * Scan result callback; ScannerManager passes an empty string when nothing was decoded.
 */
package com.mellera.evolution3collector.misc.barcode

interface ScanCompleteListener {
    fun onScanComplete(barcodeString: String)
}
