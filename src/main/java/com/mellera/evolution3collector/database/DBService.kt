/*
 * Stores the services of a route in the local SQLite database and reads them back as Service
 * objects. On the write path, syncServices reconciles a route's incoming services with the rows
 * already stored for it. syncServiceWithCheck sends a single service to insertService or
 * updateService, and each of those wraps the row write in its own transaction. Every write then
 * cascades to products, customers, product groups, service inputs and registrations through the DB
 * helper objects. On the read path, getServices and getServicesWithJoins run left-joined queries
 * and fold the repeated rows into one ServiceLoader per service db_id before converting them.
 * Filter lists built by parseParameters and columnInterfaceToSQL feed getServicesWithJoins.
 */
package com.mellera.evolution3collector.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.classes.BinSize
import com.mellera.evolution3collector.classes.ColumnActive
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.ColumnBinSize
import com.mellera.evolution3collector.classes.ColumnBinType
import com.mellera.evolution3collector.classes.ColumnDeviation
import com.mellera.evolution3collector.classes.ColumnDynamicField
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ColumnOneTime
import com.mellera.evolution3collector.classes.ColumnPrimaryCustomer
import com.mellera.evolution3collector.classes.ColumnProductArea
import com.mellera.evolution3collector.classes.ColumnProductGroupNumber
import com.mellera.evolution3collector.classes.ColumnProductNumber
import com.mellera.evolution3collector.classes.ColumnRFID
import com.mellera.evolution3collector.classes.ColumnSecondaryCustomer
import com.mellera.evolution3collector.classes.ColumnServiceCustomer
import com.mellera.evolution3collector.classes.ColumnServiceStatus
import com.mellera.evolution3collector.classes.ColumnWasteType
import com.mellera.evolution3collector.classes.DynamicField
import com.mellera.evolution3collector.classes.DynamicFieldsDefinition
import com.mellera.evolution3collector.classes.Photo
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.classes.ServiceLoader
import com.mellera.evolution3collector.classes.ServiceRequest
import com.mellera.evolution3collector.classes.WasteType
import com.mellera.evolution3collector.classes.enums.ServiceRequestState
import com.mellera.evolution3collector.classes.extenders.service.ServiceDbHelpers
import com.mellera.evolution3collector.repositories.RoutesRepositoryInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

import okhttp3.internal.closeQuietly

import org.joda.time.LocalDate

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

/**
 * Every member sits in the companion object, so callers use DBService.name with no instance and no
 * shared state. Each call gets its database either from Evolution3DbHelper or from a
 * SQLiteDatabase argument.
 */
class DBService {

