/*
 * Carries a vehicle's id, position and registration number, built either directly or from a
 * CollectorServiceOuterClass.VehicleSearchResult, and passes between Android components as a
 * Parcelable. writeToParcel and the nested Creator must agree on field order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass

import android.os.Parcel
import android.os.Parcelable

class VehicleTrackMap : Parcelable {
    var id: Long
    var vehiclePosition: Position
    var registrationNumber: String

    constructor(id: Long, vehiclePosition: Position, registrationNumber: String) {
        this.id = id
        this.vehiclePosition = vehiclePosition
        this.registrationNumber = registrationNumber
    }

    /**
     * When the search result has no last GPS value, the position falls back to 0.0, 0.0, so the
     * position alone can't tell a missing fix from that point.
     */
    constructor(vehicle: CollectorServiceOuterClass.VehicleSearchResult) {
        id = vehicle.vehicleID
        val value = vehicle.lastGpsCoordinate.value
        vehiclePosition = if(value != null){
            Position(value)
        } else{
            Position(0.0, 0.0)
        }
        registrationNumber = vehicle.registrationNumber
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeParcelable(vehiclePosition, flags)
        dest.writeString(registrationNumber)
    }

    class Creator : Parcelable.Creator<VehicleTrackMap> {
        override fun createFromParcel(parcel: Parcel): VehicleTrackMap {
            // Reads the id, the position and the registration in write order, and a null position
            // or a null string throws on the force-unwrap.
            return VehicleTrackMap(
                parcel.readLong(),
                parcel.readParcelable<Position>(VehicleTrackMap::class.java.classLoader)!!,
                parcel.readString()!!
            )
        }

        override fun newArray(i: Int): Array<VehicleTrackMap?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleTrackMap> = Creator()
    }
}
