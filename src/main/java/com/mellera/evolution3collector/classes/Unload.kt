/*
 * Holds one unload report and converts it three ways: to and from JSON with kotlinx.serialization,
 * to and from an Android Parcel, and into a protobuf Unload message. getServiceQueueItem wraps the
 * JSON text in a ServerQueueItem typed as an unload report. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so any field change must be made in both places.
 * The three LocalDateTime fields use LocalDateTimeSerializer for JSON and Java serialization for
 * parcels.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableLong
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableLong
import com.mellera.evolution3collector.classes.Registration.CREATOR.LocalDateTimeSerializer
import com.mellera.evolution3collector.misc.Helpers.Companion.parcelSerializable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime

/**
 * SerialName maps the lower-case properties to capitalised keys, so every JSON key starts with a
 * capital letter, matching the properties already named that way.
 */
@Serializable
class Unload (
    val VehicleId : Long,
    @SerialName("AcceptedWeightDifferencePercent") val acceptedWeightDifferencePercent : Float,
    @Serializable(with = LocalDateTimeSerializer::class) val TimeStamp : LocalDateTime,
    val CompartmentId : MutableList<Long>,
    @SerialName("AccumulatedWeight") val accumulatedWeight : Float,
    @SerialName("WeightFromStation") val weightFromStation : Float?,
    val Receipt : String?,
    val Comment : String?,
    @Serializable(with = LocalDateTimeSerializer::class) val IncludesRegistrationFrom : LocalDateTime,
    @Serializable(with = LocalDateTimeSerializer::class) val IncludesRegistrationTo : LocalDateTime,
    val PrimaryWasteType : Long?,
    val MiscLocation : Long?,
) : Parcelable {

    /**
     * A missing timestamp fails at the !! with a NullPointerException, while a null long array
     * becomes an empty list. readValue plus as? gives null when the stored value is null or not a
     * Float.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readFloat(),
        parcel.parcelSerializable(LocalDateTime::class.java)!!,
        parcel.createLongArray()?.toMutableList() ?: mutableListOf(),
        parcel.readFloat(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readString(),
        parcel.parcelSerializable(LocalDateTime::class.java)!!,
        parcel.parcelSerializable(LocalDateTime::class.java)!!,
        parcel.readNullableLong(),
        parcel.readNullableLong()
    ) {
    }

    companion object CREATOR : Parcelable.Creator<Unload> {
        fun fromJson(jsonString: String): Unload {
            // Uses the same Json settings as getServiceQueueItem, so text produced there decodes
            // here.
            val jsonConfig = Json { allowStructuredMapKeys = true }
            return jsonConfig.decodeFromString<Unload>(jsonString)
        }

        override fun createFromParcel(parcel: Parcel): Unload {
            return Unload(parcel)
        }

        override fun newArray(size: Int): Array<Unload?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Encodes the whole object as JSON and passes null as the item's first constructor argument.
     */
    fun getServiceQueueItem(): ServerQueueItem {
       val jsonConfig = Json { allowStructuredMapKeys = true }
       return ServerQueueItem(null, ServerQueueItem.TYPE_REPORT_UNLOAD, jsonConfig.encodeToString(this))
    }

    /**
     * Plain Long and Float fields are copied directly. Timestamps, nullable fields and each
     * compartment id go through the toProto extensions imported from HuxleyConversionHelper.
     */
    fun toProto(): CollectorServiceOuterClass.Unload {
        val protoBuilder = CollectorServiceOuterClass.Unload
            .newBuilder()

        protoBuilder.vehicleId = VehicleId
        protoBuilder.acceptedWeightDifferencePercent = acceptedWeightDifferencePercent
        protoBuilder.timeStamp = TimeStamp.toProto()
        protoBuilder.accumulatedWeight = accumulatedWeight
        protoBuilder.weightFromStation = weightFromStation.toProto()
        protoBuilder.receipt = Receipt.toProto()
        protoBuilder.comment = Comment.toProto()
        protoBuilder.includesRegistrationFrom = IncludesRegistrationFrom.toProto()

        protoBuilder.includesRegistrationTo = IncludesRegistrationTo.toProto()
        protoBuilder.primaryWasteType = PrimaryWasteType.toProto()
        protoBuilder.miscLocation = MiscLocation.toProto()
        protoBuilder.addAllCompartmentId(CompartmentId.map { it.toProto() })

        return protoBuilder.build()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(VehicleId)
        parcel.writeFloat(acceptedWeightDifferencePercent)
        parcel.writeSerializable(TimeStamp)
        // An empty CompartmentId list is written as an empty array and reads back as an empty
        // list.
        parcel.writeLongArray(CompartmentId.toLongArray())
        parcel.writeFloat(accumulatedWeight)
        // writeValue writes a type tag before the value, so a null weightFromStation survives and
        // reads back as null.
        parcel.writeValue(weightFromStation)
        parcel.writeString(Receipt)
        parcel.writeString(Comment)
        parcel.writeSerializable(IncludesRegistrationFrom)
        parcel.writeSerializable(IncludesRegistrationTo)
        // These calls must stay paired with readNullableLong in the Parcel constructor, in the
        // same order.
        parcel.writeNullableLong(PrimaryWasteType)
        parcel.writeNullableLong(MiscLocation)
    }
}
