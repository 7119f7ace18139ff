/*
 * Holds the table and column names of a local SQL database as compile-time string constants, with
 * one nested object per table. Each object has a TABLE_NAME and one constant per column, so query
 * code can use names such as Route.ROUTE_DATE instead of repeating literals. Because these are
 * const val, Kotlin copies the strings into every use site at compile time. A change here
 * therefore alters every query built from them after recompiling, but not tables already stored on
 * a device. There is no state and no call order; the objects only group names.
 */
package com.mellera.evolution3collector.database

/**
 * Across the nested objects, the Kotlin name ID does not always mean the column id. In Products,
 * Customer, Route, RouteStatus, Service, MessageForVehicle, ProductsGroup and ServiceInput it maps
 * to db_id, and, except in RouteStatus, a separate constant maps to id, so pick the constant by
 * the column wanted.
 */
object Evolution3Contract {

    /**
     * Product rows keep db_id and id as two distinct columns, and the AREA_* and ADDRESS column
     * strings are identical to those in Customer.
     */
    object Products{
        const val TABLE_NAME = "product"
        const val ID = "db_id"
        const val PRODUCT_ID = "id"
        const val PRODUCT_NUMBER = "product_number"
        const val AREA_ID ="area_id"
        const val AREA_NAME = "area_name"
        const val AREA_GROUP_ID = "area_group_id"
        const val AREA_GROUP_NAME = "area_group_name"
        const val SERVICE = "service"
        const val BIN_SIZE = "bin_size"
        const val ADDRESS ="address"
        /**
         * Two coordinate pairs are kept per product, its own position and a separate stop
         * position, each split into latitude and longitude columns.
         */
        const val PRODUCT_POSITION_LAT="position_lat"
        const val PRODUCT_POSITION_LON="position_lon"
        const val STOP_POSITION_LAT="stop_position_lat"
        const val STOP_POSITION_LON="stop_position_lon"
        const val BIN_TYPE = "bintype"
        const val RFID = "rfid"
        const val WASTE_TYPE = "waste_type"
        const val DYNAMIC_FIELDS = "dynamic_fields"
        const val PRODUCT_GROUP_ID = "product_group_id"
        const val ACTIVE = "active"
    }


    object Customer{
        const val TABLE_NAME = "customer"
        const val ID = "db_id"
        const val CUSTOMER_ID = "id"
        const val CUSTOMER_NUMBER = "customer_number"
        /**
         * The column is literally named primary, which is an SQL keyword. The backticks are part
         * of the constant so it can appear unescaped in CREATE TABLE, SELECT or WHERE text;
         * dropping them would make those statements fail to parse.
         */
        const val PRIMARY = "`primary`"
        const val SERVICE_ID = "service_id"
        const val PRODUCT_ID = "product_id"
        const val DYNAMIC_FIELDS = "dynamic_fields"
        const val ADDRESS = "address"
        const val AREA_ID ="area_id"
        const val AREA_NAME = "area_name"
        const val AREA_GROUP_ID = "area_group_id"
        const val AREA_GROUP_NAME = "area_group_name"
        const val NAME = "name"
    }

    /**
     * Unlike Products or Customer, ID here maps to the column id and there is no db_id constant.
     */
    object Collection{
        const val TABLE_NAME = "collection"
        const val ID = "id"
        const val HARDWARE_ID = "hardware_id"
        const val DATE_TIME = "date_time"
        const val EXTENDED = "extended"
        const val RFID = "rfid"
        const val SOURCE = "source"
        const val WEIGHT = "weight"
        const val HANDLED = "handled"
        const val VISIBLE = "visible"
        const val FROM_MINITRIO = "from_minitrio"
        const val MODULE_NAME = "module_name"
        const val MODULE_NUMBER = "module_number"
        const val DEVIATION_CODE = "deviation_code"
        const val ERROR_CODE = "error_code"
        const val ERROR_TEXT = "error_text"
        /**
         * Coordinates are named lat and lon here, while Products uses position_lat/position_lon
         * and MiscellaneousStop uses latitude/longitude, so the names cannot be shared across
         * tables.
         */
        const val LAT = "lat"
        const val LON = "lon"
        const val FILE_NAME = "file_name"
        const val HELIOS_COLLECTION_DATA = "helios_collection_data"
        const val INFINITY_COLLECTION_DATA = "infinity_collection_data"
    }

