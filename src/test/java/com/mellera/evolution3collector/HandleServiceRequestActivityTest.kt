/*
 * Runs the service-request flow end to end. The app is set up against the backend, route 1 is
 * connected for today, the route list and the server service's worker loop are started, and the
 * backend store then offers requests that the worker stores locally. HandleServiceRequestActivity
 * is then built with an intent from the route list, and each test either answers the requests or
 * leaves them, then checks the backend store, the local route and the local request state. Every
 * activity that is built goes into screens, so tearDown can destroy it before the app is reset and
 * the servers stop.
 */
package com.mellera.evolution3collector

import Huxley.CollectorServiceOuterClass.OrderActionDispatchStatusType
import android.content.Intent
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.ServerService
import com.mellera.evolution3collector.classes.enums.ServiceRequestState
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.settings.AdminSettings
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HandleServiceRequestActivityTest {
    private val servers = StandIns()
    /**
     * These are getters, so each read goes through the current servers and app instead of a value
     * captured at construction.
     */
    private val store get() = servers.backend.store
    private val routes get() = (app as Collector).container.routesRepository

    private val screens = mutableListOf<ActivityController<*>>()

    @Before fun setUp() = dropDatabaseHelper()

    @After fun tearDown() { screens.forEach { it.destroy() }; resetApp(); servers.stop() }

    /** The app set up with route 1 connected for today, the route list open and the worker loop running; the office then offers [descriptions] on route 1. */
    private fun offer(vararg descriptions: String): Pair<HandleServiceRequestActivity, List<Huxley.CollectorServiceOuterClass.Service>> {
        pointAt(servers.backend)
        // Committed synchronously, so the flag is stored before the vehicle sync and before the
        // route list reads it.
        AdminSettings.getSharedPreferences(app).edit(commit = true) { putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true) }
        syncVehicle()
        // The route download must finish before connectRoute, which needs route 1 among the
        // downloaded routes for today's date.
        runBlocking { (app as Collector).huxleyHandler.handleDownloadAvailableRoutesPoll(); routes.connectRoute(1, LocalDate.now()) }
        val routeList = Robolectric.buildActivity(SelectRouteActivity::class.java).setup().also { screens += it }.get()
        // The service is started and then run by runStartedServices, whose worker loop picks up
        // the offered requests.
        app.startForegroundService(Intent(app, ServerService::class.java))
        runStartedServices()
        // Each request gets its index plus one as product id: "Extra bags" gets [1] and "Bulky
        // waste" gets [2].
        val offered = descriptions.mapIndexed { i, d -> store.addServiceRequest(1, """{"description": "$d", "productIDs": [${i + 1}]}""") }
        // The route list opens the screen with startActivityIfNeeded, which Robolectric does not record: started here once all are stored
        waitUntil(message = "requests stored") { DBService.getRequestServicesCount(app) == offered.size }
        return Robolectric.buildActivity(HandleServiceRequestActivity::class.java, Intent(routeList, HandleServiceRequestActivity::class.java)).setup()
            .also { screens += it }.get() to offered
    }

    @Test
    fun offeredRequestsAcceptedAndDeniedReachTheBackendAndTheAcceptedJoinsItsRoute() {
        val (screen, offered) = offer("Extra bags", "Bulky waste")
        val list = screen.findViewById<RecyclerView>(R.id.list)
        val actions = screen.findViewById<RecyclerView>(R.id.list_actions_parent)
        // Waits for a row that shows the description and clicks it, then scrolls the action list
        // so the action's view holder exists before it is clicked.
        fun answer(description: String, action: Int) {
            waitUntil(message = description) { (0 until list.childCount).any { description in visibleTexts(list.getChildAt(it)) } }
            (0 until list.childCount).map { list.getChildAt(it) }.first { description in visibleTexts(it) }.performClick()
            actions.scrollToPosition(action)
            // A view holder exists only for a row that has been laid out, so the click waits until
            // the scroll has bound it.
            waitUntil(message = "action $action") { actions.findViewHolderForAdapterPosition(action) != null }
            actions.findViewHolderForAdapterPosition(action)!!.itemView.performClick()
        }
        // Action 0 accepts and action 1 denies, as the backend statuses checked below show.
        answer("Extra bags", 0)
        answer("Bulky waste", 1)

        waitUntil(message = "viewed and answered on the backend") {
            // For each offered request in order, pairs its dispatch status type with whether its
            // viewed time is null; both requests must be answered and viewed.
            offered.map { s -> store.services.first { it.id == s.id }.orderActionDispatchStatus.orderActionDispatchStatus }
                .map { it.orderActionDispatchStatusType.orderActionDispatchStatusType to it.viewedAt.getNull() } ==
                listOf(OrderActionDispatchStatusType.ACCEPTED to false, OrderActionDispatchStatusType.DENIED to false)
        }
        // Looks up today's route 1 by its database id; both !! fail the test if the route is
        // missing.
        val route = routes.getRoute(routes.getRouteDBID(1, LocalDate.now())!!)!!
        // Other services of the route are filtered out so that only the offered ones are compared,
        // and of those only the accepted request has joined the route.
        assertEquals(listOf(offered[0].id), route.services!!.map { it.id }.filter { id -> offered.any { it.id == id } })
        // With both requests answered, the screen is finishing.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anUnansweredRequestTimesOutAndTheScreenCloses() {
        // A timeout of 0, set before the offer, makes the request time out with no answer given.
        AdminSettings.getSharedPreferences(app).edit(commit = true) { putInt(SettingsKeys.ADMIN_SHOULD_SERVICE_REQUEST_TIMEOUT.key, 0) }
        val (screen, offered) = offer("Extra bags")
        waitUntil(message = "timed out") { screen.isFinishing }
        // The timed-out request stays in the database with state LOCAL_TIME_OUT.
        assertEquals(ServiceRequestState.LOCAL_TIME_OUT, DBService.getServiceById(app, offered[0].id)!!.serviceRequest!!.state)
    }
}
