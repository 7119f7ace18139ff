package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

@Serializable
class MessageForVehicle : Parcelable{

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other or every later field is misread. Date and the two strings are non-null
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

    var DBID: Long?

    var Archived: Boolean
    var Private: Boolean
    var Body: String
    /**
     * LocalDateTime has no built-in kotlinx serializer, so each date field names one explicitly.
     */
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var Date: LocalDateTime
    var ParentId: Long?
    var SenderUserId: Long?
    var SenderVehicleId:Long?
    var Title:String
    var Type:Int
    var MessageId:Long?
    var state:Int
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var Read:LocalDateTime?
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var Acknowledged: LocalDateTime?
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var LastStateChange: LocalDateTime?
    var vehicleId : Long

    constructor(
        DBID: Long?,
        Archived: Boolean,
        Private: Boolean,
        Body: String,
        Date: LocalDateTime,
        ParentId: Long?,
        SenderUserId:Long?,
        SenderVehicleId:Long?,
        Title:String,
        Type:Int,
        MessageId:Long?,
        state:Int,
        Read: LocalDateTime?,
        Acknowledged:LocalDateTime?,
        LastStateChange:LocalDateTime?,
        vehicleId : Long
    ){
        this.DBID = DBID
        this.Archived = Archived
        this.Private = Private
        this.Body = Body
        this.Date = Date
        this.ParentId = ParentId
        this.SenderUserId = SenderUserId
        this.SenderVehicleId = SenderVehicleId
        this.Title = Title
        this.Type = Type
        this.MessageId = MessageId
        this.state = state
        this.Read = Read
        this.Acknowledged = Acknowledged
        this.LastStateChange = LastStateChange
        this.vehicleId = vehicleId
    }

    /**
     * Columns are looked up by table name as well as column name, so a joined query can pass
     * another table name. Every `!!` column must be non-null in the row, or this throws.
     */
    constructor(cursor: Cursor,tableName:String = "message_for_vehicle"){
        this.DBID = CursorHelper.getLongExplicit(cursor, tableName, "db_id")
        this.Archived = CursorHelper.getBooleanExplicit(cursor, tableName, "archived")!!
        this.Private = CursorHelper.getBooleanExplicit(cursor, tableName, "private")!!
        this.Body = CursorHelper.getStringOrNullExplicit(cursor, tableName, "body")!!
        this.Date = CursorHelper.getLocalDateTime(cursor, tableName, "date")!!
        this.ParentId = CursorHelper.getLongOrNullExplicit(cursor, tableName, "parent_id")
        this.SenderUserId = CursorHelper.getLongOrNullExplicit(cursor, tableName, "sender_user_id")
        this.SenderVehicleId = CursorHelper.getLongOrNullExplicit(cursor, tableName, "sender_vehicle_id")
        this.Title = CursorHelper.getStringOrNullExplicit(cursor, tableName, "title")!!
        this.Type = CursorHelper.getIntExplicit(cursor, tableName, "type")!!
        // MessageId comes from the "id" column, while DBID comes from "db_id"; the two are
        // different keys.
        this.MessageId = CursorHelper.getLongOrNullExplicit(cursor, tableName, "id")
        this.state = CursorHelper.getIntExplicit(cursor, tableName, "state")!!
        this.Read = CursorHelper.getLocalDateTimeOrNull(cursor, tableName, "read")
        this.Acknowledged = CursorHelper.getLocalDateTimeOrNull(cursor, tableName, "acknowledged")
        this.LastStateChange = CursorHelper.getLocalDateTimeOrNull(cursor, tableName, "last_state_change")
        this.vehicleId = CursorHelper.getLongExplicit(cursor, tableName, "vehicle_id")!!
    }