    object HeliosFilesToRemove{
        const val TABLE_NAME = "helios_files_to_remove"
        const val FILE_PATH = "file_path"
        /**
         * The constant is called DBID but its value is the column id, not db_id as in the objects
         * that use ID for db_id.
         */
        const val DBID = "id"
    }

    object HardwareModule{
        const val TABLE_NAME = "hardware_module"
        const val ID = "id"
        const val MODULE_TYPE = "module_type"
        const val MODULE_NUMBER = "module_number"
        const val MODULE_NAME = "module_name"
    }

    object Route {
        const val TABLE_NAME = "route"
        const val ID = "db_id"
        const val ROUTE_ID = "id"
        const val ROUTE_NAME = "name"
        const val TOTAL = "total"
        /**
         * TOTAL_DONE maps to the short column done, while the other counters keep full names such
         * as total_collection_done.
         */
        const val TOTAL_DONE = "done"
        const val TOTAL_COLLECTION = "total_collection"
        const val TOTAL_COLLECTION_DONE = "total_collection_done"
        const val TOTAL_PRODUCTS = "total_products"
        const val TOTAL_MISC = "total_misc"
        const val TOTAL_MISC_DONE = "total_misc_done"
        const val ROUTE_DATE = "route_date"
        const val LAST_META_DATA_UPDATE = "last_meta_data_update"
    }

    /**
     * Each row holds a route_id together with one field_id and field_value, and no column here is
     * named id.
     */
    object RouteStatus{
        const val TABLE_NAME = "route_status"
        const val ID = "db_id"
        const val ROUTE_ID = "route_id"
        const val FIELD_ID = "field_id"
        const val FIELD_VALUE = "field_value"

    }

    object Service{
        const val TABLE_NAME = "service"
        const val ID = "db_id"
        /**
         * Two route columns sit side by side, route_dbid and route_id, named after the two
         * identifier columns Route defines, db_id and id.
         */
        const val ROUTE_DBID = "route_dbid"
        const val ROUTE_ID = "route_id"
        const val SERVICE_ID = "id"
        const val IGNORE_IN_QUEUE_STATUS = "ignore_in_queue_status"
        const val START_DATE = "start_date"
        const val STATUS = "status"
        const val FOLLOW_UP_CODE = "follow_up_code"
        const val END_DATE = "end_date"
        const val DESCRIPTION = "description"
        const val SEQUENCE = "sequence"
        const val CREATE_BY_USER_ID = "create_by_user_id"
        const val SERVICE_REQUEST = "service_request"
        const val SECOND_STATUS = "second_status"
        const val DYNAMIC_FIELDS = "dynamic_fields"
        const val ONE_TIME = "one_time"
        const val LABELS = "labels"
        const val CONNECTED_TO = "connected_to"
        const val DEFAULT_ORDER = "default_order"
        const val LOCAL_ORDER = "local_order"
    }

    object Deviation{
        const val TABLE_NAME = "deviation"
        const val ID = "id"
        const val NAME = "name"
        const val ACTIVE = "active"
        const val ALLOW_FREE_TEXT = "allow_free_text"
        const val ALLOW_DOUBLE = "allow_double"
        const val ALLOW_IMAGE = "allow_image"
        const val MULTIREGISTRATION = "multi_registration"
        const val ALLOWED_WASTE_TYPES_IDS = "allowed_waste_types_ids"
        const val EXTERNAL_IDENTIFIER = "external_identifier"
        const val FORCE_FREE_TEXT = "force_free_text"
        const val FORCE_DOUBLE = "force_double"
        const val FORCE_IMAGE = "force_image"
        const val ALLOWED_BIN_TYPES_IDS = "allowed_bin_types_ids"
        const val ICON_TYPE = "icon_type"
        const val MULTIPLATFORM = "multi_platform"
        const val GROUIP_ID = "group_id"
    }

    object Vehicle{
        const val TABLE_NAME = "vehicle"
        const val ID = "id"
        const val REGISTRATION_NUMBER = "registration_number"
        const val INTERNAL_NUMBER = "internal_number"
        /**
         * This column value is upper case, unlike most columns here, and it is used exactly as
         * written.
         */
        const val VEHICLE_TYPE = "VEHICLE_TYPE"
        const val MAX_WEIGHT = "max_weight"
        const val WANTED_VERSION_ID = "wanted_version_id"
    }

