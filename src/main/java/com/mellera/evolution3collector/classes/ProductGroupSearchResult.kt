/*
 * Pairs one product group with the products found for it, so that a search hit can be passed
 * between Android components and shown as a list row. It is built either from the server's
 * ProductGroupSearchResult message or from a Parcel written by writeToParcel. In the message case,
 * each product is converted using the supplied bin type, waste type and bin size lists. As a list
 * row it exposes its products and its group, and through toService a Service assembled from them.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import com.mellera.evolution3collector.misc.Helpers.Companion.parseParcel
import org.joda.time.LocalDate

class ProductGroupSearchResult(
    val productGroup: ProductGroup,
    val products: MutableList<Product>,
) : ListRowInterface(), Parcelable {

    /**
     * Both values are asserted non-null, so reading a Parcel that does not hold the group first
     * and then the typed product list throws.
     */
    constructor(parcel: Parcel) : this(
        parseParcel(parcel, ProductGroup::class.java)!!,
        parcel.createTypedArrayList(Product.CREATOR)!!
    ) {
    }

    /**
     * The group is given the IDs of exactly the products in this result, in the order the message
     * lists them.
     */
    constructor(
        huxleySearchResult: CollectorServiceOuterClass.ProductGroupSearchResult,
        binTypes: List<BinType>,
        wasteTypes: List<WasteType>,
        binSizes: List<BinSize>
    ): this(
        productGroup = ProductGroup(
            huxleySearchResult.productGroup,
            huxleySearchResult.products.productsList.map { it.getID() }
                .toMutableList()
        ),
        products = huxleySearchResult.products.productsList.map {
            Product(it, binTypes, wasteTypes, binSizes)
        }.toMutableList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(productGroup, flags)
        parcel.writeTypedList(products)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A new Service is built on every call, so each call gets its own lists and today's date.
     */
    override fun getRowService(): Service? {
        return this.toService()
    }

    override fun getRowProducts(): MutableList<Product>? {
        return products
    }

    override fun getRowCustomers(): MutableList<Customer>? {
        return null
    }

    override fun getRowProductGroups(): List<ProductGroup>? {
        return listOf(productGroup)
    }

    /**
     * Fills in only the group ID, today's date, a copy of the product list and a one-element group
     * list. Every other argument is a fixed null, zero, false or empty list.
     */
    fun toService(): Service {
        return Service(
            productGroup.ID,
            null,
            0L,
            null,
            LocalDate.now(),
            null,
            false,
            null,
            0,
            null,
            null,
            mutableListOf(),
            mutableListOf(),
            products.toMutableList(),
            mutableListOf(productGroup),
            mutableListOf(),
            0,
            0,
            0,
            0,
            DynamicFieldList(mutableListOf()),
            null,
            null
        )
    }

    companion object CREATOR : Parcelable.Creator<ProductGroupSearchResult> {
        override fun createFromParcel(parcel: Parcel): com.mellera.evolution3collector.classes.ProductGroupSearchResult {
            return ProductGroupSearchResult(parcel)
        }

        override fun newArray(size: Int): Array<ProductGroupSearchResult?> {
            return arrayOfNulls(size)
        }
    }
}
