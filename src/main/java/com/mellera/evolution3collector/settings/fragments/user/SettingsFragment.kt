/*
 * Builds the user settings screen on the "USER_SETTINGS" shared-preferences file and fills list
 * preferences with choices found at runtime: bonded Bluetooth device names, map themes, routes,
 * marker content types, coordinate settings and column options. Change listeners send local
 * broadcasts whose action is the CollectionActivity class name, or the MiniTrioService class name,
 * with a flag extra so the receiver can reload. Some switches show or hide the preferences that
 * depend on them. Numeric text fields check their range and return false to reject bad input. All
 * of this is wired in onCreatePreferences, and the route list is filled inside a lifecycleScope
 * coroutine.
 */
package com.mellera.evolution3collector.settings.fragments.user

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.InputType
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.hardwareIntegration.minitrio.MiniTrioService
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ColumnServiceStatus
import com.mellera.evolution3collector.classes.enums.CoordinateSettings
import com.mellera.evolution3collector.classes.enums.MarkerContent
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.classes.enums.getName
import com.mellera.evolution3collector.database.DBDynamicFunctionDefinition
import com.mellera.evolution3collector.settings.UserSettings
import kotlinx.coroutines.launch

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Does every piece of setup in one pass, because each preference must exist before a listener
     * can attach to it, and findPreference only finds preferences after setPreferencesFromResource
     * has inflated the screen.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // Must run before setPreferencesFromResource, because inflated preferences read and
        // persist their values through the manager's SharedPreferences; set afterwards, the screen
        // would load from the default file instead.
        preferenceManager.sharedPreferencesName = "USER_SETTINGS"
        setPreferencesFromResource(R.xml.user_preferences, rootKey)

        // Find the labelPrinter preference by its key
        val labelPrinterPreference = findPreference<ListPreference>("LABEL_PRINTER")

        // The system BluetoothManager is only used on API 31 and above; older releases go through
        // BluetoothAdapter.getDefaultAdapter.
        val bluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        // Despite its name, this holds an array of bonded device names. From Android 12 (S),
        // reading bondedDevices needs the BLUETOOTH_CONNECT runtime permission, so the list is
        // left empty when it is missing. A null adapter, as on a device without Bluetooth, also
        // gives an empty array.
        val bluetoothAdapter =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    arrayOf<String>()
                } else {
                    bluetoothManager.adapter?.bondedDevices?.map { it.name }?.toTypedArray()
                        ?: arrayOf()
                }
            } else {
                BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.map { it.name }?.toTypedArray()
                    ?: arrayOf()
            }
        if (labelPrinterPreference != null) {
            // Entries and entryValues are the same names, so the value stored for LABEL_PRINTER is
            // the device name itself, not an address.
            labelPrinterPreference.entries = bluetoothAdapter as Array<out CharSequence>
            labelPrinterPreference.entryValues = bluetoothAdapter as Array<out CharSequence>
        }

        val routeMaxPolylineLength =
            findPreference<EditTextPreference>("SETTINGS_ROUTE_POLYLINE_MAX_LENGTH")
        // A change listener runs before the new value is stored. Returning true lets the
        // preference persist it, while the broadcast tells CollectionActivity that
        // coordinate-related settings changed.
        routeMaxPolylineLength?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_COORDINATES_PREFERENCES_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        // Looked up here but filled only after the map themes have been loaded below.
        val settingsMap = findPreference<ListPreference>(SettingsKeys.SETTINGS_MAP.key)

        val routeMaxPolylineDeviation =
            findPreference<EditTextPreference>("SETTINGS_ROUTE_POLYLINE_MAX_DEVIATION")
        routeMaxPolylineDeviation?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_COORDINATES_PREFERENCES_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }


        // Each theme shows its name in the current language and stores its id as a string, since
        // ListPreference keeps only string values.
        val mapThemes = UserSettings.getMapThemes(requireContext())
        val mapThemeNames = mutableListOf<String>()
        val mapThemeValues = mutableListOf<String>()

        for (theme in mapThemes) {
            mapThemeNames.add(theme.name.currentLanguage)
            mapThemeValues.add(theme.id.toString())
        }

        if (settingsMap != null) {
            settingsMap.entries = mapThemeNames.toTypedArray()
            settingsMap.entryValues = mapThemeValues.toTypedArray()
        }
        settingsMap?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_MAP_SETTINGS_PREFERENCE_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        // Runs in the fragment's lifecycleScope on the main thread, so the entries are assigned on
        // the UI thread and the work is cancelled if the fragment is destroyed. Until it assigns
        // them, DEFAULT_ROUTE shows whatever entries the XML defines.
        lifecycleScope.launch {
            val defaultRoute = findPreference<ListPreference>(SettingsKeys.DEFAULT_ROUTE.key)

            // Assumes the application object is a Collector; any other type would throw a
            // ClassCastException inside the coroutine.
            val app = AppContext.appContext as Collector
            val container = app.container
            val availableRoutes = container.routesRepository.getAvailableRoutes()

            val routeNames = mutableListOf<String>()
            val routeValues = mutableListOf<String>()

            for (route in availableRoutes) {
                routeNames.add(route.name.currentLanguage)
                // The stored value is the route ID as text, for example ID 7 is stored as "7".
                routeValues.add(route.ID.toString())
            }

            if (defaultRoute != null) {
                defaultRoute.entries = routeNames.toTypedArray()
                defaultRoute.entryValues = routeValues.toTypedArray()
            }
        }

        val hideMarkerNumbers =
            findPreference<SwitchPreference>(SettingsKeys.HIDE_MARKER_NUMBERS.key)
        hideMarkerNumbers?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        val markerContentType = findPreference<ListPreference>("MARKER_CONTENT")

        val markerTypesValues = mutableListOf<String>()
        val markerTypesLabels = mutableListOf<String>()

        // Stored values are each MarkerContent entry's toString(), and the visible labels come
        // from getName, so renaming an enum constant can orphan a previously saved value.
        for (type in MarkerContent.entries) {
            markerTypesValues.add(type.toString())
            markerTypesLabels.add(getName(type, requireContext()))
        }

        if (markerContentType != null) {
            markerContentType.entries = markerTypesLabels.toTypedArray()
            markerContentType.entryValues = markerTypesValues.toTypedArray()
        }

        // Offers only the subset that getRealCoordinateSettings returns. Each entry's label is the
        // string resource named by settings.value.
        val coordinatesPreferences =
            findPreference<ListPreference>(SettingsKeys.COORDINATES_PREFERENCES.key)
        val coordinateEntryNames = mutableListOf<String>()
        val coordinateEntryValues = mutableListOf<String>()

        for (settings in CoordinateSettings.getRealCoordinateSettings()) {
            val name = getString(settings.value)
            coordinateEntryNames.add(name)
            // The value stored is the enum ordinal as a string, so reordering CoordinateSettings
            // constants changes what saved values mean.
            coordinateEntryValues.add(settings.ordinal.toString())
        }
        coordinatesPreferences?.entries = coordinateEntryNames.toTypedArray()
        coordinatesPreferences?.entryValues = coordinateEntryValues.toTypedArray()

        coordinatesPreferences?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_COORDINATES_PREFERENCES_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        // Unlike the coordinates list, this one offers every CoordinateSettings constant, using
        // the same ordinal-as-string values.
        val selectedMarker = findPreference<ListPreference>(SettingsKeys.SELECTED_MARKER.key)
        val names = mutableListOf<String>()
        val values = mutableListOf<String>()

        for (settings in CoordinateSettings.values()) {
            val name = getString(settings.value)
            names.add(name)
            values.add(settings.ordinal.toString())
        }
        selectedMarker?.entries = names.toTypedArray()
        selectedMarker?.entryValues = values.toTypedArray()

        selectedMarker?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        val quickMenuColumnOpacity =
            findPreference<SeekBarPreference>(SettingsKeys.QUICK_MENU_OPACITY.key)

        quickMenuColumnOpacity?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        val quickMenuColumnOpacityOn =
            findPreference<SwitchPreference>(SettingsKeys.QUICK_MENU_ACTIVE.key)
        val quickMenuColumnOpacityCategory =
            findPreference<PreferenceCategory>(SettingsKeys.QUICK_MENU_CATEGORY.key)

        // Sets the starting visibility: with the quick menu switch off, its opacity slider is
        // hidden. A null switch leaves the slider visible.
        if (quickMenuColumnOpacityOn?.isChecked == false) {
            quickMenuColumnOpacity?.isVisible = false
        }

        quickMenuColumnOpacityOn?.setOnPreferenceChangeListener { preference, newValue ->
            quickMenuColumnOpacity?.isVisible = newValue == true

            true
        }
        // Sent every time the screen is created, not in response to a change, so simply opening
        // settings notifies CollectionActivity.
        val intent = Intent(CollectionActivity::class.java.name)
        intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

        // On phone displays the whole quick menu category is hidden, whatever the switch states.
        if (MainActivity.isPhoneDisplay(requireContext()))
            quickMenuColumnOpacityCategory?.isVisible = false

        val listOnLandscapeSetting =
            findPreference<SwitchPreference>(SettingsKeys.SETTING_LANDSCAPE_LIST_ON_RIGHT.key)
        val listOnPortraitSetting =
            findPreference<SwitchPreference>(SettingsKeys.SETTING_PORTRAIT_LIST_ON_RIGHT.key)

        // Turning one of these switches on turns the others off
        val listOfSettings = listOf(listOnLandscapeSetting, listOnPortraitSetting)
        listOfSettings.forEach {
            // The others are unchecked with isChecked, which persists the value without calling
            // their change listeners, so no chain of callbacks follows.
            it?.setOnPreferenceChangeListener { preference, newValue ->
                if (newValue == true) {
                    val allOtherSettings = listOfSettings.filterNot {
                        it == preference
                    }

                    allOtherSettings.forEach {
                        it?.isChecked = false
                    }
                }

                // Accepts only true, so a direct attempt to switch one off is rejected; a switch
                // becomes unchecked only when another in the list is turned on.
                newValue == true
            }
        }

        val groupByField = findPreference<ListPreference>(SettingsKeys.GROUP_BY_FIELD.key)
        // Options are the default column definitions built from the dynamic function definitions,
        // sorted by display name. Each stores its columnID as text.
        val dynamicColumOptions =
            ColumnInterface.getDefaultValues(DBDynamicFunctionDefinition.getDynamicFunctionDefinition(requireContext()))
                .sortedBy { it.displayName }

        if (groupByField != null) {
            groupByField.entries = dynamicColumOptions.map {
                it.displayName
            }.toTypedArray()

            groupByField.entryValues = dynamicColumOptions.map {
                it.columnID.toString()
            }.toTypedArray()
        }

        // Holds the last accepted value so that choosing the current value again returns false and
        // sends no broadcast; it is updated only when a change is accepted.
        var oldKey = groupByField?.value
        groupByField?.setOnPreferenceChangeListener { preference, newValue ->
            if (newValue == oldKey)
                return@setOnPreferenceChangeListener false

            oldKey = newValue.toString()

            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        val sortField = findPreference<ListPreference>(SettingsKeys.SORT_FIELD.key)
        // The option list is built the same way as for group-by, from a second call to the same
        // sources.
        val sortFieldOptions =
            ColumnInterface.getDefaultValues(DBDynamicFunctionDefinition.getDynamicFunctionDefinition(requireContext()))
                .sortedBy { it.displayName }

        if (sortField != null) {
            sortField.entries = sortFieldOptions.map {
                it.displayName
            }.toTypedArray()

            sortField.entryValues = sortFieldOptions.map {
                it.columnID.toString()
            }.toTypedArray()
        }

        // Same repeat guard as group-by. A choice equal to the value loaded at start is rejected.
        var oldSortKey = sortField?.value
        sortField?.setOnPreferenceChangeListener { preference, newValue ->
            if (newValue == oldSortKey)
                return@setOnPreferenceChangeListener false

            oldSortKey = newValue.toString()

            val intent = Intent(CollectionActivity::class.java.name)
            // Here the extra under this key carries a String, the columnID of a new
            // ColumnServiceStatus, rather than the boolean the other listeners send.
            intent.putExtra(
                "INTENT_SETTINGS_PREFERENCE_CHANGED",
                ColumnServiceStatus().columnID.toString()
            )
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        val maxWeightWarningPercentage =
            findPreference<EditTextPreference>(SettingsKeys.MAX_WEIGHT_WARNING_PERCENTAGE.key)
        // Limits the dialog to a single line with a signed numeric keyboard and places the cursor
        // after the existing text.
        maxWeightWarningPercentage?.setOnBindEditTextListener { editText ->
            editText.isSingleLine = true
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            editText.setSelection(editText.text.length)
        }
        // Parses the text as a Double and accepts only 0 to 100 inclusive. For example, "55" is
        // accepted and broadcast, "150" returns false, and "abc" throws inside the try and returns
        // false, so the stored value stays unchanged.
        maxWeightWarningPercentage?.setOnPreferenceChangeListener { preference, newValue ->
            val result = try {
                if (newValue is String) {
                    val doubleValue = newValue.toDouble()

                    if (doubleValue in 0.0..100.0) {
                        val intent = Intent(CollectionActivity::class.java.name)
                        intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                    }

                    doubleValue in 0.0..100.0
                } else {
                    false
                }
            } catch (exception: Throwable) {
                false
            }

            result
        }

        // Shares the same editor setup and 0 to 100 validation as the weight warning above, with
        // its own key.
        val maxCompressionWarningPercentage =
            findPreference<EditTextPreference>(SettingsKeys.MAX_COMPRESSION_WARNING_PERCENTAGE.key)
        maxCompressionWarningPercentage?.setOnBindEditTextListener { editText ->
            editText.isSingleLine = true
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            editText.setSelection(editText.text.length)
        }
        maxCompressionWarningPercentage?.setOnPreferenceChangeListener { preference, newValue ->
            val result = try {
                if (newValue is String) {
                    val doubleValue = newValue.toDouble()

                    if (doubleValue in 0.0..100.0) {
                        val intent = Intent(CollectionActivity::class.java.name)
                        intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                    }

                    doubleValue in 0.0..100.0
                } else {
                    false
                }
            } catch (exception: Throwable) {
                false
            }

            result
        }

        val changeTextSize = findPreference<EditTextPreference>(SettingsKeys.CHANGE_TEXT_SIZE.key)
        changeTextSize?.setOnBindEditTextListener { editText ->
            editText.isSingleLine = true
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            editText.setSelection(editText.text.length)
        }
        // Accepts 8 to 24 inclusive, so "12" is stored and broadcast while "7" or "30" is
        // rejected. A non-String value or unparsable text also returns false.
        changeTextSize?.setOnPreferenceChangeListener { preference, newValue ->
            val result = try {
                if (newValue is String) {
                    val doubleValue = newValue.toDouble()

                    if (doubleValue in 8.0..24.0) {
                        val intent = Intent(CollectionActivity::class.java.name)
                        intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } catch (exception: Throwable) {
                false
            }

            result
        }

        val maxTimeHideHandled = findPreference<EditTextPreference>(SettingsKeys.MAX_TIME_HIDE_HANDLED.key)
        maxTimeHideHandled?.setOnBindEditTextListener { editText ->
            editText.isSingleLine = true
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            editText.setSelection(editText.text.length)
        }

        // Accepts 2 to 3000 inclusive and sends no broadcast, so CollectionActivity is not told
        // about this change from here.
        maxTimeHideHandled?.setOnPreferenceChangeListener { preference, newValue ->
            val result = try {
                if (newValue is String) {
                    val doubleValue = newValue.toDouble()
                    doubleValue in 2.0..3000.0
                } else {
                    false
                }
            } catch (exception: Throwable) {
                false
            }

            result
        }

        val changeHideHandledTimerActive = findPreference<SwitchPreference>(SettingsKeys.HIDE_TIMER_ACTIVE.key)
        val preventHideUnhandledWithDeviation = findPreference<SwitchPreference>(SettingsKeys.PREVENT_HIDE_UNHANDLED_WITH_DEVIATION.key)

        // The time field is shown only while the hide timer switch is on, both at start and after
        // each toggle below.
        if (changeHideHandledTimerActive?.isChecked == false) {
            maxTimeHideHandled?.isVisible = false
        }

        // Updates visibility from the new value before it is stored, then notifies
        // CollectionActivity; returning true always accepts the change.
        changeHideHandledTimerActive?.setOnPreferenceChangeListener { preference, newValue ->
            maxTimeHideHandled?.isVisible = newValue == true

            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        preventHideUnhandledWithDeviation?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(CollectionActivity::class.java.name)
            intent.putExtra("INTENT_SETTINGS_PREFERENCE_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        val miniTrioActive = findPreference<SwitchPreference>(SettingsKeys.MINITRIO_ACTIVE.key)
        // Targets MiniTrioService's action rather than CollectionActivity, using its own extra key
        // spelled as shown.
        miniTrioActive?.setOnPreferenceChangeListener { preference, newValue ->
            val intent = Intent(MiniTrioService::class.java.name)
            intent.putExtra("INTENT_MINITRIO_PREFRENCE_CHANGED", true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

            true
        }

        // Read from the separate "ADMIN_SETTINGS" file. If the fragment has no context, this is
        // null, so the flag below is null and the switch stays enabled.
        val adminSettings = context?.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)

        val disableOneProductPerRow = adminSettings?.getBoolean(SettingsKeys.ADMIN_DISABLE_ONE_PER_ROW.key, false)
        val oneProductPerRow = findPreference<SwitchPreference>(SettingsKeys.ONE_PRODUCT_PER_ROW.key)

        // When the admin flag is set, the user can neither change nor select the switch, but its
        // stored value is left as it is.
        if(disableOneProductPerRow == true) {
            oneProductPerRow?.isEnabled = false
            oneProductPerRow?.isSelectable = false
        }

    }

}
