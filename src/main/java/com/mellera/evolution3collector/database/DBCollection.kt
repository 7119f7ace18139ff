/*
 * Reads and writes rows of the collection table through the shared Evolution3DbHelper instance and
 * turns query results into Collection objects. Each query that builds Collection objects selects
 * the columns from getCollectionProjection. The handled column links the methods: rows with
 * handled = 0 are returned and counted by the unhandled queries until markCollectionAsHandled or
 * markAllCollectionsAsHandled sets the column. Failures are logged and returned as null or false.
 * The exception is insertCollection, which rethrows unique-constraint violations.
 */
package com.mellera.evolution3collector.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import com.mellera.evolution3collector.classes.Collection
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class DBCollection {
    companion object {

        /**
         * Inserts one row and returns its row id, or null when the insert fails. DBRowCounter is
         * incremented only after a row id other than -1 comes back, so no failure path touches it.
         */
        fun insertCollection(collection: Collection, context: Context): Long? {
            return try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val row = db.insertOrThrow(
                    "collection",
                    null,
                    collection.getDataBaseInsertValues()
                )
                if (row == -1L) {
                    null
                } else {
                    DBRowCounter.increment()
                    row
                }
            } catch (e: Throwable) {
                // Every failure is logged first. A constraint exception whose message carries the
                // unique-constraint code is passed to the caller, so a duplicate can be told apart
                // from other failures. Those other failures return null.
                error(e)
                // Unique constraint violations are passed on to the caller
                if (e is SQLiteConstraintException && e.message?.contains("code 2067 SQLITE_CONSTRAINT_UNIQUE[2067]") == true){
                    throw e
                } else {
                    null
                }
            }
        }

        /**
         * Returns every row whose handled column is 0, or null if the query or row parsing throws.
         * No ORDER BY is given, so the row order is whatever the database yields. An empty list
         * means there are no unhandled rows.
         */
        fun getUnhandledCollections(context: Context): ArrayList<Collection>? {
            var cursor: Cursor? = null
            return try {
                val safeWhere = "handled = 0"
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                cursor =
                    db.query(
                        "collection",
                        getCollectionProjection(),
                        safeWhere,
                        null,
                        null,
                        null,
                        null
                    )
                extractCollectionsFromCursor(cursor)
            } catch (e: Exception) {
                error("[DataBaseLogic] getUnhandledHeliosCollections, $e")
                null
            } finally {
                // extractCollectionsFromCursor normally closes the cursor already, so this block
                // only acts when an exception left it open. closeQuietly is a second attempt for
                // when close did not leave it closed.
                cursor?.takeIf { !it.isClosed }?.let {
                    it.close()
                    if (!it.isClosed) it.closeQuietly()
                }
            }
        }

        /**
         * Works like getUnhandledCollections but is limited to the given ids. Ids that are missing
         * or already handled are simply absent from the result.
         */
        fun getUnhandledCollectionsByIds(
            context: Context,
            ids: List<Long>,
        ): ArrayList<Collection>? {
            // An empty list returns at once, because the clause below would otherwise become IN
            // (), which is invalid.
            if (ids.isEmpty()) return arrayListOf()

            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                // One placeholder is built per id, and the ids are bound as strings. For ids [3,
                // 7, 9] the clause is handled = 0 AND id IN (?,?,?) with the arguments "3", "7",
                // "9".
                val cursor =
                    db.query(
                        "collection",
                        getCollectionProjection(),
                        "handled = 0 AND id IN (${ids.joinToString(",") { "?" }})",
                        ids.map { it.toString() }.toTypedArray(),
                        null,
                        null,
                        null,
                    )
                return extractCollectionsFromCursor(cursor)
            } catch (e: Exception) {
                error("[DataBaseLogic] getUnhandledCollectionsByIds, $e")
            }
            // This is reached only when the query or parsing threw, so null means failure rather
            // than no match.
            return null
        }

        /**
         * Returns true when at least one row has the given hardware_id, because moveToNext on a
         * fresh cursor succeeds only if a first row exists. A failed query also returns false, so
         * an error cannot be told apart from an absent row.
         */
        fun doesCollectionExist(hardwareId: String, context: Context): Boolean {
            var cursor: Cursor? = null
            return try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                cursor =
                    db.query(
                        "collection",
                        getCollectionProjection(),
                        "hardware_id = ?",
                        arrayOf(hardwareId),
                        null,
                        null,
                        null
                    )
                cursor.moveToNext()
            } catch (e: Exception) {
                error("[DataBaseLogic] getWasteTypes, $e")
                false
            } finally {
                cursor?.takeIf { !it.isClosed }?.let {
                    it.close()
                    if (!it.isClosed) it.closeQuietly()
                }
            }
        }

        /**
         * Reads from the cursor's current position to its end, building one Collection per row,
         * and then closes the cursor. Callers must not use the cursor afterwards, and their
         * finally blocks find it closed and skip their own close.
         */
        private fun extractCollectionsFromCursor(cursor: Cursor): ArrayList<Collection> {
            val collections = arrayListOf<Collection>()
            while (cursor.moveToNext()) {
                val collection = Collection(cursor)
                collections.add(collection)
            }
            cursor.takeIf { !it.isClosed }?.let {
                it.close()
                if (!it.isClosed) it.closeQuietly()
            }
            return collections
        }

        /**
         * Counts rows with handled = 0. Any Throwable returns null without logging, so null
         * signals failure while 0 means an empty backlog.
         */
        fun getUnhandledCollectionsCount(context: Context): Int? {
            debug("[DataBaseLogic] getUnhandledHeliosCollections")
            var cursor: Cursor? = null
            return try {
                val selectionArgs = arrayOf<String>()
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                cursor = db.rawQuery("SELECT COUNT(*) as NUMBER_OF_ROWS FROM collection WHERE handled = 0", selectionArgs)
                val result = mutableListOf<Int?>()
                // COUNT(*) yields a single row, so the loop adds one value and the sum equals that
                // count. For example, [12] gives 12. A NULL value would count as 0.
                while (cursor.moveToNext()) {
                    val colIndex = cursor.getColumnIndexOrThrow("NUMBER_OF_ROWS")
                    val value = if(cursor.isNull(colIndex)) null else cursor.getInt(colIndex)
                    result.add(value)
                }
                result.sumOf { it ?: 0 }
            } catch (e: Throwable) {
                null
            } finally {
                cursor?.takeIf { !it.isClosed }?.let {
                    it.close()
                    if (!it.isClosed) it.closeQuietly()
                }
            }
        }

        /**
         * Looks up one row by its id. Returns null both when no row matches and when the query
         * throws.
         */
        fun getCollection(id: Long, context: Context): Collection? {
            var cursor: Cursor? = null
            return try {
                val safeWhere = "id = ?"
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                cursor =
                    db.query(
                        "collection",
                        getCollectionProjection(),
                        safeWhere,
                        arrayOf(id.toString()),
                        null,
                        null,
                        null
                    )
                if (cursor.moveToNext()) {
                    val collection = Collection(cursor)
                    info("Got file: -> ${collection.myToString()}")
                    collection
                } else {
                    null
                }
            } catch (e: Exception) {
                error("[DataBaseLogic] getWasteTypes, $e")
                null
            } finally {
                cursor?.takeIf { !it.isClosed }?.let {
                    it.close()
                    if (!it.isClosed) it.closeQuietly()
                }
            }
        }

        /**
         * Builds the column list shared by every Collection query in this class. Each column name
         * is passed with the collection table to DataBaseLogic.getSelectColumnWithAssociation. A
         * column missing from this list is not selected by any of these queries.
         */
        private fun getCollectionProjection(): Array<String> {
            return arrayOf(
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "id",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "hardware_id",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "weight",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "rfid",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "date_time",
                ),

                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "module_number",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "module_name",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "error_code",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "error_text",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "lat",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "lon",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "handled",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "from_minitrio",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "source",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "infinity_collection_data",
                ),
                DataBaseLogic.getSelectColumnWithAssociation(
                    "collection",
                    "helios_collection_data",
                ),

                )
        }

        /**
         * Sets handled for one id and returns true only when exactly one row changed. An unknown
         * id changes 0 rows and returns false, as does a caught exception. The Boolean true is
         * bound as 1, which removes the row from the handled = 0 queries.
         */
        fun markCollectionAsHandled(id: Long, context: Context): Boolean {
            return try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val values = ContentValues()
                values.put("handled", true)
                db.update(
                    "collection",
                    values,
                    "id = ?",
                    arrayOf(id.toString())
                ) == 1
            } catch (e: Exception) {
                error("markHeliosCollectionAsHandled", e)
                false
            }
        }

        /**
         * With no where clause, every row is updated. Any non-negative count passes, so an empty
         * table still returns true. False comes only from a caught exception.
         */
        fun markAllCollectionsAsHandled(context: Context): Boolean {
            return try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val values = ContentValues()
                values.put("handled", true)
                db.update(
                    "collection",
                    values,
                    null,
                    null
                ) >= 0
            } catch (e: Exception) {
                error("markHeliosCollectionAsHandled", e)
                false
            }
        }
    }
}
