package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.CursorHelper.Companion.getIntOrNullExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getLongOrNullExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getStringOrNullExplicit
import com.mellera.evolution3collector.database.DBVehicleCompartment
import kotlinx.parcelize.Parcelize
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn
import kotlin.math.pow

/**
 * Vehicle contains a vehicle used to do the Service. Contains a list of [VehicleCompartment] to
 * be able to easily manage the compartments of the Vehicle.
 */
@Parcelize
class Vehicle(
    /** The ID of this vehicle */
    var id: Long,
    /** The registration number of this vehicle */
    var registrationNumber: String?,
    /** The internal number of this vehicle */
    var internalNumber: String?,
    /** The max weight of this vehicle */
    var maxWeight: Int?,
    /** The wantedVersionId of this vehicle */
    var wantedVersionId: Long?,
    /** The [compartments] of this vehicle */
    var compartments: MutableList<VehicleCompartment>,
    /** The current load of this vehicle. Updated whenever the [compartments] are updated. */
    var currentLoad: Float,
    /** The type of this vehicle */
    var vehicleType: VehicleType?
) : Parcelable {

    /**
     * Constructor to create a [Vehicle] out of the [CollectorServiceOuterClass.Vehicle]
     * @param serverObject the [CollectorServiceOuterClass.Vehicle] to use in the creation of the vehicle
     */
    constructor(serverObject: CollectorServiceOuterClass.Vehicle) : this(
        serverObject.id,
        serverObject.registrationNumber,
        serverObject.internalNumber,
        HuxleyConversionHelper.fromProto(serverObject.maxWeight),
        HuxleyConversionHelper.fromProto(serverObject.wantedVersionID),
        VehicleCompartment.fromProto(serverObject.compartments) ?: mutableListOf(),
        0f,
        if (serverObject.vehicleType != null && serverObject.vehicleType.getNull()) {
            // When the wrapper's null flag is set the type stays null; otherwise it is built from
            // the wrapped value.
            null
        } else {
            VehicleType(serverObject.vehicleType.value)
        }
    )

    /**
     * Constructor for creating a [Vehicle] from a [Cursor] from the local database.
     * @param cursor The cursor to get the data from
     * @param compartments The list of [VehicleCompartment]s to add to the vehicle
     * @param tableName The name of the table to get the data from
     */
    constructor(cursor: Cursor, compartments: MutableList<VehicleCompartment>, tableName: String = "vehicle") : this(
        cursor.getLongExplicit(tableName, "id"),
        cursor.getStringOrNullExplicit(tableName, "registration_number")!!,
        cursor.getStringOrNullExplicit(tableName, "internal_number")!!,
        cursor.getIntOrNullExplicit(tableName, "max_weight"),
        cursor.getLongOrNullExplicit(tableName, "wanted_version_id"),
        compartments,
        compartments.fold(0.0) { acc, vehicleCompartment ->
            acc + vehicleCompartment.totalWeight
        }.toFloat().run {
            // Compartment load should never be over 100.000
            if (this >= 10.0.pow(5)) {
                // Loads of 100000 or more are capped just below that limit, so a sum of 123456.0
                // is stored as 99999.9.
                return@run 99999.9f
            }
            return@run this
        },
        VehicleType.fromString(cursor.getStringOrNullExplicit(tableName, "VEHICLE_TYPE"))
    )

    /**
     * Adds the given [registration] to the [compartment]. Calls the [VehicleCompartment.addRegistration]
     * function and the [setCurrentLoad] function to update the load.
     * @param context the application context in which the function is executing in.
     * @param service the [Service] that is connected to the [VehicleCompartment]
     * @param registration the [Registration] to add to the [VehicleCompartment].
     * @param compartment the index of the compartment to add to
     */
    fun addRegistrationCompartment(context: Context, service: Service?, registration: Registration, compartment: Int) {
        //IGNORE_EXTRA_UNLOAD
        val adminSharedPref = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
        // An extra unload that the admin setting ignores returns before any compartment or load
        // change, so no broadcast is sent.
        if (registration.registrationType == Registration.REGISTRATION_TYPE_EXTRA_COLLECTION &&
            adminSharedPref.getBoolean(
                SettingsKeys.IGNORE_EXTRA_UNLOAD.key,
                false
            )
            ) {
            return
        }

        // The index must lie in 0 until compartments.size; outside that range no compartment is
        // changed.
        if (compartment >= 0 && compartment < compartments.size) {
            this.compartments[compartment].addRegistration(context, registration, getProductsForConnectToCompartment(registration, service))
        }

        info("Got file added to compartment: ${this.compartments.getOrNull(compartment)?.name} -> ${registration.collectionInfo?.toString()}")
        // Adds the registration's weight, or 0 without collection info; setCurrentLoad applies the
        // cap.
        setCurrentLoad(context, this.currentLoad + (registration?.collectionInfo?.weight ?: 0f))
    }

    /**
     * Gets the products from service that the registration has been connected to, or, if the registration
     * has no connection, all the products of the service if they share the same waste type. If none of
     * these are true, then it returns an empty list.
     */
    fun getProductsForConnectToCompartment(registration: Registration, service: Service?): List<Product>? {
        return if(registration?.connectedToProduct != null) {
            // A registration tied to a product that the service lacks gets an empty list, not all
            // the service's products.
            service?.products?.firstOrNull { it.ID == registration.connectedToProduct }?.let { mutableListOf(it) } ?: mutableListOf()
        } else if(service?.products?.all { it.wasteType.ID == service.products!![0].wasteType.ID } == true) {
            service.products
        } else {
            mutableListOf()
        }
    }

    /**
     * The INTENT_WEIGHT_UPDATE constant is a string that represents an intent used to update the weight of an item.
     */
    companion object {
        const val INTENT_WEIGHT_UPDATE = "INTENT_WEIGHT_UPDATE"
    }

    /**
     * Function for inserting this [Vehicle] to the local database to other objects [ContentValues].
     * The returned [ContentValues] object can be used to insert this vehicle to an existing [SQLiteDatabase] object.
     * @return [ContentValues] The content values to use to insert this vehicle in the local database
     */
    private fun getContentValues(): ContentValues {
        return ContentValues().apply { 
            put("id", id)
            put("registration_number", registrationNumber)
            put("internal_number", internalNumber)
            put("max_weight", maxWeight)
            put("wanted_version_id", wantedVersionId)
            // A null vehicleType is written as the text "null", since toString is called on the
            // nullable value.
            put("VEHICLE_TYPE", vehicleType.toString())
        }
    }

    /**
     * Insert and update share the same values, id included.
     */
    fun getDataBaseInsertValues(): ContentValues {
        return getContentValues()
    }

    fun getDataBaseUpdateValues(): ContentValues {
        return getContentValues()
    }

    /**
     * Updates and sets the [currentLoad] variable.
     */
    fun updateCurrentLoad(context: Context) {
        // Recomputes the load from the compartments, replacing whatever was accumulated by earlier
        // additions.
        setCurrentLoad(context, compartments.map { it.totalWeight }.sum())
    }

    /**
     * Verifies that there are compartments in this [Vehicle] object. Ensures that there is at least
     * one [VehicleCompartment].
     * @param context the application context in which the function is executing in.
     */
    fun verifyCompartments(context: Context) {
        if (compartments.size == 0) {
            val vehicleCompartment = VehicleCompartment()
            if (!DBVehicleCompartment.insertVehicleCompartment(context, vehicleCompartment)) {
                warn("Failed to savedefault compartment")
            }
            // The default compartment is kept in memory even when the insert fails, so the vehicle
            // always ends up with at least one.
            compartments.add(vehicleCompartment)
        }
    }

    /**
     * This method clears the given compartment and updates the load to local variable.
     * @param context the application context in which the function is executing in.
     * @param compartmentId the id of the compartment to clear
     */
    fun clearCompartment(context: Context, compartmentId: Long) {
        compartments.find { it.id == compartmentId }?.apply {
            // The amount returned by clear is taken off the load and floored at zero, so a load of
            // 40 with 55 cleared becomes 0. An unknown compartment id changes nothing and sends no
            // broadcast.
            val newLoad =  this@Vehicle.currentLoad - clear(context)
            setCurrentLoad(context, if(newLoad < 0) 0f else newLoad)
        }
    }

    private fun setCurrentLoad(context: Context, load: Float) {
        currentLoad = load.run {
            // Compartment load should never be over 100.000
            if (this >= 10.0.pow(5)) {
                return@run 99999.9f
            }
            return@run this
        }

        // Both broadcasts use the worker's class name as action; the first carries the capped load
        // under INTENT_WEIGHT_UPDATE.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name)
                    .putExtra(INTENT_WEIGHT_UPDATE, currentLoad)
            )

        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name)
                    .putExtra("INTENT_UPDATE_VEHICLE", "")
            )
    }

    /**
     * Adds the given [registration] to the [VehicleCompartment]. Calls the [VehicleCompartment.addRegistration]
     * function and the [setCurrentLoad] function to update the load.
     * @param registration The [Registration] to add to the compartment.
     * @param context the application context in which the function is executing in.
     * @param service the [Service] whose products are connected to the registration
     * @return Returns 'true' if the registration has been added to the compartment, else 'false'.
     */
    fun addRegistrationCompartment(context: Context, service: Service?, registration: Registration): Boolean {
        // Only registration types 6, 3 and 0 go into compartments; any other type reports success
        // without changing the load.
        if(registration.registrationType != Registration.REGISTRATION_TYPE_COLLECTION && registration.registrationType != Registration.REGISTRATION_TYPE_EXTRA_COLLECTION && registration.registrationType != Registration.REGISTRATION_TYPE_INPUT) {
            return true
        }
        //IGNORE_EXTRA_UNLOAD
        val adminSharedPref = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)

        info("Got file added -> ${registration.collectionInfo?.toString()}")

        if (registration.registrationType == Registration.REGISTRATION_TYPE_EXTRA_COLLECTION && adminSharedPref.getBoolean(SettingsKeys.IGNORE_EXTRA_UNLOAD.key, false)) {
            return true
        }

        var added = false
        val userSharedPref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        val products = getProductsForConnectToCompartment(registration, service)

        // Routing by module number is skipped when the user setting asks for a compartment every
        // time; -1 is treated as no module number.
        if(registration.collectionInfo?.moduleNumber != null && !userSharedPref.getBoolean(SettingsKeys.ALWAYS_ASK_FOR_COMPARTMENT.key, false)) {
            val moduleNr = registration.collectionInfo?.moduleNumber ?: -1
            if (moduleNr != -1) {
                this.compartments.firstOrNull { it.moduleNrs.contains(moduleNr) }?.let { comp ->
                    comp.addRegistration(context, registration, products)
                    info("Got file added to compartment: ${comp.name} -> ${registration.collectionInfo?.toString()}")
                    added = true
                }
            }
        }

        // The fallback by waste type runs only when all products share one waste type, so the
        // first compartment that accepts that type takes the registration.
        if(!added && !products.isNullOrEmpty() && products.all { it.wasteType.ID == products[0].wasteType.ID }) {
            for(product in products) {
                this.compartments.let {
                    for( comp in  it) {
                        if(comp.wasteTypes.contains(product.wasteType.ID)) {
                            comp.addRegistration(context, registration, products)
                            added = true
                            break
                        }
                    }
                }

                if(added) {
                    break
                }
            }
        }

        // A vehicle with a single compartment takes any registration not placed above, passing all
        // service products instead of the filtered list.
        if(!added && compartments.size == 1) {
            compartments[0].addRegistration(context, registration, service?.products)
            added = true
        }

        // On false nothing was added to any compartment and the load is left unchanged.
        if(!added) {
            return false
        }
        this.setCurrentLoad(context, this.currentLoad + (registration?.collectionInfo?.weight ?: 0f))

        return true
    }
}
