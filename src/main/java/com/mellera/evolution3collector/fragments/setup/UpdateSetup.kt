/*
 * Runs the update step of a setup flow: it asks a background worker over local broadcasts whether
 * a vehicle update is wanted, and if the stored wanted version is newer, it downloads the APK and
 * offers to install it. The first onResume sends an INTENT_HUXLEY_INIT request. When the worker
 * replies with 1, checkForUpdate sends INTENT_UPDATE_VEHICLE. The result reply then either moves
 * to the next page or starts downloadUpdateV2. downloadUpdateV2 resumes into a .tmp file, and
 * checkFileIntegrity renames that file once its SHA-256 matches the server header. setStatusText
 * switches the visible controls between searching, finished and error states, and the host's
 * SetupInterface receives every nextPage call.
 */
package com.mellera.evolution3collector.fragments.setup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentLength
import io.ktor.http.content.TextContent
import io.ktor.util.cio.writeChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.copyTo
import io.ktor.utils.io.readAvailable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

class UpdateSetup : Fragment() {

    private var statusText: TextView? = null
    private var messageText: TextView? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var updateButton: Button
    private lateinit var skipButton: Button
    private lateinit var downloadBar: ProgressBar
    private var progressTextContainer: LinearLayout? = null
    private var currentDownloadProgressText: TextView? = null
    /**
     * Set true by checkForUpdate and back to false when the receiver moves on to the next page, so
     * a second check cannot start while one is pending.
     */
    private var runningState = false

    /**
     * Assigned in onAttach only when the host activity implements SetupInterface; otherwise every
     * nextPage call is skipped through the safe call.
     */
    private var listener: SetupInterface? = null
    /**
     * Written on the main thread after downloadUpdateV2 returns a verified file; read by the
     * update button, which only state 1 makes visible.
     */
    private var updateFile: File? = null

    /**
     * False until the first onResume; later resumes skip the init broadcast and check for an
     * update directly.
     */
    private var huxleyInit = false

