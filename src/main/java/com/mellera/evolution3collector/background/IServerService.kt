/*
 * Declares a suspending sync of one route by ID and optional date, returning a nullable Route and
 * a flag.
 */
package com.mellera.evolution3collector.background

import com.mellera.evolution3collector.classes.Route

import org.joda.time.LocalDate

interface IServerService {
   suspend fun SyncRoute(routeID : Long, routeDate : LocalDate?) : Pair<Route?, Boolean>
}
