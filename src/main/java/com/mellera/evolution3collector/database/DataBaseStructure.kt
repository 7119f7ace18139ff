/*
 * Keeps the local SQLite schema as private string constants: one CREATE TABLE statement per table,
 * one string of CREATE INDEX statements, and one DROP TABLE IF EXISTS statement per table. Locally
 * generated db_id keys with AUTOINCREMENT sit beside a separate id column in the route, service,
 * product, product_group, customer, registration and message tables. Foreign keys tie the service
 * tree to route.db_id and service.db_id, with ON DELETE CASCADE, so deleting one route row can
 * remove a whole chain of dependent rows. SQLite enforces those REFERENCES clauses only while
 * foreign key support is switched on for the connection.
 */
package com.mellera.evolution3collector.database

// Create statements
private const val SQL_CREATE_VEHICLE =
    "CREATE TABLE vehicle (" +
            "id INTEGER PRIMARY KEY," +
            "registration_number TEXT NOT NULL," +
            "internal_number TEXT NOT NULL," +
            "max_weight INTEGER," +
            "VEHICLE_TYPE TEXT," +
            "wanted_version_id REAL" +
            ");"

/**
 * db_id is the local key that service.route_dbid and route_status.route_id point at; id is a
 * separate nullable column and is not referenced. SQLite ignores the length in varchar(10), so a
 * longer route_date is stored in full, not cut off.
 */
private const val SQL_CREATE_ROUTE =
    "CREATE TABLE route (" +
            "db_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "id INTEGER," +
            "name TEXT," +
            "done INTEGER," +
            "total INTEGER," +
            "total_products  INTEGER NOT NULL DEFAULT 0," +
            "total_collection_done INTEGER," +
            "total_collection INTEGER," +
            "total_misc_done INTEGER," +
            "total_misc INTEGER," +
            "route_date varchar(10)," +
            "last_meta_data_update varchar(255)" +
            ");"

/**
 * SQLite matches table names without regard to case, so this capitalised name and the
 * vehicle_compartment spelling refer to the same table. A row inserted without
 * infinity_function_type gets 1.
 */
private const val SQL_CREATE_VEHICLE_COMPARTMENT =
    "CREATE TABLE Vehicle_compartment (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name TEXT NOT NULL," +
            "volume REAL," +
            "max_weight REAL," +
            "max_compression REAL," +
            "module_nr INTEGER NOT NULL," +
            "waste_type TEXT NOT NULL," +
            "waste_type_weights TEXT NOT NULL," +
            "total_weight REAL NOT NULL," +
            "compression REAL," +
            "registration_from TEXT," +
            "compartment_number TEXT," +
            "infinity_function_type INTEGER DEFAULT 1," +
            "registration_to TEXT" +
            ");"

/**
 * The id is declared INTEGER PRIMARY KEY, so it aliases the rowid and rows keep the ids supplied
 * on insert, with no AUTOINCREMENT sequence behind them.
 */
private const val SQL_CREATE_BIN_TYPES =
    "CREATE TABLE bintypes (" +
            "id INTEGER NOT NULL PRIMARY KEY," +
            "name VARCHAR(255) NOT NULL" +
            ");"

/**
 * A row inserted without unit gets 0. product.bin_size refers to id here with a cascade, so
 * deleting a size removes the products that use it.
 */
private const val SQL_CREATE_BIN_SIZES =
    "CREATE TABLE bin_sizes (" +
            "id INTEGER NOT NULL PRIMARY KEY," +
            "name VARCHAR(255) NOT NULL," +
            "unit INTEGER NOT NULL DEFAULT 0" +
            ");"

/**
 * external_identifier may be NULL, while id and name are required.
 */
private const val SQL_CREATE_AVAILABLE_ROUTES =
    "CREATE TABLE available_routes (id INTEGER NOT NULL PRIMARY KEY,name TEXT NOT NULL,external_identifier TEXT);"

/**
 * There is no primary key or unique constraint, so the same class_type, field_type and field_index
 * can be stored more than once, and rows are told apart only by their hidden rowid.
 */
