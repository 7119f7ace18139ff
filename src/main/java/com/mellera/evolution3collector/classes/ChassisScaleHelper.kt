/*
 * Connects to a Bluetooth chassis scale chosen in shared preferences and relays its readings and
 * status to a ChassisScaleObserver. connectToScale finds the selected paired device by name,
 * builds a MelleraScale of the configured type, connects and registers this helper as its
 * observer; WeightReceived then forwards each weight. tareScale and getWeight call checkConnection
 * first, which reconnects or drops the scale as needed. connectToScale is @Synchronized and
 * chassisScaleChanged locks the same instance, so a reconnect after a settings change can't
 * overlap a connect in progress.
 */
package com.mellera.evolution3collector.classes

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import se.mellera.botekscalesdk.MelleraScale
import se.mellera.botekscalesdk.IMelleraScaleObserver
import se.mellera.botekscalesdk.ScaleResult
import se.mellera.loggerandroid.error
import java.util.Timer

/**
 * Holds at most one MelleraScale, for the chassis scale chosen in ADMIN_SETTINGS, and passes weights
 * and status text to observer. The first connect runs on a daemon thread, so _scale can still be
 * null just after construction.
 */
class ChassisScaleHelper(val context: Context, val observer : ChassisScaleObserver) : IMelleraScaleObserver
{
    // Set only when connectToScale finds a matching paired device; disconnectScale sets it back to
    // null.
    private var _scale: MelleraScale? = null
    // Cancelled and cleared by chassisScaleChanged before it reconnects.
    private var _timer: Timer? = null

    init
    {
        Thread{
            connectToScale()
        }.also { it.isDaemon = true }.start()
    }

    public fun tareScale() : ScaleResult?
    {
        if(_scale == null)
            return null


        // checkConnection can call disconnectScale and leave _scale null, so the safe call then
        // returns null instead of throwing.
        checkConnection()
        return _scale?.ExecuteTare()
    }

    public fun getWeight() : ScaleResult?
    {
        if(_scale == null)
            return null

        checkConnection()
        return _scale?.ExecutePrint()
    }

    /**
     * Drops the current scale connection in the background and connects to the currently selected scale.
     */
    public fun chassisScaleChanged()
    {
        // Locks the same monitor as @Synchronized connectToScale, so the teardown and reconnect
        // wait for any connect already running.
        Thread{ synchronized(this) {
            if(_timer != null)
            {
                _timer!!.cancel()
                _timer = null;
            }

            if(_scale != null)
            {
                disconnectScale()
            }

            // connectToScale returns at once while _scale is set, which is why the old scale is
            // disconnected first.
            connectToScale()

        } }.also { it.isDaemon = true }.start()
    }

    /**
     * Disconnects scale and removes it.
     */
    public fun disconnectScale()
    {
        if(_scale == null)
            return

        // The observer is removed before Close, so this helper gets no further WeightReceived
        // calls from the closed scale.
        _scale!!.RemoveObserver(this)
        _scale!!.Close()
        _scale = null;
    }

    /**
     * Verify that we have permission to access bluetooth.
     */
    private fun checkBluetoothPermission() : Boolean
    {
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are checked only from API level S. BLUETOOTH is
        // checked on every version. Any missing permission logs and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
            {
                error("No permission to log bluetooth devices")
                return false
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                error("No permission to log bluetooth devices")
                return false
            }
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            error("No permission to log bluetooth devices")
            return false
        }

