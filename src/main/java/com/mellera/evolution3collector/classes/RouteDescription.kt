/*
 * Describes a route by ID, multilingual name and optional external identifier, and converts it
 * between several forms. It can be built from a server protobuf message, from a database Cursor
 * row or from a Parcel. It can be written out as a Parcel or as ContentValues for a database
 * insert. The cursor constructor and getDataBaseInsertValues share column names, and the parcel
 * constructor mirrors writeToParcel's order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.fromProto
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableString
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableString
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getMultiLanguageString
import com.mellera.evolution3collector.database.CursorHelper.Companion.getStringOrNullExplicit
import com.mellera.evolution3collector.misc.Helpers

class RouteDescription(
    val ID: Long,
    val name: MultiLanguageString,
    val ExternalIdentifier : String?)
    : Parcelable
{
    // Reads must follow writeToParcel's order: ID, name, ExternalIdentifier.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        Helpers.parseParcel(parcel, MultiLanguageString::class.java)!!,
        parcel.readNullableString()) {
    }

    // The name is wrapped in a MultiLanguageString, and the external identifier goes through
    // fromProto to become the nullable ExternalIdentifier.
    constructor(serverRoute : CollectorServiceOuterClass.RouteDescription) : this(
        serverRoute.id,
        MultiLanguageString(serverRoute.name),
        serverRoute.externalIdentifier.fromProto()
    )

    // Columns are looked up qualified by tableName, which defaults to available_routes, so another
    // table with the same columns can be read too. A null name throws here.
    constructor(cursor : Cursor, tableName : String = "available_routes") : this(
        cursor.getLongExplicit(tableName, "id"),
        cursor.getMultiLanguageString(tableName, "name")!!,
        cursor.getStringOrNullExplicit(tableName, "external_identifier")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ID)
        // Written as a Parcelable, matching the Helpers.parseParcel read in the parcel
        // constructor.
        parcel.writeParcelable(name, flags)
        // The null-aware write lets a missing identifier come back as null through
        // readNullableString.
        parcel.writeNullableString(ExternalIdentifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteDescription> {
        override fun createFromParcel(parcel: Parcel): RouteDescription {
            return RouteDescription(parcel)
        }

        override fun newArray(size: Int): Array<RouteDescription?> {
            return arrayOfNulls(size)
        }
    }

    // String conversion shows the route name in the current language rather than the ID.
    override fun toString(): String {
        return name.getCurrentLanguage()
    }

    // Keys are the same columns the cursor constructor reads, so a stored row rebuilds the same
    // object. name chooses its own column layout under "name".
    fun getDataBaseInsertValues() : ContentValues{
        val insert = ContentValues()
        insert.put("id", ID)
        name.writeToDatabase(insert, "name")
        insert.put("external_identifier", ExternalIdentifier)
        return insert
    }
}
