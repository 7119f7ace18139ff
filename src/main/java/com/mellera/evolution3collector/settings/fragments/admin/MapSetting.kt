/*
 * Builds the admin map settings screen from R.xml.map_setting and keeps its values in the
 * "ADMIN_SETTINGS" shared preferences file. The two radius fields check each other: a new R1 is
 * accepted only when it is below the current R2, and a new R2 only when it is above the current
 * R1, so the saved pair keeps R1 < R2. The max-speed field accepts only whole numbers of 1 or
 * more. The GPS override list is filled from GPSCollectionSettings. Each validator returns false
 * to reject a change, and the stored value then stays as it was.
 */
package com.mellera.evolution3collector.settings.fragments.admin

import android.os.Bundle
import android.text.InputType
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.GPSCollectionSettings
import com.mellera.evolution3collector.classes.enums.SettingsKeys

class MapSetting : PreferenceFragmentCompat() {

    /** @suppress */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This is set before setPreferencesFromResource so that the inflated preferences read and
        // write the admin file instead of the default one.
        preferenceManager.sharedPreferencesName = "ADMIN_SETTINGS"
        setPreferencesFromResource(R.xml.map_setting, rootKey)

        // Get references to both preference fields
        val ADMIN_R1_METERS_EditText: EditTextPreference? = preferenceManager?.findPreference(SettingsKeys.ADMIN_R1_METERS.key)

        val ADMIN_R2_METERS_EditText: EditTextPreference? = preferenceManager?.findPreference(SettingsKeys.ADMIN_R2_METERS.key)
        // The check reads R2's text when R1 changes, not when this listener is set up, so a later
        // edit to R2 is taken into account.
        ADMIN_R1_METERS_EditText?.let { mainPref ->
            ADMIN_R2_METERS_EditText.let { otherPref ->
                mainPref.setOnPreferenceChangeListener { _, newValue ->
                    isLessThanOther(otherPref, newValue)
                }
            }
        }
        // Config of field
        ADMIN_R1_METERS_EditText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Puts the cursor after the existing value when the dialog opens.
            editText.setSelection(editText.text.length)
        }


        ADMIN_R2_METERS_EditText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            editText.setSelection(editText.text.length)
        }

// Add listeners to both fields with references to each other

        ADMIN_R2_METERS_EditText?.let { mainPref ->
            ADMIN_R1_METERS_EditText.let { otherPref ->
                mainPref.setOnPreferenceChangeListener { _, newValue ->
                    isGreaterThanOther(otherPref, newValue)
                }
            }
        }

        val ADMIN_GPS_REGISTRATIONS_MAX_SPEED_EditText: EditTextPreference? = preferenceManager?.findPreference(SettingsKeys.ADMIN_GPS_REGISTRATIONS_MAX_SPEED.key)

        ADMIN_GPS_REGISTRATIONS_MAX_SPEED_EditText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        ADMIN_GPS_REGISTRATIONS_MAX_SPEED_EditText?.setOnPreferenceChangeListener { _, newValue ->
            isAtLeastOne(newValue)
        }

        val OVERRIDE_GPS_FLAG: ListPreference? = preferenceManager?.findPreference(SettingsKeys.OVERRIDE_GPS_FLAG.key)

        OVERRIDE_GPS_FLAG?.apply {
            // The labels shown to the user come from each constant's localized string, built with
            // this fragment's context.
            this.entries = GPSCollectionSettings.entries.map { it.toLocalString(this@MapSetting.context) }.toTypedArray()

            // Each choice is stored as its ordinal, so the first constant is saved as "0";
            // reordering the enum changes what saved values mean.
            this.entryValues = GPSCollectionSettings.entries.map { it.ordinal.toString() }.toTypedArray()
        }
    }

    /**
     * An Int is used as it is, and a String is trimmed and parsed. Text that does not parse, such
     * as "12.5" or "", rejects the change, and any other type counts as 0. With no other
     * preference or no text in it, the bound is Int.MAX_VALUE. Example: " 50 " against R2 "200"
     * gives 50 < 200, so the change is accepted.
     */
    private fun isLessThanOther(other: EditTextPreference?, value: Any?): Boolean {
        val int = when (value) {
            is Int -> value
            is String -> try {
                value.trim().toInt()
            } catch (e: Throwable) {
                return false
            }
            else -> 0
        }

        val otherSelected = other?.text?.toInt() ?: Int.MAX_VALUE

        return int < otherSelected
    }

    /**
     * This mirrors isLessThanOther, but a missing R1 gives a bound of 0. Equal values are
     * rejected: R2 "100" against R1 "100" gives false.
     */
    private fun isGreaterThanOther(other: EditTextPreference?, value: Any?): Boolean {
        val int = when (value) {
            is Int -> value
            is String -> try {
                value.trim().toInt()
            } catch (e: Throwable) {
                return false
            }
            else -> 0
        }

        val otherSelected = other?.text?.toInt() ?: 0

        return int > otherSelected
    }

    /**
     * "0" and "-2" are rejected and "3" is accepted. A value that is neither Int nor String counts
     * as 1 and passes.
     */
    private fun isAtLeastOne(value: Any?): Boolean {
        val int = when (value) {
            is Int -> value
            is String -> try {
                value.trim().toInt()
            } catch (e: Throwable) {
                return false
            }
            else -> 1
        }

        return int >= 1
    }
}
