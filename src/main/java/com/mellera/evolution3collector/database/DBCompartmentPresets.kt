/*
 * Keeps the compartment_preset table in step with CompartmentPreset objects through the shared
 * Evolution3DbHelper instance. It covers insert, update and delete by id, a filtered read, a full
 * replacement, and a by-name upsert for a default preset. Reads go through getCompartmentPresets,
 * which builds one CompartmentPreset per row. The replacement and upsert paths both reuse
 * insertCompartmentPresets. Failures are logged and returned as null or false, except in
 * changeCompartmentPresets, which has no catch of its own.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import com.mellera.evolution3collector.classes.CompartmentPreset
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBCompartmentPresets {
    companion object {

        /**
         * Deletes from the table and then inserts the presets one at a time. Each insert is a
         * separate call, so a failing preset is logged and skipped while the others stay written.
         * An exception from the delete goes to the caller.
         */
        fun changeCompartmentPresets(context: Context, presets: List<CompartmentPreset>){
            val db = Evolution3DbHelper.getInstance(context).writableDatabase
            db.delete("compartment_preset", "", null)
            for (preset in presets){
                insertCompartmentPresets(preset, context)
            }
        }
        /**
         * Returns the new row id. Returns null when insert reports -1 or when an exception is
         * caught, and both cases are logged.
         */
        fun insertCompartmentPresets(compartmentPreset: CompartmentPreset, context: Context): Long?{
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val row = db.insert(
                    "compartment_preset", null,
                    compartmentPreset.getDataBaseInsertValues()
                )
                if (row == -1L) {
                    warn(
                        "[DataBaseLogic] Failed to save compartment preset!, id: ${compartmentPreset.dbId}, " +
                                "name: ${compartmentPreset.name}, ModuleNr: ${compartmentPreset.settings}"
                    )
                    return null
                } else {
                    info(
                        "[DataBaseLogic] Saved compartment preset, id: ${compartmentPreset.dbId}, " +
                                "name: ${compartmentPreset.name}, ModuleNr: ${compartmentPreset.settings}"
                    )
                    return row
                }
            } catch (ex: Exception) {
                error("[DataBaseLogic] insertCompartmentPresets, $ex")
            }
            return null
        }
        /**
         * Matches the row by dbId and returns true when at least one row changed. An id with no
         * matching row changes 0 rows and therefore returns false.
         */
        fun updateCompartmentPresets(compartmentPreset: CompartmentPreset, context: Context): Boolean {
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val updated = db.update(
                    "compartment_preset",
                    compartmentPreset.getDataBaseUpdateValues(),
                    "id = ?",
                    arrayOf(compartmentPreset.dbId.toString())
                )
                if (updated < 1) {
                    warn("[DataBaseLogic] Failed to update compartment preset, id: ${compartmentPreset.dbId}, name: ${compartmentPreset.name}, ModuleNr: ${compartmentPreset.settings}")
                    return false
                } else {
                    info("[DataBaseLogic] Updated compartment preset, id: ${compartmentPreset.dbId}, name: ${compartmentPreset.name}, ModuleNr: ${compartmentPreset.settings}")
                    return true
                }
            } catch (ex: Exception) {
                error("[DataBaseLogic] updateCompartmentPresets, $ex")
            }
            return false
        }
        /**
         * Only a result of -1 or a caught exception returns false. A count of 0, meaning no row
         * had that id, still returns true.
         */
        fun deleteCompartmentPresets(dbid: Long, context: Context): Boolean {
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val deleted = db.delete(
                    "compartment_preset",
                    "id = ?", arrayOf(dbid.toString())
                )
                if (deleted == -1) {
                    warn("[DataBaseLogic] Failed to delete compartment preset, id: $dbid")
                    return false
                } else {
                    info("[DataBaseLogic] Deleted compartment preset, id: $dbid")
                    return true
                }
            } catch (ex: Exception) {
                error("[DataBaseLogic] deleteCompartmentPresets, $ex")
            }
            return false
        }
        /**
         * Without a selection, every row is returned. With one, args fill its ? placeholders in
         * order, for example name = ? with listOf("Glass"). Returns an empty list when nothing
         * matches and null when the query or row parsing throws.
         */
        fun getCompartmentPresets(context: Context, selection: String? = null, args: List<String>? = null): List<CompartmentPreset>? {
            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                val cursor = db.query(
                    "compartment_preset", arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation(
                            "compartment_preset",
                            "id"
                        ),
                        DataBaseLogic.getSelectColumnWithAssociation(
                            "compartment_preset",
                            "name"
                        ),
                        DataBaseLogic.getSelectColumnWithAssociation(
                            "compartment_preset",
                            "settings"
                        ),
                    ), selection, args?.toTypedArray(), null, null, null
                )

                val presets = ArrayList<CompartmentPreset>()
                // If building a preset from a row throws, the cursor is closed here before the
                // exception reaches the outer catch. That catch logs the exception and returns
                // null.
                try {
                    while (cursor.moveToNext()) {
                        presets.add(CompartmentPreset(cursor))
                    }
                } catch (ex: Exception) {
                    cursor.close()
                    throw ex
                }
                cursor.takeIf { !it.isClosed }?.let {
                    it.close()
                    if (!it.isClosed) it.closeQuietly()
                }
                return presets
            } catch (ex: Exception) {
                error("[DataBaseLogic] getCompartmentPresets, $ex")
                return null
            }
        }

        /**
         * Inserts the preset when no row has its name and otherwise overwrites the rows with that
         * name. A failed lookup returns null and is treated like no match, so it also leads to an
         * insert.
         */
        fun insertDefaultCompartmentPreset(context: Context, settingPreset: CompartmentPreset): Unit {
            try {
                val compartmentPresets =
                    getCompartmentPresets(context, "name = ?", listOf(settingPreset.name))
                if (compartmentPresets.isNullOrEmpty()) {
                    insertCompartmentPresets(settingPreset, context)
                } else {
                    // The update matches on the preset name, like the lookup above.
                    val db = Evolution3DbHelper.getInstance(context).writableDatabase
                    val updated = db.update(
                        "compartment_preset",
                        settingPreset.getDataBaseUpdateValues(),
                        "name = ?",
                        arrayOf(settingPreset.name)
                    )
                    // Several rows can share the name, in which case every one of them is updated.
                    // A count of 0 means no row changed.
                    if (updated < 1) {
                        warn("[DataBaseLogic] Failed to update default compartment preset, name: ${settingPreset.name}")
                    } else {
                        info("[DataBaseLogic] Updated default compartment preset, name: ${settingPreset.name}")
                    }
                }
            } catch (ex: Exception) {
                error("[DataBaseLogic] insertDefaultCompartmentPreset, $ex")
            }
        }
    }
}
