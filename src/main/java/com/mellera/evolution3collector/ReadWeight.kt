/*
 * Returns the current reading from chassiScale, which may be null.
 */
package com.mellera.evolution3collector

import se.mellera.botekscalesdk.ScaleResult

internal fun CollectionActivity.readWeight(): ScaleResult? = chassiScale.getWeight()
