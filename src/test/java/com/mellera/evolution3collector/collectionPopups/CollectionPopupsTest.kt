package com.mellera.evolution3collector.collectionPopups

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.classes.ColumnDeviation
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.testing.*
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class CollectionPopupsTest {
    private val servers = StandIns()
    private var controller: ActivityController<CollectionActivity>? = null
    /**
     * controller is set only in setUp, so reading collection before that throws.
     */
    private val collection get() = controller!!.get()
    /**
     * The backend store where the tests look for what the app sent.
     */
    private val office get() = servers.backend.store

    @After
    fun tearDown() {
        stopServices()
        // The sleep plus one looper pass lets pending updates land before the activity is
        // destroyed.
        Thread.sleep(300); waitUntil { true } // the last registration updates reach the screen before it closes
        controller?.destroy()
        // closeRoute runs after destroy and before resetApp, which clears AppContext and the other
        // statics.
        closeRoute()
        resetApp()
        servers.stop()
    }

    /**
     * [rows] is the number of list rows to wait for: 4 with the stock store, 5 when a test adds a
     * service first.
     */
    private fun setUp(rows: Int = 4) {
        pointAt(servers.backend)
        // commit = true writes the setup flag synchronously, before MainActivity is built.
        AdminSettings.getSharedPreferences(app).edit(commit = true) { putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true) }
        grantPermissions()
        // runStartedServices creates and starts whatever MainActivity started, including the
        // server loop.
        Robolectric.buildActivity(MainActivity::class.java).setup(); runStartedServices()
        // connectRoute retries these downloads together with the route connect until a route DBID
        // comes back.
        connectRoute { syncVehicle(); (app as Collector).huxleyHandler.run { handleWasteTypePoll(); handleBinTypesPoll(); getClient()!!.let { handleDeviationsPoll(it, app); handleDownloadDynamicDefinitions(it, app) } } }
        controller = Robolectric.buildActivity(CollectionActivity::class.java, Intent(app, CollectionActivity::class.java)
            .putExtra(SelectRouteActivity.INTENT_SERVER_STATUS, true).putExtra("GPS_STATUS", false).putExtra("HELIOS_STATUS", 0)).setup()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(CollectionActivity::class.java.name).putExtra("INTENT_POSITION_CHANGED", EvoLocation(59.3368, 18.0671)))
        // Waits for the list to show [rows] rows after the position broadcast.
        waitUntil { collection.list.childCount == rows }
        collection.binding.toggleViewButton.performClick() // the list in view
        waitUntil { true }
    }

    /**
     * Throws NoSuchElementException when no row shows [text]; callers that race a list rebuild
     * wrap it in runCatching.
     */
    private fun row(text: String) = (0 until collection.list.childCount).map { collection.list.getChildAt(it) }.first { visibleTexts(it).any { t -> t.contains(text) } }

    /** Answers the compartment question for each of [count] registrations with the Front compartment. */
    private fun chooseFront(count: Int) {
        // previous holds the dialog just answered, so each round waits for a new dialog instead of
        // clicking the same one again.
        var previous: Any? = null
        repeat(count) {
            waitUntil(message = "compartment asked") { collection.connectToCompartmentDialog?.takeIf { it !== previous }?.view != null }
            previous = collection.connectToCompartmentDialog
            all(collection.connectToCompartmentDialog!!.requireView()).filterIsInstance<Button>().first { it.text == "Front" }.performClick()
        }
    }

    /** Taps the bar's action [name] for the selected rows, closing the quick menu that covers the bar (a registration update may rebuild both meanwhile). */
    private fun tapAction(name: String) = collection.binding.listActionsParent.let { actions ->
        lateinit var action: View
        // Each pass closes the quick menu, scrolls to position i and idles 100 ms, and keeps the
        // first item whose visible texts contain name. If no item matches, the condition is false
        // and the whole scan repeats, which covers a bar rebuilt in the meantime.
        waitUntil(message = "$name in the bar") { (0 until actions.adapter!!.itemCount).firstNotNullOfOrNull { i -> collection.binding.closeQuickMenu.performClick(); actions.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the next frame lays the bar out
            actions.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { visibleTexts(it).contains(name) } }?.also { action = it } != null }
        // action is assigned whenever waitUntil returns, since it throws on timeout.
        action.performClick() }

    /**
     * Null when the row's columns background is not a ColorDrawable.
     */
    private fun rowColor(text: String) = (row(text).findViewById<View>(R.id.columns).background as? android.graphics.drawable.ColorDrawable)?.color

    @Test
    fun inputsAndDoneRegisterOnTheBackend() {
        // In this test both inputs go to one row and Done goes to another, giving three
        // registrations.
        setUp()
        row("Oak Lane").performClick(); waitUntil { true }
        collection.binding.handleButton.performClick()
        lateinit var inputs: Inputs
        // Waits for a resumed Inputs popup with two value fields; an earlier, non-resumed instance
        // would not take the typed text.
        waitUntil(message = "inputs shown") { (collection.dynamicFunctionFragment.currentPopupFragment?.first as? Inputs)?.also { inputs = it }?.takeIf { it.isResumed }?.view?.let { all(it).count { v -> v.id == R.id.value_field } == 2 } == true }
        waitOutPopupFocusTimer() // a user types once the popup has focused its first field
        assertTrue(visibleTexts(inputs.requireView()).containsAll(listOf("Emptied", "Bags beside the bin"))) // both inputs of the service show
        // Fields are taken in tree order: the first is the weight, the second the bag count.
        val (weight, bags) = all(inputs.requireView()).filter { it.id == R.id.value_field }.map { it as EditText }
        val register = inputs.requireView().findViewById<Button>(R.id.completeButton)
        // A non-numeric bag count keeps the register button disabled.
        bags.setText("three"); waitUntil { true }
        assertEquals(false, register.isEnabled) // not a number: the input is not taken
        bags.setText("3"); weight.setText("12.5"); waitUntil { true }
        register.performClick()
        // One compartment question per registration: two inputs, two questions.
        chooseFront(2)

        collection.binding.closeQuickMenu.performClick(); waitUntil { true } // the selected row's quick menu covers the list
        row("Mill Road 7").performClick(); waitUntil { true }
        tapAction("Done")
        chooseFront(1)
        // Three registrations (two inputs and Done), and an empty local queue so nothing is still
        // waiting to be sent.
        waitUntil(message = "sent") { office.registrations.size == 3 && runBlocking { DBServiceQueueItems.getServerQueueItem(app, null) }.isNullOrEmpty() }
        val sent = office.registrations.associateBy { it.inputID.value }
        // Keyed by input ID: both inputs of Oak Lane are on product 4, and Done of Mill Road 7 is
        // on product 3.
        assertEquals(mapOf(1041L to 4L, 1042L to 4L, 1031L to 3L), sent.mapValues { it.value.connectedToProduct.value })
        assertEquals(12.5f, sent[1041L]!!.collectionInfo.value.weight.value)
        assertEquals("3", sent[1042L]!!.inputInfo.value.input.value)
        waitUntil(message = "done in the list") { // the quick menu opens again when the selected row is updated
            // The quick menu is closed on each pass because it reopens, and runCatching covers a
            // row missing during a rebuild.
            collection.binding.closeQuickMenu.performClick(); runCatching { rowColor("Oak Lane") }.getOrNull() == app.getColor(R.color.light_green) }
    }

    /** The bar's action [name] on the selected row; waits for the popup of type [T]. */
    private inline fun <reified T : androidx.fragment.app.Fragment> open(name: String): T {
        // Waits for the popup of type [T] after the bar action is tapped.
        tapAction(name)
        lateinit var popup: T
        // reified T lets the as? check run at runtime; a popup of another type keeps the wait
        // going.
        waitUntil(message = "$name shown") { (collection.dynamicFunctionFragment.currentPopupFragment?.first as? T)?.also { popup = it }?.view != null }
        return popup
    }

    @Test
    fun aDeviationFromAGroupReachesTheBackendAndIsRemovedAgain() {
        setUp()
        row("Mill Road 1, residual").performClick(); waitUntil { true }
        var report = open<DeviationReportFragment>("Deviation")
        // Picks the view whose only visible text is the deviation and that has a click listener,
        // not the bare text view inside it.
        all(report.requireView()).first { visibleTexts(it) == listOf("Bin not put out") && it.hasOnClickListeners() }.performClick(); waitUntil { true }
        report.requireView().findViewById<Button>(R.id.RegisterButton).performClick()
        // One registration sent and the local queue empty.
        waitUntil(message = "sent") { office.registrations.size == 1 && runBlocking { DBServiceQueueItems.getServerQueueItem(app, null) }.isNullOrEmpty() }
        // The search on the device finds the service by its deviation, as SearchActivity asks for it
        assertEquals(listOf("Mill Road 1, residual"), DBService.getServices(app, listOf("12" to ColumnDeviation()))!!.map { it.description })

        // The same row is still selected, so the report opens for the same service and the same
        // deviation is picked for deletion.
        report = open("Deviation")
        all(report.requireView()).first { visibleTexts(it) == listOf("Bin not put out") && it.hasOnClickListeners() }.performClick(); waitUntil { true }
        report.requireView().findViewById<Button>(R.id.DeleteButton).performClick()
        lateinit var dialog: com.mellera.evolution3collector.dialogs.InputDialog
        // The removal reason is asked in an InputDialog that is a child fragment of the report.
        waitUntil { report.childFragmentManager.fragments.filterIsInstance<com.mellera.evolution3collector.dialogs.InputDialog>().firstOrNull()?.also { dialog = it }?.view != null }
        dialog.requireView().findViewById<EditText>(R.id.edit_input).setText("Put out after all")
        dialog.requireView().findViewById<Button>(R.id.button_ok).performClick()
        // single() expects the removal to arrive as the one registration with removed set, not as
        // a second registration.
        waitUntil(message = "removed") { office.registrations.single().deviationInfo.value.removed.value }
    }

    @Test
    fun aCapturedPhotoReachesTheBackend() {
        setUp()
        row("Mill Road 7").performClick(); waitUntil { true }
        val camera = open<Camera>("Camera")
        lateinit var capture: Intent
        // The peeked intent carries EXTRA_OUTPUT, the URI where the app wants the photo written.
        waitUntil(message = "camera app asked") { shadowOf(collection).peekNextStartedActivityForResult()?.also { capture = it.intent } != null }
        val uri = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri::class.java)!!
        // Writes a 64 by 48 JPEG at the file the URI's path names, taken relative to the external
        // files directory by removing the "/external_files/" prefix.
        java.io.File(app.getExternalFilesDir(null), uri.path!!.removePrefix("/external_files/")).outputStream().use { android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        // Delivering RESULT_OK to the started intent stands for the camera app returning.
        shadowOf(collection).receiveResult(shadowOf(collection).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, null)
        waitUntil { true }
        camera.requireView().findViewById<Button>(R.id.continue_button).performClick()
        waitUntil(message = "sent") { office.registrations.size == 1 }
        val photo = office.registrations.single().photoInfo.value.photosList.single()
        assertEquals(uri.lastPathSegment, photo.fileName)
        // The sent photo's byte count must equal the written file's size.
        assertEquals(java.io.File(app.getExternalFilesDir(null), uri.path!!.removePrefix("/external_files/")).length(), photo.data.size().toLong())
    }

    @Test
    fun aCommentAndDoneTurnTheServiceDoneOnceTheBackendHasThem() {
        setUp()
        row("Mill Road 7").performClick(); waitUntil { true }
        // Done is registered before the comment, so the backend gets two registrations.
        tapAction("Done")
        chooseFront(1)
        val comment = open<Comment>("Comment")
        comment.requireView().findViewById<EditText>(R.id.comment_input).setText("Gate was locked")
        comment.requireView().findViewById<Button>(R.id.continue_button).performClick()
        waitUntil(message = "sent") { office.registrations.size == 2 && runBlocking { DBServiceQueueItems.getServerQueueItem(app, null) }.isNullOrEmpty() }
        collection.binding.closeQuickMenu.performClick(); waitUntil { true }
        // Selecting Oak Lane deselects Mill Road 7, so Mill Road 7's color then shows its status.
        row("Oak Lane").performClick() // a selected row shows its selection, not its status
        waitUntil(message = "done in the list") { collection.binding.closeQuickMenu.performClick(); runCatching { rowColor("Mill Road 7") }.getOrNull() == app.getColor(R.color.light_green) }
    }

    @Test
    fun theInputsOpenAgainAfterATimerWasStartedStoppedAndClosedWithBack() {
        // Adds a fifth service on product 3 with a timer input, hence rows = 5 below.
        office.addService(1, """{"description": "Depot yard", "productIDs": [3], "inputs": [{"name": "Work time", "inputType": "InputTimer"}]}""")
        setUp(rows = 5)
        row("Depot yard").performClick(); waitUntil { true }
        var inputs: Inputs? = null
        // openInputs waits for an Inputs instance other than the last one shown, resumed and with
        // its check view, so a reopened popup is a new instance.
        fun openInputs() { val shown = inputs; collection.binding.handleButton.performClick()
            waitUntil(message = "inputs shown") { (collection.dynamicFunctionFragment.currentPopupFragment?.first as? Inputs)
                ?.takeIf { it !== shown && it.isResumed && it.view?.findViewById<View>(R.id.check) != null }?.also { inputs = it } != null }
            waitOutPopupFocusTimer() }
        openInputs()
        // The first tap starts the timer and the second stops it; stopping leads to one
        // registration.
        repeat(2) { inputs!!.requireView().findViewById<View>(R.id.check).performClick(); waitUntil { true } } // start, then stop
        waitUntil(message = "timer sent") { office.registrations.size == 1 }
        // Back closes the popup; waiting out the focus timer keeps its delayed focus from running
        // on a removed popup.
        collection.onBackPressedDispatcher.onBackPressed(); waitOutPopupFocusTimer()
        // The test passes when a new Inputs opens, which openInputs waits for.
        openInputs() // the stopped timer's input is shown again
    }
}
