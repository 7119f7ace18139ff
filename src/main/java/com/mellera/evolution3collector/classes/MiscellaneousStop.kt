/*
 * MiscellaneousStop holds a non-collection stop with its name, optional address, position, opening
 * window, expected handle and stop times, icon and optional lists of allowed waste types, vehicles
 * and vehicle types. An instance is built in one of four ways: from explicit values, from a
 * database cursor row, from a Parcel, or from the server's protobuf message. It leaves again as a
 * Parcel through writeToParcel, or as ContentValues for a database insert or update. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The two
 * ContentValues builders must use the same column names and conversions that the cursor
 * constructor reads back.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.database.CursorHelper.Companion.getAddress
import com.mellera.evolution3collector.database.CursorHelper.Companion.getIntExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLocalTime
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getMultiLanguageString
import com.mellera.evolution3collector.database.CursorHelper.Companion.getMutableListLong
import com.mellera.evolution3collector.database.CursorHelper.Companion.getMutableListWasteType
import com.mellera.evolution3collector.database.CursorHelper.Companion.getPosition
import com.mellera.evolution3collector.database.CursorHelper.Companion.getStringOrNullExplicit
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.misc.Helpers.Companion.fromProto
import com.mellera.evolution3collector.misc.Helpers.Companion.parcelParcelArray
import com.mellera.evolution3collector.misc.Helpers.Companion.parcelSerializable
import com.mellera.evolution3collector.misc.Helpers.Companion.parseParcel

import org.joda.time.LocalTime

/**
 * Implementing Parcelable lets instances travel in Android Bundles and Intents, and the framework
 * finds the companion object by its name CREATOR to rebuild them.
 */
