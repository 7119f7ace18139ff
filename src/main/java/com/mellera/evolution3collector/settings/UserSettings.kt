/*
 * Settings for the collector app live in two SharedPreferences files, one for admin settings and
 * one for user settings, plus database tables for compartments, hardware modules and compartment
 * presets. Local screens read single values through small getters, most of which fall back to a
 * default when the key is missing. Settings pulled from the Huxley service are written by
 * applySettingsFromHuxley, which treats each received dictionary as the name of a preferences file
 * and the compartment dictionary as a database import. getSettingsForHuxley does the reverse and
 * packs both files and the database rows into one VehicleSettings message.
 */
package com.mellera.evolution3collector.settings

import Huxley.CollectorServiceOuterClass
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.CompartmentPreset
import com.mellera.evolution3collector.classes.CompartmentPresetSettings
import com.mellera.evolution3collector.classes.HardwareModule
import com.mellera.evolution3collector.classes.MapTheme
import com.mellera.evolution3collector.classes.VehicleCompartment
import com.mellera.evolution3collector.classes.enums.CoordinateSettings
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBCompartmentPresets
import com.mellera.evolution3collector.database.DBDynamicFunctionDefinition
import com.mellera.evolution3collector.database.DBHardwareModule
import com.mellera.evolution3collector.database.DBVehicleCompartment
import com.mellera.evolution3collector.database.Evolution3DbHelper
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.misc.Helpers.Companion.asBoolean
import com.mellera.evolution3collector.misc.Helpers.Companion.asFloat
import com.mellera.evolution3collector.misc.Helpers.Companion.asInt
import com.mellera.evolution3collector.misc.Helpers.Companion.asLong
import com.mellera.evolution3collector.misc.Helpers.Companion.asString
import com.mellera.evolution3collector.misc.Helpers.Companion.asStringSet
import kotlinx.serialization.json.Json
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.warn

