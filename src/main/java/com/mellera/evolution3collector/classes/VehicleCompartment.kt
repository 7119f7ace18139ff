/*
 * Holds one vehicle compartment's capacity limits (volume, maximum weight, maximum compression)
 * together with its accumulated load: weights per waste type, module numbers, compression and the
 * first and last registration times. Instances come from a server proto (limits only, load at
 * defaults), a database cursor (full row), a parcel, or the no-argument defaults. addRegistration
 * folds each registration into the load, checks compression through warnCompression and then saves
 * in the background, while clear resets the load and saves at once. The ContentValues builders
 * split the columns into groups: every column, limits only, load only, or modules only.
 * writeToParcel and CREATOR must read and write fields in the same order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.fromProto
import com.mellera.evolution3collector.classes.enums.InfinityFunctionTypes
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.database.DBVehicleCompartment
import com.mellera.evolution3collector.misc.Helpers.Companion.fromProto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime
import se.mellera.loggerandroid.warn

/**
 * wasteTypes and wasteTypeWeights are parallel lists: the weight at index i belongs to the waste
 * type at index i, and addRegistration always appends to both together to keep their lengths
 * equal.
 */
@Serializable
class VehicleCompartment(
    var id: Long,
    var name: MultiLanguageString,
    var volume: Float?,
    var maxWeight: Float?,
    var maxCompression: Float?,
    var moduleNrs: MutableList<Int>,
    var wasteTypes: MutableList<Long>,
    var wasteTypeWeights: MutableList<Float>,
    var totalWeight: Float,
    var compression: Float,
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var firstRegistration: LocalDateTime?,
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class)
    var lastRegistration: LocalDateTime?,
    var compartmentNumber: String,
    var infinityFunctionType: InfinityFunctionTypes
) : Parcelable {

    /**
     * Default Constructor
     *
     */
    constructor() : this(
      -1L,
      MultiLanguageString("Default"),
      null,
        null,
        null,
        mutableListOf(),
        mutableListOf(),
        mutableListOf(),
      0F,
      0F,
        null,
        null,
        "",
      InfinityFunctionTypes.WHITE
    )

    /**
     * Construction from Server Object
     *
     * @param serverObject
     */
    constructor(serverObject: CollectorServiceOuterClass.VehicleCompartment) : this(
            id = serverObject.id,
            name = serverObject.name.fromProto(),
            volume = serverObject.volume.fromProto(),
            maxWeight = serverObject.maxWeight.fromProto(),
            maxCompression = serverObject.maxCompression.fromProto(),
            moduleNrs = mutableListOf(),
            wasteTypes = mutableListOf(),
            wasteTypeWeights = mutableListOf(),
            totalWeight = 0F,
            compression = 0F,
            firstRegistration = null,
            lastRegistration = null,
            compartmentNumber = "",
            infinityFunctionType = InfinityFunctionTypes.WHITE
    )

    /**
     * Database Constructor
     *
     * @param cursor
     * @param tableName
     */
    constructor(cursor: Cursor, tableName: String = "Vehicle_compartment") : this(
            id = CursorHelper.getLongExplicit(cursor, tableName, "id"),
            name = CursorHelper.getMultiLanguageString(cursor, tableName, "name")!!,
            volume = CursorHelper.getFloatOrNullExplicit(cursor, tableName, "volume"),
            maxWeight = CursorHelper.getFloatOrNullExplicit(cursor, tableName, "max_weight"),
            maxCompression = CursorHelper.getFloatOrNullExplicit(cursor, tableName, "max_compression"),
            moduleNrs = CursorHelper.getMutableListInt(cursor, tableName, "module_nr")!!,
            wasteTypes = CursorHelper.getMutableListLong(cursor, tableName, "waste_type")!!,
            wasteTypeWeights = CursorHelper.getMutableListFloat(cursor, tableName, "waste_type_weights")!!,
            totalWeight = CursorHelper.getFloatExplicit(cursor, tableName, "total_weight"),
            compression = CursorHelper.getFloatExplicit(cursor, tableName, "compression"),
            firstRegistration = CursorHelper.getLocalDateTimeOrNull(cursor, tableName, "registration_from"),
            lastRegistration = CursorHelper.getLocalDateTimeOrNull(cursor, tableName, "registration_to"),
            compartmentNumber = CursorHelper.getStringOrNullExplicit(cursor, tableName, "compartment_number") ?: "",
            infinityFunctionType = InfinityFunctionTypes.entries[(CursorHelper.getIntOrNullExplicit(cursor, tableName, "infinity_function_type") ?: 1)]
    )

    /**
     * Get Database Insert Values
     *
     * @return ContentValues
     */
    fun getDataBaseInsertValues() : ContentValues {
        // Each list is stored as JSON array text in one column, e.g. moduleNrs [3, 5] becomes
        // "[3,5]"; the cursor constructor reads these columns back through the CursorHelper list
        // getters.
        val json = Json { allowStructuredMapKeys = true }
        val content = ContentValues()
        content.put("id", id)
        name.writeToDatabase(content, "name")
        content.put("volume", volume)
        content.put("max_weight", maxWeight)
        content.put("max_compression", maxCompression)
        content.put("module_nr", json.encodeToString(moduleNrs.toTypedArray()))
        content.put("waste_type", json.encodeToString(wasteTypes.toTypedArray()))
        content.put("waste_type_weights", json.encodeToString(wasteTypeWeights.toTypedArray()))
        content.put("total_weight", totalWeight)
        content.put("compression", compression)
        // Timestamps are stored as LocalDateTime text and as null before any registration; the
        // cursor constructor parses them with getLocalDateTimeOrNull.
        content.put("registration_from", firstRegistration?.toString())
        content.put("registration_to", lastRegistration?.toString())
        content.put("compartment_number", compartmentNumber)
        // The enum is stored by ordinal, and the cursor constructor indexes entries by that number
        // (falling back to ordinal 1 when the column is null), so reordering the enum constants
        // changes the meaning of stored rows.
        content.put("infinity_function_type", infinityFunctionType.ordinal)
        return content
    }

    /**
     * Get Database Update Values
     *
     * @return ContentValues
     */
    fun getDataBaseUpdateValues() : ContentValues {
        val json = Json { allowStructuredMapKeys = true }
        val content = ContentValues()
        // Writes only the name and capacity limits, leaving id and every load column (weights,
        // modules, compression, times) at their stored values.
        name.writeToDatabase(content, "name")
        content.put("volume", volume)
        content.put("max_weight", maxWeight)
        content.put("max_compression", maxCompression)
        return content
    }

    /**
     * Database Update weight Values
     *
     * @return ContentValues
     */
    fun getDataBaseUpdateWeightValues() : ContentValues {
        val json = Json { allowStructuredMapKeys = true }
        val content = ContentValues()
        // Load columns only: the same set the insert writes, minus id, name and the capacity
        // limits.
        content.put("module_nr", json.encodeToString(moduleNrs.toTypedArray()))
        content.put("waste_type", json.encodeToString(wasteTypes.toTypedArray()))
        content.put("waste_type_weights", json.encodeToString(wasteTypeWeights.toTypedArray()))
        content.put("total_weight", totalWeight)
        content.put("compression", compression)
        content.put("registration_from", firstRegistration?.toString())
        content.put("registration_to", lastRegistration?.toString())
        content.put("compartment_number", compartmentNumber)
        content.put("infinity_function_type", infinityFunctionType.ordinal)
        return content
    }

    /**
     * Get Database Update Module values
     *
     * @return ContentValues
     */
    fun getDataBaseUpdateModuleValues() : ContentValues {
        val json = Json { allowStructuredMapKeys = true }
        val content = ContentValues()
        // Touches just the module list column, leaving weights and times as stored.
        content.put("module_nr", json.encodeToString(moduleNrs.toTypedArray()))
        return content
    }

    /**
     * Clear this compartment
     *
     * @param context
     * @return Total weight of this container before clearing
     */
    @Synchronized
    fun clear(context: Context) : Float = totalWeight.also {
        // With NEW_COMPARTMENT_CONNECTION off (default false) the type, weight and module lists
        // are emptied; with it on, types and modules are kept and each weight is zeroed, e.g.
        // weights [12.5, 3.0] become [0, 0] against the same types. The returned value is the
        // total captured by also before any reset.
        if(!context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE).getBoolean(SettingsKeys.NEW_COMPARTMENT_CONNECTION.key, false)) {
            wasteTypes.clear()
            wasteTypeWeights.clear()
            moduleNrs.clear()
        }
        else {
            wasteTypeWeights.forEachIndexed { index, _ ->
                wasteTypeWeights[index] = 0f
            }
        }
        // Saved synchronously on the caller's thread, unlike addRegistration; a failed update is
        // only logged and the in-memory reset stays.
        clearCompartmentData()
        if(!DBVehicleCompartment.updateVehicleCompartmentWeights(context, this)) {
            warn("Failed to update weight!")
        }
    }

    /**
     * Clear compartment data
     *
     */
    fun clearCompartmentData() {
        // Leaves the three lists untouched; clear handles those itself before calling this.
        totalWeight = 0F
        compression = 0F
        firstRegistration = null
        lastRegistration = null
    }

    /**
     * Add registration
     *
     * @param context
     * @param registration
     * @param product
     */
    @Synchronized
    fun addRegistration(context: Context, registration: Registration, product: List<Product>?) {
        // Add registration to the compartment
        val wasteTypeID = product?.firstOrNull()?.wasteType?.ID ?: -1L
        // Products without a waste type, or a null or empty product list, collect under the pseudo
        // type -1. E.g. weight 4 of type 7 gives types [7] and weights [4]; then 2.5 of type 7
        // gives [6.5]; then 1 with no product gives types [7, -1] and weights [6.5, 1]. A missing
        // weight counts as 0 but still creates the type entry.
        val wasteIndex = wasteTypes.indexOf(wasteTypeID)
        if(wasteTypeID != -1L) {
            if (wasteIndex == -1) {
                wasteTypes.add(wasteTypeID)
                wasteTypeWeights.add(registration.collectionInfo?.weight ?: 0F)
            } else {
                wasteTypeWeights[wasteIndex] += registration.collectionInfo?.weight ?: 0F
            }
        }
        else { // todo: can this be combined?
            val wasteIndex = wasteTypes.indexOf(-1L)
            if (wasteIndex == -1) {
                wasteTypes.add(wasteTypeID)
                wasteTypeWeights.add(registration.collectionInfo?.weight ?: 0F)
            } else {
                wasteTypeWeights[wasteIndex] += registration.collectionInfo?.weight ?: 0F
            }
        }
        // A module number is added only when it is non-negative and not yet present, so moduleNrs
        // never holds duplicates.
        if(registration.collectionInfo?.moduleNumber != null) {
            if(registration.collectionInfo?.moduleNumber != null) {
                val moduleNr = registration.collectionInfo?.moduleNumber!!
                if(moduleNr >= 0 && moduleNrs.indexOf(moduleNr) == -1) {
                    moduleNrs.add(moduleNr)
                }
            }
        }
        // firstRegistration and lastRegistration widen to the earliest and latest timestamps seen,
        // so registrations may arrive in any order.
        if(firstRegistration != null) {
            if(firstRegistration!! > registration.timestamp) {
                firstRegistration = registration.timestamp
            }
        }
        else {
            firstRegistration = registration.timestamp
        }
        if(lastRegistration != null) {
            if(lastRegistration!! < registration.timestamp) {
                lastRegistration = registration.timestamp
            }
        }
        else {
            lastRegistration = registration.timestamp
        }

        // Update compression
        if(product?.firstOrNull() != null) {
            // Each registration adds weight / (compressionFactor * volume) to compression, e.g.
            // 100 / (2 * 200) = 0.25, and 1.0 or more counts as full. A factor below 1 or a volume
            // below 1 (null counts as 0) resets compression to 0, a null weight leaves it
            // unchanged, and with no product it is not touched at all.
            if(product.first().wasteType.compressionFactor < 1f) {
                warn("Compression factor is less than 1!")
                compression = 0F
            }
            else if((volume ?: 0F) < 1f) {
                warn("The Volume is less than 1!")
                compression = 0F
            }
            else if(registration.collectionInfo?.weight == null) {
                warn("The weight is null!")
            }
            else {
                registration.collectionInfo?.weight?.let { weight ->
                    compression += weight / (product.first().wasteType.compressionFactor * volume!!)
                }
            }
        }
        // Check maximum compression
        warnCompression(context)

        // Add changes to the database
        registration.compartmentID = id
        // The total is recomputed from the per-type sums rather than incremented, so it always
        // equals the sum of wasteTypeWeights after a registration.
        totalWeight = wasteTypeWeights.sum()
        // The save runs on the IO dispatcher in a fresh scope tied to no lifecycle. It locks this
        // compartment, the same monitor that @Synchronized uses, so clear or another
        // addRegistration cannot change the lists while they are being written; the boolean result
        // is ignored.
        CoroutineScope(Dispatchers.IO).launch {
            synchronized(this@VehicleCompartment) {
                DBVehicleCompartment.updateVehicleCompartmentWeights(context, this@VehicleCompartment)
            }
        }
    }

    /**
     * Warn if compression is too high or full according to the user setting
     *
     * @param context
     */
    private fun warnCompression(context: Context) {
        // The user setting is a percentage string, default "90.0", divided by 100 to get a
        // fraction such as 0.9 to compare against compression.
        val maxCompressionWarn = (context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getString(SettingsKeys.MAX_COMPRESSION_WARNING_PERCENTAGE.key, "90.0")?.toDouble() ?: 90.0) / 100
        // Compression of 1 or more picks the full message; anything above the threshold picks the
        // warning with a percentage, e.g. 0.925 shows "92.50%" (String.format uses the default
        // locale, so the decimal mark may differ); otherwise the method returns without
        // broadcasting.
        val str = if(compression >= 1f) context.getString(R.string.compression_warning).replace("{f1}", name.currentLanguage)
        else if(compression > maxCompressionWarn) context.getString(R.string.setting_compression_warning).replace("{f1}", name.currentLanguage).replace("{f2}", String.format("%.2f", compression * 100) + "%")
        else return

        // The local broadcast uses CollectionActivity's class name as its action, and the boolean
        // extra is true only in the full case.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(CollectionActivity::class.java.name)
                .putExtra("INTENT_COMPRESSION_OVERLOAD", str)
                .putExtra("INTENT_COMPRESSION_WARNING_OVERLOAD", compression >= 1f))
    }

    /**
     * Write to parcel
     *
     * @param dest
     * @param flags
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel layout: each nullable float is an int flag (0 for null, 1 for present) followed
        // by the value only when present; each list is its size followed by its elements. CREATOR
        // reads the fields back in exactly this order.
        dest.writeLong(id)
        dest.writeParcelable(name, flags)
        if(volume == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeFloat(volume!!)
        }
        if(maxWeight == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeFloat(maxWeight!!)
        }
        if(maxCompression == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeFloat(maxCompression!!)
        }

        dest.writeInt(moduleNrs.size)
        moduleNrs.forEach {
            dest.writeInt(it)
        }
        dest.writeInt(wasteTypes.size)
        wasteTypes.forEach {
            dest.writeLong(it)
        }
        dest.writeInt(wasteTypeWeights.size)
        wasteTypeWeights.forEach {
            dest.writeFloat(it)
        }

        dest.writeFloat(totalWeight)
        dest.writeFloat(compression)

        // Joda LocalDateTime is Serializable, so a null or a date goes through the same call and
        // readSerializable returns it as is.
        dest.writeSerializable(firstRegistration)
        dest.writeSerializable(lastRegistration)

        dest.writeString(compartmentNumber)

        // Unlike the database, the parcel carries the enum by name and CREATOR restores it with
        // valueOf, so reordering the enum constants does not affect parcels.
        dest.writeString(infinityFunctionType.name)
    }

    override fun describeContents(): Int = 0

    companion object {

        /**
         * Create from parcel
         */
        @JvmField val CREATOR = object : Parcelable.Creator<VehicleCompartment> {
            override fun createFromParcel(parcel: Parcel): VehicleCompartment {
                // The name is read with this class's class loader, and each nullable float reads
                // its flag first, mirroring writeToParcel.
                return VehicleCompartment(parcel.readLong(),
                    parcel.readParcelable(VehicleCompartment::class.java.classLoader)!!,
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    mutableListOf<Int>().also { list ->
                        repeat(parcel.readInt()) {
                            list.add(parcel.readInt())
                        }
                    },
                    mutableListOf<Long>().also { list ->
                        repeat(parcel.readInt()) {
                            list.add(parcel.readLong())
                        }
                    },
                    mutableListOf<Float>().also { list ->
                        repeat(parcel.readInt()) {
                            list.add(parcel.readFloat())
                        }
                    },
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readSerializable() as LocalDateTime?,
                    parcel.readSerializable() as LocalDateTime?,
                    parcel.readString()!!,
                    InfinityFunctionTypes.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<VehicleCompartment?> = arrayOfNulls(size)
        }

        /**
         * Conversion from protoCompartments
         *
         * @receiver
         * @return list of vehicle compartment objects
         */
        @JvmName("fromProtoOf") fun fromProto(compartments: CollectorServiceOuterClass.NullableVehicleCompartments) = compartments.fromProto()
        /**
         * A wrapper with its null flag set gives a null list, not an empty one. Otherwise each
         * proto goes through the server constructor, so load fields start at their defaults;
         * fromProtoOf, the JVM-named form, just calls this.
         */
        fun CollectorServiceOuterClass.NullableVehicleCompartments.fromProto() : MutableList<VehicleCompartment>? = if(`null`) null else value.valuesList.map(::VehicleCompartment).toMutableList()
    }
}
