package com.mellera.evolution3collector.activity.selectRoute

import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageButton
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.UserSettings
import com.mellera.evolution3collector.testing.*
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectRouteActivityTest {
    private val servers = StandIns()
    private lateinit var routeList: ActivityController<SelectRouteActivity>
    /**
     * Reads the controller each time, so after recreate it returns the new activity.
     */
    private val activity get() = routeList.get()
    private val today = LocalDate.now()

    @Before
    fun setUp() {
        pointAt(servers.backend)
        AdminSettings.getSharedPreferences(app).edit(commit = true) {
            putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true); putBoolean(SettingsKeys.ALLOW_EMPTY_ROUTE.key, true)
        }
        syncVehicle()
        // getClient()!! needs the client to exist here; runBlocking waits for the routes poll to
        // finish before the screen is built.
        with((app as Collector).huxleyHandler) { handleVehicleSettings(getClient()!!, null, app); runBlocking { handleDownloadAvailableRoutesPoll() } }
        routeList = Robolectric.buildActivity(SelectRouteActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        // Guards against a setUp that failed before the controller was assigned.
        if (::routeList.isInitialized) routeList.destroy()
        closeRoute()
        resetApp()
        servers.stop()
    }

    private fun openedCollectionOn(routeID: Long) {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        assertEquals(CollectionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Compares only the first two parts of the route info: the route ID and its date.
        assertEquals(routeID to today, runBlocking { CollectionActivity.getRouteInfo() }!!.let { it.first to it.second })
    }

    @Test
    fun connectsARouteWithItsServiceCountShowsItsInfoAndLoadsIt() {
        activity.findViewById<Button>(R.id.downloadRouteButton).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog")!!.requireView()
        assertTrue(visibleTexts(dialog).contains("Monday North"))
        // DatePicker months start at 0 and Joda's at 1, so March, month 3, is set as 2.
        dialog.findViewById<DatePicker>(R.id.DatePicker).updateDate(today.year, today.monthOfYear - 1, today.dayOfMonth)
        dialog.findViewById<Button>(R.id.DownloadButton).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.listView)
        // The listed row shows the route's name and its service count text.
        waitUntil { visibleTexts(list).containsAll(listOf("Monday North", "0/4")) }

        list.getChildAt(0).findViewById<ImageButton>(R.id.option_button).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("dialog")!!.requireView().findViewById<Button>(R.id.InfoButton).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("routeInfoDialog")?.view != null }
        assertTrue(visibleTexts(activity.supportFragmentManager.findFragmentByTag("routeInfoDialog")!!.requireView()).containsAll(listOf("Monday North", "0/4")))

        list.getChildAt(0).findViewById<View>(R.id.click_view).performClick()
        // Load is pressed only after the row's click view has been pressed.
        list.getChildAt(0).findViewById<Button>(R.id.load_route).performClick()
        openedCollectionOn(1)
        routeList.recreate() // a rotation closes the route's info
        waitUntil { true }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("routeInfoDialog"))
    }

    @Test
    fun blankRouteConnectsTheDefaultRouteAndLoadsIt() {
        // The blank route uses this default route, so CollectionActivity must open on route 2.
        UserSettings.getSharedPreference(app).edit(commit = true) { putString(SettingsKeys.DEFAULT_ROUTE.key, "2") }
        activity.findViewById<ImageButton>(R.id.startBlankRoute).performClick()
        openedCollectionOn(2)

        val list = activity.findViewById<RecyclerView>(R.id.listView)
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).findViewById<ImageButton>(R.id.option_button).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        routeList.recreate() // a rotation closes the route's actions
        waitUntil { true }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("dialog"))
    }

    @Test
    fun blankRouteWithADefaultRouteTheBackendNoLongerHasStopsLoadingAndListsNoRoute() {
        UserSettings.getSharedPreference(app).edit(commit = true) { putString(SettingsKeys.DEFAULT_ROUTE.key, "2") }
        // With route 2 gone from the backend store, its download fails, as the toast below
        // reports.
        servers.backend.store.routes.removeIf { it.id == 2L }
        activity.findViewById<ImageButton>(R.id.startBlankRoute).performClick()
        waitUntil(message = "download failed") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.route_download_fail) }
        // With the activity as owner, the provider hands back the ViewModel instance stored for
        // it.
        val viewModel = ViewModelProvider(activity, SelectRouteActivityViewModel.Factory)[SelectRouteActivityViewModel::class.java]
        waitUntil(message = "loading ended") { !viewModel.loadingRouteSharedState.value }
        waitUntil { true }
        // The failed route leaves the list empty.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.listView).adapter!!.itemCount)
    }
}
