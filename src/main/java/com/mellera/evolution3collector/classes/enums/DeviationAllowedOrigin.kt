/*
 * Three-way origin setting that can be built from the protobuf DeviationAllowedOrigin, looked up
 * by ordinal, or passed through an Android Parcel. Parceling writes the constant's name and
 * CREATOR reads it back with valueOf, so both sides depend on the same constant names.
 */
package com.mellera.evolution3collector.classes.enums

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable

enum class DeviationAllowedOrigin : Parcelable {
    OFFICE,
    OFFICEANDCOLLECTOR,
    COLLECTOR;

    companion object {
        /**
         * Throws IndexOutOfBoundsException for an ordinal outside 0..2.
         */
        fun getFromOrdinal(ordinal: Int): DeviationAllowedOrigin {
            return entries[ordinal]
        }

        /**
         * Any proto constant not listed, such as protobuf's UNRECOGNIZED, ends in
         * IllegalArgumentException rather than a default.
         */
        fun fromProto(proto: CollectorServiceOuterClass.DeviationAllowedOrigin): DeviationAllowedOrigin {
            return when (proto) {
                CollectorServiceOuterClass.DeviationAllowedOrigin.OFFICE -> OFFICE
                CollectorServiceOuterClass.DeviationAllowedOrigin.OFFICEANDCOLLECTOR -> OFFICEANDCOLLECTOR
                CollectorServiceOuterClass.DeviationAllowedOrigin.COLLECTOR -> COLLECTOR
                else -> throw IllegalArgumentException(
                    "DeviationAllowedOrigin not yet supported"
                )
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviationAllowedOrigin> {
            override fun createFromParcel(parcel: Parcel): DeviationAllowedOrigin {
                // A null string makes !! throw, and an unknown name makes valueOf throw
                // IllegalArgumentException.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DeviationAllowedOrigin?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
