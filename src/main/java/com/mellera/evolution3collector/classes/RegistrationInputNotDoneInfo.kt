/*
 * Holds the comment recorded when a registration input was not done, and converts it between an
 * Android Parcel, JSON through kotlinx.serialization, the Huxley InputNotDoneInfo protobuf
 * messages, and a single display InformationItem. The nullable protobuf wrapper marks absence with
 * its null flag, while the comment string itself passes through fromProto and toProto. The Parcel
 * and JSON forms both carry only the one comment field.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass.InputNotDoneInfo
import Huxley.CollectorServiceOuterClass.NullableInputNotDoneInfo
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.fromProto
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * In JSON, the comment is written under the key "Comment".
 */
@Serializable
data class RegistrationInputNotDoneInfo(
    @SerialName("Comment") var comment: String?
) : Parcelable {

    /**
     * Must read in the same order writeToParcel writes; only comment is stored.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This text becomes the row content in getInformationContent.
     */
    override fun toString(): String {
        return "Comment: $comment"
    }

    /**
     * As the Parcelable.Creator, CREATOR also holds the conversion helpers, so callers can reach
     * them without an instance.
     */
    companion object CREATOR : Parcelable.Creator<RegistrationInputNotDoneInfo> {
        override fun createFromParcel(parcel: Parcel): RegistrationInputNotDoneInfo {
            return RegistrationInputNotDoneInfo(parcel)
        }

        override fun newArray(size: Int): Array<RegistrationInputNotDoneInfo?> {
            return arrayOfNulls(size)
        }

        fun fromHuxleyInputNotDoneInfo(serverInput: NullableInputNotDoneInfo): RegistrationInputNotDoneInfo? {
            // Value is read only when the null flag is false, so a message with the null flag set
            // becomes null.
            return if (serverInput.getNull())
                null
            else {
                RegistrationInputNotDoneInfo(
                    fromProto(serverInput.value.comment)
                )
            }
        }

        /**
         * Null maps to a message with only the null flag set; otherwise the converted comment is
         * set as value.
         */
        fun toHuxleyNullableInputNotDoneInfo(value: RegistrationInputNotDoneInfo?): NullableInputNotDoneInfo {
            val nullableInput = NullableInputNotDoneInfo.newBuilder()
            if (value == null)
                nullableInput.setNull(true)
            else
                nullableInput.setValue(toHuxleyInputNotDoneInfo(value))

            return nullableInput.build()
        }

        fun toHuxleyInputNotDoneInfo(value: RegistrationInputNotDoneInfo): InputNotDoneInfo =
            InputNotDoneInfo.newBuilder()
                .also {
                    it.comment = toProto(value.comment)
                }
                .build()

        /**
         * Returns null for null text. Invalid JSON makes decodeFromString throw.
         */
        fun fromString(value: String?, json: Json): RegistrationInputNotDoneInfo? {
            return value?.let { json.decodeFromString<RegistrationInputNotDoneInfo>(it) }
        }

        fun toString(value: RegistrationInputNotDoneInfo?, json: Json): String? {
            return value?.let { json.encodeToString(it) }
        }

        /**
         * A Java-facing forwarder to the extension function below.
         */
        @JvmName("getInformationContentOf") fun getInformationContent(info: RegistrationInputNotDoneInfo, context: Context) = info.getInformationContent(context)
        /**
         * Unlike the input variant, this needs no service lookup and returns exactly one item,
         * labelled from R.string.input_not_done_info.
         */
        fun RegistrationInputNotDoneInfo.getInformationContent(context: Context): InformationItem {
            return InformationItem("R_InputNotDone", context.getString(R.string.input_not_done_info), this.toString())
        }
    }
}