object UserSettings {
    /**
     * Returns the user settings file; getters further down open the same file directly with the
     * same name and mode.
     */
    fun getSharedPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFERENCE_USER_SETTINGS, Context.MODE_PRIVATE)
    }

    /**
     * File name of the admin preferences; applySettingsFromHuxley compares each incoming
     * dictionary key against it to know when to restore the vehicle ID.
     */
    const val SHARED_PREFERENCE_ADMIN_SETTINGS = "ADMIN_SETTINGS"

    const val LABEL_PRINTER = "LABEL_PRINTER"
    /**
     * Used both as the fallback for an unset map weight and as the replacement for NaN or infinite
     * weights.
     */
    const val DEFAULT_MAP_WEIGHT = 1f

    const val SHARED_PREFERENCE_USER_SETTINGS = "USER_SETTINGS"

    const val MAP_THEMES = "MAP_THEMES"

    /**
     * The stored value -1 is the "not set" marker and becomes null, so a real ID of -1 cannot be
     * told apart from a missing one.
     */
    fun getPrimaryVehicleID(context: Context): Long? {
        val vehicleID = context
            .getSharedPreferences(SHARED_PREFERENCE_ADMIN_SETTINGS, Context.MODE_PRIVATE)
            .getLong(SettingsKeys.ADMIN_PRIMARY_DEVICE_ID.key, -1L)

        if (vehicleID != -1L)
            return vehicleID
        return null
    }

    /**
     * Unlike getPrimaryVehicleID, this returns the raw -1 sentinel when the key is missing, so
     * callers must check for it themselves.
     */
    fun getVehicleID(context: Context): Long {
        return context
            .getSharedPreferences(SHARED_PREFERENCE_ADMIN_SETTINGS, Context.MODE_PRIVATE)
            .getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1L)
    }

    /**
     * one row per product
     * true -> show information of each product in own row
     * false -> show information of all products in one row
     * */
    fun oneRowPerProduct(context: Context): Boolean {
        return context
            .getSharedPreferences(SHARED_PREFERENCE_USER_SETTINGS, Context.MODE_PRIVATE)
            .getBoolean(SettingsKeys.ONE_PRODUCT_PER_ROW.key, false)
    }

    /**
     * Keeps weights in the range 0 to 1, for example 1.5 becomes 1, -0.2 becomes 0 and NaN becomes
     * 1.
     */
    internal fun normalizeMapWeight(weight: Float): Float {
        if (weight.isNaN() || weight.isInfinite()) return DEFAULT_MAP_WEIGHT
        return weight.coerceIn(0f, 1f)
    }

    fun SharedPreferences.getMapWeight(context: Context): Float {
        // Portrait and landscape keep separate weights; every orientation other than landscape,
        // including undefined, uses the portrait key.
        val settingsKey = when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> SettingsKeys.SETTINGS_LANDSCAPE_MAP_WEIGHT.key
            else -> SettingsKeys.SETTINGS_PORTRAIT_MAP_WEIGHT.key
        }

        val rawWeight = this.getFloat(settingsKey, DEFAULT_MAP_WEIGHT)
        val normalizedWeight = normalizeMapWeight(rawWeight)
        // For a stored NaN this comparison is false, because NaN never equals itself, so NaN is
        // also rewritten as 1.
        if (normalizedWeight == rawWeight) return normalizedWeight

        warn(
            "Invalid map weight in shared preferences for key=$settingsKey: $rawWeight. Resetting to $normalizedWeight"
        )

        // Saves the corrected value so the warning is logged only once per bad stored value, not
        // on every read.
        with(this.edit()) {
            putFloat(settingsKey, normalizedWeight)
            apply()
        }

        return normalizedWeight
    }

    fun SharedPreferences.setMapWeight(context: Context, weight: Float) {
        // Normalizing here means getMapWeight finds a valid value on its next read and does not
        // rewrite it.
        val normalizedWeight = normalizeMapWeight(weight)

        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            with(this.edit()) {
                putFloat(SettingsKeys.SETTINGS_LANDSCAPE_MAP_WEIGHT.key, normalizedWeight)
                apply()
            }
        } else {
            with(this.edit()) {
                putFloat(SettingsKeys.SETTINGS_PORTRAIT_MAP_WEIGHT.key, normalizedWeight)
                apply()
            }
        }

    }

    /**
     * The side of the list is kept per orientation, just like the map weight, and defaults to the
     * left (false) when unset.
     */
    fun SharedPreferences.getListOnRight(context: Context): Boolean {
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return this.getBoolean(SettingsKeys.SETTING_LANDSCAPE_LIST_ON_RIGHT.key, false)
        }
        return this.getBoolean(SettingsKeys.SETTING_PORTRAIT_LIST_ON_RIGHT.key, false)
    }

    fun SharedPreferences.setListOnRight(context: Context, value: Boolean) {
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            with(this.edit()) {
                putBoolean(SettingsKeys.SETTING_LANDSCAPE_LIST_ON_RIGHT.key, value)
                apply()
            }
            return
        }

        with(this.edit()) {
            putBoolean(SettingsKeys.SETTING_PORTRAIT_LIST_ON_RIGHT.key, value)
            apply()
        }
    }

    fun clearSettingsAndRestart(context: Activity) {
        val dbHelper = Evolution3DbHelper.getInstance(context)
        // The database is cleared first, and check throws IllegalStateException when that fails,
        // so the preferences stay untouched if the database could not be reset.
        val clearDatabaseSuccess = dbHelper.clearAndCreate(dbHelper.writableDatabase)
        check(clearDatabaseSuccess) { "Failed to clear database" }

        // commit writes synchronously, so both files are empty on disk before the new task starts
        // reading them.
        context.getSharedPreferences(SHARED_PREFERENCE_ADMIN_SETTINGS, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()

        context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS,
            Context.MODE_PRIVATE
        ).edit().clear().commit()

        // NEW_TASK together with finishAffinity below starts MainActivity fresh and closes every
        // activity of the current task.
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)

        context.finishAffinity()

    }

    fun applySettingsFromHuxley(
        context: Context,
        settings: CollectorServiceOuterClass.VehicleSettings,
    ) {
        // No settings are applied unless a vehicle ID is already stored; that ID is kept so it can
        // be written back into the admin file after the import.
        val currentVehicleID = context
            .getSharedPreferences(SHARED_PREFERENCE_ADMIN_SETTINGS, Context.MODE_PRIVATE)
            .getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1L)
            .takeIf { it != -1L } ?: return

        // Each item names the preferences file it is written to, so the user and admin
        // dictionaries land in their own files.
        settings.settingsList.forEach { item ->
            val preferences = context.getSharedPreferences(item.settingsKey, Context.MODE_PRIVATE)

            /*
             * Compartment is handled as one settings key from Huxley and needs to be handled separately
             * */
            if (item.settingsKey == SettingsKeys.ADMIN_VEHICLE_COMPARTMENT.key) {
                // Hardware modules
                val hardwareModules = item.valuesList
                    .find { x -> x.key == SettingsKeys.ADMIN_VEHICLE_HARDWARE_MODULES.key }
                    ?.value?.let { content ->
                        try {
                            // A missing key or bad JSON leads to null; the also block below runs
                            // even then, so resetHardwareModules is called with null in that case.
                            Helpers.json.decodeFromString<List<HardwareModule>>(content)
                        } catch (ex: Exception) {
                            error(ex)
                            null
                        }
                    }.also {
                        DBHardwareModule.resetHardwareModules(context, it)
                    }

                val compartments = item.valuesList
                    .find { x -> x.key == SettingsKeys.ADMIN_VEHICLE_COMPARTMENT.key }
                    ?.value?.let { content ->
                        try {
                            // A decoding failure is logged and treated like a missing list, so no
                            // compartments are synced.
                            Helpers.json.decodeFromString<List<VehicleCompartment>>(content)
                        } catch (ex: Exception) {
                            error(ex)
                            null
                        }
                    }

                compartments?.forEach {
                    DBVehicleCompartment.syncVehicleCompartment(context, it)
                }

                // The default preset gets one settings entry per received compartment and has no
                // entries when none were decoded.
                val defaultPreset = CompartmentPreset(
                    null,
                    name = "Default",
                    settings = (compartments ?: emptyList())
                        .map { CompartmentPresetSettings(it) }
                        .toMutableList()
                )

                DBCompartmentPresets.insertDefaultCompartmentPreset(context, defaultPreset)

                // Skips the generic key/value handling and the broadcast for the compartment item.
                return@forEach
            }

            // Keys flagged shouldNotBeUpdated keep their local value; those values are read here,
            // before the editor is opened, so later puts cannot affect them.
            val excludedSettingsKey = SettingsKeys.values().filter { it.shouldNotBeUpdated }
            val excludedSettingsValues: MutableMap<String, Any> = mutableMapOf()

            excludedSettingsKey.forEach {
                val value = preferences.all[it.key] ?: return@forEach
                excludedSettingsValues[it.key] = value
            }

            val edit = preferences.edit()

            // Entries whose key matches no SettingsKeys value fall through every branch and are
            // not written.
            item.valuesList.forEach { entry ->
                try {
                    val settingsKey = SettingsKeys.values().find { x -> x.key == entry.key }

                    if (settingsKey != null) {
                        if (settingsKey.shouldNotBeUpdated) {
                            // A protected key that has no local value yet is skipped, so the
                            // incoming value never sets it.
                            if (!excludedSettingsValues.containsKey(settingsKey.key)) return@forEach

                            // The incoming value is ignored and the stored local value is written
                            // back under its declared type; a conversion that yields null writes
                            // nothing.
                            when (settingsKey.type) {
                                String::class -> {
                                    edit.putString(
                                        entry.key,
                                        excludedSettingsValues[settingsKey.key].asString()
                                    )
                                }

                                Float::class -> {
                                    excludedSettingsValues[settingsKey.key].asFloat()?.let {
                                        edit.putFloat(entry.key, it)
                                    }
                                }

                                Boolean::class -> {
                                    excludedSettingsValues[settingsKey.key].asBoolean()?.let {
                                        edit.putBoolean(entry.key, it)
                                    }
                                }

                                Int::class -> {
                                    excludedSettingsValues[settingsKey.key].asInt()?.let {
                                        edit.putInt(entry.key, it)
                                    }
                                }

                                Long::class -> {
                                    excludedSettingsValues[settingsKey.key].asLong()?.let {
                                        edit.putLong(entry.key, it)
                                    }
                                }

                                Set::class -> {
                                    if (settingsKey.subType == String::class) {
                                        edit.putStringSet(
                                            entry.key,
                                            excludedSettingsValues[settingsKey.key].asStringSet()
                                        )
                                    }
                                }
                            }

                            return@forEach
                        }

                        // Incoming values are always strings and are parsed by the key's declared
                        // type; types not listed here are not written.
                        when (settingsKey.type) {
                            String::class -> {
                                edit.putString(entry.key, entry.value)
                            }

                            Float::class -> {
                                // toFloat throws on text such as "abc"; the catch below logs it
                                // and moves on to the next entry.
                                edit.putFloat(entry.key, entry.value.toFloat())
                            }

                            Boolean::class -> {
                                // toBoolean gives true only for "true" in any letter case, so any
                                // other text, for example "1", is stored as false.
                                edit.putBoolean(entry.key, entry.value.toBoolean())
                            }

                            Int::class -> {
                                // Values that are not valid numbers are dropped quietly, so an
                                // existing stored value stays in place.
                                entry.value.toIntOrNull()?.let { edit.putInt(entry.key, it) }
                            }

                            Long::class -> {
                                entry.value.toLongOrNull()?.let { edit.putLong(entry.key, it) }
                            }

                            Set::class -> {
                                if (settingsKey.subType == String::class) {
                                    edit.putStringSet(entry.key, entry.value.asStringSet())
                                }
                            }
                        }

                        return@forEach
                    }

                } catch (ex: Exception) {
                    // A failure affects only this entry; earlier puts remain in the editor and are
                    // still applied.
                    error(ex)
                }
            }

            // Written after all incoming entries, so a received vehicle ID can never replace the
            // local one.
            if (item.settingsKey == SHARED_PREFERENCE_ADMIN_SETTINGS) {
                edit.putLong(SettingsKeys.ADMIN_VEHICLE_ID.key, currentVehicleID)
            }

            // apply updates the in-memory values right away, so the read of the secondary flag
            // below already sees any value just received.
            edit.apply()

            if (context.getSharedPreferences(
                    SHARED_PREFERENCE_ADMIN_SETTINGS,
                    Context.MODE_PRIVATE
                )
                    .getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)
            ) {
                // Runs once for each non-compartment item while the flag is set, not once per
                // call.
                AdminSettings.setSecondarySettings(context)
            }

            // Sent once for each non-compartment item and addressed by the SelectRouteActivity
            // class name as the action.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent(SelectRouteActivity::class.java.name)
                    .putExtra("INTENT_NEW_SETTINGS", 1)
            )
        }
    }

    fun getSettingsForHuxley(
        context: Context,
        settingsCode: String,
    ): CollectorServiceOuterClass.VehicleSettings? {
        // Only the presence of the vehicle ID key is checked, so a stored -1 still counts as set.
        val vehicleID = context.getSharedPreferences(
            SHARED_PREFERENCE_ADMIN_SETTINGS,
            Context.MODE_PRIVATE
        ).contains(SettingsKeys.ADMIN_VEHICLE_ID.key)

        if (!vehicleID) return null

        // The message holds three dictionaries in order: user settings, admin settings and
        // compartments.
        val vehicleSettings = CollectorServiceOuterClass.VehicleSettings.newBuilder()

        /*
        * Driver ID is sent as an empty value
        * */
        vehicleSettings.driverID = CollectorServiceOuterClass.NullableInt64.getDefaultInstance()

        /*
         * Active code
         * */
        vehicleSettings.code = CollectorServiceOuterClass.NullableString.newBuilder()
            .setValue(settingsCode)
            .build()

        /*
        * User settings
        * */
        val userSettings = CollectorServiceOuterClass.VehicleSettingsDictionary.newBuilder()
        // The file name doubles as the dictionary key, which lets applySettingsFromHuxley write
        // the values back into the same file.
        userSettings.settingsKey = SHARED_PREFERENCE_USER_SETTINGS

        userSettings.addAllValues(getUserSettingsForHuxley(context).map { it.build() })
        vehicleSettings.addSettings(userSettings.build())

        /*
        * Admin settings
        * */

        val adminSettings = CollectorServiceOuterClass.VehicleSettingsDictionary.newBuilder()
        adminSettings.settingsKey = SHARED_PREFERENCE_ADMIN_SETTINGS

        adminSettings.addAllValues(getAdminSettingsForHuxley(context).map { it.build() })
        vehicleSettings.addSettings(adminSettings.build())

        /*
        * Compartments - Should be handled as a special case with one settings dictionary to match
        * Huxley side
        * */
        val compartmentDictionary = CollectorServiceOuterClass.VehicleSettingsDictionary.newBuilder()
        // This key matches the special branch in applySettingsFromHuxley, which expects both the
        // compartment and the hardware module values inside this one dictionary.
        compartmentDictionary.settingsKey = SettingsKeys.ADMIN_VEHICLE_COMPARTMENT.key
        val compartmentSettingsValue = CollectorServiceOuterClass.StringTuple.newBuilder()
        compartmentSettingsValue.key = SettingsKeys.ADMIN_VEHICLE_COMPARTMENT.key

        // clearCompartmentData is called on each compartment before it is encoded; if the database
        // returns null, the encoded value is JSON null.
        compartmentSettingsValue.value = Helpers.json.encodeToString(
            DBVehicleCompartment.getVehicleCompartments(context)?.map {
                it.clearCompartmentData()
                it
            }
        )

        compartmentDictionary.addValues(compartmentSettingsValue.build())

        val hardwareModulesValue = CollectorServiceOuterClass.StringTuple.newBuilder()
        hardwareModulesValue.key = SettingsKeys.ADMIN_VEHICLE_HARDWARE_MODULES.key
        hardwareModulesValue.value = Helpers.json.encodeToString(
            DBHardwareModule.getHardwareModules(context)
        )
        compartmentDictionary.addValues(hardwareModulesValue.build())
        vehicleSettings.addSettings(compartmentDictionary.build())

        /*
        * Return vehicle setting
        * */
        return vehicleSettings.build()

    }

    /**
     * Every stored value is turned into text with toString, so a number, boolean or string set is
     * sent in its default text form.
     */
    private fun getAdminSettingsForHuxley(context: Context): List<CollectorServiceOuterClass.StringTuple.Builder> {
        val stringTuples = mutableListOf<CollectorServiceOuterClass.StringTuple.Builder>()
        val adminSettings = context.getSharedPreferences(
            SHARED_PREFERENCE_ADMIN_SETTINGS,
            Context.MODE_PRIVATE
        ).all

        adminSettings.forEach { adminSetting ->
            val stringTuple = CollectorServiceOuterClass.StringTuple.newBuilder()
            stringTuple.key = adminSetting.key
            // A string set becomes bracketed text such as "[1, 2]".
            stringTuple.value = adminSetting.value.toString()

            stringTuples.add(stringTuple)

        }

        return stringTuples
    }

    /**
     * Same conversion as for the admin file, but read from the user settings file.
     */
    private fun getUserSettingsForHuxley(context: Context): List<CollectorServiceOuterClass.StringTuple.Builder> {
        val stringTuples = mutableListOf<CollectorServiceOuterClass.StringTuple.Builder>()
        val adminSettings = context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS,
            Context.MODE_PRIVATE
        ).all

        adminSettings.forEach { adminSetting ->
            val stringTuple = CollectorServiceOuterClass.StringTuple.newBuilder()
            stringTuple.key = adminSetting.key
            stringTuple.value = adminSetting.value.toString()

            stringTuples.add(stringTuple)

        }

        return stringTuples
    }

    /**
     * With a null context the defaults are returned and nothing is stored.
     */
    fun getUserSettingAddressOptions(context: Context?): List<Address.Options> {
        val defaultEnabledAddressOptions = listOf(
            Address.Options.StreetName,
            Address.Options.HouseNumber,
            Address.Options.HouseLetter,
        )

        val key = SettingsKeys.ADDRESS_OPTIONS.key
        val sharedPreference = context?.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS,
            Context.MODE_PRIVATE
        ) ?: return defaultEnabledAddressOptions

        // Options are stored as a set of ordinal strings; runCatching turns a read failure, such
        // as a value of another type under this key, into an empty result.
        val existingOptions = kotlin.runCatching {
            (if (sharedPreference.contains(key)) sharedPreference.getStringSet(key, emptySet())
                ?.toList() else emptyList()) ?: emptyList()
        }.getOrDefault(emptySet())

        // Non-numeric entries are dropped, and the order comes from the set's iteration order, not
        // from the order of the enum.
        if (existingOptions.isNotEmpty()) {
            return existingOptions
                .mapNotNull(String::toIntOrNull)
                .map { Address.Options.getFromOrdinal(it) }
        }

        // A missing or empty stored set is replaced by the defaults as ordinal strings, so the
        // next call finds a non-empty set.
        sharedPreference.edit {
            putStringSet(key, defaultEnabledAddressOptions.map { it.ordinal.toString() }.toSet())
        }
        return defaultEnabledAddressOptions
    }

    fun getAllowNotifications(context: Context): Boolean {
        return getSharedPreference(context).getBoolean(
            SettingsKeys.ALLOW_SENDING_NOTIFICATIONS_ON_NEW_SERVICE_EVENT.key,
            false
        )
    }

    /*
    * Map theme functions
    * The following functions handle map themes. They are sent from Huxley and should be stored on
    * the device
    * */

    fun applyMapThemes(context: Context, themes: CollectorServiceOuterClass.MapThemes): Boolean {
        // Every theme from the message is converted; an exception during conversion escapes before
        // anything is stored.
        val mapThemes = mutableListOf<MapTheme>()

        themes.themesList.forEach {
            mapThemes.add(MapTheme.fromHuxleyMapTheme(it))
        }

        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCE_ADMIN_SETTINGS, Context.MODE_PRIVATE
        )

        // getMapThemes must decode with the same Json settings, because MapTheme data needs the
        // ColumnInterface serializers module.
        val saveValue = Json {
            this.allowStructuredMapKeys = true
            this.serializersModule = ColumnInterface.module
        }.encodeToString(mapThemes)

        // The themes are stored in the admin file, not the user file, and each call replaces the
        // whole list.
        with(sharedPreferences.edit()) {
            putString(MAP_THEMES, saveValue)
            apply()
        }

        // The result is always true; failures show up as exceptions instead.
        return true
    }

    fun getMapThemes(context: Context): List<MapTheme> {
        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCE_ADMIN_SETTINGS, Context.MODE_PRIVATE
        )

        if (!sharedPreferences.contains(MAP_THEMES)) return emptyList()

        // Decoding below throws if the stored text is not a valid theme list, so bad data is not
        // turned into an empty list here.
        val data = sharedPreferences.getString(MAP_THEMES, null) ?: return emptyList()

        val items = Json {
            this.allowStructuredMapKeys = true
            this.serializersModule = ColumnInterface.module
        }.decodeFromString<MutableList<MapTheme>>(data)

        return items
    }

    fun getSelectedCoordinatePreferences(context: Context): CoordinateSettings {
        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS, Context.MODE_PRIVATE
        )

        // An unset key defaults to ProductPosition, while a stored value is read as an ordinal
        // string.
        if (!sharedPreferences.contains(SettingsKeys.COORDINATES_PREFERENCES.key))
            return CoordinateSettings.ProductPosition

        val data = sharedPreferences.getString(SettingsKeys.COORDINATES_PREFERENCES.key, "0")
        // toInt throws for non-numeric text; a null string falls back to ordinal 0.
        return CoordinateSettings.getByOrdinal(data?.toInt() ?: 0)
    }

    fun getSelectedMarkerPreferences(context: Context): CoordinateSettings {
        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS, Context.MODE_PRIVATE
        )

        // A missing key gives ProductPosition, but a present key with a null value falls back to
        // the Nothing ordinal.
        if (!sharedPreferences.contains(SettingsKeys.SELECTED_MARKER.key))
            return CoordinateSettings.ProductPosition

        val data = sharedPreferences.getString(
            SettingsKeys.SELECTED_MARKER.key,
            CoordinateSettings.Nothing.ordinal.toString()
        )
        return CoordinateSettings.getByOrdinal(data?.toInt() ?: CoordinateSettings.Nothing.ordinal)
    }

    fun getHideMarkerNumbersPreferences(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS, Context.MODE_PRIVATE
        )

        if (!sharedPreferences.contains(SettingsKeys.HIDE_MARKER_NUMBERS.key))
            return false

        return sharedPreferences.getBoolean(SettingsKeys.HIDE_MARKER_NUMBERS.key, false)
    }

    fun getMarkerContentPreference(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS, Context.MODE_PRIVATE
        )

        // A missing key gives an empty string; a stored null value can still make this return
        // null.
        if (!sharedPreferences.contains(SettingsKeys.MARKER_CONTENT.key))
            return ""

        return sharedPreferences.getString(SettingsKeys.MARKER_CONTENT.key, "")
    }

    /**
     * Returns the user-selected group-by column, if set.
     */
    fun getGroupByPreferences(context: Context): ColumnInterface? {
        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS,
            Context.MODE_PRIVATE
        )

        // No stored key means no grouping at all, which is different from a stored value that
        // matches no column.
        val hasKey = sharedPreferences.contains(SettingsKeys.GROUP_BY_FIELD.key)

        if (!hasKey)
            return null

        // The stored value is the column ID as a string, for example "12" matches the column whose
        // columnID is 12.
        val fields = ColumnInterface.getDefaultValues(DBDynamicFunctionDefinition.getDynamicFunctionDefinition(context))

        val value = sharedPreferences.getString(SettingsKeys.GROUP_BY_FIELD.key, "")

        // Returns null when no default column has that ID.
        return fields.firstOrNull { x ->
            x.columnID.toString() == value
        }
    }

    fun getCompactRow(context: Context): Boolean? {
        val sharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS,
            Context.MODE_PRIVATE
        )

        val hasKey = sharedPreferences.contains(SettingsKeys.COMPACT_ROW.key)

        // Null tells callers that the user never chose a value, as distinct from a stored false.
        if (!hasKey)
            return null

        return sharedPreferences.getBoolean(SettingsKeys.COMPACT_ROW.key, false)

    }

    fun getActiveMapTheme(context: Context): MapTheme? {
        val themes = getMapThemes(context)

        val sharedPrefs = context.getSharedPreferences(
            SHARED_PREFERENCE_USER_SETTINGS,
            Context.MODE_PRIVATE
        )

        if (sharedPrefs.contains(SettingsKeys.SETTINGS_MAP.key)) {
            // The selected theme ID is kept as a string in the user file; non-numeric text makes
            // toLong throw.
            val selectedThemeID = sharedPrefs.getString(SettingsKeys.SETTINGS_MAP.key, "0")
                ?.toLong() ?: 0L
            // If the stored ID matches no theme, execution falls through to the first theme.
            themes.firstOrNull { x -> x.id == selectedThemeID }?.let { return it }
        }

        // Returns null only when there are no stored themes.
        return themes.firstOrNull()
    }

}
