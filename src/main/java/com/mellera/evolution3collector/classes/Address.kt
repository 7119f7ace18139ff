/*
 * Address holds five nullable address parts and moves them between a server proto message, an
 * Android Parcel and JSON text. The parcel constructor and writeToParcel must handle the fields in
 * the same order, so a field added to one needs the same change in the other. toReadableString
 * joins the chosen parts with spaces, taking the choice from user settings or from an explicit
 * list, and compareTo sorts addresses by street name and then by house number.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.settings.UserSettings
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

@Serializable
class Address(
    val StreetName : String?,
    val HouseNumber : Int?,
    val HouseLetter : String?,
    val Municipality : String?,
    val Country : String?,
) : Parcelable, Comparable<Address>{

    /**
     * Fields are read in the order writeToParcel writes them; readValue is paired with writeValue
     * so a null HouseNumber comes back as null, not 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The options come from UserSettings for the given context, so the output can change when the
     * user changes their address settings.
     */
    fun toReadableString(context: Context? = AppContext.appContext) : String {
        return toReadableString(UserSettings.getUserSettingAddressOptions(context))
    }

    @Serializable
    enum class Options {
        StreetName, HouseNumber, HouseLetter, Municipality, Country;

        companion object {
            /**
             * An ordinal outside 0..4 throws ArrayIndexOutOfBoundsException.
             */
            fun getFromOrdinal(ordinal: Int): Options {
                return values().get(ordinal)
            }
        }
    }

    fun toReadableString(options : List<Options>) : String {
        // An empty list shows street, number and letter, but municipality and country only when
        // listed, so Address("Main St", 12, "B", "Town", null) with no options gives "Main St 12
        // B".
        val showAll = options.isEmpty()
        var formattedString = ""
        if (Options.StreetName in options || showAll) formattedString = concatIfNotNull(formattedString, StreetName)
        if (Options.HouseNumber in options || showAll) formattedString = concatIfNotNull(formattedString, HouseNumber)
        if (Options.HouseLetter in options || showAll) formattedString = concatIfNotNull(formattedString, HouseLetter)
        if (Options.Municipality in options) formattedString = concatIfNotNull(formattedString, Municipality)
        if (Options.Country in options) formattedString = concatIfNotNull(formattedString, Country)

        return formattedString
    }

    constructor(serverAddress : CollectorServiceOuterClass.Address) : this(
        HuxleyConversionHelper.fromProto(serverAddress.streetName),
        HuxleyConversionHelper.fromProto(serverAddress.houseNumber),
        HuxleyConversionHelper.fromProto(serverAddress.houseLetter),
        HuxleyConversionHelper.fromProto(serverAddress.municipality),
        HuxleyConversionHelper.fromProto(serverAddress.country)
    )

    /**
     * Must keep the read order of the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(StreetName)
        parcel.writeValue(HouseNumber)
        parcel.writeString(HouseLetter)
        parcel.writeString(Municipality)
        parcel.writeString(Country)
    }

    /**
     * Null values are skipped, and a space is added only after existing text, so "" + 12 gives
     * "12" and then "12" + "B" gives "12 B".
     */
    private fun concatIfNotNull(originalValue : String, addedValue : Any?) : String {
        if (addedValue == null) return originalValue
        if (originalValue.isEmpty()) return "$originalValue$addedValue"
        return "$originalValue $addedValue"
    }

    // Compares the street names without digits first, then the house numbers
    // (taken from the digits in the street name when no house number is set).
    override fun compareTo(other: Address): Int {
        // If either street name is null, compareValues sorts the null one first, and equal nulls
        // compare as 0.
        if (StreetName == null || other.StreetName == null) {
            return compareValues(StreetName, other.StreetName)
        }

        // Digits are removed and case is ignored, so "Main St 12" and "main st 3" both become
        // "MAIN ST" and fall through to the house-number step.
        val streetNameWithoutNumbers1 = StreetName.filter{ !it.isDigit() }.trim()
        val streetNameWithoutNumbers2 = other.StreetName.filter{ !it.isDigit() }.trim()

        val streetNameWithoutNumbersCompared = streetNameWithoutNumbers1.uppercase().compareTo(streetNameWithoutNumbers2.uppercase())

        if (streetNameWithoutNumbersCompared != 0) {
            return streetNameWithoutNumbersCompared
        }

        // Without a HouseNumber, all digits in the street name are joined, so "2nd Ave 10" gives
        // 210; no digits, or too many for an Int, give null, which sorts first.
        var thisHouseNumber = HouseNumber ?: StreetName.filter{ it.isDigit() }.toIntOrNull()
        var otherHouseNumber = other.HouseNumber ?: other.StreetName!!.filter{ it.isDigit() }.toIntOrNull()

        return compareValues(thisHouseNumber, otherHouseNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }

        /**
         * The JvmName keeps this from clashing on the JVM with the extension below, which has the
         * same parameter types.
         */
        @JvmName("toJSONOf") fun toJSON(address: Address?, json: Json? = null): String? = address.toJSON(json)
        /**
         * A null receiver gives null; without a Json instance, one allowing structured map keys is
         * built on each call.
         */
        fun Address?.toJSON(json: Json? = null) : String? {
            if (this == null) {
                return null
            }

            val finalJson = json ?: Json {
                allowStructuredMapKeys = true
            }

            return finalJson.encodeToString(this)
        }

        /**
         * A null string or the JSON literal null gives null, and malformed JSON throws a
         * SerializationException.
         */
        fun fromJson(jsonValue : String?) : Address? {
            if (jsonValue == null) return null
            val json = Json {
                allowStructuredMapKeys = true
            }

            val serializer = json.serializersModule.serializer<Address?>()

            return json.decodeFromString(serializer, jsonValue)
        }

        /**
         * Builds the same result as the constructor that takes a server address.
         */
        fun fromHuxleyAddress(address : CollectorServiceOuterClass.Address) : Address {
            val streetName = HuxleyConversionHelper.fromProto(address.streetName)
            val houseNumber = HuxleyConversionHelper.fromProto(address.houseNumber)
            val houseLetter = HuxleyConversionHelper.fromProto(address.houseLetter)
            val municipality = HuxleyConversionHelper.fromProto(address.municipality)
            val country = HuxleyConversionHelper.fromProto(address.country)

            return Address(streetName, houseNumber, houseLetter, municipality, country)
        }
    }
}
