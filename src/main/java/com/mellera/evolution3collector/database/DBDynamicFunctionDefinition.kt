/*
 * Stores and reads dynamic field definitions in the dynamic_field_definition table.
 * syncDynamicFunctionDefinition deletes every row and inserts the given list. The two readers
 * select the class_type, field_type, field_index and name columns and hand each cursor row to the
 * DynamicFieldsDefinition constructor. Unlike the sync method, both readers log an exception and
 * then rethrow it instead of returning a fallback value.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.mellera.evolution3collector.classes.DynamicFieldsDefinition

import okhttp3.internal.closeQuietly

import se.mellera.loggerandroid.error

class DBDynamicFunctionDefinition {
    companion object {
        /**
         * Returns true once every definition is inserted. An empty list also returns true and just
         * leaves the table empty. The first insert returning -1, or any exception, returns false,
         * with the delete and earlier inserts already applied because no transaction is used.
         */
        fun syncDynamicFunctionDefinition(dynamicFieldsDefinitions : List<DynamicFieldsDefinition>, context: Context): Boolean {
            try {
                val writeableDB = Evolution3DbHelper.getInstance(context).writableDatabase

                // Remove all Dynamic function definitions
                writeableDB.delete("dynamic_field_definition", null, null)

                //Add all new Dynamic function definitions
                dynamicFieldsDefinitions.forEach {
                    val rowId: Long = writeableDB.insert(
                        "dynamic_field_definition",
                        null,
                        it.getDataBaseInsertValues())

                    if (rowId == -1L) {
                        error("[DBDynamicFunctionDefinition] Failed to save dynamic function definition!")
                        // forEach is inline, so this return ends the whole method and skips the
                        // remaining definitions.
                        return false
                    }
                }

            } catch (e: Exception) {
                error("[DBDynamicFunctionDefinition] Error syncing Dynamic function definition", e)
                return false
            }
            return true
        }

        /**
         * Returns every stored definition in whatever order SQLite yields them, since no ordering
         * is requested, or an empty list when the table has no rows.
         */
        fun getDynamicFunctionDefinition(context: Context) : List<DynamicFieldsDefinition> {
            try {
                val readableDatabase : SQLiteDatabase = com.mellera.evolution3collector.database.Evolution3DbHelper.getInstance(context).readableDatabase
                val cursor : Cursor = readableDatabase.query("dynamic_field_definition",
                    arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation("dynamic_field_definition","class_type"),
                        DataBaseLogic.getSelectColumnWithAssociation("dynamic_field_definition","field_type"),
                        DataBaseLogic.getSelectColumnWithAssociation("dynamic_field_definition","field_index"),
                        DataBaseLogic.getSelectColumnWithAssociation("dynamic_field_definition","name"),
                    ),
                    null,
                    null,
                    null,
                    null,
                    null
                )


                val arr : ArrayList<DynamicFieldsDefinition> = ArrayList()
                while (cursor.moveToNext()) {
                    arr.add(DynamicFieldsDefinition(cursor))
                }
                // The cursor is closed here only on the success path. close runs first, and
                // closeQuietly runs only if the cursor still reports itself open.
                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }

                return arr
            }catch (e : Exception){
                error("[DataBaseLogic] getBinTypes, $e")
                throw e
            }
        }

        /**
         * Get DynamicFieldsDefinition by name
         * @param name
         * @param context Context
         * @return DynamicFieldsDefinition?
         */
        fun getDynamicFieldDefinitionsByName(context: Context,name : String) : DynamicFieldsDefinition? {
            // The name is wrapped in % on both sides, so it matches as a substring: asking for
            // "type" finds a row named "wasteType". A % or _ inside name also acts as a LIKE
            // wildcard.
            try {
                val readableDatabase : SQLiteDatabase = com.mellera.evolution3collector.database.Evolution3DbHelper.getInstance(context).readableDatabase
                val cursor : Cursor = readableDatabase.query("dynamic_field_definition",
                    arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation("dynamic_field_definition","class_type"),
                        DataBaseLogic.getSelectColumnWithAssociation("dynamic_field_definition","field_type"),
                        DataBaseLogic.getSelectColumnWithAssociation("dynamic_field_definition","field_index"),
                        DataBaseLogic.getSelectColumnWithAssociation("dynamic_field_definition","name")
                    ),
                    // SQLite LIKE matches ASCII case-insensitively
                    " name LIKE ?",
                    arrayOf("%$name%"),
                    null,
                    null,
                    null
                )


                var arr : DynamicFieldsDefinition? = null

                // Only the first matching row is used. When several rows match, which one comes
                // first is not fixed, because the query has no ordering. No match leaves the
                // result null.
                if(cursor.moveToFirst()) {
                    arr = DynamicFieldsDefinition(cursor)
                }

                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }

                return arr
            }catch (e : Exception){
                error("[DataBaseLogic] getBinTypes, $e")
                throw e
            }
        }
    }
}
