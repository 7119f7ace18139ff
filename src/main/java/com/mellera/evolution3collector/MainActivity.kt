/*
 * Hosts the first-run setup wizard as a ViewPager2 whose pages cannot be swiped. The pages move it
 * only through the SetupInterface callbacks, which also pass a Bundle kept in setupBundle.
 * onCreate sets up logging, a crash handler, default preferences and weekly database vacuuming
 * before building the pager. onResume jumps past the wizard when setup is stored as done, and
 * nextPage ends the wizard by opening SelectRouteActivity, asking first about clearing any
 * registered load. A local broadcast receiver routes message and Helios-file notices to other
 * activities, and the companion object caches the vehicle, deviations and a phone-size check for
 * the whole process.
 */
package com.mellera.evolution3collector

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.adapters.SetupFragmentAdapter
import com.mellera.evolution3collector.background.ServerService
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.ColumnAddress
import com.mellera.evolution3collector.classes.ColumnServiceOrder
import com.mellera.evolution3collector.classes.Deviation
import com.mellera.evolution3collector.classes.Vehicle
import com.mellera.evolution3collector.classes.enums.CoordinateSettings
import com.mellera.evolution3collector.classes.enums.GPSCollectionSettings
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBDeviation
import com.mellera.evolution3collector.database.DBVehicle
import com.mellera.evolution3collector.database.DataBaseLogic
import com.mellera.evolution3collector.dialogs.AcceptOrDenyDialog
import com.mellera.evolution3collector.fragments.setup.BackgroundLocationRequest
import com.mellera.evolution3collector.fragments.setup.SetupInterface
import com.mellera.evolution3collector.settings.AdminSettings
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.joda.time.Days
import org.joda.time.LocalDate
import se.mellera.loggerandroid.*
import kotlin.math.sqrt
import kotlin.system.exitProcess

