/*
 * Shows the routes connected to this device and lets the user download, sync, delete, inspect,
 * start blank and load routes, with the actual work done by SelectRouteActivityViewModel. Status
 * updates arrive as local broadcasts whose action is this class's name; the receiver writes
 * server, GPS and Helios flags into the view model and repaints the status icons and the drawer
 * badge. Three coroutine collectors watch view-model flows: a sync failure becomes a toast, the
 * loading flag shows or hides a blocking LoadingDialog, and a load result opens
 * CollectionActivity. The view model outlives recreation, so firstLaunch keeps start-up side
 * effects to one run, while onResume re-applies statuses and checks secondary registration and
 * pending service requests.
 */
package com.mellera.evolution3collector.activity.selectRoute

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.ConnectToCompartmentActivity
import com.mellera.evolution3collector.HandleServiceRequestActivity
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.TestWeighingActivity
import com.mellera.evolution3collector.adapters.SelectRouteAdapter
import com.mellera.evolution3collector.background.ServerService
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.MultiLanguageString
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.database.DataBaseLogic
import com.mellera.evolution3collector.dialogs.AcceptOrDenyDialog
import com.mellera.evolution3collector.dialogs.ConnectRouteDialog
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.dialogs.RouteActionDialog
import com.mellera.evolution3collector.dialogs.RouteActionDialogListener
import com.mellera.evolution3collector.dialogs.RouteInfoDialog
import com.mellera.evolution3collector.fragments.DrawerButtonFragment
import com.mellera.evolution3collector.misc.NavMenuHelper
import com.mellera.evolution3collector.settings.AdminSettings
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.setCustomKeys

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

import org.joda.time.Days
import org.joda.time.LocalDate

import se.mellera.loggerandroid.info

/**
 * Acts as the listener for the connect-route dialog, the list adapter, the drawer button fragment
 * and the route action dialog, so all of their callbacks land in the slot functions below.
 */
