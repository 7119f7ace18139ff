/*
 * Holds one compartment's preset, made of the compartment ID and its lists of waste type IDs and
 * module numbers. It can be passed between Android components as a Parcelable and is also marked
 * for kotlinx serialization. writeToParcel and the parcel constructor share one layout, and both
 * must keep the same field order.
 */
package com.mellera.evolution3collector.classes

import android.os.Parcel
import android.os.Parcelable

import kotlinx.serialization.Serializable

@Serializable
class CompartmentPresetSettings(var vehicleCompartmentID: Long, var wasteTypes: MutableList<Long>, var modules: MutableList<Int>) :
	Parcelable {
	/**
	 * Each list is read as a count followed by that many values, so the sequence id, 2, 5, 7, 1, 4
	 * gives waste types [5, 7] and modules [4].
	 */
	constructor(parcel: Parcel) : this(
		parcel.readLong(),
		mutableListOf<Long>().also {
			for (i in 0 until parcel.readInt())
				it.add(parcel.readLong())
		},
		mutableListOf<Int>().also {
			for (i in 0 until parcel.readInt())
				it.add(parcel.readInt())
		}
	)

	constructor(compartment: VehicleCompartment) :
			this(compartment.id, compartment.wasteTypes, compartment.moduleNrs)

	/**
	 * Fills fresh lists, so editing the copy's lists leaves the source object unchanged.
	 */
	constructor(copy: CompartmentPresetSettings) :
			this(copy.vehicleCompartmentID, mutableListOf(), mutableListOf()) {
		wasteTypes.addAll(copy.wasteTypes)
		modules.addAll(copy.modules)
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(vehicleCompartmentID)

		parcel.writeInt(wasteTypes.size)
		wasteTypes.forEach { parcel.writeLong(it) }

		parcel.writeInt(modules.size)
		modules.forEach { parcel.writeInt(it) }
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<CompartmentPresetSettings> {
		override fun createFromParcel(parcel: Parcel): CompartmentPresetSettings {
			return CompartmentPresetSettings(parcel)
		}

		override fun newArray(size: Int): Array<CompartmentPresetSettings?> {
			return arrayOfNulls(size)
		}
	}
}
