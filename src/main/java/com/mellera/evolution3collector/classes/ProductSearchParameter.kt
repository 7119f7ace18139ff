/*
 * Holds the optional filters for a product search, moves them between Android components as a
 * Parcelable and converts them into the download products request. The nullable Long and Boolean
 * filters are parceled with writeValue and read back with a safe cast. The list of dynamic field
 * pairs is written and read by the two companion helpers, using a presence byte, a count and one
 * JSON string per pair. The Parcel constructor and writeToParcel must list all fifteen fields in
 * the same order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import kotlin.Pair
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ProductSearchParameter(
    val productID: Long? = null,
    var productNumber: String? = null,
    val primaryCustomerNumber: String? = null,
    val secondaryCustomerNumber: String? = null,
    val dynamicFields: List<Pair<Long, DynamicField>>? = null,
    val productGroupID: Long? = null,
    val productGroupNumber: String? = null,
    val areaID: Long? = null,
    val areaGroupID: Long? = null,
    val wasteTypeID: Long? = null,
    val binTypeID: Long? = null,
    var address: String? = null,
    var RFID: String? = null,
    val active: Boolean? = null,
    val binSizeID: Long? = null,
) : Parcelable {
    /**
     * Column 3 sets productNumber, column 8 sets address and column 9 sets RFID. Any other column
     * ID leaves every field null.
     */
    constructor(column: ColumnInterface, input: String) : this() {
        when (column.columnID) {
            3 -> productNumber = input // Product Number
            8 -> address = input // Address
            9 -> RFID = input // RFID
        }
    }
    
    /**
     * The as? cast yields null when readValue returns null or a value of another type, so an unset
     * ID reads back as null.
     */
    constructor(parcel: Parcel) : this(
        productID = parcel.readValue(Long::class.java.classLoader) as? Long,
        productNumber = parcel.readString(),
        primaryCustomerNumber = parcel.readString(),
        secondaryCustomerNumber = parcel.readString(),
        dynamicFields = parseDynamicFieldList(parcel),
        productGroupID = parcel.readValue(Long::class.java.classLoader) as? Long,
        productGroupNumber = parcel.readString(),
        areaID = parcel.readValue(Long::class.java.classLoader) as? Long,
        areaGroupID = parcel.readValue(Long::class.java.classLoader) as? Long,
        wasteTypeID = parcel.readValue(Long::class.java.classLoader) as? Long,
        binTypeID = parcel.readValue(Long::class.java.classLoader) as? Long,
        address = parcel.readString(),
        RFID = parcel.readString(),
        active = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        binSizeID = parcel.readValue(Long::class.java.classLoader) as? Long,
    )

    /**
     * dynamicFields counts as set whenever it is non-null, even when the list is empty.
     */
    fun noParameterSet(): Boolean {
        return productID == null &&
                productNumber == null &&
                primaryCustomerNumber == null &&
                secondaryCustomerNumber == null &&
                dynamicFields == null &&
                productGroupID == null &&
                productGroupNumber == null &&
                areaID == null &&
                areaGroupID == null &&
                wasteTypeID == null &&
                binTypeID == null &&
                binSizeID == null &&
                address == null &&
                RFID == null &&
                active == null
    }

    /**
     * Each write must match the read at the same position in the Parcel constructor. Swapping two
     * entries would shift every value that follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(productID)
        parcel.writeString(productNumber)
        parcel.writeString(primaryCustomerNumber)
        parcel.writeString(secondaryCustomerNumber)
        writeDynamicFieldToParcel(parcel, dynamicFields)
        parcel.writeValue(productGroupID)
        parcel.writeString(productGroupNumber)
        parcel.writeValue(areaID)
        parcel.writeValue(areaGroupID)
        parcel.writeValue(wasteTypeID)
        parcel.writeValue(binTypeID)
        parcel.writeString(address)
        parcel.writeString(RFID)
        parcel.writeValue(active)
        parcel.writeValue(binSizeID)
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Every filter except dynamicFields is passed through toProto and set on the builder.
     */
    fun toHuxleyDownloadProductsParameter(): CollectorServiceOuterClass.DownloadProductsParameter {
        return CollectorServiceOuterClass.DownloadProductsParameter.newBuilder().also {
            it.productID = productID.toProto()
            it.productNumber = productNumber.toProto()
            it.primaryCustomerNumber = primaryCustomerNumber.toProto()
            it.secondaryCustomerNumber = secondaryCustomerNumber.toProto()
            it.productGroupID = productGroupID.toProto()
            it.productGroupNumber = productGroupNumber.toProto()
            it.areaID = areaID.toProto()
            it.areaGroupID = areaGroupID.toProto()
            it.wasteTypeID = wasteTypeID.toProto()
            it.binTypeID = binTypeID.toProto()
            it.address = address.toProto()
            it.rfid = RFID.toProto()
            it.active = active.toProto()
            it.binSizeID = binSizeID.toProto()
        }.build()
    }

    companion object CREATOR : Parcelable.Creator<ProductSearchParameter> {
        override fun createFromParcel(parcel: Parcel): com.mellera.evolution3collector.classes.ProductSearchParameter {
            return ProductSearchParameter(parcel)
        }

        override fun newArray(size: Int): Array<ProductSearchParameter?> {
            return arrayOfNulls(size)
        }

        /**
         * Writes one byte, 0 for a null list and 1 otherwise. A non-null list then gets its size
         * as an Int followed by each pair as a JSON string. For example, two pairs write byte 1,
         * Int 2 and two strings, while an empty list writes byte 1 and Int 0.
         */
        fun writeDynamicFieldToParcel(
            parcel: Parcel,
            dynamicFields: List<Pair<Long, DynamicField>>?
        ) {
            parcel.writeByte(
                when (dynamicFields) {
                    null -> 0
                    else -> 1
                }.toByte()
            )
            dynamicFields?.let { dynamicFieldList ->
                parcel.writeInt(dynamicFieldList.size)
                // These Json settings must match the ones in parseDynamicFieldList, or strings
                // written here may fail to decode there. DynamicField.module supplies the
                // serializers used for DynamicField.
                val json = Json {
                    allowStructuredMapKeys = true
                    serializersModule = DynamicField.module
                }
                dynamicFieldList.forEach {
                    parcel.writeString(
                        json.encodeToString(it)
                    )
                }
            }
        }

        /**
         * Reads the layout written by writeDynamicFieldToParcel. A zero byte returns null; any
         * other byte means a count follows, then that many JSON strings.
         */
        fun parseDynamicFieldList(parcel: Parcel): List<Pair<Long, DynamicField>>? {
            val hasDynamicField = parcel.readByte().toInt()
            val hasNull = when (hasDynamicField) {
                0 -> true
                else -> false
            }
            if (hasNull) {
                return null
            }
            val dynamicFieldList = mutableListOf<Pair<Long, DynamicField>>()
            val json = Json {
                allowStructuredMapKeys = true
                serializersModule = DynamicField.module
            }
            // A count of 0 yields an empty list rather than null, so an empty list survives a
            // round trip as empty.
            val listLength = parcel.readInt()
            for (i in 0 until listLength) {

                // Throws if the parcel holds a null string at this position.
                val jsonString = parcel.readString()!!
                val dynamicField = json.decodeFromString<Pair<Long, DynamicField>>(jsonString)
                dynamicFieldList.add(dynamicField)
            }
            return dynamicFieldList
        }
    }
}
