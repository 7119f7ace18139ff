/*
 * Keeps the miscellaneous_stop table in step with a list of stops and reads that table back as
 * stop objects. The sync method works on the shared writable database from Evolution3DbHelper. For
 * each stop it checks whether a row with the same misc_id exists, then inserts or updates it, and
 * finally deletes every row whose misc_id is not in the list. The read method returns every row as
 * a MiscellaneousStop built from the cursor, with null meaning the read failed. The writes are not
 * wrapped in a transaction here, so rows written before a failure stay in the table.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import com.mellera.evolution3collector.classes.MiscellaneousStop
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBMiscellaneousStop
{
    companion object
    {
        // Returns true only when every stop was saved and the cleanup ran; a false from inside the
        // loop returns before the delete step, so stale rows remain.
        fun syncMiscellaneousStop(miscellaneousStops: MutableList<MiscellaneousStop>,context: Context): Boolean
        {
            try
            {
                val db = Evolution3DbHelper.getInstance(context = context).writableDatabase

                // The IDs are captured before any writes so that the delete step keeps exactly the
                // stops passed in.
                val currentIds = miscellaneousStops.map { it.ID }

                for (miscellaneousStop in miscellaneousStops)
                {
                    val table = Pair("miscellaneous_stop" , listOf("id"))

                    val selection = "misc_id = ?"

                    val cursor = db.query(table.first, table.second.toTypedArray(), selection, arrayOf(miscellaneousStop.ID.toString()), null, null, null)
                    // Only the row count matters here, so the cursor is closed straight away and
                    // the selected id column is never read.
                    val doesExist = cursor.count > 0

                    cursor.close()

                    if(!doesExist)
                    {
                        // SQLiteDatabase.insert reports failure as -1 rather than throwing, which
                        // is why the result is checked instead of relying on the catch block.
                        val id = db.insert(table.first,null,miscellaneousStop.getDataBaseInsertValues())

                        if(id == -1L)
                        {
                            warn("[DataBaseLogic] Failed to save miscellaneous stop!, id: " + miscellaneousStop.ID + ", name: " + miscellaneousStop.name)
                            return false
                        }
                        info("[DataBaseLogic] Saved miscellaneous stop, id: " + miscellaneousStop.ID + ", name: " + miscellaneousStop.name)
                    }
                    else
                    {
                        // Matches on misc_id, the same key used by the existence check above, so a
                        // stop found there is the one updated.
                        val id = db.update(table.first,miscellaneousStop.getDataBaseUpdateValues(),"misc_id = ?", arrayOf(miscellaneousStop.ID.toString()))
                        if(id == -1)
                        {
                            warn("[DataBaseLogic] Failed to update miscellaneous stop!, id: " + miscellaneousStop.ID + ", name: " + miscellaneousStop.name)
                            return false
                        }
                        info("[DataBaseLogic] Updated miscellaneous stop, id: " + miscellaneousStop.ID + ", name: " + miscellaneousStop.name)
                    }
                }

                // An empty input list leaves the table untouched and returns success, because no
                // placeholder list can be built for zero IDs.
                if(currentIds.isEmpty()) return true

                // Delete the ones that not are needed anymore
                val deletedRows = db.delete(
                    "miscellaneous_stop",
                    "misc_id NOT IN ( ${DataBaseLogic.makePlaceholders(currentIds.size)} )",
                    currentIds.map { it.toString() }.toTypedArray()
                )
                // For example, with input IDs 3 and 7 the clause gets two placeholders, and every
                // row whose misc_id is neither 3 nor 7 is removed.
                if (deletedRows > 0)
                {
                    info("[DataBaseLogic] Removed $deletedRows miscellaneous stops")
                }
            }
            catch (e: Exception)
            {
                // Any exception during the query, insert, update or delete ends the sync with
                // false after logging it.
                error("[DataBaseLogic] syncMiscellaneousStop, " + e)
                return false
            }

            return true
        }

        // Returns an empty list when the table has no rows and null only when an exception occurs,
        // so callers can tell "no stops" from "read failed".
        fun getMiscellaneousStop(context: Context): MutableList<MiscellaneousStop>?
        {
            var cursor: Cursor? = null

            try
            {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                val tableName = "miscellaneous_stop"

                cursor = db.query(
                    /* table   = */ tableName,
                    /* columns = */ arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "id"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "misc_id"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "name"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "address"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "latitude"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "longitude"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "open_from"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "open_to"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "misc_type"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "expected_handle_time"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "expected_stop_time"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "icon"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "custom_icon"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "allowed_waste_types"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "allowed_vehicles"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "allowed_vehicle_types")
                        ),
                    /* selection     = */ null,
                    /* selectionArgs = */ null,
                    /* groupBy       = */ null,
                    /* having        = */ null,
                    /* orderBy       = */ null
                )

                val miscellaneousStops: MutableList<MiscellaneousStop> = mutableListOf()

                while (cursor.moveToNext())
                {
                    // Each MiscellaneousStop reads its own fields from the current cursor row, so
                    // the column list above must include every column that constructor expects.
                    miscellaneousStops.add(MiscellaneousStop(cursor))
                }

                return miscellaneousStops
            }
            catch (e: Exception)
            {
                error("[DataBaseLogic] getMiscellaneousStop, " + e)
                return null
            }
            finally
            {
                // Runs on both the success and the exception path, so the cursor is released even
                // when building a stop throws; closeQuietly is tried again only if close left it
                // open.
                if (cursor != null && !cursor.isClosed) 
                {
                    cursor.close()
                    if (!cursor.isClosed)
                    {
                        cursor.closeQuietly()
                    }
                }
            }
        }
    }
}
