/*
 * Holds a named collection file as an Android Parcelable: a file name, an optional Collection and
 * raw text. Identity is the file name alone. A parcel round trip carries only the name and the
 * collection, so rawData always comes back empty.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.misc.Helpers

class HeliosCollectionFile() : Parcelable {
    var fileName: String
    var collection: Collection?

    var rawData: String

    init {
        fileName = ""
        collection = null
        rawData = ""
    }

    /**
     * Reads in the order writeToParcel writes: the name first, then the collection. A null name
     * becomes empty.
     */
    constructor(parcel: Parcel) : this() {
        fileName = parcel.readString() ?: ""
        collection = Helpers.parseParcel(parcel,Collection::class.java)
        rawData = ""
    }

    override fun hashCode(): Int {
        return fileName.hashCode()
    }

    /**
     * Matches hashCode: two files with the same name are equal whatever their collections hold.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? HeliosCollectionFile)?.fileName == this.fileName
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeParcelable(collection, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun myToString(): String
    {
        return "FileName: $fileName, Collection: ${collection?.myToString()}"
    }

    companion object CREATOR : Parcelable.Creator<HeliosCollectionFile> {
        override fun createFromParcel(parcel: Parcel): HeliosCollectionFile {
            return HeliosCollectionFile(parcel)
        }

        override fun newArray(size: Int): Array<HeliosCollectionFile?> {
            return arrayOfNulls(size)
        }
    }
}
