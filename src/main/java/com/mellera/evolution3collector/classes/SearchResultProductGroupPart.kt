/*
 * Product-group side of a search result: a list of products plus their group, converted from the
 * server message or restored from a Parcel. writeToParcel and createFromParcel share one layout: a
 * count, that many products, then the group.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class SearchResultProductGroupPart(val product: List<Product>, val productGroup: ProductGroup)  : Parcelable {
	constructor(serverItem: CollectorServiceOuterClass.UnknownSearchResultProductGroupPart, binTypes: List<BinType>, wasteTypes: List<WasteType>, binSizes: List<BinSize>) : this(
			Product.fromServerArray(serverItem.productsList, binTypes, wasteTypes, binSizes),
			ProductGroup(serverItem.productGroup, ArrayList()))
	
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(product.size)
		for(p in product)
			dest.writeParcelable(p, flags)
		dest.writeParcelable(productGroup, flags)
	}
	
	override fun describeContents(): Int {
		return 0
	}
	
	companion object CREATOR : Parcelable.Creator<SearchResultProductGroupPart> {
		override fun createFromParcel(parcel: Parcel): SearchResultProductGroupPart {
			// With two products the parcel reads 2, then two products, then the group; a null
			// returned by readParcelable fails at the !! check.
			val count = parcel.readInt()
			val products = ArrayList<Product>(count)
			for(i in 0 until count)
				products.add(parcel.readParcelable(SearchResultProductGroupPart::class.java.classLoader)!!)
			
			return SearchResultProductGroupPart(products, parcel.readParcelable(SearchResultProductGroupPart::class.java.classLoader)!!)
		}
		
		override fun newArray(size: Int): Array<SearchResultProductGroupPart?> {
			return arrayOfNulls(size)
		}
	}
}
