package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.enums.GPSCollectionSettings

/**
 * Starter class for GPS collection.
 * Initiates the GPS collection helper if needed and then checks the latest location
 * @property settings The settings for the GPS collection
 * @property activity CollectionActivity reference
 */
class GpsCollectionStarter(private val activity: CollectionActivity, private val settings: GPSCollectionSettings) {
    suspend operator fun invoke() {
        // Initiation runs once; later calls go straight to the location check.
        if (!activity.gpsCollectionHelper.initialized) {
            activity.gpsCollectionHelper.initiate(activity, CollectionActivity.vehicle, settings) {
                CollectionActivity.handleRoute(it)
            }
        }
        // Throws if no Position can be built from the latest location.
        activity.gpsCollectionHelper.checkGPS(Position.fromEvoPosition(activity.latestLocation)!!)
    }
}
