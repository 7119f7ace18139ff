/*
 * Starts MainActivity and walks its ViewPager2 setup wizard as a new user would, against StandIns
 * servers with http on. walkToLoading types the QR code and the registration number and stops on
 * page 4, the loading page. From there a known server code leads to the login page and then to the
 * route list, while an unknown code ends on the loading page's error texts. The first test checks
 * the injected handler, the welcome page and the vacuuming date stored on a first start.
 */
package com.mellera.evolution3collector

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import android.widget.Spinner
import androidx.viewpager2.widget.ViewPager2
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.huxleyService.HuxleyService
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.testing.*
import org.joda.time.Days
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Created only in walkToLoading, so tearDown stops it only when isInitialized shows that a
     * test made it.
     */
    private lateinit var servers: StandIns

    @Before fun setUp() = dropDatabaseHelper()
    @After fun tearDown() { if (::servers.isInitialized) servers.stop(); resetApp() }

    @Test
    fun startsInjectedOnTheWelcomePageWithItsNextButtonAndVacuumsTheDatabase() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets waitUntil run once, with a condition already true, before the handler and the page
        // are read.
        waitUntil { true }
        // The app's huxleyHandler must be the HuxleyService implementation.
        assertTrue((app as Collector).huxleyHandler is HuxleyService)
        // A non-null generatedComponent shows that the activity has its generated component.
        assertNotNull(activity.generatedComponent())
        assertEquals(listOf("Welcome", "Next"), visibleTexts(activity.findViewById(R.id.pager)))
        // A first start vacuums the database and stores the day it did so.
        assertEquals(Days.daysBetween(LocalDate(1970, 1, 1), LocalDate.now()).days.toLong(), AdminSettings.getSharedPreferences(app).getLong(SettingsKeys.ADMIN_LAST_VACUUMING_DATE.key, 0))
    }

    /** Walks the wizard as a new user up to the loading page: permissions, QR code typed in, registration number. */
    private fun walkToLoading(qrCode: String): MainActivity {
        servers = StandIns(http = true)
        val activity = typeQrCode(qrCode)
        // Page 3 is the registration number page, which is reached only once the QR code has been
        // accepted.
        waitUntil { activity.findViewById<ViewPager2>(R.id.pager).currentItem == 3 }
        activity.findViewById<EditText>(R.id.VehicleValue).setText("ABC123")
        activity.findViewById<Button>(R.id.button_next).performClick()
        // Page 4 is the loading page, which syncs with the servers.
        waitUntil { activity.findViewById<ViewPager2>(R.id.pager).currentItem == 4 }
        return activity
    }

    @Test
    fun wizardWithTheServerCodeEndsOnTheRouteListOfTheBackendsRoutes() {
        val activity = walkToLoading("EVO;4711")
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        // Page 7 is the login page, reached only after loading succeeds with the known code.
        waitUntil(message = "login page") { pager.currentItem == 7 }
        activity.findViewById<EditText>(R.id.username).setText("ABC123")
        // Clears earlier toasts so that each refused login adds exactly one.
        ShadowToast.reset()
        repeat(2) { // the same wrong password twice is refused twice
            activity.findViewById<EditText>(R.id.password).setText("ABC12399")
            activity.findViewById<EditText>(R.id.password).onEditorAction(EditorInfo.IME_ACTION_DONE)
            // it counts from 0, so the first refusal waits for one toast and the second for two.
            waitUntil(message = "login refused") { ShadowToast.shownToastCount() == it + 1 }
        }
        // The correct password; IME_ACTION_DONE submits it as the keyboard's done key would.
        activity.findViewById<EditText>(R.id.password).setText("ABC12312")
        activity.findViewById<EditText>(R.id.password).onEditorAction(EditorInfo.IME_ACTION_DONE)
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // gets it.
        waitUntil(message = "route list started") { shadowOf(activity).peekNextStartedActivity() != null }

        val routeList = Robolectric.buildActivity(SelectRouteActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        routeList.findViewById<Button>(R.id.downloadRouteButton).performClick()
        // The route dialog's view exists only once its fragment has been created.
        waitUntil { routeList.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        val routes = routeList.supportFragmentManager.findFragmentByTag("dialog")!!.requireView().findViewById<Spinner>(R.id.RouteList)
        // Each spinner row is inflated through the adapter and its name text is read, which gives
        // the backend's route names in order.
        assertEquals(listOf("Monday North", "Tuesday Harbour"), (0 until routes.count).map { (routes.adapter.getView(it, null, routes).findViewById<TextView>(R.id.name)).text.toString() })
    }

    @Test
    fun wizardWithAnUnknownServerCodeEndsOnTheLoadingPagesError() {
        // A server code that the backend does not know.
        val activity = walkToLoading("EVO;9999")
        waitUntil(message = "error shown") { activity.findViewById<Button>(R.id.button_retry).isShown }
        // The two error texts and the Restart and Retry buttons are all that the pager shows.
        assertEquals(listOf("Failed to retrieve server settings", "Sync failed, try again", "Restart", "Retry"),
            visibleTexts(activity.findViewById(R.id.pager)))
    }
}
