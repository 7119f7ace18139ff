/*
 * Keeps at most one hardware integration alive, chooses its implementation from the admin
 * settings, and passes the background worker's periodic work, shutdown requests and incoming
 * broadcasts on to it. Calling init() with no arguments starts the suspending init on the service
 * scope. That init runs under a mutex, so re-inits triggered by settings broadcasts cannot
 * interleave shutting down the old integration with creating the new one. A secondary device holds
 * no integration. Status and file-count queries are answered with local broadcasts.
 */
package com.mellera.evolution3collector.background.hardwareIntegration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.background.IServiceWorker
import com.mellera.evolution3collector.background.ServerServiceState
import com.mellera.evolution3collector.background.hardwareIntegration.helios.HeliosService
import com.mellera.evolution3collector.background.hardwareIntegration.infinity.InfinityService
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.enums.CollectionActionType
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.fragments.admin.AdminSettingTab

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import se.mellera.loggerandroid.info

@Singleton
class HardwareIntegrationManager @Inject constructor(@ApplicationContext private val context: Context, private val serverServiceState: ServerServiceState) : BroadcastReceiver(), IServiceWorker {
    companion object {
        var actionType: CollectionActionType = CollectionActionType.GET_BATCHES
    }

    /**
     * Refreshed on every init and checked again in doWork.
     */
    private var isSecondaryDevice: Boolean = false
    private var connStatus = 0

    /**
     * Null before the first init finishes and whenever the device is secondary.
     */
    private var hardwareIntegration: IHardwareIntegration? = null

    private val initMutex = Mutex()

    /**
     * Returns at once, so the new integration may not exist yet when this call returns.
     */
    fun init() {
        serverServiceState.serviceScope.launch {
            init(context)
        }
    }

    /**
     * Reads both settings before any decision is made, so the secondary flag is always current
     * when the method returns.
     */
    override suspend fun init(context: Context): Unit = initMutex.withLock {
        val hI = hardwareIntegration
        val newHardwareIntegrationType = AdminSettings.getHardwareIntegrationType(context)
        isSecondaryDevice = AdminSettings.isSecondary(context)

        if(isSecondaryDevice) {
            hI?.shutDown()
            hardwareIntegration = null
            return@withLock
        }

        // Keeps a running integration of the same type rather than restarting it; a null current
        // integration never matches, so the first call always creates one.
        if (hI?.integrationType == newHardwareIntegrationType) {
            return@withLock
        }

        // The old integration is shut down before its replacement is built, so two integrations
        // never run side by side.
        hI?.shutDown()
        // The when covers every enum value, so adding a type will not compile until it is mapped
        // here.
        hardwareIntegration = when (newHardwareIntegrationType) {
            HardwareIntegrationType.Helios -> HeliosService(context, serverServiceState.serviceScope)
            HardwareIntegrationType.Infinity -> InfinityService(context, serverServiceState.serviceScope)
        }

        info("Starting $newHardwareIntegrationType")

        hardwareIntegration?.init(context)
    }

    override val className: String
        get() = this::class.java.name

    override suspend fun doWork() {
        val hI = hardwareIntegration ?: return

        // Mirrors the secondary branch of init, in case the flag changed after the integration was
        // created.
        if(isSecondaryDevice) {
            hI.shutDown()
            hardwareIntegration = null
            return
        }

        hI.doWork()
    }

    override fun interval(): Int = 2

    override fun shutDown() {
        hardwareIntegration?.shutDown()
    }

    override fun getBroadcastReceiver(): BroadcastReceiver = this

    /**
     * Only the first matching extra is handled here, but every intent is still forwarded to the
     * integration afterwards.
     */
    override fun onReceive(ctx: Context?, intent: Intent?) {
        intent?.let {
            if (it.hasExtra("HARDWARE_ACTIVATE")) {
                hardwareIntegration?.setActive(intent.getBooleanExtra("HARDWARE_ACTIVATE", false))
            } else if (it.hasExtra("INTENT_INTEGRATION_CHANGED") || it.hasExtra("INTENT_NEW_SETTINGS")) {
                init()
            } else if (it.hasExtra("INTENT_HELIOS_CHECK_STATUS_REQUEST") && it.hasExtra("HELIOS_SENDER")) {
                serverServiceState.serviceScope.launch {
                    val count = hardwareIntegration?.getCollectionCount()
                    val status = hardwareIntegration?.getStatus() ?: 0
                    val sender = it.getStringExtra("HELIOS_SENDER")!!

                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(sender).putExtra("INTENT_HELIOS_CHECK_STATUS_RESPONSE", status != 0))

                    if (status != 0 && count == -1) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(sender).putExtra("INTENT_HELIOS_AMOUNT_FILES", 0))
                    } else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(sender).putExtra("INTENT_HELIOS_AMOUNT_FILES", count))
                    }
                }
            } else if (it.hasExtra("INTENT_ADMIN_REQUEST_HELIOS_FILES_COUNT")) {
                it.getBooleanExtra("INTENT_ADMIN_REQUEST_HELIOS_FILES_COUNT", true)

                serverServiceState.serviceScope.launch {
                    // Reports -1 when there is no integration.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(AdminSettingTab::class.java.name).putExtra("INTENT_ADMIN_HELIOS_AMOUNT_FILES", hardwareIntegration?.getCollectionCount() ?: -1))
                }
            }

            // Runs after the async re-init was only launched, so the current (possibly outgoing)
            // integration also sees a settings-change intent.
            hardwareIntegration?.onReceive(it)
        }
    }

    private fun setConnectionStatus(connStatus: Int) {
        this.connStatus = connStatus
        sendHeliosConnectionStatus(this.connStatus)
    }

    /**
     * Broadcasts the same status to three screens and workers, each addressed by its class name as
     * the action.
     */
    private fun sendHeliosConnectionStatus(connStatus: Int) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(SelectRouteActivity::class.java.name).putExtra("HELIOS_CONNECTION_STATUS", connStatus))
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(CollectionActivity::class.java.name).putExtra("HELIOS_CONNECTION_STATUS", connStatus))
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(HuxleyServiceWorker::class.java.name).putExtra("HELIOS_CONNECTION_STATUS", connStatus))
    }
}
