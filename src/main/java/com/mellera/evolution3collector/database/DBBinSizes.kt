/*
 * Keeps the local bin_sizes table in step with a list of bin sizes and reads that table back.
 * syncBinSize inserts each id that is missing and updates each one that exists, then deletes every
 * row whose id was not in the list. getBinSize turns every row into a BinSize. Both methods log
 * any exception and return false or null instead of throwing.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import com.mellera.evolution3collector.classes.BinSize
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBBinSizes {

    fun syncBinSize(binSize: List<BinSize>, context: Context): Boolean {
        try {
            val db = Evolution3DbHelper.getInstance(context).writableDatabase
            // Collects each incoming id as a string, so the final delete can bind them as its NOT
            // IN arguments.
            val nonDeletableRows = Array(binSize.size) { "" }
            for ((i, bs) in binSize.withIndex()) {
                nonDeletableRows[i] = bs.ID.toString()
                //Checking if the bin size exists on device
                val checkResults = db.query(
                    "bin_sizes", arrayOf("id"), "id = ?",
                    arrayOf(bs.ID.toString()), null, null, null
                )
                // Rows are matched on id alone, so if the list holds the same id twice, the second
                // pass updates the row the first pass wrote.
                val rowExists = checkResults.count > 0
                checkResults.close()

                if (!rowExists) {
                    //if the bin size is not present in the local device db -> Add it
                    val insertResult = db.insert("bin_sizes", null, bs.getDataBaseInsertValues())
                    if (insertResult == (-1).toLong()) {
                        warn("[DataBaseLogic] Failed to save bin size!, id: ${bs.ID}, name: ${bs.name}, unit: ${bs.unit}")
                        // Returning here leaves earlier rows already written and skips the delete
                        // of stale rows.
                        return false
                    }
                    info("[DataBaseLogic] Saved binSize, id: ${bs.ID}, name: ${bs.name}, unit: ${bs.unit}")
                } else {
                    val updateResult =
                        db.update(
                            "bin_sizes", bs.getDataBaseUpdateValues(), "id = ?",
                            arrayOf(bs.ID.toString())
                        )
                    if (updateResult == -1) {
                        warn("[DataBaseLogic] Failed to update bin size!, id: ${bs.ID}, name: ${bs.name}, unit: ${bs.unit}")
                        return false
                    } else {
                        info("[DataBaseLogic] Updated binSize, id: ${bs.ID}, name: ${bs.name}, unit: ${bs.unit}")
                    }
                }
            }

            // An empty list returns before the delete, so every stored bin size stays in place
            // rather than the table being cleared.
            if (nonDeletableRows.isEmpty()) {
                return true
            }
            val nonDeletablePlaceholders =
                DataBaseLogic.makePlaceholders(nonDeletableRows.size)
            // With ids 4, 7 and 9, the clause gets three placeholders bound to "4", "7" and "9",
            // and every other row is removed.
            val rowsDeleted = db.delete(
                "bin_sizes",
                "id NOT IN ( $nonDeletablePlaceholders )",
                nonDeletableRows
            )
            if (rowsDeleted > 0) {
                info("[DataBaseLogic] Removed $rowsDeleted bin size")
            }
            return true

        } catch (e: Exception) {
            error("[DataBaseLogic] syncBinSize, $e")
            return false
        }
    }

    fun getBinSize(context: Context): MutableList<BinSize>? {
        try {
            val db = Evolution3DbHelper.getInstance(context).readableDatabase
            // Reads all rows with no filter or ordering, so the list comes back in whatever order
            // the database returns.
            val query = db.query(
                "bin_sizes", arrayOf(
                    DataBaseLogic.getSelectColumnWithAssociation("bin_sizes", "id"),
                    DataBaseLogic.getSelectColumnWithAssociation("bin_sizes", "name"),
                    DataBaseLogic.getSelectColumnWithAssociation("bin_sizes", "unit")
                ), null,
                null, null, null, null
            )

            val binSize = mutableListOf<BinSize>()
            while (query.moveToNext()) {
                binSize.add(BinSize(query))
            }
            if (!query.isClosed) {
                query.close()
                if (!query.isClosed) {
                    query.closeQuietly()
                }
            }
            return binSize
        } catch (e: Exception) {
            error("[DataBaseLogic] getBinSize, $e")
            // Null signals a read failure, unlike an empty list, which means the table has no
            // rows.
            return null
        }
    }
}
