/*
 * Reads and writes rows of the message_for_vehicle table and maps them to and from
 * MessageForVehicle objects. Each row carries two keys: db_id, the local row id returned by insert
 * and kept in the object's DBID, and id, the message's own messageId. Single reads, updates and
 * deletes select by db_id, while syncMessages matches incoming messages by id. syncMessages
 * upserts a whole list and then deletes local rows whose id is absent from it. Failures are logged
 * through the loggerandroid functions and turned into null, false or -1 instead of being thrown.
 */
package com.mellera.evolution3collector.database

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.mellera.evolution3collector.classes.MessageForVehicle

import okhttp3.internal.closeQuietly

import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBMessageForVehicle {
    /**
     * All operations sit in the companion object, so callers use them without an instance and no
     * state is held between calls.
     */
    companion object {

        /**
         * Returns every row as a MessageForVehicle built from the cursor, in whatever order SQLite
         * yields since no ORDER BY is given. An empty table gives an empty list, while a logged
         * exception gives null, so callers can tell the two apart.
         */
        @SuppressLint("Range")
        fun getMessages(context: Context): MutableList<MessageForVehicle>?{
            // Declared outside the try so the finally block can still close it when the failure
            // happens after the query.
            var cursor: Cursor? = null
            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                // The same sixteen columns are listed again in getMessage; a column added to the
                // table has to be added to both projections for both reads to select it.
                val projection = arrayOf(
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "db_id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "archived"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "private"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "body"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "date"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "parent_id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "sender_user_id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "sender_vehicle_id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "title"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "type"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "state"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "read"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "acknowledged"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "last_state_change"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "vehicle_id"
                    )

                )

                // With no selection, grouping or ordering arguments the query returns the whole
                // table.
                cursor = db.query(
                    "message_for_vehicle",
                    projection,
                    null,
                    null,
                    null,
                    null,
                    null
                )

                val messagesForVehicleList = mutableListOf<MessageForVehicle>()

                // moveToNext starts before the first row, so the loop visits each row once and
                // ends at once on an empty result.
                while (cursor.moveToNext()) {
                    val messagesForVehicle = MessageForVehicle(cursor)
                    messagesForVehicleList.add(messagesForVehicle)
                }

                return messagesForVehicleList
            } catch (e: Exception) {
                error("[DataBaseLogic] getMessages, $e")
            } finally {
                // Runs after the return as well as after an exception; the null check covers a
                // failure before query assigned the cursor, and closeQuietly is tried only if
                // close left the cursor open.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }
            }
            // Reached only through the catch block, so a null result always means an exception was
            // logged.
            return null
        }

        /**
         * Looks up the local db_id for a message's own id. It returns -1 when no row has that id
         * and null when an exception is logged, so callers must handle both. If several rows share
         * the id, moveToFirst takes the first one SQLite returns.
         */
        @SuppressLint("Range")
        fun getMessageDbId(context: Context, messageId: Long,existingDB: SQLiteDatabase? = null): Long? {
            var cursor: Cursor? = null
            try {
                // Passing existingDB lets a caller reuse a database object it already holds;
                // otherwise the helper's readable database is opened.
                val db = existingDB ?: Evolution3DbHelper.getInstance(context).readableDatabase
                val projection = arrayOf(
                    DataBaseLogic.getSelectColumnWithAssociation( "message_for_vehicle",
                        "db_id"
                    )
                )
                val selection = "id = ? "

                // The id is bound as a string argument rather than written into the selection
                // text.
                val selectionArgs = arrayOf(messageId.toString())

                cursor = db.query(
                    "message_for_vehicle",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
                )


                // Example: a message with id 42 stored at row 7 yields 7, and an id not present in
                // the table yields -1.
                val result = if (!cursor.moveToFirst()) -1L else
                    cursor.getLong(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(
                    "message_for_vehicle",
                    "db_id"
                    ))
                )

                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }

                return result

            } catch (e: Exception) {
                error("[DataBaseLogic] getMessage dbid, $e")
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }
            }
            return null
        }
        /**
         * Loads one message by its local db_id. No matching row and a logged exception both give
         * null, so the result alone does not tell them apart. Here the MessageForVehicle
         * constructor also receives the table name used in the projection.
         */
        @SuppressLint("Range")
        fun getMessage(context: Context, dbId: Long,existingDB: SQLiteDatabase? = null): MessageForVehicle? {
            var cursor: Cursor? = null
            try {
                val db = existingDB ?: Evolution3DbHelper.getInstance(context).readableDatabase
                val projection = arrayOf(
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "db_id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "archived"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "private"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "body"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "date"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "parent_id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "sender_user_id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "sender_vehicle_id"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "title"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "type"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "state"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "read"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "acknowledged"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "last_state_change"
                    ),
                    DataBaseLogic.getSelectColumnWithAssociation(
                        "message_for_vehicle",
                        "vehicle_id"
                    )
                )
                // The filter is db_id here, unlike getMessageDbId which filters on id; calling
                // getMessageDbId and then getMessage turns a message id into a full object.
                val selection = "db_id = ? "

                val selectionArgs = arrayOf(dbId.toString())

                cursor = db.query(
                    "message_for_vehicle",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
                )


                // moveToFirst is false on an empty result, which becomes null instead of a
                // constructor call on a cursor with no row.
                val result = if (!cursor.moveToFirst()) null else MessageForVehicle(cursor,
                    "message_for_vehicle")

                cursor.close()

                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }



                return result

            } catch (e: Exception) {
                error("[DataBaseLogic] getMessage, $e")
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }
            }
            return null
        }

        /**
         * Deletes the row whose local db_id equals id; the parameter is the db_id, not the
         * message's own id. false comes back only when an exception is logged.
         */
        fun deleteMessage(context: Context, id: Long): Boolean {
            try {
                val dbHelper = Evolution3DbHelper.getInstance(context)
                val db = dbHelper.writableDatabase

                val selection = "db_id = ?"
                val selectionArgs = arrayOf(id.toString())

                val deletedRows = db.delete("message_for_vehicle", selection, selectionArgs)
                return deletedRows >= 0
            } catch (e: Exception) {
                error("MessageForVehicle", e)
                return false
            }
        }


        /**
         * Inserts a new row from getDataBaseInsertValues and returns the new row id, or -1 when
         * the insert fails or throws.
         */
        fun insertMessage(
            message: MessageForVehicle,
            context: Context
        ): Long {
            try {
                val values = message.getDataBaseInsertValues()
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val result = db.insert("message_for_vehicle", null, values)

                if(result == -1L){
                    warn("[DataBaseLogic] Failed to save message!, id: ${message.messageId}, name: ${message.title}")
                    return result;
                }
                // Only after a successful insert is the row id written back into DBID, so a later
                // updateMessage on the same object targets this row; after a failure DBID keeps
                // its old value.
                message.DBID = result;
                info("[DataBaseLogic] Saved message, id: ${message.messageId}, name: ${message.title}")
                return result

            } catch (e: Exception) {
                error("[DataBaseLogic] insert message, $e")
            }
            return -1L
        }


        /**
         * Writes getDataBaseUpdateValues to the row whose db_id equals message.DBID, so the object
         * must carry a row id from insertMessage or from a read. The update result is the number
         * of matched rows, and true is returned for any value other than -1, zero included; an
         * exception gives false.
         */
        fun updateMessage(
            message: MessageForVehicle,
            context: Context,
        ): Boolean {
            try {
                val values = message.getDataBaseUpdateValues()

                val db: SQLiteDatabase = Evolution3DbHelper.getInstance(context).writableDatabase
                val whereClause = "db_id = ?"
                val whereArgs = arrayOf(message.DBID.toString())
                val result = db.update("message_for_vehicle", values, whereClause, whereArgs)

                if(result == -1){
                    warn("[DataBaseLogic] Failed to update message!, id: ${message.DBID}, name: ${message.title}")
                    return false;
                }

                info("[DataBaseLogic] Updated message, id: ${message.DBID}, name: ${message.title}")
                return true

            } catch (e: Exception) {
                error("[DataBaseLogic] insert message, $e")
            }
            return false
        }

        /**
         * Makes the table mirror messages: each one is looked up by its own id, inserted if absent
         * or updated in place if present, and afterwards rows whose id is not in the list are
         * deleted. No transaction is opened here, so a failure part way leaves earlier inserts and
         * updates in place and skips the delete step.
         */
        fun syncMessages(messages: MutableList<MessageForVehicle>, context: Context): Boolean {
            try {
                val db: SQLiteDatabase = Evolution3DbHelper.getInstance(context).writableDatabase
                var amountOfMessage = 0
                // One slot per message, filled in list order through the amountOfMessage counter,
                // and later bound as the list of ids to keep.
                val deleteArgs = Array<String>(messages.size) {""}
                // Each message's id is recorded before its insert or update runs. If the list
                // holds the same id twice, the first occurrence inserts a row and the second finds
                // that row and updates it.
                messages.forEach {message ->
                    deleteArgs[amountOfMessage] = message.messageId.toString()
                    amountOfMessage++
                    val cursor: Cursor = db.query("message_for_vehicle",
                        arrayOf("id"),
                        "id = ?",
                        arrayOf(message.messageId.toString()),
                        null, null, null)

                    // Only existence matters, so the cursor is closed straight after counting.
                    val result = cursor.count > 0
                    cursor.close()

                    if(!result) {
                        val values = message.getDataBaseInsertValues()
                        if(db.insert("message_for_vehicle", null,values) == -1L){
                            warn("[DataBaseLogic] Failed to save message!, id: ${message.messageId}, name: ${message.title}")
                            // Because forEach is inline, this return leaves syncMessages itself,
                            // not just the lambda, so later messages are neither written nor kept
                            // from deletion.
                            return false
                        }
                        info("[DataBaseLogic] Saved message, id: ${message.messageId}, name: ${message.title}")
                        // Skips only to the next message, so an inserted message is not also
                        // updated.
                        return@forEach
                    }

                    val values = message.getDataBaseUpdateValues()
                    val whereClause = "id = ?"
                    val whereArgs = arrayOf(message.messageId.toString())
                    // The update is keyed by id, so every local row with this id receives the same
                    // values.
                    if(db.update("message_for_vehicle", values, whereClause, whereArgs) == -1){
                        warn("[DataBaseLogic] Failed to update message!, id: ${message.messageId}, name: ${message.title}")
                        return false
                    }
                    info("[DataBaseLogic] Updated message, id: ${message.messageId}, name: ${message.title}")
                }
                // An empty messages list returns here before the delete, so all local rows are
                // kept rather than cleared.
                if(deleteArgs.isEmpty())
                    return true

                // Example: for messages with ids 5 and 7, deleteArgs holds 5 and 7 and
                // makePlaceholders is given 2, so rows with id 5 or 7 stay and every other row
                // with a non-null id is removed; rows whose id is null are never removed by this
                // statement.
                val rowsDeleted = db.delete("message_for_vehicle",
                    "id NOT IN ( ${DataBaseLogic.makePlaceholders(deleteArgs.size)} ) AND id IS NOT NULL", deleteArgs)
                if(rowsDeleted > 0)
                    info("[DataBaseLogic] Removed $rowsDeleted messages")
                return true
            } catch (e: Exception) {
                error("[DataBaseLogic] syncMessages, $e")
            }
            return false
        }
    }

}
