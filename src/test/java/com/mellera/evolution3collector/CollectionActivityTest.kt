/*
 * A Robolectric test that opens the collection screen on route 1 of today, loaded from the local
 * database after a vehicle sync against the test backend. It checks that each of the route's
 * services shows both as a list row and as a map marker, that another vehicle sent by broadcast
 * appears as a marker titled with its registration, and that the list is rebuilt after the
 * activity is recreated.
 */
package com.mellera.evolution3collector

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.VehicleTrackMap
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.map.ExtendedMarker
import com.mellera.evolution3collector.testing.*
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.osmdroid.views.overlay.Marker
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class CollectionActivityTest {
    private val servers = StandIns()
    /**
     * Nullable so that tearDown destroys the screen only when a test got as far as building it.
     */
    private var collection: ActivityController<CollectionActivity>? = null

    @After
    fun tearDown() {
        collection?.destroy()
        closeRoute()
        resetApp()
        servers.stop()
    }

    @Test
    fun opensOnAStoredRouteWithItsServicesInTheListAndAsMarkersOnTheMap() {
        pointAt(servers.backend)
        syncVehicle()
        val repository = (app as Collector).container.routesRepository
        // The route is connected, read back by its database id and set on CollectionActivity
        // before the activity is built.
        val route = runBlocking {
            repository.connectRoute(1, LocalDate.now())
            repository.getRoute(repository.getRouteDBID(1, LocalDate.now())!!)!!.also { CollectionActivity.setRoute(it) }
        }

        collection = Robolectric.buildActivity(CollectionActivity::class.java, Intent(app, CollectionActivity::class.java)
            .putExtra(SelectRouteActivity.INTENT_SERVER_STATUS, true).putExtra("GPS_STATUS", false).putExtra("HELIOS_STATUS", 0))
            .setup()
        val activity = collection!!.get()
        // Switches the screen's view before the rows and markers are counted.
        activity.binding.toggleViewButton.performClick()
        // A function rather than a value, so each call reads the map's overlays as they are at
        // that moment.
        val markers = { activity.map!!.overlays.filterIsInstance<ExtendedMarker>().map { it.serviceDbID }.toSet() }
        // Rows and markers are added asynchronously; both must reach the route's four services.
        waitUntil { activity.list.childCount == 4 && markers().size == 4 }
        assertTrue(visibleTexts(activity.list).containsAll(route.services!!.map { it.description }))
        // Markers are keyed by database id, so the set of marker ids must equal the set of the
        // services' DBIDs.
        assertEquals(route.services!!.map { it.DBID }.toSet(), markers())

        // another vehicle of the route on the map, then a rotation
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(CollectionActivity::class.java.name)
            .putExtra("INTENT_VEHICLES_POINTS", arrayListOf(VehicleTrackMap(77, Position(59.3370, 18.0670), "XYZ789")) as Serializable))
        // The other vehicle shows as a plain Marker titled with its registration, "XYZ789".
        waitUntil { activity.map!!.overlays.any { it is Marker && it.title == "XYZ789" } }
        collection!!.recreate()
        // After the rotation the controller holds a new activity, whose list must again show all
        // four services.
        waitUntil { collection!!.get().list.childCount == 4 }
    }
}