@Suppress("PackageName")
class SelectRouteActivity : AppCompatActivity(),
    ConnectRouteDialog.ConnectRouteDialogListener,
    SelectRouteAdapter.SelectRouteAdapterListener,
    DrawerButtonFragment.DrawerListener,
    RouteActionDialogListener
{
    // Companion state is shared by every instance, so the visibility flag describes whichever
    // instance was last resumed or paused.
    companion object {
        /**
         * Set true in onResume and false in onPause; the receiver reads it to decide whether a new
         * service request may open its screen.
         */
        private var isVisible = false

        fun isVisible(): Boolean {
            return isVisible
        }

        fun setVisible(visible: Boolean) {
            isVisible = visible
        }

        /**
         * Intent extra keys; the receiver tells messages apart by which key is present, not by the
         * broadcast action.
         */
        const val INTENT_SERVER_STATUS = "SERVER_STATUS"
        const val INTENT_POSITION_CHANGED = "POSITION_CHANGED"
        const val INTENT_ROUTE = "ROUTES"
        const val INTENT_EMPTY_ROUTE = "EMPTY_ROUTES"
        const val INTENT_CONNECT_ROUTE_FAILED = "CONNECT_ROUTE_FAILED"
    }

    /*************************************************************************************************************
     * Handlers, Receivers, intents                                                                              *
     *************************************************************************************************************/

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The if/else chain handles only the first matching extra, so a broadcast carrying several
        // keys is treated as the earliest one in this order.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return

            // While CollectionActivity is starting, every broadcast is also copied, with its
            // extras, into an intent addressed to that activity and queued in the view model, so
            // updates sent during the hand-over can still reach it.
            if(viewModel.collectionActivityLoading){
                val updateIntent = Intent(CollectionActivity::class.java.name)
                    .putExtras(intent.extras!!)

                viewModel.updateIntentsForCollectionActivity.add(updateIntent)
            }

            // A settings change can toggle the manage-route and empty-route buttons and change how
            // rows render, so both the buttons and the whole list are refreshed.
            if(intent.hasExtra("INTENT_NEW_SETTINGS")){
                updateButtonsVisibility()
                adapter.notifyDataSetChanged()
            }
            else if (intent.hasExtra(INTENT_SERVER_STATUS)) {
                val serverStatus: Boolean = intent.getBooleanExtra(INTENT_SERVER_STATUS, false)
                // Stored in the view model before repainting, because setServerStatus and
                // updateBadges read the flag from there rather than from the intent.
                viewModel.serverConnected = serverStatus
                setServerStatus()
            }
            else if (intent.hasExtra("HELIOS_CONNECTION_STATUS")) {
                // A missing value defaults to 0, which setHeliosStatus paints red.
                val heliosStatus: Int = intent.getIntExtra("HELIOS_CONNECTION_STATUS", 0)
                setHeliosStatus(heliosStatus)
            }
            else if (intent.hasExtra(INTENT_POSITION_CHANGED)) {
                // Each position update marks GPS as connected and restarts a 30000 ms watchdog. If
                // no further update arrives within 30 seconds, the timer thread posts to the UI
                // thread to mark GPS as lost. For example, updates at 0 s and 10 s leave the icon
                // green until 40 s.
                viewModel.gpsConnected = true
                // The previous timer is cancelled first so only one watchdog is ever pending;
                // otherwise an older one could turn the icon red while updates are still arriving.
                viewModel.gpsTimer?.cancel()
                viewModel.gpsTimer = Timer("GPSTimer", false)
                viewModel.gpsTimer?.schedule(object : TimerTask(){
                    override fun run() {
                        this@SelectRouteActivity.runOnUiThread{
                            viewModel.gpsConnected = false
                            setGPSStatus()
                        }
                    }
                }, 30000)

                setGPSStatus()
            }
            else if (intent.hasExtra("SERVICE_REQUEST_ADDED")) {
                // Skipped when this screen is not in the foreground or the service request screen
                // is already open, which avoids stacking duplicate request screens.
                if(!isVisible() || HandleServiceRequestActivity.isActive) return

                lifecycleScope.launch(Dispatchers.IO) {
                    // The count is read from the database on the IO dispatcher; the screen is
                    // opened only when at least one request exists, and the activity start is
                    // posted back to the UI thread.
                    val requestsCount = DBService.getRequestServicesCount(this@SelectRouteActivity)

                    if(requestsCount <= 0) return@launch

                    runOnUiThread {

                        val startNewIntent = Intent(this@SelectRouteActivity, HandleServiceRequestActivity::class.java)
                        // Request code 1000; startActivityIfNeeded only starts the activity when
                        // it is not already the one that would handle the intent.
                        startActivityIfNeeded(startNewIntent, 1000)
                    }
                }

            }
            else if (intent.hasExtra("SERVICE_REQUEST_UPDATED")) {
                // A full status refresh runs only when at least one id is present; a missing or
                // empty array is ignored.
                intent.getLongArrayExtra("SERVICE_REQUEST_UPDATED")?.apply {
                    if(isEmpty()) return
                    viewModel.fullUpdateOfRoutesStatuses()
                }
            }
        }
    }

    private lateinit var startBlankRoute: ImageButton

    private lateinit var adapter: SelectRouteAdapter
    // A single dialog instance is reused for every route, and openRouteAction reconfigures it
    // before each show.
    private val routeActionDialog = RouteActionDialog(this)
    private lateinit var viewModel: SelectRouteActivityViewModel

    /*************************************************************************************************************
     * Activity functions                                                                                        *
     *************************************************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        info("onCreate")
        super.onCreate(savedInstanceState)

        // The view model must exist before the observers below and the adapter are created,
        // because all of them read from it.
        viewModel = ViewModelProvider(this, SelectRouteActivityViewModel.Factory)[SelectRouteActivityViewModel::class.java]
        routeFailedSharedFlow()
        loadingRouteSharedState()
        routeLoadResultSharedState()
        // Restores the blocking dialog after recreation when the view model still reports a load
        // in progress; otherwise any stale dialog reference is dropped.
        if(viewModel.loadingRouteSharedState.value){
            if(loadingDialog == null || loadingDialog?.isVisible == true){

                loadingDialog = LoadingDialog(getString(R.string.loading_route), null)
                loadingDialog?.isCancelable = false
                // showNow commits synchronously, so the dialog is attached before onCreate
                // continues.
                loadingDialog?.showNow(supportFragmentManager, "LoadRouteDialog")
            }
        }
        else {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        adapter = SelectRouteAdapter(this, lifecycleScope, viewModel)

        // The action filter is this class's fully qualified name, so only broadcasts sent to that
        // exact action reach the receiver.
        val messageFilter = IntentFilter(javaClass.name)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, messageFilter)

        setContentView(R.layout.activity_select_route)
        downloadRouteButton = findViewById(R.id.downloadRouteButton)
        deleteAllRoutes = findViewById(R.id.deleteAllRoutes)
        startBlankRoute = findViewById(R.id.startBlankRoute)
        mainContent = findViewById(R.id.main_content)
        selectRouteDrawer = findViewById(R.id.activity_drawer)

        // Declared as var and captured by the click listener, so isActive is checked on the dialog
        // from the most recent click, not on this first instance.
        var connectRouteDialog = ConnectRouteDialog(viewModel.getAvailableRoutes())
        downloadRouteButton.setOnClickListener {

            //Check if dialog is active, don't show if it is
            if(connectRouteDialog.isActive) return@setOnClickListener

            //Create a new dialog with the current routes
            connectRouteDialog = ConnectRouteDialog(viewModel.getAvailableRoutes())

            //If dialog is open, close it, otherwise open it
            val ft = supportFragmentManager.beginTransaction()
            // The tag "dialog" is also used by openRouteAction, so a click while either dialog is
            // shown closes that dialog instead of opening a new one.
            val prev = supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
                ft.commit()
            } else {
                // Added to the back stack so Back dismisses the dialog through the fragment
                // manager.
                ft.addToBackStack(null)
                // Create and show the dialog.
                connectRouteDialog.show(ft, "dialog")
            }
        }

        drawerButtonFragment = DrawerButtonFragment()
        // The badge starts red; the status setters in onResume recompute it from the real
        // statuses.
        drawerButtonFragment.updateBadge(true)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.drawer_button, drawerButtonFragment)
            .commit()

        recyclerView = findViewById(R.id.listView)
        setRecyclerViewLayoutManager()

        // get reference to the app settings
        val sharedPreferences = AdminSettings.getSharedPreferences(this)

        // firstLaunch lives in the view model, so rotation or other recreation does not repeat the
        // route refresh or re-open the start-up screens.
        if(viewModel.firstLaunch){
            viewModel.firstLaunch = false
            viewModel.updateConnectedRoutes()

            val openTestWeight = sharedPreferences.getBoolean(SettingsKeys.ADMIN_LAUNCH_TEST_WEIGHTING.key, false)

            val showNewCompartmentWindow = sharedPreferences.getBoolean(SettingsKeys.NEW_COMPARTMENT_CONNECTION.key, false)
            val openCompartment = sharedPreferences.getBoolean(SettingsKeys.OPEN_COMPARTMENT_CONNECTION.key, false)
            // The compartment screen opens only when both settings are true.
            if(showNewCompartmentWindow && openCompartment){
                startActivity(Intent(this, ConnectToCompartmentActivity::class.java))
            }
            if(openTestWeight){
                startActivity(Intent(this, TestWeighingActivity::class.java))
            }
        }
        recyclerView.adapter = adapter

        findViewById<ImageButton>(R.id.syncAllRoutes).setOnClickListener{
            // Bulk sync and bulk delete run only after the user confirms in a yes/no dialog.
            showYesNoDialog(R.string.dialog_sync_all_route){
                viewModel.syncAll()
            }
        }

        findViewById<ImageButton>(R.id.deleteAllRoutes).setOnClickListener{
            showYesNoDialog(R.string.dialog_remove_all_route){
                viewModel.deleteAllRoutes()
            }
        }

        findViewById<ImageButton>(R.id.startBlankRoute).setOnClickListener{
            viewModel.startOrDownloadBlankRoute()
        }

        with(NavMenuHelper) { initNavMenu(null, null) }
        findViewById<TextView>(R.id.VehicleValue).text = AdminSettings.getDisplayRegistrationNumber(this)

        onBackPressedDispatcher.addCallback(object:OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // If a fragment is shown in PopupFrame, Back closes it, hides the frame and resets
                // its height to wrap content; only when no popup is present does Back offer to
                // exit the app.
                val frag = supportFragmentManager.findFragmentById(R.id.PopupFrame)
                if(frag != null) {
                    val upId = supportFragmentManager.beginTransaction()
                    upId.remove(frag)
                    upId.commit()
                    supportFragmentManager.popBackStack()
                    findViewById<FrameLayout>(R.id.PopupFrame).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.PopupFrame).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                else {
                    val dialogHeader = getString(R.string.exit) + " " + getString(R.string.app_name)
                    val dialogMessage = getString(R.string.ask_to_finish).replace("{f1}", getString(R.string.app_name))

                    val activity = this@SelectRouteActivity

                    AcceptOrDenyDialog(
                        dialogHeader,
                        dialogMessage,
                        onAccept = {
                            this@SelectRouteActivity.stopService(Intent(activity, ServerService::class.java))
                            DataBaseLogic.closeDatabase(activity)
                            activity.finishAffinity()
                        },
                        acceptText = R.string.exit,
                        denyText = R.string.cancel
                    ).show(supportFragmentManager, "")
                }
            }
        })

        EdgeToEdgeUtils.handleEdgeToEdge(mainContent)
    }

    override fun onPause() {
        super.onPause()

        isVisible = false
    }

    override fun onResume() {
        info("onResume")
        super.onResume()

        // Runs before the status repaint so a sync requested by a completed secondary connection
        // starts as soon as the screen returns.
        getRoutesStatuses()

        viewModel.updateRouteMetaData()
        isVisible = true

        // A pending load flag in the view model makes the screen start the load as soon as it
        // resumes, with a toast while it runs.
        if(viewModel.loadSelectedRoute){
            Toast.makeText(this, getString(R.string.loading_route), Toast.LENGTH_LONG).show()

            loadRoute()
        }

        val vibConfig = AdminSettings.getSharedPreferences(this)
        // Make sure that the secondary device registration is not outdated.
        val isSecondary = vibConfig.getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)
        // The stored value is compared as a day count since 1970-01-01. If today is day 20000, a
        // stored 19999 is outdated and a stored 20000 is still valid; a missing value reads as 0,
        // which is always outdated for a secondary device.
        val lastRegDate = vibConfig.getLong(SettingsKeys.ADMIN_SECONDARY_DATE.key, 0)
        val minimumAllowedDate = Days.daysBetween(LocalDate(1970, 1, 1), LocalDate.now()).days
        if (isSecondary && lastRegDate < minimumAllowedDate) {
            val secondaryError = Intent(this, MainActivity::class.java)
            // CLEAR_TASK with NEW_TASK removes this task's activities and starts MainActivity as a
            // fresh task before the process is killed.
            secondaryError.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(secondaryError)

            Process.killProcess(Process.myPid())
        }

        // setCustomKeys() has a callback block, whereas others are called on the instance directly
        val crashlytics = Firebase.crashlytics

        // Check if previous session crashed
        crashlytics.checkForUnsentReports()

        // Vehicle id, setup flag and server address are attached to crash reports; missing
        // settings are recorded as -1, false and an empty string.
        crashlytics.setCustomKeys {
            key(SettingsKeys.ADMIN_VEHICLE_ID.key, vibConfig.getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1L))
            key(SettingsKeys.ADMIN_APP_IS_SETUP.key, vibConfig.getBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, false))
            key(SettingsKeys.ADMIN_SERVER_ADDRESS.key, vibConfig.getString(SettingsKeys.ADMIN_SERVER_ADDRESS.key, "").toString())
            key("MODE", "release")
        }

        // Repaints buttons and all three status icons from view-model state, because broadcasts
        // received while paused only updated the view model.
        updateButtonsVisibility()
        setServerStatus()
        setHeliosStatus(viewModel.heliosStatus)
        setGPSStatus()

        // Same pending-request check as the broadcast path: skipped when the request screen is
        // already active, and it opens only if the database count is above zero.
        if(HandleServiceRequestActivity.isActive) return

        lifecycleScope.launch(Dispatchers.IO) {
            val requestsCount = DBService.getRequestServicesCount(this@SelectRouteActivity)

            if(requestsCount <= 0) return@launch

            runOnUiThread {
                val startNewIntent = Intent(this@SelectRouteActivity, HandleServiceRequestActivity::class.java)
                startActivityIfNeeded(startNewIntent, 1000)
            }
        }
    }

    private fun getRoutesStatuses(){
        // A one-shot trigger: the extra is removed after use, so later resumes of the same intent
        // do not sync again.
        if(!intent.getBooleanExtra("INTENT_CONNECT_SECONDARY_COMPLETE", false)) return
        intent.removeExtra("INTENT_CONNECT_SECONDARY_COMPLETE")

        viewModel.syncAll()
    }

    override fun onDestroy() {
        // Cancelling the watchdog stops its callback from touching this activity after it is
        // destroyed; the receiver is unregistered to match the registration in onCreate.
        viewModel.gpsTimer?.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)

        super.onDestroy()
    }

    /*************************************************************************************************************
     * Init                                                                                                      *
     *************************************************************************************************************/

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var downloadRouteButton: Button
    private lateinit var deleteAllRoutes: ImageButton
    private lateinit var mainContent: ConstraintLayout
    private lateinit var selectRouteDrawer: DrawerLayout
    private var loadingDialog: LoadingDialog? = null
    private lateinit var drawerButtonFragment: DrawerButtonFragment

    // Keeps the list at the first fully visible row when the manager is replaced. On the first
    // call no manager is set, so the list scrolls to 0.
    private fun setRecyclerViewLayoutManager() {
        var scrollPosition = 0

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.layoutManager != null) {
            scrollPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        }

        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        // Posted so the scroll runs after the new layout manager has laid out the rows.
        recyclerView.post{ recyclerView.scrollToPosition(scrollPosition) }
    }

    private fun routeFailedSharedFlow(){
        // Observe warning toast message
        lifecycleScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            repeatOnLifecycle(Lifecycle.State.STARTED){
                viewModel.routeSyncFailedSharedFlow().collect{ route ->
                    runOnUiThread {
                        // For an empty route the toast names the route in the current language,
                        // falls back to the numeric id when no name is found, and appends the
                        // route date; any other failure shows a generic download-failure text.
                        if (route.empty) {
                            Toast.makeText(this@SelectRouteActivity, getString(R.string.route_missing_services) + " "
                                    + (viewModel.getRouteName(route.routeID)?.currentLanguage ?: route.routeID)
                                    + " " + route.routeDate, Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(this@SelectRouteActivity, getString(R.string.route_download_fail), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }

    private fun loadingRouteSharedState(){
        // Observe loading state and show dialog
        lifecycleScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            repeatOnLifecycle(Lifecycle.State.STARTED){
                viewModel.loadingRouteSharedState.collect{ loading ->
                    runOnUiThread {
                        if(loading){

                            // A new dialog is created only when none is visible, so repeated true
                            // emissions do not stack dialogs.
                            if(loadingDialog?.isVisible != true){
                                loadingDialog = LoadingDialog(getString(R.string.loading_route), null)
                                loadingDialog?.isCancelable = false
                                loadingDialog?.showNow(supportFragmentManager, "LoadRouteDialog")
                            }
                        }
                        else {
                            // Dismissing and clearing the reference lets the next true value
                            // create a fresh dialog.
                            loadingDialog?.dismiss()
                            loadingDialog = null
                        }
                    }
                }
            }
        }
    }

    private fun routeLoadResultSharedState(){
        // Observe route load result and open the collection
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.routeLoadResultSharedState.collect{ routeLoaded ->
                runOnUiThread {

                    if(!routeLoaded) {
                        runOnUiThread {
                            Toast.makeText(this@SelectRouteActivity, getString(R.string.failed_to_load_route), Toast.LENGTH_LONG).show()
                        }
                        return@runOnUiThread
                    }

                    // CollectionActivity receives the current server, GPS and Helios statuses as
                    // extras, because it cannot see this view model.
                    val intent = Intent(this@SelectRouteActivity, CollectionActivity::class.java)
                    intent.putExtra(INTENT_SERVER_STATUS, viewModel.serverConnected)
                    intent.putExtra("GPS_STATUS", viewModel.gpsConnected)
                    intent.putExtra("HELIOS_STATUS", viewModel.heliosStatus)
                    startActivity(intent)

                    // Called after startActivity so the collector intent follows the activity
                    // start.
                    viewModel.sendCollectorIntent()
                }
            }
        }
    }

    /*************************************************************************************************************
     * Functions                                                                                                 *
     *************************************************************************************************************/

    private fun showYesNoDialog(resourceID: Int, action: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(getString(resourceID))
            .setPositiveButton(getString(R.string.yes)) { _, which ->
                if (which == -1) {
                    action()
                }
            }
            .setNegativeButton(getString(R.string.no), null)
            .show()
    }

    /*************************************************************************************************************
     * Slot functions                                                                                             *
     *************************************************************************************************************/

    override fun lifecycleScopeOwner(): LifecycleOwner {
        return this
    }

    override fun onConnectRoute(routeID: Long, routeName: MultiLanguageString, routeDate: LocalDate) {
        viewModel.connectRoute(routeID, routeDate)
    }

    // Any earlier info dialog is removed in the same transaction that shows the new one, so only
    // one is ever attached.
    override fun onInfo(routeDBID: Long) {
        val ft = supportFragmentManager.beginTransaction() //Get the fragment manager
        val prev = supportFragmentManager.findFragmentByTag("routeInfoDialog") //Check if fragment is open
        if (prev != null) ft.remove(prev)

        lifecycleScope.launch{
            // If the view model returns no statuses for this id, nothing is shown and the
            // transaction is never committed.
            val routeStatuses = viewModel.getRouteStatuses(routeDBID) ?: return@launch
            val routeInfoDialog = RouteInfoDialog(routeStatuses)

            runOnUiThread {
                routeInfoDialog.show(ft, "routeInfoDialog") //Show the fragment
            }
        }
    }

    override fun onSync(routeDBID: Long) {
        viewModel.syncRoute(routeDBID)
    }

    override fun onDelete(routeDBID: Long) {
        android.app.AlertDialog.Builder(this)
            .setMessage(getString(R.string.dialog_remove_route))
            .setPositiveButton(getString(R.string.yes)) { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    viewModel.deleteAndDisconnectRoute(routeDBID)
                }
            }
            .setNegativeButton(getString(R.string.no), null)
            .show()
    }

    override fun openRouteAction(routeDBID: Long, metaDataSyncing: Boolean, metaDataWarn: Boolean) {
        // Ignored while the shared dialog is already active, so its fields are not overwritten
        // under an open dialog.
        if (routeActionDialog.isActive) return

        routeActionDialog.routeDBID = routeDBID
        routeActionDialog.metaDataSyncing = metaDataSyncing
        routeActionDialog.showMetaDataSyncWarn = metaDataWarn

        val ft = supportFragmentManager.beginTransaction() //Get the fragment manager
        val prev = supportFragmentManager.findFragmentByTag("dialog") //Check if fragment is open
        // When a dialog with the shared tag is present, this tap only closes it and returns; a
        // second tap is needed to open the route actions.
        if (prev != null) {
            //If we are already showing a dialog then close it
            ft.remove(prev)
            ft.commit()
            return
        } else {
            ft.addToBackStack(null)
        }

        // Create and show the dialog that overlays the activity.
        routeActionDialog.show(ft, "dialog") //Show the fragment
    }

    override fun loadRoute() {
        viewModel.loadRoute()
    }

    // The outer post waits for the pending layout pass, and the extra 200 ms delay gives the rows
    // time to settle before scrolling to the selected row.
    override fun onRouteSelect(adapterPosition: Int) {
        // Scroll to the selected route once the list has been laid out.
        recyclerView.post {
            Handler(Looper.getMainLooper()).postDelayed({
                recyclerView.scrollToPosition(adapterPosition)
            }, 200)
        }
    }

    override fun onDrawerButtonClick() {
        selectRouteDrawer.openDrawer(GravityCompat.START)
    }

    /*************************************************************************************************************
     * Button functions                                                                                          *
     *************************************************************************************************************/

    private fun updateButtonsVisibility() {
        // Also refreshes the vehicle registration text, because this runs after every settings
        // broadcast and on each resume.
        val vibConfig = AdminSettings.getSharedPreferences(this)
        findViewById<TextView>(R.id.VehicleValue).text = AdminSettings.getDisplayRegistrationNumber(this)

        // The manage-route setting controls both the download and delete-all buttons together;
        // each setting is false when missing, so the buttons are hidden by default.
        if (vibConfig.getBoolean(SettingsKeys.ADMIN_SETTINGS_MANAGE_ROUTE.key, false)) {
            downloadRouteButton.visibility = View.VISIBLE
            deleteAllRoutes.visibility = View.VISIBLE
        } else {
            downloadRouteButton.visibility = View.GONE
            deleteAllRoutes.visibility = View.GONE
        }

        startBlankRoute.visibility = if (vibConfig.getBoolean(SettingsKeys.ALLOW_EMPTY_ROUTE.key, false)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }



    // Green when the view model marks GPS as connected, red otherwise; the badge is recomputed
    // afterwards because GPS is one of its inputs.
    internal fun setGPSStatus() {
        val gpsIcon = findViewById<ImageView>(R.id.gps_status_icon)

        val colorID: ColorStateList? = if (viewModel.gpsConnected) {
            // Green
            ContextCompat.getColorStateList(this, R.color.green)
        } else {
            // Red
            ContextCompat.getColorStateList(this, R.color.red)
        }
        gpsIcon.backgroundTintList = colorID

        updateBadges()
    }

    // Same colour rule as setGPSStatus, driven by the server flag in the view model.
    private fun setServerStatus() {
        val serverIcon = findViewById<ImageView>(R.id.server_status_icon)

        val colorID: ColorStateList? = if (viewModel.serverConnected) {
            // Green
            ContextCompat.getColorStateList(this, R.color.green)
        } else {
            // Red
            ContextCompat.getColorStateList(this, R.color.red)
        }
        serverIcon.backgroundTintList = colorID

        updateBadges()
    }

    // The status is stored in the view model first so onResume and updateBadges can reuse it. The
    // code values map to colours: 1 is green, 0 is red, 2 is orange, and any other value is red.
    fun setHeliosStatus(heliosStatus: Int) {

        viewModel.heliosStatus = heliosStatus
        val colorID: ColorStateList? = when (heliosStatus) {
            1 -> {
                // Green
                ContextCompat.getColorStateList(this, R.color.green)
            }
            0 -> {
                // Red
                ContextCompat.getColorStateList(this, R.color.red)
            }
            2 -> {
                // Orange
                ContextCompat.getColorStateList(this, R.color.orange)
            }
            else -> {
                // Red
                ContextCompat.getColorStateList(this, R.color.red)
            }
        }

        val heliosIcon = findViewById<ImageView>(R.id.helios_status_icon)
        heliosIcon.backgroundTintList = colorID

        val sharedPref = AdminSettings.getSharedPreferences(this)
        // INVISIBLE keeps the indicator's space in the layout while the feature is off, so the
        // other status icons do not shift.
        if (!sharedPref.getBoolean(SettingsKeys.HELIOS_ENABLED.key, false)) {
            findViewById<LinearLayout>(R.id.helios_status).visibility = View.INVISIBLE
        }
        else{
            findViewById<LinearLayout>(R.id.helios_status).visibility = View.VISIBLE
        }

        updateBadges()
    }

    // The badge is red when any monitored status is bad. The Helios status counts only when that
    // feature is enabled. For example, with server and GPS connected and Helios status 2, the
    // badge is red when Helios is enabled and not red when it is disabled.
    private fun updateBadges(){
        val vibConfig = AdminSettings.getSharedPreferences(this)
        val isHeliosEnabled = vibConfig.getBoolean(SettingsKeys.HELIOS_ENABLED.key, false)

        val updateBadgesRed: Boolean = if(isHeliosEnabled) {
            !viewModel.serverConnected || !viewModel.gpsConnected || viewModel.heliosStatus != 1
        }
        else {
            !viewModel.serverConnected || !viewModel.gpsConnected
        }

        drawerButtonFragment.updateBadge(updateBadgesRed)
    }
}
