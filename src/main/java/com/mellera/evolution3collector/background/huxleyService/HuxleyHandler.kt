/*
 * Connects the app to the Huxley collector service over gRPC and runs every request through it.
 * getClient fills in missing settings, builds the channel, gets or refreshes tokens and returns a
 * stub with a JWT. The worker's poll, sync and queue handlers take that stub, send one request
 * that carries parameter, store the answer through the DB classes or the repositories and
 * broadcast the change. HuxleyState is shared by all of them: channel, tokens, vehicle data, the
 * bin and waste lookup lists passed to every Service and Route built here, the running
 * optimization and the throttling times. Screen-facing methods catch and log their errors, but
 * many poll and queue handlers let exceptions reach their caller.
 */
package com.mellera.evolution3collector.background.huxleyService

import Huxley.CollectorServiceGrpc
import Huxley.CollectorServiceGrpc.CollectorServiceBlockingStub
import Huxley.CollectorServiceOuterClass
import Huxley.CollectorServiceOuterClass.Poll

import android.content.Context
import android.content.Intent

import com.google.protobuf.ByteString
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.HandleOrderViewmodel
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.MessagesActivity
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.ServerServiceState
import com.mellera.evolution3collector.classes.BearerToken
import com.mellera.evolution3collector.classes.BlueToothPrinter
import com.mellera.evolution3collector.classes.ConnectServiceParameter
import com.mellera.evolution3collector.classes.DeviationGroup
import com.mellera.evolution3collector.classes.DynamicFieldsDefinition
import com.mellera.evolution3collector.classes.HuxleyConversionHelper
import com.mellera.evolution3collector.classes.Label
import com.mellera.evolution3collector.classes.MessageForVehicle
import com.mellera.evolution3collector.classes.MiscellaneousStop
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.ProductGroupSearchParameter
import com.mellera.evolution3collector.classes.ProductGroupSearchResult
import com.mellera.evolution3collector.classes.ProductSearchParameter
import com.mellera.evolution3collector.classes.ProductSearchResult
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RemoveDeviation
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import com.mellera.evolution3collector.classes.SearchRequest
import com.mellera.evolution3collector.classes.SearchResult
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceRequest
import com.mellera.evolution3collector.classes.ServiceTemplate
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.enums.ServiceRequestState
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBDeviation
import com.mellera.evolution3collector.database.DBDynamicFunctionDefinition
import com.mellera.evolution3collector.database.DBMessageForVehicle
import com.mellera.evolution3collector.database.DBMiscellaneousStop
import com.mellera.evolution3collector.database.DBProduct
import com.mellera.evolution3collector.database.DBProductGroup
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.database.DBRoute
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBServiceTemplate
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.database.DBVehicleTrace
import com.mellera.evolution3collector.database.Evolution3DbHelper
import com.mellera.evolution3collector.repositories.AppContainer
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.UserSettings

import dagger.hilt.android.qualifiers.ApplicationContext

import io.grpc.okhttp.OkHttpChannelBuilder

import java.io.File
import java.io.Serializable

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.launch

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.logAppName
import se.mellera.loggerandroid.logDirectory

/**
 * The app's client of the Huxley backend. It owns the channel in [state], authenticates, and turns
 * each request of the worker, the repositories and the screens into one call of the blocking stub.
 * Downloaded data is stored through the DB classes and repositories, and screens are told through
 * local broadcasts named after their class.
 */
