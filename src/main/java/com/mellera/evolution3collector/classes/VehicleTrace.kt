/*
 * Holds one GPS fix for a vehicle, optionally tied to a route and route date, and converts it
 * between three forms: a database row read through a Cursor, ContentValues for writing back, and
 * an Android Parcel. A Parcel carries no field names, so the Parcel constructor and writeToParcel
 * must keep the same field order. For kotlinx serialization, the two Joda date fields use the
 * serializers declared on Registration.
 */
package com.mellera.evolution3collector.classes

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableLong
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableLong
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLocalDateOrNull
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLocalDateTime
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongOrNullExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getPosition
import com.mellera.evolution3collector.misc.Helpers.Companion.parcelSerializable

import kotlinx.serialization.Serializable

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * DBID is null for a trace not yet stored, and RouteId and RouteDate are null when the fix has no
 * route.
 */
@Serializable
class VehicleTrace(
    var DBID: Long?,
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var GpsTimestamp: LocalDateTime,
    var vehicleId: Long,
    var GpsCoordinate: Position,
    var RouteId: Long?,
    @Serializable(with = Registration.CREATOR.LocalDateSerializer::class)
    var RouteDate: LocalDate?
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them. The timestamp and position are
     * force-unwrapped, so a Parcel missing either one throws, while RouteDate may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readNullableLong(),
        parcel.parcelSerializable(LocalDateTime::class.java)!!,
        parcel.readLong(),
        parcel.readParcelable<Position>(Position::class.java.classLoader)!!,
        parcel.readNullableLong(),
        parcel.parcelSerializable(LocalDate::class.java)
    )

    /**
     * Each helper receives tableName along with the column name, and tableName defaults to
     * vehicle_trace. Latitude, longitude and speed are combined into one Position.
     */
    constructor(cursor: Cursor, tableName: String = "vehicle_trace") : this(
        cursor.getLongOrNullExplicit(tableName, "id"),
        cursor.getLocalDateTime(tableName, "gps_timestamp"),
        cursor.getLongExplicit(tableName, "vehicle_id"),
        cursor.getPosition(
            tableName,
            "gps_coordinate_latitude",
            "gps_coordinate_longitude",
            "gps_speed"
        ),
        cursor.getLongOrNullExplicit(tableName, "route_id"),
        cursor.getLocalDateOrNull(tableName, "route_date")
    )

    /**
     * This order is the Parcel layout that the Parcel constructor reads back, and changing the
     * order on one side only shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableLong(DBID)
        parcel.writeSerializable(GpsTimestamp)
        parcel.writeLong(vehicleId)
        parcel.writeParcelable(GpsCoordinate, flags)
        parcel.writeNullableLong(RouteId)
        parcel.writeSerializable(RouteDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * DBID is never put, so these values carry no id column, and the timestamp is stored as Joda's
     * ISO-8601 text.
     */
    fun getDataBaseInsertValues(): ContentValues {
        val values = ContentValues()
        values.put(
            "gps_timestamp",
            GpsTimestamp.toString()
        )
        values.put("vehicle_id", vehicleId)
        values.put("gps_coordinate_longitude", GpsCoordinate.longitude)
        values.put("gps_coordinate_latitude", GpsCoordinate.latitude)
        values.put("gps_speed", GpsCoordinate.speed)
        // A null RouteDate puts an explicit null, so the column is written as NULL rather than
        // left out.
        values.put(
            "route_date",
            RouteDate?.toString()
        )
        values.put("route_id", RouteId)

        return values
    }

    /**
     * Builds the same columns as getDataBaseInsertValues, again without the id, so changing one
     * list without the other makes inserts and updates write different fields.
     */
    fun getDataBaseUpdateValues(): ContentValues {
        val values = ContentValues()
        values.put(
            "gps_timestamp",
            GpsTimestamp.toString()
        )
        values.put("vehicle_id", vehicleId)
        values.put("gps_coordinate_longitude", GpsCoordinate.longitude)
        values.put("gps_coordinate_latitude", GpsCoordinate.latitude)
        values.put("gps_speed", GpsCoordinate.speed)
        values.put(
            "route_date",
            RouteDate?.toString()
        )
        values.put("route_id", RouteId)

        return values
    }

    /**
     * Android's Parcelable contract looks up the static creator by the name CREATOR, and newArray
     * only allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<VehicleTrace> {
        override fun createFromParcel(parcel: Parcel): VehicleTrace {
            return VehicleTrace(parcel)
        }

        override fun newArray(size: Int): Array<VehicleTrace?> {
            return arrayOfNulls(size)
        }
    }
}
