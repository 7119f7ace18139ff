/*
 * Wraps a ProductGroup and a service database id so the pair can travel through an Android Parcel.
 * The Pair constructor and toPair convert to and from the plain pair used elsewhere. writeToParcel
 * writes the group and then the Long. The Parcel constructor reads them back in that same order,
 * so the two must change together.
 */
package com.mellera.evolution3collector.collectionPopups

import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.misc.Helpers

class ProductGroupParcel(
    var productGroup: ProductGroup,
    var serviceDBID: Long,
) : Parcelable {
    constructor(content: Pair<ProductGroup, Long>) : this(content.first, content.second) {}
    /**
     * parseParcel's result is force-unwrapped, so a null group throws instead of producing an
     * instance.
     */
    constructor(parcel: Parcel) : this(
        Helpers.parseParcel(parcel, ProductGroup::class.java)!! as ProductGroup,
        parcel.readLong(),
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(productGroup, flags)
        parcel.writeLong(serviceDBID)
    }

    fun toPair(): Pair<ProductGroup, Long> {
        return Pair(productGroup, serviceDBID)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductGroupParcel> {
        override fun createFromParcel(parcel: Parcel): ProductGroupParcel = ProductGroupParcel(parcel)
        override fun newArray(size: Int): Array<ProductGroupParcel?> = arrayOfNulls(size)
    }

}
