/*
 * Stores and reads rows of the helios_module table for HeliosModule objects through the shared
 * Evolution3DbHelper database. Each function opens the database itself, logs the outcome, and
 * turns any exception into a failure value: null for insert and query, false for update. The
 * values for insert and update come from the HeliosModule, and query results are built back into
 * HeliosModule objects one cursor row at a time.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import com.mellera.evolution3collector.classes.HeliosModule
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBHeliosModule {

    /**
     * All members sit in the companion object, so callers use
     * DBHeliosModule.insertHeliosModule(...) and so on without creating an instance.
     */
    companion object {

        /**
         * Inserts new heliosModule
         * @param heliosModule HeliosModule
         * @param context Context
         * @return Long?
         */
        fun insertHeliosModule(heliosModule: HeliosModule, context: Context): Long? {
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val id = db.insert(
                    "helios_module",
                    null,
                    heliosModule.getDataBaseInsertValues()
                )
                // SQLiteDatabase.insert returns -1 when the row cannot be written instead of
                // throwing, so that case is mapped to null here.
                if (id == -1L) {
                    warn(
                        "[DataBaseLogic] Failed to save helios module!, id: ${heliosModule.DbId}, name: ${heliosModule.Name}, ModuleNr: ${heliosModule.ModuleNr}"
                    )
                    return null
                }
                info(
                    "[DataBaseLogic] Saved helios module, id: ${heliosModule.DbId}, name: ${heliosModule.Name}, ModuleNr: ${heliosModule.ModuleNr}"
                )
                // The new row id is only returned and is not assigned to heliosModule.DbId, so a
                // caller that later updates this object must store the id itself.
                return id
            } catch (e: Exception) {
                error("[DataBaseLogic] insertHeliosModule, $e")
                return null
            }
        }

        /**
         * Updates heliosModule
         * @param heliosModule HeliosModule
         * @param context Context
         * @return Boolean
         */
        fun updateHeliosModule(heliosModule: HeliosModule, context: Context): Boolean {
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                // The row is matched by its database id, bound as a string argument. If no row has
                // that id, zero rows change and the function returns false.
                val rowsAffected =
                    db.update(
                        "helios_module",
                        heliosModule.getDataBaseUpdateValues(),
                        "id = ?",
                        arrayOf(heliosModule.DbId.toString())
                    )
                // A negative or zero count means no row with that id exists, which is reported the
                // same way as a thrown exception.
                if (rowsAffected < 1) {
                    warn(
                        "[DataBaseLogic] Failed to update helios module!, id: ${heliosModule.DbId}, name: ${heliosModule.Name}, ModuleNr: ${heliosModule.ModuleNr}"
                    )
                    return false
                }
                info(
                    "[DataBaseLogic] Updated helios module, id: ${heliosModule.DbId}, name: ${heliosModule.Name}, ModuleNr: ${heliosModule.ModuleNr}"
                )
                return true
            } catch (e: Exception) {
                error("[DataBaseLogic] updateHeliosModule, $e")
                return false
            }
        }

        /**
         * Gets all helios modules from database
         * @param context Context
         * @return List<HeliosModule>?
         */
        fun getHeliosModules(context: Context): List<HeliosModule>? {
            // Declared outside the try so the finally block can still close a cursor that was
            // opened before an exception.
            var cursor: Cursor? = null

            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                // All five trailing nulls mean every row is read with no filter, grouping or
                // ordering, so list order is whatever the database returns.
                cursor = db.query(
                    "helios_module",
                    arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation("helios_module", "id"),
                        DataBaseLogic.getSelectColumnWithAssociation("helios_module", "module_name"),
                        DataBaseLogic.getSelectColumnWithAssociation("helios_module", "module_number")
                    ),
                    null, null, null, null, null
                )

                // An empty table yields an empty list, not null, so null from this function always
                // means an error was caught.
                val heliosModules = mutableListOf<HeliosModule>()
                while (cursor.moveToNext()) {
                    // Each HeliosModule reads its fields from the row the cursor is currently on,
                    // so the cursor must not be moved during construction.
                    heliosModules.add(HeliosModule(cursor))
                }
                return heliosModules

            } catch (e: Exception) {
                error("[DataBaseLogic] getHeliosModules, $e")
                return null
            } finally {
                // Runs after both the normal return and the error return, so the cursor is
                // released on either path.
                cursor?.let {
                    if (!it.isClosed) {
                        it.close()
                        // Fall back to a quiet close if the cursor is still open
                        if (!it.isClosed) {
                            it.closeQuietly()
                        }
                    }
                }
            }
        }

    }
}
