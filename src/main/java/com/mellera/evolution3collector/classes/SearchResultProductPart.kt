/*
 * Product side of a search result, pairing one product with an optional group. It is created from
 * the server message or from a Parcel, and the product is written before the group in both
 * directions.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class SearchResultProductPart(val product: Product, val productGroup: ProductGroup?)  : Parcelable {
	
	constructor(serverItem: CollectorServiceOuterClass.UnknownSearchResultProductPart, binTypes: List<BinType>, wasteTypes: List<WasteType>, binSizes: List<BinSize>) : this(
			Product(serverItem.product, binTypes, wasteTypes, binSizes),
			ProductGroup.fromNullableHuxleyProductGroup(serverItem.productGroup, ArrayList()))
	
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeParcelable(product, flags)
		// A null group is still written, so readParcelable on the reading side returns null for
		// it.
		dest.writeParcelable(productGroup, flags)
	}
	
	override fun describeContents(): Int {
		return 0
	}
	
	companion object CREATOR : Parcelable.Creator<SearchResultProductPart> {
		override fun createFromParcel(parcel: Parcel): SearchResultProductPart {
			// Only the product is required here; the group read stays nullable.
			return SearchResultProductPart(parcel.readParcelable(SearchResultProductPart::class.java.classLoader)!!,parcel.readParcelable(SearchResultProductPart::class.java.classLoader))
		}
		
		override fun newArray(size: Int): Array<SearchResultProductPart?> {
			return arrayOfNulls(size)
		}
	}
}