    companion object {

        /**
         * Works on the caller's db and opens no transaction, so the caller decides whether all
         * these writes commit together. It returns false at the first failing step, and writes
         * made before that point stay in whatever transaction the caller holds. It returns true
         * only after every service and its children are synced and unmatched stored rows are
         * deleted.
         */
        internal fun syncServices(route: Route, db:SQLiteDatabase): Boolean {
            // A null or empty list returns true before the route's stored rows are read, so
            // nothing is deleted for that route in this case.
            if (route.services.isNullOrEmpty()){ return true }
            // routeDBID is set before the insert and update values are built, so every written row
            // points at this route.
            route.services?.forEach {
                it.routeDBID = route.DBID
            }
            // Pairs of (db_id, id) for the services already stored for this route
            val toDeleteDBID = mutableListOf<Pair<Long, Long>>()
            // Reads only db_id and id for this route. The resulting list is used first to match
            // incoming services and afterwards as the list of rows to delete.
            val cursor = db.query("service", arrayOf("db_id", "id"), "route_dbid = ? ", arrayOf(route.DBID.toString()), null, null, null)
            while (cursor.moveToNext()) {
                toDeleteDBID.add(Pair(cursor.getLong(cursor.getColumnIndexOrThrow("db_id")), cursor.getLong(cursor.getColumnIndexOrThrow("id"))))
            }
            cursor.close()
            // These extra steps run only if the first close left the cursor open. closeQuietly
            // closes without raising errors.
            if (!cursor.isClosed) {
                cursor.close()
                if (!cursor.isClosed) {
                    cursor.closeQuietly()
                }
            }

            // One Json instance, configured with structured map keys and the DynamicField
            // serializers, is shared by every product, customer, group and registration sync in
            // the loop below.
            val json = Json { allowStructuredMapKeys = true
                serializersModule = DynamicField.module
            }
            route.services?.forEach { service ->
                //Get DBID for serviceId that has same back end ID
                val dbid_ = toDeleteDBID.find {
                    service.ID != null && it.second == service.ID
                }
                // Removing the matched pair keeps that row off the delete list. It also stops a
                // second incoming service with the same ID from taking the same row. That second
                // service then finds no pair and, if its DBID is null, is inserted as a new row.
                if (dbid_ != null){
                    service.DBID = dbid_.first
                    toDeleteDBID.remove(dbid_)
                }
                if(service.DBID == null){
                    // insertOrThrow raises an SQLException when the insert fails. Such an
                    // exception leaves this method and reaches the caller.
                    val id = db.insertOrThrow("service", null, ServiceDbHelpers.getDataBaseInsertValues(service))
                    if (id == (-1).toLong()){
                        error("[DataBaseLogic] Failed to insert service, serviceID ${service.ID}")
                        return false
                    }
                    // The new row id becomes the service's DBID, which the child syncs below use
                    // to link their rows to this service.
                    service.DBID = id
                } else {
                    val value = ServiceDbHelpers.getDataBaseUpdateValues(service, true)
                    val id = db.update("service", value, "db_id = ?", arrayOf(service.DBID.toString()))
                    // update returns the number of rows changed. Zero means no row has this db_id,
                    // for example a DBID carried in from elsewhere, and the whole sync reports
                    // false.
                    if (id == 0){
                        error("[DataBaseLogic] Failed to update service!, serviceID ${service.ID}")
                        return false
                    }
                }
                // Children are synced only after the service row exists, because they need
                // service.DBID. The shared json is passed along to each of them.
                if (!DBProduct.syncProducts(service.products, service.DBID, db, json)){ return false}
                // Customers attached directly to the service are written with product set to null
                // and primary set to false. Any single failure aborts the sync.
                if (!service.customers.isNullOrEmpty()){
                    service.customers.forEach {
                        if (!DBCustomer.insertCustomer(product = null, service = service, customer = it, primary = false, db = db, inputJson = json))
                            return false
                    }
                }
                if (!DBProductGroup.syncProductsGroups(service, db, json)){ return false}
                if (!DBServiceInput.syncServiceInput(service, db)){ return false}
                if (!DBRegistration.syncRegistration(service, db, json)){ return false }
            }

            // Pairs still in the list are stored services of this route that were not in the
            // incoming list. Each one is deleted by db_id. Only the service table is touched here.
            for (dbid in toDeleteDBID){
                val args = arrayOf(dbid.first.toString())
                db.delete("service", "db_id = ?", args)
            }
            return true
        }

        /**
         * Returns just the DBID from syncServiceWithCheck and drops the first-insert flag. The
         * result is null on any failure.
         */
        suspend fun syncService(context:Context, service:Service, updateRouteStatues:Boolean = true):Long?{
            return syncServiceWithCheck(context, service,updateRouteStatues).first
        }

        /**
         * Picks insert or update. If DBID is already set, the service is updated. If there is no
         * DBID and no back-end ID, it is inserted. If there is a back-end ID, an existing row is
         * looked up first: found means the service adopts that DBID and is updated, not found
         * means it is inserted. isFirstInsert is set before insertService runs, so a failed insert
         * returns (null, true).
         */
        suspend fun syncServiceWithCheck(context:Context, service:Service, updateRouteStatues:Boolean = true):Pair<Long?,Boolean>{
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                var isFirstInsert = false
                val id = if (service.DBID != null){
                    updateService(db, service)
                } else{
                    //Check if exists already
                    if (service.ID == null){
                        isFirstInsert = true
                        insertService(db, service)
                    } else {
                        // A service with exactly one product is matched by service ID, product ID
                        // and route. For example, ID 55 with product 9 on route 3 calls
                        // getServiceID(55, 9, 3). Any other service is matched by service ID and
                        // route only. A null routeDBID throws here and ends in the catch block.
                        val dbid = if (service.products?.isNotEmpty() == true && service.products?.size == 1) getServiceID(context,service.ID!!,service.products!![0].ID,service.routeDBID!!) else getServiceDBID(context, service.ID!!, service.routeDBID!!, db)
                        if (dbid == null){
                            isFirstInsert = true
                            insertService(db, service)
                        } else {
                            service.DBID = dbid
                            updateService(db, service)
                        }
                    }
                }
                // The route status refresh runs only after a successful write. It is launched in a
                // new IO scope and not awaited, so this function returns before the refresh
                // finishes. Errors inside the launched block are not caught by the surrounding
                // try.
                if (updateRouteStatues){
                    if (id != null){
                        CoroutineScope(Dispatchers.IO).launch {
                            getRouteRepository().updateRouteStatus(service.routeDBID!!)
                        }
                    }
                }
                return Pair(id,isFirstInsert)
            } catch (t :Throwable){
                error(t)
                return Pair(null,false)
            }
        }

        /**
         * Requires service.DBID to be set. The row update and every child sync share one
         * transaction. Any step that returns false returns null before setTransactionSuccessful is
         * called, so endTransaction in finally rolls back all of them.
         */
        private fun updateService(db:SQLiteDatabase, service:Service):Long?{
            db.beginTransaction()
            try {
                val map = ServiceDbHelpers.getDataBaseUpdateValues(service, true)
                val id = db.update("service", map, "db_id = ?", arrayOf(service.DBID.toString()))
                if (id == 0){
                    error("[DataBaseLogic] Failed to update service!, serviceID ${service.ID}")
                    return null
                }
                if (!DBProduct.syncProducts(service.products, service.DBID, db)){ return null }
                if (!service.customers.isNullOrEmpty()){
                    service.customers.forEach {
                        if (!DBCustomer.insertCustomer(product = null, service = service, customer = it, primary = false, db = db))
                            return null
                    }
                }
                if (!DBProductGroup.syncProductsGroups(service, db)){ return null }
                if (!DBServiceInput.syncServiceInput(service, db)){ return null}
                if (!DBRegistration.syncRegistration(service, db)){ return null }
                // The DBID is read before the transaction is marked successful, so a null DBID
                // throws here and the work is rolled back instead of committed.
                val res = service.DBID!!
                db.setTransactionSuccessful()
                return res
            } catch (t :Throwable){
                error(t)
            } finally {
                db.endTransaction()
            }
            return null
        }

