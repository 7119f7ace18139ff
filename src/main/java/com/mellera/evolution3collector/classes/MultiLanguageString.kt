package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.database.DataBaseLogic
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A string containing text that might be translated into
 * multiple languages. If one of the translations is null or empty,
 * replace it with the English version.
 *
 * @param english The English translation of the text. Also used for any
 * desired languages not defined here.
 * @param Swedish The Swedish translation of the text.
 * @param Danish The Danish translation of the text.
 * @param Norwegian The Norwegian translation of the text.
 */
@Serializable
@Suppress("PropertyName")
data class MultiLanguageString(@SerialName("English") var english: String, var Swedish: String?, var Danish: String?, var Norwegian: String?) : Parcelable {
    /**
     * Reads must follow the order in writeToParcel: English, Swedish, Danish, Norwegian. English
     * is always written as non-null, so the !! holds for parcels this class wrote.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /* Protobuf object */
    constructor(serverMultiLanguageString: CollectorServiceOuterClass.MultiLanguageString): this(
        serverMultiLanguageString.english,
        HuxleyConversionHelper.fromProto(serverMultiLanguageString.swedish),
        HuxleyConversionHelper.fromProto(serverMultiLanguageString.danish),
        HuxleyConversionHelper.fromProto(serverMultiLanguageString.norwegian)
    )

    /* Constructor for untranslated text. */
    constructor(english: String) : this(english, null, null, null)

    /**
     * Write the Multi-Language String to a database as a JSON object in the TEXT/String column.
     *
     * @param contentsValues The ContentValues object to insert to.
     * @param key The name of the entry to add.
     */
    fun writeToDatabase(contentsValues: ContentValues, key: String) {
        // Keep this configuration in line with createFromCursor, so rows written here decode
        // there.
        val json = Json {
            allowStructuredMapKeys = true
        }
        contentsValues.put(key, json.encodeToString(serializer(), this))
    }

    /**
     * This order must match the Parcel constructor. Reordering would silently swap translations.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(english)
        parcel.writeString(Swedish)
        parcel.writeString(Danish)
        parcel.writeString(Norwegian)
    }

    override fun describeContents(): Int {
        return 0
    }

    @get:JvmName("currentLanguage") val currentLanguage: String get() = getCurrentLanguage()

    /**
     * Get the text in the current language.
     */
    fun getCurrentLanguage(): String {
        // Only the language code is compared, so region variants such as "sv-FI" still select
        // Swedish.
        val language = Locale.getDefault().language
        
        // Select Language - Fall-back is English
        return when(language) {
            "sv" -> Swedish?.ifEmpty { english } ?: english
            "no", "nb", "nn" -> Norwegian?.ifEmpty { english } ?: english
            "dk", "da" -> Danish?.ifEmpty { english } ?: english
            else -> english
        }
    }

    /* Implementation of the "Parcelable" Interface */
    companion object CREATOR : Parcelable.Creator<MultiLanguageString> {
        /**
         * Delegates to the Parcel constructor so field order is defined in one place.
         */
        override fun createFromParcel(parcel: Parcel): MultiLanguageString {
            return MultiLanguageString(parcel)
        }

        override fun newArray(size: Int): Array<MultiLanguageString?> {
            return arrayOfNulls(size)
        }

        /**
         * Create a Multi-Language String from a corresponding entry in the database.
         *
         * @param cursor The cursor, must point to the correct row.
         * @param tableName The name of the table to extract from.
         * @param alias The alias of the entry to extract.
         * @param inputJson An optional Json object for decoding the string.
         *                  If not provided, a new object will be created.
         */
        fun createFromCursor(cursor: Cursor, @Suppress("SameParameterValue") tableName: String, alias: String, inputJson: Json? = null): MultiLanguageString? {
            // Passing one shared Json lets callers reading many rows avoid building a decoder per
            // call.
            val json = inputJson ?: Json {
                allowStructuredMapKeys = true
            }
            
            // Get the string.
            val jsonString = cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, alias))) ?: return null
            
            // Decode and construct object.
            return json.decodeFromString(serializer(), jsonString)
        }
    }
}
