/*
 * Runs the last setup step. It reads a server code from the host's bundle and looks up that
 * server's address and port over HTTP. It stores them in the ADMIN_SETTINGS preferences, then asks
 * the background worker, through a local broadcast, to sync settings or to set up a secondary
 * device. The worker's replies arrive on a receiver registered under this class's name, and each
 * reply moves the screen between loading, failed and done states through setStatusText. The
 * runningState flag stops onResume and the retry button from starting a second run while one is in
 * progress.
 */
package com.mellera.evolution3collector.fragments.setup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.enums.SettingsKeys

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent

import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

import se.mellera.loggerandroid.error

class LoadingSetup : Fragment() {

    /**
     * State codes passed to setStatusText; each code picks which of the progress bar, the three
     * buttons and the done image are visible.
     */
    companion object {
        const val LOADING_STATE = 0
        const val SETTINGS_FAILED_STATE = 1
        const val CONNECTION_FAILED_STATE = 2
        const val DONE_STATE = 3
    }

    private lateinit var statusText: TextView
    private lateinit var messageText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var retryButton: Button
    private lateinit var restartButton: Button
    private lateinit var startButton: Button
    private lateinit var imageDone: ImageView
    private lateinit var errorMsgText: TextView

    private var listener: SetupInterface? = null
    /**
     * Resends left after the worker reports a failed sync; syncFailed and secondarySetupFailed
     * count it down, and every setStatusText call puts it back to 5.
     */
    private var connectTries = 5
    /**
     * Set at the start of startSync and cleared when a run ends in completion or in one of the
     * failure states set below.
     */
    private var runningState = false

    /**
     * ignoreUnknownKeys lets the server response carry more fields than ServerSettings without
     * failing the decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        allowStructuredMapKeys = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The filter's action is this class's name, the same value sent as INTENT_SENDER in the
        // sync requests; the receiver stays registered until onDestroy.
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(receiver, IntentFilter(javaClass.name))

        val view = inflater.inflate(R.layout.fragment_setup_loading, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        statusText = view.findViewById(R.id.text_status)
        messageText = view.findViewById(R.id.text_message)
        progressBar = view.findViewById(R.id.progressBar2)

        retryButton = view.findViewById(R.id.button_retry)
        restartButton = view.findViewById(R.id.button_restart)
        startButton = view.findViewById(R.id.button_start)

        imageDone = view.findViewById(R.id.image_done)
        errorMsgText = view.findViewById(R.id.error_msg)

        errorMsgText.text = ""

        // Retry reruns the whole run, including the server-settings lookup, while restart sends
        // the setup flow back to page 0.
        retryButton.setOnClickListener {
            startSync()
        }
        restartButton.setOnClickListener {
            listener?.gotoPage(0)
        }
        startButton.setOnClickListener {
            listener?.nextPage(sender = this@LoadingSetup.javaClass.name)
        }
    }

    override fun onResume() {
        super.onResume()
        // A sync is attempted on every resume; runningState turns the repeat into a no-op while a
        // run is still underway.
        startSync()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement SetupInterface, listener stays null, the run stops at the
        // bundle check with the incorrect-settings status, and the navigation buttons do nothing.
        if (context is SetupInterface) {
            listener = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(requireActivity())
            .unregisterReceiver(receiver)
    }

    /**
     * Order matters: server settings must be stored before the worker is asked to sync, so the
     * broadcasts are sent only after getAndHandleServerSettings returns false inside the
     * coroutine.
     */
    private fun startSync() {
        if (runningState) return
        runningState = true

        setStatusText(getString(R.string.retrieving_settings), LOADING_STATE)
        val adminPref = requireActivity().getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)

