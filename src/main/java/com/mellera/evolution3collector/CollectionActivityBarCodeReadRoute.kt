/*
 * Finds the first service on the route whose row products, checked before its row product groups,
 * carry the scanned bar code, and reports its DBID and sets handled through the Refs; otherwise
 * both stay unchanged.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route
import kotlin.jvm.internal.Ref

suspend fun CollectionActivity.barCodeReadRoute(
    route: Route?,
    serviceDBID: Ref.ObjectRef<Long?>,
    handled: Ref.BooleanRef,
    barCode: String
) {
    val services = route?.services ?: return
    for ((_, s) in services.withIndex()) {
        var i = s.rowProducts?.indexOfFirst { p -> p.productNumber == barCode }
        if (i != null && i != -1) {
            serviceDBID.element = s.DBID!!
            handled.element = true
            return
        }
        i = s.rowProductGroups?.indexOfFirst { pg -> pg.productGroupNumber == barCode }
        if (i != null && i != -1) {
            serviceDBID.element = s.DBID!!
            handled.element = true
            return
        }
    }
}
