/*
 * Holds one position fix as two GpsCoordinates plus a UTC timestamp, an optional speed and a
 * source code, built from a HeliosLocation, an Android Location or raw decimal degrees. It passes
 * between Android components as a Parcelable and converts to an osmdroid GeoPoint, a gRPC Position
 * or a distance in meters to another fix, each using the decimal-degree values.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers
import org.osmdroid.util.GeoPoint

class EvoLocation(): Parcelable{
    var latitude = GpsCoordinates()
    var longitude = GpsCoordinates()
    var utcTimestamp: Long = 0
    var speed: Float? = null        //1f == 1km/hr
    /**
     * Holds one of the companion constants; it stays UNKNOWN (-1) when the latitude/longitude
     * constructor is used.
     */
    var source: Int = -1

    //#region constructors
    constructor(location: HeliosLocation): this(){
        latitude = location.latitude
        longitude = location.longitude
        utcTimestamp = location.utcTimestamp
        source = HELIOS_API
    }

    constructor(location: Location) :this() {
        latitude = GpsCoordinates(location.latitude)
        longitude = GpsCoordinates(location.longitude)
        // Location.time is milliseconds since the Unix epoch in UTC.
        utcTimestamp = location.time
        source = ANDROID_SERVICE
        // Android reports speed in meters per second, and multiplying by 3.6 gives km/h, so 10 m/s
        // becomes 36 km/h.
        speed = location.speed * 3.6f
    }

    constructor(latitude: Double, longitude: Double):this() {
        // Only the decimal-degree field of each coordinate is set, so its degree, minute and
        // string fields keep their defaults, while source stays UNKNOWN and speed stays null.
        this.latitude.doubleInD_D = latitude
        this.longitude.doubleInD_D = longitude
    }
    //#endregion


    //#region parcelable
    constructor(parcel: Parcel):this() {
        // Fields are read in exactly the order writeToParcel writes them, and a coordinate that
        // comes back null falls back to an all-default GpsCoordinates.
        latitude = Helpers.parseParcel(parcel, GpsCoordinates::class.java) ?: GpsCoordinates()
        longitude = Helpers.parseParcel(parcel, GpsCoordinates::class.java) ?: GpsCoordinates()
        source = parcel.readInt()
        utcTimestamp = parcel.readLong()
        speed = ParcelExtension.readNullableFloat(parcel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(latitude, flags)
        parcel.writeParcelable(longitude, flags)
        parcel.writeInt(source)
        parcel.writeLong(utcTimestamp)
        ParcelExtension.writeNullableFloat(parcel, speed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EvoLocation> {
        const val UNKNOWN = -1
        const val HELIOS_API = 0
        const val ANDROID_SERVICE = 1
        override fun createFromParcel(parcel: Parcel): EvoLocation {
            return EvoLocation(parcel)
        }

        override fun newArray(size: Int): Array<EvoLocation?> {
            return arrayOfNulls(size)
        }
    }
    //#endregion

    //#region functions
    fun distanceBetween(dest: EvoLocation): Float{
        var fs = FloatArray(3)
        // Android puts the distance in meters at index 0 and the initial and final bearings at
        // indices 1 and 2; only the distance is returned.
        Location.distanceBetween(latitude.doubleInD_D, longitude.doubleInD_D, dest.latitude.doubleInD_D, dest.longitude.doubleInD_D, fs)
        return fs[0]
    }

    fun toGeoPoint(): GeoPoint =
        GeoPoint(latitude.doubleInD_D, longitude.doubleInD_D)

    fun toGRPCPosition(): CollectorServiceOuterClass.Position =
        with(CollectorServiceOuterClass.Position.newBuilder()){
            // this@EvoLocation is required because inside with() the builder is the receiver and
            // has its own latitude setter.
            setLatitude(this@EvoLocation.latitude.doubleInD_D)
            setLongitude(this@EvoLocation.longitude.doubleInD_D)
            build()
        }
    //#endregion

}
