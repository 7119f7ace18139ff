/*
 * Holds the collection fragment listener and optional collection data that are handed over before
 * a create-service view model is set up.
 */
package com.mellera.evolution3collector.collectionPopups.create_service

import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener

class PreInitCreateServiceViewModelData (
    val listener : CollectionFragmentListener,
    val data: CollectionFragmentData?
        )
