package com.mellera.evolution3collector.fragments.setup

import Huxley.CollectorServiceOuterClass.CollectorConfig
import android.view.View
import androidx.core.content.edit
import com.google.android.material.navigation.NavigationView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.testing.*
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecondaryDeviceSetupTest {
    private val servers = StandIns(http = true)

    @Before fun setUp() = dropDatabaseHelper()
    @After fun tearDown() { resetApp(); servers.stop() }

    @Test
    fun setupWithThePrimarysQrTextConnectsThroughTheBackendAndShowsTheSecondaryDrawer() {
        // no sign-in page: it asks for the registration number the app makes up for a secondary device
        servers.backend.store.collectorConfig = CollectorConfig.newBuilder().setShouldAskForPassword(false).build()
        val activity = typeQrCode("EVO;4711;1;ABC123;S") // what ABC123's ConnectSecondaryDeviceActivity shows
        // Setup is given up to 60 s, longer than the default wait.
        waitUntil(60_000, "route list started") { shadowOf(activity).peekNextStartedActivity() != null }

        val prefs = AdminSettings.getSharedPreferences(app)
        // secondaries is keyed by registration number; the number the app stored must map to 1.
        assertEquals(1L, servers.backend.store.secondaries[prefs.getString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, null)])
        assertTrue(prefs.getBoolean(SettingsKeys.ADMIN_SECONDARY_CONNECTED.key, false))
        // The route list is built from the intent the setup started, as the platform would start
        // it.
        val routeList = Robolectric.buildActivity(SelectRouteActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val menu = routeList.findViewById<NavigationView>(R.id.nav_view).menu
        // Only visible items, in menu order.
        assertEquals(listOf("Routes", "Search", "Optimize route", "Compartments", "Change primary device", "User settings", "Admin settings",
            "Manual", "Help video", "About", "Exit"), (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() })
        assertFalse(routeList.findViewById<View>(R.id.helios_status).isShown)
        assertFalse(DynamicFunctions.getFunctions(app.getSharedPreferences("USER_SETTINGS", 0), prefs).any { it.dynamicFunctionID == 10 }) // Done
    }

    @Test
    fun aDeviceThatWasASecondaryKeepsItsRegistrationNumberWhenJoinedAgain() {
        servers.backend.store.collectorConfig = CollectorConfig.newBuilder().setShouldAskForPassword(false).build()
        val registrationNumber = "0f8fad5b-d9cb-469f-a165-70867728950e"
        // Stored synchronously before setup runs, so the setup finds it.
        AdminSettings.getSharedPreferences(app).edit(commit = true) { putString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, registrationNumber) }
        typeQrCode("EVO;4711;1;ABC123;S")
        waitUntil(60_000, "secondary joined") { servers.backend.store.secondaries.values.any { it == 1L } }
        // toMap compares the whole map, so the stored number must be the only entry.
        assertEquals(mapOf(registrationNumber to 1L), servers.backend.store.secondaries.toMap())
    }
}
