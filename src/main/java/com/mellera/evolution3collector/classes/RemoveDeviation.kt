/*
 * Holds a comment and a timestamp tied to a registration by a server ID and a local ID, and
 * carries them in three forms. The forms are JSON via kotlinx.serialization under the given serial
 * names, an Android Parcel, and a protobuf RemoveDeviationParameter. timeStamp borrows the
 * LocalDateTime serializer declared in Registration's companion. The parcel constructor must read
 * fields in the exact order writeToParcel writes them.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

@Serializable
class RemoveDeviation (
    @SerialName("RegistrationServerID") var registrationServerID: Long?,
    @SerialName("Comment") var comment : String,
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    @SerialName("TimeStamp") var timeStamp : LocalDateTime,
    @SerialName("RegistrationLocalId") var registrationLocalId : Long)
    : Parcelable
{
    // Reads fields in the order writeToParcel writes them. A null comment or timeStamp throws
    // here.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java)!!,
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null server ID is written as -1 and read back as -1, not null, so after a round trip
        // null becomes -1.
        parcel.writeLong(registrationServerID ?: -1)
        parcel.writeString(comment)
        // LocalDateTime goes through Java serialization here, and the parcel constructor reads it
        // back with Helpers.parcelSerializable.
        parcel.writeSerializable(timeStamp)
        parcel.writeLong(registrationLocalId)
    }

    override fun describeContents(): Int {
        return 0
    }

    // The name CREATOR is what Android looks up for Parcelable creation, and this companion also
    // hosts the toProto extension, which callers import from here.
    companion object CREATOR : Parcelable.Creator<RemoveDeviation> {
        override fun createFromParcel(parcel: Parcel): RemoveDeviation {
            return RemoveDeviation(parcel)
        }

        override fun newArray(size: Int): Array<RemoveDeviation?> {
            return arrayOfNulls(size)
        }

        /**
         * A missing server ID is also sent as -1. registrationLocalId is not included in the
         * message.
         */
        fun RemoveDeviation.toProto(parameter: CollectorServiceOuterClass.Parameter) : CollectorServiceOuterClass.RemoveDeviationParameter {
            return CollectorServiceOuterClass.RemoveDeviationParameter.newBuilder()
                .setParameter(parameter)
                .setRegistrationID(this.registrationServerID ?: -1)
                .setComment(this.comment)
                .setTimestamp(this.timeStamp.toProto())
                .build()
        }
    }
}
