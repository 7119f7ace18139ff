/*
 * Pairs an empty flag with a nullable Route from a route sync.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.Route

class SyncRouteResult (val empty: Boolean, val route: Route?)
