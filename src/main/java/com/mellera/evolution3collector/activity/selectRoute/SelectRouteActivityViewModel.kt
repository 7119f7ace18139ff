/*
 * Backs the route-selection screen by passing the routes repository's shared flows through and
 * running its actions on IO coroutines in viewModelScope. It holds the list selection and loading
 * flags the screen observes. It loads a chosen route into CollectionActivity through its static
 * setters and reports the outcome on routeLoadResultSharedState. startOrDownloadBlankRoute opens
 * today's instance of the default route from settings, connecting it first and waiting for its
 * update if it is not yet stored. updateRouteMetaData keeps one repeating metadata refresh
 * running, and sendCollectorIntent flushes queued broadcasts.
 */
package com.mellera.evolution3collector.activity.selectRoute

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.MultiLanguageString
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.classes.enums.SettingsKeys.Companion.getValue
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.repositories.RouteDeleted
import com.mellera.evolution3collector.repositories.RoutesRepositoryInterface
import com.mellera.evolution3collector.repositories.SyncRouteFailed
import com.mellera.evolution3collector.settings.UserSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onSubscription
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import java.util.Timer

/**
 * Built by Factory with the application context, so settings, toasts and broadcasts never depend
 * on an Activity that may be destroyed.
 */
class SelectRouteActivityViewModel(
    private val applicationContext: Context,
    private val routesRepository: RoutesRepositoryInterface,
): ViewModel() {

    var serverConnected = false
    var gpsConnected: Boolean = false
    var gpsTimer: Timer? = null
    var heliosStatus: Int = 0
    /**
     * Plain flag guarding loadRoute so only one load runs at a time; it is cleared in that load's
     * finally block.
     */
    var collectionActivityLoading = false
    /**
     * Filled elsewhere and emptied by sendCollectorIntent.
     */
    var updateIntentsForCollectionActivity = mutableListOf<Intent>()
    var firstLaunch = true
    /**
     * Starts at a fixed past moment so the first internalUpdateRouteMetaData call passes its
     * 28-minute check.
     */
    var lastRouteMetaDataCheck: LocalDateTime = LocalDateTime(2025, 1, 1, 0, 0, 0)

    /**
     * -1 means nothing is selected; loadRoute() returns early on that value.
     */
    val lastSelectedPosition = MutableStateFlow(-1)
    val selectedPosition = MutableStateFlow(-1)
    val selectedItem = MutableStateFlow<Route?>(null)
    val loadingRouteSharedState = MutableStateFlow(false)
    /**
     * Has no replay, so a result emitted while nobody collects is lost.
     */
    val routeLoadResultSharedState = MutableSharedFlow<Boolean>()

    /**
     * Read once when the ViewModel is created; later database changes are not picked up here.
     */
    var vehicle: Vehicle? = DBVehicle.getVehicle(applicationContext)


    var loadSelectedRoute = false


    fun routeAdded(): MutableSharedFlow<Route> = routesRepository.routeAddedSharedFlow()
    fun routeUpdated(): MutableSharedFlow<Route> = routesRepository.routeUpdatedSharedFlow()
    fun routeDeleted(): MutableSharedFlow<RouteDeleted> = routesRepository.routeDeletedSharedFlow()
    fun routeSyncFailedSharedFlow(): MutableSharedFlow<SyncRouteFailed> = routesRepository.routeSyncFailedSharedFlow()

    /**
     * runBlocking blocks the calling thread until the repository returns, and getRouteName pays
     * that cost on every call.
     */
    fun getAvailableRoutes(): List<RouteDescription> {
        return runBlocking { routesRepository.getAvailableRoutes() }
    }

    fun getRouteName(routeID: Long): MultiLanguageString? {
        return getAvailableRoutes().firstOrNull { it.ID == routeID }?.name

    }

    /**
     * Returns at once; the work runs on IO and nothing here reports its completion.
     */
    fun fullUpdateOfRoutesStatuses() {
        viewModelScope.launch(Dispatchers.IO) {
            routesRepository.updateRouteStatues()
        }
    }

    fun syncRoute(routeDBID: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            routesRepository.syncRoute(routeDBID)
        }
    }

    suspend fun getRouteStatuses(): List<Route>? {
        return routesRepository.getRouteStatuses()
    }

    /**
     * Fetches the whole list and filters it, returning null when the list is null or no route has
     * that DBID.
     */
    suspend fun getRouteStatuses(routeDBID: Long): Route? {
        return routesRepository.getRouteStatuses()?.firstOrNull { it.DBID == routeDBID }
    }


    fun deleteAllRoutes() {
        viewModelScope.launch(Dispatchers.IO) {
            routesRepository.deleteAllRoutes()
        }
    }

    fun getRoute(routeDBID: Long): Route? {
        return routesRepository.getRoute(routeDBID)
    }

    fun syncAll() {
        viewModelScope.launch(Dispatchers.IO) {
            routesRepository.syncRoutes()
        }
    }

    fun connectRoute(routeID: Long, routeDate: LocalDate) {
        viewModelScope.launch(Dispatchers.IO) {
            routesRepository.connectRoute(routeID, routeDate)
        }
    }

    fun deleteAndDisconnectRoute(routeDBID: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            routesRepository.deleteAndDisconnectRoute(routeDBID)
        }
    }

    fun startOrDownloadBlankRoute() {

        viewModelScope.launch(Dispatchers.IO) {
            try {
                loadingRouteSharedState.value = true

                val sharedPreferences = UserSettings.getSharedPreference(applicationContext)
                // The default route ID is stored as a String; null means none is set, which leads
                // to the toast branch.
                val defaultRouteID = SettingsKeys.DEFAULT_ROUTE.getValue(
                    sharedPreferences,
                    null
                ) as String?

                if (defaultRouteID != null) {


                    // A non-numeric value throws here and is logged by the catch below.
                    val defaultRouteIDLong: Long = defaultRouteID.toLong()
                    val currentDate: LocalDate = LocalDate.now()
                    val routeStatuses = routesRepository.getRouteStatuses()

                    // look for today's instance of the default route
                    val route = routeStatuses?.firstOrNull {
                        // Both must match, so if the default is route 12, only a route 12 entry
                        // dated today qualifies.
                        it.routeID == defaultRouteIDLong && it.routeDate == currentDate
                    }

                    if (route != null) {
                        // A match without a DBID loads nothing; the finally block still clears the
                        // loading flag.
                        if (route.DBID != null) {
                            loadRoute(route.DBID!!, route.routeID, route.routeDate)
                        }
                    } else {
                        // ask to download route once listening, and wait for the route with same attributes.
                        // A connect that failed stored no route (-1, or null on a read error) and sends
                        // no ready update, so the wait is cancelled at once.
                        routeUpdated().onSubscription {
                            // Connecting inside onSubscription means the collector is already
                            // listening, so an update sent right after the connect cannot be
                            // missed.
                            routesRepository.connectRoute(defaultRouteIDLong, currentDate)
                            if ((routesRepository.getRouteDBID(defaultRouteIDLong, currentDate) ?: -1) < 0) cancel()
                        }.collect {
                            // Only an update for the same route ID and today's date, with state 0
                            // and a DBID, triggers the load.
                            if (
                                it.routeID == defaultRouteIDLong &&
                                it.routeDate == currentDate
                                && it.state == 0 &&
                                it.DBID != null
                            ) {
                                // loadRoute launches its own coroutine in viewModelScope, so
                                // cancelling this job next does not stop that load.
                                loadRoute(it.DBID!!, it.routeID, it.routeDate)
                                // collect on a shared flow never ends by itself; cancelling the
                                // launched coroutine ends it, and that cancellation then passes
                                // through the catch and finally blocks.
                                cancel()
                            }
                        }
                    }
                } else {
                    // Toasts have to be shown on the main thread, so this hops off the IO
                    // dispatcher.
                    viewModelScope.launch(Dispatchers.Main) {
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.select_a_default_route_in_settings),
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            } catch (t: Throwable) {
                error(t)
            } finally {
                loadingRouteSharedState.value = false
            }

        }
    }

    /**
     * Sets the route info and route on CollectionActivity, then emits true only when both steps
     * succeed.
     */
    fun loadRoute(
        routeDBID: Long,
        routeID: Long,
        routeDate: LocalDate
    ) {

        // A call made while a load is in progress returns without emitting any result.
        if (collectionActivityLoading) return
        collectionActivityLoading = true

        viewModelScope.launch(Dispatchers.IO) {
            try {
                try {
                    loadingRouteSharedState.value = true

                    // Only an explicit false stops here; true or null go on to read the route.
                    val result = CollectionActivity.setRouteInfoIfNull(routeID, routeDate, routeDBID)
                    if (result == false) {
                        routeLoadResultSharedState.emit(false)
                    } else {

                        val route: Route? = getRoute(routeDBID)
                        if (route == null) {
                            // A missing route clears any route held from before, so no stale route
                            // stays in place.
                            CollectionActivity.setRoute(null)
                            routeLoadResultSharedState.emit(false)
                        } else {
                            CollectionActivity.setRoute(route)
                            routeLoadResultSharedState.emit(true)
                        }
                    }
                } catch (t: Throwable) {
                    CollectionActivity.setRoute(null) // clear old route
                    routeLoadResultSharedState.emit(false)
                    error(t)
                }
            } finally {
                // Reset in finally so that a failed load still allows the next attempt.
                collectionActivityLoading = false
                loadingRouteSharedState.value = false
            }
        }


    }

    /**
     * Loads the current selection; if selectedItem or its DBID is null, the !! throws and the
     * error is only logged.
     */
    fun loadRoute() {
        try {
            // nothing selected yet
            if (selectedPosition.value == -1) return

            loadRoute(
                routeDBID = selectedItem.value!!.DBID!!,
                routeID = selectedItem.value!!.routeID,
                routeDate = selectedItem.value!!.routeDate
            )
        } catch (t: Throwable) {
            error(t)
        }
    }

    /**
     * Held so that repeated calls share one refresh loop instead of starting several.
     */
    var routeMetaDataJob: Job? = null
    fun updateRouteMetaData() {

        // A finished or cancelled job is replaced, which restarts the loop.
        if (routeMetaDataJob != null) {
            if (routeMetaDataJob!!.isActive) {
                /* Job already running */
                return
            }
        }
        info("updateRouteMetaData Starting!")
        routeMetaDataJob = viewModelScope.launch(Dispatchers.IO) {
            // Each pass triggers a refresh and sleeps 30 minutes; when viewModelScope is
            // cancelled, delay throws and the break ends the loop.
            while (isActive) {
                try {
                    info("updateRouteMetaData Running!")
                    internalUpdateRouteMetaData()

                    // wait 30 mins then check for updates
                    delay(30 * 60 * 1000L)
                } catch (t: Throwable) {
                    break
                }
            }
        }
    }

    /**
     * The 28-minute threshold is shorter than the 30-minute loop delay, so small timing drift
     * cannot skip a cycle. For example, if the last check was stamped at 10:00, the next pass at
     * 10:30 is not before 10:28 and runs.
     */
    private fun internalUpdateRouteMetaData() {
        // only update if at least 28 mins have passed since the last check
        if (LocalDateTime.now().isBefore(lastRouteMetaDataCheck.plusMinutes(28))) return

        // Runs as a separate coroutine, so the timestamp is set only after the repository update
        // completes, not when it starts.
        viewModelScope.launch(Dispatchers.IO) {
            routesRepository.updateRouteMetaData()
            lastRouteMetaDataCheck = LocalDateTime.now()
        }
    }

    /**
     * Sends queued intents in order. On the first one with no receiver (sendBroadcast returns
     * false), it sleeps 100 ms on the calling thread and stops sending. The list is emptied
     * afterwards either way.
     */
    fun sendCollectorIntent() {
        while(updateIntentsForCollectionActivity.size > 0) {
            for (i in updateIntentsForCollectionActivity) {
                if(LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(i) == false) {
                    Thread.sleep(100)
                    break
                }
            }
            updateIntentsForCollectionActivity.clear()
        }
    }

    fun updateConnectedRoutes() {
        viewModelScope.launch(Dispatchers.IO) {
            routesRepository.updateConnectedRoutes()
        }
    }
    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {

                // Casts the Application from the creation extras to Collector to reach its
                // container's repository; any other application class would throw here.
                val application = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Collector)
                val applicationContext = application.applicationContext
                SelectRouteActivityViewModel(
                    applicationContext = applicationContext,
                    routesRepository = application.container.routesRepository
                )
            }
        }
    }
}
