/*
 * Runs an Android foreground service that keeps a set of background workers polling, each on its
 * own interval. onCreate puts the service in the foreground with a shared notification, takes a
 * ten-minute partial wake lock when permitted, registers local broadcast receivers and builds the
 * worker list. onStartCommand then starts a coroutine loop in the scope held by
 * ServerServiceState. That loop initialises every worker concurrently, registers each worker's
 * receiver under its class name, and then keeps launching each worker whose previous run has ended
 * and whose interval has passed. onDestroy stops the loop through the doWork flag and the scope,
 * shuts the workers down, and releases the wake lock and the notification.
 */
package com.mellera.evolution3collector.background

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Binder
import android.os.IBinder
import android.os.PowerManager

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.background.hardwareIntegration.minitrio.MiniTrioService
import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.background.huxleyService.HuxleyState
import com.mellera.evolution3collector.classes.Route

import dagger.hilt.android.AndroidEntryPoint

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

@AndroidEntryPoint
class ServerService() : Hilt_ServerService() {

    companion object {
        /**
         * Threshold in minutes; a worker still running this long after its start time is warned
         * about on every pass until it finishes.
         */
        const val WARN_WORKER_WHEN_RUNNING_FOR = 1
        /**
         * Kept in the companion so one instance is shared; the secondary constructor can build it
         * from an Activity, and later calls reuse it until onDestroy clears it.
         */
        var notification: Notification? = null

        const val CHANNEL_ID = "EvolutionServerService"
        const val CHANNEL_NAME = "Evolution server service"
    }

    @Inject
    lateinit var serverServiceState: ServerServiceState

    @Inject
    lateinit var huxleyHandler: HuxleyHandler

    @Inject
    lateinit var huxleyState: HuxleyState
    val binder: ServerServiceBinder = ServerServiceBinder()
    /**
     * onStartCommand only launches a loop while this is false, so repeated start commands never
     * start a second loop; onDestroy sets it false so both while loops exit at their next check.
     */
    private var doWork: Boolean = false
    private val serviceScope: CoroutineScope
        get() = serverServiceState.serviceScope
    private var wakeLock: PowerManager.WakeLock? = null

