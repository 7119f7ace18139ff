package com.mellera.evolution3collector.misc

import org.osmdroid.util.GeoPoint

class GPSData(serviceId: Long, serviceGeoPoint: GeoPoint, lastDist: Double){
    val ServiceID = serviceId
    val ServiceGeoPoint = serviceGeoPoint
    var lastDistance = lastDist
}
