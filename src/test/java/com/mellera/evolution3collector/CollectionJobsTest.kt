/*
 * Robolectric tests of the jobs done on the collection screen: a mocked Helios lift added as an
 * extra, barcode scans, a timer input, and RFID tags read by a handheld reader. setUp brings the
 * app up as a device would, through MainActivity and its started services, waits for the worker to
 * sign in, syncs the vehicle and opens the collection screen on route 1 of today at a fixed
 * position. The tests then act on the screen and check what reached the backend's store, or what
 * the dialogs show. waitUntilAnswered links the two sides: it waits until every registration in
 * the store is answered on the device's route.
 */
package com.mellera.evolution3collector

import Huxley.CollectorServiceOuterClass.RegistrationType
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.Inputs
import com.mellera.evolution3collector.collectionPopups.manual_collection.ManualCollectionSelect
import com.mellera.evolution3collector.misc.rfid.RfidManager
import com.mellera.evolution3collector.settings.AdminSettings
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
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers.getField

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class CollectionJobsTest {
    private val servers = StandIns()
    /**
     * A getter, so each use reads the store of the current backend.
     */
    private val office get() = servers.backend.store
    private lateinit var collection: ActivityController<CollectionActivity>
    /**
     * A getter: after collection.recreate() it returns the new activity, not the destroyed one.
     */
    private val activity get() = collection.get()

    @After
    fun tearDown() {
        // A test may fail before setUp built the screen, and destroying an uninitialised
        // controller would throw.
        if (::collection.isInitialized) collection.destroy()
        closeRoute()
        resetApp()
        servers.stop()
    }

    /** The app after setup, started from MainActivity with its server loop, and the collection screen open on route 1 of today. */
    private fun setUp(admin: SharedPreferences.Editor.() -> Unit = {}) {
        pointAt(servers.backend)
        // The setup flag and the Helios address go into the same committed edit as the test's own
        // [admin] keys, so MainActivity sees all of them when it starts.
        AdminSettings.getSharedPreferences(app).edit(commit = true) {
            putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true); putString(SettingsKeys.HELIOS_CONNECTION_IP.key, "127.0.0.1"); admin()
        }
        grantPermissions(); Robolectric.buildActivity(MainActivity::class.java).setup(); runStartedServices()
        // The worker must be initialised and hold a vehicle id before the vehicle is synced.
        waitUntil(message = "worker signed in") { (app as Collector).huxleyHandler.state.run { init && vehicleID != null } }
        syncVehicle()
        val repository = (app as Collector).container.routesRepository
        runBlocking {
            repository.connectRoute(1, LocalDate.now())
            // The route is set on CollectionActivity before the screen is built, as the route list
            // would do.
            CollectionActivity.setRoute(repository.getRoute(repository.getRouteDBID(1, LocalDate.now())!!))
        }
        collection = Robolectric.buildActivity(CollectionActivity::class.java, Intent(app, CollectionActivity::class.java)
            .putExtra(SelectRouteActivity.INTENT_SERVER_STATUS, true).putExtra("GPS_STATUS", false).putExtra("HELIOS_STATUS", 0)).setup()
        // A position is sent to the screen as a broadcast under its class name.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(CollectionActivity::class.java.name).putExtra("INTENT_POSITION_CHANGED", EvoLocation(59.3368, 18.0671)))
        // The row count is compared with the backend's services on route 1, so a service a test
        // added before setUp is counted too.
        waitUntil { activity.list.childCount == office.services.count { it.routeID == 1L } }
    }

    /**
     * The first row showing [text]; throws NoSuchElementException when no row does.
     */
    private fun row(text: String) = (0 until activity.list.childCount).map { activity.list.getChildAt(it) }.first { text in visibleTexts(it) }

    /** The ID of the service selected in the list. */
    private fun selectedServiceID(): Long? {
        var selected: Long? = null
        // single() demands exactly one selected service; its database id is turned into the
        // service's ID through the route the activity holds.
        runBlocking { CollectionActivity.handleRoute { r -> selected = r!!.services!!.single { it.DBID == activity.adapter.selectionServiceDBID.single() }.ID } }
        return selected
    }

    /**
     * Null when no fragment has [tag], when it is not a DialogFragment, or when its dialog is not
     * showing.
     */
    private fun shownDialog(tag: String) = (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.takeIf { it.isShowing }

    /** Waits until a registration reached the backend and its answer (the server's id) is on the device's route. */
    private fun waitUntilAnswered() {
        // Counts, over all services on the device's route, the registrations that carry a
        // serverId.
        var answered = 0
        waitUntil(message = "sent and answered") { runBlocking { CollectionActivity.handleRoute { r ->
            answered = r!!.services!!.sumOf { s -> s.registration.count { it.serverId != null } } } }; answered > 0 && answered == office.registrations.size }
        waitUntil { true }
    }

    @Test
    fun aMockHeliosLiftAddedAsAnExtraReachesTheBackendInTheChosenCompartment() {
        // Helios is on and mocked, and unknown RFID tags may be connected, so the lift is offered
        // with a tag not on the route.
        setUp { putBoolean(SettingsKeys.HELIOS_ENABLED.key, true); putBoolean(SettingsKeys.ADMIN_MOCK_HELIOS.key, true)
            putBoolean(SettingsKeys.ALLOWED_TO_CONNECT_UNKNOWN_RFID.key, true) }
        lateinit var select: ManualCollectionSelect
        // The first argument gives this wait a larger limit of 60_000; the popup is kept in select
        // once its view exists.
        waitUntil(60_000, "lift offered") { (activity.dynamicFunctionFragment.currentPopupFragment?.first as? ManualCollectionSelect)?.also { select = it }?.view != null }
        val rfid = select.requireView().findViewById<TextView>(R.id.rfid).text.toString()
        tapAction(select.requireView().findViewById(R.id.list_actions_parent), "Add as extra")
        waitUntil(message = "compartment asked") { activity.connectToCompartmentDialog?.view != null }
        // The compartment dialog has no tag to look up, so the button is found by its text among
        // all the dialog's views.
        all(activity.connectToCompartmentDialog!!.requireView()).filterIsInstance<Button>().first { it.text == "Rear" }.performClick()
        waitUntilAnswered()
        val registration = office.registrations.single()
        assertEquals(RegistrationType.TypeExtraCollection, registration.registrationType)
        assertEquals(rfid, registration.collectionInfo.value.readRFID.value)
        // The compartment chosen as "Rear" reaches the backend as id 2.
        assertEquals(2L, registration.compartmentID.value)
    }

    @Test
    fun aScannedBarcodeSelectsItsServiceAndAnUnknownOneShowsTheBackendsAnswer() {
        setUp()
        // Scans arrive as broadcasts of the scanner's action with the code under "value"; "P-1003"
        // belongs to the service with ID 103.
        app.sendBroadcast(Intent("android.intent.action.SCANRESULT").putExtra("value", "P-1003"))
        waitUntil(message = "service selected") { activity.adapter.selectionServiceDBID.isNotEmpty() }
        assertEquals(103L, selectedServiceID())

        // "P-2001" matches no service on the route, so the backend is asked and its answer,
        // holding the code and a tag, is shown.
        app.sendBroadcast(Intent("android.intent.action.SCANRESULT").putExtra("value", "P-2001"))
        waitUntil(message = "answer shown") { shownDialog("UnknownValueResult") != null }
        assertTrue(visibleTexts(shownDialog("UnknownValueResult")!!.window!!.decorView).containsAll(listOf("P-2001", "E2000005", "Quay Road 12")))
        collection.recreate() // a rotation: the answer comes back
        waitUntil(message = "answer shown again") { shownDialog("UnknownValueResult")?.window?.decorView?.let { visibleTexts(it) }?.containsAll(listOf("P-2001", "E2000005", "Quay Road 12")) == true }

        // The answer is closed before the next scan, so the next check starts with no result
        // dialog.
        shownDialog("UnknownValueResult")!!.dismiss(); waitUntil { true }
        app.sendBroadcast(Intent("android.intent.action.SCANRESULT").putExtra("value", "Z-0000")) // neither a product nor a product group
        // The wait needs "Nothing found" and no line still "Searching", so it passes only after
        // the search has ended.
        waitUntil(message = "nothing found") { shownDialog("ValueNeedsHandlingMenuDialog")?.window?.decorView?.let { visibleTexts(it) }?.run { "Nothing found" in this && none { "Searching" in it } } == true }
        // No result dialog opens for a code the backend does not know.
        assertEquals(null, shownDialog("UnknownValueResult"))
        collection.recreate() // a rotation: the dialog comes back with its code and searches again
        waitUntil(message = "nothing found again") { shownDialog("ValueNeedsHandlingMenuDialog")?.window?.decorView?.let { visibleTexts(it) }?.run { "Z-0000" in this && "Nothing found" in this } == true }
    }

    @Test
    fun aTimerStartedOnAServiceIsListedAndStopped() {
        // Added before setUp, so the new service is on route 1 when the device syncs and is
        // counted by setUp's wait.
        val park = office.addService(1, """{"description": "Park cleaning", "productIDs": [4], "inputs": [{"name": "Work time", "inputType": "InputTimer"}]}""")
        setUp()
        activity.binding.toggleViewButton.performClick(); waitUntil { true }
        row("Park cleaning").performClick(); waitUntil { true }
        activity.binding.handleButton.performClick()
        lateinit var inputs: Inputs
        // The popup is kept in inputs once it has its check button.
        waitUntil(message = "inputs shown") { (activity.dynamicFunctionFragment.currentPopupFragment?.first as? Inputs)?.also { inputs = it }?.view?.findViewById<View>(R.id.check) != null }
        // The first confirm starts the timer of the service's timer input.
        inputs.requireView().findViewById<View>(R.id.check).performClick(); waitUntil { true }

        activity.binding.fabTimer.performClick()
        waitUntil(message = "timers listed") { shownDialog("TimerListDialog") != null }
        // The timer list holds the one timer started above.
        val timers = shownDialog("TimerListDialog")!!.findViewById<RecyclerView>(R.id.list)
        assertEquals(1, timers.childCount)
        // Tapping the timer stops it and closes the list.
        timers.getChildAt(0).performClick()
        waitUntil(message = "timer list closed") { activity.supportFragmentManager.findFragmentByTag("TimerListDialog") == null }
        // The second confirm sends the registration for the service.
        inputs.requireView().findViewById<View>(R.id.check).performClick()
        waitUntilAnswered()
        assertEquals(park.id, office.registrations.single().serviceID.value)
        // The timer ran only for the test's few steps, so the value sent is taken as within 5 of
        // 0.
        assertEquals(0.0, office.registrations.single().inputInfo.value.input.value.toDouble(), 5.0)
    }

    @Test
    fun anRfidTagSelectsItsServiceFillsAnOpenRfidInputAndAnUnknownOneShowsTheBackendsAnswer() {
        office.addService(1, """{"description": "New bin", "productIDs": [4], "inputs": [{"name": "Bin tag", "inputType": "InputRfid"}]}""")
        setUp()
        // The model is set after the screen opened, so the screen was built without the reader's
        // native library and the listener is fed by hand below.
        ShadowBuild.setModel("NAUTIZ_X2") // a handheld with a serial reader (set once the screen is open: the reader's native library is not here)
        // ReflectionHelpers reads the activity's private rfidManager and its rfidListener.
        val reader = getField<RfidManager.RfidListener>(getField(activity, "rfidManager"), "rfidListener")
        // Each tag is delivered on a thread of its own, joined before the test goes on, as the
        // reader's own thread would deliver it.
        fun read(tag: String) { Thread { reader.onRfidDataReceived(tag) }.apply { start(); join() }; waitUntil { true } } // as the read thread delivers it

        // Tag "E2000003" belongs to the service with ID 103, as the barcode "P-1003" does in the
        // scan test.
        read("E2000003")
        waitUntil(message = "service selected") { activity.adapter.selectionServiceDBID.isNotEmpty() }
        assertEquals(103L, selectedServiceID())

        activity.binding.toggleViewButton.performClick(); waitUntil { true }
        row("New bin").performClick(); waitUntil { true }
        activity.binding.handleButton.performClick()
        lateinit var inputs: Inputs
        // The popup must be resumed and show its value field before a tag is read into it.
        waitUntil(message = "inputs shown") { (activity.dynamicFunctionFragment.currentPopupFragment?.first as? Inputs)?.also { inputs = it }?.takeIf { it.isResumed }?.view?.findViewById<View>(R.id.value_field) != null }
        waitOutPopupFocusTimer()
        read("E2000077")
        // With the RFID input open, a read tag fills the field instead of selecting a service.
        waitUntil(message = "tag in the popup") { inputs.requireView().findViewById<EditText>(R.id.value_field).text.toString() == "E2000077" }
        activity.onBackPressedDispatcher.onBackPressed(); waitOutPopupFocusTimer()

        // With the popup closed, a tag on no service of the route shows the backend's answer.
        read("E2000005")
        waitUntil(message = "answer shown") { shownDialog("UnknownValueResult") != null }
        assertTrue(visibleTexts(shownDialog("UnknownValueResult")!!.window!!.decorView).containsAll(listOf("E2000005", "Quay Road 12")))
    }
}
