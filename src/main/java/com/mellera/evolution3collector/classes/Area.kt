package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers

class Area : Parcelable {
    /**
     * The zero default is always overwritten, because every constructor assigns ID.
     */
    var ID : Long = 0
    var Name : MultiLanguageString
    var AreaGroup : AreaGroup

    constructor(id : Long, Name : MultiLanguageString, AreaGroup : AreaGroup) {
        this.ID = id
        this.Name = Name
        this.AreaGroup = AreaGroup
    }

    /**
     * The read order must mirror writeToParcel: ID, then Name, then AreaGroup. The !! throws if
     * the parcel held a null for either object.
     */
    constructor(parcel: Parcel) {
        ID = parcel.readLong()
        Name = Helpers.parseParcel(parcel, MultiLanguageString::class.java)!!
        AreaGroup = Helpers.parseParcel(parcel, com.mellera.evolution3collector.classes.AreaGroup::class.java)!!
    }

    /**
     * Name and AreaGroup are converted by their own server-message constructors.
     */
    constructor(serverArea : CollectorServiceOuterClass.Area) {
        ID = serverArea.id
        Name = MultiLanguageString(serverArea.name)
        AreaGroup = AreaGroup(serverArea.areaGroup)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ID)
        parcel.writeParcelable(Name, flags)
        parcel.writeParcelable(AreaGroup, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area {
            return Area(parcel)
        }

        override fun newArray(size: Int): Array<Area?> {
            return arrayOfNulls(size)
        }
    }
}
