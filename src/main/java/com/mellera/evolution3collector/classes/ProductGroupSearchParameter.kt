/*
 * Holds the optional filters for a product group search, moves them between Android components as
 * a Parcelable and turns them into the download product groups request. Fields are set either
 * directly through the primary constructor or from one column plus input text, and noParameterSet
 * reports when none was filled in. The Parcel constructor and writeToParcel must handle the three
 * fields in the same order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.HuxleyConversionHelper.Companion.toProto
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.readNullableLong
import com.mellera.evolution3collector.classes.ParcelExtension.Companion.writeNullableLong

class ProductGroupSearchParameter(
    var productGroupID: Long? = null,
    var productGroupNumber: String? = null,
    var address: String? = null,
) : Parcelable {
    /**
     * Only column IDs 8 and 12 fill a field. Any other column leaves all three null, so
     * noParameterSet then returns true.
     */
    constructor(column: ColumnInterface, input: String) : this() {
        when (column.columnID) {
            8 -> address = input // Address
            12 -> productGroupNumber = input // Product Group Number
        }
    }

    fun noParameterSet(): Boolean {
        return productGroupID == null && productGroupNumber == null && address == null
    }

    constructor(parcel: Parcel) : this(
        parcel.readNullableLong(),
        parcel.readString(),
        parcel.readString()
    ) 

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableLong(productGroupID)
        parcel.writeString(productGroupNumber)
        parcel.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field goes through toProto before it is set on a fresh builder, whether or not
     * it holds a value.
     */
    fun toHuxleyDownloadProductGroupsParameter(): CollectorServiceOuterClass.DownloadProductGroupsParameter {
        return CollectorServiceOuterClass.DownloadProductGroupsParameter.newBuilder().also {
            it.productGroupID = productGroupID.toProto()
            it.productGroupNumber = productGroupNumber.toProto()
            it.address = address.toProto()
        }.build()
    }

    companion object CREATOR : Parcelable.Creator<ProductGroupSearchParameter> {
        override fun createFromParcel(parcel: Parcel): com.mellera.evolution3collector.classes.ProductGroupSearchParameter {
            return ProductGroupSearchParameter(parcel)
        }

        override fun newArray(size: Int): Array<ProductGroupSearchParameter?> {
            return arrayOfNulls(size)
        }
    }
}
