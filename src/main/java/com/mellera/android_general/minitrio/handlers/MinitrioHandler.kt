/*
 * Runs an RFCOMM server for one bonded Bluetooth device whose name matches, reads line-framed text
 * messages from each connection that device opens, answers them, and passes collected tag ids to
 * the helper's rfidsRead. openMinitrioConnection starts one background thread. That thread runs
 * readBluetoothDevices: openDevice picks the device, openServerSocket listens on the device's
 * first service UUID, and waitForConnection accepts sockets one at a time and hands each to
 * handleInputStream. The volatile pause flag and bTStatus are shared between that thread and
 * callers. Setting pause true, or calling closeMinitrioConnection, makes the loops end. pause
 * starts true, so it must be cleared before openMinitrioConnection does anything.
 */
package com.mellera.android_general.minitrio.handlers

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import android.util.Log
import androidx.core.app.ActivityCompat
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class MinitrioHandler(private val minitrioHelper: IMinitrioHelper) {

    fun stopLoggingBluetoothDevices() {
        _logBluetoothDevices = false
    }

    /**
     * Created by openServerSocket and closed by closeMinitrioConnection; closing it from another
     * thread makes a blocked accept throw.
     */
    private var _blueToothServerSocket: BluetoothServerSocket? = null
    /**
     * The device picked by openDevice; openServerSocket reads its UUIDs, so openDevice must run
     * first.
     */
    private var _bluetoothDevice: BluetoothDevice? = null
    /**
     * Keeps its previous value, null at first, when the device reports no UUIDs.
     */
    private var _uuid: UUID? = null
    /**
     * Holds one of the BT_ constants; it is written by the worker thread and by
     * closeMinitrioConnection, and BT_NOT_STARTED is the stop signal both loops check.
     */
    @Volatile
    private var bTStatus = BT_NOT_STARTED
    var logThread: Thread? = null
    /**
     * At most one worker is started at a time, because openMinitrioConnection returns while this
     * thread is alive.
     */
    private var waitThread: Thread? = null
    /**
     * While true, openMinitrioConnection does nothing, and the worker closes its sockets at its
     * next check.
     */
    @Volatile
    var pause: Boolean = true

    private var _logBluetoothDevices: Boolean = true

    /**
     * Returns false at the first missing permission, logging an error.
     */
    private fun checkBluetoothPermission(): Boolean {
        // CONNECT and SCAN are checked only when SDK_INT is S or above. The legacy BLUETOOTH
        // permission is checked on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(minitrioHelper.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            error("No permission to log bluetooth devices")
            return false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(minitrioHelper.context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            error("No permission to log bluetooth devices")
            return false
        }

        if (ActivityCompat.checkSelfPermission(minitrioHelper.context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            error("No permission to log bluetooth devices")
            return false
        }
        return true
    }

    /**
     * Returns without starting anything if a worker is alive, if paused, or if handling is
     * disabled.
     */
    fun openMinitrioConnection() {
        if (waitThread != null && waitThread != null && waitThread!!.isAlive)
            return

        if(pause)
            return

        if(!minitrioHelper.enableMinitrioHandling)     // Should Minitrio reading be supported?
            return

        waitThread = Thread {
            try {
                // Resetting to IDLE keeps the BT_STARTED early return in readBluetoothDevices from
                // firing on a status left by an earlier run.
                bTStatus = BT_IDLE
                readBluetoothDevices()
            }
            catch (e: Exception) {
                // Exceptions on the worker are only logged, so the thread simply ends.
                warn("${e.message ?: ""}" + "   MinitrioHandler Execption in OpenMinitrioConnection")
            }
        }

        waitThread!!.start()
    }

    /**
     * Runs on the worker thread and blocks inside waitForConnection for as long as the server is
     * listening.
     */
    private fun readBluetoothDevices() {
        if (bTStatus == BT_STARTED && !pause) {
            return
        }

        if(!minitrioHelper.enableMinitrioHandling || pause)     // Should Minitrio reading be supported?
        {
            bTStatus = BT_IDLE
            closeMinitrioConnection()
            return
        }

        if(openDevice()) {
            if (openServerSocket()) {
                bTStatus = BT_STARTED
                waitForConnection();
                return
            }
            warn("Failed to open server socket  OpenMinitrioConnectionThread")
        }
        // Reached when no device or no server socket could be opened; the thread then ends, and
        // nothing retries until openMinitrioConnection is called again.
        bTStatus = BT_FAILED
    }

    /**
     * Callable from any thread. Setting BT_NOT_STARTED first means a blocked accept that fails
     * because of the close below is read as a requested stop. It also makes handleInputStream exit
     * within one 50 ms poll.
     */
    fun closeMinitrioConnection() {
        try {
            bTStatus = BT_NOT_STARTED
            _bluetoothDevice = null
            if(_blueToothServerSocket != null) {
                _blueToothServerSocket!!.close()
            }
            _blueToothServerSocket = null
        }
        catch (e: IOException) {
            error(e)
        }
    }

    /**
     * Returns false if the adapter is disabled, a permission is missing, there is no bonded set,
     * or no name matches. Exceptions are logged, for example when there is no Bluetooth adapter
     * and the default adapter is null.
     */
    private fun openDevice() : Boolean {
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (!bluetoothAdapter.isEnabled) {
                return false
            }
            // Cleared before the search, so a device from an earlier run is not reused when no
            // name matches now.
            _bluetoothDevice = null

            if (!checkBluetoothPermission()) {
                return false
            }

            val pairedDevices = bluetoothAdapter.bondedDevices
            if (pairedDevices == null) {
                return false
            }

            for (bt in pairedDevices) {
                // The first bonded device whose name contains "laird" or "mellera" is used, ignoring
                // case.
                if (bt.name?.lowercase()?.contains("laird") == true
                            || bt.name?.lowercase()?.contains("MELLERA".lowercase()) == true ) {
                    _bluetoothDevice = bt
                    break
                }
            }
            return _bluetoothDevice != null
        }
        catch (e: Exception) {
            warn("MinitrioHandler   Exception in OpenServerSocket: " + e.message)
        }

        return false
    }

    /**
     * Returns true once the listening socket exists; the permission or device checks failing, or
     * any exception, give false.
     */
    private fun openServerSocket() : Boolean {

        if (!checkBluetoothPermission()) {
            return false
        }

        if (_bluetoothDevice == null) {
            return false
        }

        try {
            var uuids: Array<ParcelUuid>? = _bluetoothDevice!!.uuids
            // Turning null into an empty array lets the single isNotEmpty check below cover both
            // cases.
            if(uuids == null) {
                uuids=Array(0) { ParcelUuid(UUID(0, 0)) }
            }

            if(uuids.isNotEmpty()) {
                _uuid = uuids.first().uuid
            }

            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

            // Only logged; the listen call below still runs, and its failure lands in the catch.
            if (!bluetoothAdapter!!.isEnabled) {
                error("OpenServerSocket, Bluetooth adapter is not Enabled")
            }

            // The phone is the server here, and the bonded device must connect using this same
            // UUID.
            _blueToothServerSocket = bluetoothAdapter!!.listenUsingRfcommWithServiceRecord("test", _uuid)
            return true
        }
        catch (e: Exception) {
            warn("MinitrioHandler   Exception in OpenServerSocket: " + e.message)
        }

        return false
    }

    /**
     * Each accepted socket is read to the end by handleInputStream and closed before the next
     * accept. The loop ends on pause, on an accept failure, or when the status becomes
     * BT_NOT_STARTED.
     */
    private fun waitForConnection() {
        info("MinitrioHandler WaitForConnection")

        var bluetoothSocket: BluetoothSocket? = null

        while (bTStatus != BT_NOT_STARTED) {
            if (pause) {
                closeSocket(bluetoothSocket)
                closeMinitrioConnection()
                return
            }

            try {
                // Blocks until a client connects or the server socket is closed.
                bluetoothSocket = _blueToothServerSocket!!.accept()
            } catch (e: IOException) {
                warn("MinitrioHandler   Bluetooth connection crashed, reopening")
                if (bTStatus == BT_NOT_STARTED) {      // Called MinitrioHandler.CloseMinitrioConnection?
                    break
                }

                // Any other accept failure also closes the server socket and ends the loop, so the
                // worker thread finishes.
                closeMinitrioConnection()
                break
            }

            if (pause) {     // Might have been changed since "Blocking" call to Accept ready returned
                closeSocket(bluetoothSocket)
                closeMinitrioConnection()
                break
            }

            if (bluetoothSocket == null) {
                Log.e("BluetoothSocket", "bluetoothSocket is null")
                continue
            }

            try {
                val btInputStream: InputStream = bluetoothSocket.inputStream
                handleInputStream(btInputStream, bluetoothSocket)
            } catch (ex: Exception) {
                error("MinitrioHandler  ${ex.message}")
            }

            closeSocket(bluetoothSocket)
        }
    }

    /**
     * Appends incoming bytes to s until a "\n\r" terminator arrives, then handles one message. For
     * example, "T;a;TAG1;b;c;d;e;f;ID9" splits into 9 fields: "ID9" is acked and "TAG1" is kept. A
     * "T;" message with any other field count gets a NAK. "QUEST" gets the time. The session ends
     * on stop, on pause, on 5 s without data, or on ACK followed by 'K'.
     */
    private fun handleInputStream(input: InputStream, bluetoothSocket: BluetoothSocket) {
        var s = ""
        var lastTime = Date()

        val rfids = mutableListOf<String>()

        while (bTStatus != BT_NOT_STARTED && !pause) {
            if (input.available() != 0) {
                val buffer = ByteArray(input.available())
                input.read(buffer)

                s += String(buffer)

                debug("WaitForConnection", "Message:${s}")

                // A partial message stays in s, so the next chunk is appended to it.
                if (!s.contains("\n\r")) {
                    warn("WaitForConnection     Message didn't contain with new line!")
                } else {
                    // Anything after the first terminator in the same chunk is dropped, because s
                    // is cleared after handling.
                    s = s.substring(0, s.indexOf("\n\r"))

                    if (s.contains("T;")) {
                        val msgs = s.split(";")
                        if (msgs.count() == 9) {
                            info("MinitrioHandler   MessageRfid with rfid:${s}")
                            if (sendAckNack(true, msgs[8], bluetoothSocket)) {
                                // The tag is kept only when the ACK write succeeded.
                                rfids += msgs[2]
                            }
                        } else {
                            sendAckNack(false, msgs.lastOrNull() ?: "", bluetoothSocket)
                        }
                    } else if (s.contains("QUEST")) {
                        sendTime(bluetoothSocket)
                    } else if (s.getOrNull(s.indexOf('\u0006') + 1) == ('K')) {
                        break
                    }

                    s = ""
                }

                // Any received chunk, even a partial one, restarts the silence timer.
                lastTime = Date()
            } else {
                try {
                    Thread.sleep(50)
                } catch (e: InterruptedException) {
                    error(e)
                }
            }

            val now = Date()
            // 10000.0 / 2 is 5000 ms; with 50 ms sleeps, that is about 100 empty polls.
            if (now.time - lastTime.time > (10000.0 / 2)) {
                break
            }
        }

        // Handle detected rfids
        if (rfids.isNotEmpty()) {
            // rfidsRead is called on the worker thread, once per session, with every tag acked in
            // it.
            handleRfids(rfids)
        }
    }

    /**
     * Returns false only when close throws; a null socket counts as success.
     */
    private fun closeSocket(bluetoothSocket: BluetoothSocket?): Boolean {
        if(bluetoothSocket != null) {
            try {
                bluetoothSocket.close()
            } catch (e: IOException) {
                warn("MinitrioHandler    IOException in WaitForConnection during close of bluetooth socket")
                return false
            }
        }

        return true
    }

    /**
     * Sends the control byte, "T;", crcid, "\n\r" and a NUL byte. For example, crcid "ID9" gives
     * the bytes 6,'T',';','I','D','9','\n','\r',0. Returns true only if the write and flush did
     * not throw.
     */
    private fun sendAckNack(ack: Boolean, crcid: String, bluetoothSocket: BluetoothSocket): Boolean {
        val msg: ByteArray = ("XT;${crcid}\n\r\u0000").toByteArray()
        // First byte is replaced by the ACK (6) or NAK (21) control character
        if (ack) {
            msg[0] = 6
        } else {
            msg[0] = 21
        }

        try {
            val outp = bluetoothSocket.outputStream
            outp.write(msg)
            outp.flush()
            return true
        }
        catch (e: IOException) {
            warn("MinitrioHandler   IOException in SendAckNack, message: " + e.message)
        }

        return false
    }

    private fun sendQuestNack(bluetoothSocket: BluetoothSocket) {
        try {
            val msg = byteArrayOf(0x15, 0x0A, 0x0D)
            val outp = bluetoothSocket.outputStream
            outp.write(msg)
            outp.flush()
        } catch (e: IOException) {
            warn("MinitrioHandler   IOException in SendQuestNack")
        }
    }

    /**
     * Answers with ACK, "K;", the current time as a 14-digit stamp in the default time zone,
     * "\n\r" and a NUL byte.
     */
    private fun sendTime(bluetoothSocket: BluetoothSocket) {
        val f = SimpleDateFormat("yyyyMMddHHmmss")
        val dt = Date()
        val date: String = f.format(dt)
        val msg = ("XK;$date\n\r\u0000").toByteArray()
        msg[0] = 6

        try {
            val outp = bluetoothSocket.outputStream
            outp.write(msg)
            outp.flush()
        } catch (e: IOException) {
            warn("MinitrioHandler   IOException in SendTime")
        }
    }

    private fun handleRfids(rfid: List<String>) {
        minitrioHelper.rfidsRead(rfid)
    }

    companion object {
        /**
         * Values for bTStatus; only BT_NOT_STARTED is tested by the loops as a stop signal.
         */
        const val BT_NOT_STARTED = 0
        const val BT_IDLE = 1
        const val BT_STARTED = 2
        const val BT_FAILED = 3

        /**
         * Setting a non-null value while one is already held throws, even if it is the same
         * object; set null first to replace it.
         */
        var instance: MinitrioHandler? = null
            set(value) {
                if (instance != null && value != null)
                    throw RuntimeException("You can't create another instance of singleton class")
                field = value
            }

    }
}
