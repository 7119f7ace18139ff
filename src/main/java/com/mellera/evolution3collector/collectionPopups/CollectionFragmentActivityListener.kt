/*
 * The contract a host activity offers collection popups. It covers scale access (tare, weight,
 * chassis-scale flag), vehicle and route lookup, adding and updating registrations, the
 * notification timer, broadcasts, shared views, the latest location and service selection.
 * Suspending members must be called from a coroutine.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.Registration

import org.joda.time.LocalDate

interface CollectionFragmentActivityListener {

    fun onKeyDown(event: KeyEvent)

    suspend fun tareScale(): Boolean

    val active: Boolean

    val activity: FragmentActivity

    fun popupClosed()

    fun setNotificationTimer(base: Long)

    fun hideNotificationTimer()

    /**
     * A mutable list owned by the host, so changes made through it are seen by the host too.
     */
    val activityList: MutableList<CollectionFragmentData>

    fun chassiScaleEnabled(): Boolean

    suspend fun getWeight(): Double

    /**
     * The first value is never null, while the second Long and the date may be null.
     */
    suspend fun getVehicleAndRouteIDs(): Triple<Long, Long?, LocalDate?>

    suspend fun updateRegistration(
        registrations: List<Registration>,
        setRouteAndVehicle: Boolean = true
    ): Boolean

    /**
     * Only the registrations are required; the flags default to true and the collection to null.
     */
    suspend fun addRegistration(
        registrations: List<Registration>,
        setRouteAndVehicle: Boolean = true,
        addToQueue: Boolean = true,
        selectNextRow: Boolean = true,
        collection: Collection? = null
    ): Boolean

    suspend fun updateSelectionForRegistration(registration: Registration)

    fun broadcastIntent(intent: Intent)
    val localBroadCastManager: LocalBroadcastManager
    val popupInactiveScreenView: View
    val latestLocation: EvoLocation?
    val parentView: FrameLayout?
    fun updateServices(services: List<Long>)
    fun selectService(dbID : Long)
    fun dynamicFunctionListChanged()
    /**
     * A list, so more than one service database ID may be selected at once.
     */
    val selectedServiceDBID: List<Long>
}
