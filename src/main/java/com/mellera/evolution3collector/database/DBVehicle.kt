/*
 * Stores the vehicle record with its compartments and keeps MainActivity.vehicle pointing at the
 * vehicle last read or updated. syncVehicle first reads the stored vehicle through getVehicle and
 * then chooses an update or an insert. Both writes run in a transaction on the helper's writable
 * database. They pass each compartment to syncVehicleCompartment, which is called with the context
 * only.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.database.DBVehicleCompartment.Companion.getVehicleCompartments
import com.mellera.evolution3collector.database.DBVehicleCompartment.Companion.syncVehicleCompartment
import com.mellera.evolution3collector.database.DataBaseLogic.Companion.getSelectColumnWithAssociation
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error

class DBVehicle {
    companion object {
        /**
         * A null from getVehicle leads to an insert; that happens both when no vehicle row exists
         * and when the compartments could not be read. Calling getVehicle also sets
         * MainActivity.vehicle whenever a stored vehicle is found.
         */
        fun syncVehicle(context: Context, vehicle: Vehicle): Boolean {
            try {
                val currentVehicle = getVehicle(context)
                return if (currentVehicle != null) {
                    updateVehicle(context, vehicle)
                } else {
                    insertVehicle(context, vehicle)
                }

            } catch (e: Exception) {
                error("syncVehicle", e)
                return false
            }
        }

        private fun insertVehicle(context: Context, vehicle: Vehicle): Boolean {
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                db.beginTransaction()
                try {
                    val vehicleInsert =
                        db.insert("vehicle", null, vehicle.getDataBaseInsertValues())
                    // Returning here, before setTransactionSuccessful, makes the endTransaction in
                    // the finally block roll the transaction back.
                    if (vehicleInsert == -1L) {
                        return false
                    }
                    // The first compartment that fails stops the loop, and the transaction is
                    // rolled back the same way. Unlike updateVehicle, a successful insert does not
                    // set MainActivity.vehicle.
                    for (compartment in vehicle.compartments) {
                        if (!syncVehicleCompartment(context, compartment)) {
                            return false
                        }
                    }
                    db.setTransactionSuccessful()
                    return true;
                } finally {
                    db.endTransaction()
                }
            } catch (e: Exception) {
                error("insertVehicle", e)
                return false
            }
        }

        /**
         * The vehicle row and its compartments are written in one transaction. The published
         * vehicle is replaced only after at least one row matched vehicle.id and every
         * compartment was stored.
         */
        private fun updateVehicle(context: Context, vehicle: Vehicle): Boolean {
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                db.beginTransaction()
                try {
                    // Rows are matched on vehicle.id, so an incoming vehicle whose id differs from
                    // the stored one updates 0 rows and the method returns false.
                    val vehicleUpdate = db.update(
                        "vehicle", vehicle.getDataBaseUpdateValues(), "id = ?",
                        arrayOf(vehicle.id.toString())
                    )
                    if (vehicleUpdate == 0) {
                        return false
                    }
                    for (compartment in vehicle.compartments) {
                        if (!syncVehicleCompartment(context, compartment)) {
                            return false
                        }
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }

                MainActivity.vehicle = vehicle
                return true

            } catch (e: Exception) {
                error("updateVehicle", e)
                return false
            }
        }

        /**
         * Returns null after a failed compartment read, when the vehicle table is empty, or after
         * logging anything thrown. The compartments are loaded first, and all of them are handed
         * to the Vehicle constructor.
         */
        fun getVehicle(context: Context): Vehicle? {
            try {
                val compartments = getVehicleCompartments(context)

                if (compartments == null) return null

                //take the first stored vehicle, if any
                val currentVehicle: Vehicle? = Evolution3DbHelper.getInstance(context).readableDatabase.query(
                    "vehicle",
                    arrayOf(
                        getSelectColumnWithAssociation("vehicle", "id"),
                        getSelectColumnWithAssociation("vehicle", "registration_number"),
                        getSelectColumnWithAssociation("vehicle", "internal_number"),
                        getSelectColumnWithAssociation("vehicle", "max_weight"),
                        getSelectColumnWithAssociation("vehicle", "wanted_version_id"),
                        getSelectColumnWithAssociation("vehicle", "VEHICLE_TYPE"),
                    ),
                    null,
                    null,
                    null,
                    null,
                    null
                ).run {
                    // moveToFirst is false on an empty result, which gives null; rows after the
                    // first are never read.
                    val vehicle = if (this.moveToFirst()) {
                        Vehicle(
                            this, compartments
                        )
                    } else {
                        null
                    }
                    close()
                    // make sure the cursor really is closed
                    if (!isClosed) {
                        close()
                        if (!isClosed) {
                            closeQuietly()
                        }
                    }
                    return@run vehicle
                }
                // Only a found vehicle replaces MainActivity.vehicle; an empty table leaves the
                // previous value as it was.
                if (currentVehicle != null) {
                    MainActivity.vehicle = currentVehicle
                }
                return currentVehicle
            } catch (e: Throwable) {
                error(e)
            }
            return null
        }
    }
}
