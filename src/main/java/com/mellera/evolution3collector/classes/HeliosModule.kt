/*
 * Holds a module record with a nullable database id, a name and a number. It converts that record
 * between a database cursor row, ContentValues for inserting or updating, and a Parcel. It also
 * exposes the id and name to a multi-select adapter. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them: id, name, number.
 */
package com.mellera.evolution3collector.classes

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.adapters.MultiSelectAdapterInterface
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableLong
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableLong
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.database.DataBaseLogic

class HeliosModule(var DbId: Long?, var Name: String, var ModuleNr: Int): MultiSelectAdapterInterface<Long>, Parcelable {
    /**
     * Reads the nullable id, then the name, then the number. readString!! throws if the name came
     * through as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readNullableLong(),
        parcel.readString()!!,
        parcel.readInt()
    )

    /**
     * Each column is found by the alias name built from tableName and the column.
     * getColumnIndexOrThrow throws when the cursor lacks that column.
     */
    constructor(cursor: Cursor, tableName: String = "helios_module") : this(
        CursorHelper.getLongExplicit(cursor, tableName, "id"),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_name"))),
        cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_number"))),
    )

    fun getDataBaseInsertValues
                ()
    : ContentValues {
        val values = ContentValues()
        // A null DbId is put as a null id value, as for a module not yet saved.
        values.put("id", DbId)
        values.put("module_name", Name)
        values.put("module_number", ModuleNr)
        return values
    }

    /**
     * Leaves out id, so an update changes only the name and the number.
     */
    fun getDataBaseUpdateValues(): ContentValues {
        val values = ContentValues()
        values.put("module_name", Name)
        values.put("module_number", ModuleNr)
        return values
    }

    override val identifier: Long get() {
        // A module without a DbId reports -1 to the adapter.
        return DbId ?: -1
    }

    override val displayText: String get() {
        return Name
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableLong(DbId)
        parcel.writeString(Name)
        parcel.writeInt(ModuleNr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HeliosModule> {
        override fun createFromParcel(parcel: Parcel): HeliosModule {
            return HeliosModule(parcel)
        }

        override fun newArray(size: Int): Array<HeliosModule?> {
            return arrayOfNulls(size)
        }
    }
}
