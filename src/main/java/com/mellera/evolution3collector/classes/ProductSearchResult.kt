/*
 * Wraps one product and its optional product group as a parcelable list row, built either from a
 * server search result or from a parcel. The list-row getters expose the product and group as
 * one-item lists, and the service getter builds a Service through toService. writeToParcel writes
 * the product and then the group, and the parcel constructor reads them back in that same order,
 * so the two must change together.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers
import org.joda.time.LocalDate

class ProductSearchResult(val product: Product, val productGroup: ProductGroup?) : Parcelable,
    ListRowInterface() {

    /**
     * Reads the fields in the order writeToParcel wrote them; the !! makes a parcel with no
     * product fail here instead of producing a row without a product.
     */
    constructor(parcel: Parcel) : this(
        Helpers.parseParcel(parcel, Product::class.java)!!,
        Helpers.parseParcel(parcel, ProductGroup::class.java)
    ) {
    }

    override fun getRowService(): Service
        = this.toService()
    override fun getRowCustomers(): List<Customer>?
        = null

    override fun getRowProducts(): List<Product>?
        = listOf(this.product)
    /**
     * Returns null rather than an empty list when there is no group.
     */
    override fun getRowProductGroups(): List<ProductGroup>?
        {
            if (this.productGroup != null) return listOf(
                this.productGroup
            ) else return null
        }

    /**
     * When the server group is present, the group built here is given a member list holding only
     * this product's id.
     */
    constructor(
        huxleySearchResult: CollectorServiceOuterClass.ProductSearchResult,
        binTypes: List<BinType>,
        wasteTypes: List<WasteType>,
        binSizes: List<BinSize>
    ) : this(
        Product(huxleySearchResult.product, binTypes, wasteTypes, binSizes),
        if (huxleySearchResult.productGroup.getNull()) null else ProductGroup(
            huxleySearchResult.productGroup.value, mutableListOf(
                huxleySearchResult.product.id
            )
        )
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.product, flags)
        parcel.writeParcelable(this.productGroup, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Builds a Service around this product, with today's date and the other fields empty, zero,
     * false or null; a missing group becomes an empty list rather than a list holding null.
     */
    fun toService(): Service {
        return Service(
            this.product.ID, null, 0L, null, LocalDate.now(), null, false, null, 0, null, null,
            ArrayList(),
            ArrayList(),
            mutableListOf(this.product),
            if (this.productGroup != null) mutableListOf(this.productGroup) else ArrayList(),
            ArrayList(),
            0, 0, 0, 0,
            DynamicFieldList(ArrayList()),
            null, null, null, false
        )
    }

    companion object CREATOR : Parcelable.Creator<ProductSearchResult> {
        override fun createFromParcel(parcel: Parcel): ProductSearchResult {
            return ProductSearchResult(parcel)
        }

        override fun newArray(size: Int): Array<ProductSearchResult?> {
            return arrayOfNulls(size)
        }
    }


}