        /**
         * The service is loaded through getService first, so an unknown dbID returns false without
         * any write. The method returns true only when exactly one row's local_order changed, and
         * any exception gives false.
         */
        fun updateLocalOrder(context:Context, dbID:Long, localOrder:Int):Boolean{
            val db = Evolution3DbHelper.getInstance(context).writableDatabase
            val service = getService(context, dbID) ?: return false
            return try {
                val values =  ContentValues()
                values.put("local_order", localOrder)
                return db.update("service", values, "db_id = ?", arrayOf(service.DBID.toString())) == 1
            } catch (e:Exception){
                error("Error updating local order: ${e.message}")
                false
            }

        }

        /**
         * Runs the same cascade as updateService, but starts by inserting the service row. The
         * commit flag, checked in finally, decides between committing and rolling back. Every
         * early return leaves commit false.
         */
        private fun insertService(db:SQLiteDatabase, service:Service):Long?{
            db.beginTransaction()
            // The transaction is committed only after every step succeeds
            var commit = false
            try {
                val id = db.insertOrThrow("service", null, ServiceDbHelpers.getDataBaseInsertValues(service))
                if (id == (-1).toLong()){
                    error("[DataBaseLogic] Failed to insert service, serviceID ${service.ID}")
                    return null
                }
                // The DBID is set right away because the child syncs need it as their link to the
                // service. The finally block clears it again if the transaction is rolled back.
                service.DBID = id
                if (!DBProduct.syncProducts(service.products, service.DBID, db)){
                    commit = false
                    return null
                }
                if (!service.customers.isNullOrEmpty()){
                    service.customers.forEach {
                        if (!DBCustomer.insertCustomer(product = null, service = service, customer = it, primary = false, db = db))
                            return null
                    }
                }
                if (!DBProductGroup.syncProductsGroups(service, db)){ return null }
                if (!DBServiceInput.syncServiceInput(service, db)){ return null}
                if (!DBRegistration.syncRegistration(service, db)){ return null }

                commit = true
                return service.DBID
            } catch (t: Throwable){
                // Exceptions are logged through Android Log and not rethrown. commit stays false,
                // so the insert is rolled back and the method returns null.
                Log.e("insertService", t.message.toString())
            } finally {
                // On rollback the inserted row is gone, so its id is not kept on the service
                if (commit) db.setTransactionSuccessful() else service.DBID = null
                db.endTransaction()
            }
            return null
        }

