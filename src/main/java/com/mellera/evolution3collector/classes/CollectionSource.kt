/*
 * Lists the sources a collection can come from and parcels each one by its constant name. Because
 * CREATOR restores it with valueOf, renaming a constant breaks parcels written under the old name.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
enum class CollectionSource: Parcelable {
    UNKNOWN,
    HELIOS,
    MINITRIO,
    GPS,
    INFINITY,
    INPUT
    ;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CollectionSource> = object : Parcelable.Creator<CollectionSource> {
            // An unrecognised name makes valueOf throw IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
            override fun newArray(size: Int): Array<CollectionSource?> = arrayOfNulls(size)
        }
    }
}
