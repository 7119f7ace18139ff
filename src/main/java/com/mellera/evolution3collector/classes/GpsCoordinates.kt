/*
 * Stores one latitude or longitude in several forms at once: signed decimal degrees, signed
 * degrees-and-minutes packed as DDDMM.mmmm, whole degree and minute, seconds, and text with six
 * and four decimals. Each value constructor derives every form from a single input, either an
 * NMEA-style string or a decimal-degree double. The Parcelable methods copy all seven fields in
 * one fixed order.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel
import android.os.Parcelable
import kotlin.text.startsWith
import kotlin.text.substringAfter

class GpsCoordinates(): Parcelable {
    var stringInD_D = ""
    var stringInDM_M = ""
    var degree = 0
    var minute = 0
    var second = 0.0
    var doubleInDM_M = 0.0
    var doubleInD_D = 0.0

    //#region constructors
    constructor(nmea: String): this(){
        var coord: String
        // The sign is removed before parsing and reapplied at the end, so minute and second are
        // always computed and stored as positive values, and only the two doubles and degree
        // become negative.
        var isModulated = false

        if(nmea.startsWith('-')){
            isModulated = true
            coord = nmea.substringAfter('-')
        }
        else coord = nmea

        doubleInDM_M = Collection.doubleParse(coord)

        // For "4807.038": the integer part 4807 gives degree 48 and minute 7, second is 0.038*60 =
        // 2.28, and decimal degrees are 48 + 7/60 + 2.28/3600 ≈ 48.1173.
        degree = (doubleInDM_M.toInt()/100)
        minute = (doubleInDM_M.toInt() - degree*100)
        second = (doubleInDM_M - doubleInDM_M.toInt())*60
        doubleInD_D = degree+minute/60.0+ second/3600.0

        if(isModulated){
            doubleInDM_M *= -1
            doubleInD_D *= -1
            degree *= -1
        }

        stringInD_D = "%.6f".format(doubleInD_D)
        stringInDM_M = "%.4f".format(doubleInDM_M)
    }
    
    constructor(coord: Double): this(){
        var isModulated = false
        var value = coord
        if(value < 0){
            isModulated = true
            value = -value
        }

        // For -48.1173, the absolute value gives degree 48, 0.1173*60 = 7.038, so minute is 7 and
        // second ≈ 2.28, and packed minutes are 4800 + 7 + 2.28/60 = 4807.038, negated afterwards.
        degree = (value.toInt())
        minute = ((value - degree)*60).toInt()
        second = ((value - degree)*60 - minute)*60
        doubleInD_D = value
        doubleInDM_M = degree*100+minute+second/60.0

        if(isModulated){
            doubleInDM_M *= -1
            doubleInD_D *= -1
            degree *= -1
        }

        stringInD_D = "%.6f".format(doubleInD_D)
        stringInDM_M = "%.4f".format(doubleInDM_M)
    }
    //#endregion

    //#region parcelable
    constructor(parcel: Parcel):this(){
        // Reads must follow the same order as writeToParcel, since a Parcel carries no field
        // names.
        degree = parcel.readInt()
        minute = parcel.readInt()
        second = parcel.readDouble()
        doubleInDM_M = parcel.readDouble()
        doubleInD_D = parcel.readDouble()
        stringInD_D = parcel.readString() ?: ""
        stringInDM_M = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(degree)
        parcel.writeInt(minute)
        parcel.writeDouble(second)
        parcel.writeDouble(doubleInDM_M)
        parcel.writeDouble(doubleInD_D)
        parcel.writeString(stringInD_D)
        parcel.writeString(stringInDM_M)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GpsCoordinates> {
        override fun createFromParcel(parcel: Parcel): GpsCoordinates {
            return GpsCoordinates(parcel)
        }

        override fun newArray(size: Int): Array<GpsCoordinates?> {
            return arrayOfNulls(size)
        }
    }
    //#endregion
}
