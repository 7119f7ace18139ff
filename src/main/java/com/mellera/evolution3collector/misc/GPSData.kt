/*
 * Holds a service ID, its geographic point and an updatable last distance.
 */
package com.mellera.evolution3collector.misc

import org.osmdroid.util.GeoPoint

class GPSData(serviceId: Long, serviceGeoPoint: GeoPoint, lastDist: Double){
    val serviceID = serviceId
    val serviceGeoPoint = serviceGeoPoint
    var lastDistance = lastDist
}
