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
    var name : MultiLanguageString
    var areaGroup : AreaGroup

    constructor(id : Long, name : MultiLanguageString, areaGroup : AreaGroup) {
        this.ID = id
        this.name = name
        this.areaGroup = areaGroup
    }

    /**
     * The read order must mirror writeToParcel: ID, then name, then areaGroup. The !! throws if
     * the parcel held a null for either object.
     */
    constructor(parcel: Parcel) {
        ID = parcel.readLong()
        name = Helpers.parseParcel(parcel, MultiLanguageString::class.java)!!
        areaGroup = Helpers.parseParcel(parcel, com.mellera.evolution3collector.classes.AreaGroup::class.java)!!
    }

    /**
     * name and areaGroup are converted by their own server-message constructors.
     */
    constructor(serverArea : CollectorServiceOuterClass.Area) {
        ID = serverArea.id
        name = MultiLanguageString(serverArea.name)
        areaGroup = AreaGroup(serverArea.areaGroup)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ID)
        parcel.writeParcelable(name, flags)
        parcel.writeParcelable(areaGroup, flags)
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
