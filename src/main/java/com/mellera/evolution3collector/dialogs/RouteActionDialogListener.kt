/*
 * Receives routeDBID from RouteActionDialog's info, sync and delete buttons.
 */
package com.mellera.evolution3collector.dialogs

interface RouteActionDialogListener {
    fun onInfo(routeDBID: Long)
    fun onSync(routeDBID: Long)
    fun onDelete(routeDBID: Long)
}
