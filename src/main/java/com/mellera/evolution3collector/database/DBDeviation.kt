/*
 * Mirrors deviation groups and their deviations between in-memory DeviationGroup objects and the
 * deviation_group and deviation tables. syncDeviations replaces both tables wholesale, writing
 * each group row followed by that group's deviations. getDeviations reads them back with a single
 * LEFT JOIN and folds the flat rows into a list of groups with nested deviations. Both methods get
 * the database from Evolution3DbHelper.getInstance, and reading relies on deviation.group_id
 * holding the id of a deviation_group row.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.mellera.evolution3collector.classes.Deviation
import com.mellera.evolution3collector.classes.DeviationGroup

import okhttp3.internal.closeQuietly

import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

//<editor-fold desc="DeviationObserver">
class DBDeviation {
    companion object {
        /**
         * Returns true only when every group and every deviation was inserted. The first insert
         * that yields -1, or any exception, makes it return false. No transaction wraps the
         * deletes and inserts, so a false return can leave the tables holding only part of the
         * list.
         */
        fun syncDeviations(deviations : List<DeviationGroup>, context: Context): Boolean {
            try {
                val writeableDB = Evolution3DbHelper.getInstance(context).writableDatabase

                // Remove all previous entries
                writeableDB.delete("deviation", null, null)
                writeableDB.delete("deviation_group", null, null)

                //Add all new entries
                deviations.forEach { deviationGroup ->
                    val rowId: Long = writeableDB.insert(
                        "deviation_group",
                        null,
                        deviationGroup.getDataBaseInsertValues()
                    )

                    if (rowId != -1L) {
                        info("[DataBaseLogic] Saved deviation group, id: ${deviationGroup.getID()}")
                    } else {
                        warn("[DataBaseLogic] Failed to save deviation group!, id: ${deviationGroup.getID()}")
                        // forEach is inline, so this return leaves syncDeviations itself, not just
                        // the lambda, and skips all remaining groups and deviations.
                        return false
                    }

                    deviationGroup.deviations.forEach { deviation ->
                        val rowId: Long = writeableDB.insert(
                            "deviation",
                            null,
                            deviation.getDataBaseInsertValues()
                        )

                        if (rowId != -1L) {
                            info("[DataBaseLogic] Saved deviation, id: ${deviation.ID}")
                        } else {
                            error("[DataBaseLogic] Failed to save deviation!, id: ${deviation.ID}")
                            return false
                        }
                    }
                }

                return true
            } catch (e: Exception) {
                error("[DataBaseLogic] syncBinTypes, $e")
                return false
            }
        }

        /**
         * Returns an empty list when deviation_group has no rows and null when the query or row
         * reading throws. The cursor is closed in finally on both paths.
         */
        fun getDeviations(context: Context): List<DeviationGroup>? {
            var cursor : Cursor? = null
            try {
                val writeableDB : SQLiteDatabase? = com.mellera.evolution3collector.database.Evolution3DbHelper.getInstance(context).readableDatabase

                val ASS_DG = "dg"
                // The dg and d aliases used here are also passed to getResultColumnWithAlias and
                // to the DeviationGroup and Deviation constructors when reading rows, so a changed
                // alias must be changed in all of those places.
                var selectCommand = "SELECT " +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_DG, "id")},"+
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_DG, "name")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_DG, "allow_multiple_registrations")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_DG, "allowed_waste_types_ids")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_DG, "allowed_bin_types_ids")},"

                val ASS_D = "d"
                selectCommand += "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "group_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "name")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "icon_type")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "allow_free_text")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "allow_double")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "allow_image")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "force_free_text")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "force_double")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "force_image")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "external_identifier")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "allowed_waste_types_ids")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "allowed_bin_types_ids")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "active")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "multi_platform")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation(ASS_D, "multi_registration")}" +
                " FROM deviation_group $ASS_DG " +
                "LEFT JOIN deviation $ASS_D " +
                "on $ASS_D.group_id = $ASS_DG.id"


                // Because of the LEFT JOIN, a group without deviations still yields one row whose
                // d columns are null. Example: group 1 with deviations 10 and 11, plus an empty
                // group 2, gives rows (1,10), (1,11) and (2,null). The loop below turns these into
                // two groups holding [10, 11] and [].
                cursor = writeableDB?.rawQuery(selectCommand, null)

                val arr : ArrayList<DeviationGroup> = ArrayList()

                while (cursor?.moveToNext() == true) {
                    val dID = cursor.getLong(cursor.getColumnIndexOrThrow(
                        DataBaseLogic.getResultColumnWithAlias(ASS_DG,"id")))
                    // Groups are matched by id with a linear search over the groups built so far,
                    // so the rows of one group need not be adjacent. List order follows the first
                    // row seen for each group, and the query has no ORDER BY.
                    var exsitingDeviationGroupe = arr.find {it.getID().equals(dID)}
                    if(exsitingDeviationGroupe == null) {
                        exsitingDeviationGroupe = DeviationGroup(cursor, ASS_DG)
                        arr.add(exsitingDeviationGroupe)
                    }
                    // Skips the null deviation columns that a childless group produces, which
                    // leaves that group's deviations list empty.
                    if(!cursor.isNull(cursor.getColumnIndexOrThrow(
                                DataBaseLogic.getResultColumnWithAlias(ASS_D,"id")
                            ))) {
                        val deviationID: Long = cursor.getLong(
                            cursor.getColumnIndexOrThrow(
                                DataBaseLogic.getResultColumnWithAlias(
                                    ASS_D,
                                    "id"
                                )
                            )
                        )

                        // Prevents the same deviation id from being added twice to one group.
                        val exsitingDeviation = exsitingDeviationGroupe.deviations.find { it.ID == deviationID }
                        if(exsitingDeviation == null)
                            exsitingDeviationGroupe.deviations.add(Deviation(cursor,ASS_D))
                    }
                }
                return arr
            }catch (e : Exception){
                error("[DataBaseLogic] getBinTypes, $e")
                return null
            } finally {
                // close is tried first, and closeQuietly runs only if the cursor still reports
                // itself open afterwards.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) cursor.closeQuietly()
                }
            }
        }

    }
}
//</editor-fold>
