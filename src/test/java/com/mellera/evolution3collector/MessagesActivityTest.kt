/*
 * Tests MessagesActivity against a backend store that sends and records messages. startApp runs
 * MainActivity on an app that is already set up, so that its server service polls the backend.
 * openArrivedMessage then sends a message and builds the messages screen from the intent the app
 * starts when the message arrives. The tests check that opening, replying and acknowledging reach
 * the backend, and that a full message download lists every message and deletes a selection from
 * both the list and the database. tearDown destroys the controller held in screen before the app
 * is reset.
 */
package com.mellera.evolution3collector

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mellera.evolution3collector.adapters.MessagesAdapter
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBMessageForVehicle
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.testing.*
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MessagesActivityTest {
    private val servers = StandIns()
    private val store get() = servers.backend.store

    /**
     * Null until a test builds the messages screen, so tearDown skips destroying it when none was
     * built.
     */
    private var screen: ActivityController<MessagesActivity>? = null

    @Before fun setUp() = dropDatabaseHelper()

    @After fun tearDown() { screen?.destroy(); resetApp(); servers.stop() }

    /** The app after setup: MainActivity starts the server service, whose worker loop polls the backend. */
    private fun startApp(): MainActivity {
        pointAt(servers.backend)
        // Committed synchronously, so MainActivity starts as an app that is already set up.
        AdminSettings.getSharedPreferences(app).edit(commit = true) { putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true) }
        grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the service that MainActivity started, whose worker loop then polls the backend.
        runStartedServices()
        return main
    }

    /** Starts the app, lets the office send a message and opens the messages screen the way the app does when it arrives. */
    private fun openArrivedMessage(): Pair<MessagesActivity, Long> {
        val main = startApp()
        // sendMessage returns the sent message, whose messageId the tests compare with the
        // backend's records.
        val sent = store.sendMessage(1, "Road closed", "Take the detour")
        var started: Intent? = null // the wizard may start the route list first
        waitUntil(message = "messages screen started") {
            // generateSequence keeps taking started intents until none is left, so intents for
            // other screens are consumed and dropped while the first MessagesActivity intent is
            // kept.
            started = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == MessagesActivity::class.java.name }
            started != null
        }
        // Built with that intent, the screen opens on the arrived message.
        screen = Robolectric.buildActivity(MessagesActivity::class.java, started).setup()
        return screen!!.get() to sent.messageId
    }

    @Test
    fun aMessageFromTheOfficeArrivesOpenedAndIsReadAndAcknowledgedOnTheBackend() {
        val (messages, id) = openArrivedMessage()
        assertEquals(listOf("Road closed", "Take the detour"), listOf(messages.findViewById<TextView>(R.id.messageViewTitle).text.toString(),
            messages.findViewById<TextView>(R.id.messageBodyTextView).text.toString()))
        // The wait below passes only when neither the read flag nor the acknowledged flag on the
        // backend reports getNull.
        messages.findViewById<Button>(R.id.open_message).performClick()
        waitUntil(message = "read and acknowledged on the backend") {
            store.messages.first { it.messageId == id }.let { !it.read.getNull() && !it.acknowledged.getNull() }
        }
    }

    @Test
    fun aReplyReachesTheBackendUnderItsTitleAndShowsInTheOutboxWithItsServerId() {
        val (messages, id) = openArrivedMessage()
        // The first click opens an empty reply, and the second click, made after the text is
        // typed, sends it.
        messages.findViewById<Button>(R.id.new_message_button).performClick()
        messages.findViewById<EditText>(R.id.messageBodyEditText).text.insert(0, "On my way")
        messages.findViewById<Button>(R.id.new_message_button).performClick()
        // After the outbox tab is selected, its adapter data is taken by reference and checked
        // again on each wait.
        messages.findViewById<TabLayout>(R.id.tab_layout).getTabAt(MessagesActivity.TAB_OUTBOX)!!.select()
        val outbox = (messages.findViewById<RecyclerView>(R.id.listView).adapter as MessagesAdapter).data
        // The row's messageId stays null until the server has given the reply its id.
        waitUntil(message = "outbox row with server id") { outbox.singleOrNull()?.messageId != null }
        val reply = store.messages.single { it.messageId == outbox.single().messageId }
        // The reply points to the opened message as its parent, starts with the typed text, and
        // takes that message's title with "Re: " in front.
        assertEquals(Triple(id, true, "Re: Road closed"), Triple(reply.parentId.value, reply.body.startsWith("On my way"), reply.title))
    }

    @Test
    fun acknowledgeActsOnTheMessageOnScreenWhenANewOneArrives() {
        val (messages, id) = openArrivedMessage()
        val rows = (messages.findViewById<RecyclerView>(R.id.listView).adapter as MessagesAdapter).data
        // A second message arrives while the first one is on screen.
        val next = store.sendMessage(1, "Detour ends", "Back to normal")
        // The newest message is listed first.
        waitUntil(message = "new message listed") { rows.firstOrNull()?.messageId == next.messageId }
        // The button acts on the message on screen, which is the first one and not the newly
        // listed one.
        messages.findViewById<Button>(R.id.open_message).performClick()
        waitUntil(message = "acknowledged on the backend") { !store.messages.first { it.messageId == id }.acknowledged.getNull() }
        // getNull is true, so the new message is still unacknowledged.
        assertTrue(store.messages.first { it.messageId == next.messageId }.acknowledged.getNull())
    }

    /** The full sync's download lists every message; two picked by long click and click are deleted on the device. */
    @Test @Config(qualifiers = "h1280dp")
    fun allDownloadedMessagesAreListedAndDeletingTwoRemovesBoth() {
        // No service runs here; the messages are downloaded by calling the handler directly.
        pointAt(servers.backend)
        store.sendMessage(1, "A", "a"); store.sendMessage(1, "B", "b")
        // handleDownloadMessages must return true; the !! on getClient fails the test if there is
        // no client.
        with((app as Collector).huxleyHandler) { assertTrue(handleDownloadMessages(getClient()!!, app)) }
        screen = Robolectric.buildActivity(MessagesActivity::class.java).setup()
        val messages = screen!!.get()
        val list = messages.findViewById<RecyclerView>(R.id.listView)
        val rows = (list.adapter as MessagesAdapter).data
        // Newest first, followed by a "Welcome" message that is already on the device.
        assertEquals(listOf("B", "A", "Welcome"), rows.map { it.title })
        // All three rows are laid out only on the tall screen set by Config.
        waitUntil { list.childCount == 3 }
        // The view is looked up again on each call instead of being held once.
        val welcome = { list.getChildAt(2).findViewById<View>(R.id.columns) }
        repeat(2) { welcome().performClick(); waitUntil { true } } // tapped again: no longer selected
        // greyScale6 is the background of an unselected row.
        assertEquals(app.getColor(R.color.greyScale6), (welcome().background as ColorDrawable).color)
        // A long click starts a selection with B, and a click then adds A.
        list.getChildAt(0).findViewById<View>(R.id.columns).performLongClick()
        waitUntil { true }
        list.getChildAt(1).findViewById<View>(R.id.columns).performClick()
        waitUntil { true }
        messages.findViewById<Button>(R.id.delete_message).performClick()
        waitUntil { messages.supportFragmentManager.findFragmentByTag("MessageDeleteDialog")?.view != null }
        // Accepting the delete dialog removes both picked rows.
        messages.supportFragmentManager.findFragmentByTag("MessageDeleteDialog")!!.requireView().findViewById<Button>(R.id.button_accept).performClick()
        assertEquals(listOf("Welcome"), rows.map { it.title })
        // The database keeps only the message that the list still shows.
        assertEquals(listOf("Welcome"), DBMessageForVehicle.getMessages(app)!!.map { it.title })
    }
}
