/*
 * Names a deleted route by its route ID and date.
 */
package com.mellera.evolution3collector.repositories

import org.joda.time.LocalDate

class RouteDeleted(val routeID:Long, val routeDate:LocalDate)
