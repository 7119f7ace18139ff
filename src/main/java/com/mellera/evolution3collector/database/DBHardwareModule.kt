/*
 * Keeps the hardware_module table in step with HardwareModule objects. resetHardwareModules clears
 * the table and re-inserts a list through insertHardwareModule, one call per module.
 * updateHardwareModule rewrites the row found by the module's dbId, and getHardwareModules reads
 * all rows back into HardwareModule instances. The insert, update and read methods catch
 * exceptions, log them and report null or false, and every method gets the database from
 * Evolution3DbHelper.getInstance.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.mellera.evolution3collector.classes.HardwareModule

import okhttp3.internal.closeQuietly

import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBHardwareModule {
    companion object {
        /**
         * Replace all hardware modules in the database.
         *
         * @param hardwareModules List<HardwareModule>?: The hardware module information
         * @param context Context: The context from which the function is called
         */
        fun resetHardwareModules(context: Context, hardwareModules: List<HardwareModule>?) {
            // A null list leaves the table untouched, while an empty list clears the table and
            // inserts nothing.
            if (hardwareModules != null) {
                Evolution3DbHelper.getInstance(context).writableDatabase.delete("hardware_module", null, null)
                hardwareModules.forEach {
                    // Each module has its own try, so one failing module is logged and the rest of
                    // the list is still written. The returned row id is ignored, so an insert
                    // yielding -1 is only logged inside insertHardwareModule and the loop goes on.
                    try {
                        insertHardwareModule(it, context);
                    } catch (ex: Throwable) {
                        error("syncVehicleCompartment", ex);
                    }
                }
            }
        }

        /**
         * Returns the new row id, or null when SQLite reports -1 or the insert throws.
         */
        fun insertHardwareModule(hardwareModule: HardwareModule, context: Context) : Long? {
            try {
                val writeableDB: SQLiteDatabase? = Evolution3DbHelper.getInstance(context).writableDatabase
                val rowId: Long? = writeableDB?.insert(
                    "hardware_module",
                    null,
                    hardwareModule.getDataBaseInsertValues()
                )

                if (rowId != -1L) {
                    info("[DataBaseLogic] Saved helios module, id: ${hardwareModule.dbId}, name: ${hardwareModule.name}, ModuleNr: ${hardwareModule.moduleNr}")
                    return rowId
                } else {
                    warn("[DataBaseLogic] Failed to save helios module!, id: ${hardwareModule.dbId}, name: ${hardwareModule.name}, ModuleNr: ${hardwareModule.moduleNr}")
                    return null
                }
            } catch (e: Exception) {
                error("[DataBaseLogic] insertHeliosModule, $e")
                return null
            }
        }

        /**
         * update returns the number of rows changed, matching on id = dbId. A module whose dbId
         * has no row gives 0 and therefore false, as does an exception.
         */
        fun updateHardwareModule(hardwareModule: HardwareModule, context: Context) : Boolean {
            try {
                val writeableDB: SQLiteDatabase? = Evolution3DbHelper.getInstance(context).writableDatabase

                val id: Int? = writeableDB?.update(
                    "hardware_module",
                    hardwareModule.getDataBaseUpdateValues(),
                    "id = ?",
                    arrayOf(hardwareModule.dbId.toString())
                )
                if (id != null && id > 0) {
                    info("[DataBaseLogic] Updated helios module, id: ${hardwareModule.dbId}, name: ${hardwareModule.name}, ModuleNr: ${hardwareModule.moduleNr}")
                    return true
                } else {
                    warn("[DataBaseLogic] Failed to update helios module!, id: ${hardwareModule.dbId}, name: ${hardwareModule.name}, ModuleNr: ${hardwareModule.moduleNr}")
                    return false
                }
            } catch (e: Exception) {
                error("[DataBaseLogic] updateHeliosModule, $e")
                return false
            }
        }

        /**
         * Returns all modules, an empty list when the table is empty, or null if the query or a
         * HardwareModule constructor throws. The finally block closes the cursor in every case.
         */
        fun getHardwareModules(context: Context): List<HardwareModule>? {
            var cursor: Cursor? = null
            try {
                val writeableDB: SQLiteDatabase? =
                    Evolution3DbHelper.getInstance(context).readableDatabase
                cursor = writeableDB?.query(
                    "hardware_module", arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation(
                            "hardware_module",
                            "id"
                        ),
                        DataBaseLogic.getSelectColumnWithAssociation(
                            "hardware_module",
                            "module_name"
                        ),
                        DataBaseLogic.getSelectColumnWithAssociation(
                            "hardware_module",
                            "module_number"
                        ),
                        DataBaseLogic.getSelectColumnWithAssociation(
                            "hardware_module",
                            "module_type"
                        ),
                    ),
                    null, null, null, null, null
                )

                var arrayList: ArrayList<HardwareModule> = ArrayList()
                while (cursor?.moveToNext() == true) {
                    arrayList.add(HardwareModule(cursor))
                }
                return arrayList
            } catch (e: Exception) {
                error("[DataBaseLogic] getHeliosModules, $e")
                return null
            } finally {
                // close is tried first, and closeQuietly runs only if the cursor still reports
                // itself open.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }
            }
        }
    }
}
