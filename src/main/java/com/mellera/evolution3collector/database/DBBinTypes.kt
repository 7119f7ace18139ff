/*
 * Mirrors a given list of bin types into the local bintypes table and loads them back.
 * syncBinTypes upserts row by row, checking each id with a query first, then deletes the rows
 * whose ids are absent from the list. getBinTypes builds a BinType from each row's id and name.
 * Exceptions are logged and returned as false or null.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import com.mellera.evolution3collector.classes.BinType
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBBinTypes {

    fun syncBinTypes(binTypes: List<BinType>, context: Context): Boolean {
        try {
            val db = Evolution3DbHelper.getInstance(context).writableDatabase
            // Sized to the input, so by the end of the loop each slot holds the id of the matching
            // bin type.
            val nonDeletableRows = Array(binTypes.size) { "" }
            for ((i, bt) in binTypes.withIndex()) {
                nonDeletableRows[i] = bt.ID.toString()
                //Checking if the bin type exists on device
                val checkResults = db.query(
                    "bintypes", arrayOf("id"), "id = ?",
                    arrayOf(bt.ID.toString()), null, null, null
                )
                val rowExists = checkResults.count > 0
                // The cursor is closed right after its count is read, so no cursor is left open
                // for each bin type.
                checkResults.close()

                if (!rowExists) {
                    //if the bin type is not present in the local device db -> Add it
                    val insertResult = db.insert("bintypes", null, bt.getDataBaseInsertValues())
                    if (insertResult == (-1).toLong()) {
                        warn("[DataBaseLogic] Failed to save bin type!, id: ${bt.ID}, name: ${bt.name}")
                        // An insert failure stops the sync at once: earlier bin types stay saved
                        // and no stale rows are removed.
                        return false
                    }
                    info("[DataBaseLogic] Saved binType, id: ${bt.ID}, name: ${bt.name}")
                } else {
                    val updateResult =
                        db.update(
                            "bintypes", bt.getDataBaseUpdateValues(), "id = ?",
                            arrayOf(bt.ID.toString())
                        )
                    if (updateResult == -1) {
                        warn("[DataBaseLogic] Failed to update bin type!, id: ${bt.ID}, name: ${bt.name}")
                        return false
                    } else {
                        info("[DataBaseLogic] Updated binType, id: ${bt.ID}, name: ${bt.name}")
                    }
                }
            }

            // An empty input list ends the sync here, so the stored bin types are kept.
            if (nonDeletableRows.isEmpty()) {
                return true
            }
            val nonDeletablePlaceholders =
                DataBaseLogic.makePlaceholders(nonDeletableRows.size)
            // For ids 2 and 5, this removes every bintypes row except those two; the count is
            // logged only when it is above zero.
            val rowsDeleted = db.delete(
                "bintypes",
                "id NOT IN ( $nonDeletablePlaceholders )",
                nonDeletableRows
            )
            if (rowsDeleted > 0) {
                info("[DataBaseLogic] Removed $rowsDeleted bin types")
            }
            return true

        } catch (e: Exception) {
            error("[DataBaseLogic] syncBinTypes, $e")
            return false
        }
    }

    fun getBinTypes(context: Context): MutableList<BinType>? {
        try {
            val db = Evolution3DbHelper.getInstance(context).readableDatabase
            // Selects only id and name from all rows, and the cursor is handed to the BinType
            // constructor.
            val query = db.query(
                "bintypes", arrayOf(
                    DataBaseLogic.getSelectColumnWithAssociation("bintypes", "id"),
                    DataBaseLogic.getSelectColumnWithAssociation("bintypes", "name")
                ), null,
                null, null, null, null
            )
            val binTypes = mutableListOf<BinType>()
            while (query.moveToNext()) {
                binTypes.add(BinType(query))
            }
            if (!query.isClosed) {
                query.close()
                if (!query.isClosed) {
                    query.closeQuietly()
                }
            }
            return binTypes
        } catch (e: Exception) {
            error("[DataBaseLogic] getBinTypes, $e")
            // Lets callers tell a failed read, which gives null, from an empty table, which gives
            // an empty list.
            return null
        }
    }
}
