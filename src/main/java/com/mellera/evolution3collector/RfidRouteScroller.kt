/*
 * Finds the first service in a route whose row products carry the given RFID, then selects it in
 * the adapter, scrolls to it and sets the shared handled flag. With a null route or no match, the
 * flag is left unchanged.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route
import kotlin.jvm.internal.Ref

class RfidRouteScroller(
    private val activity: CollectionActivity,
    private val handled: Ref.BooleanRef,
    private val handledRFID: String
) {
    fun scrollToRfid(route: Route?) {
        val services = route?.services
        run loop@{
            services?.forEachIndexed { posServ, serviceItem ->

                val indexOf =
                    serviceItem.rowProducts?.indexOfFirst { it.RFID == handledRFID }
                if (indexOf != null && indexOf != -1) { //If the wanted product is found
                    activity.adapter.setSelection(serviceItem.DBID!!)
                    activity.recyclerView.scrollToPosition(posServ)
                    handled.element = true
                    // Stops at the first match, so a later service holding the same RFID is never
                    // selected.
                    return@loop
                }
            }
        }
    }
}
