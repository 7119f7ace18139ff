/*
 * Wraps reads and writes on the SQLite table helios_collection through the shared
 * Evolution3DbHelper instance: inserting rows, querying unhandled rows, counting rows, setting the
 * handled and visible flags, and deleting rows. No method throws; each catches its exceptions,
 * logs them, and reports failure as null or false. A null list therefore means the query failed,
 * while an empty list means no rows matched. Queries that build HeliosCollection objects share one
 * column list from getCollectionProjection. Each cursor is closed either in a finally block or by
 * extractCollectionsFromCursor.
 */
package com.mellera.evolution3collector.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.mellera.evolution3collector.classes.HeliosCollection

import okhttp3.internal.closeQuietly

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class DBHeliosCollection {

    companion object {
        /**
         * SQLiteDatabase.insert returns -1 on a failed insert, which becomes null here. A real row
         * id also increments DBRowCounter, and any Throwable is logged and returns null.
         */
        fun insertHeliosCollection(heliosCollection: HeliosCollection, context: Context): Long? {
            return try {
                Evolution3DbHelper.getInstance(context).writableDatabase.insert(
                    "helios_collection",
                    null,
                    heliosCollection.getDataBaseInsertValues()
                ).let { id ->
                    if (id == -1L) {
                        null
                    } else {
                        DBRowCounter.increment()
                        id
                    }
                }
            } catch (t: Throwable) {
                t.error()
                null
            }
        }

        /**
         * Returns null when the query or row parsing throws, and an empty list when no row has
         * handled = 0.
         */
        fun getUnhandledHeliosCollections(context: Context): ArrayList<HeliosCollection>? {
            var heliosCollections: ArrayList<HeliosCollection>? = null
            var cursor: Cursor? = null
            try {
                cursor = Evolution3DbHelper.getInstance(context).readableDatabase.query(
                    "helios_collection",
                    getCollectionProjection(),
                    "handled = 0",
                    null,
                    null,
                    null,
                    null
                )
                // extractCollectionsFromCursor closes the cursor itself, so on success the finally
                // block below finds it already closed.
                heliosCollections = extractCollectionsFromCursor(cursor)
            } catch (e: Exception) {
                "[DataBaseLogic] getUnhandledHeliosCollections, $e".error()
            } finally {
                // Closes the cursor, then falls back to closeQuietly if it still reports open.
                // Both are skipped when the cursor is null because query threw, or when it is
                // already closed.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }
            }
            return heliosCollections
        }

        /**
         * @param context
         * @param ids that should be fetched
         * @return fetched collections or empty list if none
         */
        fun getUnhandledCollectionsByIds(context: Context, ids: List<Long>): ArrayList<HeliosCollection>? {
            // Returns an empty list without querying for empty input, keeping null for the failure
            // case only.
            if (ids.isEmpty()) return arrayListOf()
            var heliosCollections: ArrayList<HeliosCollection>? = null
            try {
                Evolution3DbHelper.getInstance(context).readableDatabase.query(
                    "helios_collection",
                    getCollectionProjection(),
                    "handled = 0 AND id IN (${ids.joinToString(",") { "?" }})",
                    ids.map { it.toString() }.toTypedArray<String>(),
                    null,
                    null,
                    null
                ).let { heliosCollections = extractCollectionsFromCursor(it) }
            } catch (e: Exception) {
                "[DataBaseLogic] getHeliosCollectionsByIds, $e".error()
            }
            return heliosCollections
        }

        /**
         * Starts before the first row and builds one HeliosCollection per row via moveToNext. The
         * also block then closes the cursor, so callers receive the list with the cursor already
         * closed.
         */
        private fun extractCollectionsFromCursor(cursor: Cursor): ArrayList<HeliosCollection>{
            return arrayListOf<HeliosCollection>().apply {
                while (cursor.moveToNext())
                    add(HeliosCollection(cursor))
            }.also {
                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }
            }
        }

        fun getUnhandledHeliosCount(context: Context): Int? {
            "[DataBaseLogic] getUnhandledHeliosCollections".debug()
            var rowCount: Int? = null
            var cursor: Cursor? = null
            try {
                // COUNT(*) returns exactly one row, with no WHERE clause and no bind arguments.
                cursor = Evolution3DbHelper.getInstance(context).readableDatabase.rawQuery(
                    "SELECT COUNT(*) as NUMBER_OF_ROWS FROM helios_collection",
                    arrayOf()
                )
                // Collects each row's NUMBER_OF_ROWS, mapping a SQL NULL to null, then sums with
                // null counted as 0. For one row holding 7, the list [7] gives 7, and an empty
                // cursor gives 0. Only a thrown error leaves rowCount null.
                rowCount = arrayListOf<Int?>().apply {
                    while (cursor.moveToNext()) {
                        with(cursor.getColumnIndexOrThrow("NUMBER_OF_ROWS")) {
                            if (cursor.isNull(this)) add(null)
                            else add(cursor.getInt(this))
                        }
                    }
                }.sumOf { it ?: 0 }
            } catch (t: Throwable) {
                // Count stays null on failure
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }
            }
            return rowCount
        }


        /**
         * Reads only the first row that matches the id. Returns null when no row matches or the
         * query throws, and logs the loaded row through myToString.
         */
        fun getHeliosCollection(id: Long, context: Context): HeliosCollection? {
            var heliosCollection: HeliosCollection? = null
            var cursor: Cursor? = null
            try {
                cursor = Evolution3DbHelper.getInstance(context).readableDatabase.query(
                    "helios_collection",
                    getCollectionProjection(),
                    "id = ?",
                    arrayOf(id.toString()),
                    null,
                    null,
                    null
                )
                if (cursor.moveToNext()) {
                    heliosCollection = HeliosCollection(cursor).also {
                        "Got file: -> ${it.myToString()}".info()
                    }
                }
            } catch (e: Exception) {
                "[DataBaseLogic] getWasteTypes, $e".error()
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }
            }
            return heliosCollection
        }

        /**
         * Each of the 16 columns is qualified through DataBaseLogic.getSelectColumnWithAssociation
         * with the table name. This one array is used by every query that constructs
         * HeliosCollection from a cursor.
         */
        private fun getCollectionProjection(): Array<String> {
            return arrayOf(
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "id"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "file_name"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "weight"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "rfid"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "date_time"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "module_number"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "module_name"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "error_code"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "error_text"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "lat"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "lon"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "deviation_code"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "extended"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "handled"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "from_minitrio"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "visible")
            )
        }

        /**
         * Returns every row, handled or not, as Triple(file_name, id, handled), with handled true
         * only when the stored value is 1.
         */
        fun getHeliosFileNameAndId(context: Context): ArrayList<Triple<String, Long, Boolean>>? {
            var nameAndId: ArrayList<Triple<String, Long, Boolean>>? = null
            var cursor: Cursor? = null
            try {
                cursor = Evolution3DbHelper.getInstance(context).readableDatabase.query(
                    "helios_collection",
                    arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "id"),
                        DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "file_name"),
                        DataBaseLogic.getSelectColumnWithAssociation("helios_collection", "handled")
                    ),
                    null,
                    null,
                    null,
                    null,
                    null
                )
                // Reads by index, so 0, 1 and 2 follow the projection order id, file_name,
                // handled; reordering the projection changes what each index reads. A NULL
                // file_name makes `!!` throw, which the catch turns into a null result for the
                // whole call.
                nameAndId = arrayListOf<Triple<String, Long, Boolean>>().also { list ->
                    while (cursor.moveToNext())
                        list.add(
                            Triple(
                                cursor.getString(1)!!,
                                cursor.getLong(0),
                                cursor.getInt(2) == 1
                            )
                        )
                }
            } catch (e: Exception) {
                "[DataBaseLogic] getWasteTypes, $e".error()
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }
            }
            return nameAndId
        }

        fun markHeliosCollectionAsHandled(id: Long, context: Context): Boolean {
            var rowsAffected = 0
            try {
                rowsAffected = Evolution3DbHelper.getInstance(context).writableDatabase.update(
                    "helios_collection",
                    ContentValues().apply {
                        // ContentValues stores the Boolean true, which SQLite saves as 1, matching
                        // the `getInt(2) == 1` check in getHeliosFileNameAndId.
                        put("handled", true)
                    },
                    "id = ?",
                    arrayOf(id.toString())
                )
            } catch (e: Exception) {
                "markHeliosCollectionAsHandled".error(e)
                return false
            }
            // True only when exactly one row changed; an unknown id updates 0 rows and gives
            // false.
            return rowsAffected == 1
        }

        fun markHeliosCollectionAsInvisible(id: Long, context: Context): Boolean {
            var rowsAffected = 0
            try {
                rowsAffected = Evolution3DbHelper.getInstance(context).writableDatabase.update(
                    "helios_collection",
                    ContentValues().apply {
                        // Sets visible to 0 for the given id. The chained info call only logs the
                        // id and does not change the values.
                        put("visible", 0)
                    }.also { "Got file: -> $id".info() },
                    "id = ?",
                    arrayOf(id.toString())
                )
            } catch (e: Exception) {
                "markHeliosCollectionAsVisible".error(e)
                return false
            }
            return rowsAffected == 1
        }

        fun deleteHeliosCollection(id: Long, context: Context): Boolean {
            return try {
                // delete returns the number of rows removed, so the `>= 0` check is true for any
                // call that does not throw, including when no row had that id.
                Evolution3DbHelper.getInstance(context).writableDatabase.delete(
                    "helios_collection",
                    "id = ?",
                    arrayOf(id.toString())
                ) >= 0
            } catch (e: Exception) {
                "markHeliosCollectionAsHandled".error(e)
                false
            }
        }

        fun deleteHeliosCollections(ids: List<Long>, context: Context): Boolean {
            // An empty list returns true without touching the database.
            if (ids.isEmpty()) return true

            return try {
                Evolution3DbHelper.getInstance(context).writableDatabase.delete(
                    "helios_collection",
                    "id IN (${ids.joinToString(",") { "?" }})",
                    ids.map { it.toString() }.toTypedArray()
                ) >= 0
            } catch (e: Exception) {
                "deleteHeliosCollections".error(e)
                false
            }
        }

        fun deleteAll(context: Context): Boolean {
            return try {
                // A null whereClause makes SQLiteDatabase.delete remove every row in
                // helios_collection.
                Evolution3DbHelper.getInstance(context).writableDatabase.delete(
                    "helios_collection",
                    null,
                    null
                ) >= 0
            } catch (e: Exception) {
                "deleteAll".error(e)
                false
            }
        }
    }
}
