/*
 * Callback interface that passes a dialog's value of type T to its listener.
 */
package com.mellera.evolution3collector

interface ISimpleDialogFragmentListener<T> {
    fun ok(value: T)
}
