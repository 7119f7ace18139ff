package com.mellera.evolution3collector.testing

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.PowerManager
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.Future
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DataBaseLogic
import com.mellera.evolution3collector.database.Evolution3DbHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.util.ReflectionHelpers
import stubs.Backend

/** The application under test (Collector). */
val app: Context get() = RuntimeEnvironment.getApplication()

/** Points the app's ADMIN_SETTINGS at the backend the way the setup wizard leaves them (server, registration number, customer code). */
fun pointAt(backend: Backend, registrationNumber: String = "ABC123") =
    app.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE).edit(commit = true) {
        putString(SettingsKeys.ADMIN_SERVER_ADDRESS.key, backend.store.serverAddress)
        putString(SettingsKeys.ADMIN_SERVER_PORT.key, backend.port.toString())
        putString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, registrationNumber)
        putLong(SettingsKeys.ADMIN_CUSTOMER_CODE.key, backend.store.customerCode)
    }

/** Grants every permission the manifest asks for, as a user who says yes to each. */
fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
    *app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)

/** Gives the device a back camera (ShadowCameraManager) that CameraX can start with and bind a preview to. */
fun addBackCamera() {
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
    shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
    shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
    shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
        .apply { for (f in listOf(0x21, 0x22, 0x23)) listOf(Size(640, 480), Size(320, 240)).forEach { addOutputSize(f, it) } }.build()) // HAL formats: JPEG blob, private, YUV
    shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
}

/** CameraX's process-wide start-up once the app has begun to use CameraX, else null. */
private fun cameraStartup() = ProcessCameraProvider::class.java.getDeclaredField("sAppInstance").apply { isAccessible = true }.get(null)
    .let { ProcessCameraProvider::class.java.getDeclaredField("lifecycleCameraProvider").apply { isAccessible = true }.get(it) }
    .let { it.javaClass.getDeclaredField("cameraXInitializeFuture").apply { isAccessible = true }.get(it) as Future<*>? }

/** Waits until CameraX, which the app has begun to use, is ready. */
fun waitForCamera() = waitUntil(message = "CameraX ready") { cameraStartup()?.isDone == true }

/** Runs the main looper until [condition] holds (background work goes on meanwhile); fails after [timeoutMs]. */
fun waitUntil(timeoutMs: Long = 30_000, message: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("waitUntil timed out: $message")
        Thread.sleep(20)
    }
}

private val services = mutableMapOf<Class<*>, ServiceController<out Service>>()

/** Does what the platform does with the services the app started (e.g. ServerService, whose loop runs the workers): creates each once, then onStartCommand. */
fun runStartedServices(): Collection<Service> {
    // Robolectric's thermal service answers null; the platform's answer without data is NaN thresholds (ServerService's battery check reads them).
    ReflectionHelpers.setField(app.getSystemService(PowerManager::class.java), "mThermalHeadroomThresholds", FloatArray(7) { Float.NaN })
    while (true) {
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: break
        @Suppress("UNCHECKED_CAST") val cls = Class.forName(intent.component!!.className) as Class<Service>
        services.getOrPut(cls) { Robolectric.buildService(cls, intent).create() }.withIntent(intent).startCommand(0, 1)
    }
    return services.values.map { it.get() }
}

/** A view and every view below it. */
fun all(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)

/** Scrolls a row of actions to the one named [name] and taps it. */
fun tapAction(actions: RecyclerView, name: String) =
    (0 until actions.adapter!!.itemCount).firstNotNullOf { i -> actions.scrollToPosition(i); waitUntil { true }
        actions.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { visibleTexts(it).contains(name) } }.performClick()

/** The texts a user sees in a view tree (shown and on screen), in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown || !view.getGlobalVisibleRect(Rect()) -> listOf()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> listOf()
}

/** Runs [downloads], connects route 1 of today and makes it the collection screen's route; tries again while the server loop's first round
 *  replaces the channel under these calls. */
fun connectRoute(downloads: () -> Unit) {
    val repository = (app as Collector).container.routesRepository
    var routeDBID: Long? = null
    waitUntil(message = "route connected") {
        routeDBID = runCatching { downloads(); runBlocking { repository.connectRoute(1, LocalDate.now()); repository.getRouteDBID(1, LocalDate.now()) } }.getOrNull()
        routeDBID != null }
    runBlocking { CollectionActivity.setRoute(repository.getRoute(routeDBID!!)) }
}

/** Runs the main looper and waits as a user looks at a popup that just opened: Inputs focuses its first field from a timer 100 ms after onResume,
 *  which throws once the popup is gone. */
fun waitOutPopupFocusTimer() { waitUntil { true }; Thread.sleep(150); waitUntil { true } }

/** For @After: closes the collection screen's route, running the main looper meanwhile, as a holder of the route's lock may wait for it. */
fun closeRoute() {
    val closed = CoroutineScope(Dispatchers.IO).launch { CollectionActivity.setRoute(null) }
    waitUntil(message = "route closed") { closed.isCompleted }
}

/** For @Before of a test that uses the database: closes and drops the DB helper that Robolectric's Collector.onTerminate after the previous test opened again. */
fun dropDatabaseHelper() {
    DataBaseLogic.closeDatabase(app)
    Evolution3DbHelper::class.java.getDeclaredField("inst").apply { isAccessible = true }.set(null, null)
}

/** Stops the services the app started (ServerService's loop with it), so no more background work reaches the screens. */
fun stopServices() {
    services.values.forEach { it.destroy() }
    services.clear()
}

/** For @After: stops the services and CameraX a test started, drops the database and clears the statics that outlive a test (AppContext, the vehicle
 *  and deviations of MainActivity and CollectionActivity, local broadcast receivers, AppCompat's night mode and activities, MainActivity's crash handler). */
fun resetApp() {
    stopServices()
    cameraStartup()?.let { startup -> runCatching { waitUntil(10_000, "CameraX started") { startup.isDone } }; ProcessCameraProvider.shutdown() }
    dropDatabaseHelper()
    MainActivity.vehicle = null
    listOf(AppContext::class.java to "appContext", MainActivity::class.java to "deviations", CollectionActivity::class.java to "vehicle",
        LocalBroadcastManager::class.java to "mInstance")
        .forEach { (cls, name) -> cls.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
    (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear() // roots of the last test's files dir
    AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    Thread.setDefaultUncaughtExceptionHandler(null)
}
