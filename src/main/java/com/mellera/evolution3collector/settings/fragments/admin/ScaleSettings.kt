/*
 * Builds the admin scale settings screen from R.xml.scale_settings, stored in the "ADMIN_SETTINGS"
 * preferences file. init first reads the hardware integration type into a field. It then fills
 * list choices: paired Bluetooth device names, scale types, CLI numbers and fallback types. It
 * also sets numeric keyboards and shows the Helios or Infinity category only when that integration
 * is selected. Choosing another integration updates the field and runs init again a moment later,
 * so category visibility follows the new choice.
 */
package com.mellera.evolution3collector.settings.fragments.admin

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.InputType
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationType
import com.mellera.evolution3collector.classes.enums.InfinityFunctionTypes
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.AdminSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import se.mellera.botekscalesdk.MelleraScale
import se.mellera.loggerandroid.debug

/**
 * A fragment that enables to set scale settings.
 * @see R.xml.scale_settings
 * @see PreferenceFragmentCompat
 */
class ScaleSettings : PreferenceFragmentCompat() {
    /**
     * @suppress
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must come before inflating the XML so the preferences use the admin file.
        preferenceManager.sharedPreferencesName = "ADMIN_SETTINGS"
        setPreferencesFromResource(R.xml.scale_settings, rootKey)
        init()
    }

    /**
     * Reading this before setUpHardwareIntegrationSetting has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hardwareIntegrationType: HardwareIntegrationType

    /**
     * Order matters: setUpHardwareIntegrationSetting must run first because the Helios and
     * Infinity steps read hardwareIntegrationType. On a rerun, the setters replace the entries and
     * listeners instead of adding to them.
     */
    internal fun init() {
        setUpHardwareIntegrationSetting()
        setUpTestWeighingSettings()
        setUpChassiScaleSettings()
        setUpHeliosSettings()
        setUpInfinityFunctionControl()
    }

    private fun setUpTestWeighingSettings() {
        val NUMBER_OF_LIFTS_EditText: EditTextPreference? =
            findPreference(SettingsKeys.TEST_WEIGHING_NUMBER_OF_LIFTS.key)

        NUMBER_OF_LIFTS_EditText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            // The lift count allows a minus sign but no decimal point, unlike the two weight
            // fields below.
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            editText.setSelection(editText.text.length)
        }

        val TARGET_WEIGHT_EditText: EditTextPreference? =
            findPreference(SettingsKeys.TEST_WEIGHING_TARGET_WEIGHT.key)

