/*
 * Holds one collection sequence and converts it between three forms: a CollectorServiceOuterClass
 * message via the secondary constructor, JSON via kotlinx.serialization in the companion helpers,
 * and an Android Parcel via writeToParcel and CREATOR. The JSON path converts dates with
 * Registration's LocalDateSerializer, while the Parcel path writes each LocalDate with
 * writeSerializable. writeToParcel and createFromParcel must keep the same field order, or reading
 * will misalign.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate

@Serializable
data class CollectionSequence(val ID: Long,
                              val CroneExpression: String,
                              @SerialName("Name") val name: MultiLanguageString,
                              val ExternalIdentifier: String?,
                              val CollectionDates: MutableList<@Serializable(with = Registration.CREATOR.LocalDateSerializer::class) LocalDate>?): Parcelable {

    /**
     * A set `null` flag on collectionDates gives a null list, not an empty one, so readers can
     * tell a missing date list from an empty one.
     */
    constructor(nullableSequence: CollectorServiceOuterClass.CollectionSequence): this(
            nullableSequence.id,
            nullableSequence.cronExpression,
            MultiLanguageString(nullableSequence.name),
            nullableSequence.externalIdentifier.value,
            if(nullableSequence.collectionDates.`null`)
                null
            else {
                nullableSequence.collectionDates.value.valuesList.map {
                    // Year, month and day are passed straight to Joda's LocalDate, which treats
                    // the month as 1-based and throws on an invalid day.
                    LocalDate(it.year, it.month, it.day)
                }.toMutableList()
            }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(ID)
        dest.writeString(CroneExpression)
        dest.writeParcelable(name, flags)
        dest.writeString(ExternalIdentifier)
        // Dates are written as a presence flag, then the count, then each date
        dest.let {
            if (CollectionDates != null) {
                it.writeInt(1)
                it.writeInt(CollectionDates.count())
                for (date in CollectionDates) {
                    it.writeSerializable(date)
                }
            } else {
                it.writeInt(0)
            }
        }
    }

    companion object {
        /**
         * Null input returns null without parsing. Without a parser, each call builds a new Json
         * with allowStructuredMapKeys. Malformed JSON throws from decodeFromString.
         */
        fun fromJSONString(nullableString: String?, jsonParser: Json? = null): CollectionSequence? {
            if(nullableString == null)
                return null
            return if(jsonParser != null)
                jsonParser.decodeFromString(nullableString)
            else
                Json{allowStructuredMapKeys = true}.decodeFromString(nullableString)
        }

        fun toJSONString(nullableSequence: CollectionSequence?): String? {
            if(nullableSequence == null)
                return null
            return Json{allowStructuredMapKeys = true}.encodeToString(nullableSequence)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CollectionSequence> = object : Parcelable.Creator<CollectionSequence> {
            // Reads in writeToParcel's order. A null CroneExpression or name in the parcel throws
            // at the !! checks.
            override fun createFromParcel(parcel: Parcel): CollectionSequence {
                return CollectionSequence(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readParcelable(CollectionSequence::class.java.classLoader)!!,
                    parcel.readString(),
                    if(parcel.readInt() == 0)
                        null
                    else {
                        // The count is read only after a nonzero flag; for example, flag 1 then
                        // count 2 reads exactly two serialized dates.
                        val size = parcel.readInt()
                        val list = ArrayList<Any?>(size)
                        for (i in 0 until size) {
                            list.add(parcel.readSerializable())
                        }
                        // The elements are not checked, so a non-LocalDate value only fails later,
                        // when an element is used as a date.
                        @Suppress("UNCHECKED_CAST")
                        (list as MutableList<LocalDate>)
                    }
                )
            }

            override fun newArray(size: Int): Array<CollectionSequence?> = arrayOfNulls(size)
        }
    }
}
