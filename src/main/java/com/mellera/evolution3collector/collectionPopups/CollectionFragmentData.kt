/*
 * A parcelable holder for one service with its product, product group and customer lists, built
 * from a list row or read back from a parcel. Every field is nullable. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.mellera.evolution3collector.collectionPopups

import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.classes.Customer
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.misc.Helpers

class CollectionFragmentData(
    var service: Service?,
    var products: List<Product>?,
    var productGroups: List<ProductGroup>?,
    var customers: List<Customer>?
) : Parcelable{

    /**
     * Reads in the same order writeToParcel writes: service, products, product groups, customers.
     * Reordering either side corrupts the data that follows.
     */
    constructor(parcel: Parcel) : this(
        service = Helpers.parseParcel(parcel, Service::class.java),
        products = parcel.createTypedArrayList(Product.CREATOR),
        productGroups = parcel.createTypedArrayList(ProductGroup.CREATOR),
        customers = parcel.createTypedArrayList(Customer.CREATOR)
    )

    /**
     * Copies the row's four values as they are, without copying the lists.
     */
    constructor(listRowInterface: ListRowInterface) : this (
        service = listRowInterface.rowService,
        products = listRowInterface.rowProducts,
        productGroups = listRowInterface.rowProductGroups,
        customers = listRowInterface.rowCustomers

    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(service, flags)
        // A null list is written as a marker, and createTypedArrayList turns it back into null.
        parcel.writeTypedList(products)
        parcel.writeTypedList(productGroups)
        parcel.writeTypedList(customers)
    }
    override fun describeContents(): Int = 0

    /**
     * A companion object named CREATOR gives the static CREATOR field that Android looks up to
     * rebuild parcels.
     */
    companion object CREATOR : Parcelable.Creator<CollectionFragmentData> {
        override fun createFromParcel(parcel: Parcel): CollectionFragmentData =
            CollectionFragmentData(parcel)
        override fun newArray(size: Int): Array<CollectionFragmentData?> = arrayOfNulls(size)
    }
}
