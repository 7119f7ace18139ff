/*
 * Parcelable holder for an optional identifier and RFID. It can travel between Android components
 * and can be turned into a Huxley UnknownSearchRequest. Both fields pass through the Parcel in the
 * same order in which they are read back.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.os.Parcel
import android.os.Parcelable

class SearchRequest(val identifier: String?, val rfid: String?) : Parcelable {
	/**
	 * Reads identifier first and then rfid, mirroring writeToParcel; swapping either order would
	 * exchange the two values.
	 */
	constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())
	
	override fun describeContents(): Int {
		return 0
	}
	
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(identifier)
		parcel.writeString(rfid)
	}
	
	fun toHuxleySearchRequest(mainParameter : CollectorServiceOuterClass.Parameter) : Huxley.CollectorServiceOuterClass.UnknownSearchRequest{
		val hBuilder = Huxley.CollectorServiceOuterClass.UnknownSearchRequest.newBuilder()
		hBuilder.parameter = mainParameter
		
		hBuilder.identifierNumber = HuxleyConversionHelper.toProto(identifier)
		hBuilder.rfid = HuxleyConversionHelper.toProto(rfid)
		
		return hBuilder.build()
	}
	
	companion object CREATOR : Parcelable.Creator<SearchRequest> {
		override fun createFromParcel(parcel: Parcel): SearchRequest {
			return SearchRequest(parcel)
		}
		
		override fun newArray(size: Int): Array<SearchRequest?> {
			return arrayOfNulls(size)
		}
	}
}
