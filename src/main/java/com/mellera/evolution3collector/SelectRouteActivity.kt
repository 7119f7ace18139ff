/*
 * Drives the route selection screen: a RecyclerView of routes backed by SelectRouteAdapter, a
 * drawer with server, GPS and Helios status icons, and buttons to connect, sync or remove routes.
 * Work moves both ways over LocalBroadcastManager. The activity listens on an action equal to its
 * own class name and dispatches on which extra is present. It asks HuxleyServiceWorker to connect,
 * sync or disconnect routes by broadcasting RouteArgs to that worker's class name. Tapping a route
 * loads it from DBRoute in a coroutine, passes it to CollectionActivity.setRoute, starts that
 * activity and forwards broadcasts buffered meanwhile. The companion object holds process-wide
 * state that outlives any one instance of the activity.
 */
package com.mellera.evolution3collector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.adapters.SelectRouteAdapter
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.MultiLanguageString
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.RouteDescription
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.classes.event.RouteArgs
import com.mellera.evolution3collector.database.DBRoute
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.dialogs.AcceptOrDenyDialog
import com.mellera.evolution3collector.dialogs.ConnectRouteDialog
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.dialogs.RouteInfoDialog
import com.mellera.evolution3collector.fragments.DrawerButtonFragment
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.misc.NavMenuHelper
import com.mellera.evolution3collector.settings.AdminSettings
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase

import java.util.Timer

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.joda.time.Days
import org.joda.time.LocalDate

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.info

/**
 * Implements the listener interfaces of ConnectRouteDialog, SelectRouteAdapter and
 * DrawerButtonFragment, so those components call back into the overrides below.
 */
