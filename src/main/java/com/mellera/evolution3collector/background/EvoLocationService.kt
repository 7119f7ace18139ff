/*
 * Gathers location fixes from Google's fused location provider and from incoming broadcasts, then
 * passes each fix through addToQueue, which sends it to several screens and a worker via
 * LocalBroadcastManager. In primary mode, a fix that moved more than one meter is also queued and
 * saved as a vehicle trace row. The queue is drained, up to 100 points at a time, when a
 * trace-list request arrives. Construction starts a watchdog coroutine that restarts the client
 * after five minutes without updates, and registers for one-second high-accuracy updates. A test
 * mode replays a supplied position list while real fixes and watchdog restarts are suppressed.
 */
package com.mellera.evolution3collector.background

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.SearchActivity
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.VehicleTrace
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBVehicleTrace
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.misc.NavMenuHelper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import java.util.LinkedList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kotlin.time.Duration.Companion.seconds

import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDateTime

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info

/* Handles GPS withing updates requested and sends them to the corresponding activities via LocalBroadcastManager
* Requires FusedLocationProviderClient in oder to get location updates (Google location service)
 */

class EvoLocationService(val context: Context, val serviceScope: CoroutineScope) : BroadcastReceiver() {

    /* Companion objects */
    companion object {
        // Intent extra keys
        const val INTENT_HELIOS_LOCATION_BROADCAST = "INTENT_HELIOS_LOCATION_BROADCAST"
        /**
         * Only the presence of this extra on an incoming intent matters; it starts the test replay
         * in gpsTest.
         */
        const val INTENT_TEST_GPS_TRACK = "INTENT_TEST_GPS_TRACK"
        /**
         * The string value differs from the constant's name, so senders must use the constant
         * rather than retyping its name.
         */
        const val INTENT_TRACE_LIST_REQUEST = "INTENT_TRACK_LIST_REQUEST"

        // How many points you can receive in a broadcast
        const val TRACE_BROADCAST_LIMIT = 100

        // The smallest distance in meters before recording a new point
        const val SMALLEST_DISPLACEMENT = 1.0f

        /**
         * Filled through setGPSTestPositions and emptied one element at a time by gpsTest, so a
         * list can be replayed only once.
         */
        private var GPSTestPositions: MutableList<EvoLocation>? = null
        /**
         * While true, real fixes are ignored in the location callback and the watchdog skips its
         * restart check.
         */
        var gpsTestEnabled: Boolean = false
            private set
        private val gpsTestLock: Any = Any()
        /**
         * Written on every real callback, including fixes later dropped as duplicates; the
         * watchdog measures staleness from it.
         */
        var lastPositionUpdate: LocalDateTime? = null
        /**
         * Set by restartClient and used by the watchdog to keep at least five minutes between
         * restarts.
         */
        var lastRestart: LocalDateTime? = null
        /**
         * Newest forwarded fix; the callback drops new fixes whose time is at most 1000 ms after
         * its utcTimestamp.
         */
        var lastPosition: EvoLocation? = null

        /**
         * Taking gpsTestLock makes this wait while a replay is running, because gpsTest holds the
         * lock for the whole replay.
         */
        fun setGPSTestPositions(positions: MutableList<EvoLocation>) {
            synchronized(gpsTestLock) {
                GPSTestPositions = positions
            }
        }
    }

    init {
        // Seeding this with the current time gives the new client a full five minutes before the
        // watchdog may restart it.
        lastPositionUpdate = LocalDateTime.now()
        startGPSTimer()
        setUpClient()
    }

    /* Holds points to send to activities */
    private val queue = LinkedList<EvoLocation>()
    /**
     * Guards the queue across the main-thread callback, the test replay coroutine and trace
     * requests.
     */
    private val queueLock: Any = Any()

    /* Init variables */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback

    private var latestHeliosLocation: EvoLocation = EvoLocation()
    /**
     * Last point accepted into the queue; the displacement filter in addToQueue measures each new
     * entry against it.
     */
    private var latestStoredLocation = EvoLocation()