        return true
    }

    /**
     * Try to connect to currently selected chassi scale. Skip if already connected.
     */
    @Synchronized
    private fun connectToScale() {
        val sharedPref = context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)

        var isChassisScaleEnabled = sharedPref.getBoolean(SettingsKeys.ADMIN_CHASSI_SCALE_ENABLED.key, false)

        if(!isChassisScaleEnabled)
            return

        //get device
        val bluetoothManager : BluetoothManager? = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bluetoothAdapter : BluetoothAdapter? = bluetoothManager?.adapter
        var chassisScaleDevice: BluetoothDevice?=null
        try {


            // A return inside try leaves the method, skipping the device check below and any
            // status message.
            if (_scale != null || !checkBluetoothPermission())
            {
                return
            }

            // A null adapter doesn't stop here; pairedDevices is then null, no device is found and
            // NoChassisBluetoothFound is reported.
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                sendStatusToObserver(false, R.string.BluetoothEnableFailed)
                return
            }


            val pairedDevices: Set<BluetoothDevice>? = bluetoothAdapter?.bondedDevices
            if (pairedDevices != null && pairedDevices.isNotEmpty()) {

                var chassisScaleName = sharedPref.getString(SettingsKeys.ADMIN_CHASSI_SCALE_BT_DEVICE.key, null)
                if (chassisScaleName == null || chassisScaleName == "") {
                    sendStatusToObserver(false, R.string.NoChassisBluetoothSelected)
                    return
                }

                // Matches on the exact Bluetooth device name; the first paired device with that
                // name wins.
                for (device in pairedDevices) {
                    val deviceName = device.name
                    if (deviceName == chassisScaleName) {
                        chassisScaleDevice = device
                        break
                    }
                }
            }

        }
        catch(e: Throwable)
        {
            error("InitChassisScaleHandler", e)
            // Execution falls through to the device check, so with no device found the observer
            // also receives NoChassisBluetoothFound.
            sendStatusToObserver(false, R.string.FailedToInitChassisScale)
        }

        if(chassisScaleDevice == null) {
            sendStatusToObserver(false, R.string.NoChassisBluetoothFound)
        }
        else {
            // valueOf throws IllegalArgumentException when the stored string isn't the name of a
            // ScaleType constant, and this runs outside the try block.
            val chassiScaleType = sharedPref.getString(SettingsKeys.ADMIN_CHASSI_SCALE_TYPE.key, "Dummy")!!
            val scaleType = MelleraScale.ScaleType.valueOf(chassiScaleType)

            _scale = MelleraScale(chassisScaleDevice, scaleType)

            if (scaleType == MelleraScale.ScaleType.B6000) {
                // The stored value must parse as an integer; "0" is used only when the key is
                // absent, and parseInt throws NumberFormatException otherwise.
                val cli = Integer.parseInt(sharedPref.getString(SettingsKeys.ADMIN_CHASSI_SCALE_B6K_CLI.key, "0")!!)
                _scale!!.setB6000LCI(cli)
            }

            // The result of Connect is not checked here; checkConnection acts on it before each
            // tare or print.
            _scale!!.Connect()
            _scale!!.AddObserver(this)
        }
    }

    /**
     * Verify that scale is connected. Try to reconnect if not.
     */
    private fun checkConnection() {
        val bluetoothManager : BluetoothManager? = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bluetoothAdapter : BluetoothAdapter? = bluetoothManager?.adapter

        try
        {
            if (_scale == null) {
                connectToScale()
                return
            }

            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                disconnectScale()
                sendStatusToObserver(false, R.string.BluetoothEnableFailed)
                return
            }

            // When Connect reports false, the scale is closed and rebuilt from the current
            // settings.
            if (!_scale!!.Connect()) {
                disconnectScale()
                connectToScale()
            }

        }
        catch(e: Throwable)
        {
            // Errors are only logged; the observer gets no status message for them.
            error("InitChassisScaleHandler", e)
        }
    }

    // Resolves the string resource through context so the observer always receives readable text.
    private fun sendStatusToObserver(status: Boolean, stringRes : Int)
    {
        sendStatusToObserver(status, context.getString(stringRes))
    }

    private fun sendStatusToObserver(status: Boolean, info : String)
    {
        observer.statusUpdate(status, info)
    }

    private fun notifyTopObserver(weight: Double)
    {
        observer.weightFromChassisScale(weight)
    }

    override fun WeightReceived(scaleResult: ScaleResult?) {

        // Null results are dropped; a result's weight is passed on unchanged to the observer.
        if(scaleResult == null)
            return

        notifyTopObserver(scaleResult.weight)
    }
}
