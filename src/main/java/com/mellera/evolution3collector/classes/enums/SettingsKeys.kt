/*
 * Lists app settings kept in Android SharedPreferences, one enum entry per setting, each pairing
 * the storage key with the Kotlin type it is saved as, an element type for set values, and a
 * constant shouldNotBeUpdated flag. The companion's getValue extension reads type, and subType for
 * sets, to pick the matching typed SharedPreferences getter, passes key to it, and casts the
 * caller's default to that same type. Reading a setting goes from entry to key and type, then to
 * the typed getter, and returns the stored value or the default as Any?, which the caller casts
 * back. No mutable state lives here; every property is a per-entry constant.
 */
package com.mellera.evolution3collector.classes.enums

import android.content.SharedPreferences
import kotlin.reflect.KClass

//subType only used for Set when retrieving from sharedPreferences
enum class SettingsKeys {
    /**
     * Each entry overrides all four abstract properties, and since none has a default body, an
     * entry that leaves one out does not compile. Here the key equals the constant name, which is
     * the usual pattern. The Boolean type sends getValue to getBoolean, so callers must pass a
     * non-null Boolean default such as false.
     */
    ALLOW_EMPTY_ROUTE {
        override val type = Boolean::class
        override val subType = null
        override val key = "ALLOW_EMPTY_ROUTE"
        override val shouldNotBeUpdated = false
    },
    /**
     * String entries are the only scalar kind that accept a null default. With nothing stored
     * under this key and defaultValue null, getValue returns null, so a reader of this setting has
     * to handle null.
     */
    DEFAULT_ROUTE {
        override val type = String::class
        override val subType = null
        override val key = "DEFAULT_ROUTE"
        override val shouldNotBeUpdated = false
    },
    SELECT_NEXT {
        override val type = Boolean::class
        override val subType = null
        override val key = "SELECT_NEXT"
        override val shouldNotBeUpdated = false
    },
    DONT_DESELECT_WHEN_HANDLED {
        override val type = Boolean::class
        override val subType = null
        override val key = "DONT_DESELECT_WHEN_HANDLED"
        override val shouldNotBeUpdated = false
    },
    SHOW_MISC_STOPS {
        override val type = Boolean::class
        override val subType = null
        override val key = "SHOW_MISC_STOPS"
        override val shouldNotBeUpdated = false
    },
    IGNORE_EXTRA_UNLOAD {
        override val type = Boolean::class
        override val subType = null
        override val key = "IGNORE_EXTRA_UNLOAD"
        override val shouldNotBeUpdated = false
    },
    ALWAYS_ASK_FOR_COMPARTMENT {
        override val type = Boolean::class
        override val subType = null
        override val key = "ALWAYS_ASK_FOR_COMPARTMENT"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_NAVIGATION_ACTIVE {
        override val type = Boolean::class
        override val subType = null
        override val key = "SETTINGS_NAVIGATION_ACTIVE"
        override val shouldNotBeUpdated = false
    },
    /**
     * The type is String, so getValue returns the saved text with no parsing, even where the name
     * suggests a number. Empty or non-numeric text reaches the caller as it is. If a value under
     * this key had been written with putInt, getString would throw ClassCastException.
     */
    SETTINGS_ROUTE_POLYLINE_MAX_DEVIATION {
        override val type = String::class
        override val subType = null
        override val key = "SETTINGS_ROUTE_POLYLINE_MAX_DEVIATION"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_ROUTE_POLYLINE_MAX_LENGTH {
        override val type = String::class
        override val subType = null
        override val key = "SETTINGS_ROUTE_POLYLINE_MAX_LENGTH"
        override val shouldNotBeUpdated = false
    },
    SETTING_COLUMNS {
        override val type = String::class
        override val subType = null
        override val key = "SETTING_COLUMNS"
        override val shouldNotBeUpdated = false
    },
    SETTING_GROUP_BY {
        override val type = String::class
        override val subType = null
        override val key = "SETTING_GROUP_BY"
        override val shouldNotBeUpdated = false
    },
    SETTING_RFID_RP_1030 {
        override val type = Boolean::class
        override val subType = null
        override val key = "SETTING_RFID_RP_1030"
        override val shouldNotBeUpdated = false
    },
    SETTING_RFID_RP_LF_EXP {
        override val type = Boolean::class
        override val subType = null
        override val key = "SETTING_RFID_RP_LF_EXP"
        override val shouldNotBeUpdated = false
    },
    SETTING_RFID_IDH600 {
        override val type = Boolean::class
        override val subType = null
        override val key = "SETTING_RFID_IDH600"
        override val shouldNotBeUpdated = false
    },
    SETTING_COLUMNS_PRODUCT_SEARCH {
        override val type = String::class
        override val subType = null
        override val key = "SETTING_COLUMNS_PRODUCT_SEARCH"
        override val shouldNotBeUpdated = false
    },
    SETTING_COLUMNS_PRODUCT_GROUP_SEARCH {
        override val type = String::class
        override val subType = null
        override val key = "SETTING_COLUMNS_PRODUCT_GROUP_SEARCH"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_DYNAMIC_FUNCTIONS {
        override val type = String::class
        override val subType = null
        override val key = "SETTINGS_DYNAMIC_FUNCTIONS"
        override val shouldNotBeUpdated = false
    },
    /**
     * The stored key differs from the constant name. Only the key string reaches
     * SharedPreferences, so renaming the constant leaves saved data reachable. Changing the key
     * string makes values already saved under the old key unreachable, and getValue then returns
     * the caller's default.
     */
    SETTINGS_INFO_BAR {
        override val type = String::class
        override val subType = null
        override val key = "INFO_BAR_SETTINGS"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_ROUTE_INFO_BAR {
        override val type = String::class
        override val subType = null
        override val key = "ROUTE_INFO_BAR_SETTINGS"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_MAP {
        override val type = String::class
        override val subType = null
        override val key = "SETTINGS_MAP"
        override val shouldNotBeUpdated = false
    },
    /**
     * This is the first entry with shouldNotBeUpdated set to true. Every entry with true carries
     * the ADMIN_ prefix, but the prefix does not decide the flag: ADMIN_MAX_SEND_PER_LOOP and
     * ADMIN_VEHICLE_COMPARTMENT are false. Read the flag from the entry, not from its name.
     */
    ADMIN_SERVER_ADDRESS {
        override val type = String::class
        override val subType = null
        override val key = "SERVER_ADDRESS"
        override val shouldNotBeUpdated = true
    },
    ADMIN_SERVER_PORT {
        override val type = String::class
        override val subType = null
        override val key = "SERVER_PORT"
        override val shouldNotBeUpdated = true
    },
    /**
     * Long entries need a Long default. getValue(prefs, 0L) reaches getLong and returns the stored
     * number or 0. Passing 0 instead boxes an Integer, and `as Long` throws ClassCastException
     * before the lookup runs. A null default also throws at that cast.
     */
    ADMIN_CUSTOMER_CODE {
        override val type = Long::class
        override val subType = null
        override val key = "ADMIN_CUSTOMER_CODE"
        override val shouldNotBeUpdated = true
    },
    ADMIN_REGISTRATION_NUMBER {
        override val type = String::class
        override val subType = null
        override val key = "REGISTRATION_NUMBER"
        override val shouldNotBeUpdated = true
    },
    /**
     * The name has the ADMIN_ prefix, yet the flag is false, and the type is String. getValue
     * hands back text, so any count this holds has to be parsed from that text.
     */
    ADMIN_MAX_SEND_PER_LOOP {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_MAX_SEND_PER_LOOP"
        override val shouldNotBeUpdated = false
    },
    ADMIN_REFRESH_TOKEN {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_REFRESH_TOKEN"
        override val shouldNotBeUpdated = true
    },
    ADMIN_ACCESS_TOKEN {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_ACCESS_TOKEN"
        override val shouldNotBeUpdated = true
    },
    /**
     * The expiry is kept as String, while the dates under ADMIN_SECONDARY_DATE and
     * ADMIN_LAST_VACUUMING_DATE are Long. Each entry must be read with a default of its own
     * declared type, not the type that similar-looking settings use.
     */
    ADMIN_ACCESS_TOKEN_EXPIRE {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_ACCESS_TOKEN_EXPIRE"
        override val shouldNotBeUpdated = true
    },
    ADMIN_CONNECT_TOKEN {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_CONNECT_TOKEN"
        override val shouldNotBeUpdated = true
    },
    MAX_WEIGHT_WARNING_PERCENTAGE {
        override val type = String::class
        override val subType = null
        override val key = "MAX_WEIGHT_WARNING_PERCENTAGE"
        override val shouldNotBeUpdated = false
    },
    MAX_COMPRESSION_WARNING_PERCENTAGE {
        override val type = String::class
        override val subType = null
        override val key = "MAX_COMPRESSION_WARNING_PERCENTAGE"
        override val shouldNotBeUpdated = false
    },
    MAX_TIME_HIDE_HANDLED {
        override val type = String::class
        override val subType = null
        override val key = "MAX_TIME_HIDE_HANDLED"
        override val shouldNotBeUpdated = false
    },
    PREVENT_HIDE_UNHANDLED_WITH_DEVIATION {
        override val type = Boolean::class
        override val subType = null
        override val key = "PREVENT_HIDE_UNHANDLED_WITH_DEVIATION"
        override val shouldNotBeUpdated = false
    },
    /**
     * The key drops the ADMIN_ prefix, as ADMIN_SERVER_ADDRESS, ADMIN_REGISTRATION_NUMBER and
     * ADMIN_VEHICLE_ID also do. Code that reads the preference directly by literal must use the
     * key text, not the constant name.
     */
    ADMIN_PRIMARY_DEVICE_ID {
        override val type = Long::class
        override val subType = null
        override val key = "PRIMARY_DEVICE_ID"
        override val shouldNotBeUpdated = true
    },
    ADMIN_PRIMARY_DEVICE_REGISTRATION_NUMBER {
        override val type = String::class
        override val subType = null
        override val key = "PRIMARY_DEVICE_REGISTRATION_NUMBER"
        override val shouldNotBeUpdated = true
    },
    ADMIN_IS_SECONDARY {
        override val type = Boolean::class
        override val subType = null
        override val key = "IS_SECONDARY"
        override val shouldNotBeUpdated = true
    },
    /**
     * The key string is stored exactly as written here and does not spell out the constant name.
     * Any other reader or writer of this preference has to use this exact text to reach the same
     * value.
     */
    ADMIN_SECONDARY_DATE {
        override val type = Long::class
        override val subType = null
        override val key = "ECONDARY_CONNECTION_DATE"
        override val shouldNotBeUpdated = true
    },
    ADMIN_SECONDARY_CONNECTED {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_SECONDARY_CONNECTED"
        override val shouldNotBeUpdated = true
    },
    ADMIN_INTERNAL_NUMBER {
        override val type = String::class
        override val subType = null
        override val key = "INTERNAL_NUMBER"
        override val shouldNotBeUpdated = true
    },
    ADMIN_VEHICLE_COMPARTMENT {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_VEHICLE_COMPARTMENT"
        override val shouldNotBeUpdated = false
    },
    ADMIN_VEHICLE_HARDWARE_MODULES {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_VEHICLE_HARDWARE_MODULES"
        override val shouldNotBeUpdated = false
    },
    ADMIN_R1_METERS {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_R1_METERS"
        override val shouldNotBeUpdated = false
    },
    ADMIN_R2_METERS {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_R2_METERS"
        override val shouldNotBeUpdated = false
    },
    ADMIN_GPS_REGISTRATIONS_MAX_SPEED {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_GPS_REGISTRATIONS_MAX_SPEED"
        override val shouldNotBeUpdated = false
    },
    /**
     * Float entries need a Float default. The Kotlin literal 0.5 is a Double, and `as Float`
     * throws on it, so pass 0.5f; getValue(prefs, 0.5f) then returns the saved weight or 0.5f.
     */
    SETTINGS_PORTRAIT_MAP_WEIGHT {
        override val type = Float::class
        override val subType = null
        override val key = "SETTINGS_PORTRAIT_MAP_WEIGHT"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_LANDSCAPE_MAP_WEIGHT {
        override val type = Float::class
        override val subType = null
        override val key = "SETTINGS_LANDSCAPE_MAP_WEIGHT"
        override val shouldNotBeUpdated = false
    },
    SETTING_PORTRAIT_LIST_ON_RIGHT {
        override val type = Boolean::class
        override val subType = null
        override val key = "SETTING_PORTRAIT_LIST_ON_RIGHT"
        override val shouldNotBeUpdated = false
    },
    SETTING_LANDSCAPE_LIST_ON_RIGHT {
        override val type = Boolean::class
        override val subType = null
        override val key = "SETTING_LANDSCAPE_LIST_ON_RIGHT"
        override val shouldNotBeUpdated = false
    },
    HIDE_MARKER_NUMBERS {
        override val type = Boolean::class
        override val subType = null
        override val key = "HIDE_MARKER_NUMBERS"
        override val shouldNotBeUpdated = false
    },
    MARKER_CONTENT {
        override val type = String::class
        override val subType = null
        override val key = "MARKER_CONTENT"
        override val shouldNotBeUpdated = false
    },
    /**
     * The key is shorter than the constant name and carries no SETTINGS_ prefix. Like every key
     * here it must not clash with another entry's key. Two entries that share a key read the same
     * preference, and if their types differ, one typed getter throws ClassCastException.
     */
    SETTINGS_COLUMN_CHANGED {
        override val type = Boolean::class
        override val subType = null
        override val key = "COLUMN_CHANGED"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_DYNAMIC_FUNCTION_CHANGED {
        override val type = Boolean::class
        override val subType = null
        override val key = "SETTINGS_DYNAMIC_FUNCTION_CHANGED"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_CAMERA_BAR_CODE {
        override val type = Boolean::class
        override val subType = null
        override val key = "SETTINGS_CAMERA_BAR_CODE"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_INFORMATION_FAVOURITE {
        override val type = String::class
        override val subType = null
        override val key = "SETTINGS_INFORMATION_FAVOURITE"
        override val shouldNotBeUpdated = false
    },
    ADMIN_APP_IS_SETUP {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_APP_IS_SETUP"
        override val shouldNotBeUpdated = true
    },
    ADMIN_SHIFT_RFID {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_SHIFT_RFID"
        override val shouldNotBeUpdated = false
    },
    ADMIN_DISABLE_ONE_PER_ROW {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_DISABLE_ONE_PER_ROW"
        override val shouldNotBeUpdated = false
    },
    ADMIN_LAUNCH_TEST_WEIGHTING {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_LAUNCH_TEST_WEIGHTING"
        override val shouldNotBeUpdated = false
    },
    TEST_WEIGHING_DISABLE_MAX_WEIGHT_WARNING {
        override val type = Boolean::class
        override val subType = null
        override val key = "TEST_WEIGHING_DISABLE_MAX_WEIGHT_WARNING"
        override val shouldNotBeUpdated = false
    },
    ADMIN_SETTINGS_MANAGE_ROUTE {
        override val type = Boolean::class
        override val subType = null
        override val key = "MANAGE_ROUTE"
        override val shouldNotBeUpdated = false
    },
    ADMIN_SETTINGS_FORCE_PRIMARY_WASTETYPE {
        override val type = Boolean::class
        override val subType = null
        override val key = "PRIMARY_WASTETYPE"
        override val shouldNotBeUpdated = false
    },
    ALLOWED_TO_CONNECT_NO_RFID {
        override val type = Boolean::class
        override val subType = null
        override val key = "ALLOWED_TO_CONNECT_NO_RFID"
        override val shouldNotBeUpdated = false

    },
    ALLOWED_TO_CONNECT_UNKNOWN_RFID {
        override val type = Boolean::class
        override val subType = null
        override val key = "ALLOWED_TO_CONNECT_UNKNOWN_RFID"
        override val shouldNotBeUpdated = false

    },
    ONE_PRODUCT_PER_ROW {
        override val type = Boolean::class
        override val subType = null
        override val key = "ONE_PRODUCT_PER_ROW"
        override val shouldNotBeUpdated = false
    },
    SEARCH_SORT_BY_DISTANCE {
        override val type = Boolean::class
        override val subType = null
        override val key = "SEARCH_SORT_BY_DISTANCE"
        override val shouldNotBeUpdated = false

    },
    /**
     * Int entries need an Int default. A Long such as 255L fails the `as Int` cast in getValue,
     * even though the number fits.
     */
    QUICK_MENU_OPACITY {
        override val type = Int::class
        override val subType = null
        override val key = "QUICK_MENU_OPACITY"
        override val shouldNotBeUpdated = false
    },
    QUICK_MENU_ACTIVE {
        override val type = Boolean::class
        override val subType = null
        override val key = "QUICK_MENU_ACTIVE"
        override val shouldNotBeUpdated = false
    },
    QUICK_MENU_CATEGORY {
        override val type = Boolean::class
        override val subType = null
        override val key = "QUICK_MENU_CATEGORY"
        override val shouldNotBeUpdated = false
    },
    CONNECT_COLLECTION_SORT_FIELD {
        override val type = String::class
        override val subType = null
        override val key = "CONNECT_COLLECTION_SORT_FIELD"
        override val shouldNotBeUpdated = false

    },
    CONNECT_COLLECTION_HIDE_HANDLED {
        override val type = Boolean::class
        override val subType = null
        override val key = "CONNECT_COLLECTION_HIDE_HANDLED"
        override val shouldNotBeUpdated = false
    },
    ALLOW_SENDING_NOTIFICATIONS_ON_NEW_SERVICE_EVENT {
        override val type = Boolean::class
        override val subType = null
        override val key = "ALLOW_SENDING_NOTIFICATIONS_ON_NEW_SERVICE_EVENT"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_SEARCH_LOCATION {
        override val type = Int::class
        override val subType = null
        override val key = "SETTINGS_SEARCH_LOCATION"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_SEARCH_FIELD {
        override val type = Int::class
        override val subType = null
        override val key = "SETTINGS_SEARCH_FIELD"
        override val shouldNotBeUpdated = false
    },
    SETTINGS_NIGHT_MODE {
        override val type = Int::class
        override val subType = null
        override val key = "SETTINGS_NIGHT_MODE"
        override val shouldNotBeUpdated = false
    },
    ADMIN_VEHICLE_ID {
        override val type = Long::class
        override val subType = null
        override val key = "VEHICLE_ID"
        override val shouldNotBeUpdated = true
    },
    ADMIN_OFFICE_USER_ID {
        override val type = Long::class
        override val subType = null
        override val key = "ADMIN_OFFICE_USER_ID"
        override val shouldNotBeUpdated = true
    },
    /**
     * This admin value is a Long and is not marked shouldNotBeUpdated, unlike ADMIN_VEHICLE_ID and
     * ADMIN_OFFICE_USER_ID just above it.
     */
    ADMIN_VEHICLE_WANTED_VERSION {
        override val type = Long::class
        override val subType = null
        override val key = "ADMIN_VEHICLE_WANTED_VERSION"
        override val shouldNotBeUpdated = false
    },
    HELIOS_ENABLED {
        override val type = Boolean::class
        override val subType = null
        override val key = "HELIOS_ENABLED"
        override val shouldNotBeUpdated = false
    },
    HELIOS_CONNECTION_IP {
        override val type = String::class
        override val subType = null
        override val key = "HELIOS_CONNECTION_IP"
        override val shouldNotBeUpdated = false
    },
    /**
     * The port is declared String, like ADMIN_SERVER_PORT, so getValue returns it as text and does
     * not check whether it is numeric.
     */
    HELIOS_CONNECTION_PORT {
        override val type = String::class
        override val subType = null
        override val key = "HELIOS_CONNECTION_PORT"
        override val shouldNotBeUpdated = false
    },
    HELIOS_FILE_PATH {
        override val type = String::class
        override val subType = null
        override val key = "HELIOS_FILE_PATH"
        override val shouldNotBeUpdated = false
    },
    HELIOS_SSH_USER {
        override val type = String::class
        override val subType = null
        override val key = "HELIOS_SSH_USER"
        override val shouldNotBeUpdated = false
    },
    HELIOS_SSH_PASSWORD {
        override val type = String::class
        override val subType = null
        override val key = "HELIOS_SSH_PASSWORD"
        override val shouldNotBeUpdated = false
    },
    TEST_WEIGHING_SETTING {
        override val type = String::class
        override val subType = null
        override val key = "TEST_WEIGHING_SETTING"
        override val shouldNotBeUpdated = false
    },
    TEST_WEIGHING_NUMBER_OF_LIFTS {
        override val type = String::class
        override val subType = null
        override val key = "TEST_WEIGHING_NUMBER_OF_LIFTS"
        override val shouldNotBeUpdated = false
    },
    TEST_WEIGHING_TARGET_WEIGHT {
        override val type = String::class
        override val subType = null
        override val key = "TEST_WEIGHING_TARGET_WEIGHT"
        override val shouldNotBeUpdated = false
    },
    TEST_WEIGHING_ALLOWED_DIFF {
        override val type = String::class
        override val subType = null
        override val key = "TEST_WEIGHING_ALLOWED_DIFF"
        override val shouldNotBeUpdated = false
    },
    TEST_WEIGHING_REQUIRE_RFID {
        override val type = Boolean::class
        override val subType = null
        override val key = "TEST_WEIGHING_REQUIRE_RFID"
        override val shouldNotBeUpdated = false
    },
    COORDINATES_PREFERENCES {
        override val type = String::class
        override val subType = null
        override val key = "COORDINATES_PREFERENCES"
        override val shouldNotBeUpdated = false
    },
    SELECTED_MARKER {
        override val type = String::class
        override val subType = null
        override val key = "SELECTED_MARKER"
        override val shouldNotBeUpdated = false
    },
    GROUP_BY_FIELD {
        override val type = String::class
        override val subType = null
        override val key = "GROUP_BY_FIELD"
        override val shouldNotBeUpdated = false
    },
    SORT_FIELD {
        override val type = String::class
        override val subType = null
        override val key = "SORT_FIELD"
        override val shouldNotBeUpdated = false
    },
    IS_LOCAL_SORT {
        override val type = Boolean::class
        override val subType = null
        override val key = "IS_LOCAL_SORT"
        override val shouldNotBeUpdated = false
    },
    /**
     * This is the first Set entry. getValue routes it through the nested subType check to
     * getStringSet, and its default must be a non-null Set<String>. Because generics are erased, a
     * Set<Int> default passes the cast, and failure only surfaces later when an element is used as
     * a String.
     */
    ADMIN_DYNAMIC_FUNCTIONS {
        override val type = Set::class
        override val subType = String::class
        override val key = "ADMIN_DYNAMIC_FUNCTIONS"
        override val shouldNotBeUpdated = false
    },
    GROUP_ACTIVE {
        override val type = Boolean::class
        override val subType = null
        override val key = "GROUP_ACTIVE"
        override val shouldNotBeUpdated = false
    },
    MINITRIO_ACTIVE {
        override val type = Boolean::class
        override val subType = null
        override val key = "MINITRIO_ACTIVE"
        override val shouldNotBeUpdated = false
    },
    CHANGE_SERVICE_ORDER_ACTIVE {
        override val type = Boolean::class
        override val subType = null
        override val key = "CHANGE_SERVICE_ORDER_ACTIVE"
        override val shouldNotBeUpdated = false
    },
    HIDE_TIMER_ACTIVE {
        override val type = Boolean::class
        override val subType = null
        override val key = "HIDE_TIMER_ACTIVE"
        override val shouldNotBeUpdated = false
    },
    LOCK_MAP_TO_NORTH {
        override val type = Boolean::class
        override val subType = null
        override val key = "LOCK_MAP_TO_NORTH"
        override val shouldNotBeUpdated = false
    },
    ADDRESS_OPTIONS {
        override val type = Set::class
        override val subType = String::class
        override val key = "ADDRESS_OPTIONS"
        override val shouldNotBeUpdated = false
    },
    COMPACT_ROW {
        override val type = Boolean::class
        override val subType = null
        override val key = "COMPACT_ROW"
        override val shouldNotBeUpdated = false
    },
    SHOW_ROUTE_DAY {
        override val type = Boolean::class
        override val subType = null
        override val key = "SHOW_ROUTE_DAY"
        override val shouldNotBeUpdated = false
    },
    CHANGE_TEXT_SIZE {
        override val type = String::class
        override val subType = null
        override val key = "CHANGE_TEXT_SIZE"
        override val shouldNotBeUpdated = false
    },
    OVERRIDE_GPS_FLAG {
        override val type = String::class
        override val subType = null
        override val key = "OVERRIDE_GPS_FLAG"
        override val shouldNotBeUpdated = false
    },
    WINDOWS_SSH {
        override val type = Boolean::class
        override val subType = null
        override val key = "WINDOWS_SSH"
        override val shouldNotBeUpdated = false
    },
    DISABLE_REPLY_BODY_TITLE {
        override val type = Boolean::class
        override val subType = null
        override val key = "DISABLE_REPLY_BODY_TITLE"
        override val shouldNotBeUpdated = false
    },
    NEW_COMPARTMENT_CONNECTION {
        override val type = Boolean::class
        override val subType = null
        override val key = "NEW_COMPARTMENT_CONNECTION"
        override val shouldNotBeUpdated = false
    },
    OPEN_COMPARTMENT_CONNECTION {
        override val type = Boolean::class
        override val subType = null
        override val key = "OPEN_COMPARTMENT_CONNECTION"
        override val shouldNotBeUpdated = false
    },
    /**
     * This is the last of the three Set entries; all three give String as subType, so all are read
     * with getStringSet. The returned set comes from SharedPreferences, so treat it as read-only
     * and write a new set to change the value.
     */
    ADMIN_WASTE_TYPE_OPTIONS {
        override val type = Set::class
        override val subType = String::class
        override val key = "ADMIN_WASTE_TYPE_OPTIONS"
        override val shouldNotBeUpdated = false
    },
    ADMIN_MOCK_HELIOS {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_MOCK_HELIOS"
        override val shouldNotBeUpdated = true
    },
    /**
     * The key ends in DBID, while the constant name ends in ID. The stored key is what matters
     * when this preference is read or written directly.
     */
    ADMIN_MOCK_HELIOS_ROUTE_ID {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_MOCK_HELIOS_ROUTE_DBID"
        override val shouldNotBeUpdated = true
    },
    ADMIN_SHOULD_ASK_FOR_PASSWORD {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_SHOULD_ASK_FOR_PASSWORD"
        override val shouldNotBeUpdated = true
    },
    ADMIN_SHOULD_SERVICE_REQUEST_TIMEOUT {
        override val type = Int::class
        override val subType = null
        override val key = "ADMIN_SHOULD_SERVICE_REQUEST_TIMEOUT"
        override val shouldNotBeUpdated = true
    },
    ADMIN_LAST_VACUUMING_DATE {
        override val type = Long::class
        override val subType = null
        override val key = "ADMIN_LAST_VACUUMING_DATE"
        override val shouldNotBeUpdated = true
    },
    ADMIN_CHASSI_SCALE_ENABLED {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_CHASSI_SCALE_ENABLED"
        override val shouldNotBeUpdated = true
    },
    ADMIN_CHASSI_SCALE_BT_DEVICE {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_CHASSI_SCALE_BT_DEVICE"
        override val shouldNotBeUpdated = true
    },
    ADMIN_CHASSI_SCALE_TYPE {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_CHASSI_SCALE_TYPE"
        override val shouldNotBeUpdated = true
    },
    ADMIN_CHASSI_SCALE_B6K_CLI {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_CHASSI_SCALE_B6K_CLI"
        override val shouldNotBeUpdated = true
    },
    ADMIN_ALLOW_UPDATE_INPUT {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_ALLOW_UPDATE_INPUT"
        override val shouldNotBeUpdated = false
    },
    ADMIN_ALLOW_FLEXIBLE_INPUT_INTAKE {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_ALLOW_FLEXIBLE_INPUT_INTAKE"
        override val shouldNotBeUpdated = false
    },
    ADMIN_INFINITY_FUNCTION_CONTROL_ENABLED {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_INFINITY_FUNCTION_CONTROL_ENABLED"
        override val shouldNotBeUpdated = false
    },
    ADMIN_INFINITY_FUNCTION_CONTROL_RFID_FALLBACK_TYPE {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_INFINITY_FUNCTION_CONTROL_RFID_FALLBACK_TYPE"
        override val shouldNotBeUpdated = false
    },
    ADMIN_INFINITY_DISTANCE_CONTROL_ENABLED {
        override val type = Boolean::class
        override val subType = null
        override val key = "ADMIN_INFINITY_DISTANCE_CONTROL_ENABLED"
        override val shouldNotBeUpdated = false
    },
    ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE"
        override val shouldNotBeUpdated = false
    },
    /**
     * The key omits the second DISTANCE of the constant name. Renaming the constant is harmless,
     * but editing the key detaches values that are already saved.
     */
    ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE_FALLBACK_TYPE {
        override val type = String::class
        override val subType = null
        override val key = "ADMIN_INFINITY_DISTANCE_CONTROL_FALLBACK_TYPE"
        override val shouldNotBeUpdated = false
    },
    LOG_DEBUG {
        override val type = Boolean::class
        override val subType = null
        override val key = "LOG_DEBUG"
        override val shouldNotBeUpdated = false
    },
    HARDWARE_INTEGRATION {
        override val type = String::class
        override val subType = null
        override val key = "HARDWARE_INTEGRATION"
        override val shouldNotBeUpdated = false
    },
    /**
     * The semicolon after this last entry is required because members follow the entry list. A new
     * entry goes before it, with a comma after the entry before.
     */
    SHOW_EXTRA_ON_MAP {
        override val type = Boolean::class
        override val subType = null
        override val key = "SHOW_EXTRA_ON_MAP"
        override val shouldNotBeUpdated = false
    };

    /**
     * getValue compares this value by equality against String, Boolean, Long, Int, Float and Set.
     * Every current entry uses one of those six, but an entry declared with any other class, such
     * as Double, makes getValue return null whatever is stored.
     */
    abstract val type: KClass<out Any>
    /**
     * For a Set entry, getValue recognizes String and returns null for any other subType,
     * including null. For a scalar entry, getValue never reads this value.
     */
    abstract val subType: KClass<out Any>?
    abstract val key: String
    /**
     * This is a constant per entry, and getValue never consults it, so it has no effect on how a
     * value is read.
     */
    abstract val shouldNotBeUpdated: Boolean

    /**
     * getValue is an extension declared inside the companion, so outside this enum it resolves
     * only after importing SettingsKeys.Companion.getValue or inside a scope that has the
     * companion as receiver. After that, SettingsKeys.DEFAULT_ROUTE.getValue(prefs, null) works.
     */
    companion object {
        /**
         * The result is typed Any?, so the caller casts it back to the entry's type. The default
         * is cast to that type as the getter's argument is evaluated, so a mismatched default
         * throws even when a value is stored. Example: ALLOW_EMPTY_ROUTE.getValue(prefs, false)
         * returns the saved Boolean, or false when nothing is saved; passing "false" throws
         * ClassCastException.
         */
        fun SettingsKeys.getValue(sharedPreference: SharedPreferences, defaultValue: Any?): Any? {
            return when (this.type) {
                // The cast is to a nullable String, so null is an accepted default. A non-String
                // default such as 5 throws before getString runs.
                String::class -> sharedPreference.getString(this.key, defaultValue as String?)
                // `as Boolean` targets a non-null type, so a null default throws here. If the key
                // holds a value written with another type, getBoolean itself throws
                // ClassCastException.
                Boolean::class -> sharedPreference.getBoolean(this.key, defaultValue as Boolean)
                // Boxed numbers do not convert between kinds: an Integer default fails `as Long`,
                // a Long fails `as Int`, and a Double fails `as Float`. Callers must match the
                // literal suffix to the entry's type.
                Long::class -> sharedPreference.getLong(this.key, defaultValue as Long)
                Int::class -> sharedPreference.getInt(this.key, defaultValue as Int)
                Float::class -> sharedPreference.getFloat(this.key, defaultValue as Float)
                // Only a String subType is mapped. Any other subType makes the result null without
                // reading storage, and the default is ignored in that case.
                Set::class -> when (this.subType) {
                    // The cast to Set<String> is unchecked for element type and rejects null. A
                    // missing key returns the passed default set itself.
                    String::class -> sharedPreference.getStringSet(this.key, defaultValue as Set<String>)
                    else -> null
                }
                else -> null
            }
        }
    }
}
