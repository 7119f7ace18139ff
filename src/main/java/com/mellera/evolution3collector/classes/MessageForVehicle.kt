/*
 * Holds one message addressed to a vehicle and converts it between four forms: an Android Parcel,
 * a database Cursor row, a server protobuf object and ContentValues for insert or update. Each
 * constructor fills the same sixteen properties from its source, and writeToParcel and
 * getDataBaseInsertValues/getDataBaseUpdateValues write them back out. The Parcel read and write
 * must keep the same field order. The Cursor constructor and the ContentValues builders must use
 * the same column names. DBID is the local row key and is null until the message is read back from
 * the database.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

/**
 * The SerialName annotations map properties to capitalised wire names such as "Body" and
 * "MessageId". DBID, Private, state and vehicleId carry no SerialName.
 */
@Serializable
class MessageForVehicle : Parcelable{

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other or every later field is misread. date and the two strings are non-null
     * here, so a parcel holding null for them throws.
     */
    constructor(parcel: Parcel) : this(
        ParcelExtension.readNullableLong(parcel),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!,
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java) as LocalDateTime,
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),
        parcel.readString()!!,
        parcel.readInt(),
        ParcelExtension.readNullableLong(parcel),
        parcel.readInt(),
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java) as LocalDateTime?,
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java) as LocalDateTime?,
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java) as LocalDateTime?,
        parcel.readLong()
    ) {
    }

    /**
     * Local database key read from the "db_id" column. It is never put into ContentValues, so
     * neither insert nor update writes it.
     */
    var DBID: Long?

    @SerialName("Archived") var archived: Boolean
    var Private: Boolean
    @SerialName("Body") var body: String
    /**
     * All four date properties use the same custom serializer from Registration.CREATOR, because
     * Joda LocalDateTime has no built-in kotlinx serializer.
     */
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    @SerialName("Date") var date: LocalDateTime
    @SerialName("ParentId") var parentId: Long?
    @SerialName("SenderUserId") var senderUserId: Long?
    @SerialName("SenderVehicleId") var senderVehicleId:Long?
    @SerialName("Title") var title:String
    @SerialName("Type") var type:Int
    @SerialName("MessageId") var messageId:Long?
    var state:Int
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    @SerialName("Read") var read:LocalDateTime?
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    @SerialName("Acknowledged") var acknowledged: LocalDateTime?
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    @SerialName("LastStateChange") var lastStateChange: LocalDateTime?
    var vehicleId : Long

    /**
     * The parameter order matches the order the Parcel constructor passes its reads, which in turn
     * mirrors writeToParcel. Reordering parameters here silently swaps same-typed values there,
     * for example parentId and senderUserId.
     */
    constructor(
        DBID: Long?,
        archived: Boolean,
        Private: Boolean,
        body: String,
        date: LocalDateTime,
        parentId: Long?,
        senderUserId:Long?,
        senderVehicleId:Long?,
        title:String,
        type:Int,
        messageId:Long?,
        state:Int,
        read: LocalDateTime?,
        acknowledged:LocalDateTime?,
        lastStateChange:LocalDateTime?,
        vehicleId : Long
    ){
        this.DBID = DBID
        this.archived = archived
        this.Private = Private
        this.body = body
        this.date = date
        this.parentId = parentId
        this.senderUserId = senderUserId
        this.senderVehicleId = senderVehicleId
        this.title = title
        this.type = type
        this.messageId = messageId
        this.state = state
        this.read = read
        this.acknowledged = acknowledged
        this.lastStateChange = lastStateChange
        this.vehicleId = vehicleId
    }

    /**
     * Every lookup is made with tableName, which defaults to "message_for_vehicle". The archived,
     * private, body, date, title, type, state and vehicle_id columns are forced non-null with !!,
     * so a NULL in any of them throws NullPointerException. The other ids and the three optional
     * dates may be null.
     */
    constructor(cursor: Cursor,tableName:String = "message_for_vehicle"){
        this.DBID = CursorHelper.getLongExplicit(cursor, tableName, "db_id")
        this.archived = CursorHelper.getBooleanExplicit(cursor, tableName, "archived")!!
        this.Private = CursorHelper.getBooleanExplicit(cursor, tableName, "private")!!
        this.body = CursorHelper.getStringOrNullExplicit(cursor, tableName, "body")!!
        this.date = CursorHelper.getLocalDateTime(cursor, tableName, "date")!!
        this.parentId = CursorHelper.getLongOrNullExplicit(cursor, tableName, "parent_id")
        this.senderUserId = CursorHelper.getLongOrNullExplicit(cursor, tableName, "sender_user_id")
        this.senderVehicleId = CursorHelper.getLongOrNullExplicit(cursor, tableName, "sender_vehicle_id")
        this.title = CursorHelper.getStringOrNullExplicit(cursor, tableName, "title")!!
        // The type code is stored as an int and copied unchanged. Its meaning is not interpreted
        // here.
        this.type = CursorHelper.getIntExplicit(cursor, tableName, "type")!!
        // messageId comes from the "id" column, while DBID comes from "db_id"; the two are
        // different keys.
        this.messageId = CursorHelper.getLongOrNullExplicit(cursor, tableName, "id")
        this.state = CursorHelper.getIntExplicit(cursor, tableName, "state")!!
        this.read = CursorHelper.getLocalDateTimeOrNull(cursor, tableName, "read")
        this.acknowledged = CursorHelper.getLocalDateTimeOrNull(cursor, tableName, "acknowledged")
        this.lastStateChange = CursorHelper.getLocalDateTimeOrNull(cursor, tableName, "last_state_change")
        this.vehicleId = CursorHelper.getLongExplicit(cursor, tableName, "vehicle_id")!!
    }

    /**
     * A message built from the server has no local row yet, so DBID starts null. Dates and
     * nullable ids pass through HuxleyConversionHelper.fromProto. archived, private, body, title,
     * type, messageId, state and vehicleId are copied directly.
     */
    constructor(serverMessageForVehicle: CollectorServiceOuterClass.MessageForVehicle){
        this.DBID = null
        this.archived = serverMessageForVehicle.archived
        // getPrivate() is called explicitly, while the other fields use Kotlin property syntax.
        this.Private = serverMessageForVehicle.getPrivate()
        this.body = serverMessageForVehicle.body
        this.date = HuxleyConversionHelper.fromProto(serverMessageForVehicle.date)
        this.parentId = HuxleyConversionHelper.fromProto(serverMessageForVehicle.parentId)
        this.senderUserId = HuxleyConversionHelper.fromProto(serverMessageForVehicle.senderUserId)
        this.senderVehicleId = HuxleyConversionHelper.fromProto(serverMessageForVehicle.senderVehicleId)
        this.title = serverMessageForVehicle.title
        this.type = serverMessageForVehicle.type
        this.messageId = serverMessageForVehicle.messageId
        this.state = serverMessageForVehicle.state
        this.read = HuxleyConversionHelper.fromProto(serverMessageForVehicle.read)
        this.acknowledged = HuxleyConversionHelper.fromProto(serverMessageForVehicle.acknowledged)
        this.lastStateChange = HuxleyConversionHelper.fromProto(serverMessageForVehicle.lastStateChange)
        this.vehicleId = serverMessageForVehicle.vehicleId
    }

    /**
     * Nullable Longs go through ParcelExtension so a null can be told apart from a value. The
     * dates go through writeSerializable, which also accepts the null optional dates. vehicleId is
     * written as a plain long because it is never null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelExtension.writeNullableLong(parcel,DBID)
        parcel.writeByte(if (archived) 1 else 0)
        parcel.writeByte(if (Private) 1 else 0)
        parcel.writeString(body)
        // LocalDateTime is written as a Serializable object, and the Parcel constructor reads it
        // back with Helpers.parcelSerializable and a cast.
        parcel.writeSerializable(date)
        ParcelExtension.writeNullableLong(parcel,parentId)
        ParcelExtension.writeNullableLong(parcel,senderUserId)
        ParcelExtension.writeNullableLong(parcel,senderVehicleId)
        parcel.writeString(title)
        parcel.writeInt(type)
        ParcelExtension.writeNullableLong(parcel,messageId)
        parcel.writeInt(state)
        parcel.writeSerializable(read)
        parcel.writeSerializable(acknowledged)
        parcel.writeSerializable(lastStateChange)
        parcel.writeLong(vehicleId)
    }

    /**
     * Builds the full row for a new insert, including vehicle_id. Dates are stored as
     * LocalDateTime.toString() text (ISO-8601 form). Null optional dates and ids are put as null,
     * so those columns are left empty.
     */
    fun getDataBaseInsertValues():ContentValues{
        val values = ContentValues()
        values.put("id", messageId)
        values.put("vehicle_id", vehicleId)
        values.put("archived", archived)
        values.put("private", Private)
        values.put("body", body)
        // The Cursor constructor reads these strings back with CursorHelper.getLocalDateTime, so
        // the stored format must stay parseable there.
        values.put("date", date.toString())
        values.put("parent_id", parentId)
        values.put("sender_user_id", senderUserId)
        values.put("sender_vehicle_id", senderVehicleId)
        values.put("title", title)
        values.put("type", type)
        values.put("state", state)
        values.put("read", read?.toString())
        values.put("acknowledged", acknowledged?.toString())
        values.put("last_state_change", lastStateChange?.toString())


        return values
    }

    /**
     * Same columns as the insert except vehicle_id. An update therefore never moves a message to
     * another vehicle. Values that became null overwrite the stored ones with null.
     */
    fun getDataBaseUpdateValues():ContentValues{
        val values = ContentValues()
        // The "id" column is written again on update, so a changed messageId replaces the stored
        // one.
        values.put("id", messageId)
        values.put("archived", archived)
        values.put("private", Private)
        values.put("body", body)
        values.put("date", date.toString())
        values.put("parent_id", parentId)
        values.put("sender_user_id", senderUserId)
        values.put("sender_vehicle_id", senderVehicleId)
        values.put("title", title)
        values.put("type", type)
        values.put("state", state)
        values.put("read", read?.toString())
        values.put("acknowledged", acknowledged?.toString())
        values.put("last_state_change", lastStateChange?.toString())


        return values
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which the companion object's
     * name provides.
     */
    companion object CREATOR : Parcelable.Creator<MessageForVehicle> {
        override fun createFromParcel(parcel: Parcel): MessageForVehicle {
            return MessageForVehicle(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null. The Parcel framework fills
         * the slots afterwards.
         */
        override fun newArray(size: Int): Array<MessageForVehicle?> {
            return arrayOfNulls(size)
        }
    }
}
