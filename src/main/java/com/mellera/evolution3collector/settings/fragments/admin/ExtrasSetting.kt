/*
 * Builds the admin extras preference screen on top of the "ADMIN_SETTINGS" file, so its widgets
 * read and write the same store as AdminSettings. At creation it fills the function-bar and
 * waste-type multi-select lists, broadcasts a change notice when the function bar is edited,
 * disables the one-product-per-row switch when the admin flag asks for it, and limits the max-send
 * field to numeric input. The three RFID switches are kept mutually exclusive: a conflicting state
 * is cleared on load, turning one on clears the others, and turning one off directly is refused.
 */
package com.mellera.evolution3collector.settings.fragments.admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.EditTextPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.preference.TwoStatePreference
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.enums.SettingsKeys.*

class ExtrasSetting : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {


        // Must be set before inflating the XML so the preferences bind to this file rather than
        // the default one.
        preferenceManager.sharedPreferencesName = "ADMIN_SETTINGS"
        setPreferencesFromResource(R.xml.extras_setting, rootKey)

        var functionBarOptions = findPreference<MultiSelectListPreference>(ADMIN_DYNAMIC_FUNCTIONS.key)
        var wasteTypeOptions = findPreference<MultiSelectListPreference>(ADMIN_WASTE_TYPE_OPTIONS.key)
        val functions = DynamicFunctions.getAllFunctions().toMutableList()

        val allOptions = (AppContext.getAppContext() as Collector).container.wasteTypeRepository.wasteTypes

        // Labels are display names and values are IDs as strings, matching the strings that
        // setDefaultAdminDynamicFunction seeds.
        functionBarOptions?.entries = functions.map { it.getDisplayName(requireContext()) }.toSet().toTypedArray<CharSequence>()
        functionBarOptions?.entryValues = functions.map { it.dynamicFunctionID.toString() }.toSet().toTypedArray<CharSequence>()
        // The local broadcast uses the CollectionActivity class name as its action, with a boolean
        // extra marking a settings change.
        functionBarOptions?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ ->
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(
                Intent(CollectionActivity::class.java.name).putExtra(
                    "INTENT_SETTINGS_PREFERENCE_CHANGED", true
                )
            )
            true // Indicate that the change was handled
        }

        // Labels use the current-language name and values are IDs as strings, the same form
        // setDefaultAdminWasteType stores.
        wasteTypeOptions?.entries =
            allOptions?.map { it.name.getCurrentLanguage() }?.toTypedArray<CharSequence>()
        wasteTypeOptions?.entryValues =
            allOptions?.map { it.ID.toString() }?.toTypedArray<CharSequence>()


        val adminPrefs = context?.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
        val disableOnePerRow = adminPrefs?.getBoolean(ADMIN_DISABLE_ONE_PER_ROW.key, false)
        val onePerRowPref = findPreference<SwitchPreference>(ONE_PRODUCT_PER_ROW.key)

        // Only an explicit true disables the switch; a null context or a false flag leaves it
        // usable.
        if (disableOnePerRow == true) {
            onePerRowPref?.isEnabled = false
            onePerRowPref?.isSelectable = false
        }

        findPreference<EditTextPreference>(ADMIN_MAX_SEND_PER_LOOP.key)?.let { adminMaxSend ->
            adminMaxSend.setOnBindEditTextListener { editText ->

                // Allow only numeric input
                editText.isSingleLine = true
                // Number class with the decimal flag permits digits and a decimal point on a
                // single line.
                editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

                // Set the cursor at the end of the text
                editText.setSelection(editText.text.length)
            }
        }

         // --- Helper to get TwoStatePreferences ---
        val rfidPrefs = listOf(
            SETTING_RFID_RP_1030,
            SETTING_RFID_IDH600,
            SETTING_RFID_RP_LF_EXP
        ).map { prefKey -> findPreference<TwoStatePreference>(prefKey.key) }

        // Preferences missing from the XML are null and count as unchecked.
        val enabledCount = rfidPrefs.count { it?.isChecked == true }

        // --- Enforce single selection constraint ---
        if (enabledCount > 1) {
            // With two switches on, both are cleared instead of one being kept, leaving none
            // selected.
            rfidPrefs.forEach { it?.isChecked = false }
        }

        // --- Attach listeners ---
        rfidPrefs.forEach { pref ->
            pref?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                val isNowChecked = newValue as Boolean

                // Selecting one switch unchecks every other RFID switch before the new value is
                // accepted.
                if (isNowChecked) {
                    // Uncheck all other preferences
                    rfidPrefs
                        .filter { it != preference }
                        .forEach { it?.isChecked = false }
                    // Returning true persists the new value; the false below cancels it, so a
                    // switch can only be turned off by selecting another.
                    true
                } else {
                    // Turning a preference off directly is rejected
                    false
                }
            }
        }

    }
}
