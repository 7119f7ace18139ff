/*
 * Carries a Product, the database id of its service and an Int status through an Android Parcel.
 * It converts to and from the Triple built by ReportDeviationHelper.getDataFromCollectionData,
 * where the status comes from the service's product collection status. Fields are written as
 * product, id, status and read back in the same order by the Parcel constructor.
 */
package com.mellera.evolution3collector.collectionPopups

import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.misc.Helpers

class ProductParcel(
    var product: Product,
    var serviceDBID: Long,
    var status: Int
) : Parcelable {
    constructor(content: Triple<Product, Long, Int>) : this(content.first, content.second, content.third) {}
    /**
     * The readLong and readInt calls depend on the product having been read first, because Parcel
     * reads are positional.
     */
    constructor(parcel: Parcel) : this(
        Helpers.parseParcel(parcel, Product::class.java)!! as Product,
        parcel.readLong(),
        parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(product, flags)
        parcel.writeLong(serviceDBID)
        parcel.writeInt(status)
    }

    fun toTriple(): Triple<Product, Long, Int> {
        return Triple(product, serviceDBID, status)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductParcel> {
        override fun createFromParcel(parcel: Parcel): ProductParcel = ProductParcel(parcel)
        override fun newArray(size: Int): Array<ProductParcel?> = arrayOfNulls(size)
    }
}
