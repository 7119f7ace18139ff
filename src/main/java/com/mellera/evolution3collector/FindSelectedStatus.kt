/*
 * Returns the updated status of the service whose DBID matches, else 1.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

internal fun findSelectedStatus(
    route: Route?, itemID: Long
): Int = route?.services?.find { it.DBID == itemID }?.getUpdatedStatus(true) ?: 1
