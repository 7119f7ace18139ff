/*
 * BarCodeAnalyzer calls barCodeRead with each non-empty list of barcodes it finds in a frame.
 */
package com.mellera.evolution3collector.classes.barcode

import com.google.mlkit.vision.barcode.common.Barcode

interface BarCodeListener {
    fun barCodeRead(barCodes: List<Barcode>)
}
