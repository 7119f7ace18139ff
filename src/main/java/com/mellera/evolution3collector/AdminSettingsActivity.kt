/*
 * Hosts the admin settings screen, swapping five setting fragments into one container from a
 * bottom navigation bar and keeping the chosen page index across recreation. Sync, settings
 * update, settings push and database backup all start here, and each shows a non-cancelable
 * loading dialog. All but the backup send a local broadcast whose action is the worker's class
 * name. Replies come back as local broadcasts on this activity's own class name. The receiver
 * dismisses the dialog, toasts the outcome and, for a sync begun from the back handler, finishes
 * the screen. On destroy the receiver is unregistered and three listeners are sent a new-settings
 * flag.
 */
package com.mellera.evolution3collector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.dialogs.SettingsInputDialog
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.fragments.admin.AdminSettingTab
import com.mellera.evolution3collector.settings.fragments.admin.ExtrasSetting
import com.mellera.evolution3collector.settings.fragments.admin.MapSetting
import com.mellera.evolution3collector.settings.fragments.admin.ScaleSettings
import com.mellera.evolution3collector.settings.fragments.admin.ServerSetting
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class AdminSettingsActivity : AppCompatActivity() {
    /**
     * Index of the shown page: 0 server, 1 map, 2 scale, 3 extras, 4 admin. It is saved in
     * onSaveInstanceState and read back in onCreate to restore the page.
     */
    private var currentFragment = 0
    /**
     * Holds the dialog of the request in flight. Each new request overwrites it, and the receiver
     * or backupDatabase dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Registration number as read at creation or after a failed sync. The back handler compares it
     * with the stored value to decide whether a sync is needed, and it is the fallback code for
     * both settings dialogs.
     */
    private var registrationNumber: String? = null
    /**
     * Set only by the back handler, so a sync started from a settings tab leaves the screen open
     * when it completes.
     */
    private var closeAfterSync = false

    /**
     * Each reply is matched by which extra key it carries, checked in this order, so an intent
     * carrying several keys is handled only for the first that matches.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.hasExtra("INTENT_SYNC_COMPLETE")) {
                    loadingDialog?.dismiss()
                    Toast.makeText(this@AdminSettingsActivity, getString(R.string.sync_complete), Toast.LENGTH_LONG).show()
                    // The lines after finish() still run, so the setup flag is stored even when
                    // the screen is closing.
                    if (closeAfterSync) { finish() }
                    val sharedPreferences = getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)
                    // The app counts as set up only once a sync has completed.
                    sharedPreferences.edit { putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true) }
                } else if (intent.hasExtra("INTENT_SYNC_FAILED")) {
                    loadingDialog?.dismiss()
                    Toast.makeText(this@AdminSettingsActivity, getString(R.string.sync_failed), Toast.LENGTH_LONG).show()
                    val sharedPreferences = getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)
                    // Re-reads the stored number after a failure, so the next back press compares
                    // against the current stored value and finishes instead of syncing the same
                    // change again.
                    registrationNumber = sharedPreferences.getString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, null)
                } else if (intent.hasExtra("INTENT_PUSH_SETTINGS_RESULT")) {
                    // A missing extra reads as 0, and only 1 counts as success.
                    val result = intent.getIntExtra("INTENT_PUSH_SETTINGS_RESULT", 0)
                    loadingDialog?.dismiss()
                    Toast.makeText(this@AdminSettingsActivity, if (result == 1) getString(R.string.push_successful) else getString(R.string.failed_to_push_settings), Toast.LENGTH_LONG).show()
                } else if (intent.hasExtra("INTENT_UPDATE_SETTINGS_RESULT")) {
                    val result = intent.getIntExtra("INTENT_UPDATE_SETTINGS_RESULT", 0)
                    loadingDialog?.dismiss()

                    // On success a fresh admin tab replaces whichever page was showing in the
                    // container.
                    if (result == 1) {
                        this@AdminSettingsActivity.supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.settings, AdminSettingTab())
                            .commit()
                    }

                    Toast.makeText(this@AdminSettingsActivity, if (result == 1) getString(R.string.update_settings_success) else getString(R.string.update_settings_failed), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before any request can be sent. The filter action is this class's own name,
        // which is the action replies must use to arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, IntentFilter(this.javaClass.name))

        setContentView(R.layout.activity_admin_settings)

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, ServerSetting())
            .commit()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val settingName = findViewById<TextView>(R.id.settingName)

        // A fresh start opens the server page; after recreation the saved index picks both the
        // page and its title.
        if (savedInstanceState == null) {
            replaceFragment(ServerSetting())
        } else {
            // Falls back to the server page when the key is absent.
            currentFragment = savedInstanceState.getInt(INTENT_SETTINGS_PAGE, 0)

            // Load the stored fragment based on the "currentFragment" variable
            replaceToLatestFragment(settingName)
        }

        val mainContent = findViewById<View>(R.id.main_content)
        EdgeToEdgeUtils.handleEdgeToEdge(mainContent, true)

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        // Each item sets the page index, title and fragment together. Returning true marks the
        // item as selected; an unknown item returns false and leaves the selection as it was.
        bottomNavigationView.setOnItemSelectedListener { menuItem: MenuItem ->
            val id = menuItem.itemId

            if (id == R.id.server_setting_button) {
                currentFragment = 0
                settingName.text = getString(R.string.server_settings)
                replaceFragment(ServerSetting())
                return@setOnItemSelectedListener true
            } else if (id == R.id.map_setting_button) {
                currentFragment = 1
                settingName.text = getString(R.string.map_settings)
                replaceFragment(MapSetting())
                return@setOnItemSelectedListener true
            } else if (id == R.id.weighting_setting_button) {
                currentFragment = 2
                settingName.text = getString(R.string.scale_settings)
                replaceFragment(ScaleSettings())
                return@setOnItemSelectedListener true
            } else if (id == R.id.extras_setting_button) {
                currentFragment = 3
                settingName.text = getString(R.string.extras_setting)
                replaceFragment(ExtrasSetting())
                return@setOnItemSelectedListener true
            } else if (id == R.id.admin_setting_button) {
                currentFragment = 4
                settingName.text = getString(R.string.admin_settings)
                replaceFragment(AdminSettingTab())
                return@setOnItemSelectedListener true
            }
            false
        }

        // The number read here is the baseline the back handler compares against.
        val prefs = AdminSettings.getSharedPreferences(this)
        registrationNumber = prefs.getString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, null)

        // Sync before closing the activity if the registration number has changed
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // Runs on every back press. Example: a tab changes the stored number from A to B; back
            // sees A != B, sets closeAfterSync and syncs, and the screen closes when the sync
            // completes. A failed sync leaves it open, and equal numbers finish at once.
            override fun handleOnBackPressed() {
                val registraionNumberNow = prefs.getString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, null)
                if (registrationNumber != registraionNumberNow) {
                    closeAfterSync = true
                    sync()
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * Loads the stored fragment based on the "currentFragment" variable
     */
    private fun replaceToLatestFragment(settingName: TextView) {
        // Titles here are fixed text, and any unknown index falls back to the server page.
        when (currentFragment) {
            0 -> {
                settingName.text = "Server Settings"
                replaceFragment(ServerSetting())
            }
            1 -> {
                settingName.text = "Map Settings"
                replaceFragment(MapSetting())
            }
            2 -> {
                settingName.text = "Test Weighting Settings"
                replaceFragment(ScaleSettings())
            }
            3 -> {
                settingName.text = "Extras Settings"
                replaceFragment(ExtrasSetting())
            }
            4 -> {
                settingName.text = "Admin Settings"
                replaceFragment(AdminSettingTab())
            }
            else -> {
                settingName.text = "Server Settings"
                replaceFragment(ServerSetting())
            }
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager = this@AdminSettingsActivity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.settings, fragment)
        // commitAllowingStateLoss lets the swap go through even after state has been saved, for
        // example from the restore path or a late callback. A change made then can be lost if the
        // activity is recreated.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate under the same key.
        outState.putInt(INTENT_SETTINGS_PAGE, currentFragment)
    }

    override fun onDestroy() {
        // Unregistered first, so replies arriving during teardown no longer reach this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver)

        // Each listener is addressed by its class name as the action and gets the same flag on
        // every destroy, including recreation, whether or not any setting changed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(HuxleyServiceWorker::class.java.name).putExtra(INTENT_NEW_SETTINGS, 1))
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(SelectRouteActivity::class.java.name).putExtra(INTENT_NEW_SETTINGS, 1))
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(HardwareIntegrationManager::class.java.name).putExtra(INTENT_NEW_SETTINGS, 1))

        super.onDestroy()
    }

    /**
     * Public so the tabs can start a sync. The dialog stays up until the receiver sees a complete
     * or failed reply.
     */
    fun sync() {
        loadingDialog = LoadingDialog(getString(R.string.syncing))
        loadingDialog?.isCancelable = false
        loadingDialog?.show(supportFragmentManager, "SyncDialog")

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(HuxleyServiceWorker::class.java.name).putExtra("INTENT_SYNC", 1))
    }

    /**
     * A null code only shows the invalid-code toast. Otherwise the code goes to the worker with
     * this class named as sender, and the reply arrives as INTENT_UPDATE_SETTINGS_RESULT.
     */
    fun updateVehicleSettings(settingsCode: String?) {
        if (settingsCode != null) {
            loadingDialog = LoadingDialog(getString(R.string.updating_settings))
            loadingDialog?.isCancelable = false
            loadingDialog?.show(supportFragmentManager, "UpdateSettingsDialog")

            val intent = Intent(HuxleyServiceWorker::class.java.name).putExtra("INTENT_UPDATE_SETTINGS", 1).putExtra("INTENT_SENDER", AdminSettingsActivity::class.java.name)
            intent.putExtra("INTENT_UPDATE_SETTINGS_SETTINGS_CODE", settingsCode)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } else {
            Toast.makeText(this@AdminSettingsActivity, getString(R.string.invalid_settings_code), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Does nothing until a vehicle id is stored. The dialog's dismiss flag chooses the code: false
     * with non-blank input uses the input, and true uses registrationNumber. False with blank
     * input gives null, which ends in the invalid-code toast.
     */
    fun updateSettings() {
        val sharedPreferences = getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)
        if (!sharedPreferences.contains(SettingsKeys.ADMIN_VEHICLE_ID.key)) { return }

        val settingsCodeInputDialog = SettingsInputDialog(getString(R.string.enter_settings_code))
        settingsCodeInputDialog.setOnDismissListener { fallbackToRegistrationNumber ->
            val code =
                if (settingsCodeInputDialog.inputValue.isNotBlank() && !fallbackToRegistrationNumber)
                    settingsCodeInputDialog.inputValue
                else if (fallbackToRegistrationNumber)
                    registrationNumber
                else null
            updateVehicleSettings(code)
        }

        settingsCodeInputDialog.show(supportFragmentManager, "settingsCodeDialogUpdate")
        // Asks for the soft keyboard to show together with the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * Same flow as updateVehicleSettings but with the push flag. The code still travels under the
     * update code key, and the reply comes as INTENT_PUSH_SETTINGS_RESULT.
     */
    fun pushVehicleSettings(settingsCode: String?) {
        if (settingsCode != null) {
            loadingDialog = LoadingDialog(getString(R.string.updating_settings))
            loadingDialog?.isCancelable = false
            loadingDialog?.show(supportFragmentManager, "PushSettingsDialog")

            val intent = Intent(HuxleyServiceWorker::class.java.name).putExtra("INTENT_PUSH_SETTINGS", 1).putExtra("INTENT_SENDER", AdminSettingsActivity::class.java.name)
            intent.putExtra("INTENT_UPDATE_SETTINGS_SETTINGS_CODE", settingsCode)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } else {
            Toast.makeText(this@AdminSettingsActivity, getString(R.string.invalid_settings_code), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Mirrors updateSettings, with the same vehicle-id guard and code choice, but ends in
     * pushVehicleSettings.
     */
    fun pushSettings() {
        val sharedPreferences = getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)
        if (!sharedPreferences.contains(SettingsKeys.ADMIN_VEHICLE_ID.key)) { return }

        val settingsCodeInputDialog = SettingsInputDialog(getString(R.string.pushing_settings))
        settingsCodeInputDialog.setOnDismissListener { fallbackToRegistrationNumber ->
            val code =
                if (settingsCodeInputDialog.inputValue.isNotBlank() && !fallbackToRegistrationNumber)
                    settingsCodeInputDialog.inputValue
                else if (fallbackToRegistrationNumber)
                    registrationNumber
                else null
            pushVehicleSettings(code)
        }
        settingsCodeInputDialog.show(supportFragmentManager, "settingsCodeDialogPush")
    }

    /**
     * Copies the database file byte for byte into a backup file under the app's external files
     * folder, on the calling thread. Only IOException is caught, and the dialog is dismissed in
     * finally whether the copy succeeds or throws.
     */
    fun backupDatabase() {
        try {
            loadingDialog = LoadingDialog(getString(R.string.loading))
            loadingDialog?.isCancelable = false
            loadingDialog?.show(supportFragmentManager, "BackupDataBaseDialog")

            val sd = File(getDatabasePath("evolution3.db").path)
            val newDataBaseFilePath = File(getExternalFilesDir("Evolution3Collector"), "db")
            // The backup folder is created on first use.
            if (!File(newDataBaseFilePath.path).exists()) {
                File(newDataBaseFilePath.path).mkdirs()
            }
            val newDataBaseFolder = newDataBaseFilePath.path + File.separator + "evolution3.db-backup"

            // Any earlier backup is deleted, so each run writes into a new empty file.
            if (File(newDataBaseFolder).exists()) {
                File(newDataBaseFolder).delete()
            }
            File(newDataBaseFolder).createNewFile()

            val inputStream = FileInputStream(sd)
            val outputStream = FileOutputStream(newDataBaseFolder)
            // Copies in 32 KiB chunks. read returns -1 at end of file, which ends the loop, and
            // only the bytes actually read are written.
            val buffer = ByteArray(32768)
            var read: Int
            while ((inputStream.read(buffer)).also { read = it } > 0) {
                outputStream.write(buffer, 0, read)
            }
            outputStream.flush()
            outputStream.close()
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            loadingDialog?.dismiss()
        }
    }

    companion object {
        /**
         * Extra key sent with value 1 to the three listeners in onDestroy.
         */
        const val INTENT_NEW_SETTINGS: String = "INTENT_NEW_SETTINGS"
        /**
         * Bundle key under which the page index is saved and restored.
         */
        const val INTENT_SETTINGS_PAGE: String = "INTENT_SETTINGS_PAGE"
    }
}