private const val SQL_CREATE_DYNAMIC_FIELD_DEFINITION =
    "CREATE TABLE dynamic_field_definition (class_type INTEGER NOT NULL,field_type INTEGER NOT NULL,field_index INTEGER NOT NULL,name TEXT NOT NULL);"

/**
 * product.waste_type refers to id here with ON DELETE CASCADE, so deleting one waste type also
 * deletes every product that carries it, and then the customers tied to those products.
 */
private const val SQL_CREATE_WASTE_TYPES =
    "CREATE TABLE waste_types (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL, compression_factor REAL, volatile INTEGER NOT NULL);"

/**
 * Unlike most create statements here, this one uses IF NOT EXISTS, so running it against a
 * database that already has the table does nothing instead of failing.
 */
private const val SQL_CREATE_COMPARTMENT_PRESETS =
    "CREATE TABLE IF NOT EXISTS compartment_preset (" +
            "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "name TEXT NOT NULL," +
            "settings INTEGER NOT NULL" +
            ");"

/**
 * The three target columns default to 0 when an insert leaves them out, and input_names must be
 * given.
 */
private const val SQL_CREATE_SERVICE_TEMPLATE =
    "CREATE TABLE service_template (" +
            "id INTEGER NOT NULL PRIMARY KEY," +
            "name TEXT NOT NULL," +
            "description TEXT NOT NULL," +
            "target_product INTEGER NOT NULL DEFAULT 0," +
            "target_product_group INTEGER NOT NULL DEFAULT 0," +
            "target_customer INTEGER NOT NULL DEFAULT 0," +
            "input_names TEXT NOT NULL" +
            ");"

/**
 * route_dbid carries ON DELETE and ON UPDATE CASCADE to route.db_id. For example, deleting route
 * db_id 7 deletes its services, and through them their service_input, product, product_group,
 * registration and customer rows. route_id is stored separately and is not a foreign key.
 */
private const val SQL_CREATE_SERVICE =
    "CREATE TABLE service (" +
            "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "id INTEGER," +
            "route_dbid INTEGER NOT NULL REFERENCES \"route\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE," +
            "route_id INTEGER NOT NULL," +
            "start_date VARCHAR(10) NOT NULL," +
            "end_date varchar(10)," +
            "one_time INTEGER NOT NULL, " +
            "follow_up_code INTEGER, " +
            "default_order INTEGER NOT NULL DEFAULT 0," +
            "create_by_user_id varchar(255) NULL DEFAULT NULL," +
            "description varchar(255) NULL DEFAULT NULL, " +
            "connected_to INTEGER NOT NULL, " +
            "dynamic_fields TEXT, " +
            "status INTEGER NOT NULL, " +
            "second_status INTEGER NOT NULL, " +
            "ignore_in_queue_status INTEGER NOT NULL, " +
            "sequence varchar(255) NULL DEFAULT NULL, " +
            "local_order INTEGER NOT NULL DEFAULT 0," +
            "service_request TEXT NULL DEFAULT NULL, " +
            "labels TEXT" +
            ");"

/**
 * The column name order is quoted because ORDER is an SQL keyword. The service reference has ON
 * DELETE CASCADE but no ON UPDATE action, so with foreign keys on, changing a service's db_id
 * while inputs still point at it fails instead of carrying the new value over.
 */
private const val SQL_CREATE_SERVICE_INPUT =
    "CREATE TABLE service_input (" +
            "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "id INTEGER NOT NULL," +
            "input_type INTEGER NOT NULL, " +
            "name TEXT NOT NULL," +
            "skippable INTEGER NOT NULL DEFAULT 0," +
            "\"order\" INTEGER NOT NULL DEFAULT 0," +
            "COLLECTION_INPUT_SETTINGS  TEXT, " +
            "REGISTRATION_INPUT_SETTINGS  TEXT, " +
            "service INTEGER NOT NULL REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE, " +
            "can_report_not_done  INTEGER NOT NULL DEFAULT 0, " +
            "default_value TEXT DEFAULT NULL" +
            ");"

