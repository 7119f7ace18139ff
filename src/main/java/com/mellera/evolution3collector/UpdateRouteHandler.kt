/*
 * Forwards a suspend callback that receives a possibly null route to the activity's shared route
 * handler.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

class UpdateRouteHandler{

    suspend operator fun invoke(function: suspend (Route?) -> Unit) {
        CollectionActivity.handleRoute(function)
    }

}
