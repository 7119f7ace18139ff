/*
 * Carries the parameters for connecting a service template to targets on a route. It can be passed
 * through a Parcel and turned into a Huxley protobuf request builder. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass

import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.misc.Helpers

import org.joda.time.LocalDate

class ConnectServiceParameter(
	val TemplateId: Long,
	val TargetIDs: List<Long>,
	val RouteID: Long,
	val RouteDBID: Long,
	val RouteDate: LocalDate
) : Parcelable {
	/**
	 * A null target array reads back as an empty list, while a null date from Helpers.parseParcel
	 * throws at the !! operator.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readLong(),
		parcel.createLongArray()?.toList() ?: listOf(),
		parcel.readLong(),
		parcel.readLong(),
		Helpers.parseParcel(parcel, LocalDate::class.java)!!
	)


	/**
	 * Returns the unbuilt builder so the caller can set more fields before calling build().
	 * TemplateId goes into the ID field, and RouteDBID is not copied into the builder.
	 */
	fun toHuxleyParameter(): CollectorServiceOuterClass.CreteServiceParameter.Builder {
		return CollectorServiceOuterClass.CreteServiceParameter.newBuilder().apply {
			setID(this@ConnectServiceParameter.TemplateId)
			setRouteID(this@ConnectServiceParameter.RouteID)
			setRouteDate(HuxleyConversionHelper.toProto(this@ConnectServiceParameter.RouteDate))
			addAllTargetIDs(this@ConnectServiceParameter.TargetIDs)
		}
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(TemplateId)
		parcel.writeLongArray(TargetIDs.toLongArray())
		parcel.writeLong(RouteID)
		parcel.writeLong(RouteDBID)
		parcel.writeSerializable(RouteDate)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ConnectServiceParameter> {
		override fun createFromParcel(parcel: Parcel): ConnectServiceParameter {
			return ConnectServiceParameter(parcel)
		}

		override fun newArray(size: Int): Array<ConnectServiceParameter?> {
			return arrayOfNulls(size)
		}
	}
}
