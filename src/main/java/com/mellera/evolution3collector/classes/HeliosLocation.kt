/*
 * Holds one GPS position report and moves it between a Klaxon JSON object, an Android parcel and
 * plain fields. parseFromJson starts from a default instance and overwrites fields only when the
 * JSON carries a position. It turns the textual status into one of the numeric codes, and the GPS
 * time into epoch milliseconds in UTC through heliosJsonDateTimeConverter.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel
import android.os.Parcelable

import com.beust.klaxon.JsonObject
import com.mellera.evolution3collector.misc.Helpers

import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class HeliosLocation() : Parcelable {
    var latitude: GpsCoordinates
    var longitude: GpsCoordinates
    var HDOP: Double
    var nOfSatellites: Int
    var status: Int
    var valid: Boolean
    var utcTimestamp: Long

    init {
        latitude = GpsCoordinates()
        longitude = GpsCoordinates()
        // The defaults mark a position with no fix: HDOP 99.0, zero satellites, status 0 (the
        // invalid code), not valid and timestamp 0. parseFromJson returns these untouched when the
        // JSON holds no position.
        HDOP = 99.0
        nOfSatellites = 0
        status = 0
        valid = false
        utcTimestamp = 0
    }

    /**
     * Field order must match writeToParcel exactly: both coordinates, satellites, status, the
     * valid byte, HDOP, then the timestamp. Swapping any two reads the wrong bytes into each.
     */
    constructor(parcel: Parcel) : this() {
        latitude = Helpers.parseParcel(parcel, GpsCoordinates::class.java) ?: GpsCoordinates()
        longitude = Helpers.parseParcel(parcel, GpsCoordinates::class.java) ?: GpsCoordinates()
        nOfSatellites = parcel.readInt()
        status = parcel.readInt()
        valid = parcel.readByte() != 0.toByte()
        HDOP = parcel.readDouble()
        utcTimestamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(latitude, flags)
        parcel.writeParcelable(longitude, flags)
        parcel.writeInt(nOfSatellites)
        parcel.writeInt(status)
        // The flag travels as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        parcel.writeByte((if (valid) 1 else 0).toByte())
        parcel.writeDouble(HDOP)
        parcel.writeLong(utcTimestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HeliosLocation> {
        /**
         * Status codes 0 to 11 follow the order of the status strings parseFromJson recognises,
         * and an unknown string is stored as -1.
         */
        const val HELIOS_GPS_STATUS_INVALID = 0
        const val HELIOS_GPS_STATUS_GPSFIX = 1
        const val HELIOS_GPS_STATUS_DGPSFIX = 2
        const val HELIOS_GPS_STATUS_PPSFIX = 3
        const val HELIOS_GPS_STATUS_REALTIMEKINEMATIC = 4
        const val HELIOS_GPS_STATUS_FLOATRTK = 5
        const val HELIOS_GPS_STATUS_ESTIMATED = 6
        const val HELIOS_GPS_STATUS_MANUALINPUTMODE = 7
        const val HELIOS_GPS_STATUS_SIMULATIONMODE = 8
        const val HELIOS_GPS_STATUS_NOGPSCONNECTED = 9
        const val HELIOS_GPS_STATUS_NODATAFROMPORT = 10
        const val HELIOS_GPS_STATUS_ERROR = 11

        override fun createFromParcel(parcel: Parcel): HeliosLocation {
            return HeliosLocation(parcel)
        }

        override fun newArray(size: Int): Array<HeliosLocation?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns defaults when the object has an Error key or lacks either Gps or Position, and
         * values come only from Position. The hard casts throw if IsValid, HDOP or NOfSatellites
         * is missing or arrives with another JSON type.
         */
        fun parseFromJson(jObj: JsonObject): HeliosLocation {
            val res = HeliosLocation()
            if (!jObj.containsKey("Error")) {
                if (jObj.containsKey("Gps") &&
                    jObj.containsKey("Position")) {
                    val posObj: JsonObject = jObj.get("Position") as JsonObject
                    res.valid = posObj.get("IsValid") as Boolean
                    // Coordinates pass as text. A missing key gives the string "null", because
                    // toString is called on a null value.
                    res.latitude = GpsCoordinates(posObj.get("Latitude").toString())
                    res.longitude = GpsCoordinates(posObj.get("Longitude").toString())
                    val status: Any? = posObj.get("Status")
                    res.status =
                        when (status) {
                            "Invalid" -> HELIOS_GPS_STATUS_INVALID
                            "GpsFix" -> HELIOS_GPS_STATUS_GPSFIX
                            "DGpsFix" -> HELIOS_GPS_STATUS_DGPSFIX
                            "PPSFix" -> HELIOS_GPS_STATUS_PPSFIX
                            "RealTimeKinematic" -> HELIOS_GPS_STATUS_REALTIMEKINEMATIC
                            "FloatRTK" -> HELIOS_GPS_STATUS_FLOATRTK
                            "Estimated" -> HELIOS_GPS_STATUS_ESTIMATED
                            "ManualInputMode" -> HELIOS_GPS_STATUS_MANUALINPUTMODE
                            "SimulationMode" -> HELIOS_GPS_STATUS_SIMULATIONMODE
                            "NoGpsConnected" -> HELIOS_GPS_STATUS_NOGPSCONNECTED
                            "NoDataFromPort" -> HELIOS_GPS_STATUS_NODATAFROMPORT
                            "Error" -> HELIOS_GPS_STATUS_ERROR
                            else -> -1
                        }
                    res.HDOP = posObj.get("HDOP") as Double
                    res.nOfSatellites = posObj.get("NOfSatellites") as Int
                    // The parsed GpsTime becomes milliseconds since the epoch, so a time ten
                    // seconds past the epoch gives 10000.
                    res.utcTimestamp = heliosJsonDateTimeConverter(posObj.get("GpsTime").toString()).time
                }
            }
            return res
        }


        /**
         * Expects whole seconds with a literal T and Z, read as UTC. Input with fractional seconds
         * does not match the literal Z. A new formatter is built per call, so none is shared
         * between threads.
         */
        fun heliosJsonDateTimeConverter(dtStr: String): Date
        {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.parse(dtStr) ?: Date(0)
        }
    }
}