    object VehicleCompartment{
        const val TABLE_NAME = "Vehicle_compartment"
        const val ID = "id"
        const val COMPARTMENT_NUMBER = "compartment_number"
        const val NAME = "name"
        const val MAX_WEIGHT = "max_weight"
        const val WASTE_TYPES = "waste_type"
        const val WASTE_TYPE_WEIGHTS = "waste_type_weights"
        const val TOTAL_WEIGHT = "total_weight"
        const val VOLUME = "volume"
        const val COMPRESSION = "compression"
        const val MAX_COMPRESSION = "max_compression"
        const val MODULE_NRS = "module_nr"
        const val REGISTRATION_FROM = "registration_from"
        const val REGISTRATION_TO = "registration_to"

        const val INFINITY_FUNCTION_TYPE = "infinity_function_type"

    }

    object Registration{
        const val TABLE_NAME = "registration"
        /**
         * Registration names its db_id column LOCAL_ID rather than ID. Like Service, it keeps both
         * service_id and service_dbid columns.
         */
        const val LOCAL_ID = "db_id"
        const val REGISTRATION_ID = "id"
        const val GUID = "GUID"
        const val ROUTE_ID = "route_id"
        const val TIMESTAMP = "timestamp"
        const val SERVICE_ID = "service_id"
        const val SERVICE_DBID = "service_dbid"
        const val PHOTO_INFO = "photo_info"
        const val COMMENT_INFO = "comment_info"
        const val DEVIATION_INFO = "deviation_info"
        const val INPUT_NOT_DONE_INFO = "input_not_done_info"
        const val INPUT_INFO = "input_info"
        const val COLLECTION_INFO = "collection_info"
        const val ROUTE_DATE = "route_date"
        /**
         * The Kotlin name is shorter than its column is_sent_to_queue, and it is a different
         * column from IN_QUEUE, which maps to in_queue.
         */
        const val IS_SENT = "is_sent_to_queue"
        const val REGISTRATION_TYPE = "registration_type"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val VEHICLE_ID = "vehicle_id"
        const val COMPARTMENT_ID = "compartment_id"
        const val IN_QUEUE = "in_queue"
        const val SECONDARY_DEVICE_ID = "secondary_device_id"
        const val INPUT_ID = "input_id"
        const val CONNECTED_TO_CUSTOMER = "connected_to_customer"
        const val CONNECTED_TO_PRODUCT = "connected_to_product"
        const val CONNECTED_TO_PRODUCT_GROUP = "connected_to_product_group"
    }

    object ServerQueue{
        const val TABLE_NAME = "server_queue"
        const val ID = "id"
        /**
         * The JSON_VALUE column is written in upper case, and GUID here is lower case guid while
         * Registration.GUID is upper case GUID.
         */
        const val JSON_VALUE = "JSON_VALUE"
        const val TYPE = "type"
        const val GUID = "guid"
    }

    object MessageForVehicle{
        const val TABLE_NAME = "message_for_vehicle"
        const val ID = "db_id"
        const val MESSAGE_ID ="id"
        const val VEHICLE_ID="vehicle_id"
        const val TITLE="title"
        const val BODY="body"
        const val STATE="state"
        const val TYPE="type"
        const val PRIVATE="private"
        const val DATE="date"
        const val LAST_STATE_CHANGE="last_state_change"
        const val ACKNOWLEDGED="acknowledged"
        const val READ="read"
        const val ARCHIVED="archived"
        const val SENDER_VEHICLE_ID="sender_vehicle_id"
        const val SENDER_USER_ID="sender_user_id"
        const val PARENT_ID = "parent_id"
    }

    /**
     * Here PRODUCT_GROUP_ID is the column id, whereas Products.PRODUCT_GROUP_ID is
     * product_group_id, so the same Kotlin name points to different columns in the two objects.
     */
    object ProductsGroup{
        const val TABLE_NAME = "product_group"
        const val ID = "db_id"
        const val PRODUCT_GROUP_ID ="id"
        const val PRODUCT_GROUP_NUMBER = "product_group_number"
        const val SERVICE = "service"
        const val ADDRESS ="address"
        /**
         * These position and stop column strings are the same as in Products, although the Kotlin
         * constant names differ.
         */
        const val PRODUCT_GROUP_POSITION_LAT="position_lat"
        const val PRODUCT_GROUP_POSITION_LON="position_lon"
        const val STOP_POSITION_LAT="stop_position_lat"
        const val STOP_POSITION_LON="stop_position_lon"
        const val DYNAMIC_FIELDS = "dynamic_fields"
        const val ACTIVE = "active"
    }

