/*
 * Tests SearchActivity opened from the collection screen of today's route 1, with the route's
 * vehicle, bin and waste data fetched from the backend and a position broadcast to that screen.
 * pick opens the options drawer and chooses a field, and optionally where to search; search
 * submits text and waits until the loading dialog has gone; the results are read from the
 * activity's current list. The tests cover searching the route's services, a product search on the
 * server that the screen remembers when opened again, and a multiselect Done that registers two
 * services on the backend.
 */
package com.mellera.evolution3collector

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.SearchView
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.testing.*
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val servers = StandIns()
    /**
     * Set by setUp, which every test calls first.
     */
    private lateinit var collection: CollectionActivity

    @After
    fun tearDown() {
        closeRoute()
        resetApp()
        servers.stop()
    }

    /** The app after setup (with [main], started from MainActivity with its server service) and the collection screen open on route 1 of today, at a position by Oak Lane 2B. */
    private fun setUp(main: Boolean = false) {
        pointAt(servers.backend)
        AdminSettings.getSharedPreferences(app).edit(commit = true) { putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true) }
        // With main, MainActivity is started with permissions and its service is run, so that a
        // worker loop runs; without main no service is started.
        if (main) { grantPermissions(); Robolectric.buildActivity(MainActivity::class.java).setup(); runStartedServices() }
        // The block fetches the vehicle information, bin types, bin sizes and waste types through
        // the handler and is handed to connectRoute.
        connectRoute { with((app as Collector).huxleyHandler) { handleVehicleInformation(getClient()!!, app); handleBinTypesPoll(); handleBinSizesPoll(); handleWasteTypePoll() } }
        // The extras mark the server as reachable and GPS as off, and set a HELIOS status of 0.
        collection = Robolectric.buildActivity(CollectionActivity::class.java, Intent(app, CollectionActivity::class.java)
            .putExtra(SelectRouteActivity.INTENT_SERVER_STATUS, true).putExtra("GPS_STATUS", false).putExtra("HELIOS_STATUS", 0)).setup().get()
        // The position is sent as a local broadcast whose action is the collection screen's class
        // name.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(CollectionActivity::class.java.name).putExtra("INTENT_POSITION_CHANGED", EvoLocation(59.3368, 18.0671)))
    }

    /** The collection screen's search button. */
    private fun openSearch(): ActivityController<SearchActivity> {
        // binding.search is the collection screen's search button.
        collection.binding.search.performClick()
        waitUntil { shadowOf(collection).peekNextStartedActivity() != null }
        // The started intent is consumed, so a second openSearch waits for a new one.
        return Robolectric.buildActivity(SearchActivity::class.java, shadowOf(collection).nextStartedActivity).setup()
    }

    /** Opens the drawer, chooses [location] (an index of "Search in") and picks [field]; the drawer then closes. */
    private fun pick(activity: SearchActivity, field: String, location: Int? = null) {
        val drawer = activity.findViewById<DrawerLayout>(R.id.search_drawer)
        activity.findViewById<View>(R.id.search_options_button).performClick()
        drawer.openDrawer(GravityCompat.END, false) // the slide is drawn frame by frame, which Robolectric doesn't
        // This is the app's own Spinner widget, not android.widget.Spinner.
        if (location != null) activity.findViewById<com.mellera.evolution3collector.widget.Spinner>(R.id.location).run {
            performClick(); setSelection(location); onWindowFocusChanged(true) // the dropdown takes the focus and gives it back
        }
        // Advances the main looper by one second so that the location choice and the drawer take
        // effect before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val fields = activity.findViewById<ExpandableListView>(R.id.expandable_field_list)
        val adapter = fields.expandableListAdapter
        // Flattens every group and child into pairs and takes the first child whose text equals
        // field; first throws if no child has that text.
        val (g, c) = (0 until adapter.groupCount).flatMap { g -> (0 until adapter.getChildrenCount(g)).map { g to it } }
            .first { (g, c) -> adapter.getChild(g, c).toString() == field }
        // The group must be expanded before its child rows exist and can be clicked.
        fields.expandGroup(g); fields.setSelectedChild(g, c, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (0 until fields.childCount).map { fields.getChildAt(it) }.first { visibleTexts(it) == listOf(field) }.performClick()
        // Closed without animation, for the same reason it was opened without one.
        drawer.closeDrawer(GravityCompat.END, false)
        waitUntil { true }
    }

    /** Types [text] and submits it; waits while the server search shows "Searching...". */
    private fun search(activity: SearchActivity, text: String) {
        // The second argument submits the query at once.
        activity.findViewById<SearchView>(R.id.input).setQuery(text, true)
        // The search counts as done once the loading dialog is gone; a search that shows no dialog
        // passes at once.
        waitUntil(message = "search done") { activity.supportFragmentManager.findFragmentByTag("loading_dialog") == null }
    }

    /**
     * Every result must carry a rowService, and the !! fails on a product row.
     */
    private fun descriptions(activity: SearchActivity) = activity.currentList.map { it.rowService!!.description }

    @Test
    fun searchesTheServicesOfTheRoute() {
        setUp()
        val activity = openSearch().get()
        search(activity, "Nowhere")
        // "Nowhere" matches nothing, so the list is empty and the no-results message shows.
        assertEquals(0, activity.adapter.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.content_message).visibility)

        pick(activity, "Service description")
        // With the service description field chosen, both services of Mill Road 1 match.
        search(activity, "Mill Road 1")
        assertEquals(listOf("Mill Road 1, residual", "Mill Road 1, food"), descriptions(activity))
        assertEquals(2, activity.adapter.itemCount)
    }

    @Test
    fun searchesProductsOnTheServerAgainWhenReopened() {
        setUp()
        val first = openSearch()
        // Location 2 searches on the server, and its product rows carry rowProducts instead of
        // rowService.
        pick(first.get(), "Product number", location = 2)
        search(first.get(), "P-1002")
        assertEquals(listOf("P-1002"), first.get().currentList.map { it.rowProducts!!.single().productNumber })
        // The first screen is fully torn down, so the second screen can take the earlier choice
        // only from what was stored.
        first.pause().stop().destroy()

        val activity = openSearch().get() // opens on the server and the product number chosen before
        search(activity, "P-1003")
        assertEquals(listOf("P-1003"), activity.currentList.map { it.rowProducts!!.single().productNumber })
    }

    /** On a tall screen, so that two rows show below the title, column header, search field and multiselect bar. */
    @Test @Config(qualifiers = "h1280dp")
    fun doneOnTwoSelectedRowsRegistersEachOnItsServiceAndTheBackend() {
        // main = true, so that the service's worker loop is running while the registrations are
        // sent.
        setUp(main = true)
        val activity = openSearch().get()
        // Lets the list lay out before its rows are read.
        waitUntil { true }
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // A long click starts the multiselect with the first row, and a click adds the second.
        list.getChildAt(0).performLongClick(); waitUntil { true }
        list.getChildAt(1).performClick(); waitUntil { true }
        // The Done action may be off screen, so each position is scrolled to and its bound view is
        // checked for "Done"; firstNotNullOf throws if no action has it.
        val actions = activity.findViewById<RecyclerView>(R.id.list_actions_parent)
        (0 until actions.adapter!!.itemCount).firstNotNullOf { i -> actions.scrollToPosition(i); waitUntil { true }
            actions.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { visibleTexts(it).contains("Done") } }.performClick()
        waitUntil(message = "both registered on the backend") { servers.backend.store.registrations.size == 2 }
        // The two registrations carry the service ids 101 and 102, one each.
        assertEquals(setOf(101L, 102L), servers.backend.store.registrations.map { it.serviceID.value }.toSet())
        // Each of the first two rows now holds one registration on its own service, in row order.
        assertEquals(listOf(listOf(101L), listOf(102L)), activity.currentList.take(2).map { s -> s.rowService!!.registration.map { it.serviceID } })
    }
}
