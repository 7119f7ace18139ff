/*
 * Callback invoked with one list item whose label should be printed.
 */
package com.mellera.evolution3collector.widget

interface PrintLabelListener<T> {
    fun printLabel(item: T)
}
