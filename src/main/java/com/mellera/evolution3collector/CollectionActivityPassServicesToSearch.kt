package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Route

/**
 * Hands the services of the route to the search screen
 */
fun passServicesToSearch(route: Route?){
    // Copies the services; a null route or list gives an empty list.
    SearchActivity.setRoute(route?.services?.toMutableList() ?: mutableListOf())
}
