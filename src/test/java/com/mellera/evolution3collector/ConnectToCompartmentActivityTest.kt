/*
 * Drives ConnectToCompartmentActivity on a two-compartment vehicle synced from the backend by
 * tapping rows in the nested compartment and waste-type lists, saving and choosing presets, and
 * then reading presets and compartments back from the database. After each click the helpers call
 * waitUntil with a condition that is already true, so whatever waitUntil runs before its check
 * happens before the next step. The first test saves, switches and deletes presets. The second
 * checks that a stored preset is matched to compartments by id rather than by order, and that
 * recreating the screen drops the open name dialog.
 */
package com.mellera.evolution3collector

import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.classes.CompartmentPreset
import com.mellera.evolution3collector.classes.CompartmentPresetSettings
import com.mellera.evolution3collector.database.DBCompartmentPresets
import com.mellera.evolution3collector.database.DBVehicleCompartment
import com.mellera.evolution3collector.testing.*
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp") // a tablet, so that both compartments show
class ConnectToCompartmentActivityTest {
    /**
     * A new StandIns is created for each test, and tearDown stops it after the app is reset.
     */
    private val servers = StandIns()

    @Before fun setUp() = dropDatabaseHelper()
    @After fun tearDown() { resetApp(); servers.stop() }

    /**
     * Clicks row wasteType of the inner list inside row compartment of the outer list; a row that
     * is not laid out is null here, which is why the tablet size is needed.
     */
    private fun ConnectToCompartmentActivity.tapWasteType(compartment: Int, wasteType: Int) {
        findViewById<RecyclerView>(R.id.compartmentList).getChildAt(compartment).findViewById<RecyclerView>(R.id.wasteTypeList)
            .getChildAt(wasteType).performClick()
        waitUntil { true }
    }

    private fun ConnectToCompartmentActivity.savePreset(name: String) {
        findViewById<Button>(R.id.savePresetButton).performClick()
        waitUntil { true }
        // The dialog is found by its fragment tag, and the !! fails the test if the save button
        // did not open it.
        val dialog = supportFragmentManager.findFragmentByTag("SaveNewPresetNameDialog")!!.requireView()
        dialog.findViewById<EditText>(R.id.edit_input).setText(name)
        dialog.findViewById<Button>(R.id.button_ok).performClick()
        waitUntil { true }
    }

    /**
     * Only the last choice is kept when OK is pressed, as the compartments asserted later show.
     */
    private fun ConnectToCompartmentActivity.choosePreset(position: Int) {
        findViewById<Spinner>(R.id.presetSpinner).setSelection(position)
        waitUntil { true }
    }

    @Test
    fun presetSavedChosenAgainAndDeleted() {
        pointAt(servers.backend)
        syncVehicle()
        val screen = Robolectric.buildActivity(ConnectToCompartmentActivity::class.java).setup().get()
        screen.tapWasteType(0, 0) // Front: residual waste
        screen.tapWasteType(1, 1) // Rear: food waste
        screen.savePreset("Morning")
        // Tapping a chosen waste type again clears it, so Evening keeps only paper at the front
        // and not residual waste.
        screen.tapWasteType(0, 0)
        screen.tapWasteType(0, 2) // Front: paper
        screen.savePreset("Evening")
        // Position 1 is Evening and position 0 is Morning, so choosing Morning last is why the
        // compartments end up with its waste types.
        screen.choosePreset(1)
        screen.choosePreset(0)
        screen.findViewById<Button>(R.id.okButton).performClick()
        assertTrue(screen.isFinishing)

        // Maps each preset name to its per-compartment lists of waste-type ids, in stored settings
        // order.
        val stored = DBCompartmentPresets.getCompartmentPresets(app)!!.associate { p -> p.name to p.settings.map { it.wasteTypes } }
        // Ids are the tapped positions plus one (residual 1, food 2, paper 3), so Morning is front
        // 1 and rear 2, and Evening is front 3 and rear 2.
        assertEquals(mapOf("Morning" to listOf(listOf(1L), listOf(2L)), "Evening" to listOf(listOf(3L), listOf(2L))), stored)
        assertEquals(listOf(listOf(1L), listOf(2L)), DBVehicleCompartment.getVehicleCompartments(app)!!.map { it.wasteTypes })

        // A fresh screen starts on the preset chosen last, and the delete button removes that
        // preset.
        val again = Robolectric.buildActivity(ConnectToCompartmentActivity::class.java).setup().get()
        again.findViewById<Button>(R.id.deleteButton).performClick() // the chosen one, Morning
        waitUntil { true }
        assertEquals(listOf("Evening"), DBCompartmentPresets.getCompartmentPresets(app)!!.map { it.name })
        val presets = again.findViewById<Spinner>(R.id.presetSpinner)
        // The spinner's items are read back to check that it also dropped the deleted preset.
        assertEquals(listOf("Evening"), (0 until presets.count).map { presets.getItemAtPosition(it) })
    }

    @Test
    fun aPresetStoredInAnotherOrderSelectsEachCompartmentsOwnWasteTypes() {
        pointAt(servers.backend)
        syncVehicle()
        // Takes the first two compartments, front then rear, in the order the screen lists them.
        val (front, rear) = DBVehicleCompartment.getVehicleCompartments(app)!!
        // The settings are stored rear first, so a screen that mapped them by position would swap
        // the two compartments' waste types.
        DBCompartmentPresets.insertCompartmentPresets(CompartmentPreset(null, "Rear first", mutableListOf(
            CompartmentPresetSettings(rear.id, mutableListOf(2L), mutableListOf()), CompartmentPresetSettings(front.id, mutableListOf(1L), mutableListOf()))), app)
        // The controller is kept so that recreate can replace the activity.
        val controller = Robolectric.buildActivity(ConnectToCompartmentActivity::class.java).setup()
        controller.get().findViewById<Button>(R.id.savePresetButton).performClick()
        waitUntil { true }
        controller.recreate() // a rotation closes the name dialog
        waitUntil { true }
        // recreate puts a new activity in place, so the screen is read from the controller again.
        val screen = controller.get()
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("SaveNewPresetNameDialog"))
        // The only preset is applied at start, so the front already holds residual waste (1) and
        // paper (3) is added.
        screen.tapWasteType(0, 2) // Front: paper as well
        screen.findViewById<Button>(R.id.okButton).performClick()

        // The front ends with 1 and 3, and the rear keeps its own 2 from the preset.
        assertEquals(listOf(listOf(1L, 3L), listOf(2L)), DBVehicleCompartment.getVehicleCompartments(app)!!.map { it.wasteTypes })
    }
}
