/*
 * Keeps the service_input rows of one service in line with its in-memory ServiceInput list, and
 * reads the inputs and input types of every service on a route. syncServiceInput writes to a
 * database handle passed in by the caller. It writes each input's row id back into input.DBID, and
 * later updates use that value to find the row. The two route readers reach service_input through
 * a subquery on service.route_dbid and build their results from the cursor rows.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.database.DataBaseLogic.Companion.getSelectColumnWithAssociation
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error

class DBServiceInput {
    companion object {
        /**
         * Returns false at the first insert or update that fails. Rows written before that point
         * stay as written, because this method opens no transaction of its own. Example: stored
         * rows (db_id 10, id 1) and (db_id 11, id 2), and app inputs with ID 1 and ID 3 and no
         * DBID. Input 1 gets DBID 10 and is updated, input 3 is inserted, and row 11 is deleted as
         * a leftover.
         */
        fun syncServiceInput(service: Service, db: SQLiteDatabase): Boolean {
            //Sync ServiceInputs, First get all DBServiceInput with the current service
            //then update all DB -> APP, and Insert app -> db
            //then delete leftover in db list.
            val inputsInDb = ArrayList<Pair<Long, Long>>()//First = dbId, Second = id
            var crs = db.query(
                "service_input",
                arrayOf("db_id", "id"),
                "service = ? ",
                arrayOf(service.DBID.toString()),
                null,
                null,
                null
            )
            while (crs.moveToNext()) {
                inputsInDb.add(
                    Pair(
                        crs.getLong(crs.getColumnIndexOrThrow("db_id")),
                        crs.getLong(crs.getColumnIndexOrThrow("id"))
                    )
                )
            }
            crs.close()
            // make sure the cursor really is closed
            if (!crs.isClosed) {
                crs.close()
                if (!crs.isClosed) {
                    crs.closeQuietly()
                }
            }

            for (input in service.serviceInputs) {
                // Matching is on the input's ID within this service. A matched pair is removed so
                // it cannot match a second input and is not deleted below.
                val inputInDb = inputsInDb.firstOrNull { it.second == input.ID }
                if (inputInDb != null) {
                    input.DBID = inputInDb.first
                    inputsInDb.remove(inputInDb)
                }
                // An input with no match keeps any DBID it already had and goes to the update
                // branch. There, a db_id that no longer exists updates 0 rows and gives a false
                // result.
                if (input.DBID == null) {
                    val id = db.insert(
                        "service_input",
                        null,
                        input.getDataBaseInsertValues(service.DBID)
                    )
                    if (id == -1L) {
                        error("[DataBaseLogic] Failed to insert service info, type: ${input.inputType}")
                        return false
                    }
                    // Storing the new row id means a later sync of the same object updates the row
                    // instead of inserting it again.
                    input.DBID = id
                } else {
                    val updatedRows = db.update(
                        "service_input",
                        input.getDataBaseUpdateValues(),
                        "db_id = ?",
                        arrayOf(input.DBID.toString())
                    )
                    if (updatedRows == 0) {
                        error("[DataBaseLogic] Failed to update service info!")
                        return false
                    }
                }
            }
            // Whatever is left was matched by no app input. Delete results are not checked, so a
            // failed delete does not change the true result.
            for (input in inputsInDb) {
                db.delete(
                    "service_input",
                    "db_id = ?",
                    arrayOf(input.first.toString())
                )
            }
            return true
        }

        /**
         * Returns an empty list when the route has no services or inputs. Each row becomes a
         * ServiceInput built with the same "si" prefix given to getSelectColumnWithAssociation, so
         * the two must name the columns alike.
         */
        fun getServiceInputsForRoute(routeDBID: Long, db: SQLiteDatabase): List<ServiceInput> {
            //get all inputs that a service on a certain route contains
            //> service_input inside a service on a route
             val query = ("select "
                    + getSelectColumnWithAssociation("si", "db_id")
                    + ","
                    + getSelectColumnWithAssociation("si", "id")
                    + ","
                    + getSelectColumnWithAssociation("si", "name")
                    + ","
                    + getSelectColumnWithAssociation("si", "skippable")
                    + ","

                    + getSelectColumnWithAssociation("si", "input_type")
                    + ","
                    + getSelectColumnWithAssociation("si", "service")
                    + ","
                    + getSelectColumnWithAssociation("si", "\"order\"")
                     + ","
                     + getSelectColumnWithAssociation("si", "can_report_not_done")
                     + ","
                     + getSelectColumnWithAssociation("si", "COLLECTION_INPUT_SETTINGS")
                     + ", "
                     + getSelectColumnWithAssociation("si", "REGISTRATION_INPUT_SETTINGS")
                     + ", "
                     + getSelectColumnWithAssociation("si", "default_value")
                    + "  FROM service_input si "

                    + "WHERE si.service in (  SELECT distinct s.db_id FROM service s WHERE s.route_dbid = ?)")

            val cursor = db.rawQuery(
                query,
                arrayOf(
                    routeDBID.toString()
                )
            )
            val input = ArrayList<ServiceInput>()
            while (cursor.moveToNext()) {
                input.add(ServiceInput(cursor,"si"))
            }
            cursor.close()
            return input
        }

        /**
         * Opens the database through the helper instead of taking a handle. GROUP BY si.input_type
         * gives one row per stored type value, and ServiceInputType.getFromOrdinal maps each value
         * back to a type. The HashSet also drops any repeat.
         */
        fun getServiceInputTypesForRoute(routeDBID: Long, context: Context): HashSet<ServiceInputType> {
             //get all inputtypes that a certain route contains
            //> service_input_type inside a service_input inside a service on a route
            val db = Evolution3DbHelper.getInstance(context)
            val query = (
                    "select "
                    + getSelectColumnWithAssociation("si", "input_type")

                    + " FROM service_input si " +

                    " WHERE si.service in (  SELECT distinct s.db_id FROM service s WHERE s.route_dbid = ?)" +"  GROUP BY si.input_type;")

            val cursor = db.readableDatabase.rawQuery(
                query,
                arrayOf(
                    routeDBID.toString()
                )
            )
            val inputTypes: HashSet<ServiceInputType> = HashSet()
            while (cursor.moveToNext()) {
                inputTypes.add(ServiceInputType.getFromOrdinal(CursorHelper.getIntExplicit(cursor,"si","input_type")))
            }
            cursor.close()

            return inputTypes
        }
    }
}
