/*
 * Checks the nav drawer's manual entry and the day/night button on the route list. The manual
 * asset is expected to be copied to external files at full size and opened with a view intent,
 * typed as PDF, through the app's FileProvider URI. Night mode switched to YES has to come back
 * after a simulated restart, which clears AppCompatDelegate's statics and starts MainActivity
 * again. startApp restores the uncaught exception handler so MainActivity's handler does not
 * outlive the start.
 */
package com.mellera.evolution3collector.misc

import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import com.google.android.material.navigation.NavigationView
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.testing.*
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavMenuHelperTest {
    /** AppCompatDelegate keeps the night mode and every activity it met (earlier tests' too) in statics: each test starts without them. */
    @Before
    fun forgetNightModeAndActivities() {
        // Reflection resets the private statics, as they have no public reset.
        AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    @After
    fun tearDown() {
        forgetNightModeAndActivities()
        resetApp()
    }

    /** The app as it starts (MainActivity reads the stored theme), with MainActivity's crash handler put back afterwards. */
    private fun startApp() {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    @Test
    fun manualIsCopiedAndOpenedAndDayNightHoldsAcrossARestart() {
        startApp()
        val routeList = Robolectric.buildActivity(SelectRouteActivity::class.java).setup().get()
        routeList.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_manual, 0)
        val manual = File(app.getExternalFilesDir("EvolutionPDF/Manual"), "evolution_collector.pdf")
        // The copy must match the asset byte count.
        assertEquals(app.assets.open(app.getString(R.string.manual_file_name)).use { it.readBytes().size }.toLong(), manual.length())
        val viewer = shadowOf(routeList).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals(FileProvider.getUriForFile(app, "com.mellera.evolution3collector.fileprovider", manual), viewer.data)
        assertEquals("application/pdf", viewer.type)

        // Before the toggle the app starts in day mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        routeList.findViewById<ImageView>(R.id.day_night_mode_button).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // A restart: the new process has no activities and no mode until the app sets the stored one
        forgetNightModeAndActivities()
        startApp()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
