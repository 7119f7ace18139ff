/*
 * Mirrors a supplied list of waste types into the waste_types table and reads them back, using
 * instance methods on the shared helper database. syncWasteTypes inserts or updates each entry by
 * ID. It then deletes every stored row whose id is absent from the list, building the NOT IN
 * clause with DataBaseLogic.makePlaceholders. getWasteTypes returns all rows through aliased
 * columns, each converted by the WasteType cursor constructor.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import com.mellera.evolution3collector.classes.WasteType
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBWasteTypes {

    fun syncWasteTypes(wasteTypes: List<WasteType>, context: Context): Boolean {
        try {
            val db = Evolution3DbHelper.getInstance(context).writableDatabase

            // The array is sized to the list, so each waste type fills exactly one slot. These
            // strings become the bind arguments of the final delete.
            val wasteTypeIds = arrayOfNulls<String>(wasteTypes.size)
            for (i in wasteTypeIds.indices) {
                wasteTypeIds[i] = ""
            }

            var wasteTypeIdsIndex = 0
            //Fill table with data
            for (wasteType in wasteTypes) {
                wasteTypeIds[wasteTypeIdsIndex++] = wasteType.ID.toString()
                var exists = false
                // A query on the id decides between insert and update, and the cursor is closed
                // inside run before the next iteration.
                db.query("waste_types", arrayOf("id"), "id = ?", arrayOf(wasteType.ID.toString()), null, null, null).run {
                    if (this.count > 0) {
                        exists = true
                    }
                    this.close()
                }

                if (!exists) {
                    val ok = db.insert("waste_types", null, wasteType.getDataBaseInsertValues()) != -1L
                    if (ok) {
                        info("[DataBaseLogic] Saved waste type, id: ${wasteType.ID}, name: ${wasteType.name}, volatile: ${wasteType.`volatile`}")
                    } else {
                        warn("[DataBaseLogic] Failed to save waste type!, id: ${wasteType.ID}, name: ${wasteType.name}, volatile: ${wasteType.`volatile`}")
                        // The sync stops at the first failed write and returns false. Rows written
                        // earlier stay in place because no transaction wraps the loop, and the
                        // stale-row delete is skipped.
                        return false
                    }
                } else {
                    val rows = db.update("waste_types", wasteType.getDataBaseUpdateValues(), "id = ?", arrayOf(wasteType.ID.toString()))
                    if (rows != -1) {
                        info("[DataBaseLogic] Updated waste type, id: ${wasteType.ID}, name: ${wasteType.name}, volatile: ${wasteType.`volatile`}")
                    } else {
                        warn("[DataBaseLogic] Failed to update waste type!, id: ${wasteType.ID}, name: ${wasteType.name}, volatile: ${wasteType.`volatile`}")
                        return false
                    }
                }
            }

            // An empty list returns early, so the table keeps all its rows. Without this check,
            // makePlaceholders(0) would throw, and the method would log the error and return
            // false.
            if (wasteTypeIds.isEmpty()) {
                return true
            }

            // For ids 3 and 7 the clause becomes "id NOT IN ( ?,? )" with the arguments "3" and
            // "7", which removes every other waste type row.
            val rows = db.delete("waste_types", "id NOT IN ( " + DataBaseLogic.makePlaceholders(wasteTypeIds.size) + " )", wasteTypeIds)

            if (rows > 0) {
                info("[DataBaseLogic] Removed $rows waste types")
            }

        } catch (e: Exception) {
            error("[DataBaseLogic] syncWasteTypes", e)
            return false
        }

        return true
    }

    /**
     * Returns an empty list when the table is empty, and null when the query or a row conversion
     * throws.
     */
    fun getWasteTypes(context: Context): List<WasteType>? {
        try {
            val db = Evolution3DbHelper.getInstance(context).readableDatabase

            val projection = arrayOf(
                DataBaseLogic.getSelectColumnWithAssociation("waste_types", "id"),
                DataBaseLogic.getSelectColumnWithAssociation("waste_types", "name"),
                DataBaseLogic.getSelectColumnWithAssociation("waste_types", "volatile"),
                DataBaseLogic.getSelectColumnWithAssociation("waste_types", "compression_factor")
            )

            val cursor = db.query(
                    "waste_types",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
            )

            val wasteTypes = ArrayList<WasteType>()
            while (cursor.moveToNext()) {
                wasteTypes.add(WasteType(cursor))
            }

            // A second, quiet close runs only if the first close left the cursor open.
            if (!cursor.isClosed) {
                cursor.close()
                if (!cursor.isClosed){
                    cursor.closeQuietly()
                }
            }

            return wasteTypes

        } catch (e: Exception) {
            error("[DataBaseLogic] getWasteTypes, $e")
        }

        return null
    }
}
