/*
 * Maps products between their objects and the local SQLite tables product, customer and
 * product_group, where db_id is the local row id, id is the product's own identifier, and each
 * product row carries a service value. Writes go through syncProducts: the per-product overload
 * opens one transaction over all the given services and calls the list overload for each, which
 * matches incoming products to stored rows, inserts or updates them, rewrites their customer rows
 * and can delete stored products the list lacks. Reads run left-joined queries and pass each row
 * to a readProductFromCursor overload, which merges the several rows of one product (one per
 * customer) into a single object kept in a shared productList. The remaining helpers update,
 * delete or look up single products, the product ids of a group and the services that hold an
 * RFID.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.classes.Customer
import com.mellera.evolution3collector.classes.DynamicField
import com.mellera.evolution3collector.classes.Photo
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import kotlinx.serialization.json.Json
import okhttp3.internal.closeQuietly
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class DBProduct {
    /**
     * All members live in the companion object and hold no state between calls, so callers use
     * them directly on DBProduct without an instance.
     */
    companion object {
        
        /**
         * One call per service, each with a one-element list. onlyAdd is true unless given, because
         * with false the inner sync removes every other product stored under that service, as they
         * are missing from the list it receives.
         */
        fun syncProducts(product: Product, serviceDBID: List<Long>, context: Context, inputJson: Json? = null, onlyAdd: Boolean = true): Boolean {
            // Every service in the loop writes through the same writable database from the helper
            // singleton, so all per-service writes commit or roll back together as one unit.
            return try {
                val db = Evolution3DbHelper
                    .getInstance(context)
                    .writableDatabase
                // A Json with structured map keys and the DynamicField serializers module is built
                // only when the caller passes none; the same instance then goes to every inner
                // call, so dynamic fields are encoded the same way for each service.
                val json = inputJson ?: Json {
                    allowStructuredMapKeys = true
                    serializersModule = DynamicField.module
                }
                // The inner sync overwrites product.DBID with a matched or newly inserted row id,
                // so the value the caller gave is kept here to restore before each service.
                val initialDBID = product.DBID
                var allSynced = true
                db.beginTransaction()
                try {
                    serviceDBID.forEach {
                        // Restoring before each service matters: if service 1 left DBID = 12 and
                        // service 2 has no stored row with this product's id, a leftover 12 would
                        // make the inner call update row 12 by its db_id instead of inserting a
                        // new row for service 2.
                        product.DBID = initialDBID
                        // Because each call receives a one-element list, matching inside it
                        // concerns only this product and the stored rows of service it.
                        val success = syncProducts(mutableListOf(product),it,db,json,onlyAdd)
                        // A failed service does not stop the loop; later services still run, but
                        // the cleared flag keeps the transaction from being marked successful.
                        if(!success) {
                            error("Failed to sync product ${product.ID} with service $it")
                            allSynced = false
                        }
                    }
                    // Without setTransactionSuccessful, endTransaction rolls back every write of
                    // every service, so one failed service leaves the database as it was before
                    // the call.
                    if (allSynced) db.setTransactionSuccessful()
                } finally {
                    // The finally block ends the transaction even when an inner call throws; that
                    // exception then reaches the outer catch after the rollback.
                    db.endTransaction()
                }
                // After the loop product.DBID holds the row id from the last service in the list;
                // with an empty list nothing runs, DBID keeps its initial value and the empty
                // transaction commits, so the result is true.
                allSynced
            } catch (t: Throwable) {
                // Any exception is logged and swallowed; false tells the caller the sync failed.
                error(t)
                false
            }
        }

        /**
         * Reconciles the stored products of one service with the given list inside whatever
         * transaction the caller holds, since it opens none itself. Stored rows are matched to
         * products by id; a matched product takes that row's db_id, a product with a null DBID is
         * inserted, and any product already carrying a DBID is updated by it. The first failed
         * insert or update returns false at once, leaving the earlier writes of this call for the
         * caller to commit or roll back.
         */
        fun syncProducts(products: List<Product>?, serviceDBID: Long?, db: SQLiteDatabase, inputJson: Json? = null, onlyAdd: Boolean = false): Boolean {
            // A null list counts as nothing to do: no row is read, written or deleted, even with
            // onlyAdd false, and the result is success.
            if(products == null) return true

            val json = inputJson ?: Json {
                allowStructuredMapKeys = true
                serializersModule = DynamicField.module
            }
            // Holds one (db_id, id) pair per product stored under this service; pairs still
            // present after the product loop belong to stored products that no input product
            // matched.
            val dbProductIds = mutableListOf<Pair<Long,Long>>()

            db.query(
                "product",
                arrayOf("db_id", "id"),
                "service = ? ",
                arrayOf("$serviceDBID"),
                null,
                null,
                null
            ).apply {
                // All stored rows of the service are read up front, so the matching below needs no
                // further queries per product.
                while(moveToNext()) {
                    dbProductIds.add(Pair(getLong(getColumnIndexOrThrow("db_id")),getLong(getColumnIndexOrThrow("id"))))
                }
                close()
                if (!isClosed) {
                    close()
                    if (!isClosed) {
                        closeQuietly()
                    }
                }
            }

            // For each product only the first stored pair with the same id is taken; if two stored
            // rows share that id, the second stays in dbProductIds and is deleted at the end when
            // onlyAdd is false.
            products.forEach { editedProduct->
                val dbMatch = dbProductIds.find { it.second == editedProduct.ID }
                if(dbMatch != null) {
                    // The stored db_id replaces whatever DBID the product carried, and removing
                    // the pair marks that row as kept. Example: stored pairs (5,100) and (6,200)
                    // with one input product of id 100 gives DBID 5 and leaves (6,200) for the
                    // cleanup.
                    editedProduct.DBID = dbMatch.first
                    dbProductIds.remove(dbMatch)
                }

                // A null DBID here means no stored row of this service has the product's id and
                // the caller supplied none, so a new row is created with serviceDBID passed into
                // the insert values.
                if(editedProduct.DBID == null) {
                    val retProductID = db.insertOrThrow("product",null,editedProduct.getDataBaseInsertValues(serviceDBID,json))
                    if (retProductID != -1L) {
                        // The new row id becomes the product's DBID, which the customer rows
                        // written below use as their product_id.
                        editedProduct.DBID = retProductID
                    } else {
                        error("[DataBaseLogic] Failed to insert product, " + editedProduct.ID)
                        return false
                    }
                } else {
                    editedProduct.serviceId = serviceDBID
                    // update returns the count of changed rows; zero means no row with that db_id
                    // exists, which counts as failure and ends this call with false.
                    val success = db.update("product",
                        editedProduct.getDataBaseUpdateValues(json)
                        ,"db_id = ?",
                        arrayOf(editedProduct.DBID.toString())
                    ) != 0
                    if(!success) {
                        error("[DataBaseLogic] Failed to update product!")
                        return false
                    }
                }

                // All customer rows linked to the product are removed before the current customers
                // are inserted again, so customers dropped from the product object do not remain
                // stored.
                db.delete( "customer",
                    "product_id = ?",
                    arrayOf("${editedProduct.DBID}")
                )

                // The primary customer is written with the flag true and each secondary with
                // false; the readers below use the `primary` column to put them back into the same
                // slots.
                if(editedProduct.primaryCustomer != null) {
                    DBCustomer.insertCustomer(
                        editedProduct,
                        null,
                        editedProduct.primaryCustomer!!,
                        true,
                        db,
                        inputJson,
                    )
                }

                if(editedProduct.secondaryCustomer != null) {
                    editedProduct.secondaryCustomer!!.forEach {
                        DBCustomer.insertCustomer(
                            editedProduct,
                            null,
                            it,
                            false,
                            db,
                            inputJson,
                        )
                    }
                }
            }

            // Only with onlyAdd false are the leftover stored products of this service deleted,
            // each by its db_id; with true they stay untouched.
            if(!onlyAdd) {
                dbProductIds.forEach {
                    db.delete( "product",
                        "db_id = ?",
                        arrayOf("${it.first}")
                    )
                }
            }
            // Reaching this line means every product in the list was inserted or updated and had
            // its customers rewritten.
            return true
        }

        /**
         * Turns the current row of a product, customer and product_group join into a Product,
         * reusing the object in productList with the same db_id, so that a product spread over
         * several rows ends up as one object. Column names are resolved through
         * getResultColumnWithAlias with the given aliases. Returns null when the row's waste type
         * or bin type cannot be resolved; a missing bin size is passed on as null. The caller has
         * to add a new product to productList itself, or the next row of that product builds a
         * second object.
         */
        fun readProductFromCursor(
            cursor: Cursor,
            tableName: String,
            customerTableName: String,
            productGroupTableName: String,
            productList: MutableList<Product>,
            json: Json? = null
        ): Product? {
            // Try to read existing Product from productList before this customer request.
            val DBProductID:Long = cursor.getLong(
                cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias(tableName, "db_id"))
            )
            // Reuse by db_id is what merges rows: for rows (product 5, customer A) and (product 5,
            // customer B) the second call finds product 5 and only adds customer B to it.
            var resultProduct:Product? = productList.find { it.DBID == DBProductID }

            // If it not already exists, create new Product, otherwise, import to the old one.
            if(resultProduct == null) {
                // Waste type, bin type and bin size are stored as ids and resolved through the
                // repositories of the application container, which requires the application object
                // to be a Collector.
                val productFraction =
                    cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            DataBaseLogic.getResultColumnWithAlias(tableName, "waste_type")
                        )
                    )
                val fractionObj = (AppContext.appContext as Collector).container.wasteTypeRepository.getWasteType(
                    productFraction
                )
                val productBintype =
                    cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            DataBaseLogic.getResultColumnWithAlias(tableName, "bintype")
                        )
                    )
                val productBintypeObj = (AppContext.appContext as Collector).container.binTypeRepository.getBinType(
                    productBintype
                )
                val productBinSize =
                    cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            DataBaseLogic.getResultColumnWithAlias(tableName, "bin_size")
                        )
                    )
                val productBinSizeObj = (AppContext.appContext as Collector).container.binSizeRepository.getBinSize(
                    productBinSize
                )

                // These checks run only when a new Product must be built; a product reused from
                // productList skips all three lookups.
                if (fractionObj == null) {
                    error("getRoute: Failed to get fraction for product: $DBProductID")
                    return null
                }
                if (productBintypeObj == null) {
                    error("getRoute: Failed to get bintype for product: $DBProductID")
                    return null
                }

                // The remaining product fields are read by the Product constructor from the same
                // cursor row, using tableName as the alias.
                resultProduct = Product(
                    fractionObj,
                    productBintypeObj,
                    productBinSizeObj,
                    null,
                    null,
                    null,
                    cursor,
                    tableName,
                    json
                )
            }

            // If customer for this request, exists, add the customer to the new or existing Product object.
            if (!cursor.isNull(
                    cursor.getColumnIndexOrThrow(
                        DataBaseLogic.getResultColumnWithAlias(customerTableName, "db_id")
                    )
                )
            ) {
                // With the left join, a product without customers comes back with NULL customer
                // columns, so a non-null customer db_id is what shows that this row carries a
                // customer.
                val newCustomer = Customer(cursor, customerTableName, json)
                // The column name keeps its backticks because primary is an SQL keyword; value 1
                // fills the primary slot, replacing any earlier primary, and any other value
                // counts as a secondary customer.
                if (cursor.getInt(
                        cursor.getColumnIndexOrThrow(
                            DataBaseLogic.getResultColumnWithAlias(
                                customerTableName,
                                "`primary`"
                            )
                        )
                    ) == 1
                ) {
                    // Set as primary-customer
                    resultProduct.primaryCustomer = newCustomer
                } else {
                    //Secondary customer
                    if (resultProduct.secondaryCustomer == null) {
                        resultProduct.secondaryCustomer = mutableListOf(newCustomer)
                    } else {
                        // Test if new Customer already exists in list.
                        val alreadyExist =
                            resultProduct.secondaryCustomer?.find { it.DBID == newCustomer.DBID }

                        // Comparing by customer DBID keeps a customer from being listed twice when
                        // the same customer appears on more than one row of the result.
                        if (alreadyExist == null) {
                            resultProduct.secondaryCustomer?.add(newCustomer)
                        }
                    }
                }
            }

            //Get productGroup.
            if(!cursor.isNull(
                cursor.getColumnIndexOrThrow(
                    DataBaseLogic.getResultColumnWithAlias(productGroupTableName,"db_id")
                )
            )) {
                // The group is built from the joined pg columns of this row, with a new empty list
                // as its second argument; a row whose group columns are NULL leaves any earlier
                // group in place.
                resultProduct.productGroup = ProductGroup(
                    cursor,
                    ArrayList(),
                    productGroupTableName,
                    json
                )
            }

            return resultProduct
        }

        /**
         * Merges rows like the overload above but for queries without the product_group join: the
         * group is picked from the preloaded productGroups as the one whose products include this
         * product's ID. columnIndex, a map from result column name to position, is handed only to
         * the Product constructor.
         */
        fun readProductFromCursor(
            cursor: Cursor,
            tableName: String,
            customerTableName: String,
            productGroups: List<ProductGroup>,
            productList: MutableList<Product>,
            json: Json? = null,
            columnIndex: Map<String, Int>? = null,
        ): Product? {
            val productID:Long = cursor.getLong(
                cursor.getColumnIndexOrThrow(
                    DataBaseLogic.getResultColumnWithAlias(
                        tableName,
                        "db_id"
                    )
                )
            )
            // As in the first overload, an object already in productList with this db_id is reused
            // so rows of one product merge into it.
            var product:Product? = productList.find { it.DBID == productID }
            if(product == null) {
                val productFraction =
                    cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            DataBaseLogic.getResultColumnWithAlias(tableName, "waste_type")
                        )
                    )
                val fractionObj = (AppContext.appContext as Collector).container.wasteTypeRepository.getWasteType(
                    productFraction
                )
                val productBintype =
                    cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            DataBaseLogic.getResultColumnWithAlias(tableName, "bintype")
                        )
                    )
                val productBintypeObj = (AppContext.appContext as Collector).container.binTypeRepository.getBinType(
                    productBintype
                )
                val productBinSize =
                    cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                            DataBaseLogic.getResultColumnWithAlias(tableName, "bin_size")
                        )
                    )
                val productBinSizeObj = (AppContext.appContext as Collector).container.binSizeRepository.getBinSize(
                    productBinSize
                )

                if (fractionObj == null) {
                    error("getRoute: Failed to get fraction for product: $productID")
                    return null
                }
                if (productBintypeObj == null) {
                    error("getRoute: Failed to get bintype for product: $productID")
                    return null
                }

                // The column index map reaches only the Product constructor; the id, type and
                // customer lookups in this method still call getColumnIndexOrThrow on every row.
                product = Product(
                    fractionObj,
                    productBintypeObj,
                    productBinSizeObj,
                    null,
                    null,
                    null,
                    cursor,
                    tableName,
                    json,
                    columnIndex
                )
            }

            // If customer for this request, exists, add the customer to the new or existing Product object.
            if (!cursor.isNull(
                    cursor.getColumnIndexOrThrow(
                        DataBaseLogic.getResultColumnWithAlias(customerTableName, "db_id")
                    )
                )
            ) {
                // The customer is parsed from the same row with customerTableName as its alias, in
                // the same way as the first overload.
                val newCustomer = Customer(cursor, customerTableName, json)
                if (cursor.getInt(
                        cursor.getColumnIndexOrThrow(
                            DataBaseLogic.getResultColumnWithAlias(
                                customerTableName,
                                "`primary`"
                            )
                        )
                    ) == 1
                ) {
                    // Set as primary-customer
                    product.primaryCustomer = newCustomer
                } else {
                    //Secondary customer
                    if (product.secondaryCustomer == null) {
                        product.secondaryCustomer = mutableListOf(newCustomer)
                    } else {
                        // Test if new Customer already exists in list.
                        val alreadyExist =
                            product.secondaryCustomer?.find { it.DBID == newCustomer.DBID }

                        if (alreadyExist == null) {
                            product.secondaryCustomer?.add(newCustomer)
                        }
                    }
                }
            }

            //Get productGroup.
            product.productGroup = productGroups.find { group -> group.products.any{it == product.ID} }

            // The group is reassigned on every row, including rows of a product reused from
            // productList; when no group lists the product's ID it becomes null.
            return product
        }

        /**
         * Updates by the id column, not db_id, so every stored row with that id, including copies
         * under different services, receives the same values; getDataBaseUpdateValues is called
         * without a Json argument.
         */
        fun updateProduct(product: Product, context: Context): Boolean {
            return try {
                val retVal = Evolution3DbHelper.getInstance(context)
                    .getWritableDatabase()
                    .update( "product",
                        product.getDataBaseUpdateValues(),
                        "id = ?",
                        arrayOf<String?>(product.ID.toString())
                    )

                // Zero changed rows means no product with that id is stored; this is logged and
                // reported as false, while an exception is caught and also gives false.
                if (retVal == 0) {
                    error(" Failed to update product!")
                    false
                } else {
                    info("Product: " + product.productNumber + " updated!")
                    true
                }
            } catch (e: Throwable) {
                error(e)
                false
            }
        }

        /**
         * Deletes by the id column, so every stored row with that id is removed. The result is
         * true even when no row matched; only an exception gives false.
         */
        fun deleteProduct(context: Context, productID: Long): Boolean {
            return try {
                val deleteCount = Evolution3DbHelper.getInstance(context)
                    .getWritableDatabase()
                    .delete("product", "id = ? ", arrayOf<String>(productID.toString()))


                // A delete that matched nothing skips the photo file cleanup.
                if (deleteCount > 0) {
                    //Delete all local photo files that are flagged with safe delete.
                    Photo.Factory.safeDeletePhotos(context)
                }

                true
            } catch (e: Exception) {
                error("[DataBaseLogic] deleteProduct, $e")
                false
            }
        }

        /**
         * Loads a product by its id together with its customers and its group through one
         * left-joined query, in which each customer of the product yields its own row. Any
         * exception is logged and turned into null.
         */
        fun getProduct(productID: Long, context: Context): Product? {
            return try {
                val db = Evolution3DbHelper
                    .getInstance(context)
                    .getReadableDatabase()

                // Columns are selected through getSelectColumnWithAssociation under the aliases p,
                // pg and c, the same aliases the reader passes to getResultColumnWithAlias to find
                // them again.
                val productQuery =
                    "select " + DataBaseLogic.getSelectColumnWithAssociation("p", "db_id") +"," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "product_number") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "product_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "dynamic_fields") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_group_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "waste_type") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "bintype") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "bin_size") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "service") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "stop_position_lat") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "stop_position_lon") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "position_lat") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "position_lon") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "address") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "active") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "rfid") + "," +

                            DataBaseLogic.getSelectColumnWithAssociation("pg","db_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg","id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "product_group_number") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "dynamic_fields") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "service") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "position_lat") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "position_lon") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "stop_position_lat") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "stop_position_lon") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "address") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("pg", "active") + "," +

                            DataBaseLogic.getSelectColumnWithAssociation("c", "db_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "dynamic_fields") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "`primary`") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_group_name") + "," +

                            DataBaseLogic.getSelectColumnWithAssociation("c", "product_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "service_id") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "name") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "address") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "customer_number") +
                            " from " +
                            " product p" +
                            "       left join customer c on p.db_id = c.product_id " +
                            "       left join product_group pg on p.product_group_id = pg.id " +
                            "" +
                            "  where p.id = ?;"

                val c = db.rawQuery(
                    productQuery,
                    arrayOf(productID.toString())
                )

                // A fresh empty productList makes the reader build a new Product from the first
                // row; an empty result or a failed waste or bin type lookup yields null.
                val retVal =if(c.moveToFirst()) {
                    //Parsing Product
                    readProductFromCursor(c,"p","c","pg",ArrayList(), null)
                } else {null}
                // The cursor is closed before the parsed product is returned.
                if (!c.isClosed) {
                    c.close()
                    if (!c.isClosed) {
                        c.closeQuietly()
                    }
                }
                retVal
            } catch (e: Exception) {
                error("[DataBaseLogic] getProduct, $e")
                null
            }
        }

        /**
         * Returns ids of products whose product_group_id equals the given value; an empty list
         * when no row matches and null when the query throws.
         */
        fun getProductIDForProductGroup(productGroupID: Long, context: Context): List<Long>? {
            try {
                Evolution3DbHelper.getInstance(context).getReadableDatabase()
                    .query(
                        "product",
                        arrayOf(DataBaseLogic.getSelectColumnWithAssociation("product", "id")),
                        "product_group_id = ?",
                        arrayOf(
                            productGroupID.toString()
                        ),
                        null,
                        null,
                        null
                    ).apply {
                        val l: MutableList<Long> = ArrayList()
                        if (this.moveToFirst()) {
                            l.add(
                                CursorHelper.getLongExplicit(
                                    this,
                                    "product",
                                    "id",
                                    null
                                )
                            )
                        }
                        if (!this.isClosed) {
                            this.close()
                            if (!this.isClosed) {
                                this.closeQuietly()
                            }
                        }
                        return l
                    }
            } catch (e: Exception) {
                error("[DataBaseLogic] getProductIDForProductGroup, $e")
                return null
            }
        }

        /**
         * Loads all products stored under one service with their customers; groups are not joined
         * but chosen by the reader from the given productGroups. Rows of one product repeat once
         * per customer, and productList both collects the results and lets the reader merge those
         * rows.
         */
        fun getProductsWithServiceId(serviceID: Long, context: Context, productGroups: List<ProductGroup>): MutableList<Product>? {
            return try {
                val db: SQLiteDatabase = Evolution3DbHelper.getInstance(context).getReadableDatabase()
                val productList: MutableList<Product> = ArrayList()

                val productQuery =
                    "select " + DataBaseLogic.getSelectColumnWithAssociation("p", "db_id") +","+
                            DataBaseLogic.getSelectColumnWithAssociation("p", "id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "product_number") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "product_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "dynamic_fields") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_group_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "waste_type") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "bintype") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "bin_size") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "service") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "stop_position_lat") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "stop_position_lon") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "position_lat") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "position_lon") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "address") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "active") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "rfid") + "," +

                            DataBaseLogic.getSelectColumnWithAssociation("c", "db_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "dynamic_fields") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "`primary`") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_group_name") + "," +

                            DataBaseLogic.getSelectColumnWithAssociation("c", "product_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "service_id") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "name") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "address") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "customer_number")+
                            " from " +
                            " product p" +
                            "       left join customer c on p.db_id = c.product_id " +
                            "" +
                            "  where p.service = ?;"

                val c = db.rawQuery(
                    productQuery,
                    arrayOf<String>(
                        serviceID.toString()
                    )
                )

                // Maps each result column name to its position once, before the loop, so the same
                // map serves every row.
                val columnIndexMap = c.columnNames.mapIndexed { index, name -> name to index }.toMap()
                while (c.moveToNext()) {

                    //Parsing Product
                    val product = readProductFromCursor(c,"p","c",productGroups,productList, null, columnIndexMap)

                    // The identity check adds a product only on its first row, because for later
                    // rows the reader returns the object already in the list; a product whose
                    // waste or bin type cannot be resolved is left out.
                    if (product != null && productList.none { it === product }) {
                        productList.add(product)
                    }
                }


                if (!c.isClosed) {
                    c.close()
                    if (!c.isClosed) {
                        c.closeQuietly()
                    }
                }
                productList
            } catch (e: Exception) {
                error("[DataBaseLogic] getProductIDForProductGroup, $e")
                null
            }
        }

        /**
         * Same loading as the single-service version for a set of services, with one placeholder
         * per id in the IN clause. Example: ids {3, 7} give IN (?,?) with arguments "3" and "7".
         * Groups come as a map per service value.
         */
        fun getProductsWithServiceId(serviceIds: Set<Long>, context: Context, productGroups: Map<Long?, List<ProductGroup>>): MutableList<Product>? {
            return try {
                val db: SQLiteDatabase = Evolution3DbHelper.getInstance(context).getReadableDatabase()
                val productList: MutableList<Product> = ArrayList()

                val productQuery =
                    "select " + DataBaseLogic.getSelectColumnWithAssociation("p", "db_id") +","+
                            DataBaseLogic.getSelectColumnWithAssociation("p", "id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "product_number") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "product_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "dynamic_fields") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "area_group_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "waste_type") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "bintype") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "bin_size") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "service") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "stop_position_lat") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "stop_position_lon") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "position_lat") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "position_lon") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "address") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "active") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("p", "rfid") + "," +

                            DataBaseLogic.getSelectColumnWithAssociation("c", "db_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "dynamic_fields") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "`primary`") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_name") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_group_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "area_group_name") + "," +

                            DataBaseLogic.getSelectColumnWithAssociation("c", "product_id") + "," +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "service_id") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "name") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "address") + ", " +
                            DataBaseLogic.getSelectColumnWithAssociation("c", "customer_number") + " from " +
                            " product p" +
                            "       left join customer c on p.db_id = c.product_id " +
                            "" +
                            "  where p.service IN (${serviceIds.joinToString(",") {"?"}});"



                val c = db.rawQuery(
                    productQuery,
                    serviceIds.map { it.toString() }.toTypedArray()
                )

                // The name-to-position map is built once and used both for reading each row's
                // service and inside the reader.
                val columnIndexMap = c.columnNames.mapIndexed { index, name -> name to index }.toMap()
                // For each row the groups of that row's service are looked up in the map; a
                // service missing from the map gives an empty list, which leaves the product
                // without a group.
                while (c.moveToNext()) {

                    //Parsing Product
                    val product = readProductFromCursor(c,"p","c",productGroups[CursorHelper.getLongOrNullExplicit(c,"p","service",columnIndexMap)] ?: emptyList(),productList, null, columnIndexMap)

                    // productList is shared by all services, but products are merged by db_id, so
                    // rows of different services stay separate objects.
                    if (product != null && productList.none { it === product }) {
                        productList.add(product)
                    }
                }


                if (!c.isClosed) {
                    c.close()
                    if (!c.isClosed) {
                        c.closeQuietly()
                    }
                }
                productList
            } catch (e: Exception) {
                error("[DataBaseLogic] getProductIDForProductGroup, $e")
                null
            }
        }

        /**
         * Collects the distinct service values of products whose rfid equals either of the two
         * given strings; the LinkedHashSet drops repeats and keeps the order in which rows came
         * back. This method has no catch, so a query error reaches the caller.
         */
        fun getServiceDBIDWithRFID(rfid: String, shiftedRfid: String, context: Context): Set<Long> {
            val c = Evolution3DbHelper.getInstance(context).getReadableDatabase()
                .query(
                    "product",
                    arrayOf("service"),
                    "rfid = ? OR rfid = ?",
                    arrayOf<String>(rfid, shiftedRfid),
                    null,
                    null,
                    null
                )
            val l = LinkedHashSet<Long>()
            while (c.moveToNext()) {
                // Column 0 is service, the only selected column; a NULL service is turned into
                // null here and skipped below.
                val longOrNull = c.isNull(0).let{
                    if (it) {
                        null
                    } else {
                        c.getLong(0)
                    }
                }

                if(longOrNull != null) {
                    l.add(longOrNull)
                }
            }
            if (!c.isClosed) {
                c.close()
                if (!c.isClosed) {
                    c.closeQuietly()
                }
            }
            return l
        }
    }
}
