/*
 * Holds one transaction record that can be decoded from or encoded to JSON through kotlinx
 * serialization, using the keys given in the SerialName annotations and a millisecond serializer
 * for both timestamps. It also implements Parcelable so a record can travel inside an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order
 * with matching types, because a Parcel stores values by position only.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime
import kotlin.jvm.JvmField

/**
 * When the JSON has no NotApprovedCode or ReasonNotApproved key, those fields get -1 and an empty
 * string. Only longitude and latitude accept null.
 */
@Serializable
data class InfinityTransactionData(
    @SerialName("TransactionId") val transactionId :Long,
    @SerialName("CollectionId") val collectionId: Long,
    @SerialName("Validated")  val validated: Boolean,
    @SerialName("ModuleType") val moduleType: Int,
    @SerialName("ModuleDescription") val moduleDescription: String,
    @SerialName("NotApprovedCode") val notApprovedCode: Int = -1,
    @SerialName("ReasonNotApproved") val reasonForNotApproved : String = "",
    @SerialName("Rfid") val rfid: String,
    @SerialName("Weight") val weight: String,
    @SerialName("BigBin") val bigBin: Boolean,
    @SerialName("ErrorCode") val errorCode: Int,
    @SerialName("ErrorDescription") val errorDescription: String,
    @SerialName("Longitude") val longitude: String?,
    @SerialName("Latitude") val latitude:String?,
    @SerialName("Timestamp") @Serializable(with = Helpers.Companion.JodaLocalDateTimeFromMillisSerializer::class) val timestamp: LocalDateTime,
    @SerialName("SystemTimestamp") @Serializable(with = Helpers.Companion.JodaLocalDateTimeFromMillisSerializer::class) val systemTimeStamp: LocalDateTime,
    @SerialName("BlackboxId") val blackBoxId: String,
    @SerialName("AlmostUniqueId") val almostUniqueID: String

) : Parcelable{
    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Writes fields in constructor order, turning booleans into 1 or 0. Any change to this order
     * must be made in createFromParcel too.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.transactionId)
        dest.writeLong(this.collectionId)
        dest.writeInt(if (this.validated) 1 else 0)
        dest.writeInt(this.moduleType)
        dest.writeString(this.moduleDescription)
        dest.writeInt(this.notApprovedCode)
        dest.writeString(this.reasonForNotApproved)
        dest.writeString(this.rfid)
        dest.writeString(this.weight)
        dest.writeInt(if (this.bigBin) 1 else 0)
        dest.writeInt(this.errorCode)
        dest.writeString(this.errorDescription)
        // Longitude and latitude may be null here, and they are read back as nullable strings.
        dest.writeString(this.longitude)
        dest.writeString(this.latitude)
        // Both timestamps go through Java serialization rather than the millisecond form used for
        // JSON.
        dest.writeSerializable(this.timestamp)
        dest.writeSerializable(this.systemTimeStamp)
        dest.writeString(this.blackBoxId)
        dest.writeString(this.almostUniqueID)

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InfinityTransactionData> = object : Parcelable.Creator<InfinityTransactionData> {
            override fun createFromParcel(parcel: Parcel): InfinityTransactionData {
                val transactionId = parcel.readLong()
                val collectionId = parcel.readLong()
                // Any nonzero int reads as true, which matches the 1 or 0 written for booleans.
                val validated = parcel.readInt() != 0
                val moduleType = parcel.readInt()
                // The !! throws if a null string is read, for example when the read order no
                // longer lines up with the write order.
                val moduleDescription = parcel.readString()!!
                val notApprovedCode = parcel.readInt()
                val reasonForNotApproved = parcel.readString()!!
                val rfid = parcel.readString()!!
                val weight = parcel.readString()!!
                val bigBin = parcel.readInt() != 0
                val errorCode = parcel.readInt()
                val errorDescription = parcel.readString()!!
                val longitude = parcel.readString()
                val latitude = parcel.readString()
                // The cast throws ClassCastException if the value at this position is not a
                // LocalDateTime.
                val timestamp = parcel.readSerializable() as LocalDateTime
                val systemTimeStamp = parcel.readSerializable() as LocalDateTime
                val blackBoxId = parcel.readString()!!
                val almostUniqueID = parcel.readString()!!
                // Arguments are positional, so swapping two values of the same type, such as rfid
                // and weight, still compiles but corrupts the record.
                return InfinityTransactionData(transactionId, collectionId, validated, moduleType, moduleDescription,notApprovedCode,reasonForNotApproved,rfid, weight, bigBin, errorCode, errorDescription,longitude,latitude,timestamp,systemTimeStamp,blackBoxId,almostUniqueID)
            }

            override fun newArray(size: Int): Array<InfinityTransactionData?> {
                // Every slot in the returned array starts as null.
                return arrayOfNulls(size)
            }
        }
        /**
         * These codes are compared with notApprovedCode. The default of -1 equals none of them.
         */
        const val NOT_APPROVED_CODE_WRONG_POSITION = 2000
        const val NOT_APPROVED_CODE_NOT_IN_FRACTION = 1000
        const val NOT_APPROVED_CODE_APPROVED = 0
    }
}
