/*
 * Represents a bin type as an ID and a multi-language name, built from a server message, a
 * database cursor row or a parcel. It writes itself back out to a parcel or to ContentValues for a
 * database insert or update, and sorts by its current-language name.
 */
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
    /**
     * ID is fixed once constructed, while name can be reassigned.
     */
    val ID: Long
    var name: MultiLanguageString

    constructor(ID: Long, name: MultiLanguageString)
    {
        this.ID = ID
        this.name = name
    }

    constructor(serverBinType: CollectorServiceOuterClass.BinType)
    {
        ID = serverBinType.id
        name = MultiLanguageString(serverBinType.name)
    }

    /**
     * Reads the id and name columns of tableName, which defaults to "bintypes"; the !! throws
     * NullPointerException when no name comes back.
     */
    constructor(cursor: Cursor, tableName: String = "bintypes")
    {
        ID = CursorHelper.getLongExplicit(cursor, tableName, "id")
        name = CursorHelper.getMultiLanguageString(cursor, tableName, "name")!!

    }

    /**
     * Fields are read in the same order writeToParcel writes them, ID then name.
     */
    constructor(parcel: Parcel) {
        ID = parcel.readLong()
        name = Helpers.parseParcel(parcel,MultiLanguageString::class.java)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ID)
        parcel.writeParcelable(name,flags)
    }




    /**
     * Insert values carry the id plus whatever MultiLanguageString.writeToDatabase puts under the
     * key "name".
     */
    fun getDataBaseInsertValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("id", ID)
        name.writeToDatabase(contentValues, "name")

        return contentValues
    }

    /**
     * Update values leave out id, so an update changes only the name columns of an existing row.
     */
    fun getDataBaseUpdateValues(): ContentValues {
        val contentValues = ContentValues()
        name.writeToDatabase(contentValues, "name")

        return contentValues
    }

    /**
     * Orders by name.currentLanguage only and ignores ID. Two bin types with equal
     * current-language names compare as 0.
     */
    override fun compareTo(other: BinType): Int {

        if(name.currentLanguage == other.name.currentLanguage)
            return 0

        return name.currentLanguage.compareTo(other.name.currentLanguage)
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
