/*
 * Holds four boolean switches for how collection input is accepted, and converts them between a
 * server protobuf message, JSON text and an Android Parcel. toString and fromString share one
 * lazily built Json instance, so the JSON form round-trips through them. The Parcel form writes
 * each flag as an int, and createFromParcel must read them back in the same field order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class CollectionInputSettings(
    var receiveAutomaticRegistrations: Boolean = true,
    var allowManualRegistrations: Boolean = false,
    var allowManualWeights: Boolean = false,
    var allowGpsRegistration: Boolean =  false
    ): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CollectionInputSettings> {
            // Any nonzero int becomes true, and the four reads follow the constructor's parameter
            // order.
            override fun createFromParcel(parcel: Parcel): CollectionInputSettings {
                return CollectionInputSettings(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CollectionInputSettings?> {
                return arrayOfNulls(size)
            }
        }
        private val json: Json by lazy { Json { allowStructuredMapKeys = true } }
        fun fromString(value: String?): CollectionInputSettings? {
            if (value == null) return null
            // A null input returns null, while malformed JSON makes decodeFromString throw rather
            // than return null.
            return json.decodeFromString<CollectionInputSettings?>(value)
        }
    }
    constructor(serverCollectionInputSettings : CollectorServiceOuterClass.CollectionInputSettings): this(
        receiveAutomaticRegistrations =  serverCollectionInputSettings.receiveAutomaticRegistrations,
        allowManualRegistrations =   serverCollectionInputSettings.allowManualRegistrations,
        allowManualWeights =  serverCollectionInputSettings.allowManualWeights,
        allowGpsRegistration =  serverCollectionInputSettings.allowGpsRegistration)
    /**
     * Overriding toString replaces the data class text with JSON, so string templates and logging
     * produce the form that fromString reads.
     */
    override fun toString(): String {
        return json.encodeToString(this)
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes 1 for true and 0 for false; reordering these writes would swap the flags when
        // they are read back.
        dest.writeInt(if (receiveAutomaticRegistrations) 1 else 0)
        dest.writeInt(if (allowManualRegistrations) 1 else 0)
        dest.writeInt(if (allowManualWeights) 1 else 0)
        dest.writeInt(if (allowGpsRegistration) 1 else 0)
    }
}
