/*
 * Drives the admin server preference screen and keeps its values in the ADMIN_SETTINGS shared
 * preferences file. The password and port fields get their keyboard setup each time their edit
 * dialogs open. The mock route list is visible only while the mock switch is on.
 */
package com.mellera.evolution3collector.settings.fragments.admin

import android.os.Bundle
import android.text.InputType
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.SettingsKeys

class ServerSetting : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run before setPreferencesFromResource so the inflated preferences read and
        // write this file instead of the default one.
        preferenceManager.sharedPreferencesName = "ADMIN_SETTINGS"

        setPreferencesFromResource(R.xml.server_setting, rootKey)

        // The listener runs each time the dialog's EditText is bound, so the masked input and the
        // cursor at the end of the stored text apply on every opening.
        preferenceManager.findPreference<EditTextPreference>("SERVER_PASSWORD")
            ?.setOnBindEditTextListener { editText ->
                editText.isSingleLine = true
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                editText.setSelection(editText.text.length)
            }
        preferenceManager.findPreference<EditTextPreference>("SERVER_PORT")
            ?.setOnBindEditTextListener { editText ->
                editText.isSingleLine = true
                editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                editText.setSelection(editText.text.length)
            }

        val mockEnabled = preferenceManager.findPreference<SwitchPreferenceCompat>(SettingsKeys.ADMIN_MOCK_HELIOS.key)
        val routeIdPref = preferenceManager.findPreference<ListPreference>(
            SettingsKeys.ADMIN_MOCK_HELIOS_ROUTE_ID.key
        )
        // Starting visibility comes from the stored switch state, and a missing switch counts as
        // off.
        routeIdPref?.isVisible = mockEnabled?.isChecked == true
        // Returning true lets the pending Boolean be stored, so the list's visibility and the
        // saved switch value stay in step.
        mockEnabled?.setOnPreferenceChangeListener { _, newValue ->
            routeIdPref?.isVisible = newValue == true
            true
        }
    }
}