/**
 * waste_type, bintype and service are NOT NULL references, so each product must name existing rows
 * there when foreign keys are on. bin_size may be NULL, and SQLite does not check a NULL foreign
 * key. Deleting any referenced row deletes the product, and then the customers whose product_id
 * points at it.
 */
private const val SQL_CREATE_PRODUCTS =
    "CREATE TABLE product (" +
            "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "id INTEGER NOT NULL," +
            "product_number varchar(255) NOT NULL," +
            "product_group_id INTEGER," +
            "dynamic_fields TEXT," +
            "area_id INTEGER NOT NULL," +
            "area_name TEXT," +
            "area_group_id INTEGER NOT NULL," +
            "area_group_name TEXT NOT NULL," +
            "position_lat REAL," +
            "position_lon REAL," +
            "stop_position_lat REAL," +
            "stop_position_lon REAL," +
            "waste_type INTEGER NOT NULL REFERENCES \"waste_types\" (\"id\") ON DELETE CASCADE ON UPDATE CASCADE, " +
            "bintype INTEGER NOT NULL REFERENCES \"bintypes\" (\"id\") ON DELETE CASCADE ON UPDATE CASCADE," +
            "bin_size INTEGER REFERENCES \"bin_sizes\" (\"id\") ON DELETE CASCADE ON UPDATE CASCADE," +
            "service INTEGER NOT NULL REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE," +
            "address TEXT NOT NULL," +
            "rfid TEXT, " +
            "active INTEGER NOT NULL" +
            ");"

/**
 * The group is tied to service.db_id and removed with its service. The position and stop position
 * columns may be NULL, while address and active are required.
 */
private const val SQL_CREATE_PRODUCT_GROUP =
    "CREATE TABLE product_group (" +
            "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "id INTEGER NOT NULL," +
            "product_group_number TEXT NOT NULL," +
            "dynamic_fields TEXT," +
            "service INTEGER NOT NULL REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE," +
            "position_lat REAL," +
            "position_lon REAL," +
            "stop_position_lat REAL," +
            "stop_position_lon REAL," +
            "address TEXT NOT NULL," +
            "active INTEGER NOT NULL" +
            ");"

/**
 * service_dbid may be NULL, so a registration need not belong to a service. When it is set,
 * deleting that service deletes the registration too. The other id columns such as route_id,
 * vehicle_id and compartment_id are plain integers with no foreign key.
 */
private const val SQL_CREATE_REGISTRATION =
    "CREATE TABLE registration (" +
            "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "id INTEGER," +
            "route_id INTEGER," +
            "route_date varchar(255) NOT NULL," +
            "timestamp varchar(255) NOT NULL," +
            "latitude REAL," +
            "longitude REAL," +
            "vehicle_id INTEGER NOT NULL," +
            "secondary_device_id INTEGER," +
            "compartment_id INTEGER," +
            "service_id INTEGER," +
            "service_dbid INTEGER REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE," +
            "registration_type INTEGER," +
            "input_id INTEGER," +
            "collection_info TEXT," +
            "deviation_info TEXT," +
            "photo_info TEXT," +
            "comment_info TEXT," +
            "input_info TEXT," +
            "input_not_done_info TEXT, " +
            "is_sent_to_queue INTEGER, " +
            "in_queue INTEGER," +
            "connected_to_product INTEGER," +
            "connected_to_product_group INTEGER," +
            "connected_to_customer INTEGER," +
            "GUID Text" +
            ");"

/**
 * The trace table has no references to other tables, so its rows outlive deleted routes. route_id
 * and route_date may be NULL, but every point needs a timestamp, a vehicle and both coordinates.
 */
private const val SQL_CREATE_VEHICLE_TRACE =
    "CREATE TABLE IF NOT EXISTS vehicle_trace (" +
            "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "gps_timestamp varchar(255) NOT NULL," +
            "vehicle_id INTEGER NOT NULL," +
            "gps_coordinate_latitude REAL NOT NULL," +
            "gps_coordinate_longitude REAL NOT NULL," +
            "gps_speed REAL  NULL DEFAULT NULL," +
            "route_id INTEGER," +
            "route_date varchar(255)" +
            ");"

