/*
 * Robolectric tests that drive the admin side of the app through its real screens: the password
 * prompt reached from the route list, the push and update of settings by code, and the server
 * settings that are synced when the screen is left. Tests that talk to the backend first call
 * pointAt(servers.backend), and those whose screens need the backend worker register one with
 * startWorker. Results are read back from the backend's store, under a lock on it, or from the
 * shared preferences. tearDown cancels the worker's scope, then resets the app and stops the
 * servers.
 */
package com.mellera.evolution3collector

import Huxley.CollectorServiceOuterClass.StringTuple
import android.content.Context
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.EditTextPreference
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.dialogs.SettingsInputDialog
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.fragments.admin.ServerSetting
import com.mellera.evolution3collector.testing.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class AdminSettingsActivityTest {
    /**
     * JUnit builds a new instance of the class for each test, so every test gets its own servers
     * and its own scope.
     */
    private val servers = StandIns()
    /**
     * Handed to each worker built in startWorker; cancelling it in tearDown cancels the coroutines
     * the worker started in it.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    @After
    fun tearDown() {
        scope.cancel()
        resetApp()
        servers.stop()
    }

    /** The backend worker, registered the way ServerService registers it. */
    private fun startWorker() {
        // The worker shares the app's huxleyHandler and that handler's state, so what it learns
        // from the backend is what the app's screens read.
        val worker = (app as Collector).huxleyHandler.let { HuxleyServiceWorker(app, scope, it, it.state) }
        // Broadcasts whose action is the worker's className reach it through this registration.
        LocalBroadcastManager.getInstance(app).registerReceiver(worker, IntentFilter(worker.className))
    }

    @Test
    fun wrongPasswordIsRefusedAndTheRightOneOpensAdminSettings() {
        val routeList = Robolectric.buildActivity(SelectRouteActivity::class.java).setup().get()
        routeList.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_adminsettings, 0)
        // The prompt is a fragment added by the menu action, so its view exists only some time
        // after the click; the wait keeps findFragmentByTag from returning null below.
        waitUntil { routeList.supportFragmentManager.findFragmentByTag("adminPasswordPrompt")?.view != null }
        val prompt = routeList.supportFragmentManager.findFragmentByTag("adminPasswordPrompt")!!.requireView()
        // Types into the prompt's field and presses continue, as the user would.
        fun enter(password: String) {
            prompt.findViewById<EditText>(R.id.admin_password_input).setText(password)
            prompt.findViewById<Button>(R.id.continue_button).performClick()
        }
        enter("admin")
        // A wrong password shows the warning and starts nothing; nextStartedActivity takes the
        // started intent off the queue, so null here means no activity was launched.
        assertEquals(View.VISIBLE, prompt.findViewById<View>(R.id.AdminPasswordPromptWarning).visibility)
        assertNull(shadowOf(routeList).nextStartedActivity)
        enter("<ADMIN_PASSWORD>")
        // With the right password the next started intent names AdminSettingsActivity.
        assertEquals(AdminSettingsActivity::class.java.name, shadowOf(routeList).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushedSettingsAreStoredOnTheBackendAndUpdateBringsBackAChangeMadeThere() {
        pointAt(servers.backend)
        val prefs = app.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        // commit = true writes the preferences at once, so the worker and the screen read vehicle
        // id 1 and the info bar value "3, 5, 1" when they start.
        AdminSettings.getSharedPreferences(app).edit(commit = true) { putLong(SettingsKeys.ADMIN_VEHICLE_ID.key, 1) }
        prefs.edit(commit = true) { putString(SettingsKeys.SETTINGS_INFO_BAR.key, "3, 5, 1") }
        startWorker()

        val admin = Robolectric.buildActivity(AdminSettingsActivity::class.java).setup().get()
        admin.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.admin_setting_button
        // Presses [button] once the settings fragment shows it, types "CODE1" into the dialog
        // tagged [dialogTag], confirms, and waits for the toast with the string [result].
        fun run(button: Int, dialogTag: String, result: Int) {
            // Clearing the toasts keeps a toast from an earlier run from satisfying the wait at
            // the end.
            ShadowToast.reset()
            // performClick returns true only once the button exists and was clicked, so the wait
            // also retries while the fragment is still being attached.
            waitUntil { admin.supportFragmentManager.findFragmentById(R.id.settings)?.view?.findViewById<Button>(button)?.performClick() == true }
            waitUntil { admin.supportFragmentManager.findFragmentByTag(dialogTag)?.view != null }
            val code = (admin.supportFragmentManager.findFragmentByTag(dialogTag) as SettingsInputDialog).requireView()
            code.findViewById<EditText>(R.id.edit_input).setText("CODE1")
            code.findViewById<Button>(R.id.button_ok).performClick()
            waitUntil(message = dialogTag) { ShadowToast.getTextOfLatestToast() == admin.getString(result) }
        }

        run(R.id.push_settings_button, "settingsCodeDialogPush", R.string.push_successful)
        val office = servers.backend.store
        // The store is locked because the backend fills it from its own threads; the settings
        // pushed under "CODE1" must be there.
        val pushed = synchronized(office) { office.vehicleSettings["CODE1"]!! }
        // The pushed settings hold a "USER_SETTINGS" group whose info bar value is the "3, 5, 1"
        // written above.
        assertEquals("3, 5, 1", pushed.settingsList.single { it.settingsKey == "USER_SETTINGS" }.valuesList.single { it.key == SettingsKeys.SETTINGS_INFO_BAR.key }.value)

        synchronized(office) {
            // Replaces the stored entry with a copy whose "USER_SETTINGS" group holds only the
            // info bar, now "1, 2", as if it had been changed on the backend.
            office.vehicleSettings["CODE1"] = pushed.toBuilder().apply {
                val user = settingsList.indexOfFirst { it.settingsKey == "USER_SETTINGS" }
                setSettings(user, getSettings(user).toBuilder().clearValues().addValues(StringTuple.newBuilder().setKey(SettingsKeys.SETTINGS_INFO_BAR.key).setValue("1, 2")))
            }.build()
        }
        run(R.id.update_settings_button, "settingsCodeDialogUpdate", R.string.update_settings_success)
        // The update wrote the backend's "1, 2" into the local user preferences.
        assertEquals("1, 2", prefs.getString(SettingsKeys.SETTINGS_INFO_BAR.key, null))
    }

    @Test
    fun newServerPortAndRegistrationNumberAreUsedByTheSyncOnBack() {
        pointAt(servers.backend)
        startWorker()
        // The worker has a client for the first backend before it is moved.
        assertNotNull((app as Collector).huxleyHandler.getClient())
        // A second backend is started and the first stopped, so only the new port can answer after
        // the change.
        val moved = Backend().start()
        servers.backend.stop()

        val admin = Robolectric.buildActivity(AdminSettingsActivity::class.java).setup().get()
        // The server settings fragment is attached asynchronously; it must be the one in
        // R.id.settings before its preferences are read.
        waitUntil { admin.supportFragmentManager.findFragmentById(R.id.settings) is ServerSetting }
        val server = admin.supportFragmentManager.findFragmentById(R.id.settings) as ServerSetting
        // Setting text on an EditTextPreference stores it under the preference's key, as typing in
        // its dialog would.
        server.findPreference<EditTextPreference>(SettingsKeys.ADMIN_SERVER_PORT.key)!!.text = moved.port.toString()
        server.findPreference<EditTextPreference>(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key)!!.text = "XYZ789"
        // Leaving the screen starts the sync; the activity finishes only after it.
        admin.onBackPressedDispatcher.onBackPressed()
        try {
            waitUntil(message = "synced and closed") { admin.isFinishing }
            // The test expects vehicle id 2, not the -1 default, to be stored once the sync with
            // the new server and registration number is done.
            assertEquals(2L, AdminSettings.getSharedPreferences(app).getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1))
        } finally { moved.stop() }
    }
}
