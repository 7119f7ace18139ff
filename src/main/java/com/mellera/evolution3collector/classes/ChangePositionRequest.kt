/*
 * Carries a request to change the position of a product or product group, in three forms. It is
 * written to and rebuilt from an Android Parcel, encoded as JSON inside a ServerQueueItem and
 * decoded back by fromJson, and converted to a CollectorServiceOuterClass.ChangePosition protobuf
 * message. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime

/**
 * RequestedOn is a Joda LocalDateTime, which kotlinx.serialization cannot encode by itself, so it
 * names the serializer declared in Registration's companion.
 */
@Serializable
class ChangePositionRequest(val ProductId:Long?, val ProductGroupId:Long?, val PositionType:Int, val Comment:String?, val NewPosition:Position, val RequestedByDriver:Long?, val RequestedPosition:Position?, @Serializable(Registration.CREATOR.LocalDateTimeSerializer::class) val RequestedOn:LocalDateTime):Parcelable
{
    // Reads fields in exactly the order writeToParcel writes them. NewPosition and RequestedOn are
    // forced non-null with !!, so a parcel holding null for either throws here.
    constructor(parcel: Parcel) : this(
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),
        parcel.readInt(),
        parcel.readString(),
        Helpers.parseParcel(parcel, Position::class.java)!!,
        ParcelExtension.readNullableLong(parcel),
        Helpers.parseParcel(parcel, Position::class.java),
        Helpers.parcelSerializable(parcel,LocalDateTime::class.java)!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelExtension.writeNullableLong(parcel, this.ProductId)
        ParcelExtension.writeNullableLong(parcel, this.ProductGroupId)
        parcel.writeInt(this.PositionType)
        parcel.writeString(this.Comment)
        parcel.writeParcelable(this.NewPosition, flags)
        ParcelExtension.writeNullableLong(parcel, this.RequestedByDriver)
        parcel.writeParcelable(this.RequestedPosition, flags)
        // Written with Java serialization, which matches the parcelSerializable read in the
        // constructor.
        parcel.writeSerializable(this.RequestedOn)

    }

    override fun describeContents(): Int {
        return 0
    }

    fun toServiceQueueItem():ServerQueueItem{
        // Uses the same Json settings as fromJson, so a queued string decodes with the
        // configuration that encoded it.
        val json = Json { allowStructuredMapKeys = true }
        val jsonString = json.encodeToString(ChangePositionRequest.serializer(),this)
        // The JSON text becomes the item's payload, tagged with TYPE_CHANGE_POSITION.
        return ServerQueueItem(null, ServerQueueItem.TYPE_CHANGE_POSITION, jsonString)
    }

    companion object CREATOR : Parcelable.Creator<ChangePositionRequest> {
        override fun createFromParcel(parcel: Parcel): ChangePositionRequest {
            return ChangePositionRequest(parcel)
        }

        override fun newArray(size: Int): Array<ChangePositionRequest?> {
            return arrayOfNulls(size)
        }
        fun fromJson(jsonValue: String):ChangePositionRequest{
            val json = Json { allowStructuredMapKeys = true }
            return json.decodeFromString(jsonValue)
        }
    }
    fun toProto():CollectorServiceOuterClass.ChangePosition{
        // Protobuf builder setters reject null, so nullable fields go through the
        // HuxleyConversionHelper.toProto overloads, and RequestedPosition goes through
        // toNullablePositionProto.
        val builder = CollectorServiceOuterClass.ChangePosition.newBuilder()
                .setProductID(HuxleyConversionHelper.toProto(this.ProductId))
                .setProductGroupID(HuxleyConversionHelper.toProto(this.ProductGroupId))
                .setPositionType(this.PositionType)
                .setComment(HuxleyConversionHelper.toProto(this.Comment))
                .setNewPosition(this.NewPosition.toProto())
                .setDriverID(HuxleyConversionHelper.toProto(this.RequestedByDriver))
                .setRequestedAtPosition(Position.CREATOR.toNullablePositionProto(this.RequestedPosition))
                .setRequestedOn(HuxleyConversionHelper.toProto(this.RequestedOn))
        return builder.build()
    }
}
