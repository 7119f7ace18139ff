package com.mellera.evolution3collector

import se.mellera.botekscalesdk.ScaleResult

/**
 * Tares the connected [chassiScale] and returns the result.
 */
fun CollectionActivity.tareScaleJob(): ScaleResult? {
    // The scale's result is passed through without checking.
    return chassiScale.tareScale()
}
