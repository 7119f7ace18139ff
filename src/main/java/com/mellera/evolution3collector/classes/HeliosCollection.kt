package com.mellera.evolution3collector.classes

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.database.DataBaseLogic
import com.mellera.evolution3collector.misc.Helpers

import java.text.DecimalFormat
import java.util.Locale

import org.joda.time.LocalDateTime

import se.mellera.loggerandroid.error

/**
 * @property collectorDbID Unique ID for the collection in the Collector database
 * @property weight weight of the collection
 * @property RFID The RFID number on the tip
 * @property dateTime date and or time stamp of occurrence
 * @property moduleNr module number from Helios
 * @property moduleName module name from Helios
 * @property errorCode Error code from Helios. ( 0 = OK)
 * @property errorText Error description by Helios.
 * @property gpsLatitude Latitude of Helios GPS point.
 * @property gpsLongitude Longitude of Helios GPS point.
 * @property deviationCode Optional EVO deviationCode (0=OK).
 * @property handled Flag showing this collection is handled.
 *
 * Class that contains all the fields for the input of an incoming Helios Registration
 */
class HeliosCollection(
        var collectorDbID: Long? = null,
        var fileName: String = "",
        var weight: Double = 0.0,
        var RFID: String = "",
        var dateTime: LocalDateTime = LocalDateTime.now(),
        var moduleNr: Int = 0,
        var moduleName: String = "",
        var errorCode: Int = 0,
        var errorText: String = "",
        var gpsLatitude: String = "",
        var gpsLongitude: String = "",
        var deviationCode: Int = 0,
        var extended: Boolean =  false,
        var handled: Boolean = false,
        var fromMinitrio: Boolean = false,
        var visible: Boolean = true
):Parcelable {
    // Secondary Constructor, reads the fields in the order they are written by writeToParcel
    constructor(parcel: Parcel) : this() {
        // Fields must be read in exactly the order writeToParcel writes them. Adding, removing or
        // reordering a field on one side only shifts every later read onto the wrong bytes.
        collectorDbID = ParcelExtension.readNullableLong(parcel)
        RFID = parcel.readString() ?: ""
        weight = parcel.readDouble()
        errorCode = parcel.readInt()
        errorText = parcel.readString() ?: ""
        moduleName = parcel.readString() ?: ""
        moduleNr = parcel.readInt()
        gpsLatitude = parcel.readString() ?: ""
        gpsLongitude = parcel.readString() ?: ""
        deviationCode = parcel.readInt()
        // Booleans travel as one byte, 1 or 0. Any non-zero byte reads back as true.
        extended = parcel.readByte() != 0.toByte()
        dateTime = Helpers.parcelSerializable(parcel, LocalDateTime::class.java) as LocalDateTime
        // This throws if the parcel holds a null string. writeToParcel always writes the non-null
        // fileName, so a round trip is unaffected.
        fileName = parcel.readString()!!
        handled = parcel.readByte() != 0.toByte()
        fromMinitrio = parcel.readByte() != 0.toByte()
        visible = parcel.readByte() != 0.toByte()
    }

    /**
     * Secondary constructor function to create a HeliosCollection from a database result
     * This requires a Cursor query result, the result columns are looked up with the table alias
     * @param cursor : database cursor result.
     * @param tableName : Name of the databasetable.
     */
    public constructor(cursor: Cursor, tableName: String = "helios_collection") : this(
            cursor.let { dbCursor ->
                dbCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "id")).let {
                    // An SQL NULL id becomes a null collectorDbID rather than 0.
                    if(dbCursor.isNull(it)) null else  dbCursor.getLong(it)
                }
            },
            cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "file_name"))),
            cursor.getDouble(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "weight"))),
            cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "rfid"))),
            cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "date_time"))).let { LocalDateTime.parse(it) },
            cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_number"))),
            cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "module_name"))),
            cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "error_code"))),
            cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "error_text"))),
            cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "lat"))),
            cursor.getString(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "lon"))),
            cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "deviation_code"))),
            cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "extended"))) == 1,
            cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "handled"))) == 1,
            cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "from_minitrio"))) == 1,
            cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "visible"))) == 1
    )

    /**
     * Parcelable requires this CREATOR to rebuild instances. It delegates to the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<HeliosCollection>{
        override fun createFromParcel(parcel: Parcel): HeliosCollection {
            return HeliosCollection(parcel)
        }
        override fun newArray(size: Int): Array<HeliosCollection?> {
            return arrayOfNulls(size)
        }

        /**
         * Function to create a basic collection from minitrio data.
         * All other properties will be default values.
         */
        public fun fromMinitrio(rfid: String, point: HeliosLocation?, fileName:String): HeliosCollection{
            // Without a point the coordinates stay empty, so convertGps falls back to the device
            // location.
            val lat: String = point?.latitude?.toString() ?: ""
            val lon: String = point?.longitude?.toString() ?: ""
            val dateTime  = LocalDateTime.now()
            // A minitrio collection is timestamped at creation and keeps weight 0.0 and error code
            // 0.
            return HeliosCollection(fileName = fileName, RFID = rfid, dateTime = dateTime, gpsLatitude = lat, gpsLongitude = lon, fromMinitrio = true, visible = true, extended = true)
        }

        /**
         * A special double parser to convert a parsed string to a usable double
         */
        @Throws(NumberFormatException::class)
        public fun doubleParse(dStr: String):Double{
            if(dStr.isEmpty()) return 0.0
            var workString = dStr.trim().replace(" ","")
            var negativeResult = false
            // Only one leading minus is removed. Any other '-' fails the character check.
            if(workString.startsWith('-')){
                negativeResult = true
                workString = workString.removeRange(0,1)
            }

            //Do some checks on the string
            val firstDotIndex = workString.indexOf('.')
            val firstCommaIndex = workString.indexOf(',')
            // After the sign and spaces are removed, only digits, '.' and ',' are allowed.
            // createFromFileContent turns the resulting exception into a null result.
            for(char in workString.toCharArray()){
                if(!char.isDigit() && char != '.' && char != ',') throw NumberFormatException("Not a valid double format")
            }

            // Possibility on Parsing
            // - No dot or comma => Int value
            if( (firstCommaIndex == -1) && (firstDotIndex == -1) )  return if(negativeResult) -workString.toDouble() else workString.toDouble()
            // - dot is before comma => dots are thousands and comma is the decimal point
            // - comma is before dot => commas are thousands and dot is the decimal point

            val cleanedString = if((firstDotIndex < firstCommaIndex)){
                workString.replace(".","").replace(",",".")
            } else {
                workString.replace(",","")
                // Commas are left in place, DecimalFormat in Locale.US reads them as grouping separators
                workString
            }

            // Locale.US fixes '.' as the decimal point and ',' as grouping, whatever the device
            // locale. For example, "1,234.5" parses to 1234.5.
            return (DecimalFormat.getInstance(Locale.US).parse(cleanedString) ?: throw NumberFormatException("Not a valid double format")).toDouble().let {
                // The sign is reapplied here because the minus was stripped before the character
                // check.
                if(negativeResult) 0 - it
                else it
            }
        }

        /**
         * Function to create a HeliosCollection object from text input as is found in a Helios import file
         */
        public fun createFromFileContent(content: String, fileName: String, windowsSSH: Boolean = false): HeliosCollection?{
            // Only one trailing line ending is removed, so the last field carries no newline.
            // windowsSSH selects "\r\n" instead of "\n".
            val splittedString = if(windowsSSH) content.removeSuffix("\r\n")
                                 else content.removeSuffix("\n")
            val split = splittedString.split('\t')
            // A 7-field line is a basic record. An 11-field line adds module, GPS and deviation
            // fields. Any other count is rejected.
            if (split.size != 7 && split.size != 11)  return null
            val collection = HeliosCollection()
            collection.RFID = split[0]
            //TODO identify better way for safe parse
            try{
               collection.weight = doubleParse(split[1])
            }catch (e: NumberFormatException){
                return null
            }

            try {
                // A date containing letters uses the month-text format, otherwise the ISO format.
                // In both cases date and time are joined with "T".
                val parsedDateTime = if(split[2].any {it.isLetter()}) {
                    LocalDateTime.parse(split[2] + "T" + split[3], Helpers.heliosMonthTextAMCSDateTimeFormat())
                } else {
                    LocalDateTime.parse(split[2] + "T" + split[3], Helpers.heliosISODateTimeFormat())
                }
                collection.dateTime = parsedDateTime
                // An empty error code means 0 (OK). Non-numeric text throws and is caught below.
                collection.errorCode = if( split[4] == "" ) 0 else split[4].toInt()
                collection.errorText = split[5]
                if(split.size == 7){
                    collection.extended = false
                } else {
                    collection.extended = true
                    collection.moduleName = split[6]
                    collection.moduleNr = if( split[7] == "" ) 0 else split[7].toInt()
                    collection.gpsLatitude = split[8]
                    collection.gpsLongitude = split[9]
                    collection.deviationCode = if( split[10] != "" ) split[10].toInt() else 0
                }
                collection.fileName = fileName
                return collection
            }catch (e: Throwable){
                error(e)
                return null
            }
        }
    }

    /**
     * The write order is a contract with the Parcel constructor. Any change here must be mirrored
     * there at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelExtension.writeNullableLong(parcel, collectorDbID)
        parcel.writeString(RFID)
        parcel.writeDouble(weight)
        parcel.writeInt(errorCode)
        parcel.writeString(errorText)
        parcel.writeString(moduleName)
        parcel.writeInt(moduleNr)
        parcel.writeString(gpsLatitude)
        parcel.writeString(gpsLongitude)
        parcel.writeInt(deviationCode)
        parcel.writeByte(if (extended) 1 else 0)
        parcel.writeSerializable(dateTime)
        parcel.writeString(fileName)
        parcel.writeByte(if(handled) 1 else 0)
        parcel.writeByte(if(fromMinitrio) 1 else 0)
        parcel.writeByte(if(visible) 1 else 0)
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /*
    * Return ContentValues for usage in an insert statement
    */
    fun getDataBaseInsertValues(): ContentValues{
        val values = ContentValues()
        // A null collectorDbID is stored as SQL NULL.
        values.put("id", collectorDbID)
        values.put("file_name", fileName)
        values.put("weight", weight)
        values.put("rfid", RFID)
        // LocalDateTime.toString gives the ISO form that the Cursor constructor reads back with
        // LocalDateTime.parse.
        values.put("date_time", dateTime.toString())
        values.put("module_number", moduleNr)
        values.put("module_name", moduleName)
        values.put("error_code", errorCode)
        values.put("error_text", errorText)
        values.put("lat", gpsLatitude)
        values.put("lon", gpsLongitude)
        values.put("deviation_code", deviationCode)
        // Booleans are stored as integers. The Cursor constructor compares extended, handled and
        // from_minitrio against 1.
        values.put("extended", extended)
        values.put("handled", handled)
        values.put("from_minitrio", fromMinitrio)
        values.put("visible", visible)
        return values
    }

    /**
     * A [HeliosCollection] to a [Registration] object with [Registration.registrationType] = 3
     * The collector location is added when the [HeliosCollection] has no coordinates.
     * @param androidLocation: Location given by the mobile device.
     * @param collectorShiftedRFID Value that determines if the RFID was read with shift.
     * @return Converted Registration
     */
    public fun createExtraCollection(androidLocation: EvoLocation?, collectorShiftedRFID: Boolean): Registration {
        return Registration.CREATOR.getDefault().apply {
            timestamp = this@HeliosCollection.dateTime
            registrationPosition = this@HeliosCollection.convertGps(androidLocation)
            registrationType = Registration.REGISTRATION_TYPE_EXTRA_COLLECTION
            collectionInfo = this@HeliosCollection.getRegistrationCollectionInfo(collectorShiftedRFID)
        }
    }

    /**
     * A [HeliosCollection] has two possible sources for its location. The RFID read back location that gives the IOT location of the bin.
     * When these coordinates are set they look like:
     * latitude:'4285487.52716'
     * longitude:'1462671.07644'
     *
     * The second source would be the location of the collector device.
     * It is used as a fallback when the RFID point is not set.
     *
     * @return Position with longitude/latitude/speed field
     *
     */
    public fun convertGps(androidLocation: EvoLocation?): Position? {
        // Both coordinates must be non-blank. If either is missing, the device location replaces
        // both.
        return  if(gpsLatitude.isNotBlank() && gpsLongitude.isNotBlank()) {
            // Speed always comes from the device location and is null when there is none.
            Position(
                    gpsLatitude,
                    gpsLongitude,
                    androidLocation?.speed
            )
        } else {
            //Use the app collector location as backup
            Position.CREATOR.fromEvoPosition(androidLocation)
        }
    }

    /**
     * Create a sub class [RegistrationCollectionInfo] object from what is contained in [HeliosCollection].
     * @return Build our of the contained fields of [HeliosCollection]
     */
    fun getRegistrationCollectionInfo(rfidShifted: Boolean): RegistrationCollectionInfo {
        // Only the RFID-shift flag varies here. The other flags are always false.
        return RegistrationCollectionInfo(
                RFID, weight.toFloat(), fileName, moduleNr, moduleName, errorCode, errorText,
                false, false, false, rfidShifted, false, LocalDateTime.now(), fromMinitrio,
                source = if (fromMinitrio) CollectionSource.MINITRIO else CollectionSource.HELIOS,
                hardwareCollectionData = null
        )
    }

    /**
     * String representation. Everything in 1 line is outputted
     */
    public fun myToString(): String {
        // collectorDbID and fileName are left out of this line.
        return "RFID: $RFID, " +
                "Weight: $weight, " +
                "DateTime: $dateTime, " +
                "ModuleNr: $moduleNr, " +
                "ModuleName: $moduleName, " +
                "ErrorCode: $errorCode, " +
                "ErrorText: $errorText, " +
                "GPSLat: $gpsLatitude, " +
                "GPSLon: $gpsLongitude, " +
                "DeviationCode: $deviationCode, " +
                "Extended: $extended, " +
                "Handled: $handled, " +
                "FromMinitrio: $fromMinitrio, " +
                "Visible: $visible"
    }
}
