package com.mellera.evolution3collector.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.time.LocalDateTime
import se.mellera.loggerandroid.error

/**
 * The constructor is private, so instances come only from getInstance. All callers therefore share
 * one helper and the database object it opens.
 */
class Evolution3DbHelper private constructor(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        const val DATABASE_NAME = "evolution3.db"
        /**
         * SQLiteOpenHelper stores this number in the file's user_version. A file below it triggers
         * onUpgrade and one above it triggers onDowngrade. Raising it needs a matching oldVersion
         * < N block in onUpgrade and the same schema change in onCreate, so fresh and upgraded
         * installs end up with the same tables.
         */
        const val DATABASE_VERSION = 38

        @Volatile
        private var inst: Evolution3DbHelper? = null
        /**
         * Synchronized on the companion, so two threads calling at once cannot build two helpers.
         * The application context is kept rather than the caller's, so holding the singleton for
         * the life of the process does not keep an Activity alive. Once the instance exists, later
         * calls ignore their context argument.
         */
        @Synchronized
        fun getInstance(context: Context): Evolution3DbHelper {
            if(inst == null) {
                val ctx = context.applicationContext
                inst = Evolution3DbHelper(ctx)
            }
            return inst!!
        }
    }
    /**
     * Runs one statement and swallows any exception, logging it with the tag so the failing
     * migration step can be found in the log. The caller then carries on with the next step.
     * Because of this, onUpgrade never aborts part way, and a failed step leaves its change
     * missing with only the log line to show it.
     */
    private fun safeExec(db: SQLiteDatabase, sql: String, tag: String) {
        try {
            db.execSQL(sql)
        } catch (e: Exception) {
            error("[$tag] failed: ${e.message}")
        }
    }

    private fun tableHasColumn(db: SQLiteDatabase, table: String, column: String): Boolean {
        val c: Cursor = db.rawQuery("PRAGMA table_info($table)", null)
        c.use {
            while (it.moveToNext()) {
                if (it.getString(it.getColumnIndexOrThrow("name")).equals(column, ignoreCase = true))
                    return true
            }
        }
        return false
    }

    /**
     * Skips the ALTER when the column is already there, so a step that repeats an earlier one,
     * such as v31 repeating v25 to v30, becomes a no-op. SQLite rejects ADD COLUMN with NOT NULL
     * unless a non-null default is given, which is why every NOT NULL definition passed here
     * carries a DEFAULT.
     */
    private fun safeAddColumn(db: SQLiteDatabase, table: String, column: String, def: String, tag: String) {
        if (tableHasColumn(db, table, column)) return
        safeExec(db, "ALTER TABLE $table ADD COLUMN $column $def;", tag)
    }

    /**
     * Issues DROP COLUMN only when the column exists. SQLite refuses to drop a column that is
     * indexed, part of a key or otherwise referenced. Such a failure is logged by safeExec rather
     * than raised.
     */
    private fun safeDropColumn(db: SQLiteDatabase, table: String, column: String, tag: String) {
        if (!tableHasColumn(db, table, column)) return
        safeExec(db, "ALTER TABLE $table DROP COLUMN $column", tag)
    }

    /**
     * Renames only when the source column exists and the target does not. After a successful run
     * the source is gone, so calling it again does nothing, and if both names are present the
     * table is left untouched.
     */
    private fun safeRenameColumn(db: SQLiteDatabase, table: String, fromColumn: String, toColumn: String, tag: String) {
        if (!tableHasColumn(db, table, fromColumn) || tableHasColumn(db, table, toColumn)) {
            return
        }
        safeExec(db, "ALTER TABLE $table RENAME COLUMN $fromColumn TO $toColumn;", tag)
    }

    private fun safeCreateIndex(db: SQLiteDatabase, indexSql: String, tag: String) {
        safeExec(db, indexSql, tag)
    }

    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        db?.execSQL("PRAGMA foreign_keys = ON;")
    }

    /**
     * Builds the full current schema in one go for a new database file, and is reused by
     * clearAndCreate after every table has been dropped. An upgraded install only reaches this
     * method through clearAndCreate when its version is below 2, so these tables must match what
     * the onUpgrade steps produce one by one.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Records whether a caller already holds a transaction. SQLiteOpenHelper opens one around
        // onCreate and clearAndCreate does too, so the begin below nests inside it.
        val inTransaction = db.inTransaction()
        db.beginTransaction()
        try {
            db.execSQL("CREATE TABLE bintypes (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL);")
            db.execSQL("CREATE TABLE waste_types (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL, compression_factor REAL, volatile INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE bin_sizes (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL,unit INTEGER NOT NULL DEFAULT 0);")
            db.execSQL("CREATE TABLE route (db_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,name TEXT,done INTEGER,total INTEGER,total_products  INTEGER NOT NULL DEFAULT 0,total_collection_done INTEGER,total_collection INTEGER,total_misc_done INTEGER,total_misc INTEGER,route_date varchar(10),last_meta_data_update varchar(255));")
            // route_status and service reference route.db_id with ON DELETE CASCADE, once foreign
            // keys are on. Deleting a route row therefore removes its status fields and its
            // services, and through service also their products, inputs, product groups, customers
            // and registrations.
            db.execSQL("CREATE TABLE IF NOT EXISTS route_status (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,route_id INTEGER NOT NULL REFERENCES \"route\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE,field_id INTEGER NOT NULL,field_value TEXT);")
            db.execSQL("CREATE TABLE service (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,id INTEGER,route_dbid INTEGER NOT NULL REFERENCES \"route\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE,route_id INTEGER NOT NULL,start_date VARCHAR(10) NOT NULL,end_date varchar(10),one_time INTEGER NOT NULL, follow_up_code INTEGER, default_order INTEGER NOT NULL DEFAULT 0,create_by_user_id varchar(255) NULL DEFAULT NULL,description varchar(255) NULL DEFAULT NULL, connected_to INTEGER NOT NULL, dynamic_fields TEXT, status INTEGER NOT NULL, second_status INTEGER NOT NULL, ignore_in_queue_status INTEGER NOT NULL, sequence varchar(255) NULL DEFAULT NULL, local_order INTEGER NOT NULL DEFAULT 0,service_request TEXT NULL DEFAULT NULL, labels TEXT);")
            // product points at lookup rows in waste_types, bintypes and bin_sizes by id. Because
            // those references cascade on delete, removing a waste type, bin type or bin size row
            // also deletes every product that uses it.
            db.execSQL("CREATE TABLE product (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,id INTEGER NOT NULL,product_number varchar(255) NOT NULL,product_group_id INTEGER,dynamic_fields TEXT,area_id INTEGER NOT NULL,area_name TEXT,area_group_id INTEGER NOT NULL,area_group_name TEXT NOT NULL,position_lat REAL,position_lon REAL,stop_position_lat REAL,stop_position_lon REAL,waste_type INTEGER NOT NULL REFERENCES \"waste_types\" (\"id\") ON DELETE CASCADE ON UPDATE CASCADE, bintype INTEGER NOT NULL REFERENCES \"bintypes\" (\"id\") ON DELETE CASCADE ON UPDATE CASCADE,bin_size INTEGER REFERENCES \"bin_sizes\" (\"id\") ON DELETE CASCADE ON UPDATE CASCADE,service INTEGER NOT NULL REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE,address TEXT NOT NULL,rfid TEXT, active INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE service_input (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,id INTEGER NOT NULL,input_type INTEGER NOT NULL, name TEXT NOT NULL,skippable INTEGER NOT NULL DEFAULT 0,\"order\" INTEGER NOT NULL DEFAULT 0,COLLECTION_INPUT_SETTINGS  TEXT, REGISTRATION_INPUT_SETTINGS  TEXT, service INTEGER NOT NULL REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE, can_report_not_done  INTEGER NOT NULL DEFAULT 0, default_value TEXT DEFAULT NULL);")
            // guid may be null. The partial unique index created below allows any number of rows
            // with a null guid while rejecting two rows that share the same non-null guid.
            db.execSQL("CREATE TABLE server_queue (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL,guid TEXT DEFAULT NULL,JSON_VALUE TEXT NOT NULL);")
            db.execSQL("CREATE TABLE available_routes (id INTEGER NOT NULL PRIMARY KEY,name TEXT NOT NULL,external_identifier TEXT);")
            // `primary` is quoted because it is an SQL keyword; service_input quotes "order" for
            // the same reason.
            db.execSQL("CREATE TABLE customer (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,id INTEGER NOT NULL,dynamic_fields TEXT,`primary` INTEGER NOT NULL DEFAULT 0,area_id INTEGER NOT NULL,area_name TEXT,area_group_id INTEGER NOT NULL,area_group_name TEXT NOT NULL,name TEXT DEFAULT NULL,address TEXT DEFAULT '' NOT NULL, customer_number TEXT NOT NULL, product_id INTEGER REFERENCES \"product\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE,service_id INTEGER REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE);")
            db.execSQL("CREATE TABLE product_group (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,id INTEGER NOT NULL,product_group_number TEXT NOT NULL,dynamic_fields TEXT,service INTEGER NOT NULL REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE,position_lat REAL,position_lon REAL,stop_position_lat REAL,stop_position_lon REAL,address TEXT NOT NULL,active INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE registration (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,id INTEGER,route_id INTEGER,route_date varchar(255) NOT NULL,timestamp varchar(255) NOT NULL,latitude REAL,longitude REAL,vehicle_id INTEGER NOT NULL,secondary_device_id INTEGER,compartment_id INTEGER,service_id INTEGER,service_dbid INTEGER REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE,registration_type INTEGER,input_id INTEGER,collection_info TEXT,deviation_info TEXT,photo_info TEXT,comment_info TEXT,input_info TEXT,input_not_done_info TEXT, is_sent_to_queue INTEGER, in_queue INTEGER,connected_to_product INTEGER,connected_to_product_group INTEGER,connected_to_customer INTEGER,GUID Text);")
            db.execSQL("CREATE TABLE dynamic_field_definition (class_type INTEGER NOT NULL,field_type INTEGER NOT NULL,field_index INTEGER NOT NULL,name TEXT NOT NULL);")
            db.execSQL("CREATE TABLE deviation_group (id INTEGER NOT NULL PRIMARY KEY,name INTEGER NOT NULL,allowed_waste_types_ids TEXT,allowed_bin_types_ids TEXT,allow_multiple_registrations INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE deviation (id INTEGER NOT NULL PRIMARY KEY,group_id INTEGER NOT NULL REFERENCES \"deviation_group\" (\"id\") ON DELETE CASCADE ON UPDATE CASCADE,name INTEGER NOT NULL,icon_type INTEGER NOT NULL,allow_free_text INTEGER NOT NULL,allow_double INTEGER NOT NULL,allow_image INTEGER NOT NULL,force_free_text INTEGER NOT NULL,force_double INTEGER NOT NULL,force_image INTEGER NOT NULL,external_identifier TEXT,allowed_waste_types_ids TEXT,allowed_bin_types_ids TEXT,active INTEGER NOT NULL,multi_platform  INTEGER NOT NULL DEFAULT 0,multi_registration INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE service_template (id INTEGER NOT NULL PRIMARY KEY,name TEXT NOT NULL,description TEXT NOT NULL,target_product INTEGER NOT NULL DEFAULT 0,target_product_group INTEGER NOT NULL DEFAULT 0,target_customer INTEGER NOT NULL DEFAULT 0,input_names TEXT NOT NULL);")
            // hardware_id gets a unique index below, so inserting a second collection with the
            // same hardware_id fails. Its default is an empty string, so at most one row can rely
            // on that default.
            db.execSQL("CREATE TABLE collection (id INTEGER PRIMARY KEY AUTOINCREMENT,weight REAL NOT NULL,rfid TEXT NOT NULL,date_time TEXT NOT NULL,module_number INTEGER NOT NULL,module_name TEXT NOT NULL,error_code INTEGER NOT NULL,error_text TEXT NOT NULL,lat TEXT NOT NULL,lon TEXT NOT NULL,from_minitrio INTEGER NOT NULL DEFAULT 0,handled INTEGER NOT NULL DEFAULT 0,hardware_id TEXT NOT NULL DEFAULT '',source TEXT,helios_collection_data TEXT, infinity_collection_data TEXT);")
            db.execSQL("CREATE TABLE miscellaneous_stop (id INTEGER PRIMARY KEY AUTOINCREMENT,misc_id INTEGER NOT NULL,name TEXT NOT NULL,address TEXT,latitude REAL NOT NULL,longitude REAL NOT NULL,open_from INTEGER NOT NULL,open_to INTEGER NOT NULL,misc_type INTEGER NOT NULL,expected_handle_time INTEGER NOT NULL,expected_stop_time INTEGER NOT NULL,icon INTEGER NOT NULL,custom_icon TEXT,allowed_waste_types TEXT,allowed_vehicles TEXT,allowed_vehicle_types TEXT);")
            db.execSQL("CREATE TABLE vehicle (id INTEGER PRIMARY KEY,registration_number TEXT NOT NULL,internal_number TEXT NOT NULL,max_weight INTEGER,VEHICLE_TYPE TEXT,wanted_version_id REAL);")
            db.execSQL("CREATE TABLE Vehicle_compartment (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,volume REAL,max_weight REAL,max_compression REAL,module_nr INTEGER NOT NULL,waste_type TEXT NOT NULL,waste_type_weights TEXT NOT NULL,total_weight REAL NOT NULL,compression REAL,registration_from TEXT,compartment_number TEXT,infinity_function_type INTEGER DEFAULT 1,registration_to TEXT);")
            db.execSQL("CREATE TABLE IF NOT EXISTS message_for_vehicle (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,id INTEGER,archived INTEGER NOT NULL,private INTEGER NOT NULL,body varchar(255) NOT NULL,date varchar(255) NOT NULL,parent_id INTEGER,sender_user_id INTEGER,sender_vehicle_id INTEGER,title varchar(128) NOT NULL,type INTEGER,state INTEGER,read varchar(255),acknowledged varchar(255),last_state_change varchar(255),vehicle_id INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE IF NOT EXISTS vehicle_trace (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,gps_timestamp varchar(255) NOT NULL,vehicle_id INTEGER NOT NULL,gps_coordinate_latitude REAL NOT NULL,gps_coordinate_longitude REAL NOT NULL,gps_speed REAL  NULL DEFAULT NULL,route_id INTEGER,route_date varchar(255));")
            // execSQL runs a single statement, so the index script is run one statement at a time
            (
                "CREATE INDEX idx_deviation_group_id ON deviation (group_id);" +
                        "CREATE INDEX IF NOT EXISTS idx_registration_service_dbid ON registration (service_dbid);" +
                        "CREATE INDEX IF NOT EXISTS idx_service_input_service ON service_input (service);" +
                        "CREATE INDEX IF NOT EXISTS idx_product_waste_type ON product (waste_type);" +
                        "CREATE INDEX IF NOT EXISTS idx_product_bintype ON product (bintype);" +
                        "CREATE INDEX IF NOT EXISTS idx_product_bin_size ON product (bin_size);" +
                        "CREATE INDEX IF NOT EXISTS idx_product_service ON product (service);" +
                        "CREATE INDEX IF NOT EXISTS idx_product_group_service ON product_group (service);" +
                        "CREATE INDEX IF NOT EXISTS idx_customer_product_id ON customer (product_id);" +
                        "CREATE INDEX IF NOT EXISTS idx_customer_service_id ON customer (service_id);" +
                        "CREATE UNIQUE INDEX idx_unique_server_queue_guid ON server_queue(guid) WHERE guid IS NOT NULL;" +
                        "CREATE INDEX IF NOT EXISTS idx_service_route_dbid ON service (route_dbid);" +
                        "CREATE INDEX IF NOT EXISTS idx_route_status_route_id ON route_status (route_id);" +
                        "CREATE INDEX IF NOT EXISTS idx_service_id ON service (id);" +
                        "CREATE INDEX IF NOT EXISTS idx_customer_db_id ON customer (db_id);" +
                        "CREATE INDEX IF NOT EXISTS idx_product_db_id ON product (db_id);" +
                        "CREATE INDEX IF NOT EXISTS idx_registration_route_id ON registration (route_id);" +
                        "CREATE INDEX IF NOT EXISTS idx_registration_route_id ON registration (route_id);" +
                        "CREATE UNIQUE INDEX IF NOT EXISTS idx_collection_hardware_id ON collection (hardware_id);" +
                        "CREATE INDEX IF NOT EXISTS idx_collection_handled ON collection (handled);"
            ).split(";").forEach { stmt ->
                val sql = stmt.trim()
                // The concatenated text has no separators other than semicolons, so splitting on
                // ';' yields one statement per piece plus an empty trailing piece, which is
                // skipped. For example, "A;B;" splits into A, B and an empty string, giving
                // execSQL("A;") and execSQL("B;"). Unlike in the upgrade steps, these go straight
                // to execSQL, so a failing index statement throws out of onCreate.
                if (sql.isNotEmpty()) db.execSQL("$sql;")
            }

            db.execSQL("CREATE TABLE IF NOT EXISTS hardware_module (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,module_name varchar(255) NOT NULL,module_number INTEGER NOT NULL,module_type INTEGER NOT NULL DEFAULT 0);")
            db.execSQL("CREATE TABLE IF NOT EXISTS compartment_preset (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,settings INTEGER NOT NULL);")
            db.execSQL("CREATE TABLE helios_files_to_remove (id INTEGER PRIMARY KEY AUTOINCREMENT,file_path VARCHAR(255) UNIQUE NOT NULL);")
            if (!inTransaction) db.setTransactionSuccessful()
            db.setTransactionSuccessful()
        } finally {
            // Ends the nested transaction. With SQLiteDatabase's nesting, nothing is committed
            // until the outermost transaction ends successfully, and an inner transaction ended
            // without success makes the outer one roll back.
            db.endTransaction()
        }
    }

    /**
     * Steps are independent ifs, not else-ifs, so every step whose threshold is above oldVersion
     * runs, in ascending order. A database at version 30 runs the blocks for 31 through 38, and
     * one at version 1 runs all of them. Several steps repeat earlier ones: v5 repeats v4, v31
     * repeats v25 to v30, and v32 repeats v18. The column checks and IF NOT EXISTS make a repeat a
     * no-op where the first run succeeded and give a second chance where it failed.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Versions before 2 are rebuilt from scratch, discarding stored data, and the Boolean
        // result of clearAndCreate is not checked. The later steps still run afterwards against
        // the fresh schema. They reduce to no-ops or logged failures, since the tables already
        // have their final shape.
        if (oldVersion < 2) clearAndCreate(db)

        if (oldVersion < 3) {
            safeAddColumn(db, "registration", "secondary_device_id", "INTEGER", "v3 registration secondary_device_id")
        }

        if (oldVersion < 4) {
            // message_for_vehicle is created both here and in the v5 step with IF NOT EXISTS, so
            // whichever runs first builds it and the other does nothing.
            safeExec(
                db, "CREATE TABLE IF NOT EXISTS message_for_vehicle (" + "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "id INTEGER," + "archived INTEGER NOT NULL," + "private INTEGER NOT NULL," + "body varchar(255) NOT NULL," + "date varchar(255) NOT NULL," + "parent_id INTEGER," + "sender_user_id INTEGER," + "sender_vehicle_id INTEGER," + "title varchar(128) NOT NULL," + "type INTEGER," + "state INTEGER," + "read varchar(255)," + "acknowledged varchar(255)," + "last_state_change varchar(255)," + "vehicle_id INTEGER NOT NULL" + ");", "v4 create message_for_vehicle"
            )
        }
        if (oldVersion < 5) {
            safeExec(
                db, "CREATE TABLE IF NOT EXISTS message_for_vehicle (" + "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "id INTEGER," + "archived INTEGER NOT NULL," + "private INTEGER NOT NULL," + "body varchar(255) NOT NULL," + "date varchar(255) NOT NULL," + "parent_id INTEGER," + "sender_user_id INTEGER," + "sender_vehicle_id INTEGER," + "title varchar(128) NOT NULL," + "type INTEGER," + "state INTEGER," + "read varchar(255)," + "acknowledged varchar(255)," + "last_state_change varchar(255)," + "vehicle_id INTEGER NOT NULL" + ");", "v5 create message_for_vehicle"
            )

            safeExec(
                db, "CREATE TABLE IF NOT EXISTS vehicle_trace (" + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "gps_timestamp varchar(255) NOT NULL," + "vehicle_id INTEGER NOT NULL," + "gps_coordinate_latitude REAL NOT NULL," + "gps_coordinate_longitude REAL NOT NULL," + "gps_speed REAL  NULL DEFAULT NULL," + "route_id INTEGER," + "route_date varchar(255)" + ");", "v5 create vehicle_trace"
            )
        }

        if (oldVersion < 6) {
            safeAddColumn(db, "deviation_group", "allowed_waste_types_ids", "TEXT", "v6 deviation_group allowed_waste_types_ids")
            safeAddColumn(db, "deviation_group", "allowed_bin_types_ids", "TEXT", "v6 deviation_group allowed_bin_types_ids")

            safeAddColumn(db, "deviation", "allowed_waste_types_ids", "TEXT", "v6 deviation allowed_waste_types_ids")
            safeAddColumn(db, "deviation", "allowed_bin_types_ids", "TEXT", "v6 deviation allowed_bin_types_ids")
        }
        if (oldVersion < 7) {
            safeAddColumn(db, "service", "sequence", "varchar(255) NULL DEFAULT NULL", "v7 service sequence")
        }
        if (oldVersion < 8) safeAddColumn(db, "registration", "is_sent_to_queue", "INTEGER", "v8 registration is_sent")
        if (oldVersion < 9) safeAddColumn(db, "vehicle", "VEHICLE_TYPE", "TEXT", "v9 vehicle vehicle_type")
        if (oldVersion < 10) safeAddColumn(db, "service_input", "COLLECTION_INPUT_SETTINGS", "TEXT", "v10 service_input collection_input_settings")

        if (oldVersion < 11) safeAddColumn(db, "waste_types", "compression_factor", "REAL", "v11 waste_types compression_factor")

        // Rows that existed before this step receive '' for address and customer_number and null
        // for name.
        if (oldVersion < 12) {
            safeAddColumn(db, "customer", "address", "TEXT DEFAULT '' NOT NULL", "v12 customer address")
            safeAddColumn(db, "customer", "name", "TEXT DEFAULT NULL", "v12 customer name")
            safeAddColumn(db, "customer", "customer_number", "TEXT DEFAULT '' NOT NULL", "v12 customer customer_number")
            safeAddColumn(db, "collection", "from_minitrio", "INTEGER NOT NULL DEFAULT 0", "v12 collection from_minitrio")
        }
        if (oldVersion < 13) {
            safeAddColumn(db, "product", "bin_size", "TEXT", "v13 products bin_size")
        }
        if (oldVersion < 14) {
            safeAddColumn(db, "collection", "visible", "INTEGER NOT NULL DEFAULT 1", "v14 collection visible")
        }
        if (oldVersion < 15) {
            // Plain CREATE TABLE without IF NOT EXISTS: if bin_sizes already exists, the statement
            // fails and the failure is only logged.
            safeExec(db, "CREATE TABLE bin_sizes (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL,unit INTEGER NOT NULL DEFAULT 0);", "v15 create bin_sizes")
        }
        if (oldVersion < 16) {
            safeAddColumn(db, "registration", "GUID", "TEXT", "v16 registration guid")
        }
        if (oldVersion < 17) {
            safeAddColumn(db, "deviation", "multi_platform", "INTEGER NOT NULL DEFAULT 0", "v17 deviation multplatform")
            safeAddColumn(db, "deviation", "multi_registration", "BOOLEAN NOT NULL DEFAULT TRUE", "v17 deviation multiregistration")
        }

        if (oldVersion < 18) {
            // Raw string with one statement per line. trimIndent strips the shared leading spaces,
            // and the split below separates the statements on ';'.
            val indexStmts = """
            CREATE INDEX idx_deviation_group_id ON deviation (group_id);
            CREATE INDEX IF NOT EXISTS idx_registration_service_dbid ON registration (service_dbid);
            CREATE INDEX IF NOT EXISTS idx_service_input_service ON service_input (service);
            CREATE INDEX IF NOT EXISTS idx_product_waste_type ON product (waste_type);
            CREATE INDEX IF NOT EXISTS idx_product_bintype ON product (bintype);
            CREATE INDEX IF NOT EXISTS idx_product_bin_size ON product (bin_size);
            CREATE INDEX IF NOT EXISTS idx_product_service ON product (service);
            CREATE INDEX IF NOT EXISTS idx_product_group_service ON product_group (service);
            CREATE INDEX IF NOT EXISTS idx_customer_product_id ON customer (product_id);
            CREATE INDEX IF NOT EXISTS idx_customer_service_id ON customer (service_id);
            CREATE UNIQUE INDEX idx_unique_server_queue_guid ON server_queue(guid) WHERE guid IS NOT NULL;
            CREATE INDEX IF NOT EXISTS idx_service_route_dbid ON service (route_dbid);
            CREATE INDEX IF NOT EXISTS idx_route_status_route_id ON route_status (route_id);
            CREATE INDEX IF NOT EXISTS idx_service_id ON service (id);
            CREATE INDEX IF NOT EXISTS idx_customer_db_id ON customer (db_id);
            CREATE INDEX IF NOT EXISTS idx_product_db_id ON product (db_id);
            CREATE INDEX IF NOT EXISTS idx_registration_route_id ON registration (route_id);
            CREATE INDEX IF NOT EXISTS idx_registration_route_id ON registration (route_id);
            CREATE INDEX IF NOT EXISTS idx_collection_hardware_id ON collection (hardware_id);
            CREATE INDEX IF NOT EXISTS idx_collection_handled ON collection (handled);
        """.trimIndent()

            indexStmts.split(";").forEach { stmt ->
                val sql = stmt.trim()
                // Each statement goes through safeExec on its own. An index whose table or column
                // is missing, or whose name already exists without IF NOT EXISTS, fails alone and
                // the rest are still created.
                if (sql.isNotEmpty()) safeExec(db, "$sql;", "v18 create index")
            }
        }
        if (oldVersion < 19) {
            // hardware_module is created here under its current name; the v34 step renames an
            // existing helios_module table to that same name.
            safeExec(
                db,
                "CREATE TABLE IF NOT EXISTS hardware_module (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,module_name varchar(255) NOT NULL,module_number INTEGER NOT NULL,module_type INTEGER NOT NULL DEFAULT 0);",
                "v19 create helios_module",
            )

            safeExec(
                db,
                "CREATE TABLE IF NOT EXISTS compartment_preset (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,settings INTEGER NOT NULL);",
                "v19 create compartment_preset",
            )
        }
        if (oldVersion < 20) {
            safeAddColumn(db, "service_input", "REGISTRATION_INPUT_SETTINGS", "TEXT", "v20 service_input registration_input_settings")
        }
        if (oldVersion < 21) {
            safeExec(db, "CREATE TABLE helios_files_to_remove (id INTEGER PRIMARY KEY AUTOINCREMENT,file_path VARCHAR(255) UNIQUE NOT NULL);", "v21 create helios_files_to_remove")
        }
        if (oldVersion < 22) {
            safeAddColumn(db, "route", "total_products", "INTEGER NOT NULL DEFAULT 0", "v22 route total_products")
        }
        if (oldVersion < 23) {
            try {
                safeAddColumn(db, "server_queue", "guid", "TEXT DEFAULT NULL", "v23 server_queue guid")
                // Partial unique index: duplicate non-null guids are rejected and null guids are
                // not compared. Rows queued before this column existed all hold null and stay
                // valid.
                safeExec(db, "CREATE UNIQUE INDEX idx_unique_server_queue_guid ON server_queue(guid) WHERE guid IS NOT NULL;", "v23 unique index server_queue guid")
            } catch (e: Exception) {
                e.message?.let { error(it) }
            }
        }
        if (oldVersion < 24) {
            safeExec(db, "CREATE TABLE IF NOT EXISTS route_status (db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,route_id INTEGER NOT NULL REFERENCES \"route\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE,field_id INTEGER NOT NULL,field_value TEXT);", "v24 create route_status")
        }

        if (oldVersion < 25) safeAddColumn(db, "service", "service_request", "TEXT DEFAULT NULL", "v25 service service_request")
        if (oldVersion < 26) safeAddColumn(db, "vehicle_trace", "gps_speed", "REAL NULL DEFAULT NULL", "v26 vehicle_trace gps_speed")
        if (oldVersion < 27) {
            // These names differ from the idx_ names used in onCreate, so IF NOT EXISTS only
            // guards against running this same list again, as the v31 step does.
            val indexes = listOf(
                "create index IF NOT EXISTS service_route_dbid_index on service (route_dbid);",
                "create index IF NOT EXISTS product_group_service_index on product_group (service);",
                "create index IF NOT EXISTS product_service_index on product (service);",
                "create index IF NOT EXISTS customer_product_id_index on customer (product_id);",
                "create index IF NOT EXISTS service_input_service_index on service_input (service);",
                "create index IF NOT EXISTS registration_route_date_index on registration (route_date);",
                "create index IF NOT EXISTS registration_route_id_index on registration (route_id);")
            for (i in indexes.indices) safeExec(db, indexes[i], "v27 create index")
        }
        if (oldVersion < 28) {
            safeAddColumn(db, "service", "second_status", "INTEGER NOT NULL DEFAULT 0", "v28 service second_status")
        }
        if (oldVersion < 29) {
            safeAddColumn(db, "service", "ignore_in_queue_status", "INTEGER NOT NULL DEFAULT 0", "v29 service ignore_in_queue_status")
        }
        if (oldVersion < 30) {
            safeAddColumn(db, "service", "local_order", "INTEGER NOT NULL DEFAULT 0", "v30 service local_order")
        }
        // Repeats the v25 to v30 changes. Every column add is guarded and every index uses IF NOT
        // EXISTS, so only the pieces missing after an earlier run are applied.
        if (oldVersion < 31) {
            safeAddColumn(db, "service", "service_request", "TEXT DEFAULT NULL", "v31 service service_request")
            safeAddColumn(db, "vehicle_trace", "gps_speed", "REAL NULL DEFAULT NULL", "v31 vehicle_trace gps_speed")
            val indexes = listOf(
                "create index IF NOT EXISTS service_route_dbid_index on service (route_dbid);",
                "create index IF NOT EXISTS product_group_service_index on product_group (service);",
                "create index IF NOT EXISTS product_service_index on product (service);",
                "create index IF NOT EXISTS customer_product_id_index on customer (product_id);",
                "create index IF NOT EXISTS service_input_service_index on service_input (service);",
                "create index IF NOT EXISTS registration_route_date_index on registration (route_date);",
                "create index IF NOT EXISTS registration_route_id_index on registration (route_id);")
            for (i in indexes.indices) safeExec(db, indexes[i], "v31 create index")
            safeAddColumn(db, "service", "second_status", "INTEGER NOT NULL DEFAULT 0", "v31 service second_status")
            safeAddColumn(db, "service", "ignore_in_queue_status", "INTEGER NOT NULL DEFAULT 0", "v31 service ignore_in_queue_status")
            safeAddColumn(db, "service", "local_order", "INTEGER NOT NULL DEFAULT 0", "v31 service local_order")
        }
        if (oldVersion < 32) {
            // Same statements as the v18 step, replayed so that indexes which failed then are
            // created now. One example is idx_route_status_route_id, whose table is only created
            // by the v24 step.
            val indexStmts = """
            CREATE INDEX idx_deviation_group_id ON deviation (group_id);
            CREATE INDEX IF NOT EXISTS idx_registration_service_dbid ON registration (service_dbid);
            CREATE INDEX IF NOT EXISTS idx_service_input_service ON service_input (service);
            CREATE INDEX IF NOT EXISTS idx_product_waste_type ON product (waste_type);
            CREATE INDEX IF NOT EXISTS idx_product_bintype ON product (bintype);
            CREATE INDEX IF NOT EXISTS idx_product_bin_size ON product (bin_size);
            CREATE INDEX IF NOT EXISTS idx_product_service ON product (service);
            CREATE INDEX IF NOT EXISTS idx_product_group_service ON product_group (service);
            CREATE INDEX IF NOT EXISTS idx_customer_product_id ON customer (product_id);
            CREATE INDEX IF NOT EXISTS idx_customer_service_id ON customer (service_id);
            CREATE UNIQUE INDEX idx_unique_server_queue_guid ON server_queue(guid) WHERE guid IS NOT NULL;
            CREATE INDEX IF NOT EXISTS idx_service_route_dbid ON service (route_dbid);
            CREATE INDEX IF NOT EXISTS idx_route_status_route_id ON route_status (route_id);
            CREATE INDEX IF NOT EXISTS idx_service_id ON service (id);
            CREATE INDEX IF NOT EXISTS idx_customer_db_id ON customer (db_id);
            CREATE INDEX IF NOT EXISTS idx_product_db_id ON product (db_id);
            CREATE INDEX IF NOT EXISTS idx_registration_route_id ON registration (route_id);
            CREATE INDEX IF NOT EXISTS idx_registration_route_id ON registration (route_id);
            CREATE INDEX IF NOT EXISTS idx_collection_hardware_id ON collection (hardware_id);
            CREATE INDEX IF NOT EXISTS idx_collection_handled ON collection (handled);
        """.trimIndent()

            indexStmts.split(";").forEach { stmt ->
                val sql = stmt.trim()
                if (sql.isNotEmpty()) safeExec(db, "$sql;", "v32 ensure index")
            }

        }
        if (oldVersion < 33) {
            // The default is fixed into the column definition as the local date-time at the moment
            // of upgrade, rendered by LocalDateTime.toString(). Every existing route receives that
            // one value, and later inserts that omit the column get it too.
            safeAddColumn(db, "route", "last_meta_data_update", "varchar(255) NOT NULL DEFAULT \"${LocalDateTime.now()}\"", "v33 route last_meta_data_update")
        }
        if (oldVersion < 34) {
            // The renames run before the column add here and before the collection changes in v35,
            // because those refer to the tables by their new names. If helios_module is absent,
            // the rename fails and is logged, and the add then acts on whatever hardware_module
            // exists.
            safeExec(db, "ALTER TABLE helios_module RENAME TO hardware_module;", "v34 rename helios_module")
            safeAddColumn(db, "hardware_module", "module_type", "INTEGER NOT NULL DEFAULT 0", "v34 hardware_module module_type")
            safeExec(db, "ALTER TABLE helios_collection RENAME TO collection;", "v34 rename helios_collection")
        }
        if (oldVersion < 35) {
            safeAddColumn(db, "collection", "source", "TEXT", "v35 collection source")
            safeAddColumn(db, "collection", "helios_collection_data", "TEXT", "v35 collection helios_collection_data")
            safeAddColumn(db, "collection", "infinity_collection_data", "TEXT", "v35 collection infinity_collection_data")
            // Renamed before the v36 step builds its unique index on hardware_id. The rename is
            // skipped when file_name is absent or hardware_id already exists.
            safeRenameColumn(db, "collection", "file_name", "hardware_id", "v35 collection rename file_name")
            safeDropColumn(db, "collection", "deviation_code", "v35 collection drop deviation_code")
            safeDropColumn(db, "collection", "extended", "v35 collection drop extended")
            safeAddColumn(db, "Vehicle_compartment", "compartment_number", "TEXT", "v35 vehicle_compartment compartment_number")
            safeAddColumn(db, "Vehicle_compartment", "infinity_function_type", "INTEGER DEFAULT 1", "v35 vehicle_compartment infinity_function_type")
        }
        if (oldVersion < 36) {
            // visible, added by v14, is removed again here. The unique hardware_id index that
            // follows fails, with only a log entry, if existing rows share a hardware_id.
            safeDropColumn(db, "collection", "visible","v36 collection drop visible")
            safeExec(db, "CREATE UNIQUE INDEX IF NOT EXISTS idx_collection_hardware_id ON collection (hardware_id);", "v36 collection unique index")
        }
        if (oldVersion < 37) {
            safeExec(db, "CREATE INDEX IF NOT EXISTS idx_collection_handled ON collection (handled);", "v37 collection handled index")
        }
        // Highest step. Its threshold must equal DATABASE_VERSION so that a database at 37 reaches
        // the current schema.
        if (oldVersion < 38) {
            safeAddColumn(db, "service_input", "default_value", "TEXT DEFAULT NULL", "v38 service_input default_value")
        }
    }

    /**
     * Passes downgrades to onUpgrade. With oldVersion above newVersion (at least 39 while the
     * current version is 38), every oldVersion < N test is false, so no statement runs and the
     * schema stays as it is while the helper records the lower version.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * Drops every table through clear and rebuilds with onCreate inside one transaction, so a
     * failure in either half rolls back to the tables as they were. Returns true only when both
     * succeed. The early returns leave setTransactionSuccessful uncalled, so endTransaction in the
     * finally rolls back. The nested transactions opened by clear and onCreate commit only when
     * this outer one does.
     */
    fun clearAndCreate(db: SQLiteDatabase): Boolean {
        try {
            db.beginTransaction()
            try {
                if (!clear(db)) {
                    error("Failed to clear database")
                    return false
                }
                try {
                    onCreate(db)
                } catch (t: Throwable) {
                    error("Failed to create", t)
                    return false
                }
                db.setTransactionSuccessful()
                return true
            } finally {
                db.endTransaction()
            }
        } catch (t: Throwable) {
            // Catches anything thrown by beginTransaction or endTransaction, such as a failed
            // commit, and reports it as false.
            error(t)
            return false
        }
    }

    /**
     * Drops every table the schema defines, using IF EXISTS so a partial or older schema is
     * cleared without error; indexes go with their tables. Returns false only when a statement
     * throws, and in that case the transaction ends without success.
     */
    fun clear(db: SQLiteDatabase): Boolean {
        try {
            val inTransaction = db.inTransaction()
            db.beginTransaction()
            try {
                db.execSQL("PRAGMA foreign_keys = OFF;")
                // Dependent tables are dropped before the tables they reference. route_status,
                // customer, product, product_group, service_input and registration go before
                // service, service before route, product before the three lookup tables, and
                // deviation before deviation_group.
                db.execSQL("DROP TABLE IF EXISTS route_status;")
                db.execSQL("DROP TABLE IF EXISTS customer;")
                db.execSQL("DROP TABLE IF EXISTS product;")
                db.execSQL("DROP TABLE IF EXISTS product_group;")
                db.execSQL("DROP TABLE IF EXISTS service_input;")
                db.execSQL("DROP TABLE IF EXISTS registration;")
                db.execSQL("DROP TABLE IF EXISTS service;")
                db.execSQL("DROP TABLE IF EXISTS deviation;")
                db.execSQL("DROP TABLE IF EXISTS bintypes;")
                db.execSQL("DROP TABLE IF EXISTS waste_types;")
                db.execSQL("DROP TABLE IF EXISTS bin_sizes;")
                db.execSQL("DROP TABLE IF EXISTS route;")
                db.execSQL("DROP TABLE IF EXISTS server_queue;")
                db.execSQL("DROP TABLE IF EXISTS available_routes;")
                db.execSQL("DROP TABLE IF EXISTS dynamic_field_definition;")
                db.execSQL("DROP TABLE IF EXISTS deviation_group;")
                db.execSQL("DROP TABLE IF EXISTS service_template;")
                db.execSQL("DROP TABLE IF EXISTS collection;")
                db.execSQL("DROP TABLE IF EXISTS miscellaneous_stop;")
                db.execSQL("DROP TABLE IF EXISTS vehicle;")
                db.execSQL("DROP TABLE IF EXISTS Vehicle_compartment;")
                db.execSQL("DROP TABLE IF EXISTS message_for_vehicle;")
                db.execSQL("DROP TABLE IF EXISTS vehicle_trace;")
                db.execSQL("DROP TABLE IF EXISTS hardware_module;")
                db.execSQL("DROP TABLE IF EXISTS compartment_preset;")
                db.execSQL("DROP TABLE IF EXISTS helios_files_to_remove;")
                db.execSQL("PRAGMA foreign_keys = ON;")
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            return true
        } catch (t: Throwable) {
            error(t)
            return false
        }
    }
}
