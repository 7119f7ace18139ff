/*
 * Outcome of a service request: timed out, denied or unhandled locally, or accepted. It can be
 * serialized with kotlinx.serialization and passed in a Parcel by constant name.
 */
package com.mellera.evolution3collector.classes.enums

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
enum class ServiceRequestState : Parcelable {
    LOCAL_TIME_OUT,
    LOCAL_DENIED,
    ACCEPTED,
    LOCAL_UNHANDLED;

    companion object {
        /**
         * Reads back the name written by writeToParcel; an unknown name throws
         * IllegalArgumentException from valueOf.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceRequestState> {
            override fun createFromParcel(parcel: Parcel): ServiceRequestState {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ServiceRequestState?> {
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