    object MiscellaneousStop{
        const val TABLE_NAME = "miscellaneous_stop"
        /**
         * ID and MISC_ID are two separate columns, id and misc_id.
         */
        const val ID = "id"
        const val MISC_ID = "misc_id"
        const val NAME = "name"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val MISC_TYPE = "misc_type"
        const val ADDRESS = "address"
        const val EXPECTED_HANDLE_TIME = "expected_handle_time"
        const val EXPECTED_STOP_TIME = "expected_stop_time"
        const val OPEN_FROM = "open_from"
        const val OPEN_TO = "open_to"
        const val ALLOWED_VEHICLE_TYPES = "allowed_vehicle_types"
        const val ALLOWED_WASTE_TYPES = "allowed_waste_types"
        const val ALLOWED_VEHICLES = "allowed_vehicles"
        const val CUSTOM_ICON = "custom_icon"
        const val ICON = "icon"
    }

    object ServiceTemplate{
        const val TABLE_NAME = "service_template"
        const val ID = "id"
        const val NAME = "name"
        const val DESCRIPTION = "description"
        const val TARGET_CUSTOMER = "target_customer"
        const val TARGET_PRODUCT = "target_product"
        const val TARGET_PRODUCT_GROUP = "target_product_group"
        const val INPUT_NAMES = "input_names"
    }

    object CompartmentPreset{
        const val TABLE_NAME = "compartment_preset"
        const val ID = "id"
        /**
         * These two constants use mixed-case Kotlin names, Name and Settings, unlike the
         * upper-case names elsewhere, so callers must write them that way.
         */
        const val Name = "name"
        const val Settings = "settings"
    }

    object BinSizes{
        const val TABLE_NAME = "bin_sizes"
        const val ID = "id"
        const val NAME = "name"
        const val UNIT = "unit"
    }

    object BinTypes{
        const val TABLE_NAME = "bintypes"
        const val ID = "id"
        const val NAME = "name"
    }

    object WasteTypes{
        const val TABLE_NAME = "waste_types"
        const val ID = "id"
        const val NAME = "name"
        const val COMPRESSION_FACTOR = "compression_factor"
        const val VOLATILE = "volatile"
    }

    object ServiceInput{
        const val TABLE_NAME = "service_input"
        const val ID = "db_id"
        const val SERVICE_INPUT_ID = "id"
        const val SERVICE = "service"
        const val NAME = "name"
        const val INPUT_TYPE = "input_type"
        /**
         * Like Customer.PRIMARY, the column order is an SQL keyword, but here it is escaped with
         * standard double quotes. The quotes are part of the string and must stay for statements
         * that use it to parse.
         */
        const val ORDER = "\"order\""
        const val DEFAULT_VALUE = "default_value"
        const val CAN_REPORT_NOT_DONE = "can_report_not_done"
        const val SKIPPABLE = "skippable"
        /**
         * These two column names are stored in upper case, unlike the other columns of this table.
         */
        const val COLLECTION_INPUT_SETTINGS = "COLLECTION_INPUT_SETTINGS"
        const val REGISTRATION_INPUT_SETTINGS = "REGISTRATION_INPUT_SETTINGS"
    }

    object AvailableRoutes{
        const val TABLE_NAME = "available_routes"
        const val ID = "id"
        const val EXTERNAL_IDENTIFIER = "external_identifier"
        const val NAME = "name"
    }

    object DeviationGroup{
        const val TABLE_NAME = "deviation_group"
        const val ID = "id"
        const val NAME = "name"
        /**
         * These column strings are identical to Deviation.ALLOWED_WASTE_TYPES_IDS and
         * Deviation.ALLOWED_BIN_TYPES_IDS.
         */
        const val ALLOWED_WASTE_TYPES_IDS = "allowed_waste_types_ids"
        const val ALLOWED_BIN_TYPES_IDS = "allowed_bin_types_ids"
        const val ALLOW_MULTIPLE_REGISTRATIONS = "allow_multiple_registrations"
    }

    /**
     * Unlike every other object here, this one names no identifier column (no ID, DBID or
     * LOCAL_ID). Rows can only be picked out by the four columns listed.
     */
    object DynamicFieldDefinition{
        const val TABLE_NAME = "dynamic_field_definition"
        const val CLASS_TYPE = "class_type"
        const val FIELD_INDEX = "field_index"
        const val NAME = "name"
        const val FIELD_TYPE = "field_type"
    }

}
