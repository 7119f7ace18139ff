/*
 * Opens the activity's dynamic function fragment with a new DynamicFunctionInputs. The cast throws
 * if that fragment is not a CollectionFragmentListener.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.DynamicFunctionInputs
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener

class DynamicFunctionsOpener(private val activity: CollectionActivity) {
    suspend fun open() {
        (activity.dynamicFunctionFragment as CollectionFragmentListener).openFragment(
            DynamicFunctionInputs()
        )
    }
}
