/*
 * Parcels a nullable list of Parcelables as a 0/1 presence flag, the size, and each element via
 * writeParcelable; Creator reads the same layout back into a ParcelListWrapper<Parcelable?>, so
 * the element type is not kept.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel
import android.os.Parcelable

data class ParcelListWrapper<T : Parcelable?>(val value: List<T>?) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		val value = value
		if (value == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(value.size)
			for (element in value) {
				dest.writeParcelable(element, flags)
			}
		}
	}

	class Creator : Parcelable.Creator<ParcelListWrapper<*>> {
		override fun createFromParcel(parcel: Parcel): ParcelListWrapper<*> {
			val contents =
				if (parcel.readInt() == 0) null else {
					val size = parcel.readInt()
					ArrayList<Parcelable?>(size).apply {
						for (i in 0 until size) {
							// Elements load with this class's class loader, so their classes must
							// be visible to it.
							add(parcel.readParcelable(ParcelListWrapper::class.java.classLoader))
						}
					}
				}
			return ParcelListWrapper<Parcelable?>(contents)
		}

		override fun newArray(size: Int): Array<ParcelListWrapper<*>?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ParcelListWrapper<*>> = Creator()
	}
}
