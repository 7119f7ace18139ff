/*
 * Receives each print outcome together with the caller's item position.
 */
package com.mellera.evolution3collector.classes

interface LabelPrinterListener {
    fun printResult(itemPosition: Int, success: Boolean, message: String?)
}
