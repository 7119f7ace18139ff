/*
 * Stores and reads collection routes in the local SQLite database through Evolution3DbHelper: the
 * routes a user can choose, each downloaded route with its services, and the per-route status
 * fields kept in route_status. insertOrUpdateRoute writes a route in one transaction. It matches
 * the route on id and date, rewrites its statuses and hands its services to DBService. Reading a
 * full route joins route and service rows, then attaches product groups, products, service inputs
 * and registrations from the other DB helpers. The suspend updateRouteStatus debounces repeated
 * requests per route for half a second, using a list guarded by a mutex. It then reloads the
 * route, and deletes it and notifies both route screens when no service with a null or accepted
 * request remains. Most methods log failures and return null, false or an empty result instead of
 * throwing.
 */
package com.mellera.evolution3collector.database

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.ServerServiceState
import com.mellera.evolution3collector.classes.DynamicField
import com.mellera.evolution3collector.classes.Photo
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceLoader
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.enums.ServiceRequestState
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.CursorHelper.Companion.getIntExplicit
import com.mellera.evolution3collector.database.CursorHelper.Companion.getStringOrNullExplicit
import com.mellera.evolution3collector.database.DataBaseLogic.Companion.getResultColumnWithAlias
import com.mellera.evolution3collector.database.DataBaseLogic.Companion.getSelectColumnWithAssociation

import java.io.Serializable

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import okhttp3.internal.closeQuietly

import org.joda.time.LocalDate

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

/**
 * Holds no database handle of its own; each call gets its database from Evolution3DbHelper. The
 * mutex and list below belong to the instance, so the debounce in the suspend updateRouteStatus
 * only covers callers that share one DBRoute object.
 */
class DBRoute {

    // ------------------------
    // Insert
    // ------------------------

    fun syncAvailableRoutes(availableRoutes: Collection<RouteDescription>, context: Context): Boolean {
        try {
            val db = Evolution3DbHelper.getInstance(context).writableDatabase

            // The table is emptied and refilled without a transaction. After a failed insert, the
            // deleted rows stay deleted and the rows inserted before the failure stay in place. An
            // empty collection leaves the table empty and returns true.
            db.delete("available_routes", null,null)

            for (routeDescription: RouteDescription in availableRoutes) {
                val insert = db.insert("available_routes", null, routeDescription.getDataBaseInsertValues())
                if (insert != -1L) {
                    info("[DataBaseLogic] sync available route: routeID: ${routeDescription.ID}, name: ${routeDescription.name}")

                } else {
                    info("[DataBaseLogic] failed to sync available route: routeID: ${routeDescription.ID}, name: ${routeDescription.name}")
                    // Stops at the first insert that SQLite rejects (insert returns -1), so the
                    // remaining descriptions are not written.
                    return false
                }
            }

            return true

        }catch (e: Exception) {
            error("[DataBaseLogic] syncAvailableRoutes, $e")
            return false
        }
    }