    /**
     * Listens for local broadcasts whose action is this fragment's class name, which is the action
     * registered in onCreateView.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null){
                return
            }
            if (intent.hasExtra("INTENT_HUXLEY_INIT")){
                val r = intent.getIntExtra("INTENT_HUXLEY_INIT", 0)

                // Only the value 1 starts the update check; any other init result is ignored and
                // the screen stays on the searching state.
                if (r == 1) {
                    checkForUpdate()
                }

            } else if (intent.hasExtra("INTENT_UPDATE_VEHICLE_RESULT")){
                val r = intent.getIntExtra("INTENT_UPDATE_VEHICLE_RESULT", 0)

                // 0 means the worker found no update; any other value leads to comparing the
                // stored wanted version.
                if (r == 0) {
                   //no update
                    runningState = false
                    listener?.nextPage(sender = this@UpdateSetup.javaClass.name)
                }else{
                    //update
                    val localVer = this@UpdateSetup.requireActivity().getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE).getLong(SettingsKeys.ADMIN_VEHICLE_WANTED_VERSION.key, 0)
                    info("Check for update: Wanted: $localVer, current: 682")
                    // The wanted version is compared with the fixed value 682 that the log labels
                    // as current; for example, a wanted 690 downloads, while 682 or lower goes to
                    // the next page.
                    if (localVer > 682){
                        info("Downloading update")

                        progressBar.visibility = View.INVISIBLE
                        downloadBar.visibility = View.VISIBLE
                        statusText?.text = getString(R.string.downloading_update)

                        // The download runs on the Default dispatcher, and its result is handed
                        // back on Main so that updateFile is only written on the UI thread.
                        lifecycleScope.launch(Dispatchers.Default) {
                            val file = downloadUpdateV2(localVer)

                            withContext(Dispatchers.Main){
                                if (file != null){
                                    updateFile = file
                                } else {
                                    // Null arrives only after downloadUpdateV2 has used up its
                                    // retries, and by then it has already called nextPage.
                                    error("Download failed after max retries")
                                }
                            }
                        }
                    }else{
                        runningState = false
                        listener?.nextPage(sender = this@UpdateSetup.javaClass.name)
                    }
                }

            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroy, so the worker's replies are received
        // while the fragment exists.
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(receiver, IntentFilter(this::class.java.name))

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setup_updateing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusText = view.findViewById(R.id.text_status)
        messageText = view.findViewById(R.id.text_message)
        progressBar =  view.findViewById(R.id.progressBar2)
        updateButton = view.findViewById(R.id.button_update)
        skipButton = view.findViewById(R.id.button_skip)
        downloadBar = view.findViewById(R.id.download_progress)
        progressTextContainer = view.findViewById(R.id.progress_text_container)
        currentDownloadProgressText = view.findViewById(R.id.download_update_progress)
        currentDownloadProgressText?.text = ""

        skipButton.setOnClickListener {
            listener?.nextPage(sender = this::class.java.name)
        }

        // Wraps the downloaded file in a FileProvider content URI with a read grant, so the
        // package installer can open a file in the app's own external files directory.
        updateButton.setOnClickListener {
            val ctx = requireContext().applicationContext
            val apkFile = updateFile!!
            val apkUri = FileProvider.getUriForFile(ctx, "com.mellera.evolution3collector.fileprovider", apkFile)
            val intent= Intent(Intent.ACTION_VIEW)
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()

        // The init request is sent only once; returning to the fragment re-runs the update check
        // instead.
        if (huxleyInit){
            checkForUpdate()
        }else{
            huxleyInit = true
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name)
                    .putExtra("INTENT_HUXLEY_INIT", 0))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SetupInterface) {
            listener = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiver)
    }

    /**
     * Returns at once if a check is already running. Otherwise it re-sends the update request
     * every 100 ms until LocalBroadcastManager reports that a receiver matched, which covers the
     * worker not being registered yet. It stops quietly if AppContext.appContext is null.
     */
    private fun checkForUpdate() {
        if (runningState) return
        runningState = true
        setStatusText(getString(R.string.searching_for_updates), 0)

        lifecycleScope.launch {
            while (true){

                val appContext = AppContext.appContext ?: return@launch

                val r = LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                    Intent(HuxleyServiceWorker::class.java.name)
                        .putExtra("INTENT_UPDATE_VEHICLE", 1)
                        .putExtra("INTENT_SENDER", this@UpdateSetup.javaClass.name)
                )

                if (r){
                    break
                }
                delay(100)
            }
        }
    }

    /**
     * Posts to the UI thread so background coroutines can call it. State 0 shows the spinner and
     * the skip button, and state 1 shows only the install button. State 2 hides install, shows
     * skip and leaves the other views as they are, and any other state only changes the texts.
     */
    private fun setStatusText(text: String, state: Int, message: String? = null) {
        requireActivity().runOnUiThread {
            statusText?.text = text
            messageText?.text = message

            when (state) {
                0 -> {
                    updateButton.visibility = View.GONE
                    progressBar.visibility  = View.VISIBLE
                    skipButton.visibility = View.VISIBLE
                    downloadBar.visibility = View.GONE
                    progressTextContainer?.visibility = View.VISIBLE
                }

                1 -> {
                    updateButton.visibility = View.VISIBLE
                    progressBar.visibility  = View.GONE
                    skipButton.visibility = View.GONE
                    downloadBar.visibility = View.GONE
                    progressTextContainer?.visibility = View.GONE
                }

                2 -> {
                    updateButton.visibility = View.GONE
                    skipButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Performs a single streamed download into version.apk, replacing any existing file, with
     * progress reported through onDownload. It has no resume and no hash check, and it returns
     * null on any exception.
     */
    private suspend fun downloadUpdate(version: Long): File? {
        return try {
            // Create an HTTP client
            val client = HttpClient()

            val statement: HttpStatement = client.prepareRequest {
                url("http://updates.example:81/Evolution3Settings/GetAPK?apkType=0&versionCode=$version")
                method = HttpMethod.Get
                setBody(TextContent("", ContentType.Application.OctetStream))

                onDownload { bytesSentTotal, contentLength ->
                    requireActivity().runOnUiThread {
                        downloadBar.max = contentLength?.toInt() ?: 0
                        downloadBar.progress = bytesSentTotal.toInt()
                    }
                }
            }

            val response = statement.execute()
            val channel: ByteReadChannel = response.body()

            // Specify the file where you want to save the downloaded data
            val outputFile = File(
                requireActivity().getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES
                )!!.absolutePath + "/" + version + ".apk"
            )

            if (outputFile.exists()) {
                outputFile.delete()
            }
            withContext(Dispatchers.IO) {
                outputFile.createNewFile()
            }

            // Open the file in write mode
            val fileOutputChannel = outputFile.writeChannel()

            // Copy the data from the input channel to the file
            channel.copyTo(fileOutputChannel)

            outputFile

        } catch (e: Exception) {
            error(e)
            null
        }
    }

    /**
     * Makes up to 10 attempts to fetch the APK into version.apk.tmp, resuming with a Range header.
     * Each attempt verifies the hash and renames the file to version.apk. Any failure, including a
     * failed check, counts as one retry.
     */
    private suspend fun downloadUpdateV2(version: Long): File? {
        val client = HttpClient()
        val storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val outputFile = File(storageDir, "$version.apk")
        val tempFile = File(outputFile.absolutePath + ".tmp")
        var retryCount = 0
        val maxRetries = 10

        while (retryCount < maxRetries) {
            try {
                // Resumes from the bytes already on disk; for example, a 3,145,728-byte temp file
                // sends "bytes=3145728-".
                val resumeFrom = if (tempFile.exists()) tempFile.length() else 0
                var serverHash: String? = null

                client.prepareGet("http://updates.example:81/Evolution3Settings/GetAPK?apkType=0&versionCode=$version") {
                        if (resumeFrom > 0) {
                            header(HttpHeaders.Range, "bytes=$resumeFrom-")
                        }
                    }.execute { response ->
                        if (response.status == HttpStatusCode.RequestedRangeNotSatisfiable) {
                            // A 416 means the offset is at or past the end. Deleting the temp file
                            // makes the next attempt a full download that carries the hash header,
                            // and serverHash stays null here, so this attempt fails.
                            tempFile.delete() // Restart so the hash header is received
                            return@execute // File already downloaded
                        }

                        // Any other status leaves serverHash null, so the integrity check fails
                        // and the loop retries.
                        if (response.status != HttpStatusCode.OK && response.status != HttpStatusCode.PartialContent) {
                            error("Unexpected response code: ${response.status}")
                            return@execute
                        }

                        // The hash is read from whichever response arrived, full or partial.
                        serverHash = response.headers["X-File-SHA256"]
                        val isPartialContent = response.status == HttpStatusCode.PartialContent
                        val contentLength = response.contentLength() ?: 0L
                        // On a 206 the total is the offset plus the remaining length, e.g.
                        // 3,000,000 + 2,000,000 = 5,000,000; a missing Content-Length counts as 0.
                        val totalLength = if (isPartialContent) resumeFrom + contentLength else contentLength

                        // Appends only for a 206 with a non-zero offset; a 200 truncates the temp
                        // file because the whole body is being sent again.
                        FileOutputStream(tempFile, isPartialContent && resumeFrom > 0).use { out ->
                            val channel = response.bodyAsChannel()
                            val buffer = ByteArray(8192)
                            var downloadedBytes = if (isPartialContent) resumeFrom else 0L

                            while (!channel.isClosedForRead) {
                                val bytesRead = channel.readAvailable(buffer)
                                if (bytesRead == -1) break
                                if (bytesRead > 0) {
                                    out.write(buffer, 0, bytesRead)
                                    downloadedBytes += bytesRead
                                    updateProgress(downloadedBytes, totalLength)
                                }
                            }
                            out.flush()
                        }
                    }

                // Verify file integrity
                if (checkFileIntegrity(tempFile, outputFile, serverHash, client)) {
                    setStatusText(getString(R.string.downloading_finished), 1, getString(R.string.follow_the_instructions))
                    return outputFile
                }

                // If we get here without success, throw error to trigger retry
                throw IllegalStateException("File integrity check failed")
            } catch (e: Exception) {
                // Each failure shows state 2 with a counter such as "(3/10)". On the tenth failure
                // it calls nextPage on the UI thread and leaves the loop, returning null.
                retryCount++
                setStatusText(getString(R.string.error_download), 2, "${getString(R.string.trying_again)} ($retryCount/$maxRetries)")

                if (retryCount >= maxRetries) {
                    // Trigger callback to move to next page
                    activity?.runOnUiThread {
                        listener?.nextPage(sender = this@UpdateSetup.javaClass.name)
                    }
                    break
                }

                error("Download attempt $retryCount failed: ${e.message}")
                // With 10 attempts there are at most 9 waits, about 45 s in total.
                delay(5000) // Wait 5s before retry
            }
        }

        // Cleanup
        try {
                // Reached only on the failure path, since on success checkFileIntegrity closes the
                // client.
                client.close()
        } catch (e: Exception) {
            error("Error closing HTTP client: ${e.message}")
        }
        return null
    }

    /**
     * Returns true only when the temp file exists, a hash header was received, the hex digests
     * match ignoring case, and the rename succeeds. A mismatch deletes the temp file so the next
     * attempt starts at byte 0. A missing header keeps the file, so the next attempt resumes from
     * its length.
     */
    fun checkFileIntegrity(tempFile: File, file: File, expectedHash: String?, httpClient: HttpClient) : Boolean{
        // Check if file is not empty
        if (tempFile.exists()) {
            // Verify file integrity
            if (expectedHash != null) {
                val fileHash = calculateFileSHA256(tempFile)
                if (fileHash.equals(expectedHash, ignoreCase = true)) {
                    // Move temp file to final location
                    if (tempFile.renameTo(file)) {
                        try {
                            httpClient.close()
                        } catch (e: Exception) {
                            error("Error closing HTTP client: ${e.message}")
                        }
                        return true
                    }
                } else {
                    tempFile.delete()
                    error("Hash mismatch. Deleted temp file.")
                }
            } else {
                error("No hash from server")
            }
        }

        return false
    }

    /**
     * Hashes the file in 8 KB chunks and returns 64 lowercase hex characters. Errors are rethrown
     * as IllegalStateException, which downloadUpdateV2 counts as a failed attempt.
     */
    private fun calculateFileSHA256(file: File): String {
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            FileInputStream(file).use { fileInputStream ->
                val buffer = ByteArray(8192)
                var bytesRead: Int

                while (fileInputStream.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
            }

            val hashBytes = digest.digest()
            // Formats each byte as two hex digits; a Byte of -1 formats as "ff".
            return hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            throw IllegalStateException("Error calculating file hash: ${e.message}")
        }
    }

    /**
     * Converts bytes to megabytes with one decimal and fills the {p} and {t} placeholders; for
     * example, 5,242,880 of 10,485,760 gives "5.0" and "10.0 MB".
     */
    private fun updateProgress(currentProgress: Long, total:Long){
        requireActivity().runOnUiThread {
            statusText?.text = getString(R.string.downloading_update)
            messageText?.text = ""
            val currentMB = currentProgress / (1024.0 * 1024.0)
            val totalMB = total / (1024.0 * 1024.0)
            currentDownloadProgressText?.text = getString(R.string.helios_progress)
                .replace("{p}", "%.1f".format(currentMB))
                .replace("{t}", "%.1f".format(totalMB) + " MB")
            // The bar uses raw byte counts cast to Int, so it fills in proportion to the
            // downloaded bytes.
            downloadBar.max = total.toInt()
            downloadBar.progress = currentProgress.toInt()
        }
    }
}
