/*
 * Position holds a latitude and longitude with an optional speed and converts it between the
 * Huxley protobuf messages, EvoLocation, osmdroid geo points, database cursor rows, Android
 * parcels and kotlinx serialization, which uses capitalised field names. The companion object
 * serves as the Parcelable creator and also holds the conversion helpers. A position with either
 * coordinate exactly 0.0 counts as invalid, and some converters treat it as absent. Parcel order
 * is latitude, longitude, speed, and the parcel constructor and writeToParcel must keep that
 * order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.database.DataBaseLogic
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.osmdroid.api.IGeoPoint
import org.osmdroid.util.GeoPoint

@Serializable
class Position(@SerialName("Latitude") var latitude: Double, @SerialName("Longitude") var longitude: Double, @SerialName("Speed") var speed: Float? = null) : Parcelable {
    constructor(serverPosition: CollectorServiceOuterClass.Position) : this(
        serverPosition.latitude,
        serverPosition.longitude,
        if (serverPosition.speed.`null`) null else serverPosition.speed.value
    )

    constructor(evoPosition: EvoLocation) : this(
        evoPosition.latitude.doubleInD_D,
        evoPosition.longitude.doubleInD_D,
        evoPosition.speed
    )

    /**
     * Both strings are parsed as degree-minute text and rounded to six decimals, so "4807.038"
     * becomes 48.1173.
     */
    constructor(latitude: String, longitude: String, speed: Float?) : this(0.0, 0.0, speed) {
        this.latitude = Helpers.roundTo(DegreeMinuteToDecimalDegree(latitude), 6)
        this.longitude = Helpers.roundTo(DegreeMinuteToDecimalDegree(longitude), 6)
    }

    constructor(geoPosition: IGeoPoint) : this(
        geoPosition.latitude,
        geoPosition.longitude,
        null
    )

    /**
     * The reads follow the same order writeToParcel writes in, because parcel fields are
     * positional and not named.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        ParcelExtension.readNullableFloat(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        ParcelExtension.writeNullableFloat(parcel, speed)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun isValid(): Boolean {
        // A coordinate of exactly 0.0 on either axis makes the position invalid, even when the
        // other axis is non-zero.
        return latitude != 0.0 && longitude != 0.0
    }

    fun toGeoPoint(): GeoPoint {
        return GeoPoint(latitude, longitude)
    }

    companion object CREATOR : Parcelable.Creator<Position> {
        fun validate(position: Position?): Boolean {
            return position != null && position.isValid()
        }

        /**
         * Speed is not copied here or in fromHuxleyPosition, so the result always has a null
         * speed.
         */
        fun fromHuxleyNullablePosition(position: CollectorServiceOuterClass.NullablePosition): Position? {
            if (position.`null`) return null
            return Position(
                position.value.latitude,
                position.value.longitude
            )
        }

        fun fromHuxleyPosition(position: CollectorServiceOuterClass.Position): Position {
            return Position(
                position.latitude,
                position.longitude
            )
        }

        fun fromEvoPosition(position: EvoLocation?): Position? {
            if (position == null) {
                return null
            } else {
                // Unlike the EvoLocation constructor, this path rounds both coordinates to six
                // decimals.
                return Position(
                    Helpers.roundTo(position.latitude.doubleInD_D,
                        6),
                    Helpers.roundTo(position.longitude.doubleInD_D, 6),
                    position.speed
                )
            }
        }

        /**
         * Invalid positions are sent as null here, while toNullablePositionProto only sends null
         * for a missing position.
         */
        fun toHuxleyNullablePosition(value: Position?): CollectorServiceOuterClass.NullablePosition {
            return CollectorServiceOuterClass.NullablePosition.newBuilder().also {
                if (value == null || !value.isValid()) {
                    it.`null` = true
                } else {
                    it.value = toHuxleyPosition(value)
                }
            }.build()
        }

        fun toHuxleyPosition(value: Position): CollectorServiceOuterClass.Position {
            return CollectorServiceOuterClass.Position.newBuilder().also {
                it.latitude = value.latitude
                it.longitude = value.longitude
                // The protobuf speed field always gets set: either to the float value or to a
                // message with its null flag on.
                it.speed = CollectorServiceOuterClass.NullableFloat.newBuilder().also { speed ->
                    if (value.speed != null) {
                        speed.value = value.speed!!
                    } else {
                        speed.`null` = true
                    }
                }.build()
            }.build()
        }

        fun toNullablePositionProto(position: Position?): CollectorServiceOuterClass.NullablePosition {
            return CollectorServiceOuterClass.NullablePosition.newBuilder().also {
                if (position == null) {
                    it.`null` = true
                } else {
                    it.value = position.toProto()
                }
            }.build()
        }

        override fun createFromParcel(parcel: Parcel): Position {
            return Position(parcel)
        }

        override fun newArray(size: Int): Array<Position?> {
            return arrayOfNulls(size)
        }

        // Converts "DDDMM.mmmm" (degrees and minutes) to decimal degrees
        fun DegreeMinuteToDecimalDegree(nmea: String): Double {
            var negative = false
            // The leading minus sign is removed before parsing and applied again at the end, so
            // the arithmetic only sees the magnitude.
            val positionString = if (nmea.startsWith('-')) {
                negative = true
                nmea.substringAfter('-')
            } else {
                nmea
            }
            val degreeMinuteDouble = Collection.doubleParse(positionString)
            // Integer part divided by 100 gives whole degrees, the remainder gives whole minutes
            // divided by 60, and the fraction is fractional minutes divided by 60. For 4807.038
            // this is 48 + 7/60 + 0.038·60/3600 ≈ 48.1173.
            val degree = (degreeMinuteDouble.toInt() / 100) + (degreeMinuteDouble.toInt() - (degreeMinuteDouble.toInt() / 100) * 100) / 60.0 + (degreeMinuteDouble - degreeMinuteDouble.toInt()) * 60 / 3600
            if (negative) return -degree
            return degree
        }

        fun createFromCursor(
            cursor: Cursor,
            tableName: String,
            latAlias: String,
            lonAlias: String
        ): Position? {
            // Both aliased columns must be non-null, or the result is null; the cursor's speed is
            // not read, so speed stays null.
            return if (!cursor.isNull(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, latAlias))) &&
                !cursor.isNull(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, lonAlias)))
            ) {
                Position(
                    cursor.getDouble(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, latAlias))),
                    cursor.getDouble(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, lonAlias)))
                )
            } else null
        }
    }

    /**
     * Matches toHuxleyPosition but works on this instance, and it does not check validity.
     */
    fun toProto(): CollectorServiceOuterClass.Position {
        return CollectorServiceOuterClass.Position.newBuilder()
            .also { builder ->
                builder.latitude = latitude
                builder.longitude = longitude

                builder.speed = CollectorServiceOuterClass.NullableFloat.newBuilder().also {
                    if (speed != null)
                        it.value = speed!!
                    else
                        it.`null` = true
                }.build()
            }.build()
    }

    /**
     * Only the coordinates are printed; speed is left out.
     */
    override fun toString(): String = "$latitude, $longitude"
}
