/*
 * Gives each multi-select row its label and an identifier of type T.
 */
package com.mellera.evolution3collector.adapters

interface MultiSelectAdapterInterface<T> {
    val displayText: String

    val identifier: T
}
