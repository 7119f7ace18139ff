/*
 * Copies admin settings into Crashlytics custom keys, together with a fixed mode key.
 */
package com.mellera.evolution3collector

import android.content.SharedPreferences

import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.google.firebase.crashlytics.ktx.KeyValueBuilder

fun KeyValueBuilder.setCustomKeys(admin: SharedPreferences) {
    // A missing setting is reported as -1 for the vehicle id and as false for the setup flag.
    key(SettingsKeys.ADMIN_VEHICLE_ID.key, admin.getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1))
    key(
        SettingsKeys.ADMIN_APP_IS_SETUP.key,
        admin.getBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, false)
    )
    key(
        SettingsKeys.ADMIN_SERVER_ADDRESS.key,
        admin.getString(
            SettingsKeys.ADMIN_SERVER_ADDRESS.key,
            ""
        ).toString()
    )
    // MODE is always reported as release.
    key("MODE", "release")
}
