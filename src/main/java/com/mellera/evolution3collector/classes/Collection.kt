/*
 * Represents one collection record and converts it between SQLite rows (ContentValues out, Cursor
 * in), Android parcels and kotlinx JSON. Factory methods in the companion build records from each
 * source's raw input: tab-separated Helios file lines, Infinity transactions and Minitrio scans.
 * Weights written with either comma or dot decimals are read through doubleParse. A record can
 * then become an extra-collection Registration, whose position prefers the record's own GPS
 * strings and otherwise falls back to a device location.
 */
package com.mellera.evolution3collector.classes

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.database.DataBaseLogic
import com.mellera.evolution3collector.misc.Helpers
import java.text.DecimalFormat
import java.util.Locale
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import org.joda.time.LocalDateTime
import se.mellera.loggerandroid.error

/**
 * dateTime uses the LocalDateTimeSerializer nested in Registration's companion, because Joda's
 * LocalDateTime has no built-in kotlinx serializer; the nested Helios and Infinity objects must
 * themselves be serializable for JSON storage to work.
 */
@Serializable
@Parcelize
class Collection(
    var collectorDbID: Long? = null,
    var weight: Double = 0.0,
    var RFID: String = "",
    @Serializable(Registration.CREATOR.LocalDateTimeSerializer::class)
    var dateTime: LocalDateTime = LocalDateTime.now(),
    var moduleNr: Int = 0,
    var moduleName:String = "",
    var errorCode:Int = 0,
    var errorText: String = "",
    var gpsLatitude: String = "",
    var gpsLongitude: String = "",
    var handled: Boolean = false,
    var hardwareId: String = "",
    var source: CollectionSource = CollectionSource.UNKNOWN,
    var heliosCollectionData: HeliosCollectionData? = null,
    var infinityTransactionData: InfinityTransactionData?=null
    )
    : Parcelable {
    /**
     * Reads fields in a fixed order: nullable id, RFID, weight, error code, error text, module
     * name, module number, latitude, longitude, date, handled byte, hardware id, source, then the
     * two optional nested objects. Any writer must produce exactly this order, or later fields are
     * misread.
     */
    constructor(parcel: Parcel) : this() {
        collectorDbID = ParcelExtension.readNullableLong(parcel)
        RFID = parcel.readString() ?: ""
        weight = parcel.readDouble()
        errorCode = parcel.readInt()
        errorText = parcel.readString() ?: ""
        moduleName = parcel.readString() ?: ""
        moduleNr = parcel.readInt()
        gpsLatitude=parcel.readString() ?: ""
        gpsLongitude=parcel.readString() ?: ""
        // Both dateTime and source are force-unwrapped, so a parcel lacking either one throws
        // instead of falling back to a default.
        dateTime = Helpers.parcelSerializable(parcel, LocalDateTime::class.java)!!
        // Any nonzero byte reads as true.
        handled = parcel.readByte() != 0.toByte()
        hardwareId = parcel.readString() ?: ""
        source= Helpers.parseParcel(parcel, CollectionSource::class.java)!!
        heliosCollectionData = Helpers.parseParcel(parcel, HeliosCollectionData::class.java)
        infinityTransactionData = Helpers.parseParcel(parcel, InfinityTransactionData::class.java)
    }

    // Reads one row; column names are resolved through the table alias
    constructor(cursor: Cursor, tableName: String = "collection") : this(
        cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "id"))
            .let { if (cursor.isNull(it)) null else cursor.getLong(it) },
        cursor.getDouble(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "weight"))),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "rfid"))),
        LocalDateTime.parse(cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "date_time")))),
        cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_number"))),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_name"))),
        cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "error_code"))),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "error_text"))),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "lat"))),
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "lon"))),
        cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "handled"))) == 1,
        cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "hardware_id"))),
        CollectionSource.valueOf(
            cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "source"))
                .let { if (cursor.isNull(it)) null else cursor.getString(it) } ?: "UNKNOWN"
        ),
        cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "helios_collection_data"))
            .let { if (cursor.isNull(it)) null else cursor.getString(it) }
            .let { if (!it.isNullOrEmpty() && it != "null") Helpers.json.decodeFromString<HeliosCollectionData>(it) else null },
        cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "infinity_collection_data"))
            .let { if (cursor.isNull(it)) null else cursor.getString(it) }
            .let { if (!it.isNullOrEmpty() && it != "null") Helpers.json.decodeFromString<InfinityTransactionData>(it) else null }
    )

    /**
     * Keys match the column names the Cursor constructor reads. Nested objects are stored as JSON
     * text; a null object encodes to the literal string "null", which the Cursor constructor
     * treats as absent.
     */
    fun getDataBaseInsertValues(): ContentValues{
        val v: ContentValues = ContentValues()
        v.put("id", collectorDbID)
        v.put("weight", weight)
        v.put("rfid", RFID)
        // Joda's toString gives an ISO-8601 string, which LocalDateTime.parse reads back in the
        // Cursor constructor.
        v.put("date_time", dateTime.toString())
        v.put("module_number", moduleNr)
        v.put("module_name", moduleName)
        v.put("error_code", errorCode)
        v.put("error_text", errorText)
        v.put("lat", gpsLatitude)
        v.put("lon", gpsLongitude)
        // SQLite keeps the boolean as 1 or 0, and it reads back as true only for 1.
        v.put("handled", handled)
        v.put("hardware_id", hardwareId)
        v.put("source", source.name)
        v.put("helios_collection_data", Helpers.json.encodeToString(heliosCollectionData))
        v.put("infinity_collection_data", Helpers.json.encodeToString(infinityTransactionData))
        return v
    }

    /**
     * Starts from the default Registration and marks it as an extra collection. It keeps this
     * record's own timestamp instead of the current time and attaches this record's collection
     * info.
     */
    fun createExtraCollection(androidLocation: EvoLocation?,collectorShiftedRFID: Boolean): Registration {
        val reg = Registration.getDefault()
        reg.timestamp=this.dateTime
        reg.registrationPosition=convertGps(androidLocation)
        reg.registrationType = Registration.REGISTRATION_TYPE_EXTRA_COLLECTION
        reg.collectionInfo = this.getRegistrationCollectionInfo(collectorShiftedRFID)
        return reg
    }

    fun convertGps(androidLocation: EvoLocation?): Position? {
        // Stored coordinates win only when both strings are non-blank, and speed still comes from
        // androidLocation. For example, lat "59.3" with lon "" falls back entirely to the device
        // location.
        return if ((gpsLatitude.isBlank())||(gpsLongitude.isBlank())) Position.fromEvoPosition(androidLocation) else Position(gpsLatitude,gpsLongitude,androidLocation?.speed)
    }

    fun getRegistrationCollectionInfo(rfidShifted: Boolean):RegistrationCollectionInfo {
        return RegistrationCollectionInfo(this,false,false,rfidShifted,false)


    }

    fun isFromMinitrio(): Boolean {
        return source==CollectionSource.MINITRIO
    }

    /**
     * Leaves out collectorDbID and hardwareId. CollectionData shows the Helios data when present,
     * otherwise the Infinity data, otherwise null.
     */
    fun myToString(): String {
        return "RFID: $RFID, Weight: $weight, DateTime: $dateTime, ModuleNr: $moduleNr, ModuleName: $moduleName, ErrorCode: $errorCode, ErrorText: $errorText, GPSLat: $gpsLatitude, GPSLon: $gpsLongitude, Source: $source, Handled: $handled, CollectionData: ${heliosCollectionData ?: infinityTransactionData}"
    }

    companion object {
        /**
         * Accepts either decimal convention by treating whichever of '.' or ',' comes last as the
         * decimal point, then parsing with US rules.
         */
        @Throws(NumberFormatException::class)
        fun doubleParse(dStr: String): Double {
            if (dStr.isEmpty())
                return 0.0
            var str = dStr.trim().lowercase()
            var negative = false
            // The sign must be captured before the regex below, which would strip the '-' along
            // with every other character that is not a digit, comma or dot.
            if (str.startsWith("-")) {
                negative = true
                str = str.removeRange(0, 1)
            }
            str = str.replace("[^0-9,.]+".toRegex(), "")
            val indexOfDot = str.indexOf('.')
            val indexOfComma = str.indexOf(',')
            for (ch in str) {
                if ((!ch.isDigit()) && (ch != '.') && (ch != ','))
                    throw NumberFormatException("Not a valid double format")
            }
            // Without separators, the plain conversion is used; input that is not empty but has no
            // digits, such as " kg", ends here as an empty string and throws
            // NumberFormatException.
            if ((indexOfComma == -1) && (indexOfDot == -1))
                return str.toDouble()
            // A comma after a dot means dots are grouping: "1.234,5" becomes "1234.5", giving
            // 1234.5. A lone comma also lands here, since -1 is less than any index: "-3,5 kg"
            // strips to "3,5", then "3.5", then -3.5.
            if (indexOfDot < indexOfComma)
                str = str.replace(".", "").replace(",", ".")
            else
                str.replace(",", "")
            // The US format reads commas as grouping, so "1,234.5" parses to 1234.5.
            val format = DecimalFormat.getInstance(Locale.US)
            val result = format.parse(str)?.toDouble() ?: throw NumberFormatException("Not a valid double format")
            return if (negative)
                0 - result
            else
                result

        }

        fun fromMinitrio(rfid: String, point: HeliosLocation?): Collection {
            // Weight is zero because a Minitrio scan carries none. hardwareId appends a second
            // now() call to the RFID, so its timestamp can differ slightly from dateTime.
            return Collection(RFID = rfid, weight = 0.0, gpsLatitude = point?.latitude?.toString() ?: "", gpsLongitude = point?.longitude?.toString() ?: "", dateTime = LocalDateTime.now(), source=CollectionSource.MINITRIO, hardwareId = rfid+LocalDateTime.now())
        }

        fun createFromHeliosFileContent(content: String, fileName: String, windowsSSH: Boolean=false): Collection? {
            var c = content
            val collection: Collection = Collection()
            // Only one trailing line ending is removed, and CRLF is expected only when windowsSSH
            // is set.
            if (windowsSSH) c = c.removeSuffix("\r\n") else c = c.removeSuffix("\n")
            val array = c.split("\t")
            // Only 11-field (extended) and 7-field lines are accepted; any other count returns
            // null.
            if (array.size==11 || array.size == 7) {
                collection.heliosCollectionData = HeliosCollectionData()
                collection.source = CollectionSource.HELIOS
                collection.RFID = array[0]
                try {
                    collection.weight = doubleParse(array[1])
                } catch (e: NumberFormatException) {
                    return null
                }
                try {
                    // Date and time come from fields 2 and 3 joined with 'T'. A date containing
                    // letters uses the month-text format, and otherwise the ISO format is used.
                    collection.dateTime = (if (array[2].any { it.isLetter() }) LocalDateTime.parse("${array[2]}T${array[3]}",
                        Helpers.heliosMonthTextAMCSDateTimeFormat()) else LocalDateTime.parse("${array[2]}T${array[3]}",
                        Helpers.heliosISODateTimeFormat()))!!
                    // An empty error or module number field becomes 0, but non-numeric text throws
                    // and is handled by the catch below.
                    collection.errorCode = if (array[4] == "") 0 else array[4].toInt()
                    collection.errorText = array[5]
                    when (array.size) {
                        11 -> {
                            collection.heliosCollectionData?.extended = true
                            collection.moduleName = array[6]
                            collection.moduleNr = if (array[7] == "") 0 else array[7].toInt()
                            collection.gpsLatitude = array[8]
                            collection.gpsLongitude = array[9]
                            collection.heliosCollectionData?.deviationCode = if (array[10]!="")array[10].toInt() else 0
                        }
                        // Short lines carry no module or GPS fields, so those keep their empty
                        // defaults.
                        7 -> {
                            collection.heliosCollectionData?.extended = false
                        }
                        else -> {}
                    }
                    // The file name serves as the hardware id and is also kept in the Helios data.
                    collection.hardwareId = fileName
                    collection.heliosCollectionData?.fileName = fileName
                    return collection
                } catch (e: Throwable) {
                    // Any parse failure after the weight, such as a bad date or number, is logged
                    // and falls through to return null.
                    error(e)
                }

            }
            return null
        }

        fun createFromInfinityTransaction(transaction: InfinityTransactionData): Collection {
            val collection = Collection()
            // Only the first space-separated token is parsed, so "12,5 kg" gives 12.5. A
            // NumberFormatException is not caught here and reaches the caller.
            collection.weight = doubleParse(transaction.weight.lowercase(Locale.getDefault()).split(' ').first())
            collection.moduleNr = transaction.moduleType
            collection.moduleName = transaction.moduleDescription
            collection.RFID = transaction.rfid
            collection.dateTime = transaction.timestamp
            collection.errorCode = transaction.errorCode
            collection.errorText = transaction.errorDescription
            collection.gpsLatitude = transaction.latitude.toString()
            collection.gpsLongitude = transaction.longitude.toString()
            collection.source = CollectionSource.INFINITY
            collection.infinityTransactionData = transaction
            // The hardware id combines transaction and black-box ids, for example "42-7".
            collection.hardwareId = "${transaction.transactionId}-${transaction.blackBoxId}"
            return collection
        }
    }
}