/**
 * file_path is UNIQUE, so inserting a path that is already listed raises a constraint error unless
 * the insert uses a conflict clause such as OR IGNORE.
 */
private const val SQL_CREATE_HELIOS_FILES_TO_REMOVE =
    "CREATE TABLE helios_files_to_remove (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "file_path VARCHAR(255) UNIQUE NOT NULL" +
            ");"

/**
 * lat and lon are TEXT here, unlike the REAL coordinate columns elsewhere. handled and
 * from_minitrio default to 0 on insert, and handled and hardware_id are indexed by
 * SQL_CREATE_INDEXES.
 */
private const val SQL_CREATE_HELIOS_COLLECTION =
    "CREATE TABLE collection (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "weight REAL NOT NULL," +
            "rfid TEXT NOT NULL," +
            "date_time TEXT NOT NULL," +
            "module_number INTEGER NOT NULL," +
            "module_name TEXT NOT NULL," +
            "error_code INTEGER NOT NULL," +
            "error_text TEXT NOT NULL," +
            "lat TEXT NOT NULL," +
            "lon TEXT NOT NULL," +
            "from_minitrio INTEGER NOT NULL DEFAULT 0," +
            "handled INTEGER NOT NULL DEFAULT 0," +
            "hardware_id TEXT NOT NULL DEFAULT ''," +
            "source TEXT," +
            "helios_collection_data TEXT, " +
            "infinity_collection_data TEXT" +
            ");"

/**
 * IF NOT EXISTS makes this statement a no-op when the table is already there. module_type defaults
 * to 0.
 */
private const val SQL_CREATE_HELIOS_MODULE =
    "CREATE TABLE IF NOT EXISTS hardware_module (" +
            "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "module_name varchar(255) NOT NULL," +
            "module_number INTEGER NOT NULL," +
            "module_type INTEGER NOT NULL DEFAULT 0" +
            ");"

/**
 * open_from, open_to and the expected time columns are required integers. The three allowed_
 * columns are free TEXT with no link to other tables.
 */
private const val SQL_CREATE_MISCELLANEOUS_STOP =
    "CREATE TABLE miscellaneous_stop (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "misc_id INTEGER NOT NULL," +
            "name TEXT NOT NULL," +
            "address TEXT," +
            "latitude REAL NOT NULL," +
            "longitude REAL NOT NULL," +
            "open_from INTEGER NOT NULL," +
            "open_to INTEGER NOT NULL," +
            "misc_type INTEGER NOT NULL," +
            "expected_handle_time INTEGER NOT NULL," +
            "expected_stop_time INTEGER NOT NULL," +
            "icon INTEGER NOT NULL," +
            "custom_icon TEXT," +
            "allowed_waste_types TEXT," +
            "allowed_vehicles TEXT," +
            "allowed_vehicle_types TEXT" +
            ");"

/**
 * The column name primary is quoted in backticks because PRIMARY is an SQL keyword. product_id and
 * service_id may each be NULL. When set, deleting the referenced product or service deletes the
 * customer as well.
 */
private const val SQL_CREATE_CUSTOMER =
    "CREATE TABLE customer (" +
            "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "id INTEGER NOT NULL," +
            "dynamic_fields TEXT," +
            "`primary` INTEGER NOT NULL DEFAULT 0," +
            "area_id INTEGER NOT NULL," +
            "area_name TEXT," +
            "area_group_id INTEGER NOT NULL," +
            "area_group_name TEXT NOT NULL," +
            "name TEXT DEFAULT NULL," +
            "address TEXT DEFAULT '' NOT NULL, " +
            "customer_number TEXT NOT NULL, " +
            "product_id INTEGER REFERENCES \"product\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE," +
            "service_id INTEGER REFERENCES \"service\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE" +
            ");"

/**
 * The table stands alone, with no foreign keys. parent_id is a plain integer, so nothing stops it
 * from naming a message that is not present. vehicle_id is required.
 */
