/*
 * Reapplies row settings: a compact-rows change rebuilds the list by detaching and reattaching
 * adapter and layout manager, while a hide-handled or text-size change runs only a different route
 * update.
 */
package com.mellera.evolution3collector

suspend fun CollectionActivity.applyRowSettings(compactRows: Boolean, hideHandledRowsEnabled: Boolean, textSize: Float) {
    if(compactRows != adapter.compactRows) {
        recyclerView.adapter = null
        recyclerView.layoutManager = null
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        CollectionActivity.handleRoute { resumeRouteUpdate5First(this, it) }
    } else if(hideHandledRowsEnabled != adapter.hideRowsEnabled || textSize != adapter.textSize){
        CollectionActivity.handleRoute { resumeRouteUpdate5Second(this, it) }
    }
}
