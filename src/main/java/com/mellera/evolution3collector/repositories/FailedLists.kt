/*
 * Bundles two mutable Collection lists, noRFID and noService, as one value.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.Collection

data class FailedLists (
    val noRFID: MutableList<Collection>,
    val noService: MutableList<Collection>
        )
