package com.mellera.evolution3collector.fragments

import android.os.Bundle
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener

/**
 * The cast throws ClassCastException unless this fragment implements CollectionFragmentListener.
 */
internal suspend fun DynamicFunctionFragment.replaceWithFunction(
    dynamicFunction: DynamicFunctions,
    bundle: Bundle?,
    newCollectionDataList: List<CollectionFragmentData>?
) {
    (this as CollectionFragmentListener)
        .openFragment(dynamicFunction, bundle, newCollectionDataList, true)
}
