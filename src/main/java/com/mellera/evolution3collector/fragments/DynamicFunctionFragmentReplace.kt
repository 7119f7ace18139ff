/*
 * Delegates to openFragment, passing the function, bundle and collection list through unchanged,
 * nulls included, and fixing the last argument to true.
 */
package com.mellera.evolution3collector.fragments

import android.os.Bundle
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

internal suspend fun DynamicFunctionFragment.replaceWithFunction(
    dynamicFunction: DynamicFunctions,
    bundle: Bundle?,
    newCollectionDataList: List<CollectionFragmentData>?
) {
    openFragment(dynamicFunction, bundle, newCollectionDataList, true)
}
