/*
 * Bundles what the manual collection selection needs into one value: the service rows to show, the
 * collection, an optional device location, the route's database id, the vehicle and a listener.
 */
package com.mellera.evolution3collector.collectionPopups.manual_collection

import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener

data class ManualCollectionSelectData(
    val servicesList: MutableList<ListRowInterface>,
    val collection: Collection,
    val androidLocation: EvoLocation?,
    val routeDBID: Long,
    var listener: CollectionFragmentListener,
    val vehicle: Vehicle
)