        /**
         * Writes status, second_status and ignore_in_queue_status for a single db_id. The count
         * returned by update is not checked, so the method returns true even when no row matched.
         * Only an exception returns false.
         */
        fun updateStatus(context:Context, status:Int, secondStatus:Int, ignoreInQueueStatus:Int, serviceDBID:Long) : Boolean {
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val cv = ContentValues()
                cv.put("status", status)
                cv.put("ignore_in_queue_status", ignoreInQueueStatus)
                cv.put("second_status", secondStatus)
                db.update("service", cv, " db_id = ?", arrayOf(serviceDBID.toString()))
                info("[DataBaseLogic] [DBService] updatedStatus, updating service DBID: $serviceDBID in the local database")
                return true
            } catch (e:Exception){
                error("[DataBaseLogic] syncAvailableRoutes, $e")
                return false
            }
        }


        /**
         * Returns the db_id of the service on the given route that has the given back-end ID and
         * owns a product with the given product ID. The WHERE condition on p.id means a service
         * with no products never matches, even though the join is a left join.
         */
        fun getServiceID(context : Context, serviceID: Long,productID: Long, routeDBID: Long) :Long?{
            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                var query =
                    "select ${DataBaseLogic.getSelectColumnWithAssociation("s", "db_id")} " +
                            "  from  service s  " +
                            "  left join  product p on s.db_id = p.service "

                // Column names come from DataBaseLogic helpers, and the result is read back with
                // getResultColumnWithAlias for the same alias and column. The select and the read
                // must use matching pairs or getColumnIndexOrThrow throws.
                query += " WHERE ${DataBaseLogic.getSelectColumn("s","id")} = ? AND ${DataBaseLogic.getSelectColumn("p","id")}" +
                        " = ? AND ${DataBaseLogic.getSelectColumn("s","route_dbid")} = ? "
                val arguments = listOf(serviceID.toString(), productID.toString(),routeDBID.toString()).toTypedArray()
                val responseCursor = db.rawQuery(query, arguments)
                // Only the first matching row is used, and it falls back to null when there is
                // none. Errors are logged and also give null.
                val res = if (responseCursor.moveToNext()){
                    responseCursor.getLong(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("s", "db_id")))
                } else null
                if (!responseCursor.isClosed) {
                    responseCursor.close()
                    if (!responseCursor.isClosed) {
                        responseCursor.closeQuietly()
                    }
                }
                return res
            } catch (e:Exception){
                error("[DataBaseLogic] getRoute", e)
                return null
            }
        }




        /**
         * Loads services together with their inputs in one joined query, then fetches product
         * groups, products and registrations in separate batched calls and attaches them per
         * service. It returns null on any exception, so callers can tell a failure apart from an
         * empty list.
         */
        fun getServices(context  : Context, whereString : String, parameters: Array<String>, existingDB : SQLiteDatabase? = null, newWasteTypes:List<WasteType>? = null, newbinSizes:List<BinSize>? = null) : List<Service>? {
            try {
                // A caller-supplied db is reused; otherwise the helper's readable database is
                // opened.
                val db = existingDB ?: Evolution3DbHelper.getInstance(context).readableDatabase
                val json = Json { allowStructuredMapKeys = true
                    serializersModule = DynamicField.module
                }
                // The left join returns one row per service-and-input pair. A service with three
                // inputs yields three rows, and a service with no inputs yields one row with null
                // si columns.
                var query = "select ${DataBaseLogic.getSelectColumnWithAssociation("s","db_id")},${DataBaseLogic.getSelectColumnWithAssociation("s","id")},${DataBaseLogic.getSelectColumnWithAssociation("s","route_id")},${DataBaseLogic.getSelectColumnWithAssociation("s","route_dbid")},${DataBaseLogic.getSelectColumnWithAssociation("s","start_date")},${DataBaseLogic.getSelectColumnWithAssociation("s","end_date")},${DataBaseLogic.getSelectColumnWithAssociation("s","one_time")},${DataBaseLogic.getSelectColumnWithAssociation("s","follow_up_code")},${DataBaseLogic.getSelectColumnWithAssociation("s","default_order")},${DataBaseLogic.getSelectColumnWithAssociation("s","create_by_user_id")},${DataBaseLogic.getSelectColumnWithAssociation("s","description")},${DataBaseLogic.getSelectColumnWithAssociation("s","connected_to")},${DataBaseLogic.getSelectColumnWithAssociation("s","dynamic_fields")},${DataBaseLogic.getSelectColumnWithAssociation("s","status")},${DataBaseLogic.getSelectColumnWithAssociation("s","ignore_in_queue_status")},${DataBaseLogic.getSelectColumnWithAssociation("s","second_status")},${DataBaseLogic.getSelectColumnWithAssociation("s","sequence")},${DataBaseLogic.getSelectColumnWithAssociation("s","local_order")},${DataBaseLogic.getSelectColumnWithAssociation("s","labels")},${DataBaseLogic.getSelectColumnWithAssociation("s","service_request")},${DataBaseLogic.getSelectColumnWithAssociation("si","db_id")},${DataBaseLogic.getSelectColumnWithAssociation("si","id")},${DataBaseLogic.getSelectColumnWithAssociation("si","input_type")},${DataBaseLogic.getSelectColumnWithAssociation("si","name")},${DataBaseLogic.getSelectColumnWithAssociation("si","skippable")},${DataBaseLogic.getSelectColumnWithAssociation("si","can_report_not_done")},${DataBaseLogic.getSelectColumnWithAssociation("si","\"order\"")},${DataBaseLogic.getSelectColumnWithAssociation("si","COLLECTION_INPUT_SETTINGS")},${DataBaseLogic.getSelectColumnWithAssociation("si","REGISTRATION_INPUT_SETTINGS")},${DataBaseLogic.getSelectColumnWithAssociation("si","default_value")},${DataBaseLogic.getSelectColumnWithAssociation("si","service")} " +
                        "  from  service s " +
                        "  left join  service_input si on s.db_id = si.service "
                // whereString is appended as written, so every value in it must be a ? placeholder
                // filled from parameters. A blank string loads every service.
                if (whereString.isNotBlank()) { query += "WHERE $whereString"}
                val responseCursor = db.rawQuery(query, parameters)
                val serviceMap = mutableMapOf<Long, ServiceLoader>()
                while (responseCursor.moveToNext()) {

                    val DBID = responseCursor.getLong(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("s","db_id")))
                    // The first row for a db_id builds the Service from the s columns. Later rows
                    // for the same service reuse that loader and add only inputs.
                    val buildService = if (serviceMap.containsKey(DBID)){
                        serviceMap[DBID]!!
                    } else {
                        val tempService = ServiceLoader(Service(responseCursor, "s", json))
                        serviceMap[DBID] = tempService
                        tempService
                    }

                    val inputDBID = responseCursor.getLong(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("si","db_id")))
                    // A missing input reads as 0 from the null si.db_id column and is skipped. The
                    // containsKey check stops repeated rows from building the same input twice.
                    if (inputDBID != 0L && !buildService.inputs.containsKey(inputDBID)){
                        val input = ServiceInput(responseCursor, "si")
                        buildService.inputs[inputDBID] = input
                    }
                }


                if (!responseCursor.isClosed) {
                    responseCursor.close()
                    if (!responseCursor.isClosed) {
                        responseCursor.closeQuietly()
                    }
                }

                val productsGroups = mutableListOf<ProductGroup>()
                // Service ids are passed in chunks of 900 to keep each IN list under SQLite's
                // default limit of 999 bound parameters. For example, 2000 services give calls of
                // 900, 900 and 200 ids, and a null result counts as an empty list.
                serviceMap.keys.chunked(900).forEach {
                    val groups = DBProductGroup.getProductGroupsByServiceId(it.toSet(), context) ?: emptyList()
                    productsGroups.addAll(groups)
                }


                // Groups are indexed by serviceId, and this index is also handed to product
                // loading, so products can be linked to groups that are already loaded.
                val groupsByService =  productsGroups.groupBy { it.serviceId }
                val serviceCustomer = mutableListOf<Product>()
                serviceMap.keys.chunked(900).forEach { it ->
                    val groups = DBProduct.getProductsWithServiceId(it.toSet(), context, groupsByService) ?: emptyList()
                    serviceCustomer.addAll(groups)
                }
                val productsByService = serviceCustomer.groupBy { it.serviceId }


                // Registrations for all loaded services are fetched in a single call and grouped
                // by serviceDBID.
                val registrations = DBRegistration.getRegistrations(context, serviceMap.keys)
                val registrationByService = registrations.groupBy {
                    it.serviceDBID
                }



                // Each loader gets its groups keyed by group ID, its products keyed by product ID,
                // and its registrations keyed by localId. Registrations without a localId are left
                // out.
                serviceMap.keys.forEach{ serviceId ->
                    val service = serviceMap[serviceId] ?: return@forEach
                    val groups = groupsByService[serviceId.toLong()] ?: listOf()
                    groups.forEach {
                        service.productGroups[it.ID] = it
                    }
                    val products = productsByService[serviceId.toLong()] ?: listOf()
                    products.forEach { product ->
                        service.products[product.ID] = product
                    }
                    val rList = registrationByService[serviceId.toLong()] ?: listOf()
                    rList.forEach { reg ->
                        if (reg.localId != null) {
                            service.registrations[reg.localId!!] = reg
                        }

                    }
                }



                // Each ServiceLoader is converted into a Service in the order the services first
                // appeared in the cursor.
                val newServices = serviceMap.values.map {s ->
                    s.toService()
                }

                return newServices.toMutableList()
            } catch (e:Exception){
                error("[DataBaseLogic] getRoute", e)
                return null
            }
        }

        // Method to get a single Service by dbid
        fun getService(context: Context, dbid: Long, newWasteTypes: List<WasteType>? = null, newBinSizes: List<BinSize>? = null): Service? {
            // Looks up one service by local db_id and returns null when none is found or the query
            // failed.
            val services = getServices(context, "s.db_id = ?", arrayOf(dbid.toString()), null, newWasteTypes, newBinSizes)
            return if (services.isNullOrEmpty()) null else services.firstOrNull()
        }

        // Method to get a single Service by id
        fun getServiceById(context: Context, id: Long, newWasteTypes: List<WasteType>? = null, newbinSizes: List<BinSize>? = null): Service? {
            // Looks up by back-end id. The same id may be stored under several routes, and this
            // returns whichever match the query produces first.
            val services = getServices(context, "s.id = ?", arrayOf(id.toString()), null, newWasteTypes, newbinSizes)
            return if (services.isNullOrEmpty()) null else services.firstOrNull()
        }


        // Method to get a list of services of type request
        fun getRequestServices(context: Context): List<Service>? {
            val db = Evolution3DbHelper.getInstance(context).readableDatabase
            // Matches requests by searching the stored JSON text for "state":"<LOCAL_UNHANDLED>".
            // The value is inserted into the SQL from the enum's string form, which is why the
            // argument array is empty.
            return getServices(context, "s.service_request  IS NOT NULL AND s.service_request LIKE '%\"state\":\"${ServiceRequestState.LOCAL_UNHANDLED}\"%'  ", arrayOf(), db)
        }

        /**
         * Counts services with the same JSON-text filter as getRequestServices. It returns 0 when
         * the query has no row or throws.
         */
        fun getRequestServicesCount(context: Context):Int{
            val db = Evolution3DbHelper.getInstance(context).readableDatabase
            try {
                val query = "SELECT COUNT(*) c FROM service s WHERE s.service_request IS NOT NULL AND s.service_request LIKE '%\"state\":\"${ServiceRequestState.LOCAL_UNHANDLED}\"%' "
                val responseCursor = db.rawQuery(query, null)
                val res = if (responseCursor.moveToNext()){
                    responseCursor.getInt(responseCursor.getColumnIndexOrThrow("c"))
                } else 0
                if (!responseCursor.isClosed) {
                    responseCursor.close()
                    if (!responseCursor.isClosed) {
                        responseCursor.closeQuietly()
                    }
                }
                return res
            } catch (e:Exception){
                error(e.message ?: "")
                return 0
            }
        }

        /**
         * DBProduct returns the db_ids of services whose products match either rfid, and those
         * services are then loaded within this route only. A null from DBProduct returns null. An
         * empty list becomes an empty IN list, which SQLite treats as false, so no services come
         * back.
         */
        fun getServicesByRFID(context: Context, routeDBID: Long, rfid: String, shiftRfid: String): List<Service>? {
            val services = DBProduct.getServiceDBIDWithRFID(rfid, shiftRfid, context) ?: return null
            val questionMarks = services.joinToString(",") { "?" }

            // Add routeDBID to the args list
            val args = mutableListOf(routeDBID.toString()) + services.map { it.toString() }.toMutableList()
            return getServices(context, "s.route_dbid = ?AND s.db_id IN ($questionMarks)", args.toTypedArray())
        }


        /**
         * Resolves the route's local DBID from its back-end id and date through the repository. It
         * returns null when there is no such route, and otherwise the first service with the given
         * back-end id on that route.
         */
        fun getService(context: Context, serviceId: Long, routeID: Long, routeDate: LocalDate): Service? {
            val db = Evolution3DbHelper.getInstance(context).readableDatabase

            val routeDBID = getRouteRepository().getRouteDBID(routeID, routeDate)

            if (routeDBID != null){
                val services = getServices(context, "s.id = ? AND s.route_dbid = ?", arrayOf(serviceId.toString(), routeDBID.toString()), db)
                if (!services.isNullOrEmpty()){
                    return services.firstOrNull()
                }
            }
            return null
        }


        /**
         * Loads services with products, product groups, customers and inputs in one left-joined
         * query and folds the rows per service. Registrations are then loaded one service at a
         * time. The s, p, pg, c and si aliases are available to the filter, and the fragments from
         * columnInterfaceToSQL depend on them.
         */
        fun getServicesWithJoins(context: Context, whereString: String, parameters: Array<String>, existingDB: SQLiteDatabase? = null): List<Service>? {
            try {
                val db = existingDB ?: Evolution3DbHelper.getInstance(context).readableDatabase
                val json = Json { allowStructuredMapKeys = true
                    serializersModule = DynamicField.module
                }

                // SQL query string with specific columns from service, product, product group, customer, and service_input tables
                var query = "select ${DataBaseLogic.getSelectColumnWithAssociation("s", "db_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "route_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "route_dbid")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "start_date")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "end_date")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "one_time")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "follow_up_code")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "default_order")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "create_by_user_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "description")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "connected_to")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "dynamic_fields")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "status")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "second_status")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "sequence")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "ignore_in_queue_status")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "local_order")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "labels")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("s", "service_request")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "db_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "product_number")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "product_group_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "dynamic_fields")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "area_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "area_name")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "area_group_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "area_group_name")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "waste_type")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "bintype")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "bin_size")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "service")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "stop_position_lat")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "stop_position_lon")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "position_lat")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "position_lon")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "address")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "rfid")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("p", "active")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "db_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "product_group_number")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "dynamic_fields")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "service")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "position_lat")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "position_lon")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "stop_position_lat")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "stop_position_lon")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "address")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("pg", "active")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "db_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "dynamic_fields")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "`primary`")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "area_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "area_name")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "area_group_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "area_group_name")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "product_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "service_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "name")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "address")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("c", "customer_number")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "db_id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "id")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "input_type")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "name")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "skippable")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "can_report_not_done")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "\"order\"")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "COLLECTION_INPUT_SETTINGS")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "REGISTRATION_INPUT_SETTINGS")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "default_value")}," +
                        "${DataBaseLogic.getSelectColumnWithAssociation("si", "service")} " +
                        " from  service s " +
                        " left join product p on s.db_id = p.service " +
                        " left join product_group pg on s.db_id = pg.service " +
                        " left join customer c on s.db_id = c.service_id or p.db_id = c.product_id " +
                        " left join  service_input si on s.db_id = si.service "

                // Append WHERE clause if whereString is not blank
                if (whereString.isNotBlank()) {
                    // The filter is appended as written, and its ? placeholders must line up with
                    // the parameters array in order.
                    query += "WHERE $whereString"
                }

                // Execute the query with the provided parameters
                val responseCursor = db.rawQuery(query, parameters)
                // Each joined table multiplies the rows. For example, two products, each with two
                // customers, and three inputs give twelve rows for one service, so every child
                // below is keyed by db_id to avoid duplicates.
                val serviceMap = mutableMapOf<Long, ServiceLoader>()

                // Parse the result set and create Service objects
                while (responseCursor.moveToNext()) {
                    val DBID = responseCursor.getLong(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("s", "db_id")))
                    val buildService = if (serviceMap.containsKey(DBID)) {
                        serviceMap[DBID]!!
                    } else {
                        val tempService = ServiceLoader(Service(responseCursor, "s", json))
                        serviceMap[DBID] = tempService
                        tempService
                    }

                    // Parse and add service inputs
                    val inputDBID = responseCursor.getLong(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("si", "db_id")))
                    if (inputDBID != 0L && !buildService.inputs.containsKey(inputDBID)) {
                        val input = ServiceInput(responseCursor, "si")
                        buildService.inputs[inputDBID] = input
                    }

                    // Parse and add products
                    if (!responseCursor.isNull(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("p", "db_id")))) {
                        val id = responseCursor.getLong(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("p", "db_id")))
                        // The product already built for this db_id, if there is one, is handed to
                        // the reader so that later rows build on it instead of starting over. A
                        // null result keeps the earlier entry.
                        val ch = if (buildService.products.containsKey(id)) mutableListOf(buildService.products[id]!!) else mutableListOf()
                        val product = DBProduct.readProductFromCursor(responseCursor, "p", "c", "pg", ch, json)
                        if (product != null) {
                            buildService.products[id] = product
                        }
                    }

                    // Parse and add product groups
                    if (!responseCursor.isNull(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("pg", "db_id")))) {
                        val pgID = responseCursor.getLong(responseCursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("pg", "db_id")))
                        // Each group is built once, from its first row, with an empty product
                        // list.
                        if (!buildService.productGroups.containsKey(pgID)) {
                            val productGroup = ProductGroup(responseCursor, mutableListOf(), "pg", json)
                            buildService.productGroups[pgID] = productGroup
                        }
                    }
                }

                // Close the cursor after processing
                if (!responseCursor.isClosed) {
                    responseCursor.close()
                    if (!responseCursor.isClosed) {
                        responseCursor.closeQuietly()
                    }
                }

                // Fetch and map registrations to services
                serviceMap.forEach { (serviceId, service) ->
                    val registrations = DBRegistration.getRegistrations(context, serviceId)
                    registrations.forEach { registration ->
                        service.registrations[registration.localId!!] = registration
                    }
                }

                // Convert ServiceLoader to Service and return the list
                val newServices = serviceMap.values.map { it.toService() }
                return newServices.toMutableList()
            } catch (e: Exception) {
                // Log any errors that occur during the process
                error("[DataBaseLogic] getRoute", e)
                return null
            }
        }




        /**
         * Turns (value, column) filter pairs into a WHERE clause and parameters, then loads
         * matching services through getServicesWithJoins. Dynamic field definitions are read first
         * because dynamic filters need them to build their patterns.
         */
        fun getServices(context: Context, parameters : List<Pair<String,ColumnInterface>>): List<Service>? {
            try {
                val db = Evolution3DbHelper.getInstance(context).readableDatabase
                val dynamicFields = DBDynamicFunctionDefinition.getDynamicFunctionDefinition(context)
                val extractedParameters = parseParameters(parameters, dynamicFields)
                return getServicesWithJoins(context, extractedParameters.first, extractedParameters.second  , db)
            } catch (e:Exception){
                error("[DataBaseLogic] getRoute", e)
                return null
            }
        }

        /**
         * An empty id list returns an empty list without running a query. Otherwise it builds one
         * placeholder per id, for example [3, 5] gives s.db_id IN (?,?), with no chunking. Results
         * come from the inputs-only getServices.
         */
        fun getServicesWithDBIDs(context: Context, servicesIds : List<Long>): List<Service>? {
            if (servicesIds.isEmpty()) return mutableListOf()
            return try {
                val query =  "s.db_id IN (" +
                        servicesIds.joinToString(",") {"?"} +
                        ")"
                val parameters = servicesIds.map {
                    it.toString()
                }
                getServices(context,query, parameters.toTypedArray())
            } catch (e:Exception){
                error("[DataBaseLogic] getServicesWithDBIDs", e)
                null
            }
        }

        /**
         * Finds the local db_id of a service by back-end id and route, reusing existingDB if one
         * is given. It returns null when there is no row or on any throwable.
         */
        fun getServiceDBID(context : Context, serviceID: Long, routeDBID: Long, existingDB : SQLiteDatabase?) :Long?{
            return try {
                val db = existingDB ?: Evolution3DbHelper.getInstance(context).readableDatabase

                val cursor =   db.query(
                    "service",
                    arrayOf(DataBaseLogic.getSelectColumnWithAssociation("service", "db_id")),
                    "id = ? AND route_dbid = ?",
                    listOf(serviceID.toString(), routeDBID.toString()).toTypedArray(),
                    null,
                    null,
                    null
                )
                val id = if(cursor.moveToFirst()){
                    cursor.getLong(cursor.getColumnIndexOrThrow(DataBaseLogic.getResultColumnWithAlias("service", "db_id")))
                } else {
                    null
                }
                if (!cursor.isClosed) {
                    cursor.close()
                    if (!cursor.isClosed) {
                        cursor.closeQuietly()
                    }
                }
                id
            } catch (t:Throwable){
                error(t)
                null
            }
        }

        /**
         * Builds one fragment per pair and joins them with AND. Pairs whose column has no SQL
         * mapping are skipped entirely. For example, ("abc", ColumnAddress) plus ("5",
         * ColumnWasteType) gives the address fragment AND the waste-type fragment, with parameters
         * ["%abc%", "%abc%", "5"].
         */
        private fun parseParameters(parameters: List<Pair<String,ColumnInterface>>, dynamicDefinitions : List<DynamicFieldsDefinition>): Pair<String,Array<String>> {
            val queries = mutableListOf<String>()
            val parametersS = mutableListOf<String>()
            parameters.forEach {
                val url = columnInterfaceToSQL(it.second) ?: return@forEach
                queries.add(url.first)
                when(it.second){
                    is ColumnWasteType,is ColumnBinType,is ColumnBinSize ->{
                        // Waste type, bin type and bin size use = in their fragments, so the raw
                        // value is bound without wildcards.
                        parametersS.add(it.first)
                    }
                    is ColumnDynamicField -> {
                        val column = it.second as ColumnDynamicField
                        parametersS.add(dynamicSqlBuilder(it.first, column, dynamicDefinitions))
                    }
                    else -> {
                        // Every other column gets the value wrapped in % once for each
                        // placeholder. This makes it a substring match, and the two-placeholder
                        // address and active fragments receive it twice.
                        repeat(url.second){ _ ->
                            parametersS.add("%${it.first}%")
                        }
                    }
                }
            }
            // With no usable filters this returns a single space, which getServicesWithJoins
            // treats as blank, so no WHERE is added and every service is returned.
            return Pair(if (queries.isEmpty()) " " else queries.joinToString(" AND "), parametersS.toTypedArray())
        }

        /**
         * Maps a filter column to an SQL fragment and its placeholder count. The fragments use the
         * s, p, pg and c aliases of getServicesWithJoins and only work inside that query.
         */
        private fun columnInterfaceToSQL(column: ColumnInterface): Pair<String, Int>? {
            return when(column){
                is ColumnOneTime ->{
                    Pair(" s.one_time LIKE ? ", 1)
                }
                is ColumnServiceStatus ->{
                    Pair(" s.status LIKE ? ", 1)
                }
                is ColumnProductNumber ->{
                    Pair(" p.product_number LIKE ? ", 1)
                }
                is ColumnProductGroupNumber ->{
                    Pair(" pg.product_group_number LIKE ? ", 1)
                }
                is ColumnWasteType ->{
                    Pair(" p.waste_type = ? ", 1)
                }
                is ColumnBinType ->{
                    Pair(" p.bintype = ? ", 1)
                }
                is ColumnBinSize ->{
                    Pair(" p.bin_size = ? ", 1)
                }
                is ColumnProductArea -> {
                    Pair(" p.area_name LIKE ? ", 1)
                }
                is ColumnDeviation -> {
                    // The EXISTS subquery checks registrations without joining them, so the filter
                    // adds no extra rows.
                    Pair(" EXISTS (SELECT 1 FROM registration r WHERE r.service_dbid = s.db_id AND r.deviation_info LIKE ?) ", 1)
                }
                is ColumnPrimaryCustomer -> {
                    // c.db_id is compared with LIKE against a %value% pattern, so it matches as
                    // text. For example, "1" matches ids 1, 10 and 21.
                    Pair(" (c.db_id LIKE ? AND c.`primary` = 1) ", 1)
                }
                is ColumnSecondaryCustomer -> {
                    Pair(" (c.db_id LIKE ? AND c.`primary` = 0) ", 1)
                }
                is ColumnServiceCustomer -> {
                    Pair(" c.db_id LIKE ? ", 1)
                }
                is ColumnAddress -> {
                    Pair(" (p.address LIKE ? OR pg.address LIKE ?) ", 2)
                }
                is ColumnRFID -> {
                    Pair(" p.rfid LIKE ? ", 1)
                }
                is ColumnActive -> {
                    Pair(" (p.active LIKE ? OR pg.active LIKE ?) ", 2)
                }
                is ColumnDynamicField -> {
                    // classType 0 to 3 picks the product, product group, customer or service
                    // dynamic_fields column. Any other value returns null, and parseParameters
                    // drops that filter.
                    when(column.classType){
                        0 -> {
                            Pair("p.dynamic_fields LIKE ? ", 1)
                        }
                        1 ->{
                            Pair("pg.dynamic_fields LIKE ? ", 1)
                        }
                        2 ->{
                            Pair("c.dynamic_fields LIKE ? ", 1)
                        }
                        3-> {Pair("s.dynamic_fields  LIKE ? ", 1)}
                        else -> null
                    }
                }
                else -> {
                    null
                }
            }

        }

        /**
         * Builds a LIKE pattern shaped like stored dynamic-field JSON, with one entry per
         * definition of the same classType. Only the entry at fieldIndex carries the value. For
         * example, three definitions with fieldIndex 1 and value x give entries _value:%,
         * _value:%x% and _value:%, where % is a LIKE wildcard. If fieldIndex is not below the
         * count, no entry carries the value.
         */
        private fun dynamicSqlBuilder(value:String,column:ColumnDynamicField,dynamicDefinitions:List<DynamicFieldsDefinition>): String {
            val rules = mutableListOf<String>()
            val length = dynamicDefinitions.count { it.classType == column.classType }
            repeat(length){
                rules.add(if (column.fieldIndex == it) "{\"type\":\"%\",\"_value\":%${value}%}" else "{\"type\":\"%\",\"_value\":%}")
            }
            return "{\"dynamicFields\":[${rules.joinToString(",")}]}"
        }


        /**
         * Deletes service rows by route and back-end id. Photo.safeDeletePhotos runs only when at
         * least one row was removed. The method returns true even when nothing matched and false
         * only on an exception.
         */
        fun deleteService(context:Context, routeDBID:Long, serviceID:Long) :Boolean{
            return try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val id = db.delete("service", "route_dbid = ? AND id = ? ", arrayOf(routeDBID.toString(), serviceID.toString()))
                if (id>0){
                    Photo.safeDeletePhotos(context)
                }

                true
            } catch (e : Exception){
                error("[DataBaseLogic] deleteService, $e")
                false
            }
        }

        /**
         * Deletes every service row with this back-end id across all routes, and otherwise works
         * like the route-scoped overload.
         */
        fun deleteService(context: Context, serviceID: Long): Boolean {
            debug("[DataBaseLogic] deleteService")
            return try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val id = db.delete("service", "id = ? ", arrayOf(serviceID.toString()))
                // If the deletion was successful (id > 0), delete associated photos safely
                if (id > 0) {
                    Photo.safeDeletePhotos(context)
                }
                true
            } catch (e: Exception) {
                error("[DataBaseLogic] deleteService, $e")
                false
            }
        }


        /**
         * SQLite's json_set rewrites only the state member inside the stored JSON and leaves the
         * other members as they are. A NULL service_request stays NULL. Rows are matched by
         * back-end id on every route, and the method returns true whether or not any row changed.
         */
        fun serviceRequestUpdateState(context: Context, serviceID: Long, newState: ServiceRequestState):Boolean{
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                db.execSQL(
                    "UPDATE service SET service_request = json_set(service_request, '\$.state', ?) WHERE id = ?",
                    arrayOf(newState.toString(), serviceID.toString())
                )
            } catch (e : Exception){
                error("[DataBaseLogic] updateService, $e")
                return false
            }
            return true
        }

        /**
         * Replaces the whole service_request JSON for every row with this back-end id. The result
         * does not depend on how many rows matched.
         */
        fun updateServiceRequest(context: Context, id: Long, serviceRequest: ServiceRequest): Boolean {
            return try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                // Update the 'service_request' column where id matches
                db.execSQL(
                    "UPDATE service SET service_request = ? WHERE id = ?",
                    arrayOf(serviceRequest.toJSONString(), id.toString())
                )
                true
            } catch (e: Exception) {
                error("[DataBaseLogic] updateService, $e")
                false
            }
        }


        /**
         * Gets the routes repository from the application container. This requires the application
         * context to be a Collector, and the cast throws otherwise.
         */
        fun getRouteRepository(): RoutesRepositoryInterface {
            return (AppContext.appContext as Collector).container.routesRepository
        }
    }
}