class MiscellaneousStop : Parcelable {
    companion object CREATOR : Parcelable.Creator<MiscellaneousStop> {
        /**
         * Values stored in miscType.
         */
        const val MISC_TYPE_GARAGE = 0
        const val MISC_TYPE_DUMP = 1
        const val MISC_TYPE_STATION = 2
        const val MISC_TYPE_OTHER = 3

        /**
         * The parcel constructor does the reading, so this works only on parcels produced by
         * writeToParcel below.
         */
        override fun createFromParcel(parcel: Parcel): MiscellaneousStop {
            return MiscellaneousStop(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<MiscellaneousStop?> {
            return arrayOfNulls(size)
        }
    }

    //region variables
    var DBID: Long?
    val ID: Long
    /**
     * The lowercase alias reads the same stored ID and has no storage of its own; ID is the server
     * identifier kept in the misc_id column, while DBID is the local row id.
     */
    val id: Long get() = ID
    var name: MultiLanguageString
    var address: Address?
    var coordinate: Position
    /**
     * OpenFrom and OpenTo are stored in the database through Helpers.totalSeconds and read back
     * with getLocalTime, so these two helpers must stay inverse to each other.
     */
    var OpenFrom: LocalTime
    var OpenTo: LocalTime
    /**
     * Nothing checks miscType against the MISC_TYPE constants; the server constructor copies the
     * raw protobuf enum number unchanged.
     */
    var miscType: Int
    var ExpectedHandleTime: Long
    var ExpectedStopTime: Long
    /**
     * Icon likewise comes straight from the protobuf enum number, and CustomIcon only gets a value
     * from a cursor, a parcel or the explicit constructor, because the server constructor sets it
     * to null.
     */
    var Icon: Int
    var CustomIcon: String?
    var AllowedWasteTypes: MutableList<WasteType>?
    var AllowedVehicles: MutableList<Long>?
    var AllowedVehicleTypes: MutableList<Long>?
    //endregion

    //region constructor
    constructor(
        DBID: Long?, ID: Long, name: MultiLanguageString, address: Address?, coordinate: Position, OpenFrom: LocalTime, OpenTo: LocalTime, miscType: Int,
        ExpectedHandleTime: Long, ExpectedStopTime: Long, Icon: Int, CustomIcon: String?, AllowedWasteTypes: MutableList<WasteType>?, AllowedVehicles: MutableList<Long>?,
        AllowedVehicleTypes: MutableList<Long>?
    ) {
        this.DBID = DBID
        this.ID = ID
        this.name = name
        this.address = address
        this.coordinate = coordinate
        this.OpenFrom = OpenFrom
        this.OpenTo = OpenTo
        this.miscType = miscType
        this.ExpectedHandleTime = ExpectedHandleTime
        this.ExpectedStopTime = ExpectedStopTime
        this.Icon = Icon
        this.CustomIcon = CustomIcon
        this.AllowedWasteTypes = AllowedWasteTypes
        this.AllowedVehicles = AllowedVehicles
        this.AllowedVehicleTypes = AllowedVehicleTypes
    }
    //endregion

    //region constructor cursor
    constructor(cursor: Cursor, tableName: String = "miscellaneous_stop") {
        // Every column is looked up under tableName, which defaults to miscellaneous_stop, so a
        // query that uses another table name can pass that name instead.
        val dbID = cursor.getLongExplicit(tableName, "id")
        val id = cursor.getLongExplicit(tableName, "misc_id")
        // A row with no name makes the !! throw a NullPointerException instead of producing a stop
        // without a name.
        val name = cursor.getMultiLanguageString(tableName, "name")!!
        val address = cursor.getAddress(tableName, "address")
        // The position is assembled from the two separate latitude and longitude columns, matching
        // the two puts in the ContentValues builders.
        val coords = cursor.getPosition(tableName, "latitude", "longitude")
        val openFrom = cursor.getLocalTime(tableName, "open_from")
        val openTo = cursor.getLocalTime(tableName, "open_to")
        val miscType = cursor.getIntExplicit(tableName, "misc_type")
        val expectedHandleTime = cursor.getLongExplicit(tableName, "expected_handle_time")
        val expectedStopTime = cursor.getLongExplicit(tableName, "expected_stop_time")
        val icon = cursor.getIntExplicit(tableName, "icon")
        val customIcon = cursor.getStringOrNullExplicit(tableName, "custom_icon")
        // These list columns hold JSON text written by WasteType.toJSONString and
        // Helpers.toJSONString, and these cursor helpers turn that text back into lists.
        val allowedWasteTypes = cursor.getMutableListWasteType(tableName, "allowed_waste_types")
        val allowedVehicles = cursor.getMutableListLong(tableName, "allowed_vehicles")
        val allowedVehicleTypes = cursor.getMutableListLong(tableName, "allowed_vehicle_types")

        this.DBID = dbID
        this.ID = id
        this.name = name
        this.address = address
        this.coordinate = coords
        this.OpenFrom = openFrom
        this.OpenTo = openTo
        this.miscType = miscType
        this.ExpectedHandleTime = expectedHandleTime
        this.ExpectedStopTime = expectedStopTime
        this.Icon = icon
        this.CustomIcon = customIcon
        this.AllowedWasteTypes = allowedWasteTypes
        this.AllowedVehicles = allowedVehicles
        this.AllowedVehicleTypes = allowedVehicleTypes
    }
    //endregion

    //region constructor parcel
    constructor(parcel: Parcel) {
        // readValue pairs with writeValue for DBID, so a null DBID survives the round trip, and
        // the as? cast also yields null for a non-Long value.
        val dbID = parcel.readValue(Long::class.java.classLoader) as? Long
        val id = parcel.readLong()
        // name, coordinate, OpenFrom and OpenTo are non-null here. A parcel holding null for any
        // of them throws on the !!.
        val name = parseParcel<MultiLanguageString>(parcel, MultiLanguageString::class.java)!!
        // the address is optional and may have been written as null
        val address = parseParcel<Address>(parcel, Address::class.java)
        val coords = parseParcel<Position>(parcel, Position::class.java)!!
        val openFrom = parcel.parcelSerializable<LocalTime>(LocalTime::class.java)!!
        val openTo = parcel.parcelSerializable<LocalTime>(LocalTime::class.java)!!
        val miscType = parcel.readInt()
        val expectedHandleTime = parcel.readLong()
        val expectedStopTime = parcel.readLong()
        val icon = parcel.readInt()
        // readString returns null when writeToParcel wrote a null CustomIcon.
        val customIcon = parcel.readString()
        // A null list was written as a null array, and createLongArray returns null for it, so the
        // long lists keep null apart from an empty list.
        val allowedWasteTypes = parcelParcelArray(parcel, WasteType::class.java)?.toMutableList()
        val allowedVehicles = parcel.createLongArray()?.toMutableList()
        val allowedVehicleTypes = parcel.createLongArray()?.toMutableList()

        this.DBID = dbID
        this.ID = id
        this.name = name
        this.address = address
        this.coordinate = coords
        this.OpenFrom = openFrom
        this.OpenTo = openTo
        this.miscType = miscType
        this.ExpectedHandleTime = expectedHandleTime
        this.ExpectedStopTime = expectedStopTime
        this.Icon = icon
        this.CustomIcon = customIcon
        this.AllowedWasteTypes = allowedWasteTypes
        this.AllowedVehicles = allowedVehicles
        this.AllowedVehicleTypes = allowedVehicleTypes
    }
    //endregion

    //region constructor serverMisc
    constructor(serverMisc: CollectorServiceOuterClass.MiscellaneousStop) {
        // The server message carries no local row id, so DBID starts as null here.
        val dbID = null
        val misc_id = serverMisc.id
        val name = serverMisc.name.fromProto()
        val address = serverMisc.address.fromProto()
        val latitude = serverMisc.coordinate.fromProto()
        val open_from = serverMisc.openFrom.fromProto()
        val open_to = serverMisc.openTo.fromProto()
        val misc_type = serverMisc.miscTypeValue
        val expected_handle_time = serverMisc.expectedHandleTime
        val expected_stop_time = serverMisc.expectedStopTime
        val icon = serverMisc.iconValue
        val allowedWasteTypes = serverMisc.allowedWasteTypes.fromProto()
        // Helpers.IDsfromGRPC turns the message's ID collections into the Long lists that the
        // other constructors also produce.
        val allowedVehicles = Helpers.IDsfromGRPC(serverMisc.allowedVehicles)
        val allowedVehicleTypes = Helpers.IDsfromGRPC(serverMisc.allowedVehicleTypes)

        this.DBID = dbID
        this.ID = misc_id
        this.name = name
        this.address = address
        this.coordinate = latitude
        this.OpenFrom = open_from
        this.OpenTo = open_to
        this.miscType = misc_type
        this.ExpectedHandleTime = expected_handle_time
        this.ExpectedStopTime = expected_stop_time
        this.Icon = icon
        // No field of the message is read for the custom icon.
        this.CustomIcon = null
        this.AllowedWasteTypes = allowedWasteTypes
        this.AllowedVehicles = allowedVehicles
        this.AllowedVehicleTypes = allowedVehicleTypes
    }
    //endregion

    //region parcel
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is a contract with the parcel constructor. Each new field needs a write here
     * and a read there at the same position. Swapping two writes of the same type, for example the
     * two longs ExpectedHandleTime and ExpectedStopTime, would silently exchange their values
     * instead of failing.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(DBID)
        parcel.writeLong(ID)
        parcel.writeParcelable(name, flags)
        // A null address is written as a null Parcelable, which the constructor's parseParcel
        // reads back as null.
        parcel.writeParcelable(address, flags)
        parcel.writeParcelable(coordinate, flags)
        parcel.writeSerializable(OpenFrom)
        parcel.writeSerializable(OpenTo)
        parcel.writeInt(miscType)
        parcel.writeLong(ExpectedHandleTime)
        parcel.writeLong(ExpectedStopTime)
        parcel.writeInt(Icon)
        parcel.writeString(CustomIcon)
        // A null list goes out as a null array through the safe call, which is what lets the
        // reading side restore null.
        parcel.writeParcelableArray((AllowedWasteTypes?.toTypedArray()), flags)
        parcel.writeLongArray(AllowedVehicles?.toLongArray())
        parcel.writeLongArray(AllowedVehicleTypes?.toLongArray())
    }
    //endregion

    fun getDataBaseInsertValues(): ContentValues {
        // Each call creates its own Json instance with structured map keys allowed, and passes it
        // to the Address, WasteType and Helpers serializers for this row.
        val json = kotlinx.serialization.json.Json { allowStructuredMapKeys = true }
        val values = ContentValues().apply {
            // DBID is never put, so the insert leaves the local id column alone and stores only
            // the server identifier in misc_id.
            put("misc_id", ID)
            name.writeToDatabase(this, "name")
            put("address", Address.toJSON(address, json))
            put("latitude", coordinate.latitude)
            put("longitude", coordinate.longitude)
            put("open_from", Helpers.totalSeconds(OpenFrom))
            put("open_to", Helpers.totalSeconds(OpenTo))
            put("misc_type", miscType)
            put("expected_handle_time", ExpectedHandleTime)
            put("expected_stop_time", ExpectedStopTime)
            put("icon", Icon)
            put("custom_icon", CustomIcon)
            put("allowed_waste_types", WasteType.toJSONString(AllowedWasteTypes, json))
            put("allowed_vehicles", Helpers.toJSONString(AllowedVehicles, json))
            put("allowed_vehicle_types", Helpers.toJSONString(AllowedVehicleTypes, json))
        }

        return values
    }

    /**
     * Unlike the insert values, misc_id is left out too, so an update never changes either
     * identifying column; the caller must pick the row. Every other column matches the insert set,
     * and a new column has to be added to both builders and to the cursor constructor.
     */
    fun getDataBaseUpdateValues(): ContentValues {
        val json = kotlinx.serialization.json.Json { allowStructuredMapKeys = true }
        val values = ContentValues().apply {
            name.writeToDatabase(this, "name")
            put("address", Address.toJSON(address, json))
            put("latitude", coordinate.latitude)
            put("longitude", coordinate.longitude)
            put("open_from", Helpers.totalSeconds(OpenFrom))
            put("open_to", Helpers.totalSeconds(OpenTo))
            put("misc_type", miscType)
            put("expected_handle_time", ExpectedHandleTime)
            put("expected_stop_time", ExpectedStopTime)
            put("icon", Icon)
            put("custom_icon", CustomIcon)
            put("allowed_waste_types", WasteType.toJSONString(AllowedWasteTypes, json))
            put("allowed_vehicles", Helpers.toJSONString(AllowedVehicles, json))
            put("allowed_vehicle_types", Helpers.toJSONString(AllowedVehicleTypes, json))
        }

        return values
    }
}
