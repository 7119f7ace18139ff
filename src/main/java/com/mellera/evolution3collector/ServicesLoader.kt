/*
 * Loads services for the given database ids, and turns a null lookup result into an empty list for
 * callers.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.database.DBService

class ServicesLoader(
    private val activity: CollectionActivity,
    private val ids: List<Long>
) {
    fun load(): List<Service> {
        return DBService.getServicesWithDBIDs(activity, ids) ?: emptyList()
    }
}
