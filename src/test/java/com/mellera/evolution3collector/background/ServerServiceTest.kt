package com.mellera.evolution3collector.background

import Huxley.CollectorServiceOuterClass.NullablePosition
import Huxley.CollectorServiceOuterClass.NullableString
import Huxley.CollectorServiceOuterClass.Position
import Huxley.CollectorServiceOuterClass.VehicleTrace
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothServerSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.Location
import android.os.ParcelUuid
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.mellera.android_general.minitrio.handlers.MinitrioHandler
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationManager
import com.mellera.evolution3collector.background.hardwareIntegration.HardwareIntegrationType
import com.mellera.evolution3collector.background.hardwareIntegration.minitrio.MiniTrioService
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.HeliosCollectionFile
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.testing.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers.getField
import stubs.Storage

@RunWith(RobolectricTestRunner::class)
class ServerServiceTest {
    private val servers = StandIns()
    private val office get() = servers.backend.store
    /** Reads the office's data under the backend's lock. */
    private fun <T> atOffice(read: Storage.() -> T): T = synchronized(office) { office.read() }
    /**
     * The app container's routes repository, used to connect the route and to read its services.
     */
    private val routes get() = (app as Collector).container.routesRepository
    /**
     * Set by startApp to the one service MainActivity starts; the location and hardware tests read
     * its fields from it.
     */
    private lateinit var service: ServerService

    @Before
    fun setUp() = dropDatabaseHelper()

    @After
    fun tearDown() {
        closeRoute()
        resetApp()
        servers.stop()
    }

