package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers

class AreaGroup : Parcelable
{
    var ID: Long
    var name : MultiLanguageString

    constructor(ID: Long, name: MultiLanguageString)
    {
        this.ID = ID
        this.name = name
    }

    constructor(serverAreaGroup: CollectorServiceOuterClass.AreaGroup)
    {
        ID = serverAreaGroup.id
        name = MultiLanguageString(serverAreaGroup.name)
    }

    // Fields are read in the same order writeToParcel writes them, ID then name. Changing one side
    // without the other misreads the parcel.
    constructor(parcel: Parcel) {
        ID = parcel.readLong()
        // Throws if parseParcel returns null for name.
        name = Helpers.parseParcel(parcel,MultiLanguageString::class.java)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ID)
        parcel.writeParcelable(name,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AreaGroup> {
        override fun createFromParcel(parcel: Parcel): AreaGroup {
            return AreaGroup(parcel)
        }

        override fun newArray(size: Int): Array<AreaGroup?> {
            return arrayOfNulls(size)
        }
    }

}
