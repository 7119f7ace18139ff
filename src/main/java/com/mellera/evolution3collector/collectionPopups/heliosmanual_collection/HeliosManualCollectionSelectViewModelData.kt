/*
 * Bundles what the manual collection selection screen needs: rows to show, the collection, an
 * optional location, route ID, vehicle and callback listener.
 */
package com.mellera.evolution3collector.collectionPopups.heliosmanual_collection

import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.HeliosCollection
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener

data class HeliosManualCollectionSelectViewModelData(
    val servicesList: List<ListRowInterface>,
    val heliosCollection: HeliosCollection,
    val androidLocation: EvoLocation?,
    val routeDBID: Long,
    var listener: CollectionFragmentListener,
    val vehicle: Vehicle
)