class SelectRouteActivity : AppCompatActivity(), ConnectRouteDialog.ConnectRouteDialogListener,
    SelectRouteAdapter.SelectRouteAdapterListener, DrawerButtonFragment.DrawerListener {
    /**
     * Replaced with a fresh LinearLayoutManager by each setRecyclerViewLayoutManager call.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    internal lateinit var drawerButtonFragment: DrawerButtonFragment
    internal lateinit var recyclerView: RecyclerView
    /**
     * Shared by the initial server load in onCreate, by loadRoute, onResume and onStop; it is set
     * to null once a dismissal succeeds.
     */
    internal var loadingDialog: LoadingDialog? = null

    internal lateinit var adapter: SelectRouteAdapter
    private lateinit var selectRouteDrawer: DrawerLayout
    private lateinit var downloadRouteButton: Button
    private lateinit var deleteAllRoutes: ImageButton

    /**
     * Set to true by loadRoute just before its background coroutine starts and cleared in that
     * coroutine's finally block; while true, the receiver copies every incoming intent into
     * updateIntentsForCollectionActivity.
     */
    private var collectionActivityLoading: Boolean = false
    /**
     * Every access is wrapped in synchronized because the receiver adds on the main thread while
     * loadRoute's GlobalScope coroutine drains the list on a worker thread.
     */
    private val updateIntentsForCollectionActivity: ArrayList<Intent> = ArrayList()

    /**
     * gpsConnected, serverConnected and heliosConnected drive updateBadges and are passed as
     * extras to CollectionActivity when a route is loaded.
     */
    internal var gpsConnected = false
    internal var serverConnected = false
    internal var heliosConnected = false
    internal var currentRouteDbId: Long? = null

    /**
     * Cancelled and recreated on every position update and cancelled in onDestroy.
     */
    private var gpsTimer: Timer? = null
    /**
     * The list object handed to ConnectRouteDialog in onCreate; it is refilled with clear and
     * addAll and never reassigned.
     */
    private var availableRoutes: MutableList<RouteDescription> = mutableListOf()

    /**
     * LocalBroadcastManager delivers to this receiver on the main thread. The when block stops at
     * the first extra key it finds, so an intent carrying several known keys is handled only by
     * the earliest matching branch.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return

            // The copy is readdressed to CollectionActivity's action with the same extras, and the
            // intent is still dispatched below as usual.
            if (collectionActivityLoading) {
                synchronized(updateIntentsForCollectionActivity) {
                    updateIntentsForCollectionActivity.add(
                        Intent(CollectionActivity::class.java.name).putExtras(intent.extras!!)
                    )
                }
            }

            when {
                //settings changed
                intent.hasExtra("INTENT_NEW_SETTINGS") -> updateDownloadRouteButton()

                // A missing DBID extra falls back to -1, which infoButton then has to match
                // against the list.
                intent.hasExtra(INTENT_ROUTE_INFORMATION) -> {
                    infoButton(
                        intent.getLongExtra(INTENT_ROUTE_DBID, -1L)
                    )
                }

                // The presence of the key selects this branch, but the delete dialog appears only
                // when its boolean value is true; a false value is consumed without any action.
                intent.hasExtra(INTENT_ROUTE_UNDERLAY_DELETE) -> {
                    val id = intent.getLongExtra(INTENT_ROUTE_DBID, -1L)
                    if (intent.getBooleanExtra(INTENT_ROUTE_UNDERLAY_DELETE, false)) {
                        deleteButton(id)
                    }
                }

                //Position of select route changed
                intent.hasExtra(INTENT_ROUTE_POSTION) -> {
                    // Stored in the companion so startRoute can use it after a recreation, when
                    // onResume finds loadSelectedRoute set.
                    routePos = intent.getIntExtra(INTENT_ROUTE_POSTION, -1)
                }

                intent.hasExtra(INTENT_ROUTE_SYNC) -> {
                    syncButton(intent.getLongExtra(INTENT_ROUTE_DBID, -1L))
                }

                //Received route
                intent.hasExtra(INTENT_ROUTE) -> {
                    // Runs on GlobalScope rather than lifecycleScope, so onRouteDbIdReceived
                    // continues even if the activity is destroyed meanwhile.
                    val routeDbId = intent.getLongExtra(INTENT_ROUTE, -1)
                    GlobalScope.launch {
                        onRouteDbIdReceived(routeDbId, this@SelectRouteActivity)
                    }
                }

                //Get available routes
                intent.hasExtra(INTENT_AVAILABLE_ROUTES) -> {
                    // Reads the database on the main thread; a null result leaves the current list
                    // untouched.
                    DBRoute.getAvailableRoutes(this@SelectRouteActivity)?.let {
                        availableRoutes.clear()
                        availableRoutes.addAll(it)
                    }
                }

                //Connecting a route failed
                intent.hasExtra(INTENT_CONNECT_ROUTE_FAILED) -> {
                    // If the RouteArgs parcel is missing, the return leaves onReceive entirely, so
                    // no toast is shown.
                    val route = Helpers.intentParcelableExtra(
                        intent,
                        INTENT_CONNECT_ROUTE_FAILED,
                        RouteArgs::class.java
                    ) ?: return
                    GlobalScope.launch { onConnectRouteFailed(this@SelectRouteActivity, route) }

                    Toast.makeText(
                        this@SelectRouteActivity,
                        getString(R.string.route_download_fail),
                        Toast.LENGTH_LONG
                    ).show()
                }

                //Route is empty
                intent.hasExtra(INTENT_EMPTY_ROUTE) -> {
                    val parcel = Helpers.intentParcelableExtra(intent, INTENT_EMPTY_ROUTE, RouteArgs::class.java) ?: return

                    GlobalScope.launch { onEmptyRoutesReceived(this@SelectRouteActivity, parcel) }
                    // The route is named by its current-language name, or by its numeric ID when
                    // availableRoutes has no match; for routeID 42 with no match the text ends in
                    // "42" followed by the route date.
                    val text =
                        getString(R.string.route_missing_services) + " ${availableRoutes.find { it.ID == parcel.routeID }?.name?.currentLanguage ?: parcel.routeID} ${parcel.routeDate}"

                    Toast.makeText(
                        this@SelectRouteActivity,
                        text,
                        Toast.LENGTH_LONG
                    ).show()
                }

                //Sync failed
                intent.hasExtra(INTENT_SYNC_FAILED) -> {
                    val routeArgs = Helpers.intentParcelableExtra(intent, INTENT_SYNC_FAILED, RouteArgs::class.java) ?: return
                    GlobalScope.launch { onSyncFailedReceived(this@SelectRouteActivity, routeArgs) }

                    Toast.makeText(
                        this@SelectRouteActivity,
                        getString(R.string.route_sync_fail),
                        Toast.LENGTH_LONG
                    ).show()
                }

                //Server status changed
                intent.hasExtra(INTENT_SERVER_STATUS) -> {
                    // Missing value counts as disconnected; the icon tint follows the flag, then
                    // the drawer badge is recomputed.
                    serverConnected = intent.getBooleanExtra(INTENT_SERVER_STATUS, false)
                    val serverStatus = findViewById<ImageView>(R.id.server_status_icon)
                    if (serverConnected)
                        serverStatus.backgroundTintList =
                            ContextCompat.getColorStateList(this@SelectRouteActivity, R.color.green)
                    else
                        serverStatus.backgroundTintList =
                            ContextCompat.getColorStateList(this@SelectRouteActivity, R.color.red)

                    updateBadges()
                }

                //Helios status changed, 1 means connected
                intent.hasExtra("HELIOS_CONNECTION_STATUS") ->
                    setHeliosStatus(
                        intent.getIntExtra(
                            "HELIOS_CONNECTION_STATUS",
                            0
                        ) == 1
                    )

                intent.hasExtra(INTENT_POSITION_CHANGED) -> {
                    // Each update restarts a non-daemon 30000 ms timer, so gpsTimerTask only runs
                    // after 30 seconds pass with no position update.
                    gpsConnected = true
                    gpsTimer?.cancel()
                    gpsTimer = Timer("GPSTimer", false)
                    gpsTimer?.schedule(gpsTimerTask(this@SelectRouteActivity), 30000)
                    val drawerStatusIcon = findViewById<ImageView>(R.id.gps_status_icon)
                    drawerStatusIcon.backgroundTintList =
                        ContextCompat.getColorStateList(this@SelectRouteActivity, R.color.green)

                    updateBadges()
                }

                //Product updates are not handled here
                intent.hasExtra("INTENT_UPDATE_PRODUCT") -> {}

                // All five keys share one handler, run on IO in lifecycleScope so the work is
                // cancelled when the activity is destroyed.
                intent.hasExtra("INTENT_SERVICE_UPDATED") ||
                        intent.hasExtra(INTENT_ROUTES_STATUS_UPDATE) ||
                        intent.hasExtra("INTENT_SERVICE_REMOVED") ||
                        intent.hasExtra("INTENT_ROUTE_DELETE") ||
                        intent.hasExtra("INTENT_REGISTRATION_UPDATED") -> lifecycleScope.launch(IO) {
                    onRoutesChangedReceived(intent, this@SelectRouteActivity)
                }

                intent.hasExtra("INTENT_CONNECTED_ROUTES") -> {
                    // The !! requires the intent to carry a Route array under this key.
                    val routes =
                        Helpers.intentParcelArray(intent, "INTENT_CONNECTED_ROUTES", Route::class.java)!!
                    handleConnectedRoute(routes)
                }

                //Service request added
                intent.hasExtra("SERVICE_REQUEST_ADDED") -> {
                    // Opens the request screen only while this activity is resumed (isVisible is
                    // set in onResume and cleared in onPause) and the request screen is not
                    // already active.
                    if (isVisible && !HandleServiceRequestActivity.isActive) {
                        startActivity(
                            Intent(
                                context,
                                HandleServiceRequestActivity::class.java
                            )
                        )
                    }
                }

                //Service request updated
                intent.hasExtra("SERVICE_REQUEST_UPDATED") -> {
                    val serviceIDs =
                        intent.getLongArrayExtra("SERVICE_REQUEST_UPDATED") ?: return
                    // A missing or empty ID array is ignored.
                    if (serviceIDs.isEmpty()) return

                    lifecycleScope.launch(IO) { onServiceRequestUpdated(this@SelectRouteActivity) }
                }

                //Sync All routes in the list
                intent.hasExtra(SYNC_ROUTES) -> {
                    adapter.syncAll()
                }
            }
        }
    }

    /**
     * Wires up views, the adapter, the dialogs and the back handling; restored state from
     * savedInstanceState replaces the network load when it contains routes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        info("onCreate")
        super.onCreate(savedInstanceState)
        val activity = this
        val context = activity as Context
        // Registered before any view exists and unregistered in onDestroy; the filter's action is
        // this class's name, which senders must use.
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(receiver, IntentFilter(javaClass.name))

        setContentView(R.layout.activity_select_route)

        downloadRouteButton = findViewById(R.id.downloadRouteButton)
        selectRouteDrawer = findViewById(R.id.activity_drawer)
        deleteAllRoutes = findViewById(R.id.deleteAllRoutes)

        //Dialog for choosing which route to load
        val connectRouteDialog = ConnectRouteDialog(availableRoutes)

        // Ignored while the dialog reports itself active. If a fragment tagged "dialog" is still
        // attached, this click only removes it and a later click opens the dialog again.
        downloadRouteButton.setOnClickListener {
            if (connectRouteDialog.isActive)
                return@setOnClickListener
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            val prev: Fragment? = supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev).commit()
                return@setOnClickListener
            }

            // Adding to the back stack lets the back key pop the dialog.
            ft.addToBackStack(null)
            connectRouteDialog.show(ft, "dialog")
        }

        drawerButtonFragment = DrawerButtonFragment()
        // The badge starts shown and is hidden by updateBadges only once server, GPS and Helios
        // all report connected.
        drawerButtonFragment.updateBadge(true)
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.drawer_button, drawerButtonFragment).commit()

        //Set the adapter
        recyclerView = findViewById(R.id.listView)
        setRecyclerViewLayoutManager()
        val settings = AdminSettings.getSharedPreferences(context)

        // onSaveInstanceState always stores FIRST_LAUNCH as true, so these launches happen only on
        // a fresh start, never on recreation. The compartment screen needs both compartment
        // settings true, and the test weighing screen may start as well.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(FIRST_LAUNCH)) {
            val launchTestWeighing =
                settings?.getBoolean(SettingsKeys.ADMIN_LAUNCH_TEST_WEIGHTING.key, false)
            val manageCompartment =
                settings?.getBoolean(SettingsKeys.NEW_COMPARTMENT_CONNECTION.key, false)
            val isSetup =
                settings?.getBoolean(SettingsKeys.OPEN_COMPARTMENT_CONNECTION.key, false)

            if (manageCompartment == true && isSetup == true) {
                val intent = Intent(context, ConnectToCompartmentActivity::class.java)
                startActivity(intent)
            }

            if (launchTestWeighing == true) {
                val intent = Intent(context, TestWeighingActivity::class.java)
                startActivity(intent)
            }
        }

        //Create the routes data set
        val savedRoutes =
            savedInstanceState?.let { Helpers.bundleParcelArrayList(it, ROUTES_KEY, Route::class.java) }
                ?: listOf<Route>()
        // Falls back to an empty list when there is no saved state or no saved routes.
        val routeList = savedRoutes.toMutableList()
        val vehicle = DBVehicle.getVehicle(context)
        // The adapter gets its own copy, so routeList passed to loadRoutesFromServer is a separate
        // list object from adapter.dataSet.
        adapter = SelectRouteAdapter(routeList.toMutableList(), context, vehicle)
        recyclerView.adapter = adapter

        // Only an empty list triggers the server load; the loading dialog is cancelable so the
        // user is never locked out if loading stalls.
        if (routeList.isEmpty()) {
            loadingDialog = LoadingDialog(getString(R.string.loading))
            loadingDialog?.setCancelable(true)
            loadingDialog?.show(supportFragmentManager, "LoadRouteDialog")
            lifecycleScope.launch(IO) { loadRoutesFromServer(routeList, activity) }
        }

        // This local shadows the field; restored descriptions are added to the field, and the
        // database is read only when none were restored.
        val availableRoutes =
            (savedInstanceState?.let {
                Helpers.bundleParcelArrayList(it, AVAILABLE_ROUTES_KEY, RouteDescription::class.java)
            } ?: arrayListOf<RouteDescription>())
        this.availableRoutes.addAll(availableRoutes)
        if (this.availableRoutes.isEmpty()) {
            DBRoute.getAvailableRoutes(context)?.let { this.availableRoutes.addAll(it) }
        }

        // After confirmation the adapter syncs every route and the worker receives an
        // INTENT_CONNECTED_ROUTES broadcast; a Route array arriving under that key is handled by
        // handleConnectedRoute in the receiver.
        findViewById<ImageButton>(R.id.syncAllRoutes).setOnClickListener {
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.dialog_sync_all_route))
                .setPositiveButton(activity.getString(R.string.yes)) { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        adapter.syncAll()
                        LocalBroadcastManager.getInstance(activity)
                            .sendBroadcast(
                                Intent(HuxleyServiceWorker::class.java.name)
                                    .putExtra("INTENT_CONNECTED_ROUTES", 0)
                            )
                    }
                }
                .setNegativeButton(activity.getString(R.string.no), null)
                .show()
        }

        findViewById<ImageButton>(R.id.deleteAllRoutes).setOnClickListener {
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.dialog_remove_all_route))
                .setPositiveButton(activity.getString(R.string.yes)) { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        adapter.deleteAllRoutes()
                }.setNegativeButton(activity.getString(R.string.no), null)
                .show()
        }

        // Null on a fresh start, so setSelection runs only after a recreation, with -1 when the
        // key is missing.
        val selectedPos = savedInstanceState?.getInt(SELECT_POS_KEY, -1)
        selectedPos?.let { adapter.setSelection(it) }
        NavMenuHelper.initNavMenu(this, null, null)

        //Set the text on the VehicleValue TextView
        findViewById<TextView>(R.id.VehicleValue).text =
            AdminSettings.getDisplayRegistrationNumber(context)

        // Routes delivered while no activity existed are applied once, then cleared so a later
        // recreation does not apply them again.
        connectedRoutes?.let {
            handleConnectedRoute(it)
            connectedRoutes = null
        }
        // If a fragment occupies PopupFrame, back removes it, pops the back stack, hides the frame
        // and resets its height to WRAP_CONTENT; otherwise finishAffinity closes this activity and
        // those below it with the same affinity.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val frag = supportFragmentManager.findFragmentById(R.id.PopupFrame)
                if (frag != null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.remove(frag)
                    transaction.commit()
                    supportFragmentManager.popBackStack()
                    val frame = findViewById<FrameLayout>(R.id.PopupFrame)
                    frame.visibility = View.GONE
                    val params = frame.layoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    finishAffinity()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Cleared here and set in onResume, so the receiver only opens the service request screen
        // while this activity is in the foreground.
        isVisible = false
    }

    override fun onResume() {
        info("onResume")
        super.onResume()
        // Rebinds every row, since routes may have changed while another activity was on top.
        adapter.notifyDataSetChanged()
        if (loadingDialog?.isVisible == true) {
            loadingDialog?.dismiss()
        }

        loadingDialog = null
        isVisible = true
        // When loadSelectedRoute is set, startRoute reopens the route at routePos and clears the
        // flag.
        if (loadSelectedRoute) {
            Toast.makeText(
                this@SelectRouteActivity,
                getString(R.string.changing_theme),
                Toast.LENGTH_LONG
            ).show()
            startRoute()
        }
        val context = this
        val settings = AdminSettings.getSharedPreferences(context)
        if (settings.getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)) {
            settings.getLong(SettingsKeys.ADMIN_SECONDARY_DATE.key, 0)
            // ADMIN_SECONDARY_DATE holds a day count since the epoch. On a secondary device, a
            // stored value below today's count, for example 100 against 101, restarts MainActivity
            // in a cleared task and ends this process.
            if (settings.getLong(SettingsKeys.ADMIN_SECONDARY_DATE.key, 0) < Days.daysBetween(
                    LocalDate(1970, 1, 1),
                    LocalDate.now()
                ).days
            ) {
                val intent = Intent(context, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                Process.killProcess(Process.myPid())
            }
        }

        val crashlytics = Firebase.crashlytics
        crashlytics.checkForUnsentReports()
        // setCrashlyticsKeys fills the Crashlytics custom keys from the same settings on every
        // resume.
        crashlytics.setCustomKeys {
            setCrashlyticsKeys(settings)
        }

        updateDownloadRouteButton()
        setHeliosStatus(heliosConnected)

        // Pending service requests open the request screen on each resume.
        if (DBService.getRequestServicesCount(this) > 0)
            startActivity(Intent(this, HandleServiceRequestActivity::class.java))
        lifecycleScope.launch(IO) { resumeBackgroundWork() }
    }

    override fun onStop() {
        if (loadingDialog?.isVisible == true) {
            try {
                // dismissNow commits the removal synchronously. If it throws, the reference is
                // kept and the dialog is made cancelable so the user can close it by hand.
                loadingDialog?.dismissNow()
                loadingDialog = null
            } catch (e: Throwable) {
                loadingDialog?.setCancelable(true)
                debug(e.message ?: "Failed to cancel loading dialog")
            }
        }

        super.onStop()
    }

    override fun onDestroy() {
        // Cancelling the non-daemon timer stops its thread from outliving the activity;
        // unregistering stops broadcasts reaching a destroyed activity.
        gpsTimer?.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    private fun setRecyclerViewLayoutManager() {
        var scrollPosition = 0

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.layoutManager != null) {
            // Assumes the current manager is a LinearLayoutManager.
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible.
            scrollPosition =
                (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        }

        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        // Posting defers the scroll until the new layout manager has been attached.
        recyclerView.post {
            recyclerView.scrollToPosition(scrollPosition)
        }
    }

    /**
     * Lets the adapter launch coroutines in this activity's lifecycleScope.
     */
    override fun lifecycleScopeOwner(): LifecycleOwner {
        return this
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the selection and the FIRST_LAUNCH marker are saved here.
        outState.putInt(SELECT_POS_KEY, adapter.selectedPos)
        outState.putBoolean(FIRST_LAUNCH, true)
        super.onSaveInstanceState(outState)
    }

    /**
     * Loads the route at the companion's routePos, with -1 ignored by loadRoute, and clears
     * loadSelectedRoute so the next resume does not reload it.
     */
    private fun startRoute() {
        loadRoute(
            routePos
        )
        Toast.makeText(
            this@SelectRouteActivity,
            getString(R.string.theme_applied),
            Toast.LENGTH_SHORT
        ).show()

        loadSelectedRoute = false
    }

    /**
     * Looks the route up by routeID and date, not DBID, because a placeholder added by
     * downloadRoute has no database ID yet.
     */
    internal fun failedToDownloadRoute(routeID: Long, routeDate: LocalDate) {
        runOnUiThread {
            val route = adapter.dataSet.find { route ->
                route.routeID == routeID && route.routeDate == routeDate
            } ?: return@runOnUiThread
            // The index is taken before removal so notifyItemRemoved points at the right row.
            val index = adapter.dataSet.indexOf(route)
            when {
                // A placeholder with DBID -1 has nothing stored, so its row is removed; a stored
                // route stays and has its state reset to 0.
                route.DBID == -1L -> {
                    adapter.dataSet.remove(route)
                    adapter.notifyItemRemoved(index)
                }

                else -> {
                    route.state = 0
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Unknown DBIDs are ignored. Otherwise the worker is asked to sync, and the row is redrawn
     * with state 1.
     */
    fun syncButton(routeDBID: Long) {
        val route = adapter.dataSet.find {
            it.DBID == routeDBID
        } ?: return

        onSyncRoute(RouteArgs(route.routeID, route.routeDate))
        route.state = 1
        adapter.notifyItemChanged(adapter.getPositionByRoute(route))
    }

    /**
     * The confirmation shows even when no route matches; in that case the positive button does
     * nothing.
     */
    fun deleteButton(routeDBID: Long) {
        val route = adapter.dataSet.find {
            it.DBID == routeDBID
        }
        //Dialog for verifying the delete action
        android.app.AlertDialog.Builder(this)
            .setMessage(getString(R.string.dialog_remove_route))
            .setPositiveButton(getString(R.string.yes)) { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE && route != null) {
                    // Disconnects first, while the route is still in the list, then removes its
                    // row.
                    route.DBID?.let { onDisconnectRoute(it, route.routeID, route.routeDate) }
                    adapter.removeItem(adapter.getPositionByRoute(route), true)
                }
            }
            .setNegativeButton(getString(R.string.no), null)
            .show()
    }

    /**
     * Any open info dialog is removed in the same transaction that shows the new one, so at most
     * one stays attached.
     */
    override fun infoButton(routeDBID: Long) {
        val transaction = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("routeInfoDialog")
        if (prev != null) {
            transaction.remove(prev)
        }
        // first requires a route with this DBID in the list; it throws when none matches.
        val route = adapter.dataSet.first { it.DBID == routeDBID }
        RouteInfoDialog(route).show(
            transaction,
            "routeInfoDialog"
        )
    }

    /**
     * The lookup runs on the calling thread while list changes are posted to the UI thread. The
     * worker receives CONNECT_ROUTE when connectNewRoute is true and SYNC_ROUTE otherwise.
     */
    private fun downloadRoute(
        routeID: Long,
        routeName: MultiLanguageString,
        routeDate: LocalDate,
        connectNewRoute: Boolean = false
    ) {
        debug("[SelectRoute] onDownloadRoute: RouteID: $routeID, RouteDate: $routeDate")
        val route =
            adapter.dataSet.find { route -> route.routeID == routeID && route.routeDate == routeDate }
        runOnUiThread {
            if (route != null) {
                // A listed route is marked with state 2; an unlisted one gets a placeholder with
                // DBID -1, zeroed counters and the same state.
                route.state = 2
                adapter.notifyItemChanged(adapter.dataSet.indexOf(route))
            } else {
                adapter.dataSet.add(
                    Route(
                        -1L,
                        routeID,
                        routeName,
                        routeDate,
                        null,
                        null,
                        Triple(0, 0, 0),
                        Pair(0, 0),
                        Pair(0, 0),
                        hashMapOf(),
                        2
                    )
                )
                // The new row's position is only known after sorting, so the whole list is
                // refreshed.
                adapter.sortRouteList()
                adapter.notifyDataSetChanged()
            }
        }

        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name).putExtra(
                    if (connectNewRoute) "CONNECT_ROUTE" else "SYNC_ROUTE",
                    RouteArgs(routeID, routeDate)
                )
            )
    }

    override fun onDownloadRoute(
        routeID: Long,
        routeName: MultiLanguageString,
        routeDate: LocalDate
    ) {
        // Routes chosen in ConnectRouteDialog are new connections, so connectNewRoute is true;
        // handleConnectedRoute uses the default false.
        downloadRoute(routeID, routeName, routeDate, true)
    }

    override fun onDisconnectRoute(routeDatabaseID: Long, routeID: Long, routeDate: LocalDate) {
        // Zero, negative and placeholder IDs such as -1 never reach the database or the worker.
        if (routeDatabaseID <= 0L)
            return

        // The database row is deleted on IO while the worker is told to disconnect by routeID and
        // date.
        lifecycleScope.launch(IO) { DBRoute.deleteRoute(this@SelectRouteActivity, routeDatabaseID) }
        LocalBroadcastManager.getInstance(this@SelectRouteActivity)
            .sendBroadcast(
                Intent(HuxleyServiceWorker::class.java.name)
                    .putExtra("INTENT_DISCONNECT_ROUTE", RouteArgs(routeID, routeDate))
            )
    }

    //Handle sync route button
    override fun onSyncRoute(args: RouteArgs) {
        // The broadcast is sent from a GlobalScope coroutine, so it is queued even if the activity
        // is being torn down.
        GlobalScope.launch {
            LocalBroadcastManager.getInstance(this@SelectRouteActivity)
                .sendBroadcast(
                    Intent(HuxleyServiceWorker::class.java.name)
                        .putExtra("SYNC_ROUTE", args)
                )
        }
    }

    // Handle onClick to load route
    override fun loadRoute(adapterPosition: Int) {
        // Shows a non-cancelable loading dialog, fetches the full route off the main thread and
        // starts CollectionActivity with the current connection flags.
        try {
            // -1 is the default of routePos and of a missing position, and means there is nothing
            // to load.
            if (adapterPosition == -1) return

            loadingDialog = LoadingDialog(getString(R.string.loading_route), null)
            loadingDialog?.setCancelable(false)

            // showNow commits synchronously, so the dialog exists before the lookup below.
            loadingDialog?.showNow(supportFragmentManager, "LoadRouteDialog")
            val dataPair = adapter.getItem(adapterPosition)
            // When the adapter has no item at this position, the list is rebuilt from
            // DBRoute.getRouteStatuses, or emptied if that returns null.
            if (dataPair == null) {
                Toast.makeText(
                    this,
                    getString(R.string.failed_to_load_route),
                    Toast.LENGTH_LONG
                ).show()

                DBRoute.getRouteStatuses(this)?.let {
                    adapter.dataSet = it
                } ?: adapter.dataSet.clear()

                adapter.notifyDataSetChanged()
                loadingDialog?.dismiss()
                return
            }

            // Set before the coroutine starts so broadcasts that arrive while the route is loading
            // are buffered for CollectionActivity.
            collectionActivityLoading = true
            GlobalScope.launch {
                try {
                    // The !! requires the selected route to have a database ID; placeholders with
                    // -1 pass this check but DBRoute.getRoute decides the result.
                    val route = DBRoute.getRoute(this@SelectRouteActivity, dataPair.DBID!!)

                    if (route == null) {
                        runOnUiThread {
                            Toast.makeText(
                                this@SelectRouteActivity,
                                getString(R.string.failed_to_load_route),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        loadingDialog?.dismiss()
                        loadingDialog = null
                        return@launch
                    }
                    // The route is handed over before startActivity so CollectionActivity can read
                    // it when it starts.
                    CollectionActivity.setRoute(route)
                    val intent = Intent(this@SelectRouteActivity, CollectionActivity::class.java)
                    intent.putExtra("SERVER_STATUS", serverConnected)
                    intent.putExtra("GPS_STATUS", gpsConnected)
                    intent.putExtra("HELIOS_STATUS", heliosConnected)
                    startActivity(intent)

                    // LocalBroadcastManager.sendBroadcast returns false when no receiver matches,
                    // which is the case until CollectionActivity registers. Each failure waits 100
                    // ms and restarts from a fresh snapshot. For three buffered intents sent
                    // before registration, the first send fails, the loop sleeps, then all three
                    // are sent and removed once the receiver exists.
                    while (synchronized(updateIntentsForCollectionActivity) { updateIntentsForCollectionActivity.size } > 0) {
                        val pending = synchronized(updateIntentsForCollectionActivity) {
                            ArrayList(updateIntentsForCollectionActivity)
                        }
                        for (it in pending) {
                            if (!LocalBroadcastManager.getInstance(this@SelectRouteActivity)
                                    .sendBroadcast(
                                        it
                                    )
                            ) {
                                Thread.sleep(100)
                                break
                            }
                            // Only delivered intents are removed, and intents added during the
                            // drain are picked up by the next pass because the flag stays true
                            // until finally.
                            synchronized(updateIntentsForCollectionActivity) {
                                updateIntentsForCollectionActivity.remove(it)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure is rethrown as IllegalStateException carrying only the original
                    // message text; finally still clears the buffering flag.
                    throw IllegalStateException(e.toString())
                } finally {
                    collectionActivityLoading = false
                }
            }
        } catch (e: Throwable) {
            throw IllegalStateException(e.toString())
        }
    }

    override fun onBackPressed() {
        // Asks for confirmation, with the app name put in place of the {f1} placeholder; only the
        // positive action continues the normal back handling.
        val dialog = AcceptOrDenyDialog(
            getString(R.string.exit) + " " + getString(R.string.app_name),
            getString(R.string.ask_to_finish).replace("{f1}", getString(R.string.app_name)),
            positiveAction = { super.onBackPressed() }, positiveStringID = R.string.exit,
            negativeStringID = R.string.cancel, negativeAction = null
        )

        dialog.show(supportFragmentManager, "")
    }


    override fun onRouteSelect(adapterPosition: Int) {
        // Posting and then delaying 200 ms lets the list settle before scrolling the selected row
        // into view.
        recyclerView.post {
            Handler(Looper.getMainLooper()).postDelayed({
                recyclerView.scrollToPosition(adapterPosition)
            }, 200)
        }
    }

    override fun onDrawerButtonClick() {
        selectRouteDrawer.openDrawer(GravityCompat.START)
    }

    /**
     * Also refreshes the vehicle text, since this runs after settings change.
     */
    private fun updateDownloadRouteButton() {
        val context = this
        val settings = AdminSettings.getSharedPreferences(context)
        findViewById<TextView>(R.id.VehicleValue).text =
            AdminSettings.getDisplayRegistrationNumber(context)

        //Check if the user is allowed to manage routes (granted by admin)
        when (settings.getBoolean(SettingsKeys.ADMIN_SETTINGS_MANAGE_ROUTE.key, false)) {
            //If route management is disabled
            false -> {
                downloadRouteButton.visibility = View.GONE
                deleteAllRoutes.visibility = View.GONE
            }

            true -> {
                downloadRouteButton.visibility = View.VISIBLE
                deleteAllRoutes.visibility = View.VISIBLE
            }
        }
    }

    //Drop listed routes that are no longer connected, then download newly connected ones
    private fun handleConnectedRoute(routes: Array<Route>) {
        // An empty array returns before anything is removed, so it never clears the list.
        if (routes.isEmpty()) return

        // Removes listed routes whose routeID and date are absent from the array. filter builds a
        // copy, so removing from dataSet inside forEach is allowed, and routes without a DBID are
        // skipped and stay listed.
        adapter.dataSet.filter { dataSetRoute ->
            routes.none { connectedRoute ->
                dataSetRoute.routeID == connectedRoute.routeID && dataSetRoute.routeDate == connectedRoute.routeDate
            }
        }.forEach {
            val dbid = it.DBID ?: return@forEach
            lifecycleScope.launch(IO) { DBRoute.deleteRoute(this@SelectRouteActivity, dbid) }
            adapter.dataSet.remove(it)
        }

        // Adds only routes whose English name in availableRoutes is not blank and which are not
        // yet listed, newest date first. The name filter guarantees the !! below finds a name. For
        // example, with routes for two dates and one already listed, only the other is passed to
        // downloadRoute, which sends SYNC_ROUTE.
        routes.filterNot { route ->
            availableRoutes.find { it.ID == route.routeID }?.name?.english.isNullOrBlank()
        }.filter { routes ->
            !adapter.dataSet.any {
                it.routeID == routes.routeID && it.routeDate == routes.routeDate
            }
        }.sortedByDescending { it.routeDate }.forEach {
            val name = availableRoutes.find { route -> route.ID == it.routeID }?.name
            downloadRoute(it.routeID, name!!, it.routeDate)
        }

        adapter.dataSet
        // Redraws the list after any removals above; additions made by downloadRoute are posted
        // separately.
        adapter.notifyDataSetChanged()
    }

    /**
     * Sets heliosConnected and tints the icon green or red from the reported status.
     */
    fun setHeliosStatus(status: Boolean) {
        if (status) {
            heliosConnected = true
            val drawerHeliosIcon = findViewById<ImageView>(R.id.helios_status_icon)
            drawerHeliosIcon.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.green)
        } else {
            heliosConnected = false
            val drawerHeliosIcon = findViewById<ImageView>(R.id.helios_status_icon)
            drawerHeliosIcon.backgroundTintList = ContextCompat.getColorStateList(this, R.color.red)
        }

        // When Helios is disabled in settings, its row is hidden and heliosConnected is forced to
        // true, so Helios never keeps the badge shown; this runs after the status is set, so it
        // overrides it.
        if (!AdminSettings.getSharedPreferences(this).getBoolean(SettingsKeys.HELIOS_ENABLED.key, false)) {
            findViewById<LinearLayout>(R.id.helios_status).visibility = LinearLayout.INVISIBLE
            heliosConnected = true
        }
        else
            findViewById<LinearLayout>(R.id.helios_status).visibility = LinearLayout.VISIBLE

        updateBadges()
    }

    //If all good hide the badge.
    private fun updateBadges() {
        // Shows the badge while any of the three links is down, for example when the server is
        // connected but GPS is not.
        drawerButtonFragment.updateBadge(!serverConnected || !gpsConnected || !heliosConnected)
    }

    companion object {
        /**
         * Extra keys that the receiver dispatches on; senders put these into intents addressed to
         * this class's name.
         */
        const val SYNC_ROUTES = "SYNC_ROUTES"
        const val INTENT_POSITION_CHANGED = "POSITION_CHANGED"
        const val INTENT_AVAILABLE_ROUTES = "AVAILABLE_ROUTES"
        const val INTENT_SYNC_FAILED = "SYNC_FAILED"
        const val INTENT_SERVER_STATUS = "SERVER_STATUS"
        const val INTENT_CONNECT_ROUTE_FAILED = "CONNECT_ROUTE_FAILED"
        const val INTENT_EMPTY_ROUTE = "EMPTY_ROUTES"
        const val INTENT_ROUTES_STATUS_UPDATE = "INTENT_ROUTES_STATUS_UPDATE"
        const val INTENT_ROUTE_SYNC = "INTENT_ROUTE_SYNC"
        const val INTENT_ROUTE_INFORMATION = "INTENT_ROUTE_INFORMATION"
        const val INTENT_ROUTE_DBID = "INTENT_ROUTE_DBID"
        const val INTENT_ROUTE_UNDERLAY_DELETE = "INTENT_ROUTE_UNDERLAY_DELETE"
        const val INTENT_ROUTE_POSTION = "INTENT_ROUTE_POSTION"
        const val INTENT_ROUTE = "ROUTES"

        /**
         * Bundle keys used with savedInstanceState.
         */
        private const val ROUTES_KEY = "ROUTES"
        private const val SELECT_POS_KEY = "SELECTED_POS"
        private const val FIRST_LAUNCH = "FIRST_LAUNCH"
        private const val AVAILABLE_ROUTES_KEY = "AVAILABLE_ROUTES"

        /**
         * Guards routes inside handleRoutes.
         */
        val routeMutex = Mutex(false)
        /**
         * -1 means no position, which loadRoute ignores.
         */
        var routePos = -1
        var loadSelectedRoute = false

        /**
         * Holds connected routes that arrive while no activity instance exists; onCreate applies
         * them once and sets this back to null.
         */
        var connectedRoutes: Array<Route>? = null
        var isVisible: Boolean = false
        var routes: MutableMap<Long, Route> = mutableMapOf()

        @Throws(InterruptedException::class)
        fun handleBlocking(func: suspend MutableMap<Long, Route>.() -> Unit) {
            runBlocking {
                routes.func()
            }
        }

        /**
         * Suspends until routeMutex is free, so two blocks passed here never change routes at the
         * same time.
         */
        suspend fun handleRoutes(func: suspend MutableMap<Long, Route>.() -> Unit) {
            routeMutex.withLock {
                routes.func()
            }
        }
    }
}
