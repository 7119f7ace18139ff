/*
 * Models one input of a service and converts it between the server's protobuf message, a SQLite
 * row and an Android Parcel. Each secondary constructor reads one of those sources. writeToParcel
 * and the two ContentValues builders write back to the parcel and the database. The parcel write
 * order has to match the parcel constructor's read order field by field, and the column names have
 * to match those the cursor constructor reads. The companion serves as the Parcelable creator and
 * holds static checks that classify an input by its type and settings.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.json.Json

/**
 * DBID is the local row key read from db_id and stays null for objects built from the server
 * message or by clone, while ID carries the server's id.
 */
class ServiceInput(
    var DBID: Long?,
    val ID: Long,
    var serviceID: Long,
    var name: MultiLanguageString,
    var Shippable: Boolean,
    var inputType: ServiceInputType,
    var order: Int,
    var canReportNotDone: Boolean,
    var collectionSettings: CollectionInputSettings?,
    var registrationInputSetting: RegistrationInputSettings?,
    var defaultValue: String?
    ) : Parcelable {
    val id: Long get() = ID

    // Parcel type constructor; the nullable settings are preceded by a presence byte
    constructor(parcel: Parcel) : this(
        ParcelExtension.readNullableLong(parcel),
        parcel.readLong(),
        parcel.readLong(),
        Helpers.parseParcel(parcel, MultiLanguageString::class.java)!!,
        parcel.readByte() != 0.toByte(),
        parcelableCreator<ServiceInputType>().createFromParcel(parcel),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        if (parcel.readByte() != 0.toByte())
            parcelableCreator<CollectionInputSettings>().createFromParcel(parcel)
        else null,
        if (parcel.readByte() != 0.toByte())
            parcelableCreator<RegistrationInputSettings>().createFromParcel(parcel)
        else null,
        parcel.readString()
    )

    // Server type constructor
    constructor(serverServiceInput: CollectorServiceOuterClass.ServiceInput) : this(
        null,
        serverServiceInput.id,
        serverServiceInput.serviceID,
        MultiLanguageString(serverServiceInput.name),
        serverServiceInput.skippable,
        ServiceInputType.fromProto(serverServiceInput.inputType),
        serverServiceInput.order,
        serverServiceInput.canReportNotDone,
        serverServiceInput.collectionSettings.let {
            // The settings are kept only when the wrapper exists, its null flag is not set and it
            // carries a value; every other case becomes null.
            if (it != null && !it.getNull() && it.value != null) CollectionInputSettings(it.value) else null
        },
        serverServiceInput.registrationInputSettings.let {
            if (it != null && !it.getNull() && it.value != null) RegistrationInputSettings(it.value) else null
        },
        HuxleyConversionHelper.fromProto(serverServiceInput.defaultValue)
    )

    // SQLite type constructor
    constructor(cursor: Cursor, tableName: String = "service_input") : this(
        CursorHelper.getLongExplicit(cursor, tableName, "db_id"),
        CursorHelper.getLongExplicit(cursor, tableName, "id"),
        CursorHelper.getLongExplicit(cursor, tableName, "service"),
        CursorHelper.getMultiLanguageString(cursor, tableName, "name")!!,
        CursorHelper.getBooleanExplicit(cursor,
            tableName, "skippable"),
        ServiceInputType.getFromOrdinal(
            CursorHelper.getIntExplicit(cursor,
                tableName, "input_type")),
        CursorHelper.getIntExplicit(cursor, tableName, "\"order\""),
        CursorHelper.getBooleanExplicit(cursor, tableName,
            "can_report_not_done"),
        CollectionInputSettings.fromString(
            CursorHelper.getStringOrNullExplicit(cursor, tableName,
                "COLLECTION_INPUT_SETTINGS")),
        RegistrationInputSettings.fromString(
            CursorHelper.getStringOrNullExplicit(cursor, tableName,
                "REGISTRATION_INPUT_SETTINGS")),
    CursorHelper.getStringOrNullExplicit(cursor, tableName,
        "default_value")
    )

    // data transfer functions

    fun clone(): ServiceInput {
        // The DBID is dropped so the copy counts as not yet stored. Both settings are copied,
        // while name is passed as the same reference.
        return ServiceInput(
            null,
            this.ID,
            this.serviceID,
            this.name,
            this.Shippable,
            this.inputType,
            this.order,
            this.canReportNotDone,
            this.collectionSettings?.copy(),
            this.registrationInputSetting?.copy(),
            this.defaultValue
        )
    }

    /**
     * Writes the fields in exactly the order the parcel constructor reads them: nullable DBID, ID,
     * serviceID, name, the Shippable byte, input type, order, the canReportNotDone byte, each
     * settings object behind a presence byte, and finally defaultValue. Moving one write without
     * moving the matching read shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelExtension.writeNullableLong(parcel, DBID)
        parcel.writeLong(ID)
        parcel.writeLong(serviceID)
        parcel.writeParcelable(name as Parcelable, flags)
        parcel.writeByte(if (Shippable) 1.toByte() else 0.toByte())
        inputType.writeToParcel(parcel, flags)
        parcel.writeInt(order)
        parcel.writeByte(if (canReportNotDone) 1.toByte() else 0.toByte())
        // A 1 byte is followed by the settings, and a 0 byte by nothing, which the parcel
        // constructor turns back into null.
        parcel.writeByte(if (collectionSettings != null) 1.toByte() else 0.toByte())
        collectionSettings?.writeToParcel(parcel, flags)
        parcel.writeByte(if (registrationInputSetting != null) 1.toByte() else 0.toByte())
        registrationInputSetting?.writeToParcel(parcel, flags)
        parcel.writeString(defaultValue)
    }

    /**
     * 0 signals that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceInput> {
        /**
         * Built on first use and shared by both ContentValues builders to encode name.
         */
        private val json by lazy {
            Json { allowStructuredMapKeys = true }
        }

        // entered actions
        const val HANDLED_DONE = 0
        const val HANDLED_NOT_DONE = 1

        // shipping status
        const val STATUS_NOT_HANDLED = 0

        override fun createFromParcel(parcel: Parcel): ServiceInput {
            return ServiceInput(parcel)
        }

        override fun newArray(size: Int): Array<ServiceInput?> {
            return arrayOfNulls(size)
        }
        
        /**
         * True only for COLLECT_ALL and COLLECT_ONE.
         */
        fun isCollectionServiceType(inputType: ServiceInputType) : Boolean {
            return inputType == ServiceInputType.COLLECT_ALL || inputType == ServiceInputType.COLLECT_ONE
        }

        /**
         * Needs a collection type and settings with receiveAutomaticRegistrations set; for
         * example, COLLECT_ALL with null settings gives false.
         */
        fun allowAutomaticRegistration(inputType: ServiceInputType, collectionSettings: CollectionInputSettings?): Boolean
        {
            return (inputType == ServiceInputType.COLLECT_ONE || inputType == ServiceInputType.COLLECT_ALL) &&
                collectionSettings != null && collectionSettings.receiveAutomaticRegistrations
        }

        /**
         * Any one of three cases is enough: the type is ACKNOWLEDGE, the type is a collection type
         * whose settings allow manual registrations, or the registration settings are marked
         * registrationTagFree, which counts for any type. For example, ACKNOWLEDGE with both
         * settings null returns true.
         */
        fun canBeHandledByDynamicFunctionDone(inputType: ServiceInputType, collectionSettings: CollectionInputSettings?,
                                              registrationInputSettings: RegistrationInputSettings?): Boolean
        {
            return inputType == ServiceInputType.ACKNOWLEDGE ||
                ((inputType == ServiceInputType.COLLECT_ALL || inputType == ServiceInputType.COLLECT_ONE) &&
                        collectionSettings != null && collectionSettings.allowManualRegistrations) ||
                (registrationInputSettings != null && registrationInputSettings.registrationTagFree)
        }
    }

    // storage
    fun getDataBaseInsertValues(serviceDBID: Long?) : ContentValues {
        // name is stored as JSON text, which the cursor constructor reads back through
        // getMultiLanguageString.
        val name = json.encodeToString(MultiLanguageString.CREATOR.serializer(), name)
        val values = ContentValues()
        // Insert carries id and service, which the update builder leaves out, so an update never
        // changes which server input or service a row belongs to.
        values.put("id", ID)
        // The column takes the caller's service DB id, not serviceID.
        values.put("service", serviceDBID)
        values.put("name", name)
        values.put("skippable", Shippable)
        // Stored as the enum ordinal and read back with getFromOrdinal, so reordering
        // ServiceInputType's constants would change the meaning of rows already stored.
        values.put("input_type", inputType.ordinal)
        // The column name is quoted because ORDER is an SQL keyword, and the cursor constructor
        // reads the same quoted name.
        values.put("\"order\"", order)
        values.put("can_report_not_done", canReportNotDone)
        // Settings are stored as their toString text and parsed back with fromString in the cursor
        // constructor; null settings are put as SQL NULL.
        values.put("COLLECTION_INPUT_SETTINGS", collectionSettings?.toString())
        values.put("REGISTRATION_INPUT_SETTINGS", registrationInputSetting?.toString())
        values.put("default_value", defaultValue)
        return values
    }

    /**
     * Same columns as the insert builder except id and service, for a row that is already stored.
     */
    fun getDataBaseUpdateValues() : ContentValues {
        val name = json.encodeToString(MultiLanguageString.CREATOR.serializer(), name)
        val values = ContentValues()
        values.put("name", name)
        values.put("skippable", Shippable)
        values.put("input_type", inputType.ordinal)
        values.put("\"order\"", order)
        values.put("can_report_not_done", canReportNotDone)
        values.put("COLLECTION_INPUT_SETTINGS", collectionSettings?.toString())
        values.put("REGISTRATION_INPUT_SETTINGS", registrationInputSetting?.toString())
        values.put("default_value", defaultValue)
        return values
    }
}
