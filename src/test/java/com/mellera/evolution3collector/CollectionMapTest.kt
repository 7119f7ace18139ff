/*
 * Robolectric tests of route editing on the collection screen: a manually saved service order that
 * later gives way to an optimised one, a service created from the information on a row, and a
 * product position set on a map after navigation drew its path. setUp brings the app up through
 * MainActivity, runs the worker's polls for waste types, bin types, bin sizes and the service
 * template once, and connects route 1 of today; open then loads that route from the database and
 * shows the screen at a fixed position. The helpers find rows, row actions, popups and dialogs by
 * their texts and tags, and results are checked on the screen and in the backend's store.
 */
package com.mellera.evolution3collector

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.EditText
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.navigation.NavigationView
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.Polyline
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.Information
import com.mellera.evolution3collector.collectionPopups.create_service.CreateService
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.UserSettings
import com.mellera.evolution3collector.testing.*
import Huxley.CollectorServiceOuterClass.ChangePosition
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class CollectionMapTest {
    private val servers = StandIns()
    /**
     * Nullable so that tearDown destroys the screen only if a test opened it.
     */
    private var controller: ActivityController<CollectionActivity>? = null
    /**
     * A getter, so it follows the activity the controller holds now.
     */
    private val collection get() = controller!!.get()

    @After
    fun tearDown() {
        waitOutPopupFocusTimer() // a popup that opened last, before the screen closes
        controller?.destroy()
        closeRoute()
        resetApp()
        servers.stop()
    }

    /** The app after setup, started from MainActivity with its server loop, with route 1 of today connected and the user settings [user]. */
    private fun setUp(user: android.content.SharedPreferences.Editor.() -> Unit = {}) {
        // User settings are committed before MainActivity is built, so they hold from the start.
        UserSettings.getSharedPreference(app).edit(commit = true, action = user)
        pointAt(servers.backend)
        AdminSettings.getSharedPreferences(app).edit(commit = true) { putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true) }
        grantPermissions(); Robolectric.buildActivity(MainActivity::class.java).setup(); runStartedServices()
        // Only the worker's init is waited for here; the vehicle sync below provides the vehicle.
        waitUntil(message = "worker started") { (app as Collector).huxleyHandler.state.init }
        syncVehicle()
        (app as Collector).huxleyHandler.run { handleWasteTypePoll(); handleBinTypesPoll(); handleBinSizesPoll(); handleServiceTemplate(getClient()!!, app) }
        runBlocking { (app as Collector).container.routesRepository.connectRoute(1, LocalDate.now()) }
    }

    /** Loads route 1 of today from the database as the route list does, opens the collection screen on it with the list shown, at a position by Oak Lane 2B. */
    private fun open(showList: Boolean = true) {
        val repository = (app as Collector).container.routesRepository
        runBlocking { CollectionActivity.setRoute(repository.getRoute(repository.getRouteDBID(1, LocalDate.now())!!)) }
        controller = Robolectric.buildActivity(CollectionActivity::class.java, Intent(app, CollectionActivity::class.java)
            .putExtra(SelectRouteActivity.INTENT_SERVER_STATUS, true).putExtra("GPS_STATUS", false).putExtra("HELIOS_STATUS", 0)).setup()
        val fix = EvoLocation(Location("fused").apply { latitude = 59.3368; longitude = 18.0671 }) // as EvoLocationService hands it on
        // The same fix goes to the screen and to the worker, each listening for broadcasts under
        // its class name.
        listOf(CollectionActivity::class.java, HuxleyServiceWorker::class.java).forEach {
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(it.name).putExtra("INTENT_POSITION_CHANGED", fix))
        }
        if (showList) collection.binding.toggleViewButton.performClick()
        // Route 1 has four services, so four rows mean the list is complete.
        waitUntil { collection.list.childCount == 4 }
    }

    /** The texts of the rows shown, top down. */
    private fun rows() = (0 until collection.list.childCount).map { visibleTexts(collection.list.getChildAt(it)) }

    private fun selectRow(text: String) {
        (0 until collection.list.childCount).map { collection.list.getChildAt(it) }.first { visibleTexts(it).contains(text) }.performClick()
        waitUntil { true }
    }

    /** Closes the quick menu and taps the row action named [name], scrolling the row of actions to it. */
    private fun action(name: String) {
        // The quick menu is closed before the row actions are used.
        collection.binding.closeQuickMenu.performClick()
        tapAction(collection.binding.listActionsParent, name)
        waitUntil { true }
    }

    private fun popup(): View? = collection.dynamicFunctionFragment.currentPopupFragment?.first?.view

    /**
     * as DialogFragment? accepts a missing tag as null; a fragment under [tag] that is not a
     * DialogFragment would throw ClassCastException.
     */
    private fun dialog(tag: String): View? = (collection.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view

    @Test
    fun theThirdServiceMovedToTheTopAndSavedStaysFirstAfterTheRouteReloadsUntilTheRouteIsOptimised() {
        setUp { putBoolean(SettingsKeys.CHANGE_SERVICE_ORDER_ACTIVE.key, true) }
        open()
        // The third row's texts, kept to find the row after the move.
        val third = rows()[2]
        collection.binding.changeServiceOrder.performClick(); waitUntil { true }
        // Chooses the manual order in the options dialog and loads it, which enables the row
        // actions used below.
        dialog("LoadServiceOrderOptions")!!.findViewById<View>(R.id.manual_service_order_container).performClick()
        dialog("LoadServiceOrderOptions")!!.findViewById<View>(R.id.button_load).performClick(); waitUntil { true }
        collection.list.getChildAt(2).performClick(); waitUntil { true }
        action("Move to top")
        action("Save")
        // Every service having a localOrder of at least 100 is taken as the sign that the new
        // order was saved to the route.
        waitUntil(message = "order saved") { runBlocking { var saved = false; CollectionActivity.handleRoute { saved = it!!.services!!.all { s -> s.localOrder >= 100 } }; saved } }
        // The screen is taken down fully before open() loads the route from the database again.
        controller!!.pause().stop().destroy()
        open(showList = false) // the list stays as the user left it
        // The row that was third is first after the reload.
        assertEquals(third, rows()[0])

        waitUntil(message = "position reported") { servers.backend.store.positions[1L]?.latitude == 59.3368 } // the server optimises from there
        collection.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_optimize_route, 0)
        // The optimised order comes from the server and replaces the saved one on the screen.
        waitUntil(message = "optimised order shown") { rows()[0] != third }
        // The last text of each row gives the order the server chose from the reported position.
        assertEquals(listOf("Oak Lane 2B, paper", "Mill Road 7", "Mill Road 1, food", "Mill Road 1, residual"), rows().map { it.last() })
    }

    @Test
    fun aServiceCreatedForTheProductOfARowStandsInTheListAndOnTheBackend() {
        setUp()
        open()
        selectRow("Mill Road 7")
        action("Information")
        waitUntil(message = "information shown") { collection.dynamicFunctionFragment.currentPopupFragment?.first is Information && popup() != null }
        // The information popup offers to create a service for the row's product.
        popup()!!.findViewById<View>(R.id.createTask).performClick()
        waitUntil(message = "create service shown") { collection.dynamicFunctionFragment.currentPopupFragment?.first is CreateService && popup() != null }
        waitUntil(message = "product, description and the screen's route filled in") { // the route is chosen once the route lock is free
            visibleTexts(popup()!!).let { it.containsAll(listOf("P-1003", "Extra emptying")) && it.any { t -> t.startsWith("Monday North") } } }
        popup()!!.findViewById<View>(R.id.button_create).performClick()
        // The OK of the load dialog is shown once the service has been created.
        waitUntil(message = "created") { dialog("LoadRouteDialog")?.findViewById<View>(R.id.button_ok)?.isShown == true }
        dialog("LoadRouteDialog")!!.findViewById<View>(R.id.button_ok).performClick(); waitUntil { true }
        // Creating the service stacks its inputs popup on the information popup; back is pressed
        // until neither is left.
        while (collection.dynamicFunctionFragment.currentPopupFragment != null) collection.onBackPressedDispatcher.onBackPressed() // the inputs of the new service, then the information
        collection.binding.closeQuickMenu.performClick()

        // The backend stored exactly one service with that description on route 1.
        val created = servers.backend.store.services.single { it.routeID == 1L && it.description.value == "Extra emptying" }
        // The new service carries the product of the chosen row, id 3.
        assertEquals(listOf(3L), created.products.productsList.map { it.id })
        waitUntil(message = "new service in the list") { collection.list.childCount == 5 }
        // The new row is the fifth and shows the row's text and the new description.
        assertEquals(listOf("Mill Road 7", "Extra emptying"), rows()[4])
    }

    @Test
    fun aPositionSetOnTheMapReachesTheBackendAfterNavigationDrewThePathToTheService() {
        setUp { putBoolean(SettingsKeys.SETTINGS_NAVIGATION_ACTIVE.key, true) }
        open()
        selectRow("Mill Road 7")
        waitUntil(message = "path drawn") { collection.map!!.overlays.any { it is Polyline } }
        // The path runs from the fix at 59.3368, 18.0671 to the service at 59.335, 18.065;
        // distinct() drops repeated points.
        assertEquals(listOf(GeoPoint(59.3368, 18.0671), GeoPoint(59.335, 18.065)),
            collection.map!!.overlays.filterIsInstance<Polyline>().single().actualPoints.distinct())
        // The maneuver popup's last text gives the distance and the arrival.
        assertEquals("250 m · Arrived", visibleTexts(collection.findViewById(R.id.maneuver_popup)).last())

        action("Set position")
        waitUntil(message = "target dialog") { dialog("ChangePositionChooseTarget") != null }
        // Chooses the product's position rather than another target.
        dialog("ChangePositionChooseTarget")!!.findViewById<View>(R.id.product_position).performClick()
        dialog("ChangePositionChooseTarget")!!.findViewById<View>(R.id.select_button).performClick(); waitUntil { true }
        // Centring the popup's map stands for the user's drag; its centre is the position sent.
        popup()!!.findViewById<MapView>(R.id.map).controller.setCenter(GeoPoint(59.3352, 18.0644)) // the user drags the map
        popup()!!.findViewById<View>(R.id.set_position_button).performClick(); waitUntil { true }
        dialog("ChangePositionCommentDialog")!!.findViewById<EditText>(R.id.edit_input).setText("Bin by the gate")
        dialog("ChangePositionCommentDialog")!!.findViewById<View>(R.id.button_ok).performClick()

        // Waits for a ChangePosition report in the store and takes the only one.
        val change = servers.backend.store.run { waitUntil(message = "reported") { reported<ChangePosition>().isNotEmpty() }; reported<ChangePosition>().single() }
        // The change is for product 3 with position type 1.
        assertEquals(listOf(3L, 1L), listOf(change.productID.value, change.positionType.toLong()))
        assertEquals("Bin by the gate", change.comment.value)
        // Latitude and longitude match the map's centre within 1e-4 degrees.
        assertEquals(59.3352, change.newPosition.latitude, 1e-4)
        assertEquals(18.0644, change.newPosition.longitude, 1e-4)
    }
}
