/*
 * Kinds of input a service step can ask for, converted from the protobuf ServiceInputType, looked
 * up by ordinal, or passed between Android components as a Parcelable. Parceling stores only the
 * constant's name, so renaming a constant breaks the round trip. Reordering constants leaves
 * parceling intact but changes what getFromOrdinal returns.
 */
package com.mellera.evolution3collector.classes.enums

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable

enum class ServiceInputType : Parcelable {
    ACKNOWLEDGE,
    CHOOSE_PRODUCTS,
    INPUT_DOUBLE,
    INPUT_INTEGER,
    INPUT_STRING,
    INPUT_RFID,
    SIGNATURE,
    INPUT_TIMER,
    COLLECT_ONE,
    COLLECT_ALL,
    VALIDATE_SERVICE_RFID;

    companion object {
        /**
         * Uses declaration order, so ordinal 7 is INPUT_TIMER; values outside 0..10 throw
         * IndexOutOfBoundsException.
         */
        fun getFromOrdinal(ordinal: Int): ServiceInputType {
            return entries[ordinal]
        }

        /**
         * Proto names differ from these constants (ChooseProduct maps to CHOOSE_PRODUCTS), so each
         * pair is listed by hand; any unlisted proto value throws IllegalArgumentException.
         */
        fun fromProto(proto: CollectorServiceOuterClass.ServiceInputType): ServiceInputType {
            return when (proto) {
                CollectorServiceOuterClass.ServiceInputType.Acknowledge -> ACKNOWLEDGE
                CollectorServiceOuterClass.ServiceInputType.ChooseProduct -> CHOOSE_PRODUCTS
                CollectorServiceOuterClass.ServiceInputType.InputDouble -> INPUT_DOUBLE
                CollectorServiceOuterClass.ServiceInputType.InputInteger -> INPUT_INTEGER
                CollectorServiceOuterClass.ServiceInputType.InputString -> INPUT_STRING
                CollectorServiceOuterClass.ServiceInputType.InputRfid -> INPUT_RFID
                CollectorServiceOuterClass.ServiceInputType.Signature -> SIGNATURE
                CollectorServiceOuterClass.ServiceInputType.CollectOne -> COLLECT_ONE
                CollectorServiceOuterClass.ServiceInputType.CollectAll -> COLLECT_ALL
                CollectorServiceOuterClass.ServiceInputType.InputTimer -> INPUT_TIMER
                CollectorServiceOuterClass.ServiceInputType.ValidateServiceRfid -> VALIDATE_SERVICE_RFID
                else -> throw IllegalArgumentException(
                    "ServiceInputType not yet supported"
                )
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceInputType> {
            override fun createFromParcel(parcel: Parcel): ServiceInputType {
                // valueOf throws IllegalArgumentException for an unknown name, and a null string
                // fails the !! check.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ServiceInputType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Zero, since no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the name rather than the ordinal, which is what createFromParcel expects.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
