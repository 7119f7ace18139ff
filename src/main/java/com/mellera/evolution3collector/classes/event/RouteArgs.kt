/*
 * Moves a route ID and a date through an Android Parcel: writeToParcel writes the long and then
 * the serialized LocalDate, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order, so both sides must change together.
 */
package com.mellera.evolution3collector.classes.event

import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers
import org.joda.time.LocalDate

class RouteArgs(val RouteID: Long, val RouteDate: LocalDate) : Parcelable {
    
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        Helpers.parcelSerializable(parcel, LocalDate::class.java)!!,
    )
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(RouteID)
        parcel.writeSerializable(RouteDate)
    }
    
    override fun describeContents(): Int {
        return 0
    }
    
    companion object CREATOR : Parcelable.Creator<RouteArgs> {
        override fun createFromParcel(parcel: Parcel): RouteArgs {
            return RouteArgs(parcel)
        }
        
        override fun newArray(size: Int): Array<RouteArgs?> {
            return arrayOfNulls(size)
        }
    }
}
