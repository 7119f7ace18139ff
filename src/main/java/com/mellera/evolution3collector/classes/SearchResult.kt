/*
 * Combines an optional product part and an optional product-group part of a search result, built
 * either from a server UnknownSearchResult or from a Parcel. Each part is written as an int
 * presence flag followed by its own parcel data, and the Parcel constructor reads them back in
 * exactly that order.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable

class SearchResult(var productResult : SearchResultProductPart?, var productGroupResult : SearchResultProductGroupPart?) : Parcelable {
	/**
	 * Starts with both parts null and fills in only those whose getNull() reports false; the bin
	 * type, waste type and bin size lists are passed on unchanged to each part's constructor.
	 */
	constructor(serverItem: CollectorServiceOuterClass.UnknownSearchResult, binTypes: List<BinType>, wasteTypes: List<WasteType>, binSizes: List<BinSize>) : this(null, null) {
		if(!serverItem.productPart.getNull())
            productResult = SearchResultProductPart(serverItem.productPart.value, binTypes, wasteTypes, binSizes)
		
		if(!serverItem.productGroupPart.getNull())
            productGroupResult = SearchResultProductGroupPart(serverItem.productGroupPart.value, binTypes, wasteTypes, binSizes)
	}
	
	// Each optional part is preceded by a presence flag (0 = absent)
	constructor(parcel: Parcel) : this(
		if(parcel.readInt() == 0)
            null
		else
			SearchResultProductPart.createFromParcel(parcel),
		if(parcel.readInt() == 0)
            null
		else
			SearchResultProductGroupPart.createFromParcel(parcel))
	
	override fun describeContents(): Int {
		return 0
	}
	
	/**
	 * For a result holding only a group part, the parcel contains 0, then 1, then the group part's
	 * own data.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.apply {
			if(productResult == null)
                writeInt(0)
            else{
                writeInt(1)
                productResult!!.writeToParcel(dest, flags)
            }
			if(productGroupResult == null)
                writeInt(0)
            else{
                writeInt(1)
                productGroupResult!!.writeToParcel(dest, flags)
            }
		}
		
	}
	
	companion object CREATOR : Parcelable.Creator<SearchResult> {
		override fun createFromParcel(parcel: Parcel): SearchResult {
			return SearchResult(parcel)
		}
		
		override fun newArray(size: Int): Array<SearchResult?> {
			return arrayOfNulls(size)
		}
	}
}
