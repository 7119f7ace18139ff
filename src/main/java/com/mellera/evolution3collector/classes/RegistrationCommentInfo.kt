/*
 * Holds a registration's free-text comment and converts it between a parcel, the server's protobuf
 * messages, JSON text and a display item. The companion serves as the Parcel creator and also
 * holds the converters. The nullable converters turn a null comment into a message with its null
 * flag set, and turn such a message back into null. toString returns the bare comment, which is
 * the text the information item shows.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class RegistrationCommentInfo(
    var Comment: String
) :
    Parcelable {
    /**
     * Comment is not nullable, so a null string read from the parcel fails on the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return this.Comment
    }

    companion object CREATOR : Parcelable.Creator<RegistrationCommentInfo> {
        override fun createFromParcel(parcel: Parcel): RegistrationCommentInfo {
            return RegistrationCommentInfo(parcel)
        }

        override fun newArray(size: Int): Array<RegistrationCommentInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * A message with its null flag set yields null; otherwise only the comment text is copied
         * from its value.
         */
        fun fromHuxleyInputInfo(serverInput: CollectorServiceOuterClass.NullableCommentInfo): RegistrationCommentInfo? {
            if (serverInput.getNull()) return null
            else return RegistrationCommentInfo(serverInput.value.comment)
        }

        /**
         * Sets either the null flag or the value, never both, so fromHuxleyInputInfo restores the
         * same null or non-null comment.
         */
        fun toHuxleyNullableCommentInfo(value: RegistrationCommentInfo?): CollectorServiceOuterClass.NullableCommentInfo {
            val input = value
            val pp = Huxley.CollectorServiceOuterClass.NullableCommentInfo.newBuilder()
            if (input == null) {
                pp.setNull(true)
            } else {
                pp.value = toHuxleyCommentInfo(input)
            }
            return pp.build()
        }

        fun toHuxleyCommentInfo(value: RegistrationCommentInfo): CollectorServiceOuterClass.CommentInfo {
            val pp =
                Huxley.CollectorServiceOuterClass.CommentInfo.newBuilder()
            pp.comment = value.Comment
            return pp.build()
        }

        /**
         * Null passes straight through; any other text is decoded with the generated serializer,
         * and malformed JSON makes decodeFromString throw.
         */
        fun fromString(value: String?, json: Json): RegistrationCommentInfo? {

            return if (value == null) null else json.decodeFromString(
                serializer(), value
            )
        }

        fun toString(value: RegistrationCommentInfo?, json: Json): String? {
            return if (value == null) null else json.encodeToString(
                serializer(), value
            )
        }

        /**
         * Both this wrapper and the extension below compile to the same JVM signature, so the
         * JvmName keeps them from clashing.
         */
        @JvmName("getInformationContentOf") fun getInformationContent(info: RegistrationCommentInfo, context: Context): InformationItem = info.getInformationContent(context)
        /**
         * The item carries a fixed key, the localized comment label and the comment text from
         * toString.
         */
        fun RegistrationCommentInfo.getInformationContent(context: Context) = InformationItem(
            "R_comment",
            context.getString(R.string.comment_info),
            this.toString()
        )


    }

}
