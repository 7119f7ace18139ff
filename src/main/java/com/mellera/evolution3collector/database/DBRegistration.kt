/*
 * Stores Registration objects in the SQLite "registration" table through static companion
 * functions. These functions either open the database via Evolution3DbHelper or use one passed in
 * by the caller. The two syncRegistration overloads match in-memory registrations to existing rows
 * by comparing the server id with the row's "id" column, then update or insert. The service-wide
 * overload also deletes that service's rows that found no match. The read functions build
 * Registration objects from cursors using one lazily created Json instance. Errors are logged and
 * returned as null, false, zero or an empty list rather than thrown.
 */
package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationCollectionInfo
import com.mellera.evolution3collector.classes.Service

import kotlinx.serialization.json.Json

import okhttp3.internal.closeQuietly

import org.joda.time.LocalDate

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error

class DBRegistration {
    companion object {
        /**
         * allowStructuredMapKeys lets maps whose keys are objects be serialized. The instance is
         * created on first use and shared by the read functions below.
         */
        private val json by lazy { Json { allowStructuredMapKeys = true } }

        /**
         * Reconciles every registration of one service with that service's rows. Returns false at
         * the first failed insert or update, and writes done before that stay in place unless the
         * caller wraps this in a transaction. Pass inputJson to reuse a Json instance; otherwise a
         * new one is built on every call.
         */
        fun syncRegistration(service: Service,db: SQLiteDatabase, inputJson : Json? = null):Boolean{
            val json = inputJson ?: Json { allowStructuredMapKeys = true }
            // Holds (db_id, id) for each row currently stored for this service. Whatever is still
            // in the list after the loop gets deleted.
            val allDBids = ArrayList<Pair<Long,Long>>()
            val cursor = db.query("registration"
                , arrayOf("db_id","id")
                , "service_dbid = ? "
                , arrayOf(service.DBID.toString())
                , null, null, null)
            while(cursor.moveToNext()) {
                allDBids.add(Pair(
                    cursor.getLong(cursor.getColumnIndexOrThrow("db_id")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("id"))))
            }
            cursor.close()
            for (registration in service.registration){
                // A registration without a server id never matches and keeps its existing localId.
                // Example: with rows (5,100) and (6,101), serverId 101 gets localId 6, and (6,101)
                // leaves the list.
                val pair = if(registration.serverId !=null)allDBids.find { it.second==registration.serverId } else null
                if(pair != null){
                    registration.localId = pair.first
                    allDBids.remove(pair)
                }
                // Fills in the owning service as the foreign key before anything is written.
                if(registration.serviceDBID == null)
                    registration.serviceDBID = service.DBID

                // A null localId means no row matched and none was already known, so a new row is
                // inserted and its rowid becomes the localId.
                if(registration.localId==null){
                    // insert
                    val id = db.insert("registration",null,registration.getDataBaseInsertValues(json))
                    if(id != -1L){
                        registration.localId = id
                    }else{
                        error("[DataBaseLogic] Failed to insert registration, id: ${registration.serverId}")
                        return false
                    }
                }else{
                    // update
                    allDBids.removeAll { it.first == registration.localId }
                    val content = registration.getDataBaseUpdateValues(json)
                    val res = db.update("registration",
                        content,
                        "db_id = ?", arrayOf(registration.localId.toString()))
                    // update returns the number of rows changed. Zero means no row has this db_id;
                    // that counts as failure and stops the sync before any deletion happens.
                    if(res == 0){
                        error("[DataBaseLogic] Failed to update registration, id: ${registration.serverId}!")
                        return false
                    }
                }
            }
            // Rows of this service that no longer have a matching registration are removed
            for (rem in allDBids){
                // The delete result is not checked, so the method still returns true when a delete
                // removes nothing.
                db.delete("registration",
                    "db_id = ?",
                    arrayOf(rem.first.toString()))
            }
            return true
        }
        /**
         * Handles a single registration: it looks up rows by server id across all services, then
         * updates or inserts. Returns the row's db_id, or null on failure. Unlike the service
         * overload, the new id is returned but not stored in localId.
         */
        fun syncRegistration(registration:Registration,context: Context):Long?{
            val db = Evolution3DbHelper.getInstance(context).writableDatabase
            val json = Json { allowStructuredMapKeys = true }
            val allDBids = ArrayList<Pair<Long,Long>>()
            val cursor = db.query("registration"
                , arrayOf("db_id","id")
                , "id = ? "
                , arrayOf(registration.serverId.toString())
                , null, null, null)
            while(cursor.moveToNext()) {
                allDBids.add(Pair(
                    cursor.getLong(cursor.getColumnIndexOrThrow("db_id")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("id"))))
            }
            cursor.close()
            // If several rows share the server id, only the first one the query returns is used
            // for the update.
            val pair = if(registration.serverId !=null)allDBids.find { it.second==registration.serverId } else null
            if(pair != null){
                registration.localId = pair.first
                allDBids.remove(pair)
            }
            if(registration.localId==null){
                // insert
                val id = db.insert("registration",null,registration.getDataBaseInsertValues())
                if(id != -1L){
                    return id
                }else{
                    error("[DataBaseLogic] Failed to insert registration, id: ${registration.serverId}")
                    return null
                }
            }else{
                // update
                val content = registration.getDataBaseUpdateValues(json)
                val res = db.update("registration",
                    content,
                    "db_id = ?", arrayOf(registration.localId.toString()))
                if(res == 0){
                    error("[DataBaseLogic] Failed to update registration, id: ${registration.serverId}!")
                    return null
                }
                return registration.localId
            }
        }
        /**
         * Returns a pair of success and db_id. A registration with a localId goes to
         * updateRegistration instead. That update fails only when it throws, because an update
         * touching zero rows returns 0, not null.
         */
        fun insertRegistration(context: Context, registration: Registration):Pair<Boolean,Long?>{
            if(registration.localId != null){
                if (updateRegistration(context,registration)==null) return Pair(false,registration.localId)
                return Pair(true,registration.localId)
            }
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val cv = registration.getDataBaseInsertValues()
                val add = db.insert("registration", null, cv)
                // SQLiteDatabase.insert reports errors by returning -1 instead of throwing, so
                // both outcomes are checked here.
                if (add == (-1).toLong())return Pair(false,null)
                else return Pair(true,add)
            }catch (e:Exception){
                error("InsertRegistration",e)
            }
            return Pair(false,null)
        }
        /**
         * Returns how many rows changed (0 if no row has that db_id), or null if an exception is
         * caught.
         */
        fun updateRegistration(context: Context,registration: Registration):Int?{
            val json = Json { allowStructuredMapKeys = true }
            try {
                val db = Evolution3DbHelper.getInstance(context).writableDatabase
                val update = db.update("registration",
                    registration.getDataBaseUpdateValues(json),
                    "db_id = ?", arrayOf(registration.localId.toString()))
                return update
            }catch (e:Exception){
                error("updateRegistration", e)
                return null
            }
        }
        /**
         * True when any row's collection_info text contains the trimmed filename as a
         * CollectionFilename string value. A null or blank filename returns false without
         * querying. Example: " a.jpg " becomes the pattern %"CollectionFilename":"a.jpg"%. This is
         * an exact substring match, so the stored JSON must have no whitespace around the colon.
         */
        fun hasCollectionInfoMatch(context: Context,collectionInfo: RegistrationCollectionInfo): Boolean {

            try {
                val text  = collectionInfo.collectionFilename?.trim()?.takeIf { it.isNotEmpty() }
                    ?: return false
                val db    = Evolution3DbHelper.getInstance(context).readableDatabase

                // JSON LIKE‑pattern à la "\"CollectionFilename\":\"TEXT\""
                val jsonPattern = "%\"CollectionFilename\":\"$text\"%"

                val query = """SELECT EXISTS(
    SELECT 1
    FROM registration
    WHERE collection_info LIKE ?
    LIMIT 1
)"""
                // Logs a copy of the query with the pattern written in for reading. The query that
                // actually runs still binds the pattern as a parameter.
                debug(query.replace("?", "'$jsonPattern'"))

                db.rawQuery(
                    query,
                    arrayOf(jsonPattern)
                ).use { cursor ->
                    val exists = if (cursor.moveToFirst()) cursor.getInt(0) else 0
                    return exists != 0
                }
            } catch (ex: java.lang.Exception) {
                error(ex)
            }
            return false
        }
        /**
         * Loads one registration by db_id. Returns null when no row exists or any Throwable is
         * caught.
         */
        fun getRegistration(context: Context,dbid:Long): Registration? {
            var c: Cursor? = null
            try {
                c = Evolution3DbHelper.getInstance(context).readableDatabase
                    .query("registration", arrayOf(
                        "db_id",
                        "id",
                        "route_id",
                        "route_date",
                        "timestamp",
                        "latitude",
                        "longitude",
                        "vehicle_id",
                        "secondary_device_id",
                        "compartment_id",
                        "service_id",
                        "service_dbid",
                        "registration_type",
                        "input_id",
                        "collection_info",
                        "deviation_info",
                        "photo_info",
                        "comment_info",
                        "input_info",
                        "input_not_done_info",
                        "in_queue",
                        "connected_to_product",
                        "connected_to_product_group",
                        "connected_to_customer",
                        "is_sent_to_queue",
                        "GUID")
                    ,"db_id = ? "
                    , arrayOf(dbid.toString())
                    , null, null, null)
                val c_i = c

                val registration = if(c_i.moveToFirst()) Registration(c_i,"", json = json) else null
                c_i.close()
                return registration
            } catch (ex: Throwable) {
                error(ex)
                return null
            }
        }
        /**
         * Returns all registrations for a route on one date. route_date is compared with
         * LocalDate.toString(), which gives ISO yyyy-MM-dd text, so the column must store dates in
         * that same form.
         */
        fun getRegistrations(context: Context, routeId: Long, routeDate:LocalDate): List<Registration> {
            var c: Cursor? = null
            try {
                c = Evolution3DbHelper.getInstance(context).readableDatabase
                    .query("registration", arrayOf(
                        "db_id",
                        "id",
                        "route_id",
                        "route_date",
                        "timestamp",
                        "latitude",
                        "longitude",
                        "vehicle_id",
                        "secondary_device_id",
                        "compartment_id",
                        "service_id",
                        "service_dbid",
                        "registration_type",
                        "input_id",
                        "collection_info",
                        "deviation_info",
                        "photo_info",
                        "comment_info",
                        "input_info",
                        "input_not_done_info",
                        "in_queue",
                        "connected_to_product",
                        "connected_to_product_group",
                        "connected_to_customer",
                        "is_sent_to_queue",
                        "GUID")
                    ,"route_id = ? AND route_date = ?"
                    , arrayOf(routeId.toString(),routeDate.toString())
                    , null, null, null)
                val c_i = c
                val result = ArrayList<Registration>()
                // Each row becomes one Registration, using the shared Json instance.
                while(c_i.moveToNext()) {
                    result.add(Registration(c_i,"", json = json))
                }
                c_i.close()
                return result
            } catch (ex: Throwable) {
                error(ex)
            }
            // Reached only after an exception; closes the cursor if it had already been opened.
            c?.close()
            return ArrayList()
        }
        /**
         * Counts rows for a route and date, returning 0 when no row comes back or an error is
         * caught. The finally block closes the cursor on both paths, including after the return
         * inside try.
         */
        fun getRegistrationsCount(context: Context, routeId: Long, routeDate:LocalDate): Long {
            var c: Cursor? = null
            try {
                c = Evolution3DbHelper.getInstance(context).readableDatabase
                    .rawQuery("SELECT COUNT(*) \n" +
                            "FROM registration\n" +
                            "WHERE route_id = ? \n" +
                            "  AND route_date = ?"
                        , arrayOf(routeId.toString(),routeDate.toString()))


                if(c.moveToFirst()){
                    return c.getLong(0)
                }

            } catch (ex: Throwable) {
                error(ex)
            } finally {
                c?.closeQuietly()
            }

            return 0
        }
        /**
         * Convenience overload that wraps one service id in a set.
         */
        fun getRegistrations(context: Context, serviceDBID: Long) = getRegistrations(context, setOf(serviceDBID))
        /**
         * Reads the registrations of several services in one query, using an IN list with one
         * placeholder per id. Example: {3, 7} gives "service_dbid IN (?,?)" with arguments ["3",
         * "7"]. The order of the Set decides the order of the arguments.
         */
        fun getRegistrations(context: Context, serviceDBIDs: Set<Long>): List<Registration> {
            var c: Cursor? = null
            val placeholders = serviceDBIDs.joinToString(",") { "?" }

            try {
                c = Evolution3DbHelper.getInstance(context).readableDatabase
                    .query("registration", arrayOf(
                        "db_id",
                        "id",
                        "route_id",
                        "route_date",
                        "timestamp",
                        "latitude",
                        "longitude",
                        "vehicle_id",
                        "secondary_device_id",
                        "compartment_id",
                        "service_id",
                        "service_dbid",
                        "registration_type",
                        "input_id",
                        "collection_info",
                        "deviation_info",
                        "photo_info",
                        "comment_info",
                        "input_info",
                        "input_not_done_info",
                        "in_queue",
                        "connected_to_product",
                        "connected_to_product_group",
                        "connected_to_customer",
                        "is_sent_to_queue",
                        "GUID")
                    ,"service_dbid IN ($placeholders);"
                    , serviceDBIDs.map { it.toString() }.toTypedArray()
                    , null, null, null)
                val c_i = c
                val result = ArrayList<Registration>()
                while(c_i.moveToNext()) {
                    result.add(Registration(c_i,"", json = json))
                }
                c_i.close()
                return result
            } catch (ex: Throwable) {
                error(ex)
            }
            c?.close()
            return ArrayList()
        }
        /**
         * A null where clause deletes every registration row. The result is false only when an
         * exception is caught.
         */
        fun deleteAll(context: Context):Boolean{

            var result = false
            try {
                val count = Evolution3DbHelper.getInstance(context).writableDatabase
                    .delete("registration",null, null)
                if (count>=0)result = true //we set any number over -1 to true. we don't care if even one row was changed
            }catch (e:Exception){
                error("deleteAll",e)
            }
            return result
        }
        /**
         * Deletes by db_id and returns true even when no row matched. Only a caught exception
         * gives false.
         */
        fun deleteRegistration(context: Context,id:Long):Boolean{
            var result = false
            try {
                val count = Evolution3DbHelper.getInstance(context).writableDatabase
                    .delete("registration","db_id = ?", arrayOf(id.toString()))
                if (count>=0)result = true //we set any number over -1 to true. we don't care if even one row was changed
            }catch (e:Exception){
                error("deleteRegistration",e)
            }
            return result
        }
    }
}
