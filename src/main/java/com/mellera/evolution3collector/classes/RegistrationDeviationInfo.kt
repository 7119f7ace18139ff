/*
 * Holds the deviations recorded for a registration: deviation IDs plus optional free text, a
 * numeric value and removal details. The record converts to and from an Android Parcel, the
 * server's NullableDeviationInfo protobuf message and a JSON string. Two renderings resolve the
 * stored IDs against a supplied Deviation list: toShortString gives a one-line summary and
 * getInformationContent gives a labelled InformationItem.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.fromProto
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableDouble
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableDouble
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableString
import com.mellera.evolution3collector.misc.Helpers.Companion.parcelSerializable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime

/**
 * The SerialName values are the JSON keys. removed, removeComment and removedAt have defaults, so
 * JSON that lacks them still decodes.
 */
@Serializable
data class RegistrationDeviationInfo (
    @SerialName("Deviation") var deviation: MutableList<Long>,
    @SerialName("FreeText") var freeText: String?,
    @SerialName("Double") var double: Double?,
    @SerialName("Removed") var removed: Boolean = false,
    @SerialName("RemoveComment") var removeComment: String? = null,
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    @SerialName("RemovedAt") var removedAt: LocalDateTime? = null
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them. A null long array becomes an
     * empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createLongArray()?.toMutableList() ?: mutableListOf(),
        parcel.readString(),
        parcel.readNullableDouble(),
        parcel.readByte() == 1.toByte(),
        parcel.readString(),
        parcel.parcelSerializable(LocalDateTime::class.java)
    )

    /**
     * Any field added or moved here must be mirrored in the Parcel constructor, or every later
     * field is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLongArray(deviation.toLongArray())
        parcel.writeString(freeText)
        parcel.writeNullableDouble(double)
        // removed travels as one byte, 1 for true and 0 for false, and is read back by comparing
        // with 1.
        parcel.writeByte(if (removed) 1 else 0)
        parcel.writeNullableString(removeComment)
        parcel.writeSerializable(removedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Deviation: ${deviation.joinToString()}, FreeText: ${freeText}, Double: ${double}" +
                "Removed: ${removed}" +
                "RemoveComment ${removeComment}" +
                "RemovedAt ${removedAt}"
    }

    /**
     * The parameter is only the lookup table; the IDs come from this.deviation. An ID with no
     * match contributes an empty name, so IDs [1, 2] where only 1 is "Leak" give "Leak, ".
     */
    fun toShortString(deviation: List<Deviation>): String {
        val deviationNames = this.deviation.joinToString(separator = ", ") { deviationId ->
            val deviationItem = deviation.find { it.ID == deviationId }
            // Fall back to the English name when the current-language name is blank
            (deviationItem?.name?.currentLanguage ?: "").ifBlank { deviationItem?.name?.english ?: "" }
        }
        val additionalInfo = mutableListOf<String>()

        // Blank free text is skipped, so a value of only spaces adds nothing to the parentheses.
        if (!this.freeText.isNullOrBlank()) {
            additionalInfo.add(this.freeText ?: "")
        }

        if (this.double != null) {
            additionalInfo.add(this.double.toString())
        }

        // Extras appear in parentheses only when present, e.g. names "Leak, Dent" with freeText
        // "cracked" and double 2.0 give "Leak, Dent (cracked 2.0)".
        return if (additionalInfo.isNotEmpty()) {
            "$deviationNames (${additionalInfo.joinToString(" ")})"
        } else {
            deviationNames
        }
    }
    /**
     * Android looks up this companion by the name CREATOR to rebuild instances. It also holds the
     * protobuf, JSON and display helpers.
     */
    companion object CREATOR : Parcelable.Creator<RegistrationDeviationInfo> {
        override fun createFromParcel(parcel: Parcel): RegistrationDeviationInfo {
            return RegistrationDeviationInfo(parcel)
        }

        override fun newArray(size: Int): Array<RegistrationDeviationInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * The null flag wins over any value payload. A removed that converts to null becomes
         * false.
         */
        fun fromHuxleyNullableDeviationInfo(serverInput: CollectorServiceOuterClass.NullableDeviationInfo): RegistrationDeviationInfo? {
            // Each wrapped field goes through fromProto, and the deviation ID list is passed on
            // without conversion.
            return if(serverInput.getNull()) null
            else {
                RegistrationDeviationInfo(
                    serverInput.value.deviationList,
                    fromProto(serverInput.value.freeText),
                    fromProto(serverInput.value.double),
                    fromProto(serverInput.value.removed) ?: false,
                    fromProto(serverInput.value.removedComment),
                    fromProto(serverInput.value.removedAt)
                )
            }
        }
        /**
         * A null value produces a message with only the null flag set. Otherwise every field is
         * wrapped through toProto into a DeviationInfo.
         */
        fun toHuxleyNullableDeviationInfo(value: RegistrationDeviationInfo?): CollectorServiceOuterClass.NullableDeviationInfo {
            val builder = CollectorServiceOuterClass.NullableDeviationInfo.newBuilder()
            if(value == null) builder.setNull(true)
            else {
                val registrationDeviationInfoBuilder = CollectorServiceOuterClass.DeviationInfo.newBuilder()
                registrationDeviationInfoBuilder.addAllDeviation(value.deviation)
                registrationDeviationInfoBuilder.setFreeText(toProto(value.freeText))
                registrationDeviationInfoBuilder.setDouble(toProto(value.double))
                registrationDeviationInfoBuilder.setRemoved(toProto(value.removed))
                registrationDeviationInfoBuilder.setRemovedAt(toProto(value.removedAt))
                registrationDeviationInfoBuilder.setRemovedComment(toProto(value.removeComment))

                builder.setValue(registrationDeviationInfoBuilder.build())
            }
            return builder.build()
        }
        /**
         * null maps to null. Malformed JSON makes decodeFromString throw, and this method does not
         * catch it.
         */
        fun fromString(value: String?, json: Json): RegistrationDeviationInfo? {
            return if (value == null) null else json.decodeFromString(RegistrationDeviationInfo.serializer(), value)
        }
        fun toString(value: RegistrationDeviationInfo?, json: Json): String? {
            return if (value == null) null else json.encodeToString(RegistrationDeviationInfo.serializer(), value)
        }
        /**
         * The JvmName gives Java callers a distinct name for this plain-argument form, which
         * delegates to the extension below.
         */
        @JvmName("getInformationContentOf") fun getInformationContent(info: RegistrationDeviationInfo, context: Context, deviations: List<Deviation>?) = info.getInformationContent(context, deviations)
        fun RegistrationDeviationInfo.getInformationContent(context: Context, deviations: List<Deviation>?): InformationItem {
            // The content keeps a fixed order: a removed marker, then one line per matched
            // deviation name, then the labelled free text and quantity. For example, removed true,
            // IDs [3, 9] where only 3 is "Leak", and freeText "x" give the removed and yes
            // strings, then "Leak", then the free_text label followed by "x", with each ending in
            // a newline.
            val content =
                    (if (this.removed) context.getString(R.string.removed) + " " + context.getString(R.string.yes) + "\n" else "") +
                    this.deviation.joinToString("") { deviationId ->
                        val matchingDeviation = deviations?.firstOrNull { it.ID == deviationId }

                        // Unmatched IDs add nothing, and neither does any ID when deviations is
                        // null. Unlike toShortString, there is no English fallback for a blank
                        // name.
                        matchingDeviation?.let { deviation ->
                            deviation.name.currentLanguage + "\n"
                        } ?: ""
                    } +
                    (if (this.freeText != null) context.getString(R.string.free_text) + this.freeText + "\n" else "") +
                    (if (this.double != null) context.getString(R.string.quantity) + this.double + "\n" else "")

            return InformationItem(
                "R_Deviation",
                context.getString(R.string.deviation_info),
                content
            )

        }
    }
}
