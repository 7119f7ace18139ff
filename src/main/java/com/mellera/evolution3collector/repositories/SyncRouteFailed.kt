/*
 * Holds a route ID and date, with a flag marking an empty result.
 */
package com.mellera.evolution3collector.repositories

import org.joda.time.LocalDate

class SyncRouteFailed(val routeID: Long, val routeDate: LocalDate, val empty: Boolean)