    /**
     * DBID stays null because a message built from the server message has no local row yet.
     */
    constructor(serverMessageForVehicle: CollectorServiceOuterClass.MessageForVehicle){
        this.DBID = null
        this.Archived = serverMessageForVehicle.archived
        this.Private = serverMessageForVehicle.getPrivate()
        this.Body = serverMessageForVehicle.body
        this.Date = HuxleyConversionHelper.fromProto(serverMessageForVehicle.date)
        this.ParentId = HuxleyConversionHelper.fromProto(serverMessageForVehicle.parentId)
        this.SenderUserId = HuxleyConversionHelper.fromProto(serverMessageForVehicle.senderUserId)
        this.SenderVehicleId = HuxleyConversionHelper.fromProto(serverMessageForVehicle.senderVehicleId)
        this.Title = serverMessageForVehicle.title
        this.Type = serverMessageForVehicle.type
        this.MessageId = serverMessageForVehicle.messageId
        this.state = serverMessageForVehicle.state
        this.Read = HuxleyConversionHelper.fromProto(serverMessageForVehicle.read)
        this.Acknowledged = HuxleyConversionHelper.fromProto(serverMessageForVehicle.acknowledged)
        this.LastStateChange = HuxleyConversionHelper.fromProto(serverMessageForVehicle.lastStateChange)
        this.vehicleId = serverMessageForVehicle.vehicleId
    }

    /**
     * The field order here is the wire format read back by the Parcel constructor; keep both in
     * step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelExtension.writeNullableLong(parcel,DBID)
        parcel.writeByte(if (Archived) 1 else 0)
        parcel.writeByte(if (Private) 1 else 0)
        parcel.writeString(Body)
        parcel.writeSerializable(Date)
        ParcelExtension.writeNullableLong(parcel,ParentId)
        ParcelExtension.writeNullableLong(parcel,SenderUserId)
        ParcelExtension.writeNullableLong(parcel,SenderVehicleId)
        parcel.writeString(Title)
        parcel.writeInt(Type)
        ParcelExtension.writeNullableLong(parcel,MessageId)
        parcel.writeInt(state)
        parcel.writeSerializable(Read)
        parcel.writeSerializable(Acknowledged)
        parcel.writeSerializable(LastStateChange)
        parcel.writeLong(vehicleId)
    }

    /**
     * Builds a full row for the local table; db_id is not included, so the database's own row id
     * is left for the database to assign.
     */
    fun getDataBaseInsertValues():ContentValues{
        val values = ContentValues()
        values.put("id", MessageId)
        values.put("vehicle_id", vehicleId)
        values.put("archived", Archived)
        values.put("private", Private)
        values.put("body", Body)
        // Dates are stored as LocalDateTime.toString() text, and the cursor constructor reads
        // these same columns back through CursorHelper's date getters.
        values.put("date", Date.toString())
        values.put("parent_id", ParentId)
        values.put("sender_user_id", SenderUserId)
        values.put("sender_vehicle_id", SenderVehicleId)
        values.put("title", Title)
        values.put("type", Type)
        values.put("state", state)
        // A null timestamp is stored as SQL NULL rather than as text.
        values.put("read", Read?.toString())
        values.put("acknowledged", Acknowledged?.toString())
        values.put("last_state_change", LastStateChange?.toString())


        return values
    }

    /**
     * Unlike the insert values, vehicle_id is left out, so an update never moves a stored message
     * to another vehicle.
     */
    fun getDataBaseUpdateValues():ContentValues{
        val values = ContentValues()
        values.put("id", MessageId)
        values.put("archived", Archived)
        values.put("private", Private)
        values.put("body", Body)
        values.put("date", Date.toString())
        values.put("parent_id", ParentId)
        values.put("sender_user_id", SenderUserId)
        values.put("sender_vehicle_id", SenderVehicleId)
        values.put("title", Title)
        values.put("type", Type)
        values.put("state", state)
        values.put("read", Read?.toString())
        values.put("acknowledged", Acknowledged?.toString())
        values.put("last_state_change", LastStateChange?.toString())


        return values
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageForVehicle> {
        override fun createFromParcel(parcel: Parcel): MessageForVehicle {
            return MessageForVehicle(parcel)
        }

        override fun newArray(size: Int): Array<MessageForVehicle?> {
            return arrayOfNulls(size)
        }
    }
}
