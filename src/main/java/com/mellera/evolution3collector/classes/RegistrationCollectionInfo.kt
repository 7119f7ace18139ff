/*
 * Holds what was recorded for one collection: tag and weight readings, module and error details,
 * status flags, the import time, the source and hardware data. The same record can be carried four
 * ways: as JSON through kotlinx serialization under the SerialName keys, as an Android Parcel, as
 * a Huxley protobuf message, and as a list of labelled display items. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. Convert to protobuf with
 * toHuxleyCollectionInfo and back with fromHuxleyCollectionInfo; that round trip does not keep
 * source or hardwareCollectionData.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import Huxley.CollectorServiceOuterClass
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableDouble
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableFloat
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableInt
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableString
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableDouble
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableFloat
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableInt
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableString
import com.mellera.evolution3collector.misc.Helpers.Companion.hardwareJson
import com.mellera.evolution3collector.misc.Helpers.Companion.parcelSerializable
import com.mellera.evolution3collector.misc.Helpers.Companion.parseParcel
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime

/**
 * The data class supplies equals, hashCode and copy over all eighteen constructor properties.
 * Properties without a SerialName are stored in JSON under their Kotlin names. GPSCollection and
 * GPSDistance have defaults, so JSON missing those keys still decodes.
 */
