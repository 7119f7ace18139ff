/*
 * Reads and writes the "ADMIN_SETTINGS" shared preferences file that holds admin-level device
 * configuration: GPS radii, hardware integration type, secondary-device state, default
 * function-bar and waste-type selections, and GPS and fallback enum values. Enum settings are
 * stored as strings, either a constant name or an ordinal number, and converted back on read. The
 * methods that set defaults write only when the key is absent (or, for waste types, empty), so
 * they can run repeatedly without overwriting choices already made.
 */
package com.mellera.evolution3collector.settings

import Huxley.CollectorServiceOuterClass.GpsPresenceRadius
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationType
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.enums.GPSCollectionSettings
import com.mellera.evolution3collector.classes.enums.InfinityFunctionTypes
import com.mellera.evolution3collector.classes.enums.SettingsKeys.*

object AdminSettings {

    // Both radii are stored as text, so an inner radius of 50 is saved as "50"; apply() writes to
    // disk asynchronously.
    fun applyGpsPreferences(context: Context, gpsPref: GpsPresenceRadius) {
        val adminPref = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
        adminPref.edit()
            .putString(ADMIN_R1_METERS.key, gpsPref.innerRadius.toString())
            .putString(ADMIN_R2_METERS.key, gpsPref.outerRadius.toString())
            .apply()
    }

    @JvmStatic
    fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
    }

    fun getHardwareIntegrationType(context: Context): HardwareIntegrationType {
        val pref = getSharedPreferences(context).getString(HARDWARE_INTEGRATION.key, "Helios")
        // valueOf throws IllegalArgumentException if the stored text is not an exact constant
        // name; only a null read falls back to "Helios".
        return HardwareIntegrationType.valueOf(pref ?: "Helios")
    }

    fun setDefaultAdminDynamicFunction(context: Context) {
        val adminSettings = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)

        // Seeds only a missing key, so a deliberately emptied selection is kept.
        if (!adminSettings.contains(ADMIN_DYNAMIC_FUNCTIONS.key)) {
            val defaultOptions = DynamicFunctions.getFunctionBarFunctions()
                .map { it.dynamicFunctionID.toString() }

            adminSettings.edit { putStringSet(ADMIN_DYNAMIC_FUNCTIONS.key, defaultOptions.toHashSet()) }
        }
    }

    fun getDisplayRegistrationNumber(context: Context): String {
        val adminPreferences = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
        // A secondary device displays the primary device's registration number; a missing key
        // yields "".
        return if (adminPreferences.getBoolean(ADMIN_IS_SECONDARY.key, false))
            adminPreferences.getString(ADMIN_PRIMARY_DEVICE_REGISTRATION_NUMBER.key, "")!!
        else
            adminPreferences.getString(ADMIN_REGISTRATION_NUMBER.key, "")!!
    }

    fun isSecondary(context: Context): Boolean {
        return context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
            .getBoolean(ADMIN_IS_SECONDARY.key, false)
    }

    fun setSecondarySettings(context: Context) {
        val edit = getSharedPreferences(context).edit()
        edit.putBoolean(HELIOS_ENABLED.key, false)
        edit.putString(OVERRIDE_GPS_FLAG.key, GPSCollectionSettings.FORCE_DISABLE.ordinal.toString())
        // commit() writes synchronously, so Helios is off and GPS collection is forced disabled
        // before this returns.
        edit.commit()
    }

    fun setDefaultAdminWasteType(context: Context) {

        val adminSettings = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)

        val wastes = (AppContext.getAppContext() as Collector).container.wasteTypeRepository.wasteTypes

        val defaultOptions = wastes.map { it.ID.toString() }

        // Reseeds when the key is missing or holds an empty set; a null set read counts as not
        // empty through "?: false".
        if (!adminSettings.contains(ADMIN_WASTE_TYPE_OPTIONS.key)
            || adminSettings.getStringSet(ADMIN_WASTE_TYPE_OPTIONS.key, null)?.isEmpty() ?: false) {
            adminSettings.edit { putStringSet(ADMIN_WASTE_TYPE_OPTIONS.key, defaultOptions.toHashSet()) }
        }
    }

    fun getGPSCollectionSettings(context: Context) : GPSCollectionSettings
    {
        // The mode is kept as an ordinal string, so "2" becomes fromOrdinal(2); text that is not a
        // number makes toInt throw NumberFormatException.
        val gpsSettings = GPSCollectionSettings.fromOrdinal(context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE).getString(OVERRIDE_GPS_FLAG.key,GPSCollectionSettings.getDefault().ordinal.toString())?.toInt() ?:
                          GPSCollectionSettings.getDefault().ordinal);

         return gpsSettings;
    }


    // The caller chooses which fallback key to read; its value is an enum name, and WHITE is used
    // when the key is absent.
    fun getFallbackType(context: Context, key:String, `default` : InfinityFunctionTypes = InfinityFunctionTypes.WHITE) : InfinityFunctionTypes {
        val successFallback = getSharedPreferences(context)
            .getString(key, `default`.name)
        val successFallbackType = InfinityFunctionTypes.valueOf(successFallback ?: `default`.name)

        return successFallbackType
    }

}
