package com.mellera.evolution3collector.adapters

/**
 * One selectable row with a status colour: value is the shown text, tag identifies the owner
 * (for products the service dbid), status is the collection status (0 unhandled, 2 done,
 * 3 deviation) and optionalValue a second line.
 */
data class SelectEntityWithStatus(
    val value: String,
    val tag: Long,
    val status: Int,
    val optionalValue: String
)
