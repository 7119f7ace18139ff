package com.mellera.evolution3collector.database

import android.content.Context
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error

class DataBaseLogic {
    companion object {

        /**
         * Errors are logged, not thrown.
         */
        fun closeDatabase(context: Context) {
            debug("[DataBaseLogic] closeDatabase")
            try {
                Evolution3DbHelper.getInstance(context).close()
            } catch (e: Exception) {
                error("[DataBaseLogic] closeDatabase, $e")
            }
        }

        /**
         * Returns question marks / placeholders in a text string.
         * Used for User Input Placeholders and commas to separate the arguments
         */
        internal fun makePlaceholders(len: Int): String {
            // Zero or negative lengths throw. Callers must check for an empty list first, as
            // syncWasteTypes does.
            if (len < 1) {
                // It will lead to an invalid query anyway ..
                throw RuntimeException("No placeholders")
            } else {
                // Exact size: len 3 gives "?,?,?", 5 characters.
                val sb = StringBuilder(len * 2 - 1)
                sb.append("?")
                for (i in 1 until len) {
                    sb.append(",?")
                }
                return sb.toString()
            }
        }

        /**
         * Returns the following string: "[tableName].[columnName]"
         *
         * @param tableName: Table Name
         * @param columnName: Database Column Name
         */
        internal fun getSelectColumn(tableName: String, columnName: String): String {
            // Example: ("waste_types", "id") gives waste_types.id.
            return "$tableName.$columnName"
        }

        /**
         * Used when eg. two rows in two different tables have the same name
         * Query is not allowed with same result column-name. Therefore we are creating a
         * more user-defined name: [tableName].[columnName] AS "[tableName]-[columnName]". All " are removed from the column name in the alias
         */
        internal fun getSelectColumnWithAssociation(tableName: String, columnName: String): String {
            // Example: ("vehicle_trace", "gps_speed") gives vehicle_trace.gps_speed AS
            // "vehicle_trace-gps_speed". Quotes are stripped only inside the quoted alias.
            return "$tableName.$columnName AS \"$tableName-${columnName.replace("\"", "")}\""
        }

        /**
         * Returns the following string: "[tableName]-[columnName]" as result from select statement. All " are removed from the column name
         */
        fun getResultColumnWithAlias(tableName: String, columnName: String): String {
            // This must produce the same alias as getSelectColumnWithAssociation to find the
            // column. An empty tableName gives the bare column name.
            return if (tableName.isEmpty())
                columnName.replace("\"", "")
            else
                "$tableName-${columnName.replace("\"", "")}"
        }

        fun vacuum(context: Context) {
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                db.execSQL("PRAGMA optimize;")
                // VACUUM rebuilds the whole file and fails inside an open transaction. That
                // failure is only logged.
                db.execSQL("VACUUM")
            } catch (t: Throwable) {
                error(t)
            }
        }

        /**
         * Checks if a photo is able to be deleted (has it been sent or not)
         */
        fun canDeletePhoto(context: Context, filePath: String): Boolean {
            try {
                val cursorPhoto = Evolution3DbHelper.getInstance(context).readableDatabase.rawQuery(
                        "select sum(numberOfPhotos) as result " +
                                "    from (select count(*) as numberOfPhotos" +
                                "    from server_queue" +
                                "    where JSON_VALUE like '%' || ? || '%'" +
                                "    UNION ALL" +
                                "    select count(*) as numberOfPhotos" +
                                "    from registration" +
                                "    where photo_info like '%' || ? || '%');", arrayOf(filePath, filePath)
                )

                var canDelete = false
                if (cursorPhoto.moveToFirst()) {
                    // The sum adds both counts. Example: 1 queue entry and 0 registrations give 1,
                    // so the photo is kept.
                    val result = cursorPhoto.getInt(cursorPhoto.getColumnIndexOrThrow("result"))
                    canDelete = result == 0
                }

                if (!cursorPhoto.isClosed) {
                    cursorPhoto.close()
                    if (!cursorPhoto.isClosed){
                        cursorPhoto.closeQuietly()
                    }
                }

                return canDelete
            } catch (t: Throwable) {
                error(t)
            }

            return false
        }
    }
}
