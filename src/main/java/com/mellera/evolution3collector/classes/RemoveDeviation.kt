package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

@Serializable
class RemoveDeviation (
    var RegistrationServerID: Long?,
    var Comment : String,
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var TimeStamp : LocalDateTime,
    var RegistrationLocalId : Long)
    : Parcelable
{
    // Reads fields in the order writeToParcel writes them. A null Comment or TimeStamp throws
    // here.
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java)!!,
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null server ID is stored as -1, so a parceled copy comes back with -1, not null.
        parcel.writeLong(RegistrationServerID ?: -1)
        parcel.writeString(Comment)
        parcel.writeSerializable(TimeStamp)
        parcel.writeLong(RegistrationLocalId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RemoveDeviation> {
        override fun createFromParcel(parcel: Parcel): RemoveDeviation {
            return RemoveDeviation(parcel)
        }

        override fun newArray(size: Int): Array<RemoveDeviation?> {
            return arrayOfNulls(size)
        }

        /**
         * A missing server ID is also sent as -1. RegistrationLocalId is not included in the
         * message.
         */
        fun RemoveDeviation.toProto(parameter: CollectorServiceOuterClass.Parameter) : CollectorServiceOuterClass.RemoveDeviationParameter {
            return CollectorServiceOuterClass.RemoveDeviationParameter.newBuilder()
                .setParameter(parameter)
                .setRegistrationID(this.RegistrationServerID ?: -1)
                .setComment(this.Comment)
                .setTimestamp(this.TimeStamp.toProto())
                .build()
        }
    }
}
