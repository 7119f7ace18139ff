/*
 * Runs one collector device's background exchange with the Huxley gRPC server and answers the
 * app's broadcast requests for server work. doWork is called repeatedly, with interval() returning
 * 2. Each call takes a client from HuxleyHandler, reports truck status, drains the local send
 * queue, runs and confirms server polls, then launches timeout and vehicle-track checks. Between
 * steps it checks that the shared channel in HuxleyState is still the same one. onReceive turns
 * incoming intents into HuxleyHandler calls, mostly inside serviceScope coroutines, and replies by
 * broadcast. HuxleyState carries the channel, poll ids, locks and cached lookup lists that both
 * paths share.
 */
package com.mellera.evolution3collector.background.huxleyService

import Huxley.CollectorServiceGrpc
import Huxley.CollectorServiceOuterClass
import Huxley.CollectorServiceOuterClass.PollType

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.util.Log

import com.mellera.evolution3collector.AdminSettingsActivity
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.ConnectSecondaryDeviceActivity
import com.mellera.evolution3collector.HandleOrderViewmodel
import com.mellera.evolution3collector.MessagesActivity
import com.mellera.evolution3collector.background.IServiceWorker
import com.mellera.evolution3collector.background.ServerServiceState
import com.mellera.evolution3collector.classes.ChangePositionRequest
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.HuxleyConversionHelper
import com.mellera.evolution3collector.classes.MessageForVehicle
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RemoveDeviation
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.ServiceRequest
import com.mellera.evolution3collector.classes.TestWeighing
import com.mellera.evolution3collector.classes.Unload
import com.mellera.evolution3collector.classes.VehicleTrackMap
import com.mellera.evolution3collector.classes.enums.ServiceRequestState
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBMessageForVehicle
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.fragments.setup.UpdateSetup
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.settings.AdminSettings
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import io.grpc.Status
import io.grpc.StatusException
import io.grpc.StatusRuntimeException
import io.jsonwebtoken.Jwts

import java.io.Serializable
import java.net.ConnectException
import java.util.Date
import java.util.concurrent.TimeUnit

import javax.crypto.spec.SecretKeySpec

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

import org.joda.time.LocalDateTime

import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

/**
 * Acts as both the periodic IServiceWorker and the BroadcastReceiver that getBroadcastReceiver
 * hands out. HuxleyHandler does the network and database work, and HuxleyState holds the mutable
 * state shared by doWork, onReceive and the coroutines they launch. All replies go out through
 * ServerServiceState.sendBroadcastViaService with the stored context, not the context passed to
 * onReceive.
 */
