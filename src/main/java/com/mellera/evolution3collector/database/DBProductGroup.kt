/*
 * Stores and loads product groups in the product_group table, where each row has a local db_id and
 * a separate id, and links to a service row by that service's DBID. Syncing compares a service's
 * groups with the rows stored for that service: it updates matches, inserts new ones and writes
 * the new db_id back onto the group object, then deletes the rows left unmatched. Unlike the other
 * methods, which open the database through Evolution3DbHelper, sync uses a database handle passed
 * in by the caller. The read methods attach each group's product ID list from DBProduct before
 * building ProductGroup objects with readProductGroupFromCursor.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Service
import kotlinx.serialization.json.Json
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class DBProductGroup
{
    companion object
    {
        // A null productGroups list means nothing is changed, but an empty list means every stored
        // group for this service is deleted. The caller's service must already have a DBID,
        // because both the lookup and the inserted rows use it.
        fun syncProductsGroups(service: Service, db: SQLiteDatabase, inputJson: Json? = null): Boolean
        {
            val linkGroup = service.productGroups ?: return true

            // checks if db contains any orphaned groups
            val dbGroupsForService = mutableListOf<Pair<Long,Long>>()
            val cursor = db.query("product_group", arrayOf("db_id", "id"), "service = ? ", arrayOf(service.DBID.toString()), null, null, null)
            while (cursor.moveToNext())
            {
                // Each pair holds (db_id, id), and the list becomes the orphan list as matched
                // entries are removed below.
                dbGroupsForService.add(Pair(cursor.getLong(cursor.getColumnIndexOrThrow("db_id")), cursor.getLong(cursor.getColumnIndexOrThrow("id"))))
            }
            if (!cursor.isClosed)
            {
                cursor.close()
                if (!cursor.isClosed)
                {
                    cursor.closeQuietly()
                }
            }

            // Example: stored rows (10, 1) and (11, 2) with incoming groups of id 1 and 3. Group 1
            // takes DBID 10 and is updated, group 3 is inserted, and row 11 is left in the list
            // and deleted afterwards.
            linkGroup.forEach { group ->
                val existingGroup = dbGroupsForService.find { it.second == group.ID }
                if(existingGroup != null)
                {
                    group.DBID = existingGroup.first
                    dbGroupsForService.remove(existingGroup)
                }
                // A group that already carried a DBID but matched no stored row still takes the
                // update path by that db_id, and fails if no row has it.
                if(group.DBID == null)
                {
                    val groupid = db.insert("product_group",null, group.getDataBaseInsertValues(service.DBID, inputJson))
                    if (groupid == -1L)
                    {
                        error("[DataBaseLogic] Failed to insert product group, ${group.ID}")
                        return false
                    }
                    // Writing the new row id back lets later code refer to this group by its local
                    // key without querying again.
                    group.DBID = groupid
                }
                else
                {
                    group.serviceId = service.DBID
                    //update existing products groups with the newest data
                    if(db.update("product_group", group.getDataBaseUpdateValues(inputJson), "db_id = ?", arrayOf(group.DBID.toString())) == 0)
                    {
                        error("[DataBaseLogic] Failed to update product group, id: ${group.ID}!")
                        return false
                    }
                }
            }

            // remove orphaned groups
            dbGroupsForService.forEach { deletedGroup ->
                db.delete("product_group", "db_id = ?", arrayOf(deletedGroup.first.toString()))
            }

            return true
        }

        // Matches on the group's id, not db_id, and returns true if at least one row exists. An
        // exception also yields false, so failure looks the same as a missing group.
        fun doesProductGroupExist(productGroupID: Long, context: Context): Boolean
        {
            try
            {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                val table = Pair("product_group",arrayOf("db_id"))

                val selection = "id = ?"

                val cursor = db.query(table.first, table.second.map { DataBaseLogic.getSelectColumnWithAssociation(table.first,it) }.toTypedArray(), selection, arrayOf(productGroupID.toString()), null, null, null)
                val doesExist = cursor.moveToNext()
                if (!cursor.isClosed)
                {
                    cursor.close()
                    if (!cursor.isClosed)
                    {
                        cursor.closeQuietly()
                    }
                }

                return doesExist
            }catch (e: Exception)
            {
                error("[DataBaseLogic] getProductGroup, " + e)
                return false
            }
        }

        // The product IDs are loaded first, and if they cannot be read the group is not queried at
        // all. Only the first row with this id is used.
        fun getProductGroup(productGroupID: Long, context: Context): ProductGroup?
        {
            try
            {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                val table = Pair("product_group",arrayOf("db_id","id","dynamic_fields","service", "position_lat", "position_lon", "stop_position_lat", "product_group_number", "stop_position_lon", "address", "active"))

                val productsList = DBProduct.getProductIDForProductGroup(productGroupID, context)

                if(productsList == null)
                {
                    warn("getProductGroup","Failed to retrieve products for productGroup: ${productGroupID}")
                    return null
                }

                val selection = "id = ?"

                val cursor = db.query(table.first, table.second.map { DataBaseLogic.getSelectColumnWithAssociation(table.first,it) }.toTypedArray(), selection, arrayOf(productGroupID.toString()), null, null, null)

                var productGroup: ProductGroup? = null

                // With no matching row the method returns null, just as it does after an error.
                if(cursor.moveToNext())
                {
                    productGroup = readProductGroupFromCursor(cursor,productsList.toMutableList(), table.first)
                }

                if (!cursor.isClosed)
                {
                    cursor.close()
                    if (!cursor.isClosed)
                    {
                        cursor.closeQuietly()
                    }
                }

                return productGroup
            }catch (e: Exception)
            {
                error("[DataBaseLogic] getProductGroup, " + e)
                return null
            }
        }

        // The row is chosen by the group's id column, and the values come from
        // getDataBaseUpdateValues without a Json argument. A result of zero affected rows, or any
        // thrown Throwable, makes it return false.
        fun updateProductGroup(productGroup: ProductGroup, context: Context): Boolean
        {
            try
            {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase

                val whereClause = "id = ?"

                val result = db.update("product_group", productGroup.getDataBaseUpdateValues(), whereClause, arrayOf(productGroup.ID.toString()))

                if (result == 0)
                {
                    error(" Failed to update productGroup!")
                    return false
                }

                info("ProductGroup: ${productGroup.productGroupNumber} updated!")
                return true
            }catch (e: Throwable)
            {
                error(e)
            }
            return false
        }

        // Returns null when the row's db_id column is null, so callers skip such rows instead of
        // building a group from them.
        private fun readProductGroupFromCursor(cursor: Cursor,productList: MutableList<Long>, table: String, json: Json? = null): ProductGroup?
        {
            if(!cursor.isNull(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(table,"db_id"))))
            {
               return ProductGroup(cursor, productList, table, json)
            }
            return null
        }

        // An empty set returns null rather than an empty list, since an IN clause cannot be built
        // with no placeholders.
        fun getProductGroupsByServiceId(serviceIds: Set<Long>, context: Context): List<ProductGroup>?
        {
            if (serviceIds.isEmpty())
            {
                return null
            }

            try
            {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                val tableName = "product_group"

                val serviceIdsList: List<String> = serviceIds.map { it.toString() }
                // One placeholder per service id: for {4, 9} the selection becomes "service IN
                // (?,?)" with the arguments "4" and "9".
                val placeHolders = serviceIds.joinToString(",") { "?" }

                val cursor = db.query(
                    /* table   = */ tableName,
                    /* columns = */ arrayOf(
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "db_id"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "id"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "dynamic_fields"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "service"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "position_lat"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "position_lon"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "stop_position_lat"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "product_group_number"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "stop_position_lon"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "address"),
                        DataBaseLogic.getSelectColumnWithAssociation(tableName, "active")
                    ),
                    /* selection     = */ "service IN ($placeHolders)",
                    /* selectionArgs = */ serviceIdsList.toTypedArray(),
                    /* groupBy       = */ null,
                    /* having        = */ null,
                    /* orderBy       = */ null
                )

                val productGroups = mutableListOf<ProductGroup>()
                while (cursor.moveToNext())
                {
                    // Products are fetched with a separate query for each row. If that lookup
                    // returns null, the group is still returned with an empty product list instead
                    // of failing the whole read.
                    val productList = DBProduct.getProductIDForProductGroup(CursorHelper.getLongExplicit(cursor, "product_group", "id"), context) ?: emptyList()

                    readProductGroupFromCursor(cursor,productList.toMutableList(),"product_group")?.let {
                        productGroups.add(it)
                    }
                }
                if (!cursor.isClosed)
                {
                    cursor.close()
                    if (!cursor.isClosed)
                    {
                        cursor.closeQuietly()
                    }
                }

                return productGroups
            }
            catch (e: Throwable)
            {
                // Any Throwable during the query or while building groups is logged and the method
                // returns null.
                error(e)
            }
            return null
        }
    }
}
