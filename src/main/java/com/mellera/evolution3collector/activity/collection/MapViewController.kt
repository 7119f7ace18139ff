package com.mellera.evolution3collector.activity.collection

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.CollectionActivityOutState
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.asyncHandleRoute
import com.mellera.evolution3collector.classes.Maneuver
import com.mellera.evolution3collector.classes.MapTheme
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.VehicleTrackMap
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.classes.extenders.service.ServiceMarkerHelpers
import com.mellera.evolution3collector.classes.extenders.service.ServicePositionHelpers
import com.mellera.evolution3collector.classes.map_overlays.EvolutionMyLocationNewOverlay
import com.mellera.evolution3collector.classes.map_overlays.NorthCompassOverlay
import com.mellera.evolution3collector.classes.map_overlays.OrientationProvider
import com.mellera.evolution3collector.classes.map_overlays.RotationOverlay
import com.mellera.evolution3collector.database.DBMiscellaneousStop
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.map.ExtendedMarker
import com.mellera.evolution3collector.map.IconOverlay
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.UserSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.joda.time.LocalDateTime
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider

import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.warn

/**
 * Owns the map part of the collection screen: overlays, service, vehicle and stop markers, follow
 * mode, north lock and saving the map state across recreation.
 */
class MapViewController(
    var activity: CollectionActivity,
    val getMapView: () -> MapView
) {
    companion object {
        private const val BUNDLE_VEHICLES_IN_ROUTE = "BUNDLE_VEHICLES_IN_ROUTE"
        private const val BUNDLE_MAP_ZOOM = "BUNDLE_MAP_ZOOM"
        private const val BUNDLE_MAP_CENTER_LAT = "BUNDLE_MAP_CENTER_LAT"
        private const val BUNDLE_MAP_CENTER_LON = "BUNDLE_MAP_CENTER_LON"
        private const val BUNDLE_HIDE_MARKERS = "BUNDLE_HIDE_MARKERS"
        private const val BUNDLE_MAP_ORIENTATION = "BUNDLE_MAP_ORIENTATION"
    }

    /**
     * The first read caches whatever getMapView returns, so later reads reuse that same view.
     */
    var map: MapView? = null
        get() {
            if (field == null) {
                field = getMapView()
            }
            return field
        }
    internal var mapController: MapController? = null
    private var myLocationOverlay: EvolutionMyLocationNewOverlay? = null
    private var northCompassOverlay: NorthCompassOverlay? = null
    private var orientationProvider: OrientationProvider? = null
    private var gpsMyLocationProvider: GpsMyLocationProvider? = null
    private var rotationOverlay: RotationOverlay? = null
    private lateinit var followTruckButton: ImageButton
    internal var followTruck: Boolean = false
    private var lockNorth = false
    private var hideMarkers = false
    private var mapEventsOverlay: MapEventsOverlay? = null
    private var mapTheme: MapTheme? = null
    /**
     * SupervisorJob keeps one failing launch from cancelling the others. Dispatchers.Main runs
     * every launch on the UI thread, where overlays are changed.
     */
    internal val _serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    internal var mapCentered = false
    private var gpsTestBitmap: Bitmap? = null
    /**
     * Serializes addServiceMapItems so two refreshes never remove and re-add service overlays at
     * the same time.
     */
    private val updateMapMutex = Mutex()
    internal var mapBoundingBox: BoundingBox? = null

    /**
     * Holds the GPS test position markers.
     */
    private var gpsTestLocations = mutableListOf<Marker>()

    /**
     * Created on first use. The lambda lets the controller read the current map rather than a copy
     * taken here.
     */
    val navigationPolylineController: NavigationController by lazy {
        NavigationController(activity, { map!! })
    }

    /**
     * Used to keep track of all the service markers added to the map.
     */
    val serviceMapMarkers = mutableListOf<Marker>()

    /**
     * Markers for other vehicles shown on the map, keyed by vehicle id. A vehicle restored from
     * saved state has no marker until its next position arrives.
     */
    private val vehicleMarkerMap: MutableMap<Long, Marker?> = mutableMapOf()

    /**
     * Markers for the miscellaneous stops shown on the map, keyed by stop id.
     */
    private val dumpSiteMarkerMap: MutableMap<Long, Marker> = mutableMapOf()

    /**
     * The GPS provider is started before initMap so its last known location can be passed to the
     * location overlay.
     */
    fun onCreate() { // Setup items
        gpsMyLocationProvider = GpsMyLocationProvider(activity)
        // Start the GPS location provider
        gpsMyLocationProvider!!.startLocationProvider(activity)
        // Must be assigned before initMap, because the compass overlay callback calls
        // setFollowTruck, which uses this button.
        followTruckButton = activity.findViewById(R.id.follow_truck)
        followTruckButton.setOnClickListener {
            setFollowTruck(!followTruck)
        }
        activity.findViewById<ImageButton>(R.id.hide_markers).setOnClickListener {
            hideMarkers = !hideMarkers
            // The flag is flipped first, so the redraw sees the new value.
            _serviceScope.launch {
                reloadServiceMapItems(this@MapViewController)
            }
        } // Initialize the osmdroid map
        initMap()
    }

    /**
     * The north-lock setting is read again on every resume, so a change made in settings applies
     * when the screen returns.
     */
    fun onResume() {
        map?.onResume()
        lockNorth = UserSettings.getSharedPreference(activity)
            .getBoolean(SettingsKeys.LOCK_MAP_TO_NORTH.key, false)
        if (lockNorth) {
            lockMapToNorth()
        } else {
            unlockMapRotation()
        }
    }

    /**
     * Clearing the controller makes initMap build a new one next time.
     */
    fun onDestroy() { // Stop the GPS location provider.
        gpsMyLocationProvider?.stopLocationProvider()
        gpsMyLocationProvider = null
        mapController = null
    }

    /**
     * Does nothing when no state was saved.
     */
    fun restoreInstance() {
        val bundle = CollectionActivityOutState.restoreSaveInstanceState() ?: return
        bundle.getLongArray(BUNDLE_VEHICLES_IN_ROUTE)?.let {
            it.forEach { vehicleId -> vehicleMarkerMap[vehicleId] = null }
        }
        val lat = bundle.getDouble(BUNDLE_MAP_CENTER_LAT, 0.0)
        val lon = bundle.getDouble(BUNDLE_MAP_CENTER_LON, 0.0)
        val heading = bundle.getFloat(BUNDLE_MAP_ORIENTATION)
        val zoom = bundle.getDouble(BUNDLE_MAP_ZOOM)
        // A center with latitude or longitude of exactly 0.0 counts as not saved, so heading and
        // zoom are then left alone too.
        if (lat != 0.0 && lon != 0.0) {
            map?.controller?.setCenter(GeoPoint(lat, lon))
            map?.setMapOrientation(heading)
            orientationProvider?.notifyOrientationChange()
            map?.controller?.setZoom(zoom)
        }
        // Only the flag is restored here. The markers follow it on the next addServiceMapItems
        // run.
        hideMarkers = bundle.getBoolean(BUNDLE_HIDE_MARKERS)
    }

    /**
     * Keys must match those read in restoreInstance.
     */
    fun saveInstance(bundle: Bundle) {
        map?.let {
            bundle.putDouble(BUNDLE_MAP_CENTER_LAT, it.mapCenter.latitude)
            bundle.putDouble(BUNDLE_MAP_CENTER_LON, it.mapCenter.longitude)
            bundle.putFloat(BUNDLE_MAP_ORIENTATION, it.mapOrientation)
            bundle.putDouble(BUNDLE_MAP_ZOOM, it.zoomLevelDouble)
        }
        bundle.putLongArray(
            BUNDLE_VEHICLES_IN_ROUTE,
            vehicleMarkerMap.keys.toLongArray()
        )
        bundle.putBoolean(BUNDLE_HIDE_MARKERS, hideMarkers)
    }

    private fun initMap() {
        // Initialize the map view.
        if (map == null) {
            activity.map = activity.findViewById(R.id.map)
        } // Check if initializing map controller is necessary.
        if (mapController == null) {
            mapController = MapController(map)
        } // Set map orientation based on screen orientation.
        activity.setOrientation() // Set the animation speed for the map.
        // Default animation time in milliseconds for map moves.
        Configuration.getInstance().animationSpeedDefault = 250 // Set the initial map theme and content.
        mapTheme = UserSettings.getActiveMapTheme(activity)
        if (mapTheme != null) {
            map?.setTileSource(mapTheme!!.tileSource)
        } // Enable multi-touch controls for zooming and panning.
        map?.setMultiTouchControls(true) // Set the initial center point and zoom level of the map.
        // Fixed start view at zoom 13. A restored state or the services' bounding box replaces it
        // later.
        map?.controller?.setCenter(GeoPoint(57.8041098, 13.4791249))
        map?.controller?.setZoom(13.0)
        val mapView = map ?: return
        // Create the MyLocationNewOverlay for displaying the user's location.
        myLocationOverlay = EvolutionMyLocationNewOverlay(GpsMyLocationProvider(activity), mapView) // Set up the bitmap and canvas for the location icon.
        val drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_navigation)
        drawable?.setTint(activity.getColor(R.color.blue))
        val bitmap = Bitmap.createBitmap(
            drawable?.intrinsicWidth ?: 0,
            drawable?.intrinsicHeight ?: 0, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable?.setBounds(0, 0, canvas.width, canvas.height)
        drawable?.draw(canvas) // Set the direction and person icons for myLocationOverlay.
        // The same icon is used for the direction and the person icon, so the marker looks the
        // same moving or standing still.
        myLocationOverlay?.setDirectionIcon(bitmap)
        myLocationOverlay?.setPersonIcon(bitmap) // Enable myLocationOverlay.
        myLocationOverlay?.enableMyLocation() // Pass the last known location to the overlay.
        val lastKnownLocation = gpsMyLocationProvider?.lastKnownLocation
        if (lastKnownLocation != null) {
            myLocationOverlay?.onLocationChanged(lastKnownLocation, gpsMyLocationProvider)
        } // Create the OrientationProvider for tracking the device's orientation.
        orientationProvider =
            OrientationProvider(activity, mapView) // Create the NorthCompassOverlay for displaying a compass indicating the north direction.
        northCompassOverlay = NorthCompassOverlay(
            activity,
            mapView,
            orientationProvider!!
        ) {
            // The compass overlay calls this to turn follow mode off.
            setFollowTruck(false)
        }.apply {
            isEnabled = true
            enableCompass(this.orientationProvider!!)
        } // Create the RotationOverlay for rotating the map based on the device's orientation.
        rotationOverlay = RotationOverlay(mapView, orientationProvider!!).apply {
            isEnabled = true
        } // Set up the onLongPress event listener for the map.
        setupMapLongPress(mapView) // Add the myLocationOverlay and other overlays to the map's overlays.
        // osmdroid draws overlays in list order, so later ones are drawn on top.
        mapView.also { m ->
            m.overlays.add(myLocationOverlay)
            m.overlays.add(northCompassOverlay)
            m.overlays.add(rotationOverlay)
        }
        // Pause the map view when it has no layout weight (not visible).
        val weight = (mapView.layoutParams as? LinearLayout.LayoutParams)?.weight
        // A weight that is missing or 0 means the map takes no space in this layout, so it is
        // paused until shown.
        if (weight == null || weight == 0f) {
            mapView.onPause()
        } // Add map items related to services.
        // When the map is hidden, the box is stored in mapBoundingBox so it can be used once the
        // map becomes visible.
        _serviceScope.launch {
            addServiceMapItems(
                getBoundingBox = true
            )?.let {
                val mapWeight = (mapView.layoutParams as? LinearLayout.LayoutParams)?.weight

                // Zoom only when the map view is visible, otherwise keep the bounding box for later
                if (mapWeight != null && mapWeight > 0f) {
                    zoomToServicesBoundingBox(mapView, it)
                } else {
                    mapBoundingBox = it
                }
            }
        }
    }

    /**
     * Runs after the view's next layout pass, when its size is known.
     */
    private fun zoomToServicesBoundingBox(mapView: MapView, boundingBox: BoundingBox) {
        mapView.post {
            // Keep the bounding box for later if the map view is too small to zoom to it
            if (mapView.width <= 160 || mapView.height <= 160) {
                mapBoundingBox = boundingBox
                return@post
            }

            // Before the first layout the box is neither applied nor stored.
            if (!mapView.isLayoutOccurred) {
                return@post
            } else {
                mapView.zoomToBoundingBox(boundingBox, false, 80)
                // Set only after a real zoom to the services.
                mapCentered = true
            }
        }
    }

    /**
     * Add the markers of the route's services to the map and return their
     * bounding box when [getBoundingBox] is set. Services in [updatedList]
     * that would otherwise be hidden are kept on the map for a while.
     */
    suspend fun addServiceMapItems(
        getBoundingBox: Boolean = false,
        updatedList: List<Service> = listOf()
    ): BoundingBox? { // Serialize map updates; log and return null on failure
        // Any failure is logged and yields null, so callers skip zooming.
        return try {
            updateMapMutex.withLock {
                var boundingBox: BoundingBox? = null
                map?.let { mapView ->
                    // Remove all service-related markers from
                    // the map if markers are hidden
                    if (hideMarkers) {
                        for (marker in serviceMapMarkers) {
                            mapView.overlays.remove(marker)
                        }
                        serviceMapMarkers.clear()
                        mapView.invalidate()
                    } else {
                        // Generate new overlay markers
                        val allMarkers = mutableListOf<Marker>()

                        // Null only when there is no map, treated as no markers.
                        val concatenatedList = getListOverLay(mapView, updatedList).orEmpty()

                        // Add miscellaneous stop markers to map view
                        addMiscellaneousStopPoints()

                        concatenatedList.forEach {
                            (it.first as? ExtendedMarker)?.setOnMarkerLongPressListener { marker, _ ->
                                _serviceScope.launch {
                                    selectPressedMarkerService(this@MapViewController, marker)
                                }
                                true
                            }
                            it.first.setOnMarkerClickListener { marker, _ ->
                                _serviceScope.launch {
                                    toggleClickedMarkerService(
                                        this@MapViewController,
                                        marker
                                    )
                                }
                                true
                            }
                            allMarkers.add(it.first)
                        }

                        // Remove all the previously added markers from the map view
                        for (marker in serviceMapMarkers) {
                            mapView.overlays.remove(marker)
                        }

                        // Clear the marker list and add all new markers
                        serviceMapMarkers.clear()
                        serviceMapMarkers.addAll(allMarkers)

                        // re-add all markers to the map view
                        for (marker in serviceMapMarkers) {
                            mapView.overlays.add(marker)
                        }

                        // Re-add the GPS test markers
                        for (gpsTestMarker in gpsTestLocations) {
                            // Tracked with the service markers so the next run removes them before
                            // adding them again, and they are never drawn twice.
                            serviceMapMarkers.add(gpsTestMarker)
                            mapView.overlays.add(gpsTestMarker)
                        }

                        // Update the map
                        mapView.invalidate()
                        // Only shown services count toward the box. Hidden finished ones are left
                        // out.
                        if (concatenatedList.isNotEmpty() && getBoundingBox) {
                            // Padding is in degrees. Shown latitudes from 57.70 to 57.80 give
                            // north 57.81 and south 57.69.
                            val padding = 0.01
                            boundingBox = BoundingBox(
                                concatenatedList.maxOf { it.first.position.latitude } + padding,
                                concatenatedList.maxOf { it.first.position.longitude } + padding,
                                concatenatedList.minOf { it.first.position.latitude } - padding,
                                concatenatedList.minOf { it.first.position.longitude } - padding
                            )
                        }
                    }
                }
                boundingBox
            }
        } catch (e: Throwable) {
            error(e)
            null
        }
    }

    /**
     * Returns null unless the route callback has set a service by the time handleRouteHighPrio
     * returns.
     */
    suspend fun getMarkerConnectedService(marker: Marker): Service? {
        var service: Service? = null
        CollectionActivity.handleRouteHighPrio { route ->
            service = findMarkerConnectedService(route, marker, this@MapViewController)
        }
        return service
    }

    /**
     * Collect the overlay markers of all services in the route.
     * Each marker is paired with an order value, and the list is
     * sorted by it so some items are rendered on top.
     */
    private suspend fun getListOverLay(
        map: MapView?,
        updatedList: List<Service>
    ): List<Pair<Marker, Int>>? {
        // Null signals that no map exists, not that the route is empty.
        map ?: return null
        val addList = mutableListOf<Pair<Marker, Int>>()
        CollectionActivity.handleRouteHighPrio { route ->
            val servicesInRoute = route?.services ?: return@handleRouteHighPrio
            val sharedPref = UserSettings.getSharedPreference(activity)
            val holdFinishedStops =
                sharedPref.getBoolean(SettingsKeys.HIDE_TIMER_ACTIVE.key, false)
            val preventHideUnhandledWithDeviation =
                sharedPref.getBoolean(
                    SettingsKeys.PREVENT_HIDE_UNHANDLED_WITH_DEVIATION.key,
                    false
                )
            // The setting is stored in seconds and converted to milliseconds: "2" gives 2000 and
            // "1.5" gives 1500. A value that is not a number throws, and addServiceMapItems
            // catches it.
            val hideDelay = sharedPref.getString(SettingsKeys.MAX_TIME_HIDE_HANDLED.key, "2")
                ?.toDouble()?.times(1000)?.toLong() ?: 2
            val updatedListIds = updatedList.map { it.id }.toSet()

            // Iterate over all services in the route
            servicesInRoute.forEach { service ->
                val serviceDbId = service.dbid ?: return@forEach
                val updatedStatus = service.getUpdatedStatus(false, false)

                // Check if the service is finished and determine if it should be hidden
                val shouldHide = holdFinishedStops &&
                        when (updatedStatus) {
                            2 -> true
                            3 -> {
                                val includeWarning =
                                    service.registration.lastOrNull()?.registrationType == Registration.REGISTRATION_TYPE_DEVIATION
                                        && preventHideUnhandledWithDeviation
                                // Include warning stops with deviations based on user setting
                                !includeWarning
                            }

                            else -> false
                        }

                // Get the list of overlay items for the service
                val serviceOverlayItems = ServiceMarkerHelpers.getOverlayItems(
                    service,
                    map,
                    activity,
                    isSelected = activity.adapter.selectionServiceDBID.contains(serviceDbId)
                )

                // Add items to the final list based on visibility and task scheduling
                if (!shouldHide) {
                    // A hidden service that is not in updatedList gets no markers at all.
                    addList.addAll(serviceOverlayItems)
                } else if (updatedListIds.contains(service.id)) {
                    // Keep a recently updated stop on the map and
                    // schedule a timer task to handle it after the delay.
                    addList.addAll(serviceOverlayItems)
                    // The flash task runs after hideDelay ms. Without a timer nothing is
                    // scheduled, and the markers stay until the next refresh.
                    activity.timer?.schedule(
                        RemoveMarkersTask(serviceOverlayItems, map),
                        hideDelay
                    )
                }
            }
        }
        // Sort all markers based on their order
        if (addList.size > 1) {
            // The order value in each pair decides which markers end up drawn on top.
            addList.sortWith(PairSecondComparator<Marker>())
        }

        return addList
    }

    /**
     * Add any and all miscellaneous stop points as markers on the map.
     */
    private fun addMiscellaneousStopPoints() {
        // Check if miscellaneous stops should be shown based on user preferences
        val shouldShowMiscStops = UserSettings.getSharedPreference(activity)
            .getBoolean(SettingsKeys.SHOW_MISC_STOPS.key, false)

        // When the setting is off, no stops are added here.
        if (!shouldShowMiscStops) return

        // Retrieve miscellaneous stops from the database
        val miscellaneousStops = DBMiscellaneousStop.getMiscellaneousStop(activity)
            ?: return // Exit if no stops are found

        // Add each miscellaneous stop as a marker on the map
        miscellaneousStops.forEach { miscellaneousStop ->
            // Load the marker icon
            val iconDrawable =
                AppCompatResources.getDrawable(activity, R.drawable.dump_site_icon_small)

            val point = GeoPoint(
                miscellaneousStop.coordinate.latitude,
                miscellaneousStop.coordinate.longitude
            )

            // Create a new marker
            val marker = Marker(map).apply {
                icon = iconDrawable
                position = point
                title = miscellaneousStop.name.currentLanguage
            }

            // Add the marker to the map overlays
            map?.overlays?.add(marker)

            // Store the marker in the map, replacing the one from the previous run
            dumpSiteMarkerMap.put(miscellaneousStop.id, marker)?.let { map?.overlays?.remove(it) }
        }
    }

    /**
     * Set up a long-press receiver for the map view that passes
     * the pressed coordinate to the navigation controller.
     */
    private fun setupMapLongPress(map: MapView) {
        // Removes the previous receiver so calling this again does not stack long-press handlers.
        mapEventsOverlay?.also {
            map.overlays.remove(it)
        }
        mapEventsOverlay = MapEventsOverlay(object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                // Returning false leaves single taps to other overlays, such as markers.
                return false
            }

            override fun longPressHelper(p: GeoPoint?): Boolean {
                p ?: return false
                navigationPolylineController.onMapCoordinateSelected(p, map)
                // Returns false so other overlays still receive the long press.
                return false
            }
        })
        map.overlays.add(mapEventsOverlay)
        map.invalidate()
    }

    private fun lockMapToNorth() {
        // Turns the map to north with animation. The rotation overlay is then reset and disabled
        // so device rotation cannot turn it again.
        map?.setMapOrientation(0f, true)
        rotationOverlay?.onRotate(0f)
        rotationOverlay?.isEnabled = false
        orientationProvider?.notifyOrientationChange()
    }

    private fun unlockMapRotation() {
        rotationOverlay?.isEnabled = true
        orientationProvider?.notifyOrientationChange()
    }

    private fun setFollowTruck(followTruck: Boolean) {
        // The flag is stored even when the overlay is missing or disabled. The button only changes
        // when the overlay is enabled.
        this.followTruck = followTruck
        try { // Check if myLocationOverlay is not null
            if (myLocationOverlay != null) {
                // Check if myLocationOverlay is enabled
                if (myLocationOverlay!!.isEnabled) {
                    // Check if we are currently following the truck
                    if (this.followTruck) { // Enable following the user's location on the map
                        myLocationOverlay!!.enableFollowLocation()

                        // Update UI elements to reflect following the truck

                        with(followTruckButton) {
                            // Opaque grey background while following. The off state below uses the
                            // same grey at zero alpha, which leaves it transparent.
                            setBackgroundColor(Color.parseColor("#FFAAAAAA"))
                            setImageResource(R.drawable.baseline_my_location_24)
                            setColorFilter(Color.BLUE)
                        }
                    } else { // Disable following the user's location on the map
                        myLocationOverlay!!.disableFollowLocation()

                        // Update UI elements to indicate not following the truck

                        with(followTruckButton) {
                            setBackgroundColor(Color.parseColor("#00AAAAAA"))
                            setImageResource(R.drawable.baseline_location_searching)
                            setColorFilter(activity.getColor(R.color.colorPrimary))
                        }
                    }
                }
            }
        } catch (exception: Throwable) {
            info("Failed to setFollowTruck reason is: $exception")
        }
    }

    private fun addVehiclePoint(vehicle: VehicleTrackMap) {
        val existingVehicleMarker = vehicleMarkerMap[vehicle.id]
        val myVehicle = MainActivity.vehicle
        // An existing marker is moved in place, even one for this device's vehicle.
        if (existingVehicleMarker != null) {
            // If the vehicle marker already exists, update its position and title
            existingVehicleMarker.position = GeoPoint(
                vehicle.vehiclePosition.latitude,
                vehicle.vehiclePosition.longitude
            )
            existingVehicleMarker.title = vehicle.registrationNumber
        } else {
            // If the marker doesn't exist, create a new one and add it to the map
            if (myVehicle != null && vehicle.id == myVehicle.id) return
            val point = GeoPoint(
                vehicle.vehiclePosition.latitude,
                vehicle.vehiclePosition.longitude
            )
            val vehicleIcon =
                AppCompatResources.getDrawable(activity, R.drawable.ic_truck_icon_circle)
            val marker = Marker(map).apply {
                position = point
                title = vehicle.registrationNumber
                setAnchor(
                    Marker.ANCHOR_CENTER,
                    Marker.ANCHOR_CENTER
                )
                // Set the drawable as the marker's icon
                icon = vehicleIcon
                // Returning true consumes the click so the map does not handle it as well.
                setOnMarkerClickListener { _, _ ->
                    Toast.makeText(
                        activity,
                        vehicle.registrationNumber,
                        Toast.LENGTH_LONG
                    ).show()
                    // Center the map around the selected vehicle
                    map?.controller?.animateTo(point)
                    // Clear service selection
                    activity.adapter.clearSelection()
                    true
                }
            }
            map?.overlays?.add(marker)
            vehicleMarkerMap[vehicle.id] = marker
        }
    }

    fun updateVehiclePoints(
        vehicles: Set<VehicleTrackMap>?,
        friendlyOnlineLinearLayout: LinearLayout,
        friendlyOnlineCounter: TextView
    ) {
        // -1 when no primary device id is set.
        val primaryDeviceId =
            AdminSettings.getSharedPreferences(activity)
                .getLong(SettingsKeys.ADMIN_PRIMARY_DEVICE_ID.key, -1)
        // A null set counts as no vehicles, so every vehicle marker is removed.
        val currentVehicleIds = vehicles?.map { it.id }?.toSet() ?: emptySet()
        val oldVehicles =
            vehicleMarkerMap.keys.filterNot { currentVehicleIds.contains(it) }
        for (oldVehicleId in oldVehicles) {
            vehicleMarkerMap.remove(oldVehicleId)?.let { vehicleMarker ->
                map?.overlays?.remove(vehicleMarker)
            }
        }
        vehicles?.forEach(::addVehiclePoint)
        map?.invalidate()
        val localVehicle = DBVehicle.getVehicle(activity)
        // The counter leaves out this device's vehicle and the primary device.
        val numVehicles =
            vehicles?.count {
                !((localVehicle != null && it.id == localVehicle.id) ||
                        it.id == primaryDeviceId)
            } ?: 0
        if (numVehicles == 0) {
            friendlyOnlineLinearLayout.visibility = View.GONE
            friendlyOnlineCounter.text = ""
        } else {
            friendlyOnlineLinearLayout.visibility = View.VISIBLE
            friendlyOnlineCounter.text = numVehicles.toString()

            // Zoom to all vehicles when the counter is clicked
            friendlyOnlineLinearLayout.setOnClickListener {
                // Calculate the bounding box for the vehicle points
                val boundingBox =
                    calculateBoundingBoxForVehiclePoints(vehicles?.toList())

                // Zoom to the calculated bounding box on the map
                map?.zoomToBoundingBox(
                    boundingBox,
                    true
                ) // Set the last boolean to animate the zoom
                if (!followTruck)
                    _serviceScope.launch {
                        updateVehiclePointsDelayed()
                    }
            }
        }
    }

    /**
     * Starts from inverted extremes so the first vehicle sets every bound. With no vehicles the
     * inverted values are returned unchanged.
     */
    private fun calculateBoundingBoxForVehiclePoints(vehicles: List<VehicleTrackMap>?): BoundingBox {
        // Initialize bounding box coordinates
        var maxLatitude = -90.0
        var maxLongitude = -180.0
        var minLatitude = 90.0
        var minLongitude = 180.0


        // Iterate through the vehicle points and update the bounding box coordinates
        vehicles?.forEach { geoPoint ->
            maxLatitude =
                maxLatitude.coerceAtLeast(geoPoint.vehiclePosition.latitude)
            maxLongitude =
                maxLongitude.coerceAtLeast(geoPoint.vehiclePosition.longitude)
            minLatitude =
                minLatitude.coerceAtMost(geoPoint.vehiclePosition.latitude)
            minLongitude =
                minLongitude.coerceAtMost(geoPoint.vehiclePosition.longitude)
        }

        // Calculate the padding percentage (20%)
        val latitudePadding = (maxLatitude - minLatitude) * 0.2
        val longitudePadding = (maxLongitude - minLongitude) * 0.2

        // Apply padding to the bounding box coordinates
        maxLatitude += latitudePadding
        maxLongitude += longitudePadding
        minLatitude -= latitudePadding
        minLongitude -= longitudePadding

        // Create the bounding box using the padded coordinates
        return BoundingBox(maxLatitude, maxLongitude, minLatitude, minLongitude)
    }

    /**
     * Animate the layout weights of the list and map views
     * to switch from the list view to the map view.
     */
    fun changePhoneViewToMap(
        listParams: LinearLayout.LayoutParams?,
        mapParams: LinearLayout.LayoutParams?,
        listLayout: View,
        friendlyOnlineCounter: TextView,
        friendlyOnlineLinearLayout: LinearLayout,
        toggleViewButton: ImageButton
    ) {
        // Check if the map view is initialized
        if (map == null || listParams == null) return // Create a value animator to smoothly transition the weight values
        val animator =
            ValueAnimator.ofFloat(0f, 1f) // Add an update listener to handle animation progress
        animator.addUpdateListener { animation ->
            // Compute the current animation progress value
            val animatedValue = animation.animatedValue as Float

            // Update the weight of the list and map layout parameters
            listParams?.weight = 1 - animatedValue
            // List weight is 1 minus map weight, so the two always add up to 1 while the map grows
            // from 0 to 1.
            mapParams?.weight = animatedValue

            // Update the layout of the map and list views to apply the changes
            map?.requestLayout()
            listLayout.requestLayout()
        }

        // Set the visibility of the friendly online linear layout based on the counter text
        if (!friendlyOnlineCounter.text.isNullOrEmpty()) {
            friendlyOnlineLinearLayout.visibility = View.VISIBLE
        }

        // Add an animator listener to handle events during the animation end
        animator.addListener(
            ChangePhoneViewToMapEndListener(toggleViewButton,
                this@MapViewController,
                mapParams,
                listLayout,
                listParams)
        )
        // Animation length in milliseconds.
        animator.duration = 100
        animator.start()
    }

    fun notifyRowStatusChanged(
        selectedDBIDs: List<Long>
    ) { // Refresh the service markers on the map
        // Launched without waiting, so the selected markers below are updated alongside this
        // refresh.
        _serviceScope.launch {
            addServiceMapItems(false)
        }
        if (selectedDBIDs.isEmpty()) return
        CollectionActivity.asyncHandleRoute({ route ->
            val mapView = map ?: return@asyncHandleRoute
            selectedDBIDs.forEach {
                val selectedRowService =
                    route?.services?.find { dbService -> dbService.dbid == it }?.rowService
                        ?: return@forEach
                ServiceMarkerHelpers.updateMarkers(
                    serviceRow = selectedRowService,
                    map = mapView,
                    activity = activity,
                    selected = true
                )
                selectedRowService.markers?.firstOrNull()?.let {
                    // Each selected row recenters the map in turn, so the last selected row with a
                    // marker stays centered.
                    if (!followTruck) {
                        mapController?.setCenter(it.first.position)
                    }
                }
            }
            // Only the first selected id gets a route.
            getRoutePath(route = route, selectedRow = selectedDBIDs)
        })
    }

    // Request a navigation route to the position
    // of the first selected service.
    private fun getRoutePath(route: Route? = null, selectedRow: List<Long>) {
        val positions = mutableListOf<Position>()
        // Only the first selected service is used.
        val selectedServiceDBID = selectedRow.firstOrNull() ?: run {
            warn("No selected row index found, cannot get route path")
            return
        }

        route?.services?.find {
            it.dbid == selectedServiceDBID
        }?.let {
            ServicePositionHelpers.getPosition(it)
        }?.let {
            positions.add(it)
        } // Request a new navigation polyline for the collected positions
        // The request is sent even when no position was found, with an empty list.
        navigationPolylineController.clearHoldMarker()
        navigationPolylineController.requestServerPolyline(positions)
    }

    // Callback method called when the user's location changes
    fun onLocationChanged(
        location: Location?,
        source: IMyLocationProvider?
    ) { // If the app is in follow truck mode, rotate the map to the bearing
        // Rotates only in follow mode and only when the fix has a bearing.
        if (followTruck && map != null && location?.hasBearing() == true) {
            if (lockNorth) {
                map!!.mapOrientation = 0f
            } else {
                // The map turns opposite to the heading so travel points up. A bearing of 90 gives
                // orientation -90.
                map!!.mapOrientation = -location.bearing
            }
            orientationProvider?.notifyOrientationChange()
        }
    }

    // Pass a new navigation polyline to the navigation controller,
    // or cancel navigation when nothing is selected.
    fun handleNewPolyLine(newPolyline: String, newManeuverPolyline: List<Maneuver>) {
        _serviceScope.launch {
            // With nothing selected and no hold marker, the new polyline is dropped and navigation
            // is cancelled.
            if (activity.adapter.selectedItemPos.isEmpty() && navigationPolylineController.holdMarker == null) {
                navigationPolylineController.cancelNavigation()
                return@launch
            }
            navigationPolylineController.handleNavigationPolyline(newPolyline, newManeuverPolyline)
        }
    }

    // Add a marker indicating the position of the last received GPS position.
    fun handleGpsTestMarkers() { // Set the time when the marker is added
        // CollectionActivity.lastPosition must be set before this is called, and the map must
        // exist.
        CollectionActivity.lastPositionTime = LocalDateTime.now()

        // Load and scale the marker icon only if it hasn't been loaded before
        if (gpsTestBitmap == null) {
            gpsTestBitmap = BitmapFactory.decodeResource(
                activity.resources,
                R.drawable.icon
            ) // Resize the bitmap to a smaller width and height for the marker icon
            gpsTestBitmap =
                gpsTestBitmap?.let { Bitmap.createScaledBitmap(it, 32, 32, false) }
        } // Create a new Position object from the last received position

        val position =
            Position(CollectionActivity.lastPosition!!)

        // Convert the Position object to a Marker object and add it to gpsTestLocations
        val marker: ExtendedMarker =
            IconOverlay.positionToMarker(
                position,
                map!!,
                activity,
                "0",
                6,
                gpsTestBitmap
            ).first
        // Test markers add up here. They reach the map through the refresh launched below.
        gpsTestLocations.add(marker)
        _serviceScope.launch { addServiceMapItems(false) }
    }

    fun onMapPreferenceChanged() {
        _serviceScope.launch {
            mapTheme = UserSettings.getActiveMapTheme(activity)
            if (mapTheme != null && map != null) {
                map?.setTileSource(mapTheme!!.tileSource)
            }
        }
    }

    fun onCoordinatesPreferenceChanged() {
        CollectionActivity.asyncHandleRoute({ route ->
            route?.services?.forEach { service ->
                map?.let {
                    ServiceMarkerHelpers.updateMarkers(
                        service.rowService,
                        it,
                        activity,
                        service.dbid?.let { it in activity.adapter.selectionServiceDBID } == true
                    )
                }
            }
        }, {
            _serviceScope.launch {
                initServiceMapItems(this@MapViewController)
            }
        })
    }

    fun onPause() {
    }
}
