package com.mellera.evolution3collector

import Huxley.CollectorServiceOuterClass.TestWeighing
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.background.ServerService
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.testing.*
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TestWeighingActivityTest {
    private val servers = StandIns()

    @Before fun setUp() = dropDatabaseHelper()
    @After fun tearDown() { resetApp(); servers.stop() }

    /** Runs a test weighing of the mock Helios lifts against [target] ± [allowedDiff]: the result shown and the weights of the counted lifts. */
    private fun weigh(target: String, allowedDiff: String): Pair<String, List<Float>> {
        // commit = true writes synchronously, so the activity built next already reads these
        // values.
        AdminSettings.getSharedPreferences(app).edit(commit = true) {
            putString(SettingsKeys.TEST_WEIGHING_TARGET_WEIGHT.key, target)
            putString(SettingsKeys.TEST_WEIGHING_ALLOWED_DIFF.key, allowedDiff)
        }
        val screen = Robolectric.buildActivity(TestWeighingActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<Button>(R.id.startButton).performClick()
        // Either verdict image ends the wait; which one showed is judged from the info text
        // instead.
        waitUntil(60_000, "result") { activity.findViewById<View>(R.id.imageOk).isShown || activity.findViewById<View>(R.id.imageNotOk).isShown }
        val list = activity.findViewById<RecyclerView>(R.id.listView)
        // Reads rows 0 to 2 only, so the weighing must list at least three lifts; the test ensures
        // this by setting TEST_WEIGHING_NUMBER_OF_LIFTS to 3. A missing row would make getChildAt
        // return null.
        val weights = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.columnWeight).text.toString().toFloat() }
        screen.pause().stop().destroy()
        return activity.findViewById<TextView>(R.id.infoText).text.toString() to weights
    }

    @Test
    fun liftsWithinTheAllowedDifferencePassOnesOutsideFailAndBothReachTheBackend() {
        pointAt(servers.backend)
        AdminSettings.getSharedPreferences(app).edit(commit = true) {
            putBoolean(SettingsKeys.HELIOS_ENABLED.key, true)
            putBoolean(SettingsKeys.ADMIN_MOCK_HELIOS.key, true)
            putString(SettingsKeys.HELIOS_CONNECTION_IP.key, "127.0.0.1")
            putString(SettingsKeys.TEST_WEIGHING_NUMBER_OF_LIFTS.key, "3")
        }
        app.startForegroundService(Intent(app, ServerService::class.java))
        runStartedServices()

        // 33 ± 27 accepts 6 to 60 kg, which covers every mock lift.
        val (passed, passedWeights) = weigh("33", "27") // the mock lifts weigh 6 to 59 kg
        // 100 ± 1 accepts only 99 to 101 kg, above every mock lift, so this run fails.
        val (failed, failedWeights) = weigh("100", "1")
        assertEquals("OK" to "Test weighing failed", passed to failed)

        // Two weighings of three lifts each make six reports.
        waitUntil { servers.backend.store.reported<TestWeighing>().size == 6 }
        val reported = servers.backend.store.reported<TestWeighing>()
        assertEquals(passedWeights + failedWeights, reported.map { it.weight })
        assertEquals(listOf(33f to 27f, 100f to 1f), reported.map { it.targetWeight to it.allowedDiff }.distinct())
    }
}
