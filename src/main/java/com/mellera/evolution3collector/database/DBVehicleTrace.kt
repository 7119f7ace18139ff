/*
 * Keeps vehicle GPS trace rows in the vehicle_trace table: insertTrace appends one row, getTrace
 * reads the lowest ids first and deleteTrace removes the lowest ids. getTrace and deleteTrace both
 * order by id and take the same limit. So reading count rows and then deleting count rows removes
 * exactly the rows that were read, as long as no row with a lower id is added in between. Failures
 * are reported as null or false.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import com.mellera.evolution3collector.classes.VehicleTrace
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.warn

class DBVehicleTrace {
    companion object {
        fun insertTrace(trace: VehicleTrace, context: Context): Long? {
            try {
                // A vehicleId of -1 is rejected before the database is touched, returning null
                // just like a failed insert.
                if (trace.vehicleId == -1L) {
                    return null
                }

                // Gets the data repository in write mode
                val db = Evolution3DbHelper.getInstance(context).writableDatabase

                // Insert the new row, returning the primary key value of the new row
                val newRowId = db.insert("vehicle_trace", null, trace.getDataBaseInsertValues())
                if (newRowId == -1L) {
                    warn("[DataBaseLogic] Failed to save trace!")
                    return null
                } else {
                    // The generated row id is copied back onto the trace, so the caller's instance
                    // holds its database row id.
                    trace.DBID = newRowId
                }

                return newRowId
            } catch (e: java.lang.Exception) {
                error("[DataBaseLogic] insert message, $e")
            }

            return null
        }

        fun getTrace(count: Int, context: Context): List<VehicleTrace>? {
            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase

                val projection = arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation("vehicle_trace", "id"),
                        DataBaseLogic.getSelectColumnWithAssociation("vehicle_trace", "gps_timestamp"),
                        DataBaseLogic.getSelectColumnWithAssociation("vehicle_trace", "vehicle_id"),
                        DataBaseLogic.getSelectColumnWithAssociation("vehicle_trace", "gps_coordinate_latitude"),
                        DataBaseLogic.getSelectColumnWithAssociation("vehicle_trace", "gps_coordinate_longitude"),
                        DataBaseLogic.getSelectColumnWithAssociation("vehicle_trace", "route_id"),
                        DataBaseLogic.getSelectColumnWithAssociation("vehicle_trace", "route_date"),
                        DataBaseLogic.getSelectColumnWithAssociation("vehicle_trace", "gps_speed")
                )

                // Sorting by ascending id with the limit set to count returns the oldest count
                // rows. For example, with count 50 and stored ids 10 to 200 without gaps, it
                // yields ids 10 to 59. In SQLite a limit of 0 returns nothing and a negative limit
                // means no limit.
                val cursor = db.query(
                        "vehicle_trace",   // The table to query
                        projection,             // The array of columns to return (pass null to get all)
                        null,              // The columns for the WHERE clause
                        null,          // The values for the WHERE clause
                        null,                   // don't group the rows
                        null,                   // don't filter by row groups
                        "id",               // The sort order
                        count.toString()
                )

                val vehicleTrace = ArrayList<VehicleTrace>()
                while (cursor.moveToNext()) {
                    vehicleTrace.add(VehicleTrace(cursor))
                }

                // closeQuietly is only tried if the first close left the cursor open.
                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }

                return vehicleTrace

            } catch (e: java.lang.Exception) {
                error("[DataBaseLogic] getTrace, $e")
                return null
            }
        }

        /**
         * Deletes the [count] oldest rows
         */
        fun deleteTrace(count: Int, context: Context): Boolean {
            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase

                // count goes straight into the SQL text as the LIMIT of the inner select, so
                // passing the same count as getTrace selects the same ids. The method returns true
                // whenever execSQL does not throw, even when no rows matched.
                val deleteQuery = "DELETE FROM vehicle_trace WHERE id IN (SELECT id FROM vehicle_trace ORDER BY id LIMIT " +
                        count + ")"

                db.execSQL(deleteQuery)
                return true

            } catch (e: java.lang.Exception) {
                error("[DataBaseLogic] getTrace, $e")
                return false
            }
        }
    }
}
