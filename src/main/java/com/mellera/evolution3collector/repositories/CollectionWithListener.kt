/*
 * Pairs collections with a suspend callback that receives a list of IDs.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.Collection

data class CollectionWithListener(
    val collection: List<Collection>,
    val onDone: suspend (List<Long>) -> Unit
)
