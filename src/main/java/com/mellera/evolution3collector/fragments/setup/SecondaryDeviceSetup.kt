/*
 * Shows a setup page that, on a device flagged as secondary, asks a background worker to connect
 * at most once per successful day and moves the setup flow on when it succeeds. onCreateView
 * registers a local broadcast receiver whose action is this class's name. onResume reads the admin
 * preferences and either skips ahead or calls startConnect, which keeps broadcasting a connect
 * request until the worker's receiver accepts it. The worker's reply reaches the receiver: on
 * completion it stores today's day count and calls nextPage, and on failure it shows the retry and
 * restart buttons. runningState blocks overlapping attempts and is cleared only by a failure
 * reply.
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
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.settings.AdminSettings

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.Days
import org.joda.time.LocalDate

class SecondaryDeviceSetup : Fragment() {

    private var listener: SetupInterface? = null

    private lateinit var progressBar : ProgressBar
    private lateinit var statusText : TextView
    private lateinit var messageText : TextView
    private lateinit var retryButton: Button
    private lateinit var restartButton: Button

    /**
     * Set when startConnect begins and cleared only on a failure reply, so a retry tap does
     * nothing until a failure has arrived.
     */
    private var runningState: Boolean = false


    /**
     * Replies are matched by an action equal to this class's name; the extra present picks the
     * outcome, and completion is checked before failure.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { intent ->

                if (intent.hasExtra("INTENT_CONNECT_SECONDARY_COMPLETE")) {

                    context?.let {
                        val preferences: SharedPreferences =
                            AdminSettings.getSharedPreferences(it)
                        val editor: SharedPreferences.Editor =
                            preferences.edit()
                        val lookupDate = LocalDate.now()
                        // Stores the date as whole days since 1970-01-01, the same measure
                        // onResume compares against; for example, 1970-01-11 is stored as 10.
                        editor.putLong(
                            SettingsKeys.ADMIN_SECONDARY_DATE.key,
                            Days.daysBetween(
                                LocalDate(1970, 1, 1),
                                lookupDate
                            ).days.toLong()
                        )
                        editor.commit()
                    }

                    val bundle = Bundle()
                    bundle.putBoolean("INTENT_CONNECT_SECONDARY_COMPLETE", true)

                    // The bundle flag tells the host that a connection finished, unlike the
                    // null-bundle calls in onResume.
                    listener?.nextPage(bundle,this@SecondaryDeviceSetup.javaClass.name)
                } else if (intent.hasExtra("INTENT_CONNECT_SECONDARY_FAILED")) {

                    runningState = false
                    setStatusText(
                        getString(R.string.connection_failed),
                        CONNECTION_FAILED_STATE,
                        getString(R.string.verify_internet_try_again))
                }
            }
        }

    }

    companion object {
        const val LOADING_STATE = 0
        const val CONNECTION_FAILED_STATE = 1

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_secondary_device_setup, container, false)


        // Unregistering first stops a repeated onCreateView from adding the receiver a second
        // time.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiver)
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver, IntentFilter(this.javaClass.name))


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        statusText = view.findViewById(R.id.text_status)
        messageText = view.findViewById(R.id.text_message)
        progressBar = view.findViewById(R.id.progressBar2)
        retryButton = view.findViewById(R.id.button_retry)
        restartButton = view.findViewById(R.id.button_restart)

        retryButton.setOnClickListener {
            startConnect()
        }

        restartButton.setOnClickListener {
            listener?.gotoPage(0)
        }
    }

    override fun onResume() {
        super.onResume()

        val sharedPreferences = requireActivity().getSharedPreferences("ADMIN_SETTINGS",
            Context.MODE_PRIVATE
        )

        // Devices not flagged as secondary pass straight through this page.
        if (!sharedPreferences.getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)) {
            listener?.nextPage(null,this@SecondaryDeviceSetup.javaClass.name)
        } else {

            val lastDate = sharedPreferences.getLong(SettingsKeys.ADMIN_SECONDARY_DATE.key,0)
            val today = Days.daysBetween(LocalDate(1970, 1, 1),LocalDate.now()).days.toLong()

            // A connection is tried only when no success is recorded for today; a missing date
            // reads as 0, which never equals today, so a first run always connects.
            if (lastDate != today) {
                startConnect()

            } else {
                listener?.nextPage(null,this@SecondaryDeviceSetup.javaClass.name)
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SetupInterface) {
            listener = context
        }
    }

    /**
     * Pairs with the registration in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiver)

    }

    private fun startConnect() {
        if (runningState) return
        runningState = true
        setStatusText(getString(R.string.connecting), LOADING_STATE)

        // Runs on GlobalScope, not the fragment's lifecycle; the loop ends only when a broadcast
        // is delivered or the fragment has no activity.
        GlobalScope.launch {
            var sent = false

            // Keep asking the worker until it has a receiver for the request
            while (activity != null && !sent) {
                // sendBroadcast returns false when no registered receiver matches the action, so
                // this polls every 500 ms until the worker is listening; INTENT_SENDER gives the
                // action this fragment's receiver filters on.
                sent = LocalBroadcastManager.getInstance(activity ?: break)
                    .sendBroadcast(
                        Intent(HuxleyServiceWorker::class.java.name)
                            .putExtra("INTENT_CONNECT_SECONDARY", 1)
                            .putExtra("INTENT_SENDER",this@SecondaryDeviceSetup.javaClass.name)
                    )

                if (!sent) {
                    delay(500)
                }
            }

        }

    }

    /**
     * Posts the work to the UI thread so it can be called from any thread, and does nothing when
     * the fragment has no activity; a null message clears the message text.
     */
    private fun setStatusText(status : String, state : Int, message : String? = null){
        activity?.runOnUiThread {
            statusText.text = status
            messageText.text = message ?: ""

            when(state){
                LOADING_STATE->{
                    progressBar.visibility = View.VISIBLE
                    retryButton.visibility = View.GONE
                    restartButton.visibility = View.GONE

                }
                CONNECTION_FAILED_STATE ->{
                    progressBar.visibility = View.GONE
                    retryButton.visibility = View.VISIBLE
                    restartButton.visibility = View.VISIBLE

                }
            }
        }
    }


}
