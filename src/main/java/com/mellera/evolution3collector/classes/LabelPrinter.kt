package com.mellera.evolution3collector.classes

/**
 * A label printer that prints ZPL code from a queue. Each result is reported to its
 * LabelPrinterListener with the item position given to print.
 */
interface LabelPrinter {
    fun print(zplCode: String, itemPosition: Int)
    fun clearPrinterQueue()
    fun itemsInQueue(): Int
    fun close()
}
