/*
 * Sends ZPL label jobs to a Bluetooth printer over an RFCOMM socket, queuing them and working
 * through them one at a time on a background coroutine. For each job it opens the connection if
 * needed and turns every file in the app's private label-picture directory into GRF hex,
 * downloading each one with ~DGE. It then swaps the file names in the ZPL for the matching
 * PICn.GRF names and writes the ZPL through a writer that uses the code page. Each result goes to
 * the listener with the item position. A second coroutine, started on connect, logs
 * newline-terminated messages from the printer until the connection closes.
 */
package com.mellera.evolution3collector.classes

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.ActivityCompat
import com.mellera.evolution3collector.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class BlueToothPrinter (private val context: Context, private val bluetoothDevice: BluetoothDevice, private val listener: LabelPrinterListener) :
    LabelPrinter {
    companion object {
        const val LABEL_PICTURE_DIRECTORY_NAME = "LabelPictures"
        private const val NEW_PICTURES_FLAG = "NEWPICTURES.INFO"

        /**
         * Looked up by getPictureInGrfFormat, which builds a four-character string of "1"/"0" per
         * group of four pixels; for example, dark, light, dark, light gives "1010", which maps to
         * "A".
         */
        val convertMap: HashMap<String, String> = hashMapOf(
            Pair("0000", "0"),
            Pair("0001", "1"),
            Pair("0010", "2"),
            Pair("0011", "3"),
            Pair("0100", "4"),
            Pair("0101", "5"),
            Pair("0110", "6"),
            Pair("0111", "7"),
            Pair("1000", "8"),
            Pair("1001", "9"),
            Pair("1010", "A"),
            Pair("1011", "B"),
            Pair("1100", "C"),
            Pair("1101", "D"),
            Pair("1110", "E"),
            Pair("1111", "F")
        )
        /**
         * Lives in the companion, so it is shared by all instances; print sets it to false just
         * before the ZPL is written.
         */
        var canCancelPrint: AtomicBoolean = AtomicBoolean(true)
    }

    private var bluetoothSocket: BluetoothSocket? = null
    /**
     * The text and picture writers wrap the same socket output stream: text uses codePage,
     * pictures use the platform default charset. Both are created lazily and dropped on close.
     */
    private var bluetoothSocketTextStreamWriter: OutputStreamWriter? = null
    private var bluetoothSocketPictureStreamWriter: OutputStreamWriter? = null
    /**
     * Checked on each pass of the listener loop; set true by close or by a read IOException, and
     * reset to false on connect.
     */
    private var stopWorker = false
    private var inputStream: InputStream? = null
    /**
     * The running queue worker; when it is null or no longer active, print launches a new one.
     */
    private var printJob: Job? = null
    private var codePage: String = "Windows-1252"
    /**
     * Pending (ZPL, item position) pairs in FIFO order, read and changed only while holding the
     * instance lock.
     */
    private val queueu: MutableList<Pair<String,Int>> = mutableListOf()

    /**
     * Ignores if a connection already is initialized
     * @return true on success false otherwise
     */
    private fun initializeLabelPrinterConnection(bluetoothDevice: BluetoothDevice): Boolean {
        // A socket that is still connected is reused as is; a disconnected one is closed below
        // before a new socket is made.
        if (bluetoothSocket != null && bluetoothSocket!!.isConnected) return true

        // Clear out pre-existing connection
        if (bluetoothSocket != null) closeLabelPrinterConnection()

        // Check permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // On Android 12 and later, a missing BLUETOOTH_CONNECT permission gives false, so
            // print reports failed_to_init_printer.
            return false
        }

        // Prefer the serial port profile, otherwise fall back to the first advertised UUID
        val uuid = bluetoothDevice.uuids.firstOrNull { u ->
            u.uuid.toString() == "00001101-0000-1000-8000-00805f9b34fb"
        }?.uuid ?: (bluetoothDevice.uuids.firstOrNull()?.uuid
            ?: return false)

        // connect() blocks and throws IOException on failure; print catches it and reports the
        // exception message.
        bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid)
        bluetoothSocket?.connect()
        inputStream = bluetoothSocket?.inputStream
        // Creates the text writer now; the picture writer is created on the first picture send.
        getOutputStreamWriter(bluetoothSocket!!, true)
        stopWorker = false
        beginListenForData()
        return true
    }

    /**
     * Creates the writer only while the socket is connected; if the socket has dropped and no
     * writer exists yet, it returns null.
     */
    private fun getTextOutputStreamWriter(bluetoothSocket: BluetoothSocket): OutputStreamWriter? {
        if (bluetoothSocket.isConnected && bluetoothSocketTextStreamWriter == null) bluetoothSocketTextStreamWriter =
            OutputStreamWriter(bluetoothSocket.outputStream, Charset.forName(codePage))
        return bluetoothSocketTextStreamWriter
    }

    private fun getPictureOutputStreamWriter(bluetoothSocket: BluetoothSocket): OutputStreamWriter? {
        if (bluetoothSocket.isConnected && bluetoothSocketPictureStreamWriter == null) bluetoothSocketPictureStreamWriter =
            OutputStreamWriter(bluetoothSocket.outputStream)
        return bluetoothSocketPictureStreamWriter
    }

    private fun getOutputStreamWriter(
        bluetoothSocket: BluetoothSocket,
        isText: Boolean
    ): OutputStreamWriter? {
        return if (isText) getTextOutputStreamWriter(bluetoothSocket) else getPictureOutputStreamWriter(
            bluetoothSocket
        )
    }

    /**
     * Reports every failure as false rather than throwing: no socket, disconnected socket, no
     * writer, or an exception, which is logged. flush pushes the writer's buffered characters to
     * the socket before returning.
     */
    private fun sendToPrinter(message: String, isText: Boolean): Boolean {
        try {
            val bluetoothSocket = this.bluetoothSocket ?: return false
            if (!bluetoothSocket.isConnected) return false

            val writer = getOutputStreamWriter(bluetoothSocket, isText)
            if (writer == null) {
                error("got no outputStream")
                return false
            }

            writer.write(message)
            writer.flush()

            return true
        } catch (ex: Exception) {
            error(ex)
        }
        return false
    }

    /**
     * Close values for LabelPrinter
     */
    private fun closeLabelPrinterConnection() {
        // Setting stopWorker first ends the listener loop. Nulling the writers and socket lets the
        // next initializeLabelPrinterConnection build fresh ones.
        stopWorker = true
        bluetoothSocketTextStreamWriter?.close()
        bluetoothSocketPictureStreamWriter?.close()
        inputStream?.close()
        bluetoothSocket?.close()
        bluetoothSocketTextStreamWriter = null
        bluetoothSocketPictureStreamWriter = null
        bluetoothSocket = null
    }

    /**
     * Returns a map from each file name to its PICn.GRF name. The map is empty when the directory
     * has no files. The result is null if any file fails to read, decode or send, or if an
     * exception escapes the loop.
     */
    private fun loadLabelPicturesToDevice(context: Context): HashMap<String, String>? {
        var amountLoaded = 0
        val pictureDirectory = context.getDir(LABEL_PICTURE_DIRECTORY_NAME, Context.MODE_PRIVATE)
        val pictureMap = HashMap<String, String>()
        val files = pictureDirectory.listFiles()
        if (files.isNullOrEmpty()) return pictureMap //ZERO files
        var fileIndex = 0
        try {
            for (file in files) {
                val grfPicture: GrfPicture
                val grfPictureName: String
                val fileInputStream = FileInputStream(file)
                try {
                    // Reads the whole file in one call. A short read skips the file, so
                    // amountLoaded falls short of files.size and the method returns null.
                    val bytes = ByteArray(file.length().toInt())
                    if (fileInputStream.read(bytes).toLong() == file.length()) {
                        grfPicture = getPictureInGrfFormat(bytes)
                        // fileIndex grows only after a successful read and conversion, so the
                        // names stay consecutive; files a.png and b.png become PIC0.GRF and
                        // PIC1.GRF.
                        pictureMap[file.name] = "PIC" + fileIndex + ".GRF"
                        grfPictureName = "PIC" + fileIndex + ".GRF"
                        fileIndex++
                    } else {
                        error("LoadLabelPicturesToDevice: Number of read bytes is less that the file size.")
                        fileInputStream.close()
                        continue
                    }
                } catch (ex: Exception) {
                    val message = "Could not load label picture " + file.name
                    error(message, ex)
                    fileInputStream.close()
                    continue
                }
                fileInputStream.close()

                // Zero-padded ~DGE fields. For a 200×50 bitmap, bytesPerRow is 200/8 = 25, giving
                // "025". Each row has 50 hex digits, so 2500 digits make 1250 bytes, giving
                // "01250".
                val totalDataSize = String.format("%05d", grfPicture.bytesSize)
                val bytesPerRow = String.format("%03d", grfPicture.bytesPerRow)
                val picture = grfPicture.picture
                val success =
                    sendToPrinter("~DGE:$grfPictureName,$totalDataSize,$bytesPerRow,$picture", false)

                if (success) amountLoaded++
            }
        } catch (ex: Exception) {
            val message = "Could not load label pictures"
            error(message, ex)
            return null
        }
        info("$amountLoaded/" + files.size + " were loaded")

        // Fail unless every picture file in the folder was loaded to the printer
        if (amountLoaded != files.size) return null
        return pictureMap
    }

    /**
     * Names files by listing position, counting every file, whereas loadLabelPicturesToDevice
     * skips files that fail.
     */
    private fun getPictureNameMap(directory: File): HashMap<String, String> {
        val pictureMap = HashMap<String, String>()
        val files = directory.listFiles()
        var fileIndex = 0

        if (files != null) {
            for (file in files) {
                pictureMap[file.name] = "PIC" + fileIndex +".GRF"
                fileIndex++
            }
        }

        return pictureMap
    }

    /**
     * BitmapFactory returns null for undecodable bytes, so bm.height throws; the caller's per-file
     * catch then skips that file.
     */
    private fun getPictureInGrfFormat(picBytes: ByteArray): GrfPicture {
        val grfPicture = GrfPicture()
        val byteCount = picBytes.size

        val bm = BitmapFactory.decodeByteArray(picBytes, 0, byteCount)
        val height = bm.height
        // Padding to a multiple of 8 makes each row whole bytes; the extra pixels read as blank
        // through the bounds check in isColored. For example, width 10 becomes 16, bytesPerRow is
        // 2 and each row has 4 hex digits.
        val width = roundUpTo8Multiple(bm.width)

        grfPicture.bytesPerRow = width / 8

        val stringBuilder = StringBuilder()
        val stringBuilder1 = StringBuilder()

        for (y in 0 until height) {
            var x = 0
            while (x < width) {
                for (i in 0..3) {
                    if (isColored(x + i, y, bm))
                        stringBuilder1.append("1") else stringBuilder1.append("0")
                }
                stringBuilder.append(convertMap[stringBuilder1.toString()])
                stringBuilder1.setLength(0)
                x += 4
            }
        }

        grfPicture.picture = stringBuilder.toString()
        // Each hex digit covers four pixels and two digits make one byte, so the byte count is
        // half the string length.
        grfPicture.bytesSize = grfPicture.picture?.length?.div(2) ?: 0

        return grfPicture
    }

    /**
     * For example, 13 becomes 16 and 16 stays 16. Negative values round toward zero: -13 % 8 is
     * -5, giving -8.
     */
    private fun roundUpTo8Multiple(width: Int): Int {
        if (width == 0) return width
        return if (width > 0) {
            val remainder = width % 8
            if (remainder == 0) width else width + (8 - remainder)
        } else {
            width - (width % 8)
        }
    }

    /**
     * A pixel counts as printed when its red channel (0–255) is at most 100, so pure blue, with
     * red 0, also prints. Coordinates past the bitmap edge are blank.
     */
    private fun isColored(x: Int, y: Int, b: Bitmap): Boolean {
        return if (x >= b.width || y >= b.height) {
            false
        } else Color.red(b.getPixel(x, y)) <= 100
    }

    /**
     * Runs through the zplData string and replaces the picture file names with the matching *.GRF names.
     * @param zplData Any data containing picture file entries
     * @return zplData with substituted picture entries, or null if zplData is null
     */
    private fun replacePngNameWithGrfName(
        zplData: String?,
        pictureNameMap: HashMap<String, String>,
    ): String? {

        return zplData?.let {
            var modifiedZPL = it
            // Longest keys are replaced first so a shorter name cannot change a longer one that
            // contains it. Replacing "logo.png" before "biglogo.png" would otherwise produce
            // "bigPIC0.GRF". Regex.escape makes dots match literally.
            for (key in pictureNameMap.keys.sortedByDescending { k -> k.length }) {
                modifiedZPL = modifiedZPL.replace(Regex(Regex.escape(key)), pictureNameMap[key]!!)
            }
            modifiedZPL
        }

    }

    /**
     * The queue helpers lock the instance, the same lock print and the worker use, so callers and
     * the worker never change the list at once.
     */
    @Synchronized
    private fun addToQueue(item: Pair<String, Int>) {
        queueu.add(item)
    }

    @Synchronized
    private fun removeFromQueue(item: Pair<String, Int>) {
        queueu.remove(item)
    }

    private fun getFirstItem(): Pair<String, Int>? {
        synchronized(this) {
            return if (!queueu.isNullOrEmpty()) queueu[0] else null
        }
    }
    //region Interface impl
    override fun print(zplCode: String, itemPosition: Int) {

        //Add to queueu
        synchronized(this) {
        // Enqueuing and the job check share one lock with the worker's empty check, which clears
        // printJob. So either the running worker picks up the new item or a new worker is
        // launched.
        addToQueue(Pair(zplCode, itemPosition))
        if (printJob?.isActive==true) return
        printJob = GlobalScope.launch {
            while (true) {
                try {
                    // Checking for an empty queue and clearing printJob happen in one locked step,
                    // so no item can be added between them and left unprocessed.
                    if (synchronized(this@BlueToothPrinter) {
                            (itemsInQueue() <= 0).also { empty -> if (empty) printJob = null }
                        }) break
                    // The head item stays queued while it prints, so itemsInQueue counts the job
                    // in progress. If clearPrinterQueue runs meanwhile, the later removeFromQueue
                    // finds nothing to remove.
                    val data = getFirstItem() ?: break
                    val res = print(data.first)

                    removeFromQueue(data)
                    if (res.first)
                        listener.printResult(data.second, true, null)
                    else
                        listener.printResult(data.second, false, res.second)
                } catch (ex: Exception) {
                    // An exception ends this worker. Once it completes, the job is no longer
                    // active, so the next print launches a new one.
                    error(ex)
                    break
                }
            }
        }
        printJob?.start()
        }
    }

    /**
     * Init, picture-loading and send failures return false with a localized message. A caught
     * exception returns its message, which may be null. Pictures are downloaded again for every
     * job.
     */
    private fun print(zplCode: String): Pair<Boolean, String?> {
        try {
            if (!initializeLabelPrinterConnection(bluetoothDevice)) {
                return Pair(false, context.getString(R.string.failed_to_init_printer))
            }
            val pictureNameMap = loadLabelPicturesToDevice(context)
                ?: return Pair(false, context.getString(R.string.failed_load_label_picture))
            val modifiedZPLCode = replacePngNameWithGrfName(zplCode, pictureNameMap)
                ?: return Pair(false, context.getString(R.string.print_failed))

            //Send to printer
            canCancelPrint.set(false)
            if (!sendToPrinter(modifiedZPLCode, true)) {
                return Pair(
                    false,
                    context.getString(R.string.print_failed)
                )
            }
        } catch (ex: Exception) {
            error(ex)
            return Pair(false, ex.message)
        }
        return Pair(true, null)
    }

    @Synchronized
    override fun clearPrinterQueue() {
        queueu.clear()
    }
    @Synchronized
    override fun itemsInQueue(): Int = queueu.size

    /**
     * Stops the listener and releases the socket; queued items and any running worker are left as
     * they are.
     */
    override fun close() {
        closeLabelPrinterConnection()
    }
    //endregion

    //region Receive data
    private fun beginListenForData() {
        try {
            val readBufferPosition = Ref.IntRef()
            val readBuffer = ByteArray(1024)
            val delimiter = 10.toByte()
            GlobalScope.launch {
                while (!Thread.currentThread().isInterrupted && !stopWorker) {
                    try {
                        if (inputStream == null) continue
                        val bytesAvailable: Int? = inputStream?.available()
                        if (bytesAvailable != null && bytesAvailable > 0) {
                            val packetBytes = ByteArray(bytesAvailable)
                            inputStream?.read(packetBytes)
                            for (i in 0 until bytesAvailable) {
                                val b = packetBytes[i]
                                if (b == delimiter) { //Delimiter reached: decode the buffered message
                                    val encodedBytes = ByteArray(readBufferPosition.element)
                                    System.arraycopy(
                                        readBuffer,
                                        0,
                                        encodedBytes,
                                        0,
                                        encodedBytes.size
                                    )
                                    val data = String(encodedBytes, Charset.forName(codePage))
                                    readBufferPosition.element = 0
                                    val messageFromPrinter = data
                                    info("Got message from printer: $messageFromPrinter")
                                } else {
                                    // The newline itself is never stored; the buffer position
                                    // resets only after a complete line.
                                    readBuffer[readBufferPosition.element++] = b
                                }
                            }
                        }
                    } catch (ex: IOException) {
                        // Read failures, such as the stream being closed by
                        // closeLabelPrinterConnection, stop the loop.
                        stopWorker = true
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    //endregion

    class GrfPicture {
        /**
         * Total byte count, which is the length of the hex string divided by two.
         */
        var bytesSize: Int = 0
        var bytesPerRow = 0
        /**
         * Row-major hex digits with no separators, four pixels per digit.
         */
        var picture: String? = null
    }

}