    private val workers = mutableListOf<IServiceWorker>()
    /**
     * Holds one holder per worker and is rebuilt on every entry to serverLoop, so after a crash
     * restart all timing is empty and every worker runs on the first pass.
     */
    private val workHolders = mutableListOf<WorkerHolder>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
        }
    }

    private lateinit var evoLocationService: EvoLocationService

    /**
     * Builds the shared notification with the activity as Context, so it already exists when the
     * system later calls onCreate.
     */
    constructor(activity: Activity) : this() {
        createNotificationRequest(activity)
    }

    @SuppressLint("NewApi")
    private fun createNotificationRequest(activity: Activity? = null) {
        try {
            if (notification == null) {
                val pendingIntent: PendingIntent
                // The passed activity, or else the service itself, serves as Context for the
                // intent, channel, pending intent and builder alike.
                val notificationIntent = Intent(activity ?: this, MainActivity::class.java)
                val channelId = this.createNotificationChannel(activity)

                pendingIntent = PendingIntent.getActivity(
                    activity ?: this,
                    0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE
                );

                val title = activity?.getString(R.string.app_name)
                    ?: getString(R.string.app_name)


                notification = Notification.Builder(activity ?: this, channelId)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .build()
            }
        } catch (e: Throwable) {
            error(
                message = "[ServerService] createNotificationRequest",
                exception = e
            )
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate() {
        super.onCreate()

        // Runs first so the service is in the foreground before the rest of onCreate does any
        // work.
        this.startNotificationRequest()

        val wakeLockPermission = ActivityCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.WAKE_LOCK
        )

        if (wakeLockPermission == PackageManager.PERMISSION_GRANTED) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager?

            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "LocationService:wakelock"
                )

                // The timeout is 10 * 60 * 1000 = 600000 ms, after which the lock lapses even if
                // it is not released.
                wakeLock?.acquire(10 * 60 * 1000L /*10 minutes*/)
            }
        }

        info("[ServerService] onCreate")

        // Placed after super.onCreate because serviceScope reads the injected serverServiceState,
        // which Hilt fills in during that call.
        evoLocationService = EvoLocationService(this, serviceScope)

        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.registerReceiver(receiver, IntentFilter(this::class.java.name))
        LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(
                evoLocationService,
                IntentFilter(EvoLocationService::class.java.name)
            )

        // The order of this list is the order in which the loop visits workers on each pass.
        workers.addAll(
            listOf(
                HuxleyServiceWorker(
                    context = this,
                    serviceScope = this.serviceScope,
                    huxleyHandler = huxleyHandler,
                    huxleyState = huxleyState,
                ),
                HardwareIntegrationManager(applicationContext, serverServiceState),
                MiniTrioService(applicationContext, this.serviceScope)
            )
        )
    }

    private fun startNotificationRequest() {
        if (notification == null)
            this.createNotificationRequest()

        startForeground(1337, notification);
    }

    @SuppressLint("MissingPermission")
    private fun launchServerLoop() {
        doWork = true
        // Restarts the server loop after a crash until stopped or cancelled
        val job = serviceScope.launch {
            while (doWork && isActive) {
                try {
                    serverLoop()
                } catch (e: CancellationException) {
                    info("[ServerService] serverLoop stopped")
                    return@launch
                } catch (e: Exception) {
                    error("[ServerService] serverLoop crashed, restarting", e)
                    // Waits 2000 ms before re-entering serverLoop, which then initialises all
                    // workers again.
                    delay(2000.toDuration(DurationUnit.MILLISECONDS))
                }
            }
            info("[ServerService] serverLoop stopped")
        }
        job.start()
        job.invokeOnCompletion {
            info("[ServerService] serverLoop job completed")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!doWork) {
            this.launchServerLoop()
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    /**
     * Creating a channel with an existing ID does not add a second channel, so calling this on
     * every notification build is harmless; the fixed ID is returned for the builder.
     */
    fun createNotificationChannel(activity: Activity? = null): String {

        val notificationChannel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        ).also {
            it.lightColor = Color.BLUE
            it.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }

        if (activity != null) {
            val service = activity.getSystemService(NotificationManager::class.java)
            service?.createNotificationChannel(notificationChannel)
        } else {
            val service = getSystemService(NotificationManager::class.java)

            service?.createNotificationChannel(notificationChannel)
        }
        return CHANNEL_ID
    }

    private suspend fun serverLoop() {
        // Starts every worker's init concurrently; awaitAll below waits for all of them and
        // rethrows a failure, which the outer loop logs before restarting after 2 s.
        val defs = workers.map {
            val def = serviceScope.async {
                it.init(applicationContext)
            }

            // Unregistering first keeps a restarted serverLoop from registering the same receiver
            // twice.
            it.getBroadcastReceiver()?.let { receiver ->
                LocalBroadcastManager
                    .getInstance(this)
                    .unregisterReceiver(receiver)
                LocalBroadcastManager
                    .getInstance(this)
                    .registerReceiver(receiver, IntentFilter(it.className))
            }

            return@map def
        }

        defs.awaitAll()

        workHolders.clear()

        workHolders.addAll(
            workers.map {
                WorkerHolder(it, null, null, null)
            }
        )

        while (doWork && serviceScope.isActive) {
            val startTime = System.currentTimeMillis()

            try {
                // Each pass skips workers still running or not yet due and launches the rest.
                for (wh in workHolders) {
                    if (wh.defered?.isActive == true) {
                        // Example: a worker started at 10:00:00 is warned about on every pass from
                        // 10:01:00 onward while it is still active.
                        if (wh.startTime?.plusMinutes(WARN_WORKER_WHEN_RUNNING_FOR)
                                ?.let {
                                    it <= LocalDateTime.now()
                                }
                                ?: false) {
                            warn("Worker ${wh.worker.className} has been running > $WARN_WORKER_WHEN_RUNNING_FOR min")
                        }
                        continue
                    }

                    // Not due yet
                    if (wh.finishTime != null && wh.finishTime!!.plusSeconds(wh.worker.interval()) > LocalDateTime.now()) {
                        continue
                    }

                    // Each worker runs in its own coroutine so that a slow one does not hold up
                    // the others; finishTime is only updated when doWork returns normally.
                    wh.defered = serviceScope.async {
                        try {
                            wh.worker.doWork()
                            wh.finishTime = LocalDateTime.now()
                        } catch (e: Exception) {
                            error("[ServerService] worker ${wh.worker.className}", e)
                        }
                    }

                    wh.startTime = LocalDateTime.now()
                }

                // Pads each pass to at least 2000 ms; for example, if launching took 300 ms the
                // loop waits 1700 ms.
                val waitTime = 2000 - (System.currentTimeMillis() - startTime)
                if (waitTime > 0)
                    delay(waitTime)
            } catch (e: Throwable) {
                error("[ServerService] serverLoop", e)
            }

            // Measured from the same startTime, so after the 2000 ms wait it is negative and adds
            // nothing; it only keeps passes 1 s apart when the try block threw before its wait.
            val endTime =
                1000 - (System.currentTimeMillis() - startTime)
            if (endTime > 0)
                delay(endTime)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onDestroy() {
        info("[ServerService] onDestroy")
        evoLocationService.stopClient()
        // Set before the scope is cancelled, so both loops see the stop flag at their next check.
        doWork = false
        serverServiceState.cancel()
        for (worker in workers) {
            worker.shutDown()

            // Mirrors the registration done in serverLoop.
            worker.getBroadcastReceiver()?.let { receiver ->
                LocalBroadcastManager
                    .getInstance(this)
                    .unregisterReceiver(receiver)
            }
        }

        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }

        stopForeground(STOP_FOREGROUND_REMOVE)

        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.unregisterReceiver(receiver)
        broadcastManager.unregisterReceiver(evoLocationService)

        // Clearing the shared notification makes the next service instance build a fresh one.
        notification = null

        super.onDestroy()
    }

    /**
     * Returned from onBind to bound clients; as an inner class it can reach the service's members.
     */
    inner class ServerServiceBinder : Binder(), IServerService {
        override suspend fun SyncRoute(
            routeID: Long,
            routeDate: LocalDate?,
        ): Pair<Route?, Boolean> {
            return Pair(null, false)
        }
    }
}
