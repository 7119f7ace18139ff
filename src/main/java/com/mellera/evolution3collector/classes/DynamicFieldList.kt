/*
 * Wraps a list of DynamicField values so it can travel in an Android Parcel. The secondary
 * constructor rebuilds the list through DynamicField.parseList, and writeToParcel delegates to
 * DynamicField.writeToParcel, so those two helpers define the parcel format.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldList(
    var dynamicFields: List<DynamicField>
): Parcelable {
    constructor(parcel: Parcel) : this(
        DynamicField.parseList(parcel).dynamicFields
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        DynamicField.writeToParcel(dest, this)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable mechanism finds the creator through a static field named CREATOR, so
     * this companion must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<DynamicFieldList> {
        override fun createFromParcel(parcel: Parcel): DynamicFieldList {
            return DynamicFieldList(parcel)
        }

        override fun newArray(size: Int): Array<DynamicFieldList?> {
            return arrayOfNulls(size)
        }
    }
}
