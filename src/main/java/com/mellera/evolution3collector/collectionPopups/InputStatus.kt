package com.mellera.evolution3collector.collectionPopups

/**
 * Status values of an input as Inputs reads them (the same numbers the input fragments pass to
 * setStatus).
 */
object InputStatus {
    const val UNKNOWN = 0
    const val COMPLETED = 1
    const val NOT_COMPLETED = 2
}
