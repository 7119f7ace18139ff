/*
 * Stores, reads and removes items in the server_queue table, and each method opens the database
 * through Evolution3DbHelper. insertServerQueueItem writes the new row id into item.databaseID.
 * deleteServerQueueItems later matches the id column against those values, so an item must be
 * inserted before it can be deleted this way. Failures are logged, and the methods return false or
 * null instead of throwing.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.database.DataBaseLogic.Companion.getSelectColumnWithAssociation
import com.mellera.evolution3collector.database.DataBaseLogic.Companion.makePlaceholders
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error

class DBServiceQueueItems {
    companion object {
        fun insertServerQueueItem(context: Context, item: ServerQueueItem): Boolean {
            try {
                val db = Evolution3DbHelper.getInstance(context)
                val id = db.writableDatabase.insert(
                    "server_queue", null,
                    item.getDataBaseInsertValues()
                )
                // Insert returns -1 when it fails; on that path databaseID is left unchanged.
                if (id == -1L) {
                    error("[DataBaseLogic] Failed to insert ServerQueueItem!, Type: ${item.type}, Value: ${item.jsonValue}")
                    return false
                }
                item.databaseID = id
                return true
            } catch (e: Exception) {
                error("[DataBaseLogic] insertServerQueueItem, $e")
                return false
            }
        }

        /**
         * A null max is passed as an empty limit string, which SQLiteDatabase.query treats as no
         * LIMIT, so every queued row is read; max 5 adds LIMIT 5. No ordering is given. Null means
         * the read threw, while an empty list means the queue is empty.
         */
        suspend fun getServerQueueItem(context: Context, max: Int?): List<ServerQueueItem>? {
            try {
                val db = Evolution3DbHelper.getInstance(context)
                val cursor = db.readableDatabase.query(
                    "server_queue",
                    arrayOf(
                        getSelectColumnWithAssociation("server_queue", "id"),
                        getSelectColumnWithAssociation("server_queue", "type"),
                        getSelectColumnWithAssociation("server_queue", "JSON_VALUE"),
                        getSelectColumnWithAssociation("server_queue", "guid"),
                    ),
                    null,
                    null,
                    null,
                    null,
                    null,
                    max?.toString() ?: ""
                )

                val list = ArrayList<ServerQueueItem>()
                while (cursor.moveToNext()) list.add(ServerQueueItem(cursor))

                // make sure the cursor really is closed
                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }
                return list
            } catch (e: Exception) {
                error("[DataBaseLogic] getServerQueueItem, $e")
                return null
            }
        }

        /**
         * makePlaceholders is given the item count, and each databaseID is bound as a string in
         * the same order. Errors are logged and not reported to the caller.
         */
        fun deleteServerQueueItems(context: Context, queueItems: Collection<ServerQueueItem>) {
            try {
                val db = Evolution3DbHelper.getInstance(context)
                db.writableDatabase.delete(
                    "server_queue",
                    "id IN ( ${makePlaceholders(queueItems.count())} )",
                    queueItems.map { it.databaseID.toString() }.toTypedArray()
                )
            } catch (e: Exception) {
                error("[DataBaseLogic] deleteServerQueueItems, $e")
            }
        }

        fun deleteAll(context: Context): Boolean{
            try {
                val dbHelper = Evolution3DbHelper.getInstance(context)
                val nrOfRowsDeleted =
                    dbHelper.writableDatabase.delete("server_queue", null, null)
                // Delete returns a row count that is never negative, so any call that does not
                // throw gives true, even on an already empty table.
                if (nrOfRowsDeleted >= 0){
                    return true
                }
            } catch (e: Exception) {
                error("deleteAll",e)
            }
            return false
        }
    }
}
