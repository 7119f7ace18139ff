/*
 * Models a waste category with a multilingual name, a volatile flag and a compression factor.
 * Instances are built from a parcel, a server protobuf message or a database cursor. They are
 * written back out as a parcel, as database ContentValues or, through the companion, as a JSON
 * array. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.adapters.MultiSelectAdapterInterface
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The name and volatile fields use the serial names "Name" and "Volatile". compressionFactor is 1
 * unless a caller passes another value.
 */
@kotlinx.serialization.Serializable
class WasteType(
    val ID: Long,
    @SerialName("Name") var name: MultiLanguageString,
    @SerialName("Volatile") var volatile: Boolean,
    val compressionFactor: Float = 1f
) : Parcelable, Comparable<WasteType>,
    MultiSelectAdapterInterface<Long> {
    /**
     * Reads the fields in exactly the order writeToParcel writes them: ID, name, the volatile flag
     * as a byte, then the compression factor. Reordering either side misreads the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        Helpers.parseParcel(parcel, MultiLanguageString::class.java)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readFloat()
    ) {
    }

    override val identifier: Long get() {
        return ID
    }

    /**
     * Follows the name's current language, so the same object can show different text when that
     * language changes.
     */
    override val displayText: String get() {
        return name.getCurrentLanguage()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ID)
        // The name is written as a Parcelable, and the parcel constructor reads it back with
        // Helpers.parseParcel.
        parcel.writeParcelable(name, flags)
        parcel.writeByte(if (volatile) 1 else 0)
        parcel.writeFloat(compressionFactor)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The server message carries no compression factor, so 1 is used.
     */
    constructor(serverFraction: CollectorServiceOuterClass.WasteType) : this(
        serverFraction.getID(),
        MultiLanguageString(serverFraction.name),
        serverFraction.volatile,
        1f
    )

    /**
     * Columns are looked up under tableName, which lets a joined query pass its own table prefix;
     * a null name column throws at the !!.
     */
    constructor(cursor: Cursor, tableName: String = "waste_types") : this(
        CursorHelper.getLongExplicit(cursor, tableName, "id"),
        CursorHelper.getMultiLanguageString(cursor, tableName, "name")!!,
        CursorHelper.getBooleanExplicit(cursor, tableName, "volatile"),
        CursorHelper.getFloatExplicit(cursor, tableName, "compression_factor")
    )

    /**
     * Unlike the update values, this includes the id column.
     */
    fun getDataBaseInsertValues(): ContentValues {
        val cv = ContentValues()
        cv.put("id", ID)
        name.writeToDatabase(cv, "name")
        cv.put("volatile", volatile)
        cv.put("compression_factor", compressionFactor)
        return cv
    }

    /**
     * Holds the same columns as the insert values except id, so the row key is never rewritten.
     */
    fun getDataBaseUpdateValues(): ContentValues {
        val cv = ContentValues()
        name.writeToDatabase(cv, "name")
        cv.put("volatile", volatile)
        cv.put("compression_factor", compressionFactor)
        return cv
    }

    /**
     * Sorts alphabetically by current-language name and ignores ID, so two types with the same
     * display name compare as 0.
     */
    override fun compareTo(other: WasteType): Int {
        return if (name.getCurrentLanguage() == other.name.getCurrentLanguage()) 0 else name.getCurrentLanguage()
            .compareTo(other.name.getCurrentLanguage())
    }

    companion object CREATOR : Parcelable.Creator<WasteType> {
        override fun createFromParcel(parcel: Parcel): WasteType {
            return WasteType(parcel)
        }

        override fun newArray(size: Int): Array<WasteType?> {
            return arrayOfNulls(size)
        }
        /**
         * Returns null for a null list; otherwise encodes the list as a JSON array, using the
         * given Json or a default one.
         */
        fun toJSONString(list: List<WasteType>?, json: Json?=null): String?
        {
            if(list==null) return null
            // Falls back to a format that allows structured map keys
            val format = json ?: Json{allowStructuredMapKeys = true}
            return format.encodeToString(list.toTypedArray())
        }
    }
}
