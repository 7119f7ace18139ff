package com.mellera.evolution3collector.adapters

import com.mellera.evolution3collector.classes.Route

/**
 * Each pair is (DBID, new localOrder).
 */
class ServiceOrderUpdate(private val serviceToChange: List<Pair<Long, Int>>) {
    // Sätter den nya lokala ordningen på ruttens tjänster med matchande DBID
    fun apply(route: Route?) {
        // With a null route or an unknown DBID nothing changes. For a duplicate DBID only the
        // first match is updated.
        this.serviceToChange.forEach { (dbid, localOrder) ->
            val service = route?.services?.find { serv -> serv.DBID == dbid }
            service?.localOrder = localOrder
        }
    }
}
