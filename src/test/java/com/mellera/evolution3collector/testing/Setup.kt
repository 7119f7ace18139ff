package com.mellera.evolution3collector.testing

import android.widget.Button
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.dialogs.InputDialog
import org.robolectric.Robolectric

/** Starts the setup wizard as a new user and types [qrCode] in on its QR page (permissions granted, a back camera); the wizard then goes on by itself. */
fun typeQrCode(qrCode: String): MainActivity {
    grantPermissions()
    addBackCamera()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.findViewById<Button>(R.id.button_next).performClick()
    waitUntil { activity.findViewById<ViewPager2>(R.id.pager).currentItem == 2 }
    runStartedServices()
    waitForCamera()
    activity.findViewById<Button>(R.id.button_manually).performClick()
    lateinit var dialog: InputDialog
    waitUntil { (activity.supportFragmentManager.findFragmentByTag("input_manually") as InputDialog?)?.also { dialog = it }?.view != null }
    dialog.requireView().findViewById<EditText>(R.id.edit_input).setText(qrCode)
    dialog.requireView().findViewById<Button>(R.id.button_ok).performClick()
    return activity
}

/** Downloads the vehicle (with its compartments), the waste types, bin types and sizes and the miscellaneous stops, as the setup's sync does. */
fun syncVehicle() = with((app as Collector).huxleyHandler) {
    val client = getClient()!!
    handleVehicleInformation(client, app); handleWasteTypePoll(); handleBinTypesPoll(); handleBinSizesPoll(); handleMiscellaneousStopPoll(client)
}
