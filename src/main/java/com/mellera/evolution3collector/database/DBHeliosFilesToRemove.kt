/*
 * Keeps a persistent list of file paths queued for removal in the helios_files_to_remove table.
 * Callers add a path, read back the whole list, and delete a path by exact match once it has been
 * handled. Each call opens the database through Evolution3DbHelper, using the given context or the
 * application context by default, and a null context makes the call return false or an empty list
 * without touching the database.
 */
package com.mellera.evolution3collector.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.mellera.evolution3collector.AppContext

import okhttp3.internal.closeQuietly

object DBHeliosFilesToRemove {

/**
 * Returns true only when insert reports a new row id, since SQLiteDatabase.insert gives -1 on
 * failure; any exception is swallowed and also gives false.
 */
fun addFileToRemove(filePath: String, context: Context? = AppContext.appContext): Boolean {
        if(context == null){
            return false
        }
        return try {
            val writableDatabase = Evolution3DbHelper.getInstance(context).writableDatabase

            val values = ContentValues().apply {
                put("file_path", filePath)
            }

            writableDatabase.insert("helios_files_to_remove", null,values) != -1L
        } catch (e: Exception) {
            false
        }
}

/**
 * Returns every stored path in the order SQLite yields them, as no ORDER BY is given. The id
 * column is selected but not read. A null context, an empty table and an exception all give an
 * empty list.
 */
fun getFilesToRemove(context: Context? = AppContext.appContext): List<String> {
        if(context == null){
            return emptyList()
        }
        return try {
            val db = Evolution3DbHelper.getInstance(context).writableDatabase
            val projection = arrayOf(
                DataBaseLogic.getSelectColumnWithAssociation("helios_files_to_remove",
                    "id"),
                DataBaseLogic.getSelectColumnWithAssociation("helios_files_to_remove",
                    "file_path")
            )



            val cursor: Cursor = db.query(
                "helios_files_to_remove",
                projection,
                null,
                null,
                null,
                null,
                null
            )

            val result = mutableListOf<String>()
            try {
            while (cursor.moveToNext()) {
                // The column name looked up via getResultColumnWithAlias must match one produced
                // by the getSelectColumnWithAssociation projection above, or getColumnIndexOrThrow
                // throws and the whole result becomes empty.
                val filePath = cursor.getString(cursor.getColumnIndexOrThrow(
                    DataBaseLogic.getResultColumnWithAlias(
                        "helios_files_to_remove",
                        "file_path"
                    )
                ))
                result.add(filePath)
            }
            } finally {
            // Closes the cursor even when reading a row throws; closeQuietly is tried only if
            // close left it open.
            if (!cursor.isClosed) {
                cursor.close()
                if (!cursor.isClosed) {
                    cursor.closeQuietly()
                }
            }
            }

            result
        } catch (e: Exception) {
            emptyList()
        }
}

/**
 * Deletes every row whose path equals filePath exactly, so duplicates are all removed at once, and
 * returns true if at least one row went. Unlike the two methods above, database exceptions here
 * are not caught and reach the caller.
 */
fun removeFileToRemove(filePath: String,context: Context? = AppContext.appContext): Boolean {
        if(context == null){
            return false
        }
        val db = Evolution3DbHelper.getInstance(context).writableDatabase
        val deletedRows = db.delete(
            "helios_files_to_remove",
            "file_path = ?",
            arrayOf(filePath)
        )
        return deletedRows > 0
}

}