    /**
     * The three extras are checked independently, so one intent can deliver a location, request
     * the trace and start a test, handled in that order.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.hasExtra(INTENT_HELIOS_LOCATION_BROADCAST)) {
            val location =
                Helpers.intentParcelableExtra(
                    intent,
                    INTENT_HELIOS_LOCATION_BROADCAST,
                    EvoLocation::class.java
                )
            // A missing or unreadable parcel is skipped without queuing or broadcasting anything.
            if (location != null) {
                latestHeliosLocation = location
                addToQueue(location)
            }
        }

        if (intent.hasExtra(INTENT_TRACE_LIST_REQUEST)) broadcastTrace()

        if (intent.hasExtra(INTENT_TEST_GPS_TRACK)) gpsTest()
    }

    private fun gpsTest() {
        // A second test request while one is pending or running is ignored.
        if (gpsTestEnabled) return // Test already running, do not start a new one
        gpsTestEnabled = true
        serviceScope.launch {
            // Waits five seconds before replaying; Thread.sleep blocks the thread the scope runs
            // on rather than suspending.
            Thread.sleep(5000)
            synchronized(gpsTestLock) {
                // With no positions set, the flag is cleared and the coroutine ends without
                // replaying.
                val testPositions = GPSTestPositions ?: run {
                    gpsTestEnabled = false
                    return@launch
                }

                // Each position goes through addToQueue, so it is filtered, stored and broadcast
                // like a real fix; for example, 50 positions take about 10 seconds after the
                // initial pause.
                while (testPositions.isNotEmpty()) {
                    val nextPosition = testPositions.removeAt(0)
                    addToQueue(nextPosition)
                    lastPosition = nextPosition
                    Log.d("GPS_TEST", "Sending position: ${nextPosition.latitude.doubleInD_D}, ${nextPosition.longitude.doubleInD_D}")
                    Thread.sleep(200) // Wait 200 ms
                }
            }
            gpsTestEnabled = false
        }
    }

    private fun startGPSTimer() {
        serviceScope.launch(Dispatchers.IO) {
            while (isActive) {
                /* Periodically check whether location updates have stopped, if so restart the client */
                try {
                    delay(15.seconds)
                    if (!gpsTestEnabled && isActive) {
                        val lastPos = lastPositionUpdate
                        if (lastPos != null) {
                            // standardMinutes truncates, so an update 4 min 59 s ago counts as 4
                            // and no restart happens.
                            val updateInterval = Duration(
                                lastPos.toDateTime(
                                    DateTimeZone.UTC
                                ),
                                LocalDateTime.now().toDateTime(DateTimeZone.UTC)
                            ).standardMinutes
                            if (updateInterval < 5) continue
                        }
                        val lastRestartNonNull = lastRestart
                        if (lastRestartNonNull != null) {
                            val restartInterval =
                                Duration(
                                    lastRestartNonNull.toDateTime(DateTimeZone.UTC),
                                    LocalDateTime.now().toDateTime(DateTimeZone.UTC)
                                ).standardMinutes
                            // Example: last fix 7 minutes ago but last restart 3 minutes ago gives
                            // no restart; both gaps must reach five minutes.
                            if (restartInterval < 5) continue
                        }

                        /* No recent update and no recent restart, restart gps */
                        restartClient()
                    }
                } catch (ex: Throwable) {
                    // Ignore and keep checking
                }
            }
        }
    }

    private fun setUpClient() {
        debug("setUpClient")

        // A new client is created on every call, so a restart really replaces the old one.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

        // Asks for high accuracy fixes every 1000 ms and no more often than that.
        locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000).apply {
            setMinUpdateIntervalMillis(1000)
        }.build()

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                try {
                    if (!gpsTestEnabled) {
                        lastPositionUpdate = LocalDateTime.now()

                        val locationList = locationResult.locations

                        if (locationList.isNotEmpty()) {
                            val locationResultLocation =
                                locationResult.lastLocation ?: return
                            // Drops a fix whose time is no more than 1000 ms after the previous
                            // fix, so bursts within one second produce one point.
                            lastPosition?.apply {
                                if ((locationResultLocation.time - utcTimestamp) <= 1000) return
                            }
                            val location = EvoLocation(locationResultLocation)
                            addToQueue(location)
                            lastPosition = EvoLocation(locationResultLocation)
                        }
                    }
                } catch (ex: Throwable) {
                    // Any failure in handling a fix is rethrown as IllegalStateException carrying
                    // only the original's string.
                    throw IllegalStateException(ex.toString())
                }
            }
        }

        // Either fine or coarse permission is enough; without both, no updates are requested and
        // the watchdog will try again through restartClient every five minutes.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            error("setUpClient: ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION not granted")
            return
        }

        // Registering on the main looper means onLocationResult runs on the main thread.
        serviceScope.launch(Dispatchers.Main) {
            val looper = Looper.myLooper()
            if (looper != null) {
                fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    looper
                )
            }
        }
    }

    /* Stop location updates */
    fun stopClient() {
        info("Stop client!")
        try {
            // Removes the callback currently stored; because setUpClient replaces
            // fusedLocationClient and locationCallback, this must run before setUpClient, as
            // restartClient does.
            fusedLocationClient.removeLocationUpdates(locationCallback)
        } catch (ex: Throwable) {
            throw IllegalStateException(ex.toString())
        }
    }

    /* Close the location client and reinitialize it */
    private fun restartClient() {
        info("Restart client!")
        // Recorded before stopping and reinitializing, so the watchdog waits five minutes before
        // another restart.
        lastRestart = LocalDateTime.now()
        stopClient()
        setUpClient()
    }

    /**
     * Removes and returns at most TRACE_BROADCAST_LIMIT points from the head of the queue, oldest
     * first.
     */
    private fun clearQueueAndCreateList(): ArrayList<EvoLocation> {
        // Drain the queue into a list
        var i = 0
        val list = ArrayList<EvoLocation>()
        synchronized(queueLock) {
            // i runs from 0 to TRACE_BROADCAST_LIMIT - 1, so one drain takes up to 100
            // points. Anything left stays queued for the next request.
            while (queue.isNotEmpty() && i < TRACE_BROADCAST_LIMIT) {
                // poll returning null ends the drain early instead of inserting a null entry.
                list.add(queue.poll() ?: break)
                i++
            }
        }
        return list
    }

    /* Send the current trace, all up until the max the broadcast message can handle to all
    *  subscribing activities that are on a collecting screen
    */
    private fun broadcastTrace() = clearQueueAndCreateList().also { list ->
        debug("broadcastTrack: ")
        // Drained points are gone from the queue, so each point goes out in one trace broadcast;
        // an empty list is still sent when nothing is queued.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent(MainActivity::class.java.name).putParcelableArrayListExtra(
                    "INTENT_LOCATION_UPDATE_BROADCAST",
                    list
                )
            )
    }

    /* Send location update to the subscribing activities and the Huxley worker */
    private fun broadcastLocationUpdate(queueEntry: EvoLocation) {
        // Also stores the fix in NavMenuHelper for readers that do not listen to broadcasts.
        NavMenuHelper.lastLocation = queueEntry
        val intent = Intent(SearchActivity::class.java.name)

        LocalBroadcastManager.getInstance(context).sendBroadcast(
            intent.putExtra(
                "INTENT_POSITION_CHANGED",
                queueEntry
            )
        )
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(CollectionActivity::class.java.name).putExtra(
                "INTENT_POSITION_CHANGED",
                queueEntry
            )
        )

        // This receiver uses the extra key POSITION_CHANGED, unlike the other three.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(SelectRouteActivity::class.java.name).putExtra(
                "POSITION_CHANGED",
                queueEntry
            )
        )

        // Each recipient is addressed by an action equal to its class name, so its receiver must
        // register for that exact string.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(HuxleyServiceWorker::class.java.name).putExtra(
                "INTENT_POSITION_CHANGED",
                queueEntry
            )
        )
    }

    private fun addToQueue(queueEntry: EvoLocation) {
        // Settings are read again on every call, so a change to the admin flags applies to the
        // next fix.
        val prefs = context.getSharedPreferences("ADMIN_SETTINGS", 0)
        // A secondary device only forwards fixes: nothing is queued or written to the database.
        if (prefs.getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)) {
            return broadcastLocationUpdate(queueEntry)
        }

        // The filter is strict: a point exactly 1.0 m away is not queued or stored but is still
        // broadcast below.
        if (queueEntry.distanceBetween(latestStoredLocation) > SMALLEST_DISPLACEMENT) {
            synchronized(queueLock) {
                queue.add(queueEntry)
                latestStoredLocation = queueEntry
            }
            try {
                val traceVehicleId =
                    prefs.getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1)


                // The insert runs in a separate IO scope not tied to serviceScope, so the fix is
                // broadcast without waiting for the database.
                CoroutineScope(Dispatchers.IO).launch {
                    val routeInfo = CollectionActivity.getRouteInfo()
                    // A vehicle id of -1, the default when none is configured, skips the database
                    // insert.
                    if (traceVehicleId != -1L) {
                        DBVehicleTrace.insertTrace(
                            VehicleTrace(
                                null,
                                LocalDateTime(
                                    queueEntry.utcTimestamp,
                                    DateTimeZone.getDefault()
                                ),
                                traceVehicleId,
                                Position(
                                    queueEntry.latitude.doubleInD_D,
                                    queueEntry.longitude.doubleInD_D,
                                    queueEntry.speed
                                ),
                                routeInfo?.first,
                                routeInfo?.second
                            ),
                            context
                        )
                    }
                }
            } catch (ex: Throwable) {
                throw IllegalStateException("Failed to insert trace to local db with message: ${ex.message ?: "ERROR MESSAGE WAS NULL"}")
            }
        }

        // Reached whether or not the point passed the displacement filter, so listeners see every
        // fix.
        broadcastLocationUpdate(queueEntry)
    }
}