        // get settings from the server first
        lifecycleScope.launch {
            // True means a failure state is already on screen and runningState is cleared, so no
            // broadcast is sent.
            val done = getAndHandleServerSettings(adminPref)
            if (done) return@launch

            setStatusText(getString(R.string.syncing), LOADING_STATE)

            // Primary devices request a settings sync at once. Secondary devices first request a
            // secondary setup, and the receiver starts the settings sync when that completes.
            val isSecondary = adminPref.getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)
            if (!isSecondary) {
                if (!syncSettings()) showSyncFailed(null)
            } else {
                if (!syncSecondaryDevice()) showSyncFailed(null)
            }
        }
    }

    /**
     * Returns true when the run must stop, false when syncing may go on. Both failure exits also
     * clear runningState.
     */
    private suspend fun getAndHandleServerSettings(pref: SharedPreferences): Boolean {
        setStatusText(getString(R.string.retrieving_settings), LOADING_STATE)

        val bundle = listener?.getBundle()
        if (bundle == null || !bundle.containsKey("SERVER_CODE")) {
            setStatusText(
                getString(R.string.syncing),
                SETTINGS_FAILED_STATE,
                message = getString(R.string.setup_incorrect_settings)
            )
            runningState = false
            return true
        }

        // The code is read as a Long and sent as its decimal text, so 1234L becomes
        // serverCode=1234 in the query.
        val serverCode = bundle.getLong("SERVER_CODE").toString()
        val serverSettings = getServerSettings(serverCode)

        // When an address and port are already stored, the fetched result is not used and the run
        // continues even if the request returned null.
        if (pref.contains(SettingsKeys.ADMIN_SERVER_ADDRESS.key) &&
            pref.contains(SettingsKeys.ADMIN_SERVER_PORT.key)) return false

        // A blank address or a port of 0 is handled like a failed request, and
        // CONNECTION_FAILED_STATE shows the retry button.
        if (serverSettings == null || serverSettings.serverAddress.isBlank() ||
            serverSettings.serverPort == 0L
        ) {
            setStatusText(
                getString(R.string.failed_to_retrieve_server_settings),
                CONNECTION_FAILED_STATE,
                getString(R.string.setup_sync_failed_message)
            )
            runningState = false
            return true
        }

        val editor = pref.edit()

        editor.putString(SettingsKeys.ADMIN_SERVER_ADDRESS.key, serverSettings.serverAddress)
        editor.putString(SettingsKeys.ADMIN_SERVER_PORT.key, serverSettings.serverPort.toString())

        // commit writes synchronously, so both values are saved before the sync request that
        // follows is broadcast; the port is stored as text.
        editor.commit()
        return false
    }

    private fun syncSettings(): Boolean {
        // LocalBroadcastManager.sendBroadcast returns false when no receiver is registered for the
        // action, so false here means nothing is listening for the worker's action name.
        val success = LocalBroadcastManager.getInstance(requireActivity())
            .sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name)
                    .putExtra("INTENT_SYNC", 1)
                    .putExtra("INTENT_SENDER", javaClass.name)
                    .putExtra("INTENT_SYNC_UPDATE_SETTINGS", 1)
            )
        if (!success) {
            setStatusText(getString(R.string.sync_failed), SETTINGS_FAILED_STATE)
        }
        return success
    }

    private fun syncSecondaryDevice(): Boolean {
        val success = LocalBroadcastManager.getInstance(requireActivity())
            .sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name)
                    .putExtra("INTENT_SETUP_SECONDARY", 1)
                    .putExtra("INTENT_SENDER", javaClass.name)
            )
        if (!success) {
            setStatusText(getString(R.string.sync_failed), SETTINGS_FAILED_STATE)
        }
        return success
    }

    /**
     * Handles the worker's replies by the extra they carry, checked in this order. The
     * setup-complete check returns early, and the other three are mutually exclusive branches.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return

            // A finished secondary setup is followed by the ordinary settings sync, whose result
            // arrives later as INTENT_SYNC_COMPLETE or INTENT_SYNC_FAILED.
            if (intent.hasExtra("INTENT_SETUP_SECONDARY_COMPLETE")) {
                syncSettings()
                return
            }
            if (intent.hasExtra("INTENT_SYNC_COMPLETE")) {
                val adminPref = requireActivity().getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
                // The setup flag is saved before the fragment moves to the next page on its own,
                // without waiting for the start button.
                adminPref.edit {
                    putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true)
                }

                setStatusText(getString(R.string.setup_complete), DONE_STATE)
                runningState = false

                listener?.nextPage(sender = this@LoadingSetup.javaClass.name)
            } else if (intent.hasExtra("INTENT_SYNC_FAILED")) {
                val msg = if (intent.hasExtra("INTENT_ERROR_MESSAGE")) {
                    intent.getStringExtra("INTENT_ERROR_MESSAGE")
                } else {
                    null
                }
                syncFailed(msg)
            } else if (intent.hasExtra("INTENT_SETUP_SECONDARY_FAILED")) {
                val msg = if (intent.hasExtra("INTENT_ERROR_MESSAGE")) {
                    intent.getStringExtra("INTENT_ERROR_MESSAGE")
                } else {
                    null
                }
                secondarySetupFailed(msg)
            }
        }
    }

    /**
     * The UI work is posted to the main thread because callers include the coroutine and the
     * broadcast receiver. If the fragment has no activity, the text and visibility stay unchanged,
     * but connectTries is still reset.
     */
    private fun setStatusText(
        status: String,
        state: Int,
        message: String? = null,
        errorMsg: String? = null
    ) {
        connectTries = 5
        activity?.runOnUiThread {
            statusText.text = status
            messageText.text = message ?: ""
            errorMsgText.text = errorMsg

            when (state) {
                LOADING_STATE -> {
                    progressBar.visibility = View.VISIBLE
                    retryButton.visibility = View.GONE
                    restartButton.visibility = View.GONE
                    startButton.visibility = View.GONE
                    imageDone.visibility = View.GONE
                }
                SETTINGS_FAILED_STATE -> {
                    progressBar.visibility = View.GONE
                    retryButton.visibility = View.GONE
                    restartButton.visibility = View.VISIBLE
                    startButton.visibility = View.GONE
                    imageDone.visibility = View.GONE
                }
                CONNECTION_FAILED_STATE -> {
                    progressBar.visibility = View.GONE
                    retryButton.visibility = View.VISIBLE
                    restartButton.visibility = View.VISIBLE
                    startButton.visibility = View.GONE
                    imageDone.visibility = View.GONE
                }
                DONE_STATE -> {
                    progressBar.visibility = View.INVISIBLE
                    retryButton.visibility = View.GONE
                    restartButton.visibility = View.GONE
                    startButton.visibility = View.VISIBLE
                    imageDone.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Each call creates a client and closes it in finally. Any exception, such as a network error,
     * a non-JSON body or a missing field, is logged and turns into null.
     */
    private suspend fun getServerSettings(serverCode: String): ServerSettings? {
        val client = HttpClient()
        try {

            val response: HttpResponse = client.post {
                url("http://config.example:81/Evolution3Settings/GetServerSettings?serverCode=$serverCode")
                setBody(TextContent("", ContentType.Text.Plain))
            }

            val responseBody: String = response.body()
            val result = json.decodeFromString<ServerSettings>(responseBody)
            return result
        } catch (e: Exception) {
            e.error()
        } finally {
            client.close()
        }
        return null
    }

    private fun syncFailed(errorMessage: String?) {
        // retry while tries remain
        if (connectTries-- >= 0) {
            if (syncSettings()) return
        }

        showSyncFailed(errorMessage)
    }

    private fun secondarySetupFailed(errorMessage: String?) {
        // retry while tries remain
        if (connectTries-- >= 0) {
            // Same count and decrement as syncFailed, but the failed secondary setup is what gets
            // resent.
            if (syncSecondaryDevice()) return
        }

        showSyncFailed(errorMessage)
    }

    // if it gets here something has gone wrong with the connection
    private fun showSyncFailed(errorMessage: String?) {
        // Shows both a fixed explanation and the worker's error text, which can be null, and
        // offers retry and restart.
        setStatusText(
            getString(R.string.sync_failed),
            CONNECTION_FAILED_STATE,
            getString(R.string.setup_sync_failed_message),
            errorMessage
        )
        runningState = false
    }

    /**
     * Both fields are required in the JSON because they have no defaults, so a response missing
     * either one fails to decode and getServerSettings returns null.
     */
    @Serializable
    data class ServerSettings(
        var serverAddress: String,
        var serverPort: Long
    )

}
