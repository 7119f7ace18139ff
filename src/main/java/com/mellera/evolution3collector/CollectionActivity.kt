/*
 * Shows the loaded route's services as a list and on a map, and passes input from the camera,
 * barcode scanner, RFID reader, chassis scale, keys and local broadcasts either to the open popup
 * or to the route. The route and its id data live in the companion and are guarded by coroutine
 * mutexes: handleRoute takes routeMutex and then routeHighPrioMutex, handleRouteHighPrio takes
 * only the inner one, and setRoute also writes routeInfo under routeInfoMutex so that getRouteInfo
 * never waits for the route. onCreate builds the views and fragments, registers the receiver, and
 * starts a coroutine that loads the route through applyLoadedRoute and then the vehicle, plus
 * several long-running listeners. onResume and onPause open and close the hardware. Every
 * broadcast whose action is this class's name goes to handleIntent, which picks one branch by the
 * extra the intent carries.
 */
package com.mellera.evolution3collector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.mlkit.vision.barcode.common.Barcode
import com.mellera.evolution3collector.activity.collection.MapViewController
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.adapters.InfoBarAdapter
import com.mellera.evolution3collector.adapters.RowActionAdapter
import com.mellera.evolution3collector.adapters.RowInterface
import com.mellera.evolution3collector.adapters.SimpleRowAdapter
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.background.hardwareIntegration.minitrio.MiniTrioService
import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.background.huxleyService.HuxleyState
import com.mellera.evolution3collector.classes.ChassisScaleHelper
import com.mellera.evolution3collector.classes.ChassisScaleObserver
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.ConnectToCompartmentData
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Maneuver
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.SearchResult
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.VehicleTrackMap
import com.mellera.evolution3collector.classes.barcode.BarCodeAnalyzer
import com.mellera.evolution3collector.classes.barcode.BarCodeListener
import com.mellera.evolution3collector.classes.enums.GPSCollectionSettings
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentActivityListener
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentInterface
import com.mellera.evolution3collector.collectionPopups.manual_collection.ManualCollectionSelect
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.databinding.ActivityCollectionBinding
import com.mellera.evolution3collector.dialogs.AcceptOrDenyDialog
import com.mellera.evolution3collector.dialogs.CollectionActivityInfoDialog
import com.mellera.evolution3collector.dialogs.ConnectToCompartment
import com.mellera.evolution3collector.dialogs.OkDialog
import com.mellera.evolution3collector.dialogs.UnknownValueResult
import com.mellera.evolution3collector.dialogs.ValueNeedsHandlingMenuDialog
import com.mellera.evolution3collector.fragments.CustomHeader
import com.mellera.evolution3collector.fragments.CustomHeaderChangeListener
import com.mellera.evolution3collector.fragments.DrawerButtonFragment
import com.mellera.evolution3collector.fragments.DynamicFunctionFragment
import com.mellera.evolution3collector.misc.ChangeServiceOrderHelper
import com.mellera.evolution3collector.misc.GPSCollectionHelper
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.misc.NavMenuHelper.Companion.initNavMenu
import com.mellera.evolution3collector.misc.barcode.ScanCompleteListener
import com.mellera.evolution3collector.misc.barcode.ScannerManager
import com.mellera.evolution3collector.misc.rfid.RfidManager
import com.mellera.evolution3collector.repositories.AppContainer
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.UserSettings
import com.mellera.evolution3collector.settings.UserSettings.getListOnRight
import com.mellera.evolution3collector.settings.UserSettings.getMapWeight
import com.mellera.evolution3collector.settings.UserSettings.setListOnRight
import com.mellera.evolution3collector.settings.UserSettings.setMapWeight
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import java.util.Timer
import java.util.concurrent.Executors
import javax.inject.Inject
import kotlin.concurrent.schedule
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider
import se.mellera.loggerandroid.info

/**
 * The collection screen: the services of the loaded route in a list and on a map, the function bar
 * (DynamicFunctionFragment in PopupFrame), the info bar and the drawer. The route itself is held in
 * the companion and is reached only through handleRoute and its relatives.
 */
