package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.misc.Helpers

class BinType: Parcelable, Comparable<BinType>
{
    val ID: Long
    var Name: MultiLanguageString

    constructor(ID: Long, Name: MultiLanguageString)
    {
        this.ID = ID
        this.Name = Name
    }

    constructor(serverBinType: CollectorServiceOuterClass.BinType)
    {
        ID = serverBinType.id
        Name = MultiLanguageString(serverBinType.name)
    }

    /**
     * Each column is looked up through CursorHelper with tableName, which defaults to "bintypes".
     * Throws if the name column yields null.
     */
    constructor(cursor: Cursor, tableName: String = "bintypes")
    {
        ID = CursorHelper.getLongExplicit(cursor, tableName, "id")
        Name = CursorHelper.getMultiLanguageString(cursor, tableName, "name")!!

    }

    /**
     * Fields are read in the same order writeToParcel writes them, ID then Name.
     */
    constructor(parcel: Parcel) {
        ID = parcel.readLong()
        Name = Helpers.parseParcel(parcel,MultiLanguageString::class.java)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ID)
        parcel.writeParcelable(Name,flags)
    }




    fun getDataBaseInsertValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("id", ID)
        Name.writeToDatabase(contentValues, "name")

        return contentValues
    }

    /**
     * Leaves out "id", so an update writes only the name columns.
     */
    fun getDataBaseUpdateValues(): ContentValues {
        val contentValues = ContentValues()
        Name.writeToDatabase(contentValues, "name")

        return contentValues
    }

    /**
     * Orders by Name.currentLanguage only and ignores ID. Two bin types with equal
     * current-language names compare as 0.
     */
    override fun compareTo(other: BinType): Int {

        if(Name.currentLanguage == other.Name.currentLanguage)
            return 0

        return Name.currentLanguage.compareTo(other.Name.currentLanguage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BinType> {
        override fun createFromParcel(parcel: Parcel): BinType {
            return BinType(parcel)
        }

        override fun newArray(size: Int): Array<BinType?> {
            return arrayOfNulls(size)
        }
    }
}