    /**
     * The app as the crew has it after setup (vehicle XYZ789, one compartment): MainActivity starts ServerService, its worker runs
     * the full sync (INTENT_SYNC), then today's route 1 is connected and loaded.
     */
    private fun startApp(admin: SharedPreferences.Editor.() -> Unit = {}) {
        pointAt(servers.backend, "XYZ789")
        grantPermissions()
        AdminSettings.getSharedPreferences(app).edit(commit = true) {
            // admin() runs last inside the same edit, so a test can add keys or overwrite these.
            putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, true); putString(SettingsKeys.HELIOS_CONNECTION_IP.key, "127.0.0.1"); admin()
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // single() fails unless starting MainActivity started exactly one service.
        service = runStartedServices().single() as ServerService
        var synced = false
        // synced is set from each broadcast on the sync action, and is true only if that intent
        // has INTENT_SYNC_COMPLETE.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { synced = i.hasExtra(HuxleyServiceWorker.INTENT_SYNC_COMPLETE) }
        }, IntentFilter("sync"))
        waitUntil(message = "worker started") { (app as Collector).huxleyHandler.state.init }
        var asked = 0L // the worker's receiver is registered just after its init starts, so an early request is asked again
        // Since asked starts at 0, the first request goes out at once; while not synced, the
        // request is sent again at most every 5000 ms.
        waitUntil(message = "synced") { synced.also { if (!it && System.currentTimeMillis() - asked > 5_000) { asked = System.currentTimeMillis()
            // The sender extra is the same sync action the receiver above listens for.
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(HuxleyServiceWorker::class.java.name)
                .putExtra(HuxleyServiceWorker.INTENT_SYNC, 1).putExtra(HuxleyServiceWorker.INTENT_SENDER, "sync")) } } }
        runBlocking {
            // Connecting stores route 1 for today; getRouteDBID then finds it, and the loaded
            // route is handed to CollectionActivity.
            routes.connectRoute(1, LocalDate.now())
            CollectionActivity.setRoute(routes.getRoute(routes.getRouteDBID(1, LocalDate.now())!!))
        }
    }

    /**
     * Descriptions of the stops on today's route 1; each !! fails the test if the route or its
     * services are missing.
     */
    private fun services() = routes.getRoute(routes.getRouteDBID(1, LocalDate.now())!!)!!.services!!.map { it.description }

    /**
     * Counts the items waiting in the server queue, or 0 when the query returns null.
     */
    private fun queued() = runBlocking { DBServiceQueueItems.getServerQueueItem(app, null) }?.size ?: 0

    @Test
    fun inTheForegroundItsLoopBringsTheOfficesNewServiceAndTakesAwayTheDeletedOne() {
        startApp()
        assertEquals(1337, shadowOf(service).lastForegroundNotificationId)
        // The office adds a stop and deletes stop 101, so Mill Road 1, residual must disappear;
        // the wait also requires the office's polls list to be empty.
        office.addService(1, """{"description": "Mill Road 9", "productIDs": [3]}""")
        office.deleteService(101)
        waitUntil(message = "polls handled and accepted") { "Mill Road 9" in services() && "Mill Road 1, residual" !in services() && atOffice { polls.isEmpty() } }
    }

    /** A GPS fix given the way Play services' fused provider gives it: a LocationResult to the callback EvoLocationService registered. */
    private fun gpsFix(latitude: Double, longitude: Double, time: Long) =
        getField<LocationCallback>(getField(service, "evoLocationService"), "locationCallback").onLocationResult(LocationResult.create(listOf(
            Location("fused").also { it.latitude = latitude; it.longitude = longitude; it.time = time })))

    @Test
    fun aTagReadAndTheTracesMadeWhileTheBackendIsDownAreSentWhenItIsBack() {
        startApp()
        // Turns on MINITRIO_ACTIVE in the USER_SETTINGS preferences before the reader is made
        // known.
        app.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit(commit = true) { putBoolean(SettingsKeys.MINITRIO_ACTIVE.key, true) }
        val reader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(reader).setName("Laird BT900")
        shadowOf(reader).setUuids(arrayOf(ParcelUuid.fromString("00001101-0000-1000-8000-00805f9b34fb")))
        // The adapter is enabled and the reader is its only bonded device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(true); setBondedDevices(setOf(reader)) }
        // The collection screen tells the reader service it runs, and takes the collections it reads
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(MiniTrioService::class.java.name).putExtra("INTENT_COLLECTION_ACTIVITY_RUNNING", 1))
        // The collector starts before the tag is sent, so its first collection is not missed.
        val screen = CoroutineScope(Dispatchers.IO).async { CollectionRepository.minitrioListner.first() }
        lateinit var serverSocket: BluetoothServerSocket
        // Reads the server socket from the handler by reflection; its shadow lets the test connect
        // the reader.
        waitUntil(message = "reader listened for") { getField<BluetoothServerSocket?>(MinitrioHandler.instance, "_blueToothServerSocket")?.also { serverSocket = it } != null }
        val port = servers.backend.port
        // With the backend stopped, every upload fails until it is restarted on the saved port.
        servers.backend.stop()

        // The reader sends the tag of Mill Road 7's bin; the truck drives on
        val socket = shadowOf(serverSocket).deviceConnected(reader)
        // Writes the tag line into the connected socket's input stream as the reader's data.
        shadowOf(socket).inputStreamFeeder.write("T;1;E2000003;4;5;6;7;8;42\n\r".toByteArray())
        val start = System.currentTimeMillis()
        gpsFix(59.3341, 18.0632, start)
        // Two fixes 2000 ms apart make the two traces asserted later.
        gpsFix(59.3345, 18.0640, start + 2000)
        waitUntil(message = "tag read") { screen.isCompleted }
        // Completes the screen's handling of the read collection with an empty list.
        runBlocking { screen.await().onDone(listOf()) }
        val state = (app as Collector).huxleyHandler.state
        waitUntil(message = "registration queued") { queued() == 1 }
        val errors = state.numberOfErrors
        // Waits for more than two further failed loops: with 4 errors before, the wait ends at 7.
        waitUntil(message = "loops failed") { state.numberOfErrors > errors + 2 }
        // The registration is still queued while the backend is down.
        assertEquals(1, queued())

        state.lastTraceCheck = 0 // a minute has passed since the last traces were sent
        // Restarted on the same port, so the app needs no new address.
        servers.backend.start(port)
        waitUntil(message = "sent") { atOffice { registrations.isNotEmpty() } && office.reported<VehicleTrace>().size == 2 && queued() == 0 }
        assertEquals(listOf(103L to "E2000003"), atOffice { registrations.map { it.serviceID.value to it.collectionInfo.value.readRFID.value } })
        // Sorted because the two traces may arrive in either order.
        assertEquals(listOf(59.3341, 59.3345), office.reported<VehicleTrace>().map { it.gpsCoordinate.latitude }.sorted())
        // The office's status under key 2 must end with the later fix's latitude, 59.3345, within
        // 1e-5.
        assertEquals(59.3345, atOffice { status[2]!!.position.value.latitude }, 1e-5)
    }

    @Test
    fun aTraceMadeWhileNoRouteIsLoadedReachesTheBackend() {
        startApp()
        // Closes the route startApp loaded before the fix arrives.
        closeRoute()
        gpsFix(59.3341, 18.0632, System.currentTimeMillis())
        // lastTraceCheck is zeroed on each pass of the wait, as in the test above, until a trace
        // arrives.
        waitUntil(message = "trace sent") { (app as Collector).huxleyHandler.state.lastTraceCheck = 0; office.reported<VehicleTrace>().isNotEmpty() }
    }

    @Test
    fun aMockHeliosLiftAtAServicesPositionBecomesThatServicesRegistrationAndIsReported() {
        startApp { putBoolean(SettingsKeys.HELIOS_ENABLED.key, true); putBoolean(SettingsKeys.ADMIN_MOCK_HELIOS.key, true) }
        // Finds the HardwareIntegrationManager among the service's workers by reflection and takes
        // its hardwareIntegration field.
        val helios = getField<Any>(getField<List<Any>>(service, "workers").single { it is HardwareIntegrationManager }, "hardwareIntegration")
        lateinit var lift: Collection
        waitUntil(message = "mock lifts") {
            // Waits for the first mock collection file and keeps its collection as the lift to
            // expect.
            getField<List<HeliosCollectionFile>>(getField(helios, "heliosSsh"), "heliosCollectionFiles").firstOrNull()?.collection?.also { lift = it } != null
        }
        // The office adds a stop where the next lift happens, for a bin with the lift's tag
        val (lat, lon) = listOf(lift.gpsLatitude, lift.gpsLongitude).map { it.toDouble().let { dm -> (dm / 100).toInt() + dm % 100 / 60 } }
        // Copies the office's product at index 2 as product 9, with the lift's tag and the
        // converted position.
        atOffice { products += products[2].toBuilder().setID(9).setRFID(NullableString.newBuilder().setValue(lift.RFID))
            .setProductPosition(NullablePosition.newBuilder().setValue(Position.newBuilder().setLatitude(lat).setLongitude(lon))).build() }
        // addService returns the stop, whose id identifies the registration below.
        val stop = office.addService(1, """{"description": "Lift stop", "productIDs": [9],
            "inputs": [{"name": "Emptied", "inputType": "CollectOne", "collectionSettings": {"receiveAutomaticRegistrations": true}}]}""")
        waitUntil(message = "stop on the device") { "Lift stop" in services() }

        // The collection screen switches the weighing box on
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(HardwareIntegrationManager::class.java.name).putExtra("HARDWARE_ACTIVATE", true))
        // Only a registration for the new stop's id ends the wait; the next line checks that it
        // carries the lift's tag.
        waitUntil(message = "lift reported") { atOffice { registrations.any { it.serviceID.value == stop.id } } }
        assertEquals(lift.RFID, atOffice { registrations.single { it.serviceID.value == stop.id } }.collectionInfo.value.readRFID.value)
    }

    @Test
    fun anInfinityLiftAtAServicesTagBecomesThatServicesRegistrationWithItsWeightAndTheBoxSeesItValidated() {
        val box = servers.infinity()
        startApp { putString(SettingsKeys.HARDWARE_INTEGRATION.key, HardwareIntegrationType.Infinity.name) }
        // The collection screen switches the weighing box on; the app takes it through maintenance to working
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(HardwareIntegrationManager::class.java.name).putExtra("HARDWARE_ACTIVATE", true))
        // Lifts are sent only once the box reports working mode.
        waitUntil(message = "box working") { synchronized(box) { box.mode == "working" } }

        // The box lifts Mill Road 7's bin (tag E2000003) at its stop, 59°20.1' N 18°3.9' E
        box.lift("E2000003", 87.5, 1, "Left arm", "5920.1000", "1803.9000")
        // Service 103 is the stop whose bin has tag E2000003.
        waitUntil(message = "lift reported") { atOffice { registrations.any { it.serviceID.value == 103L } } }
        val lift = atOffice { registrations.single { it.serviceID.value == 103L } }.collectionInfo.value
        assertEquals("E2000003" to 87.5f, lift.readRFID.value to lift.weight.value)
        // The box must hold exactly one transaction, and it must be both validated and handled.
        assertTrue(synchronized(box) { box.transactions.single().run { validated && handled } })

        // Mill Road 1's bin (tag E2000001) weighs in below zero at its stop, 59°20.046' N 18°3.792' E
        box.lift("E2000001", -2.5, 1, "Left arm", "5920.0460", "1803.7920")
        waitUntil(message = "second lift reported") { atOffice { registrations.any { it.serviceID.value == 101L } } }
        // The negative weight is reported as it is, -2.5, neither dropped nor clamped.
        assertEquals(-2.5f, atOffice { registrations.single { it.serviceID.value == 101L } }.collectionInfo.value.weight.value)
    }
}
