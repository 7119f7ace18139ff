/*
 * Holds a named preset with a nullable database id and a list of CompartmentPresetSettings, and
 * converts it between a Parcel, a Cursor row and ContentValues. The settings list is stored as
 * JSON with structured map keys allowed, and the cursor constructor decodes it with the same
 * configuration. The parcel constructor must read id, name and the settings array in the order
 * writeToParcel writes them. The copy constructor builds a new list by passing each entry to the
 * CompartmentPresetSettings copy constructor.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.database.DataBaseLogic
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
class CompartmentPreset (

    @SerialName("DbId") var dbId: Long?,

    @SerialName("Name") var name: String,

    @SerialName("Settings") var settings: MutableList<CompartmentPresetSettings>

): Parcelable {


    /**
     * The !! calls throw if the name or the settings array reads back as null.
     */
    constructor(parcel: Parcel) : this(
        ParcelExtension.readNullableLong(parcel),
        parcel.readString()!!,
        Helpers.parcelParcelArray(parcel, CompartmentPresetSettings::class.java)!!.toMutableList()
    )

    /**
     * The new list is separate from the source list, so adding or removing settings on the copy
     * leaves the original's list unchanged.
     */
    constructor(copy: CompartmentPreset) : this(
        copy.dbId,
        copy.name,
        copy.settings.map { CompartmentPresetSettings(it) }.toMutableList()
    )

    /**
     * tableName is passed to DataBaseLogic to build the aliased column names. The settings list
     * starts empty and is replaced in the body.
     */
    constructor(cursor: Cursor, tableName: String = "compartment_preset"): this(
        CursorHelper.getLongExplicit(cursor, tableName, "id"),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "name"))),
        mutableListOf()
    ) {

        // The !! throws if the settings column is NULL.
        val jsonSettings = cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "settings")))!!
        val jsonConfig = Json {
            allowStructuredMapKeys = true
        }

        // settings are stored as a JSON array in a single column
        settings = jsonConfig.decodeFromString(jsonSettings)
    }

    fun getDataBaseInsertValues(): ContentValues {

        val values = ContentValues()

        val jsonConfig = Json {
            allowStructuredMapKeys = true
        }
        val jsonSettings = jsonConfig.encodeToString(settings.toTypedArray())

        // A null dbId is still put, so the column is written as NULL.
        values.put("id",                dbId)

        values.put("name",              name)

        values.put("settings",          jsonSettings)

        return values

    }


    /**
     * Unlike the insert values, this leaves out id, so an update never writes the id column.
     */
    fun getDataBaseUpdateValues(): ContentValues {

        val values = ContentValues()

        val jsonConfig = Json {
            allowStructuredMapKeys = true
        }
        val jsonSettings = jsonConfig.encodeToString(settings.toTypedArray())

        values.put("name",              name)

        values.put("settings",          jsonSettings)

        return values

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelExtension.writeNullableLong(parcel, dbId)
        parcel.writeString(name)
        parcel.writeParcelableArray(settings.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable creator through the companion named CREATOR, and newArray hands
     * back an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CompartmentPreset> {
        override fun createFromParcel(parcel: Parcel): CompartmentPreset {
            return CompartmentPreset(parcel)
        }

        override fun newArray(size: Int): Array<CompartmentPreset?> {
            return arrayOfNulls(size)
        }
    }


}