        TARGET_WEIGHT_EditText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            editText.setSelection(editText.text.length)
        }

        val ALLOWED_DIFF_EditText: EditTextPreference? =
            findPreference(SettingsKeys.TEST_WEIGHING_ALLOWED_DIFF.key)

        ALLOWED_DIFF_EditText?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            editText.setSelection(editText.text.length)
        }
    }

    private fun setUpChassiScaleSettings() {
        setUpScaleBluetoothDevice()
        setUpScaleType()
        setUpB6KCli()
    }

    private fun setUpScaleBluetoothDevice() {
        val bondedDevicesUserListPref: ListPreference? =
            findPreference(SettingsKeys.ADMIN_CHASSI_SCALE_BT_DEVICE.key)

        val bondedDeviceValues = getBondedBluetoothDevices()

        // The same array serves as labels and stored values, so the device name itself is what
        // gets saved.
        bondedDevicesUserListPref?.entries = bondedDeviceValues

        bondedDevicesUserListPref?.entryValues = bondedDeviceValues
    }

    /**
     * On API 31 and above without BLUETOOTH_CONNECT, this returns an empty array and the list has
     * no choices. Below API 31 it uses the default adapter without a runtime check. The array type
     * allows null device names.
     */
    @SuppressLint("MissingPermission")
    private fun getBondedBluetoothDevices(): Array<String?> {
        val bluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        val bluetoothAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return arrayOf()
            }
            bluetoothManager.adapter
        } else { @Suppress("DEPRECATION")
            BluetoothAdapter.getDefaultAdapter()
        }



        return bluetoothAdapter.bondedDevices.map { it.name }.toTypedArray()
    }

    private fun setUpScaleType() {
        // Each scale type is shown and stored by its enum constant name.
        val scaleTypes = MelleraScale.ScaleType.entries.map { it.name }.toTypedArray()

        val scaleTypeUserListPref: ListPreference? =
            findPreference(SettingsKeys.ADMIN_CHASSI_SCALE_TYPE.key)


        scaleTypeUserListPref?.entries = scaleTypes

        scaleTypeUserListPref?.entryValues = scaleTypes
    }

    private fun setUpB6KCli() {
        // The choices are fixed at "1" to "4", and each label equals its stored value.
        val CLIs = arrayOf("1", "2", "3", "4")

        val B6KCliUserListPref: ListPreference? =
            findPreference(SettingsKeys.ADMIN_CHASSI_SCALE_B6K_CLI.key)

        B6KCliUserListPref?.entries = CLIs

        B6KCliUserListPref?.entryValues = CLIs
    }

    private fun setUpHeliosSettings() {
        val heliosCategory: PreferenceCategory? =
            findPreference("HELIOS")

        // The category is hidden unless Helios is the selected integration, and it is re-evaluated
        // each time init runs.
        heliosCategory?.isVisible = hardwareIntegrationType == HardwareIntegrationType.Helios

        val mockHelios: SwitchPreferenceCompat? =
            findPreference(SettingsKeys.ADMIN_MOCK_HELIOS.key)

        val mockHeliosRouteId: ListPreference? =
            findPreference(SettingsKeys.ADMIN_MOCK_HELIOS_ROUTE_ID.key)
    }

    private fun setUpHardwareIntegrationSetting() {
        // The type is reloaded from the saved settings on every init, including the rerun after a
        // change.
        hardwareIntegrationType =
            AdminSettings.getHardwareIntegrationType(requireContext())

        val hardwareIntegrationUserListPref: ListPreference? =
            findPreference(SettingsKeys.HARDWARE_INTEGRATION.key)

        hardwareIntegrationUserListPref?.apply {

            val tempArr = HardwareIntegrationType.entries.map { it.name }.toTypedArray()

            this.entries = tempArr

            this.entryValues = tempArr

            // This default only applies when no value has been stored for the key yet.
            this.setDefaultValue(HardwareIntegrationType.Helios.name)

            setOnPreferenceChangeListener { _, any ->
                hardwareIntegrationType = HardwareIntegrationType.valueOf(any.toString())

                // The change listener runs before the new value is saved. Deferring init past this
                // call lets the preference store the new value after true is returned, before
                // setUpHardwareIntegrationSetting reads it again.
                lifecycleScope.launch {
                    delay(10.milliseconds)

                    init()
                }

                true
            }
        }
    }

    private fun setUpInfinityFunctionControl() {
        val infinityFunctionControlCategory: PreferenceCategory? =
            findPreference("INFINITY")

        // Visible only when the selected integration is Infinity.
        infinityFunctionControlCategory?.isVisible =
            hardwareIntegrationType == HardwareIntegrationType.Infinity

        val infinityFunctionControlLabels = InfinityFunctionTypes.fallbackTypes.map { it.name }.toTypedArray()

        val infinityFunctionControlValues = InfinityFunctionTypes.fallbackTypes.map { it.readableName }.toTypedArray()

        val rfidFallbackTypeListPref: ListPreference? =
            findPreference(SettingsKeys.ADMIN_INFINITY_FUNCTION_CONTROL_RFID_FALLBACK_TYPE.key)

        // The user sees each fallback type's readableName, while its enum name is what gets
        // stored.
        rfidFallbackTypeListPref?.apply {
            this.entries = infinityFunctionControlValues

            this.entryValues = infinityFunctionControlLabels
        }

        val distanceFallbackTypeListPref: ListPreference? =
            findPreference(SettingsKeys.ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE_FALLBACK_TYPE.key)

        distanceFallbackTypeListPref?.apply {
            this.entries = infinityFunctionControlValues

            this.entryValues = infinityFunctionControlLabels
        }

        val infinityFunctionControlEnable: SwitchPreferenceCompat? =
            findPreference(SettingsKeys.ADMIN_INFINITY_FUNCTION_CONTROL_ENABLED.key)

        // The switch delivers a Boolean, which is logged; returning true always accepts the
        // change.
        infinityFunctionControlEnable?.setOnPreferenceChangeListener { _, newValue ->
            debug("Infinity function control enabled: ${newValue as Boolean}")

            true
        }

        val infinityFunctionControlDistance: EditTextPreference? =
            findPreference(SettingsKeys.ADMIN_INFINITY_DISTANCE_CONTROL_DISTANCE.key)

        // The distance takes decimals but no minus sign.
        infinityFunctionControlDistance?.setOnBindEditTextListener { editText ->
            editText.setSingleLine(true)
            editText.inputType = InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            editText.setSelection(editText.text.length)
        }
    }
}
