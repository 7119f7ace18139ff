/*
 * Bundles a registration with the service, vehicle, collection and name strings needed to pick a
 * vehicle compartment for it, and moves them between components as a Parcelable.
 * checkIfModuleNrIsInCompartments reads the user's ALWAYS_ASK_FOR_COMPARTMENT setting and tries a
 * module number match before a waste type match. It hands the chosen compartment index to the
 * vehicle. writeToParcel and the parcel constructor must keep the same field order and null flags.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.classes.enums.SettingsKeys

import kotlinx.parcelize.parcelableCreator
import se.mellera.loggerandroid.info

class ConnectToCompartmentData(
	val registration: Registration,
	val service: Service?,
	val vehicle: Vehicle?,
	val binTypeName: MultiLanguageString?,
	val wasteTypeName: MultiLanguageString?,
	val collection: Collection?
) : Parcelable {
	/**
	 * Service, vehicle and collection each follow an int flag that is 0 for null. They are read
	 * with their creators directly because writeToParcel writes them inline, with no class name.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readParcelable(ConnectToCompartmentData::class.java.classLoader)!!,
		if (parcel.readInt() == 0) null else Service.CREATOR.createFromParcel(parcel),
		if (parcel.readInt() == 0) null else parcelableCreator<Vehicle>().createFromParcel(parcel),
		parcel.readParcelable(ConnectToCompartmentData::class.java.classLoader),
		parcel.readParcelable(ConnectToCompartmentData::class.java.classLoader),
		if (parcel.readInt() == 0) null else parcelableCreator<Collection>().createFromParcel(parcel)
	)


	/**
	 * Assigns a compartment to the registration and returns it, or returns null when none is
	 * chosen. A compartment holding the collection's module number wins unless
	 * ALWAYS_ASK_FOR_COMPARTMENT is on. Otherwise the first compartment accepting the products'
	 * shared waste type is used. Returns null without a vehicle.
	 */
	fun checkIfModuleNrIsInCompartments(context: Context): Registration? {
		// Defaults to false when the setting was never saved, so module number matching is on by
		// default.
		val alwaysAskForModuleNr = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
			.getBoolean(SettingsKeys.ALWAYS_ASK_FOR_COMPARTMENT.key, false)

		val v = vehicle ?: return null

		if (collection != null && !alwaysAskForModuleNr) {
			// Takes the first compartment that lists the collection's module number. A result of
			// -1 falls through to the waste type matching below.
			val compatmentIndex =
				v.compartments.indexOfFirst { compartment -> compartment.moduleNrs.contains(collection.moduleNr) }

			if (registration != null && compatmentIndex != -1) {
				v.addRegistrationCompartment(context, service, registration, compatmentIndex)
				registration.compartmentID = v.compartments[compatmentIndex].id
				info("Got registration with compartment: ${v.compartments[compatmentIndex].name} -> ${collection.myToString()}")
				return registration
			}
		}

		if (registration != null) {
			// A null product list is treated as empty, which ends in returning null.
			val products = v.getProductsForConnectToCompartment(registration, service) ?: listOf()

			if(products.isNotEmpty()) {
				// Only connect automatically when all products share the same waste type
				if(products.any { it.wasteType.ID != products[0].wasteType.ID }) {
					return null
				}

				// All products share one waste type here, so the first product decides the result.
				// The first compartment whose wasteTypes contains that type is chosen, or no
				// compartment is.
				products.forEach {product ->
					v.compartments.forEachIndexed { index, vehicleCompartment ->
						if(vehicleCompartment.wasteTypes.contains(product.wasteType.ID)){
							info("Got registration with compartment: ${v.compartments[index].name} -> ${collection?.myToString()}")
							registration.compartmentID = v.compartments[index].id
							v.addRegistrationCompartment(context, service, registration, index)
							return registration
						}
					}
				}

		}

		}
		return null
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeParcelable(registration, flags)
		if (service == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			service.writeToParcel(dest, flags)
		}
		if (vehicle == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			vehicle.writeToParcel(dest, flags)
		}
		dest.writeParcelable(binTypeName, flags)
		dest.writeParcelable(wasteTypeName, flags)
		if (collection == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			collection.writeToParcel(dest, flags)
		}
	}

	companion object CREATOR : Parcelable.Creator<ConnectToCompartmentData> {
		override fun createFromParcel(parcel: Parcel): ConnectToCompartmentData {
			return ConnectToCompartmentData(parcel)
		}

		override fun newArray(size: Int): Array<ConnectToCompartmentData?> {
			return arrayOfNulls(size)
		}
	}
}