@AndroidEntryPoint
class CollectionActivity : Hilt_CollectionActivity(), RowInterface, CollectionFragmentActivityListener,
    CustomHeaderChangeListener, DrawerButtonFragment.DrawerListener, ChassisScaleObserver,
    BarCodeListener, ScanCompleteListener, RfidManager.RfidListener, IMyLocationConsumer {

    /**
     * Injected by Hilt during super.onCreate, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var huxleyHandler: HuxleyHandler

    @Inject
    lateinit var gpsCollectionHelper: GPSCollectionHelper

    @Inject
    lateinit var huxleyState: HuxleyState

    /**
     * Inflated in onCreate before setContentView; every view reference in this class goes through
     * it.
     */
    lateinit var binding: ActivityCollectionBinding
    /**
     * Taken from the Application, which must be a Collector, or the cast in onCreate throws
     * ClassCastException.
     */
    lateinit var appContainer: AppContainer
    /**
     * Rows of the route's services; applyLoadedRoute gives it the services of the loaded route.
     */
    lateinit var adapter: SimpleRowAdapter
    /**
     * Same RecyclerView as recyclerView: onCreate and applyLoadedRoute assign both to the list
     * view.
     */
    lateinit var list: RecyclerView
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var infoBarAdapter: InfoBarAdapter
    lateinit var dynamicFunctionFragment: DynamicFunctionFragment
    /**
     * Holds the map overlays and follows the activity lifecycle through its own onCreate,
     * onResume, onPause and onDestroy calls.
     */
    lateinit var mapViewCollector: MapViewController
    lateinit var extraAddedProgressBar: View
    /**
     * Created only when chassiScaleEnabled is true, so getWeight and tareScale check isInitialized
     * before they use it.
     */
    lateinit var chassiScale: ChassisScaleHelper

    /**
     * Same view as binding.map; onPause pauses it directly as well as through mapViewCollector.
     */
    var map: MapView? = null
    /**
     * A daemon timer created in onCreate and cancelled in onDestroy.
     */
    var timer: Timer? = null
    /**
     * Set by applyLoadedRoute when any service input allows GPS registration; positionChanged
     * reads it when the admin setting defers to the inputs.
     */
    var hasInputGPS = false
    /**
     * Starts from the intent extra and turns true on every position; GpsDisconnectRunnable runs
     * when no position arrives for 30 s.
     */
    var gpsConnected = false
    var serverConnected = false
    /**
     * 1 connected, 2 connecting, anything else disconnected, as read by setHeliosStatus and
     * updateBadges.
     */
    private var heliosStatus = 0

    /** File names of Helios collections that have been handled in this session. */
    val handledHeliosCollection = mutableListOf<String>()
    /**
     * Works first in, first out: broadcasts append, and openConnectToCompartmentDialog takes index
     * 0.
     */
    val connectToCompartmentQueue = mutableListOf<ConnectToCompartmentData>()
    /**
     * Non-null while a compartment dialog is open, which stops openConnectToCompartmentDialog from
     * opening a second one.
     */
    var connectToCompartmentDialog: ConnectToCompartment? = null
    /**
     * allowStructuredMapKeys lets maps whose keys are not primitives be encoded, as JSON arrays
     * that alternate keys and values.
     */
    val json = Json { allowStructuredMapKeys = true }

    /**
     * Replaced on every position fix, so it fires only 30 s after the most recent one.
     */
    private var gpsTimer: Timer? = null
    private lateinit var drawerButtonFragment: DrawerButtonFragment
    private lateinit var customHeader: CustomHeader
    private var multiSelectAdapter: RowActionAdapter? = null
    private var scannerManager: ScannerManager? = null
    private lateinit var rfidManager: RfidManager
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * One thread for barcode image analysis, so frames are analysed one at a time; shut down in
     * onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    /**
     * True between onResume and onPause; exposed to popups as active.
     */
    private var isActive = false

    /**
     * LocalBroadcastManager delivers on the main thread, so handleIntent may touch views directly.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleIntent(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container from the Application is needed before any repository call in this class.
        appContainer = (application as Collector).container
        binding = ActivityCollectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The statuses the route list had when it opened this screen.
        serverConnected = intent.getBooleanExtra(SelectRouteActivity.INTENT_SERVER_STATUS, false)
        // A missing extra defaults to disconnected, and to status 0 for Helios, until a broadcast
        // or position updates it.
        gpsConnected = intent.getBooleanExtra("GPS_STATUS", false)
        heliosStatus = intent.getIntExtra("HELIOS_STATUS", 0)

        // The progress bar and the Helios extra-file indicators stay hidden until an
        // INTENT_FILES_COUNT broadcast shows them.
        extraAddedProgressBar = binding.progressBar
        extraAddedProgressBar.visibility = View.INVISIBLE
        binding.heliosAddExtraText.visibility = View.GONE
        binding.heliosAddExtraLoadingBar.visibility = View.GONE
        binding.multiSelectIndicator.visibility = View.GONE
        binding.multiSelectInfo.visibility = View.GONE
        // A daemon thread does not keep the process alive; onDestroy still cancels it.
        timer = Timer("CollectionActivityTimer", true)

        // Must be registered in onCreate, before the activity is started. Kept in the companion
        // for popups, and reports to the function fragment only whether the result code was
        // RESULT_OK.
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                dynamicFunctionFragment.photoCallback(result.resultCode == RESULT_OK)
            }

        // List of the route's services
        layoutManager = LinearLayoutManager(this)
        // The settings key names the stored column layout the adapter reads.
        adapter = SimpleRowAdapter(this, this, SettingsKeys.SETTING_COLUMNS.key)
        list = binding.list
        recyclerView = list
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The adapter keeps a reference to its own RecyclerView, used by its selection and
        // scrolling code.
        adapter.recyclerView = recyclerView

        // Horizontal strip of route status values; addRegistration and updateServices refresh it
        // with the route's statusInformations.
        infoBarAdapter = InfoBarAdapter(this, null, this, SettingsKeys.SETTINGS_INFO_BAR.key, "3,5")
        binding.infoBarList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.infoBarList.adapter = infoBarAdapter

        // After recreation the fragment manager has already restored the fragments.
        dynamicFunctionFragment =
            supportFragmentManager.findFragmentById(R.id.PopupFrame) as? DynamicFunctionFragment
                ?: DynamicFunctionFragment().also {
                    // Only a fresh start commits a new fragment; replace leaves one fragment in
                    // PopupFrame.
                    supportFragmentManager.beginTransaction().replace(R.id.PopupFrame, it).commit()
                }
        // The header and drawer button are rebuilt and replaced on every onCreate, unlike the
        // function fragment.
        customHeader = CustomHeader(false, SettingsKeys.SETTING_COLUMNS.key)
        supportFragmentManager.beginTransaction().replace(R.id.title_row, customHeader).commit()
        drawerButtonFragment = DrawerButtonFragment()
        // Starts with the badge shown; updateBadges recomputes it once onResume sets the statuses.
        drawerButtonFragment.updateBadge(true)
        supportFragmentManager.beginTransaction().replace(R.id.drawer_button, drawerButtonFragment).commit()

        // Has to run before the next line, because it creates the multiSelectAdapter that the
        // order helper receives; otherwise the helper would get null.
        setUpMultiSelectDynamicFunctions()
        // The helper is a shared singleton bound to this activity's adapters and handle button,
        // and onDestroy disposes it.
        ChangeServiceOrderHelper.instance.initialize(this, adapter, multiSelectAdapter, binding.handleButton, true)

        // The filter's action is the class name, which is also what broadcastIntent callers use to
        // reach handleIntent.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, IntentFilter(CollectionActivity::class.java.name))

        map = binding.map
        // The controller gets a lambda instead of the view so it always reads the current
        // binding's map.
        mapViewCollector = MapViewController(this) { binding.map }
        mapViewCollector.onCreate()
        // Restores the map state held by the controller, if any was saved.
        mapViewCollector.restoreInstance()

        setUpButtons()
        // Drawer menu clicks go through the pre and post click references declared for this
        // activity.
        initNavMenu(::preNavButtonRef, ::postNavButtonRef)
        EdgeToEdgeUtils.handleEdgeToEdge(binding.mainContent)

        // Loads the route under the route lock. A null route finishes the activity and sets
        // failed, so the title update and vehicle load are skipped; the vehicle is read on the IO
        // dispatcher.
        lifecycleScope.launch {
            // A Ref is needed because the flag is set inside the suspending lambda passed to
            // handleRoute.
            val failed = Ref.BooleanRef()
            handleRoute { route -> applyLoadedRoute(route, this@CollectionActivity, failed) }
            if (failed.element) return@launch
            updateRouteTitle(this@CollectionActivity)
            withContext(Dispatchers.IO) { loadVehicle(this@CollectionActivity) }
        }
        // Each listener runs in lifecycleScope, so all of them are cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { ServiceEventsListener(this@CollectionActivity).run() }
        lifecycleScope.launch { SyncServicesListener(this@CollectionActivity).run() }
        lifecycleScope.launch { UnmatchedCollectionsListener(this@CollectionActivity).run() }
        lifecycleScope.launch { collectMinitrioListener() }

        // Chassis scale support is optional; without the admin setting chassiScale stays
        // uninitialised.
        if (chassiScaleEnabled()) {
            chassiScale = ChassisScaleHelper(this, this)
        }
        scannerManager = ScannerManager(this, this)
        val admin = AdminSettings.getSharedPreferences(this)
        // Both keys default to true, so IDH600 wins unless that key is stored false; for example
        // IDH600 false and RP_1030 unset gives RP_1030, and both false gives RP_LF_EXP.
        rfidManager = RfidManager(this).apply { setRfidProtocol(when {
            admin.getBoolean(SettingsKeys.SETTING_RFID_IDH600.key, true) -> RfidManager.RfidProtocol.IDH600
            admin.getBoolean(SettingsKeys.SETTING_RFID_RP_1030.key, true) -> RfidManager.RfidProtocol.RP_1030
            else -> RfidManager.RfidProtocol.RP_LF_EXP
        }) }

        // The callback is always enabled, so the system never handles back itself; each press
        // closes one layer in this order and ends with the exit dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.activityDrawer.isDrawerOpen(GravityCompat.START)) {
                    binding.activityDrawer.closeDrawer(GravityCompat.START)
                } else if (dynamicFunctionFragment.onBackPressed()) {
                    // handled by the open popup
                } else if (binding.PhotoFrame.visibility == View.VISIBLE) {
                    // Back closes the barcode camera before it leaves reorder or multi-select
                    // mode.
                    stopBarcodeCamera()
                } else if (ChangeServiceOrderHelper.instance.isInChangingServiceOrderMode) {
                    ChangeServiceOrderHelper.instance.discardRowsChanges()
                } else if (adapter.isMultiSelectEnabled()) {
                    adapter.deactivateMultiSelect()
                } else {
                    lifecycleScope.launch { backPressedDialog(this@CollectionActivity) }
                }
            }
        })
    }

    /**
     * Reads the user settings once, so the visibility of the barcode and reorder buttons only
     * changes when the activity is created again.
     */
    private fun setUpButtons() {
        val userSettings = UserSettings.getSharedPreference(this)
        binding.fabBarcode.visibility =
            if (userSettings.getBoolean(SettingsKeys.SETTINGS_CAMERA_BAR_CODE.key, false)) View.VISIBLE else View.GONE
        // The same button opens and closes the camera preview, judged by PhotoFrame's visibility.
        binding.fabBarcode.setOnClickListener {
            if (binding.PhotoFrame.visibility == View.VISIBLE) stopBarcodeCamera() else startBarcodeCamera()
        }
        binding.fabTimer.setOnClickListener {
            // Each click passes a new empty ObjectRef to the launcher.
            lifecycleScope.launch { TimerListLauncher(Ref.ObjectRef(), this@CollectionActivity).launch() }
        }
        binding.info.setOnClickListener {
            showDialog(CollectionActivityInfoDialog(), "CollectionActivityInfoDialog")
        }
        binding.search.setOnClickListener {
            // Hands the route to the search under the lock before SearchActivity starts; the
            // location extras are only added when a position is known.
            lifecycleScope.launch {
                handleRoute { routeToSearch(it) }
                startActivity(Intent(this@CollectionActivity, SearchActivity::class.java).apply {
                    lastPosition?.let { putExtra(SearchActivity.INTENT_LOCATION, it).putExtra(SearchActivity.INTENT_ROUTE_SERVICE_SEARCH, true) }
                })
            }
        }
        binding.groupBy.setOnClickListener {
            // Flips the stored grouping flag first, so applyRouteGrouping reads the new value.
            val active = !userSettings.getBoolean(SettingsKeys.GROUP_ACTIVE.key, false)
            userSettings.edit().putBoolean(SettingsKeys.GROUP_ACTIVE.key, active).apply()
            lifecycleScope.launch { handleRoute { applyRouteGrouping(it) } }
        }
        binding.changeServiceOrder.visibility =
            if (userSettings.getBoolean(SettingsKeys.CHANGE_SERVICE_ORDER_ACTIVE.key, false)) View.VISIBLE else View.GONE
        binding.changeServiceOrder.setOnClickListener { showServiceOrderOptions() }
        binding.switchMapList.setOnClickListener {
            // Flips which side the list is on and lays out the container again with the new value.
            userSettings.setListOnRight(this, !userSettings.getListOnRight(this))
            setOrientation()
        }
        binding.toggleViewButton.setOnClickListener { toggleMapListView() }
        // Tapping the selection counter leaves multi-select mode.
        binding.multiSelectIndicator.setOnClickListener { adapter.deactivateMultiSelect() }
        binding.closeQuickMenu.setOnClickListener { binding.quickMenu.visibility = View.GONE }
    }

    override fun onResume() {
        super.onResume()
        // Popups read this through active to know whether the screen is in front.
        isActive = true
        mapViewCollector.onResume()
        // The scanner and RFID reader run only while the screen is in front; onPause stops them.
        scannerManager?.startScan()
        // Only the handhelds with a serial RFID reader open it.
        if (Helpers.isX2() || Helpers.isX6() || Helpers.isX21()) rfidManager.open(this, false)
        // Tells the hardware integration and the MiniTrio service that the collection screen is
        // running; onPause sends the matching closed extra to MiniTrio.
        broadcastIntent(Intent(HardwareIntegrationManager::class.java.name).putExtra("HARDWARE_ACTIVATE", true))
        broadcastIntent(Intent(MiniTrioService::class.java.name).putExtra(MiniTrioService.INTENT_COLLECTION_ACTIVITY_RUNNING, 1))
        // Redraws the three drawer status icons and the badge from the stored flags, since
        // broadcasts may have changed them while the screen was paused.
        setServerStatus()
        setGPSStatus()
        setHeliosStatus(heliosStatus)
        val userSettings = UserSettings.getSharedPreference(this)
        // Row settings are read on every resume, so changes made in the settings screen apply on
        // return. The text size is stored as a string: "18" gives 18f, while a missing or
        // unreadable value such as "abc" gives 16f.
        lifecycleScope.launch {
            applyRowSettings(
                userSettings.getBoolean(SettingsKeys.COMPACT_ROW.key, false),
                userSettings.getBoolean(SettingsKeys.HIDE_TIMER_ACTIVE.key, false),
                userSettings.getString(SettingsKeys.CHANGE_TEXT_SIZE.key, "16")?.toFloatOrNull() ?: 16f
            )
        }
    }

    override fun onPause() {
        super.onPause()
        isActive = false
        scannerManager?.stopScan()
        // close runs on every device, while open only runs on the three handhelds listed in
        // onResume.
        rfidManager.close(this)
        // Matches the running extra sent in onResume.
        broadcastIntent(Intent(MiniTrioService::class.java.name).putExtra(MiniTrioService.INTENT_COLLECTION_ACTIVITY_CLOSED, 1))
        mapViewCollector.onPause()
        map?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val bundle = Bundle()
        mapViewCollector.saveInstance(bundle)
        CollectionActivityOutState.saveInstanceState(bundle)
        super.onSaveInstanceState(outState)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish on a scope that is not tied to the lifecycle, so finishSetRoute
        // keeps going after the activity is destroyed.
        CoroutineScope(Dispatchers.IO).launch { finishSetRoute() }
    }

    override fun onDestroy() {
        // Unregistered first, so no broadcast reaches handleIntent while the views and helpers are
        // torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        mapViewCollector.onDestroy()
        timer?.cancel()
        gpsTimer?.cancel()
        scannerManager?.release()
        // Unbinds the camera if it is still showing; stopBarcodeCamera checks binding itself.
        stopBarcodeCamera()
        analysisExecutor.shutdown()
        ChangeServiceOrderHelper.instance.dispose()
        // Clears the companion reference, so no caller reaches this activity's launcher after it
        // is destroyed.
        activityResultLauncher = null
        super.onDestroy()
    }

    /*********************************************************************************************
     * Broadcasts (the action is this class's name)
     *********************************************************************************************/

    private fun handleIntent(intent: Intent) {
        // Only the first matching branch runs, so an intent that carries several of these extras
        // is handled by the earliest one in this order.
        when {
            intent.hasExtra("INTENT_POSITION_CHANGED") -> {
                // A missing or unreadable location is ignored without changing any state.
                val location = Helpers.intentParcelableExtra(intent, "INTENT_POSITION_CHANGED", EvoLocation::class.java)
                    ?: return
                positionChanged(location)
            }

            intent.hasExtra(SelectRouteActivity.INTENT_SERVER_STATUS) -> {
                // Updates the flag and then redraws the icon and the drawer badge.
                serverConnected = intent.getBooleanExtra(SelectRouteActivity.INTENT_SERVER_STATUS, false)
                setServerStatus()
            }

            intent.hasExtra("HELIOS_CONNECTION_STATUS") ->
                setHeliosStatus(intent.getIntExtra("HELIOS_CONNECTION_STATUS", 0))

            intent.hasExtra("INTENT_FILES_COUNT") -> {
                // Files still waiting on the weighing box are being added as extra collections.
                val visibility = if (intent.getIntExtra("INTENT_FILES_COUNT", 0) > 0) View.VISIBLE else View.GONE
                binding.heliosAddExtraText.visibility = visibility
                binding.heliosAddExtraLoadingBar.visibility = visibility
            }

            intent.hasExtra("INTENT_NEW_HELIOS_FILE") -> {
                // -1 marks a missing extra, and then nothing is handled.
                val dbid = intent.getLongExtra("INTENT_NEW_HELIOS_FILE", -1)
                if (dbid != -1L) CollectionRepository.handleCollection(dbid, this)
            }

            intent.hasExtra("INTENT_COMPRESSION_OVERLOAD") -> {
                val text = intent.getStringExtra("INTENT_COMPRESSION_OVERLOAD") ?: return
                // Each warning is shown once until clearWarnings is called (unload).
                if (synchronized(shownWarnings) { shownWarnings.add(text) }) {
                    showDialog(OkDialog(text), "INTENT_COMPRESSION_OVERLOAD")
                }
            }

            intent.hasExtra("INTENT_GET_ROUTE_POLYLINE") -> {
                // A missing polyline becomes an empty string, and a missing or wrongly typed
                // maneuver array becomes an empty list.
                val polyline = intent.getStringExtra("INTENT_GET_ROUTE_POLYLINE") ?: ""
                @Suppress("UNCHECKED_CAST")
                val maneuvers = (Helpers.intentSerializableExtra(
                    intent, "INTENT_GET_ROUTE_POLYLINE_MANEUVER", Serializable::class.java
                ) as? Array<Maneuver>)?.toList() ?: listOf()
                mapViewCollector.handleNewPolyLine(polyline, maneuvers)
            }

            intent.hasExtra("INTENT_VEHICLES_POINTS") -> {
                // A payload that is not a list gives null; toSet drops duplicate points before the
                // controller gets them.
                @Suppress("UNCHECKED_CAST")
                val vehicles = Helpers.intentSerializableExtra(
                    intent, "INTENT_VEHICLES_POINTS", Serializable::class.java
                ) as? List<VehicleTrackMap>
                mapViewCollector.updateVehiclePoints(
                    vehicles?.toSet(),
                    binding.friendlyOnlineIndicator,
                    binding.friendlyOnlineCounterText
                )
            }

            // Both preference branches leave the reload to the map controller.
            intent.hasExtra("INTENT_MAP_SETTINGS_PREFERENCE_CHANGED") -> mapViewCollector.onMapPreferenceChanged()

            intent.hasExtra("INTENT_COORDINATES_PREFERENCES_CHANGED") -> mapViewCollector.onCoordinatesPreferenceChanged()

            intent.hasExtra("INTENT_SETTINGS_PREFERENCE_CHANGED") -> {
                // A string value tells that the sort field changed; the others are booleans.
                if (intent.getStringExtra("INTENT_SETTINGS_PREFERENCE_CHANGED") != null) {
                    // A changed sort field only needs the rows sorted again, which
                    // ApplyRouteSortingSetting does.
                    lifecycleScope.launch {
                        ApplyRouteSortingSetting(ChangeServiceOrderHelper.instance, this@CollectionActivity).run()
                    }
                } else {
                    lifecycleScope.launch {
                        handleRoute { refreshRouteServices(it, this@CollectionActivity) }
                        AddServiceMapItemsOnReceive2(this@CollectionActivity)()
                    }
                    // These two calls run at once and do not wait for the route refresh started
                    // above.
                    infoBarAdapter.update(this)
                    dynamicFunctionListChanged()
                }
            }

            intent.hasExtra("INTENT_UPDATE_VEHICLE") ->
                lifecycleScope.launch(Dispatchers.IO) { loadVehicle(this@CollectionActivity) }

            intent.hasExtra("INTENT_UPDATE_ROUTE") -> {
                val route = Helpers.intentParcelableExtra(intent, "INTENT_UPDATE_ROUTE", Route::class.java) ?: return
                lifecycleScope.launch {
                    // The received route replaces the loaded one under both locks before the
                    // services and map markers are refreshed.
                    setRoute(route)
                    UpdateRouteHandler()({ refreshRouteServices(it, this@CollectionActivity) })
                    AddServiceMapItemsOnReceive10(this@CollectionActivity)()
                }
            }

            intent.hasExtra("INTENT_ROUTE_DELETE") -> {
                // Only a Pair payload is handled; anything else is dropped.
                val data = Helpers.intentSerializableExtra(intent, "INTENT_ROUTE_DELETE", Serializable::class.java)
                    as? Pair<*, *> ?: return
                lifecycleScope.launch { handleRouteDeleted(data, this@CollectionActivity) }
            }

            intent.hasExtra(HuxleyServiceWorker.INTENT_SERVICE_DELETED) -> {
                // Same check as for a deleted route: a payload that is not a Pair is ignored.
                val data = Helpers.intentSerializableExtra(intent, HuxleyServiceWorker.INTENT_SERVICE_DELETED, Serializable::class.java)
                    as? Pair<*, *> ?: return
                lifecycleScope.launch { handleServiceDeleted(this@CollectionActivity, data) }
            }

            intent.hasExtra(HuxleyServiceWorker.INTENT_SERVICE_UPDATED) -> updateServiceFromIntent(intent)

            intent.hasExtra(HuxleyServiceWorker.INTENT_REGISTRATION_UPDATED) ->
                lifecycleScope.launch(Dispatchers.IO) { updateRegistrationFromIntent(intent) }

            intent.hasExtra("INTENT_PRODUCT_UPDATED") -> {
                // -1 is passed on when the extra is missing; updateProduct then returns if no
                // product is found.
                val productID = intent.getLongExtra("INTENT_PRODUCT_UPDATED", -1)
                lifecycleScope.launch { updateProductFromIntent(productID) }
            }

            intent.hasExtra("INTENT_PRODUCT_GROUP_UPDATED") -> {
                val productGroupID = intent.getLongExtra("INTENT_PRODUCT_GROUP_UPDATED", -1)
                lifecycleScope.launch { updateProductGroupFromIntent(productGroupID) }
            }

            intent.hasExtra("SERVICE_REQUEST_UPDATED") -> {
                val ids = intent.getLongArrayExtra("SERVICE_REQUEST_UPDATED") ?: return
                // A null or empty id array triggers no load.
                if (ids.isEmpty()) return
                LoadServicesOnReceive(ids, this, this)()
            }

            intent.hasExtra("INTENT_ADD_TO_CONNECT_TO_COMPARTMENT_QUEUE") -> {
                val data = Helpers.intentParcelableExtra(
                    intent, "INTENT_ADD_TO_CONNECT_TO_COMPARTMENT_QUEUE", ConnectToCompartmentData::class.java
                ) ?: return
                // Queued first and opened later, so several requests arriving together are shown
                // one at a time.
                connectToCompartmentQueue.add(data)
                lifecycleScope.launch { openConnectToCompartmentDialogLater() }
            }

            intent.hasExtra(HuxleyServiceWorker.INTENT_SEARCH_RESULT) -> {
                // The dialog is looked up by tag because it may be gone by the time the server
                // answers.
                val dialog = supportFragmentManager.findFragmentByTag(VALUE_NEEDS_HANDLING) as? ValueNeedsHandlingMenuDialog
                val result = Helpers.intentParcelableExtra(intent, HuxleyServiceWorker.INTENT_SEARCH_RESULT, SearchResult::class.java)
                // A result with neither a product nor a product group leaves the dialog open in
                // its error state; any other result closes it and opens UnknownValueResult, told
                // whether the search started from an RFID tag.
                if (result != null && result.productResult == null && result.productGroupResult == null) { dialog?.error(); return }
                dialog?.dismiss()
                if (result != null) showDialog(UnknownValueResult(result, dialog?.rfid != null), "UnknownValueResult")
            }

            intent.hasExtra(HuxleyServiceWorker.INTENT_SEARCH_FAILED) ->
                (supportFragmentManager.findFragmentByTag(VALUE_NEEDS_HANDLING) as? ValueNeedsHandlingMenuDialog)?.error()

            intent.hasExtra(HuxleyServiceWorker.INTENT_OPTIMIZE_STARTED) ->
                Toast.makeText(this, R.string.optimize_started, Toast.LENGTH_LONG).show()

            intent.hasExtra(HuxleyServiceWorker.INTENT_OPTIMIZE_ALREADY_RUNNING) ->
                Toast.makeText(this, R.string.optimize_already_running, Toast.LENGTH_LONG).show()

            intent.hasExtra(HuxleyServiceWorker.INTENT_OPTIMIZE_FAILED) ->
                Toast.makeText(this, R.string.optimize_failed, Toast.LENGTH_LONG).show()

            intent.hasExtra(HuxleyServiceWorker.INTENT_OPTIMIZE_DONE) -> {
                Toast.makeText(this, R.string.optimize_done, Toast.LENGTH_LONG).show()
                // The server ids of the services in their new order.
                val ids = intent.getLongArrayExtra(HuxleyServiceWorker.INTENT_OPTIMIZE_DONE) ?: longArrayOf()
                lifecycleScope.launch {
                    // Each service gets its index in the array as its order: for ids [42, 7], ID
                    // 42 gets order 0 and ID 7 gets order 1. Services not in the array keep their
                    // old order, and the rows are then sorted again.
                    handleRoute { route ->
                        ids.forEachIndexed { index, id -> route?.services?.firstOrNull { it.ID == id }?.order = index }
                    }
                    ApplyRouteSortingSetting(ChangeServiceOrderHelper.instance, this@CollectionActivity).run()
                }
            }

            // Only shows the header buttons; reorder mode is what hides them.
            intent.hasExtra("SHOW_TOOL_KIT") -> binding.headerButtons.visibility = View.VISIBLE

            // The quick menu is for the first selected service; setUpQuickMenu hides it unless
            // exactly one is selected.
            intent.hasExtra("SHOW_QUICK_MENU") -> setUpQuickMenu(adapter.selectionServiceDBID.firstOrNull())
        }
    }

    private fun positionChanged(location: EvoLocation) {
        // Stored in the companion, so the last fix outlives this activity and is read by search
        // and manual collection.
        lastPosition = location
        lastPositionTime = LocalDateTime.now()
        // The GPS indicator turns red when no position arrives for 30 s.
        gpsConnected = true
        // The previous timer is cancelled on every fix; the new one posts GpsDisconnectRunnable to
        // the main thread once 30 s pass with no further fix.
        gpsTimer?.cancel()
        gpsTimer = Timer("GPSTimer", true).also {
            it.schedule(30000) { runOnUiThread(GpsDisconnectRunnable(this@CollectionActivity)) }
        }
        setGPSStatus()
        // Moves the navigation line's position to the new fix.
        mapViewCollector.navigationPolylineController.updateNavigationPosition()

        // GPS collection starts when the setting is FORCE_ENABLE, or
        // ACCEPT_COLLECTION_INPUT_SETTINGS and some route input allows GPS registration; any other
        // setting skips it.
        val settings = AdminSettings.getGPSCollectionSettings(this)
        if (settings == GPSCollectionSettings.FORCE_ENABLE ||
            (settings == GPSCollectionSettings.ACCEPT_COLLECTION_INPUT_SETTINGS && hasInputGPS)
        ) {
            // Without a loaded vehicle there is no collection, but the status and map updates
            // above still ran.
            if (vehicleOrNull == null) return
            lifecycleScope.launch(Dispatchers.IO) { GpsCollectionStarter(this@CollectionActivity, settings)() }
        }
    }

    /*********************************************************************************************
     * Status icons in the drawer
     *********************************************************************************************/

    private fun statusColor(good: Boolean): ColorStateList? =
        ContextCompat.getColorStateList(this, if (good) R.color.green else R.color.red)

    private fun setServerStatus() {
        // findViewById returns null when the drawer has no such icon, and then only the badge is
        // updated.
        findViewById<ImageView>(R.id.server_status_icon)?.backgroundTintList = statusColor(serverConnected)
        updateBadges()
    }

    private fun setGPSStatus() {
        findViewById<ImageView>(R.id.gps_status_icon)?.backgroundTintList = statusColor(gpsConnected)
        updateBadges()
    }

    private fun setHeliosStatus(status: Int) {
        heliosStatus = status
        // 1 is connected, 2 is connecting (orange), anything else is disconnected.
        findViewById<ImageView>(R.id.helios_status_icon)?.backgroundTintList =
            if (status == 2) ContextCompat.getColorStateList(this, R.color.orange) else statusColor(status == 1)
        // Read on every call, so turning Helios off hides its row on the next status update;
        // INVISIBLE keeps the row's space in the drawer.
        val heliosEnabled = AdminSettings.getSharedPreferences(this).getBoolean(SettingsKeys.HELIOS_ENABLED.key, false)
        findViewById<LinearLayout>(R.id.helios_status)?.visibility = if (heliosEnabled) View.VISIBLE else View.INVISIBLE
        updateBadges()
    }

    fun updateBadges() {
        // Guards calls that come before onCreate has created the drawer button fragment.
        if (!::drawerButtonFragment.isInitialized) return
        val heliosEnabled = AdminSettings.getSharedPreferences(this).getBoolean(SettingsKeys.HELIOS_ENABLED.key, false)
        // The badge shows when any status is bad. For example, server and GPS up with Helios
        // enabled and status 2 shows it; with Helios disabled the Helios status is ignored.
        drawerButtonFragment.updateBadge(
            !serverConnected || !gpsConnected || (heliosEnabled && heliosStatus != 1)
        )
    }

    /** Fixes from the map's own location provider. */
    override fun onLocationChanged(location: Location?, source: IMyLocationProvider?) {
        // Fixes from the map's provider only go to the map controller; broadcast positions go
        // through positionChanged.
        mapViewCollector.onLocationChanged(location, source)
    }

    override fun onDrawerButtonClick() {
        binding.activityDrawer.openDrawer(GravityCompat.START)
    }

    /*********************************************************************************************
     * Drawer menu
     *********************************************************************************************/

    fun preNavButtonClick(id: Int): Boolean {
        // Before the search screen opens, the route's services are handed over.
        if (id == R.id.nav_search) {
            // The search screen gets the services of the route.
            handleBlocking { passServicesToSearch(it) }
        }
        // Returns false for every id.
        return false
    }

    fun postNavButtonClick(id: Int) {
        when (id) {
            R.id.nav_optimize_route -> lifecycleScope.launch {
                // The route DB id is the third item of routeInfo; with no route, or a route with
                // no DB id, no optimize request is sent.
                val routeDBID = getRouteInfo()?.third ?: return@launch
                broadcastIntent(
                    Intent(HuxleyServiceWorker::class.java.name)
                        .putExtra(HuxleyServiceWorker.INTENT_OPTIMIZE_ROUTE, routeDBID)
                )
            }

            // finish also runs finishSetRoute, which releases the route before the route list
            // shows again.
            R.id.nav_select_route -> finish()
        }
    }

    /*********************************************************************************************
     * Map and list layout
     *********************************************************************************************/

    /**
     * Places the map and the list side by side in landscape and above each other in portrait, with
     * the stored weights and sides.
     */
    fun setOrientation() {
        val userSettings = UserSettings.getSharedPreference(this)
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val container = binding.linearLayout
        container.orientation = if (landscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        val mapWeight = userSettings.getMapWeight(this)
        // The dimension along the layout axis is 0, so the weights alone split it: width in
        // landscape, height in portrait.
        val (width, height) = if (landscape) Pair(0, LinearLayout.LayoutParams.MATCH_PARENT) else Pair(LinearLayout.LayoutParams.MATCH_PARENT, 0)
        (binding.map.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.weight = mapWeight
            it.width = width; it.height = height
            binding.map.layoutParams = it
        }
        (binding.listLayout.layoutParams as? LinearLayout.LayoutParams)?.let {
            // The two weights add up to 1; a stored map weight of 0.3 gives the list 0.7.
            it.weight = 1 - mapWeight
            it.width = width; it.height = height
            binding.listLayout.layoutParams = it
        }
        // listFirst means the list is at index 0, left in landscape and on top in portrait.
        val listFirst = userSettings.getListOnRight(this) == false
        // The list is moved only when its place differs from the setting. For example, with the
        // list at index 1 after the map and listFirst true, it is removed and added again at 0.
        if ((container.indexOfChild(binding.listLayout) < container.indexOfChild(binding.map)) != listFirst) {
            container.removeView(binding.listLayout)
            // After the removal childCount is the end, so a list that is not first goes after the
            // map.
            container.addView(binding.listLayout, if (listFirst) 0 else container.childCount)
        }
    }

    /**
     * Switches between the list and the map filling the screen.
     */
    private fun toggleMapListView() {
        val mapParams = binding.map.layoutParams as? LinearLayout.LayoutParams
        val listParams = binding.listLayout.layoutParams as? LinearLayout.LayoutParams ?: return
        // A map weight below 1, or no LinearLayout params at all, means the map is not full
        // screen, so the controller switches to the map.
        if ((mapParams?.weight ?: 0f) < 1f) {
            mapViewCollector.changePhoneViewToMap(
                listParams, mapParams, binding.listLayout,
                binding.friendlyOnlineCounterText, binding.friendlyOnlineIndicator, binding.toggleViewButton
            )
        } else {
            mapParams?.weight = 0f
            listParams.weight = 1f
            binding.map.layoutParams = mapParams
            binding.listLayout.layoutParams = listParams
            binding.friendlyOnlineIndicator.visibility = View.GONE
            binding.toggleViewButton.setImageResource(R.drawable.ic_map_view)
            // Storing 0 keeps the list full screen when setOrientation applies the weights again.
            UserSettings.getSharedPreference(this).setMapWeight(this, 0f)
        }
    }

    private fun showServiceOrderOptions() {
        val helper = ChangeServiceOrderHelper.instance
        // Shared with the dismiss tasks, which learn through it whether the options dialog is
        // still open.
        val dialogShowing = Ref.BooleanRef().apply { element = true }
        helper.showServiceOrderOptions { option ->
            lifecycleScope.launch {
                when (option) {
                    // Option 0 sorts by the stored sort setting, option 1 by the local order, and
                    // any other option enters manual reorder mode.
                    0 -> ApplyRouteSortingSettingDismiss(helper, this@CollectionActivity, dialogShowing).run()
                    1 -> SortRouteListByLocalOrderDismiss(helper, this@CollectionActivity, dialogShowing).run()
                    else -> {
                        dialogShowing.element = false
                        // Reorder mode hides the header buttons and the quick menu and turns
                        // multi-select on so rows can be picked and moved.
                        helper.isInChangingServiceOrderMode = true
                        helper.changeServiceOrderEnabled(multiSelectAdapter)
                        binding.headerButtons.visibility = View.GONE
                        binding.quickMenu.visibility = View.GONE
                        adapter.activateMultiSelect()
                    }
                }
            }
        }
    }

    private fun setUpMultiSelectDynamicFunctions() {
        // The row action strip shown with multi-select; dynamicFunctionListChanged refreshes its
        // functions.
        multiSelectAdapter = RowActionAdapter(this, this)
        binding.listActionsParent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.listActionsParent.adapter = multiSelectAdapter
        // The handle button opens the dynamic function list for the selection.
        binding.handleButton.setOnClickListener {
            lifecycleScope.launch { DynamicFunctionsOpener(this@CollectionActivity).open() }
        }
    }

    /**
     * Shows the quick menu for a single selected service; null hides it.
     */
    fun setUpQuickMenu(serviceDBID: Long?) {
        val helper = ChangeServiceOrderHelper.instance
        // Hidden when there is no id, the id is -1, the menu is turned off, reorder mode is on, or
        // the selection is not exactly one service.
        if (serviceDBID == null || serviceDBID == -1L || !helper.checkQuickMenuEnabled() ||
            helper.isInChangingServiceOrderMode || adapter.selectionServiceDBID.size != 1
        ) {
            binding.quickMenu.visibility = View.GONE
            return
        }
        lifecycleScope.launch {
            var service: Service? = null
            // Uses the high-priority lock, so the menu waits only for the route's current holder
            // and not for queued handleRoute callers.
            handleRouteHighPrio { route -> service = route?.services?.firstOrNull { it.DBID == serviceDBID } }
            val selected = service ?: return@launch
            // The title is the service's address column value; the second line is the first
            // product's number, or empty.
            binding.menuTitle.text = ColumnAddress().getValue(selected)
            binding.menuAddress.text = selected.rowProducts?.firstOrNull()?.productNumber ?: ""
            // Cleared first, so calling this again for the same service does not add the buttons
            // twice.
            binding.quickMenuActionsList.removeAllViews()
            // Only functions with functionBarEnabled get a button; the Boolean in each pair is
            // ignored here.
            dynamicFunctions.filter { it.first.functionBarEnabled }.forEach { (function, _) ->
                val button = android.widget.Button(this@CollectionActivity)
                button.text = function.getDisplayName(this@CollectionActivity)
                button.setOnClickListener { onAction(function) }
                binding.quickMenuActionsList.addView(button)
            }
            binding.quickMenu.visibility = View.VISIBLE
        }
    }

    /*********************************************************************************************
     * Barcodes and the scale
     *********************************************************************************************/

    private fun startBarcodeCamera() {
        // The frame is shown before the provider is ready, and its size is read in the listener to
        // pick the analysis resolution.
        binding.PhotoFrame.visibility = View.VISIBLE
        val providerFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, as bindToLifecycle must be called on the main
        // thread.
        providerFuture.addListener({
            val provider = providerFuture.get()
            cameraProvider = provider
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.PhotoFrame.surfaceProvider)
            val analyzer = BarCodeAnalyzer(this)
            // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy, so only
            // the newest frame waits.
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(Size(binding.PhotoFrame.width, binding.PhotoFrame.height))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            imageAnalysis.setAnalyzer(analysisExecutor, analyzer)
            // Unbinds any earlier use case first, so only this preview and analysis are bound.
            provider.unbindAll()
            // Bound to the activity's lifecycle, so CameraX also stops the camera when the
            // activity is destroyed.
            val camera = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis)
            // The analyzer needs the sensor rotation to read codes in the right orientation.
            analyzer.setRotation(camera.cameraInfo.sensorRotationDegrees, this)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun stopBarcodeCamera() {
        cameraProvider?.unbindAll()
        cameraProvider = null
        // Checked because onDestroy calls this even if onCreate never set binding.
        if (::binding.isInitialized) binding.PhotoFrame.visibility = View.GONE
    }

    override fun barCodeRead(barCodes: List<Barcode>) {
        // The first non-null raw value is used; a frame with no readable value changes nothing.
        val barCode = barCodes.firstNotNullOfOrNull { it.rawValue } ?: return
        runOnUiThread {
            // The camera stops after the first code, so each start reads one code.
            stopBarcodeCamera()
            handleBarCode(barCode)
        }
    }

    override fun onScanComplete(barcodeString: String) {
        // Empty scans are dropped; others go to the main thread like camera reads.
        if (barcodeString.isEmpty()) return
        runOnUiThread { handleBarCode(barcodeString) }
    }

    /**
     * The open popup gets the code first; otherwise the service holding it is selected, and an
     * unknown code is offered for a server search.
     */
    private fun handleBarCode(barCode: String) {
        lifecycleScope.launch {
            // A popup that returns true has taken the code, and nothing else happens.
            if ((dynamicFunctionFragment.currentVisibleDynamicFunctionFragment as? CollectionFragmentInterface)
                    ?.barcodeRead(barCode) == true
            ) return@launch
            val serviceDBID = Ref.ObjectRef<Long?>()
            val handled = Ref.BooleanRef()
            // The route search reports, through the refs, whether a service holds the code and
            // which one.
            handleRoute { barCodeReadRoute(it, serviceDBID, handled, barCode) }
            val dbid = serviceDBID.element
            // A service is selected only when the search handled the code and gave a DB id;
            // otherwise the code is offered as unknown, passed as the second argument with no
            // RFID.
            if (handled.element && dbid != null) {
                adapter.setSelection(dbid)
            } else {
                showDialog(ValueNeedsHandlingMenuDialog(null, barCode), VALUE_NEEDS_HANDLING)
            }
        }
    }

    override fun onRfidDataReceived(result: String) {
        // Reader callbacks are moved to the main thread before handleRfid runs.
        runOnUiThread { handleRfid(result) }
    }

    override fun onReadingAborted() = info("RFID reader: reading aborted")

    override fun onError(error: String) = info("RFID reader: $error")

    /** Like a barcode: the open popup gets the tag first, then the service whose product has it, else it is offered for a server search. */
    private fun handleRfid(rfid: String) {
        lifecycleScope.launch {
            // The open popup gets the tag first, as with barcodes.
            if (readRFIDInCurrentCollectionFragment(rfid)) return@launch
            val handled = Ref.BooleanRef()
            // RfidRouteScroller sets handled when it scrolls to a matching service; otherwise the
            // tag is offered as unknown, passed as the first argument.
            handleRoute { RfidRouteScroller(this@CollectionActivity, handled, rfid).scrollToRfid(it) }
            if (!handled.element) showDialog(ValueNeedsHandlingMenuDialog(rfid, null), VALUE_NEEDS_HANDLING)
        }
    }

    /**
     * False when no popup is open or the open one does not implement CollectionFragmentInterface.
     */
    suspend fun readRFIDInCurrentCollectionFragment(rfid: String): Boolean =
        (dynamicFunctionFragment.currentVisibleDynamicFunctionFragment as? CollectionFragmentInterface)
            ?.rfidRead(rfid) == true

    /**
     * A weight is only shown by an open popup that implements CollectionFragmentInterface;
     * otherwise it is dropped.
     */
    override fun weightFromChassisScale(weight: Double) {
        runOnUiThread {
            (dynamicFunctionFragment.currentVisibleDynamicFunctionFragment as? CollectionFragmentInterface)
                ?.weightRead(weight)
        }
    }

    override fun statusUpdate(status: Boolean, info: String) {
        info("Chassis scale: $status $info")
    }

    /**
     * Read from the admin preferences on each call; false when the setting is missing.
     */
    override fun chassiScaleEnabled(): Boolean =
        AdminSettings.getSharedPreferences(this).getBoolean(SettingsKeys.ADMIN_CHASSI_SCALE_ENABLED.key, false)

    /**
     * 0.0 when the scale helper was never created or readWeight returns null; the read runs on the
     * IO dispatcher.
     */
    override suspend fun getWeight(): Double {
        if (!::chassiScale.isInitialized) return 0.0
        return withContext(Dispatchers.IO) { readWeight()?.weight ?: 0.0 }
    }

    /**
     * False when there is no scale helper, the tare job returns null, or its result is a failure.
     */
    override suspend fun tareScale(): Boolean {
        if (!::chassiScale.isInitialized) return false
        return withContext(Dispatchers.IO) { tareScaleJob()?.isSuccess == true }
    }

    /*********************************************************************************************
     * Registrations and services
     *********************************************************************************************/

    override suspend fun addRegistration(
        registrations: List<Registration>,
        setRouteAndVehicle: Boolean,
        addToQueue: Boolean,
        selectNextRow: Boolean,
        collection: Collection?
    ): Boolean {
        // Collects every service the registrations touch, so the UI is updated once after the
        // loop.
        val services = ArrayList<Service>()
        for (registration in registrations) {
            val service = Ref.ObjectRef<Service?>()
            // The route lock is taken again for each registration, so other route users may run
            // between two registrations.
            handleRoute { route ->
                addRegistration3(route, service, setRouteAndVehicle, registration, addToQueue, this, collection, services)
            }
        }
        // After all registrations, the statuses are recomputed and stored once, and the info bar
        // gets the new status texts.
        val statusInformations = Ref.ObjectRef<HashMap<Int, String>?>()
        handleRoute { route ->
            route?.updateStatuses()
            statusInformations.element = route?.statusInformations
            route?.let { appContainer.routesRepository.updateRouteAndServiceStatus(it) }
        }
        withContext(Dispatchers.Main) {
            // distinct stops a service from being updated twice; three registrations on two
            // services give two updateItem calls.
            services.distinct().forEach { adapter.updateItem(it, selectNextRow) }
            dynamicFunctionFragment.servicesUpdated(services.distinct())
            infoBarAdapter.update(this@CollectionActivity, statusInformations.element)
        }
        // Returns true in every case.
        return true
    }

    override suspend fun updateRegistration(
        registrations: List<Registration>,
        setRouteAndVehicle: Boolean
    ): Boolean {
        val routeStatusInfo = Ref.ObjectRef<HashMap<Int, String>>()
        // The handler fills routeStatusInfo while it holds the route lock; the info bar is updated
        // after the lock is released.
        handleRoute { route ->
            UpdateRegistrationRouteHandler(registrations, setRouteAndVehicle, this, routeStatusInfo)(route)
        }
        withContext(Dispatchers.Main) {
            infoBarAdapter.update(this@CollectionActivity, routeStatusInfo.element)
        }
        // Map markers are updated after the route lock is released.
        coroutineScope { UpdateRegistrationMapUpdate(this@CollectionActivity)(this) }
        return true
    }

    override suspend fun updateSelectionForRegistration(registration: Registration) {
        // A registration with no service DB id changes no selection.
        val serviceDBID = registration.serviceDBID ?: return
        withContext(Dispatchers.Main) { adapter.setSelection(serviceDBID) }
    }

    /**
     * Replaces the given services in the route and refreshes the list, markers and info bar.
     */
    suspend fun updateServices(services: List<Service>) {
        // Filled by updateServicesForRoute; when it stays null the info bar is left as it is.
        val routeStatus = Ref.ObjectRef<HashMap<Int, String>>()
        handleRoute { route -> updateServicesForRoute(route, services, this, routeStatus) }
        withContext(Dispatchers.Main) {
            routeStatus.element?.let { infoBarAdapter.update(this@CollectionActivity, it) }
        }
        // Markers are redrawn for just the given services, outside the route lock.
        mapViewCollector.addServiceMapItems(updatedList = services)
    }

    /**
     * The suspend List<Service> overload has an extra continuation parameter on the JVM, so these
     * two signatures do not clash.
     */
    override fun updateServices(services: List<Long>) {
        lifecycleScope.launch { UpdateServicesTask(services, this@CollectionActivity)(this) }
    }

    fun updateService(serviceID: Long) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs the sync for one service id on the IO dispatcher.
            SyncServicesJob(this@CollectionActivity, listOf(serviceID)).run()
        }
    }

    suspend fun updateProduct(productID: Long) {
        // The product is read from the database on the IO dispatcher; when none is found the route
        // is left unchanged.
        val product = withContext(Dispatchers.IO) {
            com.mellera.evolution3collector.database.DBProduct.getProduct(productID, this@CollectionActivity)
        } ?: return
        // The route update runs on the main thread while the route lock is held, so the rows can
        // be redrawn at once.
        handleRoute { route ->
            withContext(Dispatchers.Main) { updateProductInRoute(route, productID, product) }
        }
    }

    suspend fun updateProductGroup(productGroupID: Long) {
        // Same pattern as updateProduct, for a product group.
        val productGroup = withContext(Dispatchers.IO) {
            com.mellera.evolution3collector.database.DBProductGroup.getProductGroup(productGroupID, this@CollectionActivity)
        } ?: return
        handleRoute { route ->
            withContext(Dispatchers.Main) { updateProductGroupInRoute(route, productGroupID, productGroup) }
        }
    }

    suspend fun refreshServiceRow(service: Service) = coroutineScope {
        UpdateServiceItemTask(this@CollectionActivity, service)(this)
    }

    suspend fun refreshServicePopup(service: Service) = coroutineScope {
        // The service-added popup only shows when the user allows notifications.
        if (UserSettings.getAllowNotifications(this@CollectionActivity)) {
            ShowServiceAddedTask(this@CollectionActivity, service)(this)
        }
    }

    suspend fun showServiceAddedDialog(service: Service) = withContext(Dispatchers.Main) {
        // The DB id is read now; the accept action selects that service, and does nothing when it
        // is null.
        val dbid = service.DBID
        showDialog(
            AcceptOrDenyDialog(
                getString(R.string.service_added),
                ColumnAddress().getValue(service),
                null,
                { if (dbid != null) adapter.setSelection(dbid) },
                null,
                R.string.go_to_service_added,
                R.string.close
            ),
            "service_added"
        )
    }

    /**
     * Collections that no service of the route matched are offered for manual placement, one popup
     * per collection.
     */
    suspend fun handleUnmatchedCollections(collections: List<Collection>) {
        // Without a loaded vehicle nothing is offered.
        val vehicle = vehicleOrNull ?: return
        // -1 marks that no route rows were loaded, and the method then returns.
        var rows: Pair<Long, List<ListRowInterface>> = Pair(-1L, listOf())
        handleRoute { route -> rows = loadRouteRows(route) }
        val (routeDBID, services) = rows
        if (routeDBID == -1L) return
        withContext(Dispatchers.Main) {
            // One ManualCollectionSelect per collection, all sharing the same rows, last position,
            // route id and vehicle.
            dynamicFunctionFragment.showPopupFragments(collections.map {
                ManualCollectionSelect(services, it, lastPosition, routeDBID, dynamicFunctionFragment, vehicle)
            })
        }
    }

    suspend fun getActiveTimers(): MutableList<Registration> {
        val result = mutableListOf<Registration>()
        // Gathers the registrations with a running timer under the route lock.
        handleRoute { collectActiveTimers(it, result) }
        return result
    }

    suspend fun getAnyTimerActive(): Boolean {
        var active = false
        // The result is written inside the lambda and read after the lock is released.
        handleRoute { active = isAnyTimerActive(it) }
        return active
    }

    /**
     * Shows the next queued registration that needs a compartment. One dialog is open at a time;
     * the dismiss listener opens the next.
     */
    fun openConnectToCompartmentDialog() {
        // Returns when a dialog is already open or nothing is queued.
        if (connectToCompartmentDialog != null || connectToCompartmentQueue.isEmpty()) return
        // Oldest request first.
        val data = connectToCompartmentQueue.removeAt(0)
        // Without compartments there is nothing to choose, so the registration is added as it is.
        if (data.vehicle?.compartments.isNullOrEmpty()) {
            // A request with no registration is dropped, and the rest of the queue waits for the
            // next call.
            val registration = data.registration ?: return
            lifecycleScope.launch { addRegistrationAndReopenCompartmentDialog(registration, data) }
            return
        }
        val dialog = ConnectToCompartment(data)
        dialog.setOnDismissListener {
            // The selected index is read in the dismiss listener, after the user has chosen.
            val selected = dialog.selectedListIndex
            lifecycleScope.launch { assignCompartmentAndReopenDialog(selected, data) }
        }
        // Set before showing, so calls made meanwhile return early.
        connectToCompartmentDialog = dialog
        showDialog(dialog, "ConnectToCompartment")
    }

    fun openFragment(
        function: DynamicFunctions,
        bundle: Bundle?,
        collectionFragmentData: List<CollectionFragmentData>?,
        isHighPriority: Boolean = false
    ) {
        lifecycleScope.launch {
            // The last argument is true for every call from here; popups opened from rows go
            // through onAction instead.
            dynamicFunctionFragment.openFragment(function, bundle, collectionFragmentData, isHighPriority, true)
        }
    }

    /**
     * Shows the dialog on the main thread; false when the activity can no longer show it.
     */
    fun showDialog(dialog: DialogFragment, tag: String): Boolean {
        // Showing after the state is saved would throw IllegalStateException, so false is returned
        // instead.
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return false
        // On the main thread the dialog is shown now; from another thread it is posted, and true
        // is returned before it shows.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.show(supportFragmentManager, tag)
        } else {
            runOnUiThread { dialog.show(supportFragmentManager, tag) }
        }
        return true
    }

    /*********************************************************************************************
     * RowInterface
     *********************************************************************************************/

    override val dynamicFunctions: List<Pair<DynamicFunctions, Boolean>>
        get() = DynamicFunctions.getFunctions(
            UserSettings.getSharedPreference(this),
            AdminSettings.getSharedPreferences(this)
        ).map { Pair(it, true) }

    override fun onAction(function: DynamicFunctions) {
        // Opens the chosen function with the fragment's default arguments.
        lifecycleScope.launch { dynamicFunctionFragment.openFragment(function) }
    }

    override fun notifyRowStatusChanged(positions: List<Int>, scrollIfNeeded: Boolean) {
        // Any change of selection ends column editing in the header.
        customHeader.disableEditing()
        val selected = adapter.selectionServiceDBID
        mapViewCollector.notifyRowStatusChanged(selected)
        binding.multiSelectIndicator.visibility = if (adapter.isMultiSelectEnabled()) View.VISIBLE else View.GONE
        binding.multiSelectIndicator.text = selected.size.toString()
        // singleOrNull gives null for no selection or several, which hides the quick menu.
        setUpQuickMenu(selected.singleOrNull())
        // In reorder mode the row action strip is left alone.
        if (!ChangeServiceOrderHelper.instance.isInChangingServiceOrderMode) dynamicFunctionListChanged()
    }

    override fun setSelectedItem(dbId: Long) {
        // Only a cleared selection (-1) is handled here, by hiding the quick menu.
        if (dbId == -1L) binding.quickMenu.visibility = View.GONE
    }

    override fun scrollToRow(positions: List<Int>) {
        // Scrolls to the first position only.
        positions.firstOrNull()?.let { recyclerView.scrollToPosition(it) }
    }

    override fun toggleCheckColumn(visible: Boolean) {
        if (visible) customHeader.enableMultiSelect() else customHeader.disableMultiSelect()
    }

    override fun toggleActionBar(visible: Boolean) {
        binding.multiSelectInfo.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /*********************************************************************************************
     * CustomHeaderChangeListener
     *********************************************************************************************/

    override fun columnMoved(fromIndex: Int, toIndex: Int) {
        // A column dragged in the header is moved in the rows as well.
        adapter.switchColumns(fromIndex, toIndex)
    }

    override fun columnChanged(updatedColumnList: MutableList<SavedColumn>) {
        // Groups the route's rows again for the new column set, under the route lock.
        lifecycleScope.launch { handleRoute { applyRouteGrouping(it) } }
    }

    override fun disableEditing() {
        adapter.hideGuideLines()
    }

    override fun editEnabled() {
        // Sets the guide line colour and redraws every row so the lines show.
        adapter.guideLineColor = getColor(R.color.Evolution3Grey)
        adapter.notifyDataSetChanged()
    }

    override fun multiSelectedClicked() {
        adapter.deactivateMultiSelect()
    }

    override fun resize(updatedColumnList: MutableList<SavedColumn>) {
        adapter.resizeColumns(updatedColumnList)
    }

    /*********************************************************************************************
     * CollectionFragmentActivityListener
     *********************************************************************************************/

    override fun onKeyDown(event: KeyEvent) {
        // Passes through the framework override below, so F9 to F11 reach the popup the same way.
        onKeyDown(event.keyCode, event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only F9, F10 and F11 go to the popup on key down, while every key goes to it on key up;
        // super still runs, so the keys are not consumed here.
        if (event != null && (keyCode == KeyEvent.KEYCODE_F9 || keyCode == KeyEvent.KEYCODE_F10 || keyCode == KeyEvent.KEYCODE_F11)) {
            (dynamicFunctionFragment.currentVisibleDynamicFunctionFragment as? CollectionFragmentInterface)?.onKeyDown(event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            (dynamicFunctionFragment.currentVisibleDynamicFunctionFragment as? CollectionFragmentInterface)?.onKeyUp(event)
        }
        return super.onKeyUp(keyCode, event)
    }

    override val active: Boolean
        get() = isActive

    override val activity: FragmentActivity
        get() = this

    override fun popupClosed() {
        // After a popup closes, service requests that arrived meanwhile are opened, on the IO
        // dispatcher.
        lifecycleScope.launch(Dispatchers.IO) { openPendingServiceRequests() }
    }

    override fun setNotificationTimer(base: Long) {
        // The base is in SystemClock.elapsedRealtime time, as Chronometer counts from it.
        binding.chronometerTimer.base = base
        binding.chronometerTimer.start()
        binding.timerNotification.visibility = View.VISIBLE
    }

    override fun hideNotificationTimer() {
        binding.chronometerTimer.stop()
        binding.timerNotification.visibility = View.GONE
    }

    /**
     * Empty on purpose: DynamicFunctionFragment then takes the selected services from the route.
     */
    override val activityList: MutableList<CollectionFragmentData>
        get() = mutableListOf()

    override suspend fun getVehicleAndRouteIDs(): Triple<Long, Long, LocalDate> {
        // error throws IllegalStateException when no route is loaded or no vehicle can be found.
        val routeInfo = getRouteInfo() ?: error("No route is loaded")
        // Falls back to the database when the companion vehicle is not set yet.
        val vehicleID = (vehicleOrNull ?: DBVehicle.getVehicle(this))?.id ?: error("Current vehicle is not available")
        // Vehicle id, route id and route date, from routeInfo's first and second items.
        return Triple(vehicleID, routeInfo.first, routeInfo.second)
    }

    override fun broadcastIntent(intent: Intent) {
        // In-process only; an intent whose action is this class's name comes back to handleIntent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override val localBroadCastManager: LocalBroadcastManager
        get() = LocalBroadcastManager.getInstance(this)

    override val popupInactiveScreenView: View
        get() = binding.popupInactiveScreen

    override val latestLocation: EvoLocation?
        get() = lastPosition

    override val parentView: FrameLayout
        get() = binding.PopupFrame

    override fun selectService(dbID: Long) {
        adapter.setSelection(dbID)
    }

    override fun dynamicFunctionListChanged() {
        multiSelectAdapter?.updateDynamicFunctions()
    }

    override val selectedServiceDBID: List<Long>
        get() = adapter.selectionServiceDBID

    /**
     * Companion state is shared by the whole process and outlives any one activity, so the route
     * stays loaded across rotation.
     */
    companion object {
        private const val VALUE_NEEDS_HANDLING = "ValueNeedsHandlingMenuDialog"

        /** The loaded route. Only read or change it inside handleRoute and its relatives. */
        internal var loadedRoute: Route? = null
        /**
         * Route id, route date and route DB id; guarded by routeInfoMutex alone.
         */
        private var routeInfo: Triple<Long, LocalDate, Long?>? = null
        /**
         * kotlinx Mutex is not reentrant, so calling handleRoute or setRoute from inside
         * handleRoute deadlocks.
         */
        internal val routeMutex = Mutex()
        /**
         * Taken inside routeMutex by handleRoute and setRoute, and alone by handleRouteHighPrio,
         * which so waits only for the current holder.
         */
        internal val routeHighPrioMutex = Mutex()
        /**
         * Nested innermost in setRoute, so getRouteInfo waits only for that short write and never
         * for a route user.
         */
        private val routeInfoMutex = Mutex()
        internal val registerGeoInputMutex = Mutex()

        /** Stack trace of the caller holding the route lock, for debugging. */
        internal var lockedBy: String? = null

        /** Guards handledHeliosCollection. */
        val handledHeliosCollectionMutex = Mutex()

        /**
         * Set by positionChanged and read as latestLocation, by search and by manual collection.
         */
        var lastPosition: EvoLocation? = null
        /**
         * Time of the last broadcast position, set together with lastPosition.
         */
        var lastPositionTime: LocalDateTime? = null

        /**
         * Set by code that loads the vehicle; vehicleOrNull avoids the exception before that.
         */
        lateinit var vehicle: Vehicle
        val vehicleOrNull: Vehicle?
            get() = if (::vehicle.isInitialized) vehicle else null

        /** True while a route is loaded, so the weighing hardware counts its files. */
        @Volatile
        private var getCount = false
        val shouldGetCount: Boolean
            get() = getCount

        /**
         * setRoute sets this to true for a loaded route and false for null.
         */
        fun setShouldGetCount(value: Boolean) {
            getCount = value
        }

        /**
         * Set in onCreate and cleared in onDestroy; null while no activity is alive.
         */
        var activityResultLauncher: ActivityResultLauncher<Intent>? = null

        var exitTitle = ""
        var exitContent = ""

        /**
         * Guarded with synchronized in both handleIntent and clearWarnings.
         */
        private val shownWarnings = mutableSetOf<String>()

        /** Lets the compression warnings show again, after the vehicle is emptied. */
        fun clearWarnings() {
            synchronized(shownWarnings) { shownWarnings.clear() }
        }

        suspend fun handleRoute(func: suspend (Route?) -> Unit) {
            // The stack trace is taken on every call, before waiting for the lock.
            val stackTrace = Thread.currentThread().stackTrace.joinToString("\n")
            // Both locks are taken in the same order as in setRoute, so the two cannot deadlock on
            // each other.
            routeMutex.withLock {
                routeHighPrioMutex.withLock {
                    // lockedBy names the caller that holds the route; it is null again after func
                    // returns.
                    lockedBy = stackTrace
                    func(loadedRoute)
                    lockedBy = null
                }
            }
        }

        /**
         * Waits only for the route's current user, not for the queue of handleRoute callers.
         */
        suspend fun handleRouteHighPrio(func: suspend (Route?) -> Unit) {
            // Does not take routeMutex, so it can run while a handleRoute caller is waiting for
            // the inner lock.
            routeHighPrioMutex.withLock {
                func(loadedRoute)
            }
        }

        suspend fun setRoute(route: Route?) {
            routeMutex.withLock {
                routeHighPrioMutex.withLock {
                    // The route, the count flag and routeInfo change together under all three
                    // locks, so no reader sees a new route with old info; null clears all three.
                    loadedRoute = route
                    setShouldGetCount(route != null)
                    routeInfoMutex.withLock {
                        routeInfo = route?.let { Triple(it.routeID, it.routeDate, it.DBID) }
                    }
                }
            }
        }

        /**
         * Route id, route date and route DB id of the loaded route; never waits on the route lock.
         */
        suspend fun getRouteInfo(): Triple<Long, LocalDate, Long?>? =
            routeInfoMutex.withLock { routeInfo }

        /**
         * Notes the route that is being loaded, so that collections arriving meanwhile find it.
         * False when another route is already loaded.
         */
        suspend fun setRouteInfoIfNull(routeID: Long, routeDate: LocalDate, routeDBID: Long): Boolean =
            routeInfoMutex.withLock {
                // Also true when the stored route has the same id and date, keeping the stored DB
                // id. For example, stored (5, D, 12) and a call with (5, D, 99) gives true and
                // keeps 12, while (6, D, 99) gives false.
                val current = routeInfo
                if (current == null) {
                    routeInfo = Triple(routeID, routeDate, routeDBID)
                    true
                } else {
                    current.first == routeID && current.second == routeDate
                }
            }
    }
}