private const val SQL_CREATE_MESSAGE_FOR_VEHICLE =
    "CREATE TABLE IF NOT EXISTS message_for_vehicle (" +
            "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "id INTEGER," +
            "archived INTEGER NOT NULL," +
            "private INTEGER NOT NULL," +
            "body varchar(255) NOT NULL," +
            "date varchar(255) NOT NULL," +
            "parent_id INTEGER," +
            "sender_user_id INTEGER," +
            "sender_vehicle_id INTEGER," +
            "title varchar(128) NOT NULL," +
            "type INTEGER," +
            "state INTEGER," +
            "read varchar(255)," +
            "acknowledged varchar(255)," +
            "last_state_change varchar(255)," +
            "vehicle_id INTEGER NOT NULL" +
            ");"

/**
 * The deviation table refers to id here with ON DELETE CASCADE, so deleting one group also deletes
 * all of its deviations.
 */
private const val SQL_CREATE_DEVIATION_GROUP =
    "CREATE TABLE deviation_group (" +
            "id INTEGER NOT NULL PRIMARY KEY," +
            "name INTEGER NOT NULL," +
            "allowed_waste_types_ids TEXT," +
            "allowed_bin_types_ids TEXT," +
            "allow_multiple_registrations INTEGER NOT NULL" +
            ");"

/**
 * group_id must match an existing deviation_group id while foreign keys are on, and it is indexed
 * by idx_deviation_group_id. multi_platform defaults to 0, and every other flag must be given on
 * insert.
 */
private const val SQL_CREATE_DEVIATION =
    "CREATE TABLE deviation (" +
            "id INTEGER NOT NULL PRIMARY KEY," +
            "group_id INTEGER NOT NULL REFERENCES \"deviation_group\" (\"id\") ON DELETE CASCADE ON UPDATE CASCADE," +
            "name INTEGER NOT NULL," +
            "icon_type INTEGER NOT NULL," +
            "allow_free_text INTEGER NOT NULL," +
            "allow_double INTEGER NOT NULL," +
            "allow_image INTEGER NOT NULL," +
            "force_free_text INTEGER NOT NULL," +
            "force_double INTEGER NOT NULL," +
            "force_image INTEGER NOT NULL," +
            "external_identifier TEXT," +
            "allowed_waste_types_ids TEXT," +
            "allowed_bin_types_ids TEXT," +
            "active INTEGER NOT NULL," +
            "multi_platform  INTEGER NOT NULL DEFAULT 0," +
            "multi_registration INTEGER NOT NULL" +
            ");"

/**
 * route_id points at route.db_id, not route.id, so callers must store the local key. Deleting the
 * route deletes its status rows. field_value may be NULL.
 */
private const val SQL_CREATE_ROUTE_STATUS =
    "CREATE TABLE IF NOT EXISTS route_status (" +
            "db_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "route_id INTEGER NOT NULL REFERENCES \"route\" (\"db_id\") ON DELETE CASCADE ON UPDATE CASCADE," +
            "field_id INTEGER NOT NULL," +
            "field_value TEXT" +
            ");"

/**
 * guid may be NULL. The partial unique index on guid in SQL_CREATE_INDEXES rejects a second row
 * with the same non-null guid, but allows any number of rows whose guid is NULL.
 */
private const val SQL_CREATE_SERVER_QUEUE =
    "CREATE TABLE server_queue (" +
            "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "type INTEGER NOT NULL," +
            "guid TEXT DEFAULT NULL," +
            "JSON_VALUE TEXT NOT NULL" +
            ");"

/**
 * The value joins many statements into one string, each ended by a semicolon. The index on
 * server_queue is UNIQUE and covers only rows WHERE guid IS NOT NULL. Each index is named after
 * its table and column, as in idx_product_service on product (service).
 */
private const val SQL_CREATE_INDEXES =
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
            "CREATE INDEX IF NOT EXISTS idx_collection_hardware_id ON collection (hardware_id);" +
            "CREATE INDEX IF NOT EXISTS idx_collection_handled ON collection (handled);"

// delete statement
private const val SQL_DELETE_VEHICLE =
    "DROP TABLE IF EXISTS vehicle;"