@Singleton
class HuxleyHandler @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    val state: HuxleyState,
    private val serverServiceState: ServerServiceState
) : HuxleyService {

    /**
     * Until updateSettings has built mainParameter, requests carry the protobuf default instance,
     * which has vehicle ID 0 and an empty registration number.
     */
    private val parameter: CollectorServiceOuterClass.Parameter
        get() = state.mainParameter ?: CollectorServiceOuterClass.Parameter.getDefaultInstance()

    /**
     * Assumes the application object is Collector. The cast throws otherwise.
     */
    private val container: AppContainer
        get() = (applicationContext as Collector).container

    //region infrastructure

    /**
     * A stub on the current channel with the bearer token of the stored access token. The channel
     * is built and the vehicle authenticated first when needed. Null when that fails.
     */
    fun getClient(): CollectorServiceBlockingStub? {
        try {
            // A negative port is how updateSettings records a missing or non-numeric port.
            if (state.serverAddress == null || state.serverPort < 0) {
                updateSettings(context = applicationContext)
            }
            // The channel is rebuilt when none exists yet or the old one was shut down.
            if (state.channel == null || state.channel!!.isShutdown) {
                recreateChannel()
            }
            // Still null when no usable address is configured, and then no request can be made.
            val channel = state.channel ?: return null

            // With no access token the vehicle authenticates from scratch. Otherwise the refresh
            // token is used when the expiry is unknown or not later than now in UTC.
            if (state.accessToken == null) {
                if (!authenticate(CollectorServiceGrpc.newBlockingStub(channel))) return null
            } else if (state.refreshToken != null &&
                state.expireDateTime?.isAfter(LocalDateTime.now(DateTimeZone.UTC)) != true
            ) {
                // The result is not checked. A refused refresh clears the tokens in
                // storeAuthentication, so the access token check below then returns null.
                authenticateWithRefreshToken(CollectorServiceGrpc.newBlockingStub(channel), state.refreshToken!!)
            }

            val accessToken = state.accessToken ?: return null
            // A missing vehicle ID becomes 0 and a missing expiry becomes one hour from now.
            val jwt = HuxleyServiceWorker.getJWT(
                accessToken,
                state.vehicleID ?: 0,
                state.expireDateTime ?: LocalDateTime.now(DateTimeZone.UTC).plusHours(1)
            )
            // A new stub is made on each call so that it carries the current token.
            return CollectorServiceGrpc.newBlockingStub(channel).withCallCredentials(BearerToken(jwt))
        } catch (e: Throwable) {
            // Errors from settings, the channel or authentication all end here, so callers only
            // see null.
            writeErrorLog("[HuxleyHandler] getClient", e)
            return null
        }
    }

    /**
     * Shuts the current channel down and builds a plaintext one to the stored server address.
     */
    @Synchronized
    fun recreateChannel() {
        // The old channel is shut down before it is replaced. @Synchronized keeps two threads from
        // building channels at the same time.
        state.channel?.shutdown()
        val address = state.serverAddress
        // With no address or a negative port the channel stays null. Otherwise a plaintext
        // (non-TLS) channel is built to the host and port.
        state.channel = if (address.isNullOrBlank() || state.serverPort < 0) null
        else OkHttpChannelBuilder.forAddress(address, state.serverPort).usePlaintext().build()
    }

    /**
     * Reads the admin settings into [state]. Given values win; vehicle and registration number are
     * otherwise read again only with reloadPhoneData (the number also with resetAuthentication) or
     * while unknown. A changed server address recreates the channel, and resetAuthentication drops
     * the stored tokens.
     */
    fun updateSettings(
        vehicleID: Long? = null,
        registrationNumber: String? = null,
        vehicleOfficeUserID: Long? = null,
        reloadPhoneData: Boolean = false,
        resetAuthentication: Boolean = false,
        context: Context
    ) {
        val preferences = AdminSettings.getSharedPreferences(context)
        // Kept so code using state has an application context even when a screen passed its own
        // context.
        state.applicationContext = context.applicationContext

        // A given vehicleID always wins. Without one, the stored value is read again only on
        // reloadPhoneData or while none is known, and a stored -1 becomes null. Example: state
        // holds 7, no argument, no reload, so 7 stays.
        state.vehicleID = vehicleID ?: if (reloadPhoneData || state.vehicleID == null)
            preferences.getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1L).takeIf { it != -1L } else state.vehicleID
        // Unlike the vehicle ID, the registration number is also read again on
        // resetAuthentication, so a new authentication uses the stored number.
        state.registrationNumber = registrationNumber ?: if (reloadPhoneData || resetAuthentication || state.registrationNumber == null)
            preferences.getString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, null) else state.registrationNumber
        state.vehicleOfficeUserID = vehicleOfficeUserID ?: if (reloadPhoneData || state.vehicleOfficeUserID == null)
            preferences.getLong(SettingsKeys.ADMIN_OFFICE_USER_ID.key, -1L).takeIf { it != -1L } else state.vehicleOfficeUserID
        // A missing or non-numeric setting keeps the current limit.
        state.maxSendPerLoop = preferences.getString(SettingsKeys.ADMIN_MAX_SEND_PER_LOOP.key, null)?.toIntOrNull() ?: state.maxSendPerLoop

        // Tokens in memory win over stored ones. Stored tokens are loaded only while no access
        // token is held.
        if (resetAuthentication) {
            storeTokens(null, null, null)
        } else if (state.accessToken == null) {
            state.accessToken = preferences.getString(SettingsKeys.ADMIN_ACCESS_TOKEN.key, null)
            state.refreshToken = preferences.getString(SettingsKeys.ADMIN_REFRESH_TOKEN.key, null)
            // The expiry is stored with LocalDateTime.toString, so parse reads back the same
            // format.
            state.expireDateTime = preferences.getString(SettingsKeys.ADMIN_ACCESS_TOKEN_EXPIRE.key, null)?.let { LocalDateTime.parse(it) }
        }

        // Rebuilt on every call, so requests made after this one carry the resolved vehicle ID and
        // registration number.
        state.mainParameter = CollectorServiceOuterClass.Parameter.newBuilder()
            .setVehicleID(state.vehicleID ?: 0)
            .setRegistrationNumber(state.registrationNumber ?: "")
            .build()

        val serverAddress = preferences.getString(SettingsKeys.ADMIN_SERVER_ADDRESS.key, null)
        // The port is stored as a string. A missing or non-numeric port becomes -1, which
        // getClient and recreateChannel treat as not configured.
        val serverPort = preferences.getString(SettingsKeys.ADMIN_SERVER_PORT.key, null)?.toIntOrNull() ?: -1
        // The channel is rebuilt only when the address or port changed, so calling this repeatedly
        // keeps live connections.
        if (serverAddress != state.serverAddress || serverPort != state.serverPort) {
            state.serverAddress = serverAddress
            state.serverPort = serverPort
            recreateChannel()
        }
    }

    /**
     * Stores the connection status and tells the route list when it changed, or at most every 10 s.
     */
    fun setAndSendServerStatus(status: Boolean, context: Context? = null) {
        val changed = state.connected != status
        state.connected = status
        // An unchanged status is broadcast again only once 10 s have passed since the last
        // broadcast. Example: true at 0 s and again at 4 s sends once; a change to false at 5 s
        // sends at once.
        if (!changed && state.lastSetAndSendServerStatus.plusSeconds(10).isAfter(LocalDateTime.now())) return
        state.lastSetAndSendServerStatus = LocalDateTime.now()
        ServerServiceState.sendBroadcastViaService(
            context ?: applicationContext,
            Intent(SelectRouteActivity::class.java.name).putExtra(SelectRouteActivity.INTENT_SERVER_STATUS, status)
        )
    }

    /**
     * Logs the error with its stack trace at most once a minute; repeats in between log the message.
     */
    fun writeErrorLog(message: String, e: Throwable) {
        // Every call is counted, including the ones logged in short form.
        state.numberOfErrors++
        val now = LocalDateTime.now()
        // lastErrorLog moves only on full logs. Example: errors at 0 s, 30 s and 61 s give a full
        // log, a short one, then a full one again.
        if (state.lastErrorLog?.plusMinutes(1)?.isAfter(now) == true) {
            error("$message: $e")
            return
        }
        state.lastErrorLog = now
        error(message, e)
    }

    //endregion

    //region authentication and devices

    private fun authenticate(client: CollectorServiceBlockingStub): Boolean {
        val preferences = AdminSettings.getSharedPreferences(applicationContext)
        // Sends the stored connect token and customer code together with the registration number.
        val request = CollectorServiceOuterClass.AuthenticateRequest.newBuilder()
            .setRegistrationNumber(state.registrationNumber ?: "")
            .setConnectToken(HuxleyConversionHelper.toProto(preferences.getString(SettingsKeys.ADMIN_CONNECT_TOKEN.key, null)))
            .setCustomerCode(HuxleyConversionHelper.toProto((preferences.all[SettingsKeys.ADMIN_CUSTOMER_CODE.key] as? Number)?.toLong()))
            .build()
        // Exceptions from the call are not caught here. In getClient they end in its catch and
        // give null.
        return storeAuthentication(client.authenticate(request))
    }

    fun authenticateWithRefreshToken(client: CollectorServiceBlockingStub, refreshToken: String): Boolean {
        val request = CollectorServiceOuterClass.AuthenticateWithRefreshTokenRequest.newBuilder()
            .setRefreshToken(refreshToken)
            .setRegistrationNumber(state.registrationNumber ?: "")
            .build()
        return storeAuthentication(client.authenticateWithRefreshToken(request))
    }

    /**
     * A refused authentication drops the tokens, so the next client authenticates from the start.
     */
    private fun storeAuthentication(response: CollectorServiceOuterClass.AuthenticationResponse): Boolean {
        // fromProto turns an absent proto value into null.
        val accessToken = HuxleyConversionHelper.fromProto(response.accessToken)
        if (!response.success || accessToken == null) {
            storeTokens(null, null, null)
            return false
        }
        // Runs before storeTokens. updateSettings may reload the old tokens from preferences while
        // the access token is null, and storeTokens then overwrites them.
        HuxleyConversionHelper.fromProto(response.vehicleID)?.let { vehicleID ->
            updateSettings(vehicleID, context = applicationContext)
        }
        storeTokens(
            accessToken,
            HuxleyConversionHelper.fromProto(response.refreshToken) ?: state.refreshToken,
            HuxleyConversionHelper.fromProto(response.expires)
        )
        return true
    }

    private fun storeTokens(accessToken: String?, refreshToken: String?, expires: LocalDateTime?) {
        state.accessToken = accessToken
        state.refreshToken = refreshToken
        state.expireDateTime = expires
        // Memory and preferences are set together. A null value clears the preference key, and
        // apply writes in the background.
        AdminSettings.getSharedPreferences(applicationContext).edit()
            .putString(SettingsKeys.ADMIN_ACCESS_TOKEN.key, accessToken)
            .putString(SettingsKeys.ADMIN_REFRESH_TOKEN.key, refreshToken)
            .putString(SettingsKeys.ADMIN_ACCESS_TOKEN_EXPIRE.key, expires?.toString())
            .apply()
    }

    fun getSecondaryDeviceToken(client: CollectorServiceBlockingStub): String? {
        // Exceptions reach the caller. The result is null when fromProto finds no token in the
        // response.
        val result = client.createConnectTokenForSecondaryDevice(
            CollectorServiceOuterClass.CreateConnectTokenForSecondaryDeviceParameters.newBuilder()
                .setParameter(parameter)
                .build()
        )
        return HuxleyConversionHelper.fromProto(result.token)
    }

    fun setupSecondaryDevice(client: CollectorServiceBlockingStub): Boolean {
        try {
            val preferences = AdminSettings.getSharedPreferences(applicationContext)
            val result = client.setupSecondaryDevice(
                CollectorServiceOuterClass.SetupSecondaryDeviceParameter.newBuilder()
                    .setParameter(parameter)
                    .setPrimaryDeviceID(preferences.getLong(SettingsKeys.ADMIN_PRIMARY_DEVICE_ID.key, -1L))
                    .setPrimaryRegistrationNumber(preferences.getString(SettingsKeys.ADMIN_PRIMARY_DEVICE_REGISTRATION_NUMBER.key, "") ?: "")
                    .build()
            )
            if (!result.result) return false
            // The vehicle ID the server assigns is saved to preferences as well as to state, so a
            // later reload of the settings keeps it.
            HuxleyConversionHelper.fromProto(result.vehicleID)?.let { vehicleID ->
                preferences.edit().putLong(SettingsKeys.ADMIN_VEHICLE_ID.key, vehicleID).apply()
                updateSettings(vehicleID, context = applicationContext)
            }
            return true
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] setupSecondaryDevice", e)
            return false
        }
    }

    fun connectSecondaryDevice(client: CollectorServiceBlockingStub, context: Context): Boolean {
        try {
            val preferences = AdminSettings.getSharedPreferences(context)
            val result = client.connectSecondaryDevice(
                CollectorServiceOuterClass.ConnectSecondaryDeviceParameter.newBuilder()
                    .setParameter(parameter)
                    .setPrimaryDeviceID(preferences.getLong(SettingsKeys.ADMIN_PRIMARY_DEVICE_ID.key, -1L))
                    .build()
            ).result
            // The outcome is stored even when false. When the call throws, the stored flag stays
            // as it was.
            preferences.edit().putBoolean(SettingsKeys.ADMIN_SECONDARY_CONNECTED.key, result).apply()
            return result
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] connectSecondaryDevice", e)
            return false
        }
    }

    //endregion

    //region worker loop

    /**
     * Reports position, load and Helios state, and every sendTraceEvery seconds a batch of the
     * stored vehicle trace, which is deleted once the server took it.
     */
    fun reportTruckStatus(client: CollectorServiceBlockingStub) {
        // Sent on every call, with a null position when no fix is known. Exceptions reach the
        // caller.
        client.reportVehicleStatus(
            CollectorServiceOuterClass.VehicleStatusParameter.newBuilder()
                .setParameter(parameter)
                .setPosition(toNullablePosition(state.lastPosition))
                .setCurrentLoad(state.currentLoad)
                .setHeliosActive(state.heliosActive)
                .build()
        )

        val now = System.currentTimeMillis()
        // Example: with sendTraceEvery 30 the trace goes at most once every 30000 ms, however
        // often the status is reported.
        if (now - state.lastTraceCheck < state.sendTraceEvery * 1000L) return
        // The time is taken before the upload, so a failed upload also waits a full interval
        // before the next try.
        state.lastTraceCheck = now

        // At most sendTraceBatchSize points per upload.
        val traces = DBVehicleTrace.getTrace(state.sendTraceBatchSize, applicationContext)
        if (traces.isNullOrEmpty()) return
        val result = client.submitVehicleTrace(
            CollectorServiceOuterClass.SubmitVehicleTraceRequest.newBuilder()
                .setParameter(parameter)
                .addAllTraces(traces.map { trace ->
                    CollectorServiceOuterClass.VehicleTrace.newBuilder()
                        .setVehicleID(trace.vehicleId)
                        .setGpsTimestamp(HuxleyConversionHelper.toDateTimeProto(trace.GpsTimestamp))
                        .setGpsCoordinate(trace.GpsCoordinate.toProto())
                        .setRouteID(HuxleyConversionHelper.toProto(trace.RouteId))
                        .setRouteDate(HuxleyConversionHelper.toProto(trace.RouteDate))
                        .build()
                })
                .build()
        )
        if (result.result) {
            // Deletes as many stored points as were sent, and only when the server accepted them.
            // Otherwise they stay for the next upload.
            DBVehicleTrace.deleteTrace(traces.size, applicationContext)
        }
    }

    fun downloadPolls(client: CollectorServiceBlockingStub): CollectorServiceOuterClass.NullablePolls {
        return client.downloadPolls(
            CollectorServiceOuterClass.PollsParameter.newBuilder().setParameter(parameter).build()
        )
    }

    fun acceptPolls(client: CollectorServiceBlockingStub, pollIDs: List<Long>): CollectorServiceOuterClass.AcceptPollResponse {
        return client.acceptPolls(
            CollectorServiceOuterClass.AcceptPollsParameter.newBuilder()
                .setParameter(parameter)
                .addAllPollIDs(pollIDs)
                .build()
        )
    }

    fun downloadVehiclesInRoute(
        client: CollectorServiceBlockingStub,
        routeInfo: Triple<Long, LocalDate, Long?>
    ): CollectorServiceOuterClass.VehicleRouteSearchResult? {
        // Only the route ID and date of routeInfo go into the request.
        return client.downloadVehiclesInRoute(
            CollectorServiceOuterClass.DownloadVehicleParameter.newBuilder()
                .setParameter(parameter)
                .setRouteID(routeInfo.first)
                .setRouteDate(HuxleyConversionHelper.toDateProto(routeInfo.second))
                .build()
        )
    }

    /**
     * Starts the optimization of the route with this DBID, unless one is already running.
     */
    fun startOptimization(routeID: Long, context: Context) {
        // Only one optimization at a time. A second request only tells the collection screen that
        // one is already running.
        if (state.currentOptimizeId != null) {
            sendBroadcast(CollectionActivity::class.java.name, HuxleyServiceWorker.INTENT_OPTIMIZE_ALREADY_RUNNING, 0, context)
            return
        }
        // Runs in the service scope so the caller is not blocked by the network calls.
        serverServiceState.serviceScope.launch {
            try {
                val client = getClient() ?: throw IllegalStateException("No client")
                startOptimizationRoute(
                    DBRoute().getRoute(context, routeID),
                    CollectorServiceOuterClass.RouteOptimizationParameter.newBuilder().setParameter(parameter),
                    client,
                    this@HuxleyHandler,
                    context
                )
            } catch (e: Throwable) {
                writeErrorLog("[HuxleyHandler] startOptimization", e)
                // Failure is broadcast with an Int 0 as its value.
                sendBroadcast(CollectionActivity::class.java.name, HuxleyServiceWorker.INTENT_OPTIMIZE_FAILED, 0, context)
            }
        }
    }

    /**
     * Asks for the state of the running optimization. When done, the new service order goes to
     * the collection screen.
     */
    fun getOptimizationResult(context: Context) {
        // Nothing happens while no optimization is running or no client can be built.
        val optimizationID = state.currentOptimizeId ?: return
        val client = getClient() ?: return
        val result = client.getRouteOptimizationStatus(
            CollectorServiceOuterClass.RouteOptimizationStatusParameter.newBuilder()
                .setParameter(parameter)
                .setOptimizationID(optimizationID)
                .build()
        )
        // Done and failed both clear currentOptimizeId so a new optimization can start. Any other
        // state leaves it set, so the next call asks again.
        when (result.state) {
            CollectorServiceOuterClass.RouteOptimizationState.OPTIMIZATION_DONE -> {
                state.currentOptimizeId = null
                ServerServiceState.sendBroadcastViaService(
                    context,
                    Intent(CollectionActivity::class.java.name)
                        .putExtra(HuxleyServiceWorker.INTENT_OPTIMIZE_DONE, result.serviceOrderList.toLongArray())
                )
            }
            CollectorServiceOuterClass.RouteOptimizationState.OPTIMIZATION_FAILED -> {
                state.currentOptimizeId = null
                sendBroadcast(CollectionActivity::class.java.name, HuxleyServiceWorker.INTENT_OPTIMIZE_FAILED, 0, context)
            }
            else -> {}
        }
    }

    //endregion

    //region polls

    suspend fun handleDownloadRoutePoll(poll: Poll): Boolean {
        // A poll missing its route ID or date fails.
        val routeID = HuxleyConversionHelper.fromProto(poll.routeID) ?: return false
        val routeDate = HuxleyConversionHelper.fromProto(poll.routeDate) ?: return false
        val routesRepository = container.routesRepository
        // A route that is not on this device has nothing to update
        val routeDBID = routesRepository.getRouteDBID(routeID, routeDate) ?: return true
        // The result of the repository sync becomes the poll's result.
        return routesRepository.syncRoute(routeDBID)
    }

    suspend fun handleServiceUpdatePoll(client: CollectorServiceBlockingStub, poll: Poll, context: Context): Boolean {
        val serviceID = HuxleyConversionHelper.fromProto(poll.objectID) ?: return false
        val routeID = HuxleyConversionHelper.fromProto(poll.routeID) ?: return false
        val routeDate = HuxleyConversionHelper.fromProto(poll.routeDate) ?: return false
        // Checked here, as well as in downloadService, so that a route not on this device counts
        // as handled. downloadService alone would report failure.
        if (DBRoute().getRouteDBID(context, routeID, routeDate) == null) return true
        return downloadService(client, serviceID, routeID, routeDate, context)
    }

    fun handleDeviationsPoll(client: CollectorServiceBlockingStub, context: Context): Boolean {
        val result = client.downloadDeviations(
            CollectorServiceOuterClass.DeviationParameter.newBuilder().setParameter(parameter).build()
        )
        // Every deviation group the server sends is passed to one sync.
        return DBDeviation.syncDeviations(result.deviationGroupsList.map { DeviationGroup(it) }, context)
    }

    fun handleBinTypesPoll(): Boolean {
        val repository = container.binTypeRepository
        // The cached list in state is replaced only after a successful sync. On failure it keeps
        // its old contents.
        if (!repository.syncBinTypes()) return false
        // These state lists are passed to every Service, Route and search result built in this
        // class.
        state.binTypes.clear()
        state.binTypes.addAll(repository.getBinTypes())
        return true
    }

    fun handleBinSizesPoll(): Boolean {
        val repository = container.binSizeRepository
        if (!repository.syncBinSizes()) return false
        state.binSizes.clear()
        state.binSizes.addAll(repository.getBinSizes())
        return true
    }

    fun handleWasteTypePoll(): Boolean {
        val repository = container.wasteTypeRepository
        if (!repository.syncWasteTypes()) return false
        state.wasteTypes.clear()
        state.wasteTypes.addAll(repository.wasteTypes)
        return true
    }

    /**
     * Downloads the vehicle settings of the code, or of this vehicle without one, and applies them.
     * first: the request went through; second: settings were found and applied.
     */
    fun handleVehicleSettings(client: CollectorServiceBlockingStub, code: String?, context: Context): Pair<Boolean, Boolean> {
        try {
            val result = client.downloadVehicleSettings(
                CollectorServiceOuterClass.VehicleSettingsParameters.newBuilder()
                    .setParameter(parameter)
                    .setCode(HuxleyConversionHelper.toProto(code))
                    .build()
            )
            // A null answer means the request worked but no settings matched the code.
            if (result.getNull()) return Pair(true, false)
            UserSettings.applySettingsFromHuxley(context, result.value)
            // Reads the admin settings into state again after the new settings were applied.
            updateSettings(context = context)
            return Pair(true, true)
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] handleVehicleSettings", e)
            return Pair(false, false)
        }
    }

    fun handleProductPoll(client: CollectorServiceBlockingStub, poll: Poll, context: Context): Boolean {
        val productID = HuxleyConversionHelper.fromProto(poll.objectID) ?: return false
        val products = searchProducts(client, ProductSearchParameter(productID = productID))
        // Stops at the first product that fails to save. Products saved before it stay saved, and
        // no broadcast is sent.
        products.forEach { if (!DBProduct.updateProduct(it.product, context)) return false }
        // The extra is a Long, so the receiver must read it as a Long.
        sendBroadcast(CollectionActivity::class.java.name, "INTENT_PRODUCT_UPDATED", productID, context)
        return true
    }

    fun handleProductGroupPoll(client: CollectorServiceBlockingStub, poll: Poll, context: Context): Boolean {
        val productGroupID = HuxleyConversionHelper.fromProto(poll.objectID) ?: return false
        val productGroups = searchProductGroups(client, ProductGroupSearchParameter(productGroupID = productGroupID))
        // Same as for products: the first failed save ends the poll without a broadcast.
        productGroups.forEach { if (!DBProductGroup.updateProductGroup(it.productGroup, context)) return false }
        sendBroadcast(CollectionActivity::class.java.name, "INTENT_PRODUCT_GROUP_UPDATED", productGroupID, context)
        return true
    }

    suspend fun handleDeleteServicePoll(poll: Poll): Boolean {
        val serviceID = HuxleyConversionHelper.fromProto(poll.objectID) ?: return false
        val routeID = HuxleyConversionHelper.fromProto(poll.routeID) ?: return false
        val routeDate = HuxleyConversionHelper.fromProto(poll.routeDate) ?: return false
        // When the route is not on this device there is nothing to delete, so the poll counts as
        // handled.
        val routeDBID = DBRoute().getRouteDBID(applicationContext, routeID, routeDate) ?: return true
        if (!DBService.deleteService(applicationContext, routeDBID, serviceID)) return false
        // The route status is recomputed after the service is deleted.
        container.routesRepository.updateRouteStatus(routeDBID)
        ServerServiceState.sendBroadcastViaService(
            applicationContext,
            Intent(CollectionActivity::class.java.name)
                .putExtra(HuxleyServiceWorker.INTENT_SERVICE_DELETED, Pair(routeDBID, serviceID) as Serializable)
        )
        return true
    }

    suspend fun handleDeleteRoutePoll(poll: Poll): Boolean {
        val routeID = HuxleyConversionHelper.fromProto(poll.routeID) ?: return false
        val routeDate = HuxleyConversionHelper.fromProto(poll.routeDate) ?: return false
        // The result of deleteRoute is not checked. The date is sent to the screen as a string.
        container.routesRepository.deleteRoute(routeID, routeDate)
        ServerServiceState.sendBroadcastViaService(
            applicationContext,
            Intent(CollectionActivity::class.java.name)
                .putExtra(HuxleyServiceWorker.INTENT_ROUTE_DELETE, (routeID to "$routeDate") as Serializable)
        )
        return true
    }

    fun handleMiscellaneousStopPoll(client: CollectorServiceBlockingStub): Boolean {
        val result = client.downloadMiscellaneousStops(
            CollectorServiceOuterClass.MiscellaneousStopParameter.newBuilder().setParameter(parameter).build()
        )
        // The whole list of stops from the server goes to one sync.
        return DBMiscellaneousStop.syncMiscellaneousStop(
            result.stopsList.map { MiscellaneousStop(it) }.toMutableList(),
            applicationContext
        )
    }

    fun handleDownloadRegistrationPoll(client: CollectorServiceBlockingStub, poll: Poll, context: Context): Boolean {
        val registrationID = HuxleyConversionHelper.fromProto(poll.objectID) ?: return false
        val result = client.downloadRegistration(
            CollectorServiceOuterClass.DownloadRegistrationParameter.newBuilder()
                .setParameter(parameter)
                .setRegistrationID(registrationID)
                .build()
        )
        // An empty answer counts as handled, with nothing to store.
        if (result.getNull()) return true
        // A null from syncRegistration means the save failed.
        val registrationDBID = DBRegistration.syncRegistration(Registration(result.value), context) ?: return false
        sendBroadcast(CollectionActivity::class.java.name, HuxleyServiceWorker.INTENT_REGISTRATION_UPDATED, registrationDBID, context)
        return true
    }

    /**
     * Uploads every file of the log folder.
     */
    fun handleLogs(client: CollectorServiceBlockingStub, poll: Poll) {
        // Only files directly in the log folder are sent, each read fully into memory and sent in
        // its own call. A missing folder sends nothing but still logs.
        val logFolder = File(applicationContext.getExternalFilesDir(logAppName), logDirectory)
        logFolder.listFiles()?.filter { it.isFile }?.forEach { file ->
            client.uploadLogs(
                CollectorServiceOuterClass.UploadLogsParameters.newBuilder()
                    .setParameter(parameter)
                    .setFileName(file.name)
                    .setData(ByteString.copyFrom(file.readBytes()))
                    .build()
            )
        }
        info("[HuxleyHandler] logs uploaded for poll ${poll.id}")
    }

    fun handleNewMessagePoll(client: CollectorServiceBlockingStub, poll: Poll): Boolean {
        val messageID = HuxleyConversionHelper.fromProto(poll.objectID) ?: return false
        val result = client.downloadMessage(
            CollectorServiceOuterClass.DownloadMessageRequest.newBuilder()
                .setParameter(parameter)
                .setMessageId(messageID)
                .build()
        )
        if (!result.hasMessage()) return false
        val message = MessageForVehicle(result.message)
        // A stored ID of -1 counts as not found, so the message is inserted.
        val existingDBID = DBMessageForVehicle.getMessageDbId(applicationContext, result.message.messageId)?.takeIf { it != -1L }
        val messageDBID = if (existingDBID == null) {
            // An insert that returns -1 fails the poll.
            DBMessageForVehicle.insertMessage(message, applicationContext).takeIf { it != -1L } ?: return false
        } else {
            // The existing row ID is set on the message, so the update overwrites that row.
            message.DBID = existingDBID
            if (!DBMessageForVehicle.updateMessage(message, applicationContext)) return false
            existingDBID
        }
        // Both the main screen and the message list are told about the new message.
        sendBroadcast(MainActivity::class.java.name, HuxleyServiceWorker.INTENT_MESSAGE_ADDED, messageDBID, applicationContext)
        sendBroadcast(MessagesActivity::class.java.name, HuxleyServiceWorker.INTENT_MESSAGE_ADDED, messageDBID, applicationContext)
        return true
    }

    suspend fun handleSyncRoutesPoll(): Boolean {
        // The sync result is not checked, so this poll always succeeds.
        container.routesRepository.syncRoutes()
        return true
    }

    /**
     * Stores the new service requests on their routes and tells the request screen and the route
     * list.
     */
    suspend fun handleDownloadServiceRequest(client: CollectorServiceBlockingStub, poll: Poll, context: Context): Boolean {
        // The ID list is preferred. When it is empty the single objectID is used, and with neither
        // the request asks for no services.
        val serviceIDs = poll.objectIDsList.ifEmpty { listOfNotNull(HuxleyConversionHelper.fromProto(poll.objectID)) }
        val result = client.downloadServices(
            CollectorServiceOuterClass.ServicesParameter.newBuilder()
                .setParameter(parameter)
                .addAllServiceIDs(serviceIDs)
                .build()
        )
        val routeDate = HuxleyConversionHelper.fromProto(poll.routeDate)
        val serviceDBIDs = mutableListOf<Long>()
        for (serverService in result.servicesList) {
            // Services whose route is not on this device are skipped.
            val routeDBID = DBRoute().getRouteDBID(context, serverService.routeID, routeDate) ?: continue
            val service = Service(routeDBID, serverService, state.binTypes, state.wasteTypes, state.binSizes)
            // Services that fail to save are left out without failing the poll.
            DBService.syncService(context, service)?.let { serviceDBIDs.add(it) }
        }
        // The request screen and the route list are told only when at least one service was saved.
        if (serviceDBIDs.isNotEmpty()) {
            val added = serviceDBIDs.toLongArray()
            sendBroadcast(HandleOrderViewmodel::class.java.name, HandleOrderViewmodel.SERVICE_REQUEST_ADDED, added, context)
            sendBroadcast(SelectRouteActivity::class.java.name, HandleOrderViewmodel.SERVICE_REQUEST_ADDED, added, context)
        }
        return true
    }

    fun handleSyncDevicesPoll(context: Context): Boolean {
        // Builds its own client and reports only whether the settings request went through, not
        // whether settings were found.
        val client = getClient() ?: return false
        return handleVehicleSettings(client, null, context).first
    }

    fun handleRemoveServiceRequest(poll: Poll, context: Context) {
        // Same rule as for downloads: the ID list first, the single objectID otherwise.
        val serviceIDs = poll.objectIDsList.ifEmpty { listOfNotNull(HuxleyConversionHelper.fromProto(poll.objectID)) }
        serviceIDs.forEach { serviceID ->
            DBService.deleteService(context, serviceID)
            sendBroadcast(HandleOrderViewmodel::class.java.name, HandleOrderViewmodel.SERVICE_REQUEST_REMOVED, serviceID, context)
        }
        // The route list gets one broadcast with all IDs, while the request screen gets one per
        // removed service.
        sendBroadcast(SelectRouteActivity::class.java.name, HandleOrderViewmodel.SERVICE_REQUEST_UPDATED, serviceIDs.toLongArray(), context)
    }

    suspend fun handleServiceRequestAcceptedPoll(poll: Poll) {
        val serviceIDs = poll.objectIDsList.ifEmpty { listOfNotNull(HuxleyConversionHelper.fromProto(poll.objectID)) }
        // The local state is set to ACCEPTED before the package-level handler runs.
        serviceIDs.forEach { DBService.serviceRequestUpdateState(applicationContext, it, ServiceRequestState.ACCEPTED) }
        // The full name calls the package-level function with the same name rather than this
        // member.
        com.mellera.evolution3collector.background.huxleyService.handleServiceRequestAcceptedPoll(applicationContext, serviceIDs)
    }

    fun handleUploadDatabasePoll(client: CollectorServiceBlockingStub): Boolean {
        val database = applicationContext.getDatabasePath(Evolution3DbHelper.DATABASE_NAME)
        // The whole database file is read into memory and sent in one call. The response is not
        // checked.
        client.uploadDatabase(
            CollectorServiceOuterClass.UploadDatabaseParameters.newBuilder()
                .setParameter(parameter)
                .setFileName(database.name)
                .setData(ByteString.copyFrom(database.readBytes()))
                .build()
        )
        return true
    }

    suspend fun handleDownloadAvailableRoutesPoll(): Boolean {
        // A null from the repository counts as failure.
        return container.routesRepository.updateAvailableRoutes() == true
    }

    //endregion

    //region sync

    fun handleVehicleInformation(client: CollectorServiceBlockingStub, context: Context): Boolean {
        val result = client.downloadVehicleInformation(
            CollectorServiceOuterClass.VehicleParameters.newBuilder().setParameter(parameter).build()
        )
        // An empty answer fails, and nothing is stored.
        if (result.getNull()) return false
        val serverVehicle = result.value
        if (!DBVehicle.syncVehicle(context, Vehicle(serverVehicle))) return false

        // Example: with no wanted version on the vehicle and no vehicle type, 0 is stored.
        val wantedVersion = HuxleyConversionHelper.fromProto(serverVehicle.wantedVersionID)
            ?: if (serverVehicle.vehicleType.getNull()) 0L else serverVehicle.vehicleType.value.wantedVersion
        // The server's vehicle ID and internal number are saved, so later reloads of the admin
        // settings use them.
        AdminSettings.getSharedPreferences(context).edit()
            .putLong(SettingsKeys.ADMIN_VEHICLE_ID.key, serverVehicle.id)
            .putString(SettingsKeys.ADMIN_INTERNAL_NUMBER.key, serverVehicle.internalNumber)
            .putLong(SettingsKeys.ADMIN_VEHICLE_WANTED_VERSION.key, wantedVersion)
            .apply()
        updateSettings(serverVehicle.id, context = context)
        return true
    }

    fun handleDownloadDynamicDefinitions(client: CollectorServiceBlockingStub, context: Context): Boolean {
        val result = client.downloadDynamicFieldsDefinitions(parameter)
        return DBDynamicFunctionDefinition.syncDynamicFunctionDefinition(
            result.definitionsList.map { DynamicFieldsDefinition(it) },
            context
        )
    }

    fun handleServiceTemplate(client: CollectorServiceBlockingStub, context: Context): Boolean {
        val result = client.downloadServiceTemplates(parameter)
        return DBServiceTemplate.syncServiceTemplates(result.templatesList.map { ServiceTemplate(it) }, context)
    }

    suspend fun handleDownloadConnectedRoutes(client: CollectorServiceBlockingStub, context: Context): Boolean {
        // The repository makes its own request, and the result is not checked.
        container.routesRepository.updateConnectedRoutes()
        return true
    }

    fun handleMapThemes(client: CollectorServiceBlockingStub): Boolean {
        // The result of applying the map themes becomes the result of this sync.
        return UserSettings.applyMapThemes(applicationContext, client.downloadMapThemes(parameter))
    }

    fun handleGpsPresence(client: CollectorServiceBlockingStub): Boolean {
        AdminSettings.applyGpsPreferences(applicationContext, client.downloadGpsPresence(parameter))
        return true
    }

    fun handleDownloadMessages(client: CollectorServiceBlockingStub, context: Context): Boolean {
        val result = client.downloadMessages(
            CollectorServiceOuterClass.DownloadMessagesRequest.newBuilder().setParameter(parameter).build()
        )
        // The messages on the device are synced with the server's full list.
        return DBMessageForVehicle.syncMessages(result.messagesList.map { MessageForVehicle(it) }.toMutableList(), context)
    }

    /**
     * Replaces the label pictures that the label printer loads.
     */
    fun handeLabelImages(client: CollectorServiceBlockingStub): Boolean {
        val result = client.downloadLabelImages(parameter)
        val pictureDirectory = applicationContext.getDir(BlueToothPrinter.LABEL_PICTURE_DIRECTORY_NAME, Context.MODE_PRIVATE)
        // All existing pictures are deleted first, so the folder then holds only the images in
        // this response.
        pictureDirectory.listFiles()?.forEach { it.delete() }
        result.imagesList.forEach { File(pictureDirectory, it.fileName).writeBytes(it.data.toByteArray()) }
        return true
    }

    fun handleGetCollectorConfig(client: CollectorServiceBlockingStub, context: Context): Boolean {
        val result = client.getCollectorConfigs(parameter)
        // Only the password setting of the config is stored.
        AdminSettings.getSharedPreferences(context).edit()
            .putBoolean(SettingsKeys.ADMIN_SHOULD_ASK_FOR_PASSWORD.key, result.shouldAskForPassword)
            .apply()
        return true
    }

    fun handlePushVehicleSettings(client: CollectorServiceBlockingStub, code: String?): Boolean {
        try {
            // A null code is looked up as an empty string, but the server receives it as null.
            // Without stored settings nothing is sent.
            val settings = UserSettings.getSettingsForHuxley(applicationContext, code ?: "") ?: return false
            return client.saveVehicleSettings(
                CollectorServiceOuterClass.SaveVehicleSettingsParameters.newBuilder()
                    .setParameter(parameter)
                    .setSettings(settings.toBuilder().setCode(HuxleyConversionHelper.toProto(code)))
                    .build()
            ).result
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] handlePushVehicleSettings", e)
            return false
        }
    }

    //endregion

    //region send queue

    fun reportUnload(client: CollectorServiceBlockingStub, unload: CollectorServiceOuterClass.Unload): Boolean {
        // Exceptions reach the caller, so a failed send can stay in the send queue.
        return client.reportUnload(
            CollectorServiceOuterClass.UnloadParameter.newBuilder().setParameter(parameter).setUnload(unload).build()
        ).result
    }

    fun reportPositionChange(client: CollectorServiceBlockingStub, changePosition: CollectorServiceOuterClass.ChangePosition): Boolean {
        return client.reportPositionChange(
            CollectorServiceOuterClass.ChangePositionParameter.newBuilder()
                .setParameter(parameter)
                .setChangePosition(changePosition)
                .build()
        ).result
    }

    fun reportTestWeighing(client: CollectorServiceBlockingStub, testWeighings: List<CollectorServiceOuterClass.TestWeighing>): Boolean {
        return client.reportTestWeighing(
            CollectorServiceOuterClass.TestWeighingParameter.newBuilder()
                .setParameter(parameter)
                .addAllTestWeighings(testWeighings)
                .build()
        ).result
    }

    fun reportRemoveDeviation(client: CollectorServiceBlockingStub, removeDeviation: RemoveDeviation): CollectorServiceOuterClass.RemoveDeviationResult {
        // with makes RemoveDeviation's companion the receiver, which brings its toProto extension
        // into scope.
        return client.removeDeviation(with(RemoveDeviation) { removeDeviation.toProto(parameter) })
    }

    /**
     * Sends the registrations in one batch and returns the queue items the server accepted. Their
     * server ids are written to the stored registrations.
     */
    fun handleReportRegistrations(
        client: CollectorServiceBlockingStub,
        registrations: List<Pair<ServerQueueItem, Registration>>
    ): List<ServerQueueItem> {
        // An empty batch makes no call.
        if (registrations.isEmpty()) return emptyList()
        val responses = client.reportRegistrations(
            CollectorServiceOuterClass.RegistrationsParameter.newBuilder()
                .setParameter(parameter)
                .addAllRegistrations(registrations.map { with(Registration) { it.second.toProto(applicationContext) } })
                .build()
        ).responsesList

        val sentItems = mutableListOf<ServerQueueItem>()
        for ((item, registration) in registrations) {
            // Responses are matched by GUID. Registrations with no matching or no successful
            // response are not returned.
            val response = responses.firstOrNull { it.guid == registration.GUID } ?: continue
            if (!response.success) continue
            // The stored copy is loaded again by its local ID and marked as sent with the server
            // ID.
            registration.localId?.let { DBRegistration.getRegistration(applicationContext, it) }?.let { storedRegistration ->
                storedRegistration.serverId = HuxleyConversionHelper.fromProto(response.registrationID)
                storedRegistration.inQueue = false
                storedRegistration.isSent = true
                DBRegistration.updateRegistration(applicationContext, storedRegistration)
                sendBroadcast(CollectionActivity::class.java.name, HuxleyServiceWorker.INTENT_REGISTRATION_UPDATED, registration.localId!!, applicationContext)
            }
            // An accepted registration without a local ID is still returned as sent, though
            // nothing is updated locally.
            sentItems.add(item)
        }
        return sentItems
    }

    suspend fun reportServiceRequestResponse(
        client: CollectorServiceBlockingStub,
        item: ServiceRequest.ServiceRequestQueueItem,
        context: Context
    ): Boolean {
        // The server's answer is not checked. Only an exception stops the local handling below.
        client.serviceRequestsResponse(
            CollectorServiceOuterClass.ServiceRequestResponseParameter.newBuilder()
                .setParameter(parameter)
                .addAllServiceIDs(item.ids)
                .setAccepted(item.accepted)
                .setTimestamp(HuxleyConversionHelper.toProto(item.timestamp))
                .build()
        )
        // The full name calls the package-level function, which handles the response on the
        // device.
        com.mellera.evolution3collector.background.huxleyService.reportServiceRequestResponse(item, applicationContext, context)
        return true
    }

    fun reportServiceRequestViewed(client: CollectorServiceBlockingStub, item: ServiceRequest.ServiceRequestQueueItem): Boolean {
        // The answer is not checked, so this returns true unless the call throws.
        client.serviceRequestsViewed(
            CollectorServiceOuterClass.ServiceRequestViewedParameter.newBuilder()
                .setParameter(parameter)
                .addAllServiceIDs(item.ids)
                .setViewedAt(HuxleyConversionHelper.toProto(item.timestamp))
                .build()
        )
        return true
    }

    //endregion

    //region screens

    /**
     * Looks a scanned identifier or RFID up and sends the result, or a failure, to the sender.
     */
    fun search(searchRequest: SearchRequest, sender: String, context: Context) {
        try {
            // Runs on the caller's thread. A missing client is thrown so that it reaches the
            // failure broadcast below.
            val client = getClient() ?: throw IllegalStateException("No client")
            val result = client.unknownSearch(searchRequest.toHuxleySearchRequest(parameter))
            ServerServiceState.sendBroadcastViaService(
                context,
                Intent(sender).putExtra(
                    HuxleyServiceWorker.INTENT_SEARCH_RESULT,
                    SearchResult(result, state.binTypes, state.wasteTypes, state.binSizes)
                )
            )
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] search", e)
            // The failure is sent to the sender's action with an Int 0.
            sendBroadcast(sender, HuxleyServiceWorker.INTENT_SEARCH_FAILED, 0, context)
        }
    }

    /**
     * Downloads the labels of the products and product groups and sends them to the sender.
     */
    fun downloadLabels(sender: String, productIDs: List<Long>, productGroupIDs: List<Long>, context: Context) {
        // Runs in the service scope. The result or the failure goes back to the sender as a
        // broadcast.
        serverServiceState.serviceScope.launch {
            try {
                val client = getClient() ?: throw IllegalStateException("No client")
                val result = client.downloadLabels(
                    CollectorServiceOuterClass.LabelParameter.newBuilder()
                        .setParameter(parameter)
                        .addAllProductIDs(productIDs)
                        .addAllProductGroupIDs(productGroupIDs)
                        .build()
                )
                ServerServiceState.sendBroadcastViaService(
                    context,
                    Intent(sender).putExtra(
                        HuxleyServiceWorker.INTENT_GET_LABEL_RESULT,
                        Label.fromHuxleyLabelList(result).toTypedArray()
                    )
                )
            } catch (e: Throwable) {
                writeErrorLog("[HuxleyHandler] downloadLabels", e)
                sendBroadcast(sender, HuxleyServiceWorker.INTENT_GET_LABEL_FAILED, 0, context)
            }
        }
    }

    /**
     * Null when the search failed, empty when nothing matched.
     */
    fun searchProducts(searchParameter: ProductSearchParameter, context: Context): List<ProductSearchResult>? {
        return try {
            // With no client this returns null before the call and logs nothing.
            searchProducts(getClient() ?: return null, searchParameter)
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] searchProducts", e)
            null
        }
    }

    fun searchProductGroups(searchParameter: ProductGroupSearchParameter, context: Context): List<ProductGroupSearchResult>? {
        return try {
            searchProductGroups(getClient() ?: return null, searchParameter)
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] searchProductGroups", e)
            null
        }
    }

    private fun searchProducts(client: CollectorServiceBlockingStub, searchParameter: ProductSearchParameter): List<ProductSearchResult> {
        // The search parameter is converted and the vehicle parameter added through a builder
        // copy.
        val result = client.downloadProducts(
            searchParameter.toHuxleyDownloadProductsParameter().toBuilder().setParameter(parameter).build()
        )
        return result.resultsList.map { ProductSearchResult(it, state.binTypes, state.wasteTypes, state.binSizes) }
    }

    private fun searchProductGroups(client: CollectorServiceBlockingStub, searchParameter: ProductGroupSearchParameter): List<ProductGroupSearchResult> {
        val result = client.downloadProductGroups(
            searchParameter.toHuxleyDownloadProductGroupsParameter().toBuilder().setParameter(parameter).build()
        )
        return result.resultsList.map { ProductGroupSearchResult(it, state.binTypes, state.wasteTypes, state.binSizes) }
    }

    /**
     * Creates a service from the template on the server and stores it on the route. Returns its
     * DBID, or null when it failed.
     */
    suspend fun handleCreateService(connectServiceParameter: ConnectServiceParameter): Long? {
        try {
            // With no client this returns null without logging.
            val client = getClient() ?: return null
            val result = client.createService(connectServiceParameter.toHuxleyParameter().setParameter(parameter).build())
            if (result.getNull()) return null
            val service = Service(connectServiceParameter.RouteDBID, result.value, state.binTypes, state.wasteTypes, state.binSizes)
            // The collection screen is told only when the service was saved, and gets the new
            // DBID.
            return DBService.syncService(applicationContext, service)
                ?.also { sendBroadcast(CollectionActivity::class.java.name, HuxleyServiceWorker.INTENT_SERVICE_UPDATED, it, applicationContext) }
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] handleCreateService", e)
            return null
        }
    }

    /**
     * Downloads one service of a route on this device and stores it.
     */
    suspend fun downloadServiceToRoute(serviceID: Long, routeID: Long, routeDate: LocalDate): Boolean {
        return try {
            // With no client this returns false without logging.
            downloadService(getClient() ?: return false, serviceID, routeID, routeDate, applicationContext)
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] downloadServiceToRoute", e)
            false
        }
    }

    private suspend fun downloadService(
        client: CollectorServiceBlockingStub,
        serviceID: Long,
        routeID: Long,
        routeDate: LocalDate,
        context: Context
    ): Boolean {
        // Unlike handleServiceUpdatePoll, a route that is not on this device makes this fail.
        val routeDBID = DBRoute().getRouteDBID(context, routeID, routeDate) ?: return false
        val result = client.downloadService(
            CollectorServiceOuterClass.ServiceParameter.newBuilder()
                .setParameter(parameter)
                .setServiceID(serviceID)
                .setRouteID(routeID)
                .setRouteDate(HuxleyConversionHelper.toDateProto(routeDate))
                .build()
        )
        // An empty answer also fails, and nothing is stored.
        if (result.getNull()) return false
        val service = Service(routeDBID, result.value, state.binTypes, state.wasteTypes, state.binSizes)
        val serviceDBID = DBService.syncService(context, service) ?: return false
        sendBroadcast(CollectionActivity::class.java.name, HuxleyServiceWorker.INTENT_SERVICE_UPDATED, serviceDBID, context)
        return true
    }

    fun downloadWasteTypes(client: CollectorServiceBlockingStub?, context: Context): CollectorServiceOuterClass.NullableWasteTypes {
        // A given client is used as is. Without one, a failed getClient gives a result with null
        // set.
        val stub = client ?: getClient() ?: return CollectorServiceOuterClass.NullableWasteTypes.newBuilder().setNull(true).build()
        return stub.downloadAllWasteTypes(parameter)
    }

    fun downloadBinSizes(client: CollectorServiceBlockingStub?, context: Context): CollectorServiceOuterClass.NullableBinSizes? {
        // Unlike waste and bin types, no client here gives a Kotlin null rather than a result with
        // null set.
        val stub = client ?: getClient() ?: return null
        return stub.downloadAllBinSizes(parameter)
    }

    fun downloadBinTypes(client: CollectorServiceBlockingStub?, context: Context): CollectorServiceOuterClass.NullableBinTypes {
        val stub = client ?: getClient() ?: return CollectorServiceOuterClass.NullableBinTypes.newBuilder().setNull(true).build()
        return stub.downloadAllBinTypes(parameter)
    }

    //endregion

    //region HuxleyService

    override fun downloadAvailableRoutes(client: CollectorServiceBlockingStub?): Collection<RouteDescription>? {
        return call("downloadAvailableRoutes") {
            // call is inline, so return null leaves downloadAvailableRoutes itself when no client
            // exists.
            val result = (client ?: getClient() ?: return null).downloadAvailableRoutes(parameter)
            // An empty answer gives null, which the repositories treat like a failure.
            if (result.getNull()) null else result.value.routesList.map { RouteDescription(it) }
        }
    }

    override fun downloadConnectedRoutes(client: CollectorServiceBlockingStub?, context: Context?): Array<Route>? {
        return call("downloadConnectedRoutes") {
            val result = (client ?: getClient() ?: return null).downloadConnectedRoutes(parameter)
            // Every connected route the server lists becomes a Route.
            result.routesList.map { Route(it) }.toTypedArray()
        }
    }

    override suspend fun downloadRoute(routeID: Long, routeDate: LocalDate): Route? {
        return call("downloadRoute") {
            val result = (getClient() ?: return null).downloadRoute(
                CollectorServiceOuterClass.RouteParameters.newBuilder()
                    .setParameter(parameter)
                    .setRouteID(routeID)
                    .setRouteDate(HuxleyConversionHelper.toDateProto(routeDate))
                    .build()
            )
            // The route is built with the cached bin and waste lists from state.
            if (result.getNull()) null else Route(result.value, state.binTypes, state.wasteTypes, state.binSizes)
        }
    }

    /**
     * Returns the DBIDs of the routes the server changed since their last update.
     */
    override suspend fun syncRouteMetaData(routes: List<Route>): List<Long>? {
        return call("syncRouteMetaData") {
            val result = (getClient() ?: return null).downloadRouteMetaData(
                CollectorServiceOuterClass.RouteMetaDataParameter.newBuilder()
                    .setParameter(parameter)
                    .addAllRoutes(routes.map { route ->
                        CollectorServiceOuterClass.RouteMetaData.newBuilder()
                            .setRouteID(route.routeID)
                            .setRouteDate(HuxleyConversionHelper.toDateProto(route.routeDate))
                            .setLastUpdate(HuxleyConversionHelper.toProto(route.lastMetaDataUpdate))
                            .build()
                    })
                    .build()
            )
            // Example: two routes are sent and the server lists only the first by ID and date, so
            // only that route's DBID is returned. Routes without a DBID are left out.
            routes.filter { route ->
                result.routesList.any { it.routeID == route.routeID && HuxleyConversionHelper.fromProto(it.routeDate) == route.routeDate }
            }.mapNotNull { it.DBID }
        }
    }

    override suspend fun connectRoute(routeID: Long, routeDate: LocalDate): Route? {
        return call("connectRoute") {
            val result = (getClient() ?: return null).connectRoute(
                CollectorServiceOuterClass.ConnectRouteParameter.newBuilder()
                    .setParameter(parameter)
                    .setRouteID(routeID)
                    .setRouteDate(HuxleyConversionHelper.toDateProto(routeDate))
                    .build()
            )
            // A refused connection and a missing route both give null.
            if (!result.success || result.route.getNull()) null
            else Route(result.route.value, state.binTypes, state.wasteTypes, state.binSizes)
        }
    }

    override suspend fun disconnectRoute(routeID: Long, routeDate: LocalDate): Boolean {
        // The null that call returns after an exception becomes false.
        return call("disconnectRoute") {
            (getClient() ?: return false).disconnectRoute(
                CollectorServiceOuterClass.DisconnectRouteParameter.newBuilder()
                    .setParameter(parameter)
                    .setRouteID(routeID)
                    .setRouteDate(HuxleyConversionHelper.toDateProto(routeDate))
                    .build()
            ).success
        } ?: false
    }

    //endregion

    /**
     * Runs a call for the repositories, which take null as failure.
     */
    private inline fun <T> call(name: String, block: () -> T?): T? {
        // Inline, so the block can leave the function that called call with return.
        return try {
            block()
        } catch (e: Throwable) {
            writeErrorLog("[HuxleyHandler] $name", e)
            null
        }
    }

    private fun toNullablePosition(position: Position?): CollectorServiceOuterClass.NullablePosition {
        val builder = CollectorServiceOuterClass.NullablePosition.newBuilder()
        // A missing position is sent with null set rather than as an empty position.
        if (position == null) builder.setNull(true) else builder.setValue(position.toProto())
        return builder.build()
    }

    /**
     * The overload sets the type of the extra, so the receiver must read it as the same type. A
     * product update sends a Long, and a failure with 0 sends an Int.
     */
    private fun sendBroadcast(action: String, extra: String, value: Long, context: Context) {
        ServerServiceState.sendBroadcastViaService(context, Intent(action).putExtra(extra, value))
    }

    private fun sendBroadcast(action: String, extra: String, value: Int, context: Context) {
        ServerServiceState.sendBroadcastViaService(context, Intent(action).putExtra(extra, value))
    }

    private fun sendBroadcast(action: String, extra: String, value: LongArray, context: Context) {
        ServerServiceState.sendBroadcastViaService(context, Intent(action).putExtra(extra, value))
    }
}
