package com.mellera.evolution3collector

import Huxley.CollectorServiceOuterClass.Unload
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.mellera.evolution3collector.background.ServerService
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.database.DBVehicleCompartment
import com.mellera.evolution3collector.dialogs.OkDialog
import com.mellera.evolution3collector.testing.*
import com.mellera.evolution3collector.widget.Spinner
import org.joda.time.LocalDateTime
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UnloadActivityTest {
    private val servers = StandIns()

    @Before fun setUp() = dropDatabaseHelper()
    @After fun tearDown() { resetApp(); servers.stop() }

    @Test
    fun unloadOfBothCompartmentsAtTheDumpSiteAsksForANumericScaleWeightReachesTheBackendAndClearsTheirLoad() {
        pointAt(servers.backend)
        syncVehicle()
        DBVehicle.getVehicle(app)!!.compartments.forEach { // 100 kg of residual waste in each
            it.wasteTypes += 1L; it.wasteTypeWeights += 100f; it.totalWeight = 100f; it.firstRegistration = LocalDateTime.now()
            // Writes the edited weights back, so the stored compartments carry the load before the
            // service and the screen start.
            DBVehicleCompartment.updateVehicleCompartmentWeights(app, it)
        }
        app.startForegroundService(Intent(app, ServerService::class.java))
        runStartedServices()

        val activity = Robolectric.buildActivity(UnloadActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.select_compartments).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (0..1).forEach { dialog.listView.performItemClick(dialog.listView.getChildAt(it), it, it.toLong()) }
        // Confirms the dialog after rows 0 and 1 are checked, that is compartments 1 and 2.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Selects index 1 of the spinner; the Unload's primaryWasteType is asserted as 1 below.
        activity.findViewById<Spinner>(R.id.primary_waste_type_list).setSelection(1)
        activity.findViewById<EditText>(R.id.receipt_value).setText("R-1")
        waitUntil { true }
        activity.findViewById<EditText>(R.id.scale_value).setText(".") // no number yet: asked for the scale weight
        activity.findViewById<Button>(R.id.connect_to_compartment_button).performClick()
        // The error is an OkDialog tagged errorDialog; dismissNow removes it at once, so it is
        // gone before the second attempt.
        waitUntil(message = "asked for the scale weight") { (activity.supportFragmentManager.findFragmentByTag("errorDialog") as? OkDialog)?.dialog?.isShowing == true }
        (activity.supportFragmentManager.findFragmentByTag("errorDialog") as OkDialog).dismissNow()
        activity.findViewById<EditText>(R.id.scale_value).setText("180")
        activity.findViewById<Button>(R.id.connect_to_compartment_button).performClick()

        waitUntil { servers.backend.store.reported<Unload>().isNotEmpty() }
        val unload = servers.backend.store.reported<Unload>().single()
        assertEquals(listOf(1L, 2L), unload.compartmentIdList.map { it.value })
        // accumulatedWeight is the compartments' sum, 100 + 100 = 200, while weightFromStation is
        // the entered 180.
        assertEquals(listOf(200f, 180f), listOf(unload.accumulatedWeight, unload.weightFromStation.value))
        assertEquals(listOf(2L, 1L), listOf(unload.miscLocation.value, unload.primaryWasteType.value)) // North recycling plant, residual waste
        assertEquals("R-1", unload.receipt.value)
        // The unload clears the load of both compartments it covered.
        assertEquals(listOf(0f, 0f), DBVehicleCompartment.getVehicleCompartments(app)!!.map { it.totalWeight })
    }
}