/**
 * Implements SetupInterface so each setup page can drive the pager and share the Bundle held here.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), SetupInterface {
    private lateinit var adapter: SetupFragmentAdapter
    private lateinit var viewPager: ViewPager2
    /**
     * Holds the last Bundle a page handed over. previousPage and gotoPage overwrite it even with
     * null, while nextPage replaces it only with a non-null Bundle.
     */
    private var setupBundle: Bundle? = null
    /**
     * Kept when the bundle lacks INTENT_CONNECT_SECONDARY_COMPLETE, and forwarded to
     * SelectRouteActivity only when the vehicle carries no load.
     */
    private var setupSecondaryDeviceComplete = false

    /**
     * Registered in onCreate for the action named after this class and unregistered in onDestroy.
     * One intent may carry both extras, and each is handled in turn.
     */
    private val receiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // The message id is forwarded as BUNDLE_DEFAULT_MESSAGE. A null context falls back to
            // applicationContext.
            if (intent.hasExtra("INTENT_MESSAGE_ADDED") && !MessagesActivity.isRunning) {
                //Start MessageActivity with default selected fragment if not already running.
                startActivity(Intent(context ?: applicationContext, MessagesActivity::class.java).apply {
                    putExtra("BUNDLE_DEFAULT_MESSAGE", intent.getLongExtra("INTENT_MESSAGE_ADDED", -1))
                })
            }

            // A Helios file id goes to TestWeighingActivity when it is running, otherwise to
            // CollectionActivity, never to both. The early return prevents the fallthrough.
            if (intent.hasExtra("INTENT_NEW_HELIOS_FILE")) {
                val dbid = intent.getLongExtra("INTENT_NEW_HELIOS_FILE", -1)
                // getLongExtra returns the -1 default when no long value is stored under the key,
                // so nothing is forwarded then.
                if (dbid == -1L) {
                    warn("Got no dbid from INTENT_NEW_HELIOS_FILE")
                    return
                }
                if (TestWeighingActivity.isRunning) {
                    LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(Intent(TestWeighingActivity::class.java.name)
                        .putExtra("INTENT_NEW_HELIOS_FILE", dbid))
                    return
                }
                LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(Intent(CollectionActivity::class.java.name)
                    .putExtra("INTENT_NEW_HELIOS_FILE", dbid))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on the IO dispatcher, concurrently with the rest of onCreate, so the route may not
        // be cleared yet when the pages start.
        lifecycleScope.launch(Dispatchers.IO) {
            CollectionActivity.setRoute(null)
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(javaClass.name))

        // Replaces the handler for every thread in the process without chaining the previous one.
        // The crash is logged locally and to Crashlytics, then the task is removed and the process
        // exits with status 1.
        Thread.setDefaultUncaughtExceptionHandler { _, throwable ->
            criticalError("FATAL: ", throwable)
            Firebase.crashlytics.log("FATAL: ${throwable.message}\n\t${Log.getStackTraceString(throwable)}")
            finishAndRemoveTask()
            exitProcess(1)
        }

        // Flattens the deviation groups into one list. If the database returns null, deviations
        // stays null and the companion getter retries on its next read.
        deviations = DBDeviation.getDeviations(this)?.let {
            val list = mutableListOf<Deviation>()
            for (group in it)
                list.addAll(group.deviations)
            list.toList()
        }

        val settings = getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)

        // The logger is initialised before any flags are set or messages written. Only the debug
        // level comes from ADMIN_SETTINGS, and it defaults to true.
        init(applicationContext)
        logIdentity = "Evolution3Collector"
        logAppName = "Evolution3Collector"
        logDebug = settings.getBoolean(SettingsKeys.LOG_DEBUG.key, true)
        logInfo = true
        logWarn = true
        logAction = true
        logError = true
        logCriticalError = true
        logToLogcat = true

        // Vacuuming runs after logging is ready and before the layout is inflated.
        startVacuuming()

        debug("onCreate")

        setContentView(R.layout.activity_main)

        // Fills in missing preferences before the pager and its pages are created.
        setDefaultPreferences()

        adapter = SetupFragmentAdapter(this)

        viewPager = findViewById(R.id.pager)
        viewPager.adapter = adapter
        // With swiping disabled, the page changes only through nextPage, previousPage, gotoPage
        // and onResume.
        viewPager.isUserInputEnabled = false
    }

    /**
     * Writes only keys that are missing, so values already stored are never overwritten. Night
     * mode is applied from the stored value, falling back to MODE_NIGHT_NO.
     */
    private fun setDefaultPreferences() {
        val userPreferences = getSharedPreferences("USER_SETTINGS", MODE_PRIVATE)
        AppCompatDelegate.setDefaultNightMode(userPreferences.getInt(SettingsKeys.SETTINGS_NIGHT_MODE.key, AppCompatDelegate.MODE_NIGHT_NO))
        userPreferences.edit {
            //If Map pref is missing.
            if (!userPreferences.contains(SettingsKeys.SETTINGS_MAP.key))
                putString(SettingsKeys.SETTINGS_MAP.key, "0")
            if (!userPreferences.contains(SettingsKeys.COORDINATES_PREFERENCES.key))
                putString(SettingsKeys.COORDINATES_PREFERENCES.key, "0")
            //If selected marker is missing.
            if (!userPreferences.contains(SettingsKeys.SELECTED_MARKER.key))
                // Stored as the enum ordinal in string form, so reordering CoordinateSettings
                // would change what existing stored values mean.
                putString(SettingsKeys.SELECTED_MARKER.key, CoordinateSettings.Nothing.ordinal.toString())
            //If sort order is missing
            if (!userPreferences.contains(SettingsKeys.SORT_FIELD.key))
                // The default column ids are read from fresh instances of the column classes.
                putString(SettingsKeys.SORT_FIELD.key, ColumnServiceOrder().columnID.toString())
            //If group by order is missing
            if (!userPreferences.contains(SettingsKeys.GROUP_BY_FIELD.key))
                putString(SettingsKeys.GROUP_BY_FIELD.key, ColumnAddress().columnID.toString())
        }

        val adminPreferences = getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)
        adminPreferences.edit {
            //If we cant find helios connection ip
            if (adminPreferences.getString(SettingsKeys.HELIOS_CONNECTION_IP.key, null) == null) {
                putString(SettingsKeys.HELIOS_CONNECTION_IP.key, "192.168.0.99").putString(SettingsKeys.HELIOS_SSH_USER.key, "operator")
                putString(SettingsKeys.HELIOS_SSH_PASSWORD.key, "SSH_PASSWORD_PLACEHOLDER")
                putString(SettingsKeys.HELIOS_FILE_PATH.key, "/home/operator")
            }
            if (!adminPreferences.contains(SettingsKeys.OVERRIDE_GPS_FLAG.key))
                // Stored as an ordinal string, like the marker setting.
                putString(SettingsKeys.OVERRIDE_GPS_FLAG.key, GPSCollectionSettings.FORCE_DISABLE.ordinal.toString())

        }

        // Older versions stored this value as an Int; convert it to a String.
        adminPreferences.apply {
            val key = SettingsKeys.ADMIN_MAX_SEND_PER_LOOP.key
            // all[key] exposes the raw stored type. An Int value, for example 5, is rewritten as
            // "5" so later getString reads of this key do not throw ClassCastException.
            val value = all[key]
            if (value is Int) {
                edit {
                    remove(key)
                    putString(key, value.toString())
                }
            }
        }

        AdminSettings.setDefaultAdminWasteType(this)
        AdminSettings.setDefaultAdminDynamicFunction(this)
    }

    override fun onResume() {
        info("[MainActivity] onResume")
        val settings = getSharedPreferences("ADMIN_SETTINGS", MODE_PRIVATE)
        // Only when setup is stored as done: an empty list of missing permissions starts the
        // service and jumps to page 5 without animation, otherwise page 1 is shown. When setup is
        // not done, the pager stays on its current page.
        if (settings.getBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, false)) {
            if (BackgroundLocationRequest.checkPermissions(this).isEmpty()) {
                setupServiceWorker()
                viewPager.setCurrentItem(5, false)
            }
            else
                viewPager.setCurrentItem(1, false)
        }

        // The connect request goes to HuxleyServiceWorker at most once per day. The stored day
        // number is compared with today's, and the default of 0 never matches a current day.
        if (settings.getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false) &&
            settings.getLong(SettingsKeys.ADMIN_SECONDARY_DATE.key, 0) != Days.daysBetween(LocalDate(1970, 1, 1), LocalDate.now()).days.toLong())
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(HuxleyServiceWorker::class.java.name)
                    .putExtra("INTENT_CONNECT_SECONDARY", 1)
                    .putExtra("INTENT_SENDER", javaClass.name))
        // The superclass onResume runs only after the page choice and the broadcast.
        super.onResume()
    }

    /**
     * Called from both onResume and nextPage, so a running service may receive repeated start
     * commands.
     */
    private fun setupServiceWorker() {
        ServerService(this)
        startForegroundService(Intent(this, ServerService::class.java))
    }

    /**
     * Stops the same service that onDestroy stops.
     */
    fun destroyServices() {
        stopService(Intent(this, ServerService::class.java))
    }

    override fun onDestroy() {
        info("onDestroy")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        stopService(Intent(this, ServerService::class.java))
        super.onDestroy()
    }

    override fun previousPage(bundle: Bundle?) {
        setupBundle = bundle
        viewPager.currentItem -= 1
    }

    /**
     * Acts only when sender names the fragment on the current page, so calls from pages that are
     * not shown are ignored. The bundle is applied before that check, though.
     */
    override fun nextPage(bundle: Bundle?, sender: String) {
        if (bundle != null)
            setupBundle = bundle
        setupSecondaryDeviceComplete = setupBundle?.getBoolean("INTENT_CONNECT_SECONDARY_COMPLETE", setupSecondaryDeviceComplete) ?: setupSecondaryDeviceComplete

        if (::viewPager.isInitialized && adapter.nameOfFragment(viewPager.currentItem) == sender) {
            // When the background-location page finishes and setup is already done, the service
            // starts and the pager scrolls to page 6 instead of stepping forward.
            if (sender == BackgroundLocationRequest::class.java.name) {
                setupServiceWorker()
                if (AdminSettings.getSharedPreferences(this)
                            .getBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, false)) {
                    viewPager.setCurrentItem(6)
                    return
                }
            }

            // Steps forward and stops unless the new page is the last. Example: with 7 pages, page
            // 5 moves to 6; since 6 + 1 == 7, control falls through to route selection unless
            // ADMIN_SHOULD_ASK_FOR_PASSWORD is true. A call from the last page skips straight to
            // route selection.
            if (viewPager.currentItem + 1 < adapter.itemCount) {
                viewPager.currentItem += 1
                if (viewPager.currentItem + 1 < adapter.itemCount)
                    return
                if (viewPager.currentItem + 1 == adapter.itemCount && AdminSettings.getSharedPreferences(this).getBoolean(SettingsKeys.ADMIN_SHOULD_ASK_FOR_PASSWORD.key, false))
                    return
            }
            val vehicle = DBVehicle.getVehicle(this)
            val intent = Intent(this, SelectRouteActivity::class.java)
            val load = vehicle?.currentLoad
            // A null or zero load passes the secondary-device flag and opens route selection
            // directly. Any other load asks first whether to clear it.
            if (load == null || load == 0f)
                intent.putExtra("INTENT_CONNECT_SECONDARY_COMPLETE", setupSecondaryDeviceComplete)
            else {
                // The dialog appears only while the pager is visible, and not after state is
                // saved, where a fragment transaction would throw IllegalStateException. In both
                // of those cases nothing is started.
                if (viewPager.visibility == View.VISIBLE) {
                    if (supportFragmentManager.isStateSaved)
                        return
                    AcceptOrDenyDialog(
                        getString(R.string.unload_registered_weight),
                        "${getString(R.string.current_vehicle_total_weight)} ${load}KG \n${getString(R.string.ask_to_reset_weight)}",
                        onAccept = {
                            vehicle!!.compartments.forEach { it.clear(this) }
                            startActivity(intent)
                        },
                        onDeny = {
                            startActivity(intent)
                        },
                        acceptText = R.string.yes,
                        denyText = R.string.no,
                        onAcceptButton = Color.GREEN,
                        onDenyButton = Color.RED).apply {
                            // Not cancelable, so route selection starts only through one of the
                            // two buttons.
                            isCancelable = false
                            show(supportFragmentManager, "UnloadWeight")
                        }
                }

                return
            }
            startActivity(intent)
        }
    }

    /**
     * Jumps without animation and replaces the Bundle, even with null.
     */
    override fun gotoPage(pageNumber: Int, bundle: Bundle?) {
        setupBundle = bundle
        viewPager.setCurrentItem(pageNumber, false)
    }

    override fun getBundle(): Bundle?
        = setupBundle

    /**
     * Compares day numbers counted from 1970-01-01. The stored default of 0 makes the first run
     * vacuum. Example: stored 19000, today 19008, difference 8 > 7, so it vacuums and stores
     * 19008.
     */
    private fun startVacuuming() {
        AdminSettings.getSharedPreferences(this).apply {
            if (Days.daysBetween(LocalDate(1970, 1, 1), LocalDate.now()).days.toLong() -
                getLong(SettingsKeys.ADMIN_LAST_VACUUMING_DATE.key,
                0L) > 7) {
                DataBaseLogic.vacuum(this@MainActivity)
                edit {
                    putLong(SettingsKeys.ADMIN_LAST_VACUUMING_DATE.key, Days.daysBetween(LocalDate(1970, 1, 1), LocalDate.now()).days.toLong())
                }
            }
        }
    }

    companion object {
        fun isPhoneDisplay(context: Context): Boolean {
            // Uses smallestScreenWidthDp in dp, independent of the inch-based isPhone check below.
            return context.resources.configuration.smallestScreenWidthDp < 600
        }

        /**
         * Loaded lazily from the database through AppContext. A null result is retried on every
         * read.
         */
        var vehicle: Vehicle? = null
            get() {
                if (field == null)
                    field = AppContext.appContext?.let { DBVehicle.getVehicle(it) }

                return field
            }
            set(value) {
                // The flow is updated before the field. Loading in the getter sets the field
                // directly, so only this setter pushes new values to vehicleStateFlow.
                vehicleStateFlow.value = value
                field = value
            }
        /**
         * Its initial value comes from the vehicle getter, which may read the database when the
         * companion is first initialised.
         */
        val vehicleStateFlow = MutableStateFlow(vehicle)
        /**
         * A null from DBDeviation makes return@let give null, leaving the field null for the next
         * read. Outside this class it can only be written by MainActivity.onCreate.
         */
        var deviations: List<Deviation>? = null
            get() {
                if (field == null)
                    field = AppContext.appContext?.let {
                        val list = mutableListOf<Deviation>()
                        for (group in DBDeviation.getDeviations(it) ?: return@let null) {
                            list.addAll(group.deviations)
                        }
                        list.toList()
                    }

                return field
            }
            private set
        /**
         * Computed once per process from the first activity passed in, then reused.
         */
        private var isPhone: Boolean? = null

        fun isPhone(activity: Activity): Boolean {
            if (isPhone == null) {
                val physicalSize: Pair<Int, Int>
                // On API 30 and later, the size is the window bounds minus system bar insets.
                // Older versions use the display metrics. Height is stored first in the pair in
                // both cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val wm = activity.windowManager.currentWindowMetrics
                    val insets = wm.windowInsets.getInsetsIgnoringVisibility(
                        WindowInsets.Type.systemBars())
                    physicalSize = Pair(wm.bounds.height() - insets.top - insets.bottom,
                        wm.bounds.width() - insets.left - insets.right)
                }
                else {
                    val displayMetrics = DisplayMetrics()
                    @Suppress("DEPRECATION")
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    physicalSize = Pair(displayMetrics.heightPixels, displayMetrics.widthPixels)
                }
                // Pixels divided by dpi give inches. Example: 1080 by 2220 px at 440 dpi gives
                // about 2.45 by 5.05 inches, a diagonal of about 5.61, so it counts as a phone.
                val height = physicalSize.first.toFloat() / activity.resources.displayMetrics.ydpi
                val width = physicalSize.second.toFloat() / activity.resources.displayMetrics.xdpi
                isPhone = sqrt((width * width + height * height).toDouble()) < 6.5
            }

            // Non-null here because it is assigned above whenever it was null.
            return isPhone!!
        }

        const val REQUEST_PERMISSIONS_REQUEST_CODE = 1

        const val INTENT_LOCATION_UPDATE_BROADCAST = "INTENT_LOCATION_UPDATE_BROADCAST"
    }
}
