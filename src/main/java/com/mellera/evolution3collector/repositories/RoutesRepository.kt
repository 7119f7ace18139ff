/*
 * Keeps an in-memory list of routes that mirrors a local route data source and a remote service,
 * and reports every change through four shared flows. Connect, sync and delete calls first ask the
 * remote service, then write results through the data source, then patch the list under a lock and
 * emit events. A removed entry becomes a null slot that addNewRoute later refills, so an index
 * found under the lock is valid only inside that same lock. Available route descriptions are
 * cached separately and reloaded when a lookup misses.
 */
package com.mellera.evolution3collector.repositories

import android.content.SharedPreferences
import android.util.Log
import com.mellera.evolution3collector.background.huxleyService.HuxleyService
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.misc.Mutex
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

class RoutesRepository(
	private val huxleyService: HuxleyService,
	private val routeDataSource: RouteDataSource,
	private val adminSettings: SharedPreferences,
	private val routesMutex: Mutex = object : Mutex {
		/**
		 * The default lock synchronizes on its own object, and the block is a plain,
		 * non-suspending lambda. Suspend work is therefore done outside withLock, and any suspend
		 * call inside it needs runBlocking.
		 */
		override fun <T> withLock(block: () -> T): T = synchronized(this) { block() }
	},
) : RoutesRepositoryInterface {
	// With no replay and a buffer of 100, tryEmit never suspends. If a slow subscriber leaves the
	// buffer full, the event is dropped, and events sent while nobody subscribes are lost.
	val routeAddedFlow = MutableSharedFlow<Route>(extraBufferCapacity = 100)
	val routeUpdatedFlow = MutableSharedFlow<Route>(extraBufferCapacity = 100)
	val routeDeletedFlow = MutableSharedFlow<RouteDeleted>(extraBufferCapacity = 100)
	val routeSyncFailedFlow = MutableSharedFlow<SyncRouteFailed>(extraBufferCapacity = 100)

// Entries are matched by routeID and routeDate, or by DBID once stored. Matching through
// it?.routeID never hits a null slot, which is why the !! after indexOfFirst holds.
private val routes: MutableList<Route?> = mutableListOf()
private var availableRoutes: List<RouteDescription> = emptyList()

	init {
		// runBlocking makes construction wait for both data-source reads on the calling thread. A
		// null from getDBRouteStatuses leaves the list empty.
		runBlocking {
			availableRoutes = routeDataSource.getAvailableRoutes()
			getDBRouteStatuses()?.forEach { route ->
				addNewRoute(route)
			}
		}
	}

	override suspend fun connectRoute(routeID: Long, routeDate: LocalDate) {
		try {
			info("Start connecting route id: ${routeID}, date: ${routeDate}")
			// An unknown routeID can trigger a full download of available routes. If it is still
			// unknown, failure is reported with empty = false and nothing is added.
			val routeName = getAvailableRoute(routeID)?.name ?: run {
				routeSyncFailedFlow.tryEmit(SyncRouteFailed(routeID, routeDate, false))
				return
			}
			addNewRoute(
				Route(
					null,
					routeID,
					routeName,
					routeDate,
					null,
					null,
					Triple(0, 0, 0),
					Pair(0, 0),
					Pair(0, 0),
					HashMap(),
					2
				)
			)

			val route = huxleyService.connectRoute(routeID, routeDate)
			// A null from the remote connect becomes SyncRouteResult(false, null), meaning not
			// empty and no route, and goes down the failure branch below.
			val syncRouteResult = route?.let { handleSyncRouteInternal(it) }
				?: run {
					SyncRouteResult(false, null)
				}

			// An empty route (no services while ALLOW_EMPTY_ROUTE is off) is reported with empty =
			// true and is never written to the DB. A failed or empty route takes its placeholder
			// with it.
			if (syncRouteResult.route == null || syncRouteResult.empty) {
				routeDeleted(routeID, routeDate)
				routeSyncFailedFlow.tryEmit(SyncRouteFailed(routeID, routeDate, syncRouteResult.empty))
				return
			}

			routesMutex.withLock {
				// The entry is searched again because other calls may have nulled it while the
				// remote call ran. If it is gone, the stored route is not put back and nothing is
				// emitted.
				val index = routes.indexOfFirst { it?.routeID == routeID && it.routeDate == routeDate }
				if (index >= 0) {
					routes[index] = syncRouteResult.route
					routeUpdatedFlow.tryEmit(syncRouteResult.route)
				}
			}
		} catch (e: Throwable) {
			Log.d("RoutesRepository", "syncRoutes: " + e)
			// Any Throwable, including coroutine cancellation, goes to handleSyncCanceled, which
			// reports the failure and then drops or resets the local entry.
			handleSyncCanceled(routeID, routeDate)
		}
	}

	// Returns null when the download fails, so callers can tell "unknown" apart from "not
	// connected".
	override suspend fun isRouteConnected(routeID: Long, routeDate: LocalDate): Boolean? {
		val connectedRoutes = huxleyService.downloadConnectedRoutes(null, null)
			?: return null
		return connectedRoutes.any { it.routeID == routeID && it.routeDate == routeDate}
	}

	// A supplied connectedRoutes list saves a remote query. After the check, the method makes sure
	// a local entry exists, marks it updating, downloads and stores the route, and replaces the
	// entry.
	override suspend fun syncRoute(routeID: Long, routeDate: LocalDate, connectedRoutes: Array<out Route>?): Boolean {
		try {
			if (connectedRoutes != null) {
				// A route missing from a supplied list is dropped locally without a sync-failed
				// event. The null-list path below does emit one, and it treats a failed download
				// (null) as not connected.
				if (!connectedRoutes.any { it.routeID == routeID && it.routeDate == routeDate }) {
					routeDeleted(routeID, routeDate)
					return false
				}
			} else if (isRouteConnected(routeID, routeDate) != true) {
				routeDeleted(routeID, routeDate)
				routeSyncFailedFlow.tryEmit(SyncRouteFailed(routeID, routeDate, false))
				return false
			}

			val route = routesMutex.withLock {
				routes.firstOrNull { it != null && it.routeID == routeID && it.routeDate == routeDate }
			}
			if (route == null) {
				val availableRouteName = getAvailableRoute(routeID)?.name
				if (availableRouteName == null) {
					routeSyncFailedFlow.tryEmit(SyncRouteFailed(routeID, routeDate, false))
					return false
				}
				addNewRoute(
					Route(
						null,
						routeID,
						availableRouteName,
						routeDate,
						null,
						null,
						Triple(0, 0, 0),
						Pair(0, 0),
						Pair(0, 0),
						HashMap(),
						2
					)
				)
			}

			//Set state to updating
			routesMutex.withLock {
				val index = routes.indexOfFirst { it?.routeID == routeID && it.routeDate == routeDate }
				// Only an idle route (state 0) moves to 1. Routes already in state 1 or 2 keep
				// their state.
				if (index != -1 && routes[index]!!.state == 0) {
					routes[index]!!.state = 1
					routeUpdatedFlow.tryEmit(routes[index]!!)
				}
			}

			val syncResult = syncRoutesInternal(
				routeID = routeID,
				routeDate = routeDate
			)
			if (syncResult.route != null && !syncResult.empty) {
				routesMutex.withLock {
					val index = routes.indexOfFirst { it?.routeID == routeID && it.routeDate == routeDate }
					if (index != -1) {
						routes[index] = syncResult.route
						routeUpdatedFlow.tryEmit(syncResult.route)
					}
				}
				return true
			}
			//syncing failed, if route exist, revert back sync state, otherwise remove it
			val routeExistAndFailed = routesMutex.withLock {
				// Example: a stored route with DBID 7 whose download returned null gives true and
				// is reset to 0. An empty download, or a placeholder with no DBID, gives false,
				// and routeDeleted then clears it from the list only.
				val existingRoute = routes.firstOrNull { it != null && it.routeID == routeID && it.routeDate == routeDate }?.DBID
				existingRoute != null && !syncResult.empty
			}
			if (routeExistAndFailed) {
				//existing route failed to sync, reset state
				routesMutex.withLock {
					val index = routes.indexOfFirst { it?.routeID == routeID && it.routeDate == routeDate }
					if (index != -1) {
						routes[index]!!.state = 0
						routeUpdatedFlow.tryEmit(routes[index]!!)
					}
				}
			} else {
				routeDeleted(routeID, routeDate)
			}
			routeSyncFailedFlow.tryEmit(SyncRouteFailed(routeID, routeDate, syncResult.empty))
			return syncResult.empty
		} catch (e: Throwable) {
			Log.d("RoutesRepository", "syncRoutes: " + e)
			handleSyncCanceled(routeID, routeDate)
		}

		return false
	}

	override suspend fun syncRoute(routeDBID: Long): Boolean {
		if (routeDBID < 0) { return false }
		val route = routesMutex.withLock {
			val index = routes.indexOfFirst { it?.DBID == routeDBID}
			if (index != -1 && index >= 0 && index < routes.size && routes[index] != null) {
					Pair(routes[index]!!.routeID, routes[index]!!.routeDate)
			} else {
				Pair(null, null)
			}
		}

		if (route.first == null) { return false }
		// Both values were set together under the lock. Passing null makes syncRoute query the
		// server again.
		return syncRoute(route.first!!, route.second!!, null)
	}

	override fun routeAddedSharedFlow(): MutableSharedFlow<Route> = routeAddedFlow

	override fun routeUpdatedSharedFlow(): MutableSharedFlow<Route> = routeUpdatedFlow

	override fun routeDeletedSharedFlow(): MutableSharedFlow<RouteDeleted> = routeDeletedFlow

	override fun routeSyncFailedSharedFlow(): MutableSharedFlow<SyncRouteFailed> = routeSyncFailedFlow

	// Reads the route from the data source rather than the list. An unknown DBID does nothing.
	override suspend fun updateRouteStatus(routeDBID: Long) {
		val route = getRoute(routeDBID) ?: return
		updateRouteAndServiceStatus(route)
	}

	override suspend fun updateRouteAndServiceStatus(route: Route) {
		// The data source is written first. The list entry is replaced, and an update emitted,
		// only if a matching entry exists.
		routeDataSource.updateRouteStatus(route)
		routesMutex.withLock {
			val index = routes.indexOfFirst { it?.routeID == route.routeID && it.routeDate == route.routeDate }
			if (index >= 0) {
				routes[index] = route
				routeUpdatedFlow.tryEmit(route)
			}
		}
	}

	override suspend fun updateRouteStatues() {
		// A null result counts as an empty list. In that case the first pass nulls every entry
		// that has a DBID, and only entries without one survive.
		val dbRouteStatuses = getDBRouteStatuses() ?: listOf()
		routesMutex.withLock {
			//Find routes that no longer exists on local db
			val routesRemovedFromDB = routes.withIndex().filter { it.value?.DBID != null }.map { Pair(it.index, it.value!!.DBID!!)}.filter { n ->
				dbRouteStatuses.find { o -> o.DBID == n.second } == null
			}

			routesRemovedFromDB.forEach { removedDBRoute ->
				if (removedDBRoute.first >= 0 &&
					removedDBRoute.first < routes.size &&
					routes[removedDBRoute.first] != null) {
					val routeID = routes[removedDBRoute.first]!!.routeID
					val routeDate = routes[removedDBRoute.first]!!.routeDate
					routes[removedDBRoute.first] = null
					routeDeletedFlow.tryEmit(RouteDeleted(routeID, routeDate))
				}
			}
		}
		//Check route in DB to update status
		dbRouteStatuses.forEach { dbRoute ->
			if (dbRoute.DBID == null) { return@forEach }
			// The lock is released before addNewRoute, which takes it again itself.
			var needToInsert = true
			routesMutex.withLock {
				val index = routes.indexOfFirst { it?.DBID == dbRoute.DBID }
				if (index >= 0) {
					needToInsert = false
					routes[index] = dbRoute
					routeUpdatedFlow.tryEmit(dbRoute)
				}
			}

			//route was found in db but does not exist in local array list yet
			if (needToInsert) {
				addNewRoute(dbRoute)
			}
		}
	}

	override suspend fun refreshAvailableRoutes() {
		availableRoutes = routeDataSource.getAvailableRoutes()
	}

	// The cache is reloaded only after both the download and the data-source write succeed.
	// Otherwise this returns false.
	override suspend fun updateAvailableRoutes(): Boolean {
		val availableRoutes = huxleyService.downloadAvailableRoutes(null)
		if (availableRoutes == null) {
			warn("[ServerService] availableRoutes was null!")
			return false
		}

		val syncResult = routeDataSource.syncAvailableRoutes(availableRoutes)
		if (!syncResult) {
			error("[ServerService] failed to sync availableRoutes!")
			return false
		}
		refreshAvailableRoutes()
		return true
	}

	// A miss runs one full updateAvailableRoutes before the second lookup, so every miss repeats
	// the download.
	internal suspend fun getAvailableRoute(routeDBID: Long): RouteDescription? {
		var routeDescription = availableRoutes.find { it.ID == routeDBID }
		if (routeDescription == null) {
			updateAvailableRoutes()
			routeDescription = availableRoutes.find { it.ID == routeDBID }
		}
		return routeDescription
	}

	override suspend fun updateRouteMetaData(depth: Int) {
		// Example: if the remote call fails at depths 0 through 9, there are ten attempts, each
		// followed by a 5000 ms wait, and the call at depth 10 returns at once.
		if (depth >= 10) { return }
		// Setting updatingMetaData claims these idle routes, so an overlapping call does not claim
		// them again.
		var routesToUpdate = routesMutex.withLock {
			val routesToUpdateTmp = routes.filterNotNull().filter { it.state == 0 && !it.updatingMetaData }
			routesToUpdateTmp.forEach {
				it.updatingMetaData = true
				routeUpdatedFlow.tryEmit(it)
			}
			routesToUpdateTmp
		}
		//make sure to skip routes already updating
		val routeIds = routes.filterNotNull().filter { it.state == 0 }
		val routesUpdated = huxleyService.syncRouteMetaData(routeIds)
		// Every claimed route is released and written back even if the call failed. The timestamp
		// is set whenever a list came back, and state 1 only for routes whose DBID is in that
		// list.
		routesToUpdate.forEach { route ->
			route.updatingMetaData = false
			routesUpdated?.let { route.lastMetaDataUpdate = LocalDateTime.now() }
			routeDataSource.updateRouteStatus(route)
			routesUpdated?.takeIf { it.contains(route.DBID) }?.let {
				route.state = 1
			}
			routeUpdatedFlow.tryEmit(route)
		}
		if (routesUpdated != null) {
			routesToUpdate = routesToUpdate.filter { routesUpdated.contains(it.DBID) }
			// The reported routes are synced one after another. They already hold state 1, so
			// syncRoute's step from 0 to 1 leaves them unchanged.
			routesToUpdate.map { it.DBID!! }.forEach { routeDBID -> syncRoute(routeDBID) }
		} else {
			delay(5000)
			updateRouteMetaData(depth+1)
		}
	}

	override suspend fun deleteAllRoutes() {
		// The snapshot is taken under the lock because each deletion takes the lock itself and
		// changes the list.
		routesMutex.withLock { routes.filterNotNull().toList() }.forEach { route ->
			deleteAndDisconnectRoute(route.routeID, route.routeDate)
		}
	}

	override suspend fun deleteAndDisconnectRoute(routeID: Long, routeDate: LocalDate) {
		huxleyService.disconnectRoute(routeID, routeDate)
		deleteRoute(routeID, routeDate)
	}

	// Unlike routeDeleted, this also deletes from the data source. It emits only when a matching
	// entry was in the list.
	override suspend fun deleteRoute(routeID: Long, routeDate: LocalDate) {
		routeDataSource.deleteRouteByIDAndDate(routeID, routeDate)
		routesMutex.withLock {
			val index = routes.indexOfFirst { it?.routeID == routeID && it.routeDate == routeDate }
			if (index >= 0 && index >= 0 && index < routes.size && routes[index] != null) {
				routes[index] = null
				routeDeletedFlow.tryEmit(RouteDeleted(routeID, routeDate))
			}
		}
	}

	override suspend fun deleteAndDisconnectRoute(routeDBID: Long) {
		val route = routesMutex.withLock { routes.filterNotNull().find { e -> e.DBID == routeDBID } } ?: return
		deleteAndDisconnectRoute(route.routeID, route.routeDate)
	}

	override suspend fun getAvailableRoutes(): List<RouteDescription> = availableRoutes

	override suspend fun getRouteStatuses(): List<Route> = routesMutex.withLock { routes.filterNotNull().toList() }

	override suspend fun getRouteStatus(routeDBID: Long): Route? = routesMutex.withLock { routes.find { e -> e != null && e.DBID == routeDBID } }

	// Both lookups go to the data source and ignore the in-memory list.
	override fun getRoute(routeDBID: Long): Route? = routeDataSource.getRoute(routeDBID)

	override fun getRouteDBID(routeID: Long, routeDate: LocalDate): Long? =
		routeDataSource.getRouteDBID(routeID, routeDate)

	// Only stored routes with this routeID dated strictly after afterDate count. Example: dates 1,
	// 2 and 3 with afterDate 2 yield only the DBID for day 3.
	override fun getRouteDBIDsAfterDate(routeID: Long, afterDate: LocalDate): List<Long> = routesMutex.withLock {
		routes
			.filterNotNull()
			.filter { it.DBID != null }
			.filter { it.routeID == routeID }
			.filter { it.routeDate > afterDate }
			.map { it.DBID!! }
			.toList()
	}

	// Example: oneTime with routeDBID 5 gives [5]. oneTime without it gives the DBID stored for
	// endDate, or [] if there is none. Otherwise the result is every listed route after endDate.
	override fun getRouteDBIDAffectedByServiceStop(routeID: Long, endDate: LocalDate, oneTime: Boolean, routeDBID: Long?): List<Long> {
		if (oneTime) {
			//Route that are affected by one time stop of that route by stop date
			if (routeDBID != null) {
				//The route that the service belong to
				return listOf(routeDBID)
			} else {
				//No route was linked to the service, try to find it based on route id and end date
				val affectedRouteDBID = getRouteDBID(routeID, endDate)
				if (affectedRouteDBID != null) {
					return listOf(affectedRouteDBID)
				}
				return listOf()
			}
		} else {
			//All subsequence routes that is linked to the route id
			return getRouteDBIDsAfterDate(routeID, endDate)
		}
	}

	// Clears only the in-memory entry and emits deleted even when nothing matched.
	override fun routeDeleted(routeID: Long, routeDate: LocalDate) {
		routesMutex.withLock {
			val index = routes.indexOfFirst { it?.routeID == routeID && it?.routeDate == routeDate }
			if (index != -1 && index < routes.size && routes[index] != null) {
				routes[index] = null
			}
		}
		routeDeletedFlow.tryEmit(RouteDeleted(routeID, routeDate))
	}

	override suspend fun routeDeleted(routeDBID: Long) {
		val route = routesMutex.withLock { routes.find { e -> e != null && e.DBID == routeDBID } } ?: return
		routeDeleted(route.routeID, route.routeDate)
	}

	override suspend fun updateConnectedRoutes() {
		val connectedRoutes = internalUpdateConnectedRoutes()
		val routesDeletable = routesMutex.withLock {
			val deletableRoutes = routes.filterNotNull().filter { e -> e.DBID == null }
			deletableRoutes.forEach { route ->
				route.state = 2
				routeUpdatedFlow.tryEmit(route)
			}
			deletableRoutes
		}
		// supervisorScope waits for all launched children, and a failing child does not cancel its
		// siblings.
		supervisorScope {
			routesDeletable.forEach { route ->
				launch {
					deleteRoute(route.routeID, route.routeDate)
					routeAddedFlow.tryEmit(route)
					if (connectedRoutes?.find { it.routeID == route.routeID && it.routeDate == route.routeDate } != null) {
						// With a null list, syncRoute asks the server again. Because the entry was
						// just removed, it adds a new placeholder before syncing.
						syncRoute(route.routeID, route.routeDate, null)
					} else {
						route.state = 0
						routeUpdatedFlow.tryEmit(route)
					}
				}
			}
		}
	}

	override suspend fun syncRoutes() {
		val connectedRoutes = internalUpdateConnectedRoutes()
		try {
			// Marks every entry as syncing: 2 without a DBID, 1 with one. If the connected list
			// could not be fetched, the exception below sends every entry through
			// handleSyncCanceled.
			val routesTbd = routesMutex.withLock {
				val routeTmp = routes.toList().filterNotNull()

				routeTmp.forEach { route ->
					route.state = if (route.DBID == null) 2 else 1
					routeUpdatedFlow.tryEmit(route)
				}

				routeTmp
			}
			if (connectedRoutes == null) {
				throw Exception("Failed internalUpdateConnectedRoutes!")
			}
			routesTbd.forEach { route ->
				supervisorScope {
					launch {
						try {
							if (connectedRoutes.find { it.routeID == route.routeID && it.routeDate == route.routeDate } != null) {
								val syncResult = syncRoutesInternal(route.routeID, route.routeDate)
								if (syncResult.route != null && !syncResult.empty) {
									routesMutex.withLock {
										val index = routes.indexOfFirst { it?.routeID == route.routeID && it.routeDate == route.routeDate }
										if (index != -1) {
											routes[index] = syncResult.route
											routeUpdatedFlow.tryEmit(syncResult.route)
										}
									}
								} else {
									//updating failed
									routesMutex.withLock {
										val index = routes.indexOfFirst { it?.routeID == route.routeID && it.routeDate == route.routeDate }
										if (index != -1) {
											routes[index]!!.state = 0
											routeUpdatedFlow.tryEmit(routes[index]!!)
										}
									}

									// remove state if route failed to sync
									if (syncResult.empty) {
										// An empty route is first reset to 0 and then removed from
										// the list. The data source is not touched.
										routeDeleted(route.routeID, route.routeDate)
									}

									routeSyncFailedFlow.tryEmit(SyncRouteFailed(route.routeID, route.routeDate, syncResult?.empty ?: false))
								}
							} else {
								//route was not online
								routesMutex.withLock {
									val index = routes.indexOfFirst { it?.routeID == route.routeID && it.routeDate == route.routeDate }
									if (index != -1 && index >= 0 && index < routes.size && routes[index] != null) {
										routes[index] = null
										routeDeletedFlow.tryEmit(RouteDeleted(route.routeID, route.routeDate))
									}
								}
							}
						} catch (e: Throwable) {
							handleSyncCanceled(route.routeID, route.routeDate)
						}
					}
				}
			}
		} catch (e: Throwable) {
			error(e)
			routes.withIndex().filter { it.value != null }.toList().forEach { (_, route) ->
				handleSyncCanceled(route!!.routeID, route.routeDate)
			}
		}
	}

	private suspend fun getDBRouteStatuses(): List<Route>? = routeDataSource.getRouteStatuses()

	private suspend fun syncRoutesInternal(routeID: Long, routeDate: LocalDate): SyncRouteResult {
		info("Start syncing route id: ${routeID}, date: ${routeDate}")
		// A null download becomes SyncRouteResult(false, null).
		val route = huxleyService.downloadRoute(
			routeID = routeID,
			routeDate = routeDate
		) ?: return SyncRouteResult(false, null)

		return handleSyncRouteInternal(route)
	}

	// The first constructor argument is the empty flag. When ALLOW_EMPTY_ROUTE is set, an empty
	// route carries on and is stored like any other.
	private fun handleSyncRouteInternal(route: Route): SyncRouteResult {

		if (route.services == null || route.services!!.isEmpty()) {
			if (!adminSettings.getBoolean(SettingsKeys.ALLOW_EMPTY_ROUTE.key, false)) {
				return SyncRouteResult(true, route)
			}
		}
		// updateStatuses runs after the conversion, and both run before the write, so the stored
		// route reflects both.
		if (routeDataSource.getOneRowPerProduct()) {
			route.convertToOneServicePerProduct()
			route.updateStatuses()
		}
		// The route returned by the data source, not the downloaded one, is what callers put into
		// the list.
		val updatedRoute = routeDataSource.insertOrUpdateRoute(route)
		if (updatedRoute == null) {
			warn("Failed to sync route id: ${route.routeID}, date: ${route.routeDate}")
			return SyncRouteResult(false, null)
		} else {
			info("Routed synced id: ${route.routeID}, date: ${route.routeDate}")
			return SyncRouteResult(false, updatedRoute)
		}
	}

	// Uses two separate lock sections, so the entry may vanish between them, hence the index == -1
	// check. A route without a DBID is removed after the lock is released; a stored one is reset
	// to state 0.
	private fun handleSyncCanceled(routeID: Long, routeDate: LocalDate) {
		val routeNeverAdded = routesMutex.withLock {
			routes.find { it != null && it.routeID == routeID && it.routeDate == routeDate } == null
		}
		//Nothing to do if the route never was added
		if (!routeNeverAdded) {
			routeSyncFailedFlow.tryEmit(SyncRouteFailed(routeID, routeDate, false))
			//route was added but never got in the database, remove it from local array, otherwise revert it to idle
			val shouldRemoveRoute = routesMutex.withLock {
				val index = routes.indexOfFirst { it != null && it.routeID == routeID && it.routeDate == routeDate }
				if (index == -1) {
					return@withLock false
				}
				if (routes[index]?.DBID == null) {
					return@withLock true
				}
				if (index >= 0 && index < routes.size && routes[index] != null) {
					routes[index]!!.state = 0
					routeUpdatedFlow.tryEmit(routes[index]!!)
				}
				return@withLock false
			}
			if (shouldRemoveRoute) {
				routeDeleted(routeID, routeDate)
			}
		}
	}

	// Returns the slot used. Example: [A, null, C] puts the route at 1, while [A, B] appends it at
	// 2. There is no check for an existing entry with the same routeID and date.
	private fun addNewRoute(route: Route): Int {
		return routesMutex.withLock {
			var routeAdded = false
			var routeIndex = -1
			val routesSize = routes.size
			for (i in 0 until routesSize) {
				//Try to add this route on an empty position instead of crating a new element in array
				if (routes[i] == null) {
					routes[i] = route
					routeAdded = true
					routeIndex = i
					break
				}
			}

			if (!routeAdded) {
				//no space in list to insert the route, create a new one
				routes.add(route)
				routeIndex = routes.lastIndex
			}
			routeAddedFlow.tryEmit(route)
			routeIndex
		}
	}

	// Returns null and changes nothing when the download fails. Otherwise it deletes local routes
	// the server no longer lists, from the data source and the list, and adds server routes that
	// have a non-blank local name and no local entry.
	private suspend fun internalUpdateConnectedRoutes(): Array<Route>? {
		val connectedRoutes = huxleyService.downloadConnectedRoutes(null, null) ?: return null

		//Delete all route that are not online anymore
		val routesToDelete = routesMutex.withLock {
			val notOnlineRoutes = routes
				.withIndex()
				.filter { it.value != null }
				.filterNot { e ->
					connectedRoutes.any { onlineRoute ->
						e.value!!.routeID == onlineRoute.routeID && e.value!!.routeDate == onlineRoute.routeDate
					}
				}.map { Pair(it.value!!.routeID, it.value!!.routeDate) }.toList()

			notOnlineRoutes
		}
		Log.d("updateConnectedRoutes", "${routesToDelete.count()} routes to remove")
		for (route in routesToDelete) {
			deleteRoute(route.first, route.second)
		}

		// getAvailableRoute suspends, so runBlocking is used inside the lock. A cache miss can
		// therefore download available routes while the lock is held.
		val routesTbAdded = routesMutex.withLock {
			connectedRoutes.filter { route ->
				val localName = runBlocking { getAvailableRoute(route.routeID)?.name }
				// A blank English name on the server's route object is overwritten with the local
				// name before the filter decides.
				if (localName != null && route.routeName.english.isBlank()) {
					route.routeName = localName
				}
				//Only add named routes that are not in the local list yet
				localName?.english != null && !localName.english.isBlank() &&
					routes.filterNotNull().none { it.routeID == route.routeID && it.routeDate == route.routeDate }
			}
		}
		Log.d("updateConnectedRoutes", "${routesTbAdded.count()} routes to add")
		for (route in routesTbAdded) {
			addNewRoute(route)
		}

		return connectedRoutes
	}

}