class HuxleyServiceWorker(
    val context: Context,
    private val serviceScope: CoroutineScope,
    val huxleyHandler: HuxleyHandler,
    val huxleyState: HuxleyState
) : BroadcastReceiver(), IServiceWorker {

    /**
     * Holds the JWT helper, a setup flag and the intent extra keys that callers and receivers use
     * to tell requests and replies apart.
     */
    companion object {
        /**
         * Used by getJWT as both the issuer and the single audience entry, so a verifier has to
         * expect the same value in both claims. getJWT also adds the "at" and "user" claims, and
         * its expiry treats each LocalDateTime field as UTC; for example month 3 is passed to
         * Date.UTC as 2.
         */
        const val ISSUER = "Example Issuer"
        const val SECRET_KEY = "development-only-hs256-key-0123456789abcdef"

        /**
         * Standard json web token
         */
        fun getJWT(at: String, vehicleID: Long, expires: LocalDateTime): String {
            //generate secret key
            val secretKey = SecretKeySpec(
                SECRET_KEY.toByteArray(),
                0,
                SECRET_KEY.toByteArray().size,
                "HmacSHA256"
            )

            //generate jwt string
            return Jwts.builder()
                .issuer(ISSUER)
                .audience().add(ISSUER).and()
                .expiration(
                    Date(
                        // Date.UTC takes the year minus 1900 and a zero based month
                        Date.UTC(
                            expires.year - 1900,
                            expires.monthOfYear - 1,
                            expires.dayOfMonth,
                            expires.hourOfDay,
                            expires.minuteOfHour,
                            expires.secondOfMinute
                        )
                    )
                )
                .claim("at", at)
                .claim("user", vehicleID)
                .signWith(secretKey)
                .compact()

        }

        /**
         * Within this class it is only written in the INTENT_SYNC handler's finally block, which
         * sets it to false after each attempt, whether that attempt succeeded, failed or threw.
         */
        var IS_IN_SETUP = false

        /**
         * The key names do not all match their string values, so receivers must match on the
         * value; for example INTENT_SERVICE_DELETED carries "INTENT_SERVICE_REMOVED".
         */
        const val INTENT_SERVICE_DELETED = "INTENT_SERVICE_REMOVED"
        const val INTENT_SERVICE_UPDATED = "INTENT_SERVICE_UPDATED"

        //Huxley
        const val INTENT_HUXLEY_INIT = "INTENT_HUXLEY_INIT"

        //sync
        const val INTENT_SYNC = "INTENT_SYNC"
        /**
         * Sync replies are sent to the sender's action with the value 0, which only marks the
         * outcome. On failure the reason goes in INTENT_ERROR_MESSAGE.
         */
        const val INTENT_SYNC_COMPLETE = "INTENT_SYNC_COMPLETE"
        const val INTENT_SYNC_FAILED = "INTENT_SYNC_FAILED"
        const val INTENT_SYNC_UPDATE_SETTINGS = "INTENT_SYNC_UPDATE_SETTINGS"

        const val INTENT_REGISTRATION_UPDATED = "INTENT_REGISTRATION_UPDATED"
        const val INTENT_OPTIMIZE_ROUTE = "INTENT_OPTIMIZE_ROUTE"
        const val INTENT_OPTIMIZE_ALREADY_RUNNING = "INTENT_OPTIMIZE_ALREADY_RUNNING"
        const val INTENT_OPTIMIZE_STARTED = "INTENT_OPTIMIZE_STARTED"
        const val INTENT_OPTIMIZE_FAILED = "INTENT_OPTIMIZE_FAILED"
        const val INTENT_OPTIMIZE_DONE = "INTENT_OPTIMIZE_DONE"

        const val INTENT_ERROR_MESSAGE = "INTENT_ERROR_MESSAGE"

        // Synchronize search related Constants
        const val INTENT_SEARCH_UNKNOWN = "INTENT_SEARCH_UNKNOWN"
        const val INTENT_SEARCH_RESULT = "INTENT_SEARCH_RESULT"
        const val INTENT_SEARCH_RSULT_BATCH = "INTENT_SEARCH_RSULT_BATCH"
        const val INTENT_SEARCH_FAILED = "INTENT_SEARCH_FAILED"
        const val INTENT_SEARCH_REQUESTER = "INTENT_SEARCH_REQUESTER"

        // Synchronize routes
        const val INTENT_SYNC_ROUTE = "SYNC_ROUTE"
        const val INTENT_CONNECTED_ROUTES = "INTENT_CONNECTED_ROUTES"

        // Synchronize the label Constants
        const val INTENT_GET_LABEL = "INTENT_GET_LABEL"
        const val INTENT_GET_LABEL_FAILED = "INTENT_GET_LABEL_FAILED"
        const val INTENT_GET_LABEL_RESULT = "INTENT_GET_LABEL_RESULT"

        // Connect Secondary Device related Constants
        const val INTENT_GET_SECONDARY_TOKEN = "INTENT_GET_SECONDARY_TOKEN"
        const val INTENT_CONNECT_SECONDARY = "INTENT_CONNECT_SECONDARY"
        const val INTENT_CONNECT_SECONDARY_COMPLETE = "INTENT_CONNECT_SECONDARY_COMPLETE"
        const val INTENT_CONNECT_SECONDARY_FAILED = "INTENT_CONNECT_SECONDARY_FAILED"

        // Setup Secondary Device related Constants
        const val INTENT_SETUP_SECONDARY = "INTENT_SETUP_SECONDARY"
        const val INTENT_SETUP_SECONDARY_FAILED = "INTENT_SETUP_SECONDARY_FAILED"
        const val INTENT_SETUP_SECONDARY_COMPLETE = "INTENT_SETUP_SECONDARY_COMPLETE"

        /**
         * String extra naming the action that a reply broadcast is addressed to. INTENT_SYNC falls
         * back to AdminSettingsActivity when it is absent, while the vehicle and settings requests
         * do nothing without it.
         */
        const val INTENT_SENDER = "INTENT_SENDER"

        const val INTENT_UPDATE_SETTINGS = "INTENT_UPDATE_SETTINGS"
        /**
         * Optional settings code passed to handleVehicleSettings or handlePushVehicleSettings. It
         * stays null when the extra is missing.
         */
        const val INTENT_UPDATE_SETTINGS_SETTINGS_CODE = "INTENT_UPDATE_SETTINGS_SETTINGS_CODE"
        const val INTENT_UPDATE_SETTINGS_RESULT = "INTENT_UPDATE_SETTINGS_RESULT"
        const val INTENT_PUSH_SETTINGS = "INTENT_PUSH_SETTINGS"
        const val INTENT_PUSH_SETTINGS_RESULT = "INTENT_PUSH_SETTINGS_RESULT"
        /**
         * Carries a poll id as a Long. onReceive treats -1 as "no id" and drops the id from
         * huxleyState.pollList, so the next poll download runs that poll again.
         */
        const val INTENT_POLL_FAILED = "POLL_FAILED"

        const val INTENT_MESSAGE_SENT = "INTENT_MESSAGE_SENT"
        const val INTENT_MESSAGE_ADDED = "INTENT_MESSAGE_ADDED"

        const val INTENT_UPDATE_VEHICLE = "INTENT_UPDATE_VEHICLE"
        const val INTENT_UPDATE_VEHICLE_RESULT = "INTENT_UPDATE_VEHICLE_RESULT"

        const val INTENT_ROUTE_DELETE = "INTENT_ROUTE_DELETE"
        const val INTENT_GET_ROUTE_POLYLINE = "INTENT_GET_ROUTE_POLYLINE"
        const val INTENT_GET_ROUTE_POLYLINE_MANEUVER = "INTENT_GET_ROUTE_POLYLINE_MANEUVER"

        // Push product registration search
        const val INTENT_SEARCH_PRODUCT_GROUP = "INTENT_SEARCH_PRODUCT_GROUP"
        const val INTENT_SEARCH_PRODUCT_GROUP_RESULT = "INTENT_SEARCH_PRODUCT_GROUP_RESULT"

        /**
         * Extra holding a serialized ServerQueueItem. onReceive appends it to
         * huxleyState.sendPollQueue under sendQueueLock.
         */
        const val INTENT_ADD_TO_SEND_QUEUE = "ADD_TO_SEND_QUEUE"
    }

    /**
     * Holds the earliest time the next battery report may be logged, not the time of the last one.
     * Null means no report has been logged yet, so the first checkBatteryStatus call always logs.
     */
    private var lastBatteryCheck: LocalDateTime? = null

    /**
     * Loads the cached bin types, waste types and bin sizes into huxleyState, then the vehicle's
     * current load and settings. Only after that does it set huxleyState.init, so anyone who sees
     * init as true finds the lists already filled.
     */
    override suspend fun init(context: Context) {
        info("[HuxleyService] init")

        // The cast throws ClassCastException if the application object is not a Collector, and
        // init then fails before any state is set.
        val appContainer = (AppContext.appContext as Collector).container

        // we need to add all the entities to our search list
        // TODO: if there are synchronization errors recheck this
        val binTypeList = appContainer.binTypeRepository.getBinTypes()
        if (binTypeList.isNotEmpty()) {
            huxleyState.binTypes.addAll(binTypeList)
        }

        val wasteTypeList = appContainer.wasteTypeRepository.wasteTypes
        if (wasteTypeList.isNotEmpty()) {
            huxleyState.wasteTypes.addAll(wasteTypeList)
        }

        val binSizeList = appContainer.binSizeRepository.getBinSizes()
        if (binSizeList.isNotEmpty()) {
            huxleyState.binSizes.addAll(binSizeList)
        }

        // Select the vehicle from the db
        val settings = DBVehicle.getVehicle(context)
        // When there is no stored vehicle, the load starts at 0 and updateSettings receives a null
        // id.
        huxleyState.currentLoad = settings?.currentLoad ?: 0f

        huxleyHandler.updateSettings(settings?.id, context = context)

        // The flag is set before the broadcast, so UpdateSetup receives 1. A later
        // INTENT_HUXLEY_INIT request in onReceive gets the same value back.
        huxleyState.init = true
        val intent = Intent(UpdateSetup::class.java.name).putExtra(INTENT_HUXLEY_INIT, 1)
        ServerServiceState.sendBroadcastViaService(context, intent)
    }

    /**
     * Computed on each read from the class object rather than stored.
     */
    override val className: String get() {
        return HuxleyServiceWorker::class.java.name
    }

    /**
     * Returns this instance, so the same object that holds the worker state also receives the
     * broadcasts.
     */
    override fun getBroadcastReceiver(): BroadcastReceiver = this
    /**
     * Runs one server cycle in a fixed order: truck status, send queue, polls, then the background
     * timeout and track checks, the optimization result and the battery log. Any throwable goes to
     * handleErrors with channel recreation. Whatever path is taken, including the early returns
     * and caught errors, the finally block reports the server as up exactly when a channel exists
     * and is not shut down.
     */
    override suspend fun doWork() {
        try {
            //Get client, or report the server as unavailable
            var newClient: CollectorServiceGrpc.CollectorServiceBlockingStub? = huxleyHandler.getClient()
            // The channel's identity hash, or 0 when there is no channel. It lets
            // isChannelStateCorrect notice that a step such as handleErrors replaced
            // huxleyState.channel during this cycle.
            var originalChannelHash = huxleyState.channel?.hashCode() ?: 0
            if (newClient == null) {
                // With no client the cycle stops before any request is made. The finally block
                // still runs afterwards.
                huxleyHandler.setAndSendServerStatus(false, context)
                return
            }

            /**
             * Helper to check if channel is what it was before this doWork loop, recreating it otherwise.
             * Returns false if no client could be created for the new channel.
             */
            fun isChannelStateCorrect(): Boolean {
                //check if there are problems with the connection
                if (originalChannelHash != (huxleyState.channel?.hashCode() ?: 0) ||
                    huxleyState.channel == null ||
                    huxleyState.channel!!.isShutdown
                ) {
                    // Rebuilds the channel when it was swapped, is missing or is shut down. It
                    // then records the new hash so later checks in this cycle compare against the
                    // rebuilt channel.
                    huxleyHandler.recreateChannel()
                    originalChannelHash = huxleyState.channel?.hashCode() ?: 0
                    // If no client can be made, the function returns false before assigning, so
                    // newClient keeps the old stub. The caller then ends the cycle.
                    newClient = huxleyHandler.getClient() ?: return false
                }
                //client ok
                return true
            }

            // Truck status is sent before the first channel check, using the client fetched at the
            // top of the cycle.
            huxleyHandler.reportTruckStatus(newClient!!)

            //Handle send queue
            if (!isChannelStateCorrect()) return

            // The queue is sent before polls are handled, so local changes reach the server before
            // poll handlers download fresh data.
            handleSendQueue(newClient!!)

            //Handle polls
            if (!isChannelStateCorrect()) return

            // Receives the client that may have just been renewed by isChannelStateCorrect.
            // handlePolls may swap its own copy internally, but that does not change newClient
            // here.
            handlePolls(newClient!!)

            //Handle service request canceled time outs
            if (!isChannelStateCorrect()) return
            // A val snapshot is taken, so the launched coroutine keeps using this stub even if
            // newClient is later reassigned.
            val client = newClient!!
            // The coroutine is launched and not awaited, so doWork can finish first. Each of the
            // two calls catches its own Exceptions and passes them to handleErrors without channel
            // recreation.
            serviceScope.launch {
                handleServiceRequestsTimeouts()
                handleVehiclesTrack(client)
            }

            // Check optimization status
            if (huxleyState.currentOptimizeId != null) {
                // The result is requested only while an optimization id is set in huxleyState.
                huxleyHandler.getOptimizationResult(context)
            }

            //Handle handle battery status
            checkBatteryStatus()

        } catch (e: Throwable) {
            // Debug logging defaults to on when the setting has never been saved.
            if (AdminSettings.getSharedPreferences(context).getBoolean(SettingsKeys.LOG_DEBUG.key, true))
                error("doRun error, e: $e")
            handleErrors(e)
        } finally {
            // Reports the state of the channel as it is after the cycle, which may be a channel
            // that was recreated during it.
            huxleyHandler.setAndSendServerStatus(huxleyState.channel != null && !huxleyState.channel!!.isShutdown, context)
        }
    }

    override fun interval(): Int {
        return 2
    }

    /**
     * Asks the channel to shut down and waits up to 5 seconds for it to terminate. An interruption
     * or other failure during the wait is only logged, and the channel is not forced down
     * afterwards.
     */
    override fun shutDown() {
        if (huxleyState.channel != null && !huxleyState.channel!!.isShutdown) {
            huxleyState.channel?.shutdown()
            try {
                huxleyState.channel?.awaitTermination(5L, TimeUnit.SECONDS)
            } catch (e: Throwable) {
                error("[ServerService] chanel shutdown, e: $e")
            }
        }
    }

    /**
     * Appends "name: value", writing NULL for a missing value; for example ("bm.isCharging", true)
     * gives "bm.isCharging: true".
     */
    private fun addToList(list: MutableList<String>, name: String, value: Any?) {
        list.add("$name: ${value?.toString() ?: "NULL"}")
    }

    /**
     * Logs battery, power and background-restriction details at most once per 15 minutes. Each
     * property is read only on API levels that have it.
     */
    private fun checkBatteryStatus() {
        try {
            //check if we should send it again
            if (lastBatteryCheck?.compareTo(LocalDateTime.now())?.let { it >= 0 } == true) {
                return
            }

            //update last time sent
            lastBatteryCheck = LocalDateTime.now().plusMinutes(15)

            val packageName = context.packageName

            //get managers
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?

            val pmInfo: MutableList<String> = ArrayList()

            if (bm != null) {
                val chargeCounter = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
                val currentNow = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                val currentAvg = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
                val batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                val energyCounter = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER)
                val batStatus = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)

                addToList(pmInfo, "bm.isCharging", bm.isCharging)
                addToList(pmInfo, "bm.chargeCounter", chargeCounter)
                addToList(pmInfo, "bm.currentNow", currentNow)
                addToList(pmInfo, "bm.currentAvg", currentAvg)
                addToList(pmInfo, "bm.batLevel", batLevel)
                addToList(pmInfo, "bm.energyCounter", energyCounter)
                addToList(pmInfo, "bm.batteryStatus", batStatus)
            }

            if (pm != null) {
                addToList(pmInfo, "pm.isInteractive", pm.isInteractive)
                addToList(pmInfo, "pm.isPowerSaveMode", pm.isPowerSaveMode)
                addToList(pmInfo, "pm.isIgnoringBatteryOptimizations", pm.isIgnoringBatteryOptimizations(packageName))
                addToList(pmInfo, "pm.isDeviceIdleMode", pm.isDeviceIdleMode)
                addToList(pmInfo, "pm.isSustainedPerformanceModeSupported", pm.isSustainedPerformanceModeSupported)

                // Each API gate guards only the properties added at that level. The gates are
                // independent of each other, so their order does not matter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    addToList(pmInfo, "pm.locationPowerSaveMode", pm.locationPowerSaveMode)
                }

                if (Build.VERSION.SDK_INT >= 35) {
                    addToList(pmInfo, "pm.thermalHeadroomThresholds", pm.thermalHeadroomThresholds)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    addToList(pmInfo, "pm.currentThermalStatus", pm.currentThermalStatus)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    addToList(pmInfo, "pm.batteryDischargePrediction", pm.batteryDischargePrediction)
                    addToList(pmInfo, "pm.isBatteryDischargePredictionPersonalized", pm.isBatteryDischargePredictionPersonalized)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    addToList(pmInfo, "isExemptFromLowPowerStandby", pm.isExemptFromLowPowerStandby)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    addToList(pmInfo, "pm.isDeviceLightIdleMode", pm.isDeviceLightIdleMode)
                    addToList(pmInfo, "pm.isLowPowerStandbyEnabled", pm.isLowPowerStandbyEnabled)
                }
            }

            if (am != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    addToList(pmInfo, "am.isBackgroundRestricted", am.isBackgroundRestricted)
                }
            }

            // Written as a single multi-line log entry.
            info("BATTERY INFO: \n${pmInfo.joinToString("\n")}")
        } catch (e: Throwable) {
            // Rethrows as IllegalStateException that carries only the text of the original
            // exception, not the exception itself. doWork's catch then handles it.
            throw IllegalStateException(e.toString())
        }
    }

    /**
     * Marks locally unhandled service requests as timed out once the admin timeout in minutes has
     * passed since they were viewed. The default timeout is 5 minutes. Each request is updated in
     * the database, then one broadcast lists every changed service id. For example, a request
     * viewed at 10:00 with timeout 5 times out on any run at 10:05 or later.
     */
    private suspend fun handleServiceRequestsTimeouts() {
        try {
            // A null result from the database is treated as an empty list, so the method then
            // returns without any broadcast.
            val requestServices = DBService.getRequestServices(context) ?: emptyList()
            val currentTime = LocalDateTime.now()
            val shouldServiceRequestTimeout = AdminSettings.getSharedPreferences(context)
                .getInt(SettingsKeys.ADMIN_SHOULD_SERVICE_REQUEST_TIMEOUT.key, 5)

            val serviceIdsToUpdate = mutableListOf<Long>()

            for (service in requestServices) {
                // Services without a request, without a viewed time or without an id are skipped
                // and never time out here.
                val serviceRequest = service.serviceRequest ?: continue
                val viewedAt = serviceRequest.viewedAt ?: continue
                service.id ?: continue

                // !isBefore includes the exact deadline, so the request times out when the elapsed
                // time equals the limit.
                if (serviceRequest.state == ServiceRequestState.LOCAL_UNHANDLED &&
                    !currentTime.isBefore(viewedAt.plusMinutes(shouldServiceRequestTimeout))
                ) {
                    serviceRequest.state = ServiceRequestState.LOCAL_TIME_OUT
                    service.id?.let {
                        DBService.updateServiceRequest(context, it, serviceRequest)
                        serviceIdsToUpdate.add(it)
                    }
                }
            }
            // When nothing timed out, no broadcast is sent.
            if (serviceIdsToUpdate.isEmpty()) {
                return
            }

            // The receiver gets every changed service id in one array under
            // "SERVICE_REQUEST_UPDATED".
            val intent = Intent(HandleOrderViewmodel::class.java.name)
                .putExtra("SERVICE_REQUEST_UPDATED", serviceIdsToUpdate.toLongArray())
            ServerServiceState.sendBroadcastViaService(context, intent)
        } catch (e: Exception) {
            // Errors here do not recreate the channel, because this runs in a coroutine alongside
            // the main cycle.
            handleErrors(e, false, "handleServiceRequestsTimeouts")
        }

    }

    /**
     * Logs the error, marks the server as down and, depending on the error type, recreates the
     * channel or leaves that to the caller. It returns true only when recreateChannel is false and
     * the error is not a StatusException, which tells the caller to recreate later. It can itself
     * throw, through getClient()!! or the reconnect calls, so callers that loop wrap it in try.
     */
    private fun handleErrors(e: Throwable, recreateChannel: Boolean = true, info: String = ""): Boolean {
        // A StatusException never causes a channel rebuild and always returns false.
        if (e is StatusException) {
            huxleyHandler.writeErrorLog("[HuxleyServiceWorker] doWork $info StatusException, ${e.status}", e)
            huxleyHandler.setAndSendServerStatus(false)
        } else if (e is StatusRuntimeException) {
            huxleyHandler.writeErrorLog("[HuxleyServiceWorker] doWork StatusRuntimeException $info, ${e.status}", e)
            // On UNAUTHENTICATED it tries a refresh-token login, but only when a refresh token is
            // stored. getClient()!! throws if no client can be made.
            if (e.status.code == Status.Code.UNAUTHENTICATED) {
                val client = huxleyHandler.getClient()
                if (huxleyState.refreshToken != null) {
                    huxleyHandler.authenticateWithRefreshToken(client!!, huxleyState.refreshToken!!)
                }
            }
            // On a secondary device, every StatusRuntimeException also triggers a new secondary
            // connection attempt before the server is marked down.
            if (AdminSettings.getSharedPreferences(context).getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)) {
                val client = huxleyHandler.getClient()!!
                huxleyHandler.connectSecondaryDevice(client, context)
            }
            huxleyHandler.setAndSendServerStatus(false)
            // When the caller asked for deferred recreation, it returns true here instead of
            // rebuilding the channel itself.
            if (recreateChannel)
                huxleyHandler.recreateChannel()
            else
                return true
        } else if (e is ConnectException) {
            huxleyHandler.writeErrorLog("[HuxleyServiceWorker] doWork $info ConnectException", e)
            huxleyHandler.setAndSendServerStatus(false)
            if (recreateChannel)
                huxleyHandler.recreateChannel()
            else
                return true
        } else {
            huxleyHandler.writeErrorLog("[HuxleyServiceWorker] doWork $info", e)
            huxleyHandler.setAndSendServerStatus(false)
            if (recreateChannel)
                huxleyHandler.recreateChannel()
            else
                return true
        }
        // Reached after an immediate rebuild or after a StatusException.
        return false
    }

    /**
     * Fetches the vehicles on the active route and broadcasts their track points to
     * CollectionActivity. The broadcast is sent only when at least one vehicle came back.
     */
    private suspend fun handleVehiclesTrack(client: CollectorServiceGrpc.CollectorServiceBlockingStub) {

        // Without route info there is nothing to track. This call sits outside the try, so an
        // exception from it reaches the launched coroutine uncaught.
        val routeInfo = CollectionActivity.getRouteInfo() ?: return

        try {
            val result = huxleyHandler.downloadVehiclesInRoute(client, routeInfo)
            val list = ArrayList<VehicleTrackMap>()
            // A null result yields an empty list, which stops at the isEmpty check below.
            result?.vehicleSearchResultsList?.forEach { vehicle ->
                val vehicleTrack = VehicleTrackMap(vehicle)
                list.add(vehicleTrack)
            }

            if (list.isEmpty()) return

            // ArrayList is Serializable, so the whole list goes in one extra,
            // "INTENT_VEHICLES_POINTS".
            val intent = Intent(CollectionActivity::class.java.name)
                .putExtra("INTENT_VEHICLES_POINTS", list as Serializable)
            ServerServiceState.sendBroadcastViaService(context, intent)

        } catch (e: Exception) {
            handleErrors(e, false, "handleVehiclesTrack")
        }
    }

    /**
     * Downloads the pending polls, runs each one through HuxleyHandler, and confirms successes
     * back to the server. huxleyState.pollList keeps the ids that ran successfully but are not yet
     * confirmed. These are skipped on later runs and resent on each accept until the server
     * confirms them.
     */
    private suspend fun handlePolls(newClient: CollectorServiceGrpc.CollectorServiceBlockingStub) {
        // A local copy, because a failure partway through swaps in a fresh client for the
        // remaining polls and the accept call.
        var client = newClient
        //Get polls, or return
        val pollsNullable = try {
            // If the first download fails, the error is handled with channel recreation and the
            // download is retried once with a new client. Any failure in that retry ends the
            // method without touching the poll list.
            huxleyHandler.downloadPolls(client)
        } catch (e: Throwable) {
            try {
                handleErrors(e, info = "handlePolls")
                client = huxleyHandler.getClient() ?: return
            } catch (e: Throwable) {
                handleErrors(e, info = "handlePolls")
                return
            }
            try {
                huxleyHandler.downloadPolls(client)
            } catch (e: Throwable) {
                handleErrors(e, info = "handlePolls")
                return
            }
        }

        // The server is reported up as soon as a download succeeds, before any poll runs.
        huxleyHandler.setAndSendServerStatus(true)

        //Check if polls are null, else return
        if (pollsNullable.getNull()) return

        // Ids of the polls that were handled successfully
        val pollsOk = mutableListOf<Long>()

        //Lock list
        val lock = huxleyState.pollLock
        // The Mutex is held across every poll handler and the accept call. An INTENT_POLL_FAILED
        // removal therefore waits until this whole pass is done, and because Mutex is not
        // reentrant, nothing called inside here may take pollLock.
        lock.lock()
        // Remembers only the latest failure to get a new client. It is reported once the polls
        // have been confirmed.
        var pollError: Throwable? = null
        try {

            //Try and perform each poll
            pollsNullable.value.pollList.forEach { poll ->
                //Skip if poll already has been sent
                if (huxleyState.pollList.contains(poll.id)) return@forEach

                // Ids already in pollList are skipped before this point, so a poll the server
                // sends again before confirming it does not run twice.
                try {
                    //Run the poll
                    val responseOK = when (poll.type) {
                        //Poll null
                        null -> {
                            // A null type or an unknown type gives false, so the id is never added
                            // to pollList and the poll comes back on each download.
                            error("[ServerService] got null poll!")
                            false
                        }
                        //Poll Download Route
                        PollType.DOWNLOAD_ROUTE -> {
                            huxleyHandler.handleDownloadRoutePoll(poll)
                        }

                        //Poll Download Service
                        PollType.DOWNLOAD_SERVICE -> {
                            huxleyHandler.handleServiceUpdatePoll(client, poll, context)
                        }

                        //Poll Download Deviation
                        PollType.DOWNLOAD_DEVIATION -> {
                            huxleyHandler.handleDeviationsPoll(client, context)
                        }

                        //Poll Download Driver
                        PollType.DOWNLOAD_DRIVERS -> {
                            throw NotImplementedError()
                        }

                        //Poll Download Bin type
                        PollType.DOWNLOAD_BIN_TYPES -> {
                            huxleyHandler.handleBinTypesPoll()
                        }

                        //Poll Download Bin size
                        PollType.DOWNLOAD_BIN_SIZE -> {
                            huxleyHandler.handleBinSizesPoll()
                        }

                        //Poll Download Waste Type
                        PollType.DOWNLOAD_WASTE_TYPES -> {
                            huxleyHandler.handleWasteTypePoll()
                        }

                        //Poll Download system settings
                        PollType.DOWNLOAD_SYSTEM_SETTINGS -> {
                            // Only the first value of the returned pair decides whether this poll
                            // succeeded.
                            huxleyHandler.handleVehicleSettings(client, null, context).first
                        }

                        //Poll Download product registration
                        PollType.DOWNLOAD_PRODUCT -> {
                            huxleyHandler.handleProductPoll(client, poll, context)
                        }

                        //Poll Download product group registration
                        PollType.DOWNLOAD_PRODUCT_GROUP -> {
                            huxleyHandler.handleProductGroupPoll(client, poll, context)
                        }

                        //Poll Delete service
                        PollType.DELETE_SERVICE -> {
                            huxleyHandler.handleDeleteServicePoll(poll)
                        }

                        //Poll Delete route
                        PollType.DELETE_ROUTE -> {
                            huxleyHandler.handleDeleteRoutePoll(poll)
                        }

                        //Poll Miscellanious stops
                        PollType.MISCELLANEOUS_STOP -> {
                            huxleyHandler.handleMiscellaneousStopPoll(client)
                        }

                        //Poll download single registration
                        PollType.DOWNLOAD_REGISTRATION -> {
                            huxleyHandler.handleDownloadRegistrationPoll(client, poll, context)
                        }

                        //Poll upload Logs
                        PollType.UPLOAD_LOGS -> {
                            // Upload logs, removed service requests and accepted service requests
                            // count as successful whatever their handler does, as long as it does
                            // not throw.
                            huxleyHandler.handleLogs(client, poll)
                            true
                        }

                        //Poll New Message
                        PollType.NEW_MESSAGE -> {
                            huxleyHandler.handleNewMessagePoll(client, poll)
                        }

                        //Poll Sync Routes
                        PollType.SYNC_ROUTES -> {
                            huxleyHandler.handleSyncRoutesPoll()
                        }

                        PollType.DOWNLOAD_SERVICE_REQUESTS -> {
                            huxleyHandler.handleDownloadServiceRequest(client, poll, context)
                        }

                        PollType.SYNC_DEVICES -> {
                            huxleyHandler.handleSyncDevicesPoll(context)
                        }

                        PollType.REMOVE_SERVICE_REQUEST -> {
                            huxleyHandler.handleRemoveServiceRequest(poll, context)
                            true
                        }

                        PollType.SERVICE_REQUEST_ACCEPTED -> {
                            huxleyHandler.handleServiceRequestAcceptedPoll(poll)
                            true
                        }

                        PollType.UPLOAD_DATABASE -> {
                            huxleyHandler.handleUploadDatabasePoll(client)
                        }

                        PollType.DOWNLOAD_AVAILABLE_ROUTES -> {
                            huxleyHandler.handleDownloadAvailableRoutesPoll()
                        }

                        else -> {
                            error("[ServerService] got unknown poll! ${poll.type}")
                            false //TODO poll will be readded every time
                        }
                    }

                    //Add to responses to be sent after loop
                    if (!responseOK) {
                        // A failed poll is logged locally and to Crashlytics but left out of
                        // pollsOk, so it stays unconfirmed and runs again on the next download.
                        error("got failed poll of type: ${poll.type}! && poll id: ${poll.id}")
                        Firebase.crashlytics.log("got failed poll of type: ${poll.type}! && poll id: ${poll.id}")
                    } else {
                        // Only a true result reaches pollsOk, and only those ids are confirmed to
                        // the server.
                        pollsOk.add(poll.id)
                    }

                } catch (e: Throwable) {
                    // Report the error and continue with a fresh client
                    try {
                        // A poll that throws is not confirmed. The channel is recreated and a
                        // fresh client is used for the polls that follow. If no client can be had,
                        // the error is stored and the loop goes on with the previous client.
                        handleErrors(e, info = "handlePolls")
                        client = huxleyHandler.getClient() ?: throw Exception("No client found")
                    } catch (e: Throwable) {
                        pollError = e
                    }
                }
            }

            //Add pollsOK to pollslist
            huxleyState.pollList.addAll(pollsOk)
            //Send poll OK
            if (huxleyState.pollList.isNotEmpty()) {
                // Sends every unconfirmed id, including ones left over from earlier runs. Only the
                // ids the server echoes back are removed; for example, if pollList holds 4, 7 and
                // 9 and the response lists 4 and 9, then 7 remains and is resent next time.
                val confirmResponse = huxleyHandler.acceptPolls(client, huxleyState.pollList)
                huxleyState.pollList.removeAll(confirmResponse.pollIDSList.toSet())
            }

            // Reported after the accept call, so successful polls are confirmed even when getting
            // a client failed.
            pollError?.let {
                handleErrors(it, info = "handlePolls")
            }
            // The final status is down only when a client could not be obtained after a poll
            // error.
            huxleyHandler.setAndSendServerStatus(pollError == null)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Sends up to maxSendPerLoop queued items, grouped by type, and deletes from the database only
     * the items the server accepted. Items with unknown types, failed responses or postponed
     * dependencies stay in the queue for the next cycle. Errors are collected and the channel is
     * recreated at most once after the whole batch.
     */
    private suspend fun handleSendQueue(client: CollectorServiceGrpc.CollectorServiceBlockingStub) {
        //Get send sequence of this type else return

        // TODO make this into chunks instead
        val data: List<ServerQueueItem> =
            DBServiceQueueItems.getServerQueueItem(context, max(huxleyState.maxSendPerLoop, 1))
                ?: return

        // The max(..., 1) above means at least one item is read, even when maxSendPerLoop is 0 or
        // negative.
        if (data.isNotEmpty()) {
            Log.d("handleSendQueue", "${data.size} items to send")
        }
        // Now we need to regroup our data into chunks of same types so that we don't duplicate the dataStructure
        val chunks = data.groupBy { it.type }
        // Store the sent items
        val sentItems = mutableListOf<ServerQueueItem>()
        // Whether any error asked for the channel to be recreated
        var recreateChannel = false
        var sendError: Throwable? = null

        // groupBy keeps the order in which each type first appears. An exception ends only the
        // rest of the current chunk, and items already added to sentItems from that chunk are
        // still deleted.
        chunks.forEach { chunk ->

            val chunkType = chunk.key
            // Pulled out of the map entry so each branch works on a plain list of the items of one
            // type.
            val items: List<ServerQueueItem> = chunk.value.toMutableList()

            try {
                when (chunkType) {
                    // Report unload
                    ServerQueueItem.TYPE_REPORT_UNLOAD -> {
                        // Unloads, position changes and test weighings are parsed through their
                        // CREATOR helpers. The other types are decoded with huxleyState.json.
                        items.forEach { item ->
                            val unload = Unload.CREATOR.fromJson(item.jsonValue).toProto()
                            val response = huxleyHandler.reportUnload(client, unload)

                            // Each item is sent on its own, and only a true response marks it as
                            // sent.
                            if (response) {
                                sentItems.add(item)
                            }
                        }
                    }
                    // Report position change
                    ServerQueueItem.TYPE_CHANGE_POSITION -> {
                        items.forEach { item ->
                            val pos = ChangePositionRequest.CREATOR.fromJson(item.jsonValue).toProto()
                            val response = huxleyHandler.reportPositionChange(client, pos)

                            // Check if it's true
                            if (response) {
                                sentItems.add(item)
                            }
                        }
                    }
                    // Report registrations
                    ServerQueueItem.TYPE_REPORT_REGISTRATION -> {
                        // Cast the datastructure
                        Log.d("ööö", "Reg start: ${System.currentTimeMillis()}")
                        // Registrations are sent as one batch. HuxleyHandler returns the queue
                        // items it managed to send, so a partial success deletes only that subset.
                        val registrations =
                            items.map { Pair(it, huxleyState.json.decodeFromString(Registration.serializer(), it.jsonValue)) }
                        Log.d("ööö", "Reg des: ${System.currentTimeMillis()}")
                        // Handle response
                        sentItems.addAll(huxleyHandler.handleReportRegistrations(client, registrations))
                    }

                    // Test weighing
                    ServerQueueItem.TYPE_REPORT_TEST_WEIGHING -> {
                        items.forEach { item ->
                            val testWeighing = TestWeighing.CREATOR.fromJson(item.jsonValue)
                            val proto = TestWeighing.CREATOR.toProto(testWeighing)

                            val response = huxleyHandler.reportTestWeighing(client, proto)

                            if (response) {
                                sentItems.add(item)
                            }
                        }
                    }

                    // Report removed deviation
                    ServerQueueItem.TYPE_REPORT_REMOVE_DEVIATION -> {
                        items.forEach { item ->
                            val unload = huxleyState.json.decodeFromString<RemoveDeviation>(RemoveDeviation.serializer(), item.jsonValue)

                            // If we don't have a registration ID yet, we need to postpone this until the registration sync has completed
                            if (unload.registrationServerID == null) {
                                // A postponed item is skipped with return@forEach and remains
                                // queued. The server id is taken from the local registration once
                                // that registration has been synced.
                                val reg = DBRegistration.getRegistration(context, unload.registrationLocalId)
                                // If we still don't have a server ID for the registration, then we need to postpone this
                                if (reg?.serverId == null) {
                                    Log.d("ööö", "Postponing RemoveDeviation: Registration ${unload.registrationServerID} not synced yet.")
                                    return@forEach
                                } else {
                                    // The server id is set only on this decoded copy, not written
                                    // back to the queue, so a later retry looks it up again.
                                    unload.registrationServerID = reg.serverId
                                }
                            }

                            // Handle the report
                            val response = huxleyHandler.reportRemoveDeviation(client, unload)
                            // Only a response whose result is true counts as sent.
                            if (response.result) {
                                sentItems.add(item)
                            }
                        }
                    }

                    // Service request response
                    ServerQueueItem.TYPE_SERVICE_REQUEST_RESPONSE -> {
                        for (item in items) {
                            val request = huxleyState.json.decodeFromString(ServiceRequest.ServiceRequestQueueItem.serializer(), item.jsonValue)
                            // Requests are sent one after another, and those that fail stay
                            // queued.
                            if (huxleyHandler.reportServiceRequestResponse(client, request, context)) {
                                sentItems.add(item)
                            }
                        }
                    }

                    // Service request viewed
                    ServerQueueItem.TYPE_SERVICE_REQUEST_VIEWED -> {
                        for (item in items) {
                            val request = huxleyState.json.decodeFromString(ServiceRequest.ServiceRequestQueueItem.serializer(), item.jsonValue)
                            val response = huxleyHandler.reportServiceRequestViewed(client, request)
                            if (response) {
                                sentItems.add(item)
                            }
                        }
                    }

                    // Message read
                    ServerQueueItem.TYPE_MESSAGE_READ -> {
                        items.forEach { item ->
                            val message = huxleyState.json.decodeFromString<MessageForVehicle>(
                                MessageForVehicle.serializer(),
                                item.jsonValue
                            )
                            // A queued read item must carry a read time. A null here throws and
                            // ends this chunk through the catch below.
                            val readTime = message.read!!

                            // We need to obtain a server message ID for the message. We can't send if we don't have
                            // a valid server Message ID yet.
                            if (message.messageId == null) {
                                // Without a server message id, the item is still counted as sent.
                                // It is therefore deleted from the queue without any request being
                                // made.
                                sentItems.add(item)
                                return@forEach
                            }
                            val messageId = message.messageId ?: return@forEach

                            // Create SilentReadMessageParameters
                            val proto = CollectorServiceOuterClass.SilentReadMessageParameters.newBuilder()
                                .setMessageId(messageId)
                                .setParameter(huxleyState.mainParameter)
                                .setSilentReadTime(HuxleyConversionHelper.toProto(readTime))
                                .build()

                            // Make our request
                            val response = client.silentReadMessage(proto)
                            // A false result leaves the item queued for the next cycle.
                            if (response.result) {
                                sentItems.add(item)
                            }
                        }

                    }
                    // New message
                    ServerQueueItem.TYPE_MESSAGE_SEND -> {
                        items.forEach { item ->
                            val message = huxleyState.json.decodeFromString<MessageForVehicle>(
                                MessageForVehicle.serializer(),
                                item.jsonValue
                            )

                            // Create SendMessageParameters
                            val proto = CollectorServiceOuterClass.SendMessageParameters.newBuilder()
                                .setBody(message.body)
                                .setParameter(huxleyState.mainParameter)
                                .setDate(HuxleyConversionHelper.toProto(message.date))
                                .setTitle(message.title)
                                .setPrivate(message.Private)
                                .setReplyTo(HuxleyConversionHelper.toProto(message.parentId))
                                .build()

                            //Send the message
                            val response = client.sendMessage(proto)
                            // Only a response that holds a message counts as sent. The returned
                            // message replaces the local row but keeps its DBID, and
                            // MessagesActivity is told which local message went out.
                            if (response.hasMessage()) {
                                val messageWithID = MessageForVehicle(response.message)
                                //Keep the local DB ID
                                messageWithID.DBID = message.DBID
                                //Update vehicle message with the received server ID
                                DBMessageForVehicle.updateMessage(messageWithID, context)
                                sentItems.add(item)
                                //Sent the SENT intent
                                val intent = Intent(MessagesActivity::class.java.name)
                                    .putExtra(INTENT_MESSAGE_SENT, messageWithID.DBID)
                                ServerServiceState.sendBroadcastViaService(context, intent)
                            }
                        }
                    }

                    // Message acknowledged
                    ServerQueueItem.TYPE_MESSAGE_ACK -> {
                        items.forEach { item ->
                            val message = huxleyState.json.decodeFromString<MessageForVehicle>(
                                MessageForVehicle.serializer(),
                                item.jsonValue
                            )
                            // As with read items, an acknowledge item needs its time set, or !!
                            // throws and ends the chunk.
                            val ackTime = message.acknowledged!!

                            // We need to obtain a server message ID for the message. We can't send if we don't have
                            // a valid server Message ID yet.
                            if (message.messageId == null) {
                                // Counted as sent without contacting the server, so an
                                // acknowledgement for a message without a server id is dropped
                                // from the queue.
                                sentItems.add(item)
                                return@forEach
                            }

                            // Create AcknowledgeMessageParameters
                            val proto = CollectorServiceOuterClass.AcknowledgeMessageParameters.newBuilder()
                                .setMessageId(message.messageId!!)
                                .setParameter(huxleyState.mainParameter)
                                .setAcknowledgeTime(HuxleyConversionHelper.toProto(ackTime))
                                .build()

                            // Make our request
                            val response = client.acknowledgeMessage(proto)
                            // Only a true result removes the item from the queue.
                            if (response.result) {
                                sentItems.add(item)
                            }
                        }
                    }

                    else -> { // Ignore unhandled chunks for now (don't add them to the mutable list)
                        // Items of an unhandled type are neither sent nor deleted, so they are
                        // read again each cycle.
                        return@forEach
                    }
                }
            } catch (e: Throwable) {
                // handleErrors is told not to rebuild the channel and only reports whether a
                // rebuild is needed, so one rebuild covers every failed chunk. If handleErrors
                // itself throws, the last such error is kept in sendError.
                try {
                    val recreate = handleErrors(e, false, " handleSendQueue")
                    if (!recreateChannel) {
                        recreateChannel = recreate
                    }
                } catch (e: Throwable) {
                    sendError = e
                }
            }
        }

        // The stored error gets a second handleErrors pass, then the channel is rebuilt once if
        // any pass asked for it.
        try {
            if (sendError != null) {
                val recreate = handleErrors(sendError!!, false, "handleSendSequence")
                if (!recreateChannel) {
                    recreateChannel = recreate
                }
            }
            if (recreateChannel) {
                huxleyHandler.recreateChannel()
            }
        } catch (e: Exception) {
            handleErrors(e, false, "handleSendSequence")
        }

        // If no items were sent, and there was no error, then return
        if (sentItems.isEmpty() && sendError == null) {
            return
        }

        //Delete sent items from the queue
        DBServiceQueueItems.deleteServerQueueItems(context, sentItems)
        // Reports the server up only when no error escaped handleErrors during sending.
        huxleyHandler.setAndSendServerStatus(sendError == null)

    }

    /**
     * Handles requests that arrive by broadcast. Only the first branch whose extra is present
     * runs, so intents carrying several keys are routed by the order of this chain. Network work
     * is launched in serviceScope so that onReceive returns at once. Results go back as broadcasts
     * to the class name or sender action involved.
     */
    override fun onReceive(c: Context, intent: Intent?) {
        //If no intent return
        if (intent == null) return

        if (intent.hasExtra(INTENT_HUXLEY_INIT)) {
            // Answers with 1 if init has completed and 0 if not. The shadowing val is the reply,
            // not the incoming intent.
            val intent = Intent(UpdateSetup::class.java.name).putExtra(INTENT_HUXLEY_INIT, if (huxleyState.init) 1 else 0)
            ServerServiceState.sendBroadcastViaService(context, intent)
        } else if (intent.hasExtra(INTENT_GET_SECONDARY_TOKEN)) {
            // A null token is sent back when no client can be made.
            serviceScope.launch {
                // The token is null when no client can be made, and that null is still sent to
                // ConnectSecondaryDeviceActivity.
                val token = huxleyHandler.getClient()?.let { huxleyHandler.getSecondaryDeviceToken(it) }
                val responseIntent = Intent(ConnectSecondaryDeviceActivity::class.java.name).putExtra("INTENT_GET_SECONDARY_TOKEN", token)
                ServerServiceState.sendBroadcastViaService(context, responseIntent)
            }
        } else if (intent.hasExtra(INTENT_GET_ROUTE_POLYLINE)) {
            serviceScope.launch { onReceiveRoutePolyline(intent, this@HuxleyServiceWorker) }
        } else if (intent.hasExtra(INTENT_HUXLEY_INIT)) {
            info("INTENT_HUXLEY_INIT")
            val intent = Intent(UpdateSetup::class.java.name).putExtra(INTENT_HUXLEY_INIT, if (huxleyState.init) 1 else 0)
            ServerServiceState.sendBroadcastViaService(context, intent)
        } else if (intent.hasExtra(INTENT_ADD_TO_SEND_QUEUE)) {
            // The !! throws if the extra is missing or is not a ServerQueueItem. The item is added
            // to the in-memory sendPollQueue under sendQueueLock, not to the database queue that
            // handleSendQueue reads.
            val sequence = Helpers.intentSerializableExtra(intent, INTENT_ADD_TO_SEND_QUEUE, ServerQueueItem::class.java)!! as ServerQueueItem
            synchronized(huxleyState.sendQueueLock) {
                huxleyState.sendPollQueue.add(sequence)
            }

        } else if (intent.hasExtra(INTENT_POLL_FAILED)) {
            // -1 marks a missing id, and such an intent is only logged with a warning.
            val pollID = intent.getLongExtra(INTENT_POLL_FAILED, -1)
            if (pollID == -1L) {
                warn("[ServerService] Get failed poll intent with no pollID!")
                return
            }
            //Remove pollID from pollList
            //TODO store these list in states in some good places
            val lock = huxleyState.pollLock
            // Runs in a new IO scope and waits on pollLock, so the id is removed only after any
            // running handlePolls pass finishes. Once removed, the poll is neither skipped nor
            // confirmed, and it runs again on the next download.
            CoroutineScope(Dispatchers.IO).launch {
                lock.withLock {
                    huxleyState.pollList.remove(pollID)
                }
            }

        } else if (intent.hasExtra(INTENT_SYNC_ROUTE)) {
            // Nothing to do here

        } else if (intent.hasExtra(INTENT_SETUP_SECONDARY)) {
            // Setup and connection of secondary devices are handled by separate functions, which
            // receive the intent and this worker.
            serviceScope.launch { onReceiveSetupSecondary(intent, this@HuxleyServiceWorker) }
        } else if (intent.hasExtra(INTENT_CONNECT_SECONDARY)) {
            serviceScope.launch { onReceiveConnectSecondary(intent, this@HuxleyServiceWorker) }
        } else if (intent.hasExtra(INTENT_SYNC)) {
            // Replies go to the sender's action, or to AdminSettingsActivity when no sender is
            // given.
            val senderIntent = if (intent.hasExtra(INTENT_SENDER)) intent.getStringExtra(INTENT_SENDER)!! else AdminSettingsActivity::class.java.name
            val updateSettings = intent.hasExtra(INTENT_SYNC_UPDATE_SETTINGS)

            serviceScope.launch {
                // Makes at most two attempts. Only a thrown exception leads to a retry, after the
                // channel is recreated. A missing client or a failed step ends the job at once
                // with INTENT_SYNC_FAILED.
                for (i in 0..1) {
                    try {
                        // Settings are refreshed before the client is fetched, so the client is
                        // built from the current settings.
                        huxleyHandler.updateSettings(null, null, null, false, true, context)

                        val client = huxleyHandler.getClient()
                        if (client == null) {
                            ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_SYNC_FAILED, 0).putExtra(INTENT_ERROR_MESSAGE, "Unable to connect to the server client")))
                            return@launch
                        }

                        // Run every step in order and stop at the first one that fails
                        val failMessage = when {
                            // We will actually just try to download the vehicle info here since we need that first
                            !huxleyHandler.handleVehicleInformation(client, context) -> "Failed on handleVehicleInformation"
                            // Push work to specific workers
                            !huxleyHandler.handleBinTypesPoll() -> "Failed on handleBinTypesPoll"
                            // The when stops at the first step that returns false, so later steps
                            // are skipped and the reply names that step. For example, if bin sizes
                            // fail, waste types and everything after them are not downloaded and
                            // the message is "Failed on handleBinSizesPoll".
                            !huxleyHandler.handleBinSizesPoll() -> "Failed on handleBinSizesPoll"
                            !huxleyHandler.handleWasteTypePoll() -> "Failed on handle getting of Waste Type"
                            !huxleyHandler.handleDeviationsPoll(client, context) -> "Failed on handle getting of Deviations"
                            !huxleyHandler.handleDownloadAvailableRoutesPoll() -> "Failed on handle Download Available Routes"
                            !huxleyHandler.handleDownloadDynamicDefinitions(client, context) -> "Failed on handle Download Dynamic Definitions"
                            !huxleyHandler.handleServiceTemplate(client, context) -> "Failed on handle getting Service Template"
                            !huxleyHandler.handleDownloadConnectedRoutes(client, context) -> "Failed on handle Download Connected Routes"
                            !huxleyHandler.handleMapThemes(client) -> "Failed on handle Map Themes"
                            !huxleyHandler.handleGpsPresence(client) -> "Failed on handle Gps Presence"
                            !huxleyHandler.handleMiscellaneousStopPoll(client) -> "Failed on handle Miscellaneous Stop"
                            !huxleyHandler.handleDownloadMessages(client, context) -> "Failed on handle Download Messages"
                            !huxleyHandler.handeLabelImages(client) -> "Failed on handle Label Images"
                            // Vehicle settings are downloaded only when the request carried
                            // INTENT_SYNC_UPDATE_SETTINGS, and only the first value of the pair is
                            // checked.
                            updateSettings && !huxleyHandler.handleVehicleSettings(client, null, context).first -> "Failed on handle Vehicle Settings"
                            else -> null
                        }

                        // The collector config is fetched after the steps even when one of them
                        // failed, and its result does not change the reply.
                        huxleyHandler.handleGetCollectorConfig(client, context)

                        if (failMessage != null) {
                            ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_SYNC_FAILED, 0).putExtra(INTENT_ERROR_MESSAGE, failMessage)))
                            return@launch
                        }

                        ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_SYNC_COMPLETE, 0)))
                        // Stops the loop after a successful sync, so there is no second attempt.
                        break
                    } catch (e: Throwable) {
                        error(e)
                        huxleyHandler.recreateChannel()
                        if (i == 1)
                            // The failure is broadcast only after the second exception. The first
                            // exception just triggers the retry.
                            ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_SYNC_FAILED, 0).putExtra(INTENT_ERROR_MESSAGE, "Unknown error")))
                    } finally {
                        // Runs after each attempt, including the early returns, so the flag is
                        // false once the job ends.
                        IS_IN_SETUP = false
                    }
                }
            }

        } else if (intent.hasExtra(INTENT_UPDATE_VEHICLE)) {
            // Without a sender there is nowhere to reply, so nothing is done.
            if (intent.hasExtra(INTENT_SENDER)) {
                val senderIntent = intent.getStringExtra(INTENT_SENDER)!!
                serviceScope.launch {
                    try {
                        val client = huxleyHandler.getClient()
                        if (client == null) {
                            ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_UPDATE_VEHICLE_RESULT, 0)))
                            return@launch
                        }

                        // The handler returns true on success. The config is fetched and 1 is
                        // replied only in that case.
                        val handleVehicleInformationFailed = huxleyHandler.handleVehicleInformation(client, context)
                        if (!handleVehicleInformationFailed) {
                            ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_UPDATE_VEHICLE_RESULT, 0)))
                            return@launch
                        }

                        huxleyHandler.handleGetCollectorConfig(client, context)

                        ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_UPDATE_VEHICLE_RESULT, 1)))
                    } catch (e: Throwable) {
                        error(e)
                        ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_UPDATE_VEHICLE_RESULT, 0)))
                    }
                }
            }
        } else if (intent.hasExtra("INTENT_NEW_SETTINGS")) {
            // Reloads the settings with their default arguments and makes no request of its own.
            huxleyHandler.updateSettings(context = context)
        } else if (intent.hasExtra(INTENT_SEARCH_UNKNOWN) && intent.hasExtra(INTENT_SEARCH_REQUESTER)) {
            // Needs both the search and the requester extras. Without the requester, the chain
            // moves on to later branches.
            serviceScope.launch { onReceiveSearchRequest(intent, this@HuxleyServiceWorker) }
        } else if (intent.hasExtra(INTENT_GET_LABEL)) {
            // The array is encoded: element 0 holds a count n, the next n elements are label ids,
            // and the rest form the second list. For example, [2, 10, 11, 1, 0] gives ids [10, 11]
            // and second list [1, 0]. The count must be smaller than the array size, or indexing
            // throws.
            val labelIds = intent.getLongArrayExtra(INTENT_GET_LABEL)
            val retIntent = intent.getStringExtra(INTENT_SENDER)
            if (labelIds == null || labelIds.isEmpty() || retIntent == null) {
                // A missing or empty array, or a missing sender, is answered with
                // INTENT_GET_LABEL_FAILED.
                val output = (Intent(retIntent).putExtra(INTENT_GET_LABEL_FAILED, 0))
                ServerServiceState.sendBroadcastViaService(context, output)
            } else {
                // We need to first split the data into two arrays
                val longList = mutableListOf<Long>()
                val boolList = mutableListOf<Long>()
                // The range is built from a Long count, so each index is converted with toInt
                // before use.
                for (it in 1..labelIds[0]) {
                    longList.add(labelIds[it.toInt()])
                }

                for (it in labelIds[0].toInt() + 1 until labelIds.size) {
                    boolList.add(labelIds[it])
                }

                // Set the ids to be fetched
                huxleyHandler.downloadLabels(retIntent, longList, boolList, context)
            }
        } else if (intent.hasExtra(INTENT_CONNECTED_ROUTES)) {
            // Returns silently when no client can be made, and sends no reply.
            serviceScope.launch {
                val client = huxleyHandler.getClient() ?: return@launch
                huxleyHandler.handleDownloadConnectedRoutes(client, context)
            }
        } else if (intent.hasExtra(INTENT_UPDATE_SETTINGS)) {
            if (intent.hasExtra(INTENT_SENDER)) {
                val senderIntent = intent.getStringExtra(INTENT_SENDER)!!
                var code: String? = null
                if (intent.hasExtra(INTENT_UPDATE_SETTINGS_SETTINGS_CODE)) {
                    code = intent.getStringExtra(INTENT_UPDATE_SETTINGS_SETTINGS_CODE)
                }

                serviceScope.launch {
                    val client = huxleyHandler.getClient()
                    // Unlike the poll path, this checks the second value of the pair. With no
                    // client, the reply is 0.
                    val result = client != null && huxleyHandler.handleVehicleSettings(client, code, context).second
                    ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_UPDATE_SETTINGS_RESULT, if (result) 1 else 0)))
                }
            }
        } else if (intent.hasExtra(INTENT_PUSH_SETTINGS)) {
            if (intent.hasExtra(INTENT_SENDER)) {
                val senderIntent = intent.getStringExtra(INTENT_SENDER)!!
                var code: String? = null
                if (intent.hasExtra(INTENT_UPDATE_SETTINGS_SETTINGS_CODE)) {
                    code = intent.getStringExtra(INTENT_UPDATE_SETTINGS_SETTINGS_CODE)
                }

                serviceScope.launch {
                    val client = huxleyHandler.getClient()
                    // Pushes the settings to the server. The reply is 1 only when a client exists
                    // and the push returns true.
                    val result = client != null && huxleyHandler.handlePushVehicleSettings(client, code)
                    ServerServiceState.sendBroadcastViaService(context, (Intent(senderIntent).putExtra(INTENT_PUSH_SETTINGS_RESULT, if (result) 1 else 0)))
                }
            }
        } else if (intent.hasExtra("INTENT_POSITION_CHANGED")) {
            // Stores the last position with coordinates as degree/decimal-minute strings, plus the
            // time in milliseconds. A missing location leaves both unchanged.
            val location = Helpers.intentParcelableExtra(intent, "INTENT_POSITION_CHANGED", EvoLocation::class.java)
            if (location != null) {
                //Save the latest position
                huxleyState.lastPosition = Position(
                    latitude = location.latitude.stringInDM_M,
                    longitude = location.longitude.stringInDM_M,
                    speed = location.speed,
                )
                huxleyState.lastPositionUpdated = System.currentTimeMillis()
            }
        } else if (intent.hasExtra("HELIOS_CONNECTION_STATUS")) {
            // Only status 1 counts as active and refreshes lastHeliosUpdate. Any other value marks
            // the connection inactive and leaves the timestamp as it was.
            val status = intent.getIntExtra("HELIOS_CONNECTION_STATUS", 0)
            if (status == 1) {
                huxleyState.heliosActive = true
                huxleyState.lastHeliosUpdate = System.currentTimeMillis()
            } else {
                huxleyState.heliosActive = false
            }
        } else if (intent.hasExtra("INTENT_WEIGHT_UPDATE")) {
            // The load is replaced, not accumulated. An extra of the wrong type gives the 0f
            // default.
            val load = intent.getFloatExtra("INTENT_WEIGHT_UPDATE", 0f)
            huxleyState.currentLoad = load
        } else if (intent.hasExtra(INTENT_OPTIMIZE_ROUTE)) {
            // A missing or wrongly typed extra passes -1 on as the route id.
            val routeId = intent.getLongExtra(INTENT_OPTIMIZE_ROUTE, -1)
            huxleyHandler.startOptimization(
                routeID = routeId,
                context = context
            )
        }
    }
}