@kotlinx.serialization.Serializable
data class RegistrationCollectionInfo constructor(
    @SerialName("ReadRFID") var readRFID: String?,
    @SerialName("Weight") var weight: Float?,
    @SerialName("CollectionFilename") var collectionFilename: String?,
    @SerialName("ModuleNumber") var moduleNumber: Int?,
    @SerialName("ModuleName") var moduleName: String?,
    var ErrorCode: Int?,
    var ErrorDescription: String?,
    var OffRoute: Boolean,
    @SerialName("Planned") var planned: Boolean,
    var Manual: Boolean,
    var RFIDShifted: Boolean,
    var ManuallyConnected: Boolean,
    @Serializable(Registration.CREATOR.LocalDateTimeSerializer::class)
    var Imported: LocalDateTime,
    var FromMinitrio: Boolean,
    var GPSCollection: Boolean = false,
    var GPSDistance: Double? = null,
    var source: CollectionSource,
    var hardwareCollectionData: String?
) : Parcelable {
    /**
     * Rebuilds an instance from a Parcel, one read per property in declaration order. Each Boolean
     * was written as one byte, and any nonzero byte reads as true. The !! on Imported and source
     * throws if those values come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readNullableString(),
        parcel.readNullableFloat(),
        parcel.readNullableString(),
        parcel.readNullableInt(),
        parcel.readNullableString(),
        parcel.readNullableInt(),
        parcel.readNullableString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.parcelSerializable(LocalDateTime::class.java)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readNullableDouble(),
        parseParcel(parcel, CollectionSource::class.java)!!,
        parcel.readNullableString(),
    )

    /**
     * Builds a record from a weight alone, with planned and Manual set to true, Imported set to
     * the current local time and source set to UNKNOWN. Every other nullable field is null and
     * every other flag is false.
     */
    constructor(weight: Float?) : this(
        null, weight, null, null, null, null, null, false, true, true, false, false, LocalDateTime.now(), false, false, null, CollectionSource.UNKNOWN, null
    )

    /**
     * Copies a Collection's readings into a new record. The collection's hardwareId becomes
     * collectionFilename and its Double weight is narrowed to Float. Manual and GPSCollection are
     * false. hardwareCollectionData holds heliosCollectionData encoded as JSON, or
     * infinityTransactionData if the first is null.
     */
    constructor(
        collection: Collection, offRoute: Boolean, planned: Boolean, RFIDShifted: Boolean, manuallyConnected: Boolean
    ) : this(
        collection.RFID,
        collection.weight.toFloat(),
        collection.hardwareId,
        collection.moduleNr,
        collection.moduleName,
        collection.errorCode,
        collection.errorText,
        offRoute,
        planned,
        false,
        RFIDShifted,
        manuallyConnected,
        LocalDateTime.now(),
        collection.isFromMinitrio(),
        false,
        null,
        collection.source,
        hardwareJson.encodeToString<Parcelable?>(collection.heliosCollectionData ?: collection.infinityTransactionData),
    )

    /**
     * The write order here and the read order in the Parcel constructor must stay in step. Adding,
     * removing or reordering a line on one side shifts every later field on the other.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableString(readRFID)
        parcel.writeNullableFloat(weight)
        parcel.writeNullableString(collectionFilename)
        parcel.writeNullableInt(moduleNumber)
        parcel.writeNullableString(moduleName)
        parcel.writeNullableInt(ErrorCode)
        parcel.writeNullableString(ErrorDescription)
        parcel.writeByte(if (OffRoute) 1 else 0)
        parcel.writeByte(if (planned) 1 else 0)
        parcel.writeByte(if (Manual) 1 else 0)
        parcel.writeByte(if (RFIDShifted) 1 else 0)
        parcel.writeByte(if (ManuallyConnected) 1 else 0)
        // Imported is written with Java serialization. The Parcel constructor reads it back
        // through parcelSerializable.
        parcel.writeSerializable(Imported)
        parcel.writeByte(if (FromMinitrio) 1 else 0)
        parcel.writeByte(if (GPSCollection) 1 else 0)
        parcel.writeNullableDouble(GPSDistance)
        // source is written as a Parcelable. The Parcel constructor reads it back with
        // parseParcel.
        parcel.writeParcelable(source, flags)
        parcel.writeNullableString(hardwareCollectionData)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Used for logging. It covers every property except source.
     */
    override fun toString(): String {
        return "ReadRFID: $readRFID, Weight $weight, CollectionFilename: $collectionFilename, "+
                "ModuleNumber: $moduleNumber, ModuleName: $moduleName, ErrorCode: $ErrorCode, "+
                "ErrorDescription: $ErrorDescription, OffRoute: $OffRoute, Planned: $planned, "+
                "Manual: $Manual, RFIDShifted: $RFIDShifted, ManuallyConnected: $ManuallyConnected, "+
                "Imported: $Imported, FromMinitrio: $FromMinitrio, GPSCollection: $GPSCollection, "+
                "GPSDistance: $GPSDistance"+ "HardwareData: ${hardwareCollectionData}"
    }

    /**
     * The companion is named CREATOR so Android can find the Parcelable.Creator it needs to
     * unparcel this class.
     */
    companion object CREATOR: Parcelable.Creator<RegistrationCollectionInfo> {
        override fun createFromParcel(parcel: Parcel): RegistrationCollectionInfo {
            return RegistrationCollectionInfo(parcel)
        }

        override fun newArray(size: Int): Array<RegistrationCollectionInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Builds a record for a GPS-based collection: planned and GPSCollection are true, source
         * is GPS, and the given distance is stored in GPSDistance. The reading fields stay null
         * and hardwareCollectionData is an empty string.
         */
        fun createGPSCollectionInfo(
            distance: Double
        ): RegistrationCollectionInfo {
            return RegistrationCollectionInfo(null, null, null, null, null, null, null, false, true, false, false, false, LocalDateTime.now(), false, true, distance, CollectionSource.GPS, "")
        }

        /**
         * Returns null when the message's outer null flag is set. Otherwise each nullable field is
         * unwrapped to its value, or to null if that field's own null flag is set.
         */
        fun fromHuxleyCollectionInfo(
            serverInput: CollectorServiceOuterClass.NullableRegistrationCollectionInfo,
        ): RegistrationCollectionInfo? {

            return if(serverInput.`null`)
                null
            else
                RegistrationCollectionInfo(
                    if(serverInput.value.readRFID.`null`) null else serverInput.value.readRFID.value,
                    if(serverInput.value.weight.`null`) null else serverInput.value.weight.value,
                    if(serverInput.value.filename.`null`) null else serverInput.value.filename.value,
                    if(serverInput.value.moduleNumber.`null`) null else serverInput.value.moduleNumber.value,
                    if(serverInput.value.moduleName.`null`) null else serverInput.value.moduleName.value,
                    if(serverInput.value.errorCode.`null`) null else serverInput.value.errorCode.value,
                    if(serverInput.value.errorDescription.`null`) null else serverInput.value.errorDescription.value,
                    serverInput.value.offRoute,
                    serverInput.value.planned,
                    serverInput.value.manual,
                    serverInput.value.rfidShifted,
                    serverInput.value.manuallyConnected,
                    HuxleyConversionHelper.fromProto(serverInput.value.imported),
                    serverInput.value.fromMinitrio,
                    serverInput.value.gpsCollection,
                    if(serverInput.value.gpsDistance.`null`) null else serverInput.value.gpsDistance.value,
                    CollectionSource.UNKNOWN,
                    "null"
                )
        }

        /**
         * Wraps a record for protobuf: a null record becomes a message with its null flag set, and
         * any other record is stored as its value.
         */
        fun toHuxleyNullableCollectionInfo(value: RegistrationCollectionInfo?): CollectorServiceOuterClass.NullableRegistrationCollectionInfo {
            return CollectorServiceOuterClass.NullableRegistrationCollectionInfo.newBuilder().let {
                if(value == null)
                    it.setNull(true)
                else
                    it.setValue(toHuxleyCollectionInfo(value))
                // build runs on both branches, so the result of let is always a finished message.
                it.build()
            }
        }

        /**
         * Each nullable property goes through HuxleyConversionHelper.toProto, and the Booleans are
         * copied directly. source and hardwareCollectionData are not set, so
         * fromHuxleyCollectionInfo cannot recover them.
         */
        fun toHuxleyCollectionInfo(value: RegistrationCollectionInfo): CollectorServiceOuterClass.RegistrationCollectionInfo {
            return CollectorServiceOuterClass.RegistrationCollectionInfo.newBuilder()
                .setReadRFID(HuxleyConversionHelper.toProto(value.readRFID))
                .setWeight(HuxleyConversionHelper.toProto(value.weight))
                .setFilename(HuxleyConversionHelper.toProto(value.collectionFilename))
                .setModuleNumber(HuxleyConversionHelper.toProto(value.moduleNumber))
                .setModuleName(HuxleyConversionHelper.toProto(value.moduleName))
                .setErrorCode(HuxleyConversionHelper.toProto(value.ErrorCode))
                .setErrorDescription(HuxleyConversionHelper.toProto(value.ErrorDescription))
                .setOffRoute(value.OffRoute)
                .setPlanned(value.planned)
                .setManual(value.Manual)
                .setRfidShifted(value.RFIDShifted)
                .setManuallyConnected(value.ManuallyConnected)
                .setImported(HuxleyConversionHelper.toDateTimeProto(value.Imported))
                .setFromMinitrio(value.FromMinitrio)
                .setGPSCollection(value.GPSCollection)
                .setGPSDistance(HuxleyConversionHelper.toProto(value.GPSDistance))
                .build()
        }

        /**
         * A null string gives a null record. Otherwise the result comes from the given Json
         * instance, and decodeFromString throws a SerializationException for malformed JSON or for
         * missing keys that have no default.
         */
        fun fromString(value: String?, json: Json): RegistrationCollectionInfo? {
            if(value == null) return null
            return json.decodeFromString(value)
        }

        /**
         * Counterpart of fromString: a null record gives null, and any other record is encoded
         * with the given Json configuration.
         */
        fun toString(value: RegistrationCollectionInfo?, json: Json): String? {
            if(value == null) return null
            return json.encodeToString(value)
        }

        /**
         * The JvmName gives this wrapper its own JVM method name, so Java callers can call it
         * without clashing with the extension function below.
         */
        @JvmName("getInformationContentOf") fun getInformationContent(info: RegistrationCollectionInfo, context: Context) = info.getInformationContent(context)
        /**
         * Builds ten display rows, each with a fixed key, a localized label and a text value. Null
         * values become empty strings and Booleans become the localized yes or no. The other
         * flags, Imported, source and hardwareCollectionData are not listed, and callers may
         * append rows because the list is mutable.
         */
        fun RegistrationCollectionInfo.getInformationContent(context: Context): MutableList<InformationItem> {
            return mutableListOf(
                InformationItem("R_ReadRFID",           context.getString(R.string.read_rfid),              readRFID ?: ""),
                InformationItem("R_Weight",             context.getString(R.string.weight),                 weight?.toString() ?: ""),
                InformationItem("R_CollectionFilename", context.getString(R.string.collection_file_name),   if(collectionFilename != null) collectionFilename!!.substring((collectionFilename)?.lastIndexOf("/")?.plus(1) ?: 0) else ""),
                InformationItem("R_ModuleNumber",       context.getString(R.string.module_number),          moduleNumber?.toString() ?: ""),
                InformationItem("R_ModuleName",         context.getString(R.string.module_name),            moduleName ?: ""),
                InformationItem("R_ErrorCode",          context.getString(R.string.error_code),             ErrorCode?.toString() ?: ""),
                InformationItem("R_ErrorDescription",   context.getString(R.string.error__description),     ErrorDescription ?: ""),
                InformationItem("R_FromMinitrio",       context.getString(R.string.from_minitrio),          if(FromMinitrio) context.getString(R.string.yes) else context.getString(R.string.no)),
                InformationItem("R_GPSCollection",      context.getString(R.string.gps_collection),         if(GPSCollection) context.getString(R.string.yes) else context.getString(R.string.no)),
                InformationItem("R_GPSDistance",        context.getString(R.string.gps_distance),           GPSDistance?.toString() ?: ""),
            )
        }
    }
}
