/*
 * Replaces and reads the stored service templates. syncServiceTemplates opens one writable
 * database, starts a transaction on it and passes that same handle to the delete and insert
 * helpers, so both run inside the transaction. The helpers open their own handle only when none is
 * given. getServiceTemplates reads every template row back into ServiceTemplate objects.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.mellera.evolution3collector.classes.ServiceTemplate
import com.mellera.evolution3collector.database.DataBaseLogic.Companion.getSelectColumnWithAssociation
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error

class DBServiceTemplate {
    companion object {
        /**
         * Replaces every stored template in one transaction. It commits only when both the delete
         * and all inserts succeed. Otherwise endTransaction rolls back and the old templates
         * remain. The result is true only when the transaction was committed.
         */
        fun syncServiceTemplates(
            serviceTemplates: List<ServiceTemplate>, context: Context
        ): Boolean {
            // getInstance and writableDatabase are called outside the try, so an error while
            // opening the database reaches the caller instead of returning false.
            val db = Evolution3DbHelper.getInstance(context).writableDatabase
            db.beginTransaction()
            var committed = false
            try {
                // A null from the delete helper means it threw. A count of 0 is still success,
                // since the table may already be empty.
                if (deleteAllServiceTemplate(context, db) != null) {
                    if (insertServiceTemplates(serviceTemplates, context, db)) {
                        db.setTransactionSuccessful()
                        committed = true
                    }
                }
            } catch (e: Throwable) {
                error(e)
                // The finally block still runs endTransaction before this return, so nothing from
                // the failed attempt is committed.
                return false
            } finally {
                db.endTransaction()
            }
            return committed
        }

        /**
         * Returns the number of rows removed, or null after logging the error.
         */
        private fun deleteAllServiceTemplate(
            context: Context,
            existingDB: SQLiteDatabase? = null
        ): Int? {
            try {
                return (existingDB
                    ?: Evolution3DbHelper.getInstance(context).writableDatabase).delete(
                    "service_template",
                    null,
                    null
                )
            } catch (e: Throwable) {
                error(e)
            }
            return null
        }

        /**
         * insertOrThrow turns a failed insert into an exception, so the first bad template stops
         * the loop and the method returns false. An empty list inserts nothing and returns true,
         * which leaves the table empty after a sync.
         */
        private fun insertServiceTemplates(
            serviceTemplates: List<ServiceTemplate>, context: Context,
            existingDB: SQLiteDatabase? = null
        ): Boolean {
            try {
                val db :SQLiteDatabase = existingDB
                    ?: Evolution3DbHelper.getInstance(context).writableDatabase


                for (serviceTemplate in serviceTemplates) {
                    db.insertOrThrow(
                        "service_template", null,
                        serviceTemplate.getDataBaseInsertValues()
                    )
                }
                return true
            } catch (e: Throwable) {
                error(e)
            }
            return false
        }

        /**
         * Rows come back in whatever order the database returns them, since no ordering is given.
         * Null means the read threw; an empty list means no templates are stored.
         */
        fun getServiceTemplates(context: Context): List<ServiceTemplate>? {
            try {
                val db = Evolution3DbHelper.getInstance(context)
                val cursor = db.readableDatabase.query(
                    "service_template",
                    arrayOf(
                        getSelectColumnWithAssociation(
                            "service_template", "id"
                        ),
                        getSelectColumnWithAssociation(
                            "service_template", "name"
                        ),
                        getSelectColumnWithAssociation(
                            "service_template", "description"
                        ),
                        getSelectColumnWithAssociation(
                            "service_template", "target_product"
                        ),
                        getSelectColumnWithAssociation(
                            "service_template", "target_product_group"
                        ),
                        getSelectColumnWithAssociation(
                            "service_template", "target_customer"
                        ),
                        getSelectColumnWithAssociation(
                            "service_template", "input_names"
                        ),
                    ),
                    null,
                    null,
                    null,
                    null,
                    null
                )

                val list = ArrayList<ServiceTemplate>()
                while (cursor.moveToNext()) {
                    list.add(ServiceTemplate(cursor))
                }
                // make sure the cursor really is closed
                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }
                return list
            } catch (e: Throwable) {
                error(e)
            }
            return null
        }
    }
}
