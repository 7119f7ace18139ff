/*
 * Stores and reads vehicle compartment rows in the Vehicle_compartment table through the shared
 * Evolution3DbHelper instance, with static helpers on a companion object. syncVehicleCompartment
 * looks the row up by id and then picks insertVehicleCompartment or updateVehicleCompartment. Both
 * of those first delete the row whose id is "-1", so that row is removed as soon as any
 * compartment is written through them. Both readers build the same aliased projection and pass
 * each cursor row to the VehicleCompartment constructor. Failures are logged and turned into false
 * or null rather than thrown.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import com.mellera.evolution3collector.classes.VehicleCompartment
import se.mellera.loggerandroid.error

class DBVehicleCompartment {
    companion object {
        /**
         * Returns the Boolean result of insert or update, or false if an exception escapes the
         * calls below. A failed read also returns null, so it leads to an insert
         * attempt.
         */
        fun syncVehicleCompartment(context: Context, vehicleCompartment: VehicleCompartment): Boolean {
            try {
                // Whether the row exists is decided by a full read by id. If id 12 is stored, the
                // update path runs; if it is not, the insert path runs, and that path itself
                // clears the "-1" row first.
                return if (getVehicleCompartment(context, vehicleCompartment.id) == null) insertVehicleCompartment(context, vehicleCompartment)
                else updateVehicleCompartment(context, vehicleCompartment)
            } catch (t: Throwable) {
                error("syncVehicleCompartment", t)
                return false
            }

            return true
        }

        fun addDefaultVehicleCompartment(context: Context): Boolean {
            // The row written is whatever a no-argument VehicleCompartment produces, and
            // insertVehicleCompartment still runs its "-1" delete before writing it.
            return insertVehicleCompartment(context, VehicleCompartment())
        }

        fun insertVehicleCompartment(context: Context, vehicleCompartment: VehicleCompartment): Boolean {
            // The "-1" delete runs before the insert and its Boolean result is ignored, so a
            // missing "-1" row or a failed delete does not stop the insert.
            try {
                //Remove default compartment
                deleteVehicleCompartment(context, "-1")

                // Gets the data repository in write mode
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                // Insert the new row, returning the primary key value of the new row
                val newRowId = db.insert("Vehicle_compartment", null, vehicleCompartment.getDataBaseInsertValues())
                // SQLiteDatabase.insert returns -1 when the row could not be written, for example
                // on a constraint conflict, so only that value maps to false.
                return newRowId != -1L
            } catch (e: Exception) {
                error("insertVehicleCompartment", e)
                return false
            }
        }

        fun updateVehicleCompartment(context: Context, vehicleCompartment: VehicleCompartment): Boolean {
            // This is the same ignored "-1" delete as in insertVehicleCompartment. After it, the
            // row matching vehicleCompartment.id is overwritten with the values from
            // getDataBaseUpdateValues.
            try {
                //Remove default compartment
                deleteVehicleCompartment(context, "-1")

                // Gets the data repository in write mode
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                // update the row
                val rows = db.update("Vehicle_compartment", vehicleCompartment.getDataBaseUpdateValues(),
                        "id = ?", arrayOf(vehicleCompartment.id.toString()))

                // Zero matching rows counts as a failure, so updating an id that is not stored
                // returns false instead of inserting the row.
                return rows > 0
            } catch (e: Exception) {
                error("updateVehicleCompartment", e)
                return false
            }
        }

        /**
         * The id arrives as a String and is bound as the only "id = ?" argument. The method
         * returns true only if at least one row was removed, so deleting an absent id gives false.
         */
        fun deleteVehicleCompartment(context: Context, vehicleCompartmentId: String): Boolean {
            try {
                // Gets the data repository in write mode
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val rows = db.delete("Vehicle_compartment", "id = ?", arrayOf(vehicleCompartmentId))

                return rows > 0
            } catch (e: Exception) {
                error("updateVehicleCompartment", e)
                return false
            }
        }

        /**
         * Writes only the values from getDataBaseUpdateWeightValues to the row with the same id.
         * Unlike updateVehicleCompartment, it leaves the "-1" row in place, and it returns false
         * when no row has that id.
         */
        fun updateVehicleCompartmentWeights(context: Context, vehicleCompartment: VehicleCompartment): Boolean {
            try {
                // Gets the data repository in write mode
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                // update the row
                val rows = db.update("Vehicle_compartment", vehicleCompartment.getDataBaseUpdateWeightValues(),
                        "id = ?", arrayOf(vehicleCompartment.id.toString()))

                return rows > 0
            } catch (e: Exception) {
                error("updateVehicleCompartmentWeights", e)
                return false
            }
        }

        /**
         * Returns every row, in whatever order SQLite yields since no sort order is given. The
         * result is an empty list when the table is empty, and null only when the query or a row
         * conversion throws.
         */
        fun getVehicleCompartments(context: Context): MutableList<VehicleCompartment>? {

            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase

                // Each entry expands to a table-prefixed alias, for example
                // Vehicle_compartment.name AS "Vehicle_compartment-name", so the cursor columns
                // carry those alias names.
                val projection = arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "id"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "name"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "volume"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "max_weight"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "max_compression"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "module_nr"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "waste_type"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "waste_type_weights"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "total_weight"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "compression"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "registration_from"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "registration_to"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "compartment_number"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "infinity_function_type")
                )

                val cursor = db.query(
                        "Vehicle_compartment",   // The table to query
                        projection,             // The array of columns to return (pass null to get all)
                        null,              // The columns for the WHERE clause
                        null,          // The values for the WHERE clause
                        null,                   // don't group the rows
                        null,                   // don't filter by row groups
                        null               // The sort order
                )

                val vehicleCompartments = ArrayList<VehicleCompartment>()
                // The finally block closes the cursor even when a VehicleCompartment constructor
                // throws mid-loop. The exception still reaches the outer catch, and the method
                // then returns null.
                try {
                    while (cursor.moveToNext()) {
                        vehicleCompartments.add(VehicleCompartment(cursor))
                    }
                } finally {
                    cursor.close()
                }
                return vehicleCompartments
            } catch (t: Throwable) {
                error(t)
            }

            return null
        }

        /**
         * Returns the compartment whose id matches, or null when no row matches or when anything
         * throws.
         */
        fun getVehicleCompartment(context: Context, id: Long): VehicleCompartment? {
            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase

                val projection = arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "id"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "name"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "volume"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "max_weight"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "max_compression"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "module_nr"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "waste_type"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "waste_type_weights"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "total_weight"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "compression"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "registration_from"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "registration_to"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "compartment_number"),
                        DataBaseLogic.getSelectColumnWithAssociation("Vehicle_compartment", "infinity_function_type")
                )

                // Filter results WHERE "id" = id
                val selection = "id = ? "
                val selectionArgs = arrayOf(id.toString())
                val cursor = db.query(
                        "Vehicle_compartment",   // The table to query
                        projection,             // The array of columns to return (pass null to get all)
                        selection,              // The columns for the WHERE clause
                        selectionArgs,          // The values for the WHERE clause
                        null,                   // don't group the rows
                        null,                   // don't filter by row groups
                        null               // The sort order
                )

                var vehicleCompartment: VehicleCompartment? = null
                // Only the first matching row is converted; any further rows with the same id are
                // ignored.
                if (cursor.moveToFirst()) {
                    vehicleCompartment = VehicleCompartment(cursor)
                }

                cursor.close()
                return vehicleCompartment
            } catch (t: Throwable) {
                error(t)
            }

            return null
        }
    }
}