    fun insertOrUpdateRoute(route: Route, context: Context): Route? {
        try {
            val db = Evolution3DbHelper.getInstance(context).writableDatabase

            // Everything up to setTransactionSuccessful runs in one transaction. Any early return
            // below skips that call, so endTransaction in the finally block rolls back the route,
            // status and service writes.
            db.beginTransaction()

            try {
                // Looks for a stored row with the same route id and date. Only a match overwrites
                // route.DBID. A route that arrives with a DBID and has no matching row keeps that
                // DBID and goes to the update branch.
                val query = db.query("route",
                    arrayOf("db_id"),
                    "id = ? AND route_date = ?",
                    arrayOf(route.routeID.toString(), route.routeDate.toString()), null, null, null)

                if (query.count > 0) {
                    query.moveToNext()
                    route.DBID = query.getLong(query.getColumnIndexOrThrow("db_id"))
                }
                query.close()

                // Example: a route already saved for the same id and date gets db_id 12 from the
                // query and is updated in place. A new date gives no match, so a row is inserted
                // and the returned row id becomes the DBID.
                if (route.DBID == null) {
                    val insert = db.insert("route", null, route.getDataBaseInsertValues())
                    if (insert!= -1L) {
                        route.DBID = insert
                    } else {
                        error("[DataBaseLogic] Failed to insert route, routeID ${route.routeID}")
                        return null
                    }
                } else {
                    val update = db.update("route", route.getDataBaseUpdateValues(),
                        "db_id = ?",
                        arrayOf(route.DBID.toString()))
                    // Zero updated rows means no row has that db_id; returning here rolls the
                    // transaction back.
                    if (update == 0) {
                        error("[DataBaseLogic] Failed to update route!")
                        return null
                    }
                }

                // Recomputes the route's statuses and replaces its route_status rows; the returned
                // Boolean is ignored here.
                updateRouteStatus(route, context)

                // Passes the open database, so the service writes happen inside the same
                // transaction; a false result rolls everything back.
                if (!DBService.syncServices(route, db)) {
                    return null
                }

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            return route

        } catch (e: Exception) {
            error("[DataBaseLogic] insertOrUpdateRoute", e)
            // The route object passed in may already carry a DBID assigned above, even though its
            // writes were rolled back.
            return null
        }
    }

    /**
     * Guards updatingRouteStatuses, which holds the db_ids of routes whose status update is
     * currently waiting out its delay.
     */
    val mutex = Mutex()
    val updatingRouteStatuses = mutableListOf<Long>()

    /**
     * Debounced status refresh for one route. The first call for a db_id claims it for 500 ms, and
     * calls arriving in that window return true at once without doing anything. After the wait the
     * id is released, and the route is reloaded with getRoute, its statuses recomputed and saved.
     * With updateServiceStatus false, -1 is passed as serviceID to Route.updateStatuses and the
     * saving overload skips its own status pass. serviceIds is handed to Route.updateStatuses
     * unchanged.
     */
    suspend fun updateRouteStatus(routeDBID: Long, context: Context, updateServiceStatus: Boolean = true, serviceIds: List<Long>? = null) : Boolean {

        // Skip route if is processing in another Coroutine
        mutex.withLock {
            if (updatingRouteStatuses.contains(routeDBID)) {
                Log.d("updateRouteStatus", "Skipping route: $routeDBID")
                return true
            }

            Log.d("updateRouteStatus","Adding route: $routeDBID")
            updatingRouteStatuses.add(routeDBID)
        }

        // Delay before updating route status.
        // While one coroutine waits here with the route in the list,
        // other calls for the same route are skipped above,
        // so only the first one runs the update.
        try {
            delay(500)
        } finally {
            // Remove route from the in-memory list
            withContext(NonCancellable) {
                // NonCancellable lets the lock be taken even when the coroutine was cancelled
                // during the delay. Without it the id would stay in the list and every later call
                // for this route would be skipped. A cancellation still propagates after this
                // block, so no update runs then.
                mutex.withLock {
                    updatingRouteStatuses.remove(routeDBID)
                }
            }
        }

        Log.d("updateRouteStatus", "Running route: $routeDBID")

        try {
            val route = getRoute(context, routeDBID)

            // getRoute gives null when the route has no matching service rows (inner join) or the
            // read failed. If the route row itself still exists and has no matching service rows,
            // it is deleted and both screens are told which route and date went away.
            if (route == null) {
                // Reads the bare route row, which exists even when the join found no service rows.
                // Null here means the row is gone or could not be read, and nothing is deleted.
                val status = getRouteStatus(routeDBID, context)

                // Evaluated left to right, so the delete only runs when the row exists and no
                // service has a null or accepted request. That check is always false when empty
                // routes are allowed.
                if (status != null && routeHasNoServiceRows(context, routeDBID) && deleteRoute(context, routeDBID)) {
                    // The extra is a Kotlin Pair of route id and date text; Pair implements
                    // Serializable, and the cast selects the Serializable putExtra overload. The
                    // same payload goes to both screens, each addressed by an action equal to its
                    // activity class name.
                    ServerServiceState.sendBroadcastViaService(
                        context, Intent(CollectionActivity::class.java.name)
                            .putExtra(
                                "INTENT_ROUTE_DELETE",
                                (status.routeID to "${status.routeDate}") as Serializable
                            )
                    )

                    ServerServiceState.sendBroadcastViaService(
                        context, Intent(SelectRouteActivity::class.java.name)
                            .putExtra(
                                "INTENT_ROUTE_DELETE",
                                (status.routeID to "${status.routeDate}") as Serializable
                            )
                    )
                }

                // False whether or not the route was deleted, since no status was saved.
                return false
            }

            // serviceID is -1 when service statuses should not be refreshed, otherwise null.
            route.updateStatuses(
                serviceID = if (!updateServiceStatus) -1L else null,
                serviceIds = serviceIds
            )

            // With updateServiceStatus true, the overload calls route.updateStatuses again with no
            // vehicle before saving; with false it only saves.
            return updateRouteStatus(route, context, updateStatuses = updateServiceStatus)

        } catch (e: Throwable) {
            error(e)
            return false
        }
    }

    /**
     * True only when empty routes are not allowed and the route has no service whose
     * service_request is null or contains the accepted state, the same filter getRoute uses.
     * Example: a route whose two services both have requests in another state counts 0 and gives
     * true. A route with one service and no request counts 1 and gives false. With
     * ALLOW_EMPTY_ROUTE set it returns false, so updateRouteStatus never deletes a route in that
     * mode.
     */
    private fun routeHasNoServiceRows(context: Context, routeDBID: Long): Boolean {
        val allowEmptyRoute = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
            .getBoolean(SettingsKeys.ALLOW_EMPTY_ROUTE.key, false)
        if (allowEmptyRoute) return false
        val db = Evolution3DbHelper.getInstance(context).readableDatabase
        // The LIKE pattern is bound as a parameter and matches request text containing a state key
        // whose value is the accepted state's string form.
        return db.rawQuery(
            "select count(*) from service s where s.route_dbid = ? and (s.service_request is null " +
                    "or s.service_request LIKE ?)",
            arrayOf("$routeDBID", "%\"state\":\"${ServiceRequestState.ACCEPTED}\"%")
        ).use { c -> c.moveToFirst() && c.getLong(0) == 0L }
    }

    /**
     * Writes a route's computed values into its row and replaces all of its route_status rows.
     * When updateStatuses is true, statuses are recomputed first, optionally with a vehicle, even
     * if the DBID check then fails.
     */
    fun updateRouteStatus(route: Route, context: Context, vehicle: Vehicle? = null, updateStatuses: Boolean = true) : Boolean {

        if (updateStatuses) {
            route.updateStatuses(vehicle)
        }

        if (route.DBID == null) {
            warn("Tried to update route without DBID")
            return false
        }

        try {
            val db = Evolution3DbHelper.getInstance(context).writableDatabase

            val update = db.update(
                "route", route.getDataBaseUpdateValues(),
                "db_id = ?",
                arrayOf(route.DBID.toString())
            )
            if (update == 0) {
                error("[DataBaseLogic] Failed to update route!")
                return false
            }

            // remove old statuses
            db.delete("route_status", "route_id = ?", arrayOf(route.DBID.toString()))

            // The old rows were deleted just above, not inside a transaction of this method's own.
            // The table ends up holding only the values from getDataBaseInsertRouteStatusValues,
            // and each insert's result is not checked.
            for (status: ContentValues in route.getDataBaseInsertRouteStatusValues()) {
                db.insert("route_status",null, status)
            }

        } catch (e: Exception) {
            error("[DataBaseLogic] insertOrUpdateRoute", e)
            return false
        }

        return true
    }

    // ------------------------
    // Select
    // ------------------------

    fun getRouteStatuses(context: Context): List<Route>? {

        // Loads every stored route row, without services, each with its route_status map. DBID is
        // unwrapped with !! because db_id is among the selected columns. Any failure returns null
        // rather than a partial list.
        try {
            val readableDatabase = Evolution3DbHelper.getInstance(context).readableDatabase

            val routeTableName = "route"

            val query = readableDatabase.query(routeTableName,
                arrayOf(
                    getSelectColumnWithAssociation(routeTableName , "db_id"),
                    getSelectColumnWithAssociation(routeTableName , "id"),
                    getSelectColumnWithAssociation(routeTableName , "name"),
                    getSelectColumnWithAssociation(routeTableName , "route_date"),
                    getSelectColumnWithAssociation(routeTableName , "done"),
                    getSelectColumnWithAssociation(routeTableName , "total"),
                    getSelectColumnWithAssociation(routeTableName , "total_products"),
                    getSelectColumnWithAssociation(routeTableName , "total_collection_done"),
                    getSelectColumnWithAssociation(routeTableName , "total_collection"),
                    getSelectColumnWithAssociation(routeTableName , "total_collection"),
                    getSelectColumnWithAssociation(routeTableName , "total_misc_done"),
                    getSelectColumnWithAssociation(routeTableName , "total_misc"),
                    getSelectColumnWithAssociation(routeTableName , "last_meta_data_update")
                ),
                null,null, null, null, null)

            val routes = mutableListOf<Route>()

            while (query.moveToNext()) {
                routes.add(
                    Route(query).also {
                        // One extra route_status query per route to fill statusInformations.
                        it.statusInformations = getRouteStatusFields(it.DBID!!, context)
                    }
                )
            }

            if (!query.isClosed) {
                query.close()
                if (!query.isClosed) {
                    query.closeQuietly()
                }
            }

            return routes

        } catch (e: Exception) {
            error("[DataBaseLogic] getRouteStatues, $e")
            return null
        }
    }

    /**
     * Like getRouteStatuses but only for the row whose db_id equals l; null when no row matches or
     * the read fails. updateRouteStatus uses it to learn the id and date of a route that getRoute
     * could not load.
     */
    fun getRouteStatus(l: Long, context: Context): Route? {

        try {
            val readableDatabase = Evolution3DbHelper.getInstance(context).readableDatabase

            val routeTableName = "route"

            val query = readableDatabase.query(routeTableName,
                arrayOf(
                    getSelectColumnWithAssociation(routeTableName , "db_id"),
                    getSelectColumnWithAssociation(routeTableName , "id"),
                    getSelectColumnWithAssociation(routeTableName , "name"),
                    getSelectColumnWithAssociation(routeTableName , "route_date"),
                    getSelectColumnWithAssociation(routeTableName , "done"),
                    getSelectColumnWithAssociation(routeTableName , "total"),
                    getSelectColumnWithAssociation(routeTableName , "total_products"),
                    getSelectColumnWithAssociation(routeTableName , "total_collection_done"),
                    getSelectColumnWithAssociation(routeTableName , "total_collection"),
                    getSelectColumnWithAssociation(routeTableName , "total_misc_done"),
                    getSelectColumnWithAssociation(routeTableName , "total_misc"),
                    getSelectColumnWithAssociation(routeTableName , "last_meta_data_update")
                ),
                "db_id = ? ", arrayOf(l.toString()),null, null, null)

            var route: Route? = null

            // If several rows were returned, the last one read is kept.
            while (query.moveToNext()) {
                route = Route(query).also {
                    it.statusInformations = getRouteStatusFields(it.DBID!!, context)
                }
            }

            if (!query.isClosed) {
                query.close()
                if (!query.isClosed) {
                    query.closeQuietly()
                }
            }

            return route

        } catch (e: Exception) {
            error("[DataBaseLogic] getRouteStatues, $e")
            return null
        }
    }

    /**
     * Returns the route_status rows of route db_id l as field_id to field_value. A null value
     * becomes an empty string, and a repeated field_id keeps the last value read. A failed read
     * gives an empty map, the same as a route with no statuses.
     */
    fun getRouteStatusFields(l: Long, context: Context) : HashMap<Int, String> {

        try {
            val readableDatabase = Evolution3DbHelper.getInstance(context).readableDatabase

            val routeTableName = "route_status"

            val query = readableDatabase.query(routeTableName,
                arrayOf(
                    getSelectColumnWithAssociation(routeTableName , "field_id"),
                    getSelectColumnWithAssociation(routeTableName , "field_value")
                ),
                "route_id = ? ", arrayOf(l.toString()),null, null, null)

            val statusFields = HashMap<Int, String>()

            while (query.moveToNext()) {
                statusFields[query.getIntExplicit(routeTableName, "field_id")] =
                    query.getStringOrNullExplicit(routeTableName, "field_value") ?: ""
            }

            if (!query.isClosed) {
                query.close()
                if (!query.isClosed) {
                    query.closeQuietly()
                }
            }

            return statusFields

        } catch (e: Exception) {
            error("[DataBaseLogic] getRouteStatues, $e")
            return hashMapOf()
        }
    }

    /**
     * Loads one route by db_id with the services whose service_request is null or contains the
     * accepted state. With ALLOW_EMPTY_ROUTE off, the inner join makes a route without such a
     * service come back null. With it on, a route with no service rows at all still comes back,
     * because its left-joined row has a null service_request. A route whose services all have
     * other states returns null in both modes.
     */
    fun getRoute(context: Context, routeID: Long): Route? {
        debug("getRoute: Start. DBID: $routeID")

        // Passed to each Service constructor; it registers the DynamicField serializers module and
        // accepts structured map keys.
        val json = Json {
            allowStructuredMapKeys = true
            serializersModule = DynamicField.module
        }

        try {
            val readableDatabase = Evolution3DbHelper.getInstance(context).readableDatabase

            val sharedPreferences = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
            val allowEmptyRoute = sharedPreferences.getBoolean(SettingsKeys.ALLOW_EMPTY_ROUTE.key, false)

            val responseSplitType = if (allowEmptyRoute) "LEFT" else "INNER"

            // The join type is spliced into the SQL text, and the route db_id is the only bound
            // parameter. The accepted-state pattern is embedded as a literal and matches the one
            // routeHasNoServiceRows binds.
            val query =
                // Send a raw SQL query to the database.
                "select " +
                        getSelectColumnWithAssociation("ro", "db_id") + "," +
                        getSelectColumnWithAssociation("ro", "id") + "," +
                        getSelectColumnWithAssociation("ro", "name") + "," +
                        getSelectColumnWithAssociation("ro", "done") + "," +
                        getSelectColumnWithAssociation("ro", "total") + "," +
                        getSelectColumnWithAssociation("ro", "total_products") + "," +
                        getSelectColumnWithAssociation("ro", "total_collection_done") + "," +
                        getSelectColumnWithAssociation("ro", "total_collection") + "," +
                        getSelectColumnWithAssociation("ro", "total_misc_done") + "," +
                        getSelectColumnWithAssociation("ro", "total_misc") + "," +
                        getSelectColumnWithAssociation("ro", "route_date") + "," +
                        getSelectColumnWithAssociation("ro", "last_meta_data_update") + "," +
                        getSelectColumnWithAssociation("s", "db_id") + "," +
                        getSelectColumnWithAssociation("s", "id") + "," +
                        getSelectColumnWithAssociation("s", "route_id") + "," +
                        getSelectColumnWithAssociation("s", "route_dbid") + "," +
                        getSelectColumnWithAssociation("s", "start_date") + "," +
                        getSelectColumnWithAssociation("s", "end_date") + "," +
                        getSelectColumnWithAssociation("s", "one_time") + "," +
                        getSelectColumnWithAssociation("s", "follow_up_code") + "," +
                        getSelectColumnWithAssociation("s", "default_order") + "," +
                        getSelectColumnWithAssociation("s", "local_order") + "," +
                        getSelectColumnWithAssociation("s", "create_by_user_id") + "," +
                        getSelectColumnWithAssociation("s", "description") + "," +
                        getSelectColumnWithAssociation("s", "connected_to") + "," +
                        getSelectColumnWithAssociation("s", "dynamic_fields") + "," +
                        getSelectColumnWithAssociation("s", "status") + "," +
                        getSelectColumnWithAssociation("s", "ignore_in_queue_status") + "," +
                        getSelectColumnWithAssociation("s", "second_status") + "," +
                        getSelectColumnWithAssociation("s", "labels") + "," +
                        getSelectColumnWithAssociation("s", "service_request") + "," +
                        getSelectColumnWithAssociation("s", "sequence") +  "   from route ro " +
                        responseSplitType + " join service s" +
                        " on ro.db_id = s.route_dbid" +
                        "       where ro.db_id = ?" +
                        " and (s.service_request is null " +
                        "or s.service_request LIKE '%\"state\":\"${ServiceRequestState.ACCEPTED}\"%');"

            val result: HashMap<Long, ServiceLoader>

            val cursor = readableDatabase.rawQuery(query, arrayOf("$routeID"))
            var route: Route? = null
            
            // The join yields one row per matching service, each repeating the route columns. The
            // route is built from the first row only, and services are collected in result keyed
            // by their db_id.
            cursor.use{ c ->
                result = HashMap(c.count)

                // column name -> column index
                val columnIndexCache = c.columnNames.mapIndexed { index, name -> name to index }.toMap()

                while (c.moveToNext()) {
                    if (route == null) {
                        route = Route(c, "ro", columnIndexCache).also {
                            it.services = mutableListOf()
                            it.statusInformations = getRouteStatusFields(it.DBID!!, context)
                        }
                    }

                    //fetch service DBID
                    val cursorLong = c.getLong(c.getColumnIndexOrThrow(getResultColumnWithAlias("s", "db_id")))

                    // Only positive service ids are taken, each once. A left-joined route without
                    // services has a null service db_id and adds no service.
                    if (cursorLong>0 && result[cursorLong] == null) {
                        val service = Service(c, "s", json, columnIndexCache)
                        val loader = ServiceLoader(service)

                        result[cursorLong] = loader
                    }
                }

                Log.d("CURSOR", "Inside use: ${c.isClosed}")
            }

            // Service ids go to the product group lookup in batches of at most 900; for example
            // 2000 services give lookups of 900, 900 and 200 ids. A batch that returns null adds
            // nothing.
            val productGroups = result.keys
                .chunked(900)
                .flatMap { batch ->
                    DBProductGroup.getProductGroupsByServiceId(batch.toSet(), context) ?: emptyList()
                }

            val productGroupsByService = productGroups.groupBy { it.serviceId }

            // Products are loaded after the groups because this lookup receives
            // productGroupsByService; it uses the same 900-id batching.
            val products = result.keys
                .chunked(900)
                .flatMap { batch ->
                    DBProduct.getProductsWithServiceId(batch.toSet(), context, productGroupsByService)
                        ?: emptyList()
                }

            val productByService = products.groupBy { it.serviceId }

            // Groups and products are stored in each loader's maps under their own ID, so a
            // repeated ID keeps the last one.
            result.forEach { (serviceId, loader) ->
                // product groups
                productGroupsByService[serviceId].orEmpty().forEach { group ->
                    loader.productGroups[group.ID] = group
                }

                // product
                productByService[serviceId].orEmpty().forEach { product ->
                    loader.products[product.ID] = product
                }
            }

            // Inputs for the whole route come from one query on the open database. An input whose
            // serviceID is not among the loaded services is dropped, and each kept input is keyed
            // by its DBID, which must be non-null.
            val serviceInputs = DBServiceInput.getServiceInputsForRoute(routeID, readableDatabase)
            serviceInputs.forEach { input ->
                result[input.serviceID]?.inputs?.set(input.DBID!!, input)
            }

            // Registrations are looked up by route id and date, not db_id, and each is attached to
            // the service named by its serviceDBID under its localId. Without a route nothing is
            // looked up.
            val regs =  if (route != null) DBRegistration.getRegistrations(context, route!!.routeID, route!!.routeDate) else mutableListOf()

            regs.forEach{ r ->
                result[r.serviceDBID]?.registrations?.set(r.localId!!, r)
            }

            // The service list follows the HashMap's iteration order, not the order of the query
            // rows.
            route?.services = result.values.map { it.toService() }.toMutableList()

            debug("getRoute: Done, route: ${route?.routeName?.english} (${route?.routeDate}), service: ${route?.services?.size ?: -1} ")

            return route

        } catch (e: Exception) {
            // Any failure, including in the product, input or registration lookups, discards the
            // whole route and returns null.
            error("etRoute", e)
            return null
        }
    }


    /**
     * Finds the db_id of route routeID, also matching route_date when routeDate is given. With a
     * null date, the first row with that id in the query's order is used. Returns -1 when no row
     * matches and null when the query throws. existingDB lets a caller reuse a database it already
     * has open.
     */
    fun getRouteDBID(context: Context, routeID: Long, routeDate: LocalDate?, existingDB: SQLiteDatabase? = null) : Long? {

        try {
            val evolutionDatabase = existingDB ?: Evolution3DbHelper.getInstance(context).readableDatabase

            val columns = arrayOf(getSelectColumnWithAssociation("route" , "db_id"))
            val date = routeDate?.toString()?: ""

            // Example: id 7 with a date gives "id = ? AND route_date = ?" and two arguments;
            // without a date only "id = ? " and one argument.
            val selection = "id = ? " + if (routeDate != null) "AND route_date = ?" else ""
            // one argument per placeholder in the selection
            val arguments = if (routeDate != null) arrayOf(routeID.toString(), date) else arrayOf(routeID.toString())

            val query = evolutionDatabase.query("route", columns, selection, arguments,
                null, null, null)

            if (!query.moveToFirst()) {
                query.close()
                return -1
            }

            val dbID = query.getLong(query.getColumnIndexOrThrow(getResultColumnWithAlias("route", "db_id")))

            query.close()

            if (!query.isClosed) {
                query.close()

                if (!query.isClosed) {
                    query.closeQuietly()
                }
            }

            return dbID

        } catch (e: Exception) {
            error("[DataBaseLogic] getRouteStatues, $e")
            return null
        }
    }

    /**
     * Reads the selectable routes stored by syncAvailableRoutes, with id, name and external
     * identifier. Returns null on failure and an empty list when none are stored.
     */
    fun getAvailableRoutes(context: Context): List<RouteDescription>? {

        try {
            val evolutionDatabase = Evolution3DbHelper.getInstance(context).readableDatabase

            val columns = arrayOf(
                getSelectColumnWithAssociation("available_routes", "id"),
                getSelectColumnWithAssociation("available_routes", "name"),
                getSelectColumnWithAssociation("available_routes", "external_identifier"),
            )

            val query = evolutionDatabase.query( "available_routes", columns, null, null,
                null, null, null)

            val routes = mutableListOf<RouteDescription>()

            while (query.moveToNext()) {
                routes.add(RouteDescription(query))
            }

            if (!query.isClosed) {
                query.close()

                if (!query.isClosed) {
                    query.closeQuietly()
                }
            }

            return routes

        } catch (e: Exception) {
            error("[DataBaseLogic] getAvailableRoutes, $e")
            return null
        }
    }

    // ------------------------
    // Delete
    // ------------------------

    private fun deleteRoute(context: Context, routeDBID: Long) : Boolean {

        // Deletes the route row by db_id and then runs Photo.safeDeletePhotos. Returns true even
        // when no row matched, so updateRouteStatus broadcasts whenever these calls did not throw.
        try {
            val evolutionDatabase = Evolution3DbHelper.getInstance(context).writableDatabase

            evolutionDatabase.delete("route",
                "db_id = ?",
                arrayOf(routeDBID.toString()))

            Photo.safeDeletePhotos(context)

            return true

        } catch (e: Exception) {
            error("[DataBaseLogic] deleteRoute, $e")
            return false
        }
    }

    /**
     * Deletes rows with this route id and date. The photo cleanup only runs when at least one row
     * was removed, and true is returned whether or not anything matched.
     */
    fun deleteRouteByIDAndDate(context: Context, routeID: Long, routeDate: LocalDate): Boolean {
        try {
            val evolutionDatabase = Evolution3DbHelper.getInstance(context).writableDatabase

            val delete = evolutionDatabase.delete(
                "route",
                "id = ? AND route_date = ? ",
                arrayOf(routeID.toString(), routeDate.toString())
            )

            if (delete > 0) {
                Photo.safeDeletePhotos(context)
            }

            return true

        } catch (e: Exception) {
            error("[DataBaseLogic] deleteRoute, $e")
            return false
        }
    }

    /**
     * Collects route db_ids for the given services relative to stopDate. A one-time service
     * matches only its route dated exactly stopDate, and any other service matches its routes
     * dated after stopDate. Example: with stopDate D, a recurring service on route 5 returns route
     * 5's db_ids for every date later than D, but not D itself. Ids are not deduplicated, so
     * services sharing a route id add the same db_ids again.
     */
    fun getRoutesDBID(
        context: Context,
        services: List<Service>,
        stopDate: LocalDate
    ): List<Long> {
        val dbids = mutableListOf<Long>()

        services.forEach { service ->
            try {
                val evolutionDatabase = Evolution3DbHelper.getInstance(context).readableDatabase

                // route_date is compared as text against LocalDate.toString(), the ISO
                // year-month-day form, which sorts as text in date order; the other queries in
                // this class bind dates the same way.
                val query = evolutionDatabase.query(
                    "route",
                    arrayOf(getSelectColumnWithAssociation("route", "db_id")),
                    " id = ? AND route_date ${if (service.oneTime) "=" else ">"} ?",
                    arrayOf(service.routeID.toString(), stopDate.toString()),
                    null, null, null
                )

                while (query.moveToNext()) {
                    dbids.add(query.getLong(query.getColumnIndexOrThrow(getResultColumnWithAlias("route", "db_id"))))
                }

                query.close()

                if (!query.isClosed) {
                    query.close()
                    if (!query.isClosed) {
                        query.closeQuietly()
                    }
                }

            } catch (e: Exception) {
                // A failed query for one service is logged and the remaining services are still
                // processed.
                error("[DataBaseLogic] getRouteStatues, $e")
            }
        }

        return dbids
    }
}