/**
 * With foreign keys on, SQLite first does an implicit DELETE on a table being dropped. Dropping
 * route this way cascades to the service and route_status rows that reference it.
 */
private const val SQL_DELETE_ROUTE =
    "DROP TABLE IF EXISTS route;"

/**
 * The capitalised name matches the table created by SQL_CREATE_VEHICLE_COMPARTMENT, because SQLite
 * compares table names without regard to case.
 */
private const val SQL_DELETE_VEHICLE_COMPARTMENT =
    "DROP TABLE IF EXISTS Vehicle_compartment;"

/**
 * IF EXISTS makes this a no-op when the table is absent. With foreign keys on, the implicit delete
 * removes the products that reference these bin types.
 */
private const val SQL_DELETE_BIN_TYPES =
    "DROP TABLE IF EXISTS bintypes;"

/**
 * IF EXISTS makes this a no-op when the table is absent. With foreign keys on, products that
 * reference these sizes are deleted by cascade.
 */
private const val SQL_DELETE_BIN_SIZE =
    "DROP TABLE IF EXISTS bin_sizes;"

private const val SQL_DELETE_AVAILABLE_ROUTES =
    "DROP TABLE IF EXISTS available_routes;"

private const val SQL_DELETE_DYNAMIC_FIELD_TYPES =
    "DROP TABLE IF EXISTS dynamic_field_definition;"

private const val SQL_DELETE_WASTE_TYPES =
    "DROP TABLE IF EXISTS waste_types;"

private const val SQL_DELETE_COMPARTMENT_PRESETS =
    "DROP TABLE IF EXISTS compartment_preset;"

private const val SQL_DELETE_SERVICE_TEMPLATE =
    "DROP TABLE IF EXISTS service_template;"

/**
 * With foreign keys on, dropping service first deletes its rows, which cascades to service_input,
 * product, product_group, registration and customer.
 */
private const val SQL_DELETE_SERVICE =
    "DROP TABLE IF EXISTS service;"

private const val SQL_DELETE_SERVICE_INPUT =
    "DROP TABLE IF EXISTS service_input;"

/**
 * With foreign keys on, the implicit delete before the drop also removes the customers whose
 * product_id references a product.
 */
private const val SQL_DELETE_PRODUCTS =
    "DROP TABLE IF EXISTS product;"

private const val SQL_DELETE_PRODUCT_GROUP =
    "DROP TABLE IF EXISTS product_group;"

private const val SQL_DELETE_REGISTRATION =
    "DROP TABLE IF EXISTS registration;"

private const val SQL_DELETE_VEHICLE_TRACE =
    "DROP TABLE IF EXISTS vehicle_trace;"

private const val SQL_DELETE_HELIOS_FILES_TO_REMOVE =
    "DROP TABLE IF EXISTS helios_files_to_remove;"

private const val SQL_DELETE_HELIOS_COLLECTION =
    "DROP TABLE IF EXISTS collection;"

private const val SQL_DELETE_HELIOS_MODULE =
    "DROP TABLE IF EXISTS hardware_module;"

private const val SQL_DELETE_MISCELLANEOUS_STOP =
    "DROP TABLE IF EXISTS miscellaneous_stop;"

private const val SQL_DELETE_CUSTOMER =
    "DROP TABLE IF EXISTS customer;"

private const val SQL_DELETE_MESSAGE_FOR_VEHICLE =
    "DROP TABLE IF EXISTS message_for_vehicle;"

/**
 * With foreign keys on, dropping deviation_group cascades to the deviation rows that reference it.
 */
private const val SQL_DELETE_DEVIATION_GROUP =
    "DROP TABLE IF EXISTS deviation_group;"

private const val SQL_DELETE_DEVIATION =
    "DROP TABLE IF EXISTS deviation;"

private const val SQL_DELETE_ROUTE_STATUS =
    "DROP TABLE IF EXISTS route_status;"

/**
 * IF EXISTS makes this a no-op when the table is absent. The unique guid index is dropped together
 * with the table.
 */
private const val SQL_DELETE_SERVER_QUEUE =
    "DROP TABLE IF EXISTS server_queue;"
