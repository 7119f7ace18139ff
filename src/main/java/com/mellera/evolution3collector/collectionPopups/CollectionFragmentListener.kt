/*
 * Contract a collection popup fragment uses to talk to its host: delivering results with ok or
 * cancel, opening or replacing fragments, reading the scale, taking or picking photos, reading
 * location and sending broadcasts. In this document, Comment gets the listener through its
 * constructor, setListener or setData. It ends its flow by calling ok with newly built
 * registrations, or cancel when there is nothing to save. Several members are suspend functions,
 * so callers must invoke them from a coroutine.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.classes.DeviationGroup
import com.mellera.evolution3collector.classes.DynamicFieldsDefinition
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.Registration
import java.io.File

interface CollectionFragmentListener {
    /**
     * Only registrations is required: a plain ok(list) call, as Comment makes, leaves updateList
     * and clearFragmentQueue false and passes null for selectServiceDBID.
     */
    fun ok(registrations: List<Registration>?, updateList: Boolean = false, selectServiceDBID: Long? = null,
           clearFragmentQueue: Boolean = false)
    fun cancel()
    fun hideNotificationTimer()
    fun getDeviations(): List<DeviationGroup>?
    suspend fun addRegistration(registrations: List<Registration>, setRouteAndVehicle: Boolean = true,
                                addToQueue: Boolean = true) : Boolean
    fun dynamicFunctionListChanged()
    val currentVisibleDynamicFunction : DynamicFunctions?
    val localBroadCastManager: LocalBroadcastManager
    fun broadcastIntent(intent: Intent)
    val currentVisibleDynamicFunctionFragment: Fragment?
    val dynamicFieldsDefinitions : List<DynamicFieldsDefinition>
    suspend fun getWeight(): Double
    suspend fun tareScale(): Boolean
    fun chassiScaleEnabled(): Boolean
    suspend fun replaceFragment(function: DynamicFunctions, bundle: Bundle? = null, collectionFragmentData: List<CollectionFragmentData>? = null)
    fun onKeyDown(event: KeyEvent)
    /**
     * Takes the same function, bundle and data arguments as replaceFragment, plus the
     * isHighPriority and forceCollectionFragmentData flags, both false by default.
     */
    suspend fun openFragment(function: DynamicFunctions, bundle: Bundle? = null,
                             collectionFragmentData: List<CollectionFragmentData>? = null, isHighPriority: Boolean = false,
                             forceCollectionFragmentData: Boolean = false)
    fun takePhoto(image: File, activityResultLauncher: ActivityResultLauncher<Intent>)
    fun pickPhoto()
    val latestLocation: EvoLocation?
    fun handleAddAllHeliosCollectionAsExtra(androidLocation: EvoLocation?, routeDBID: Long)
    fun setNotificationTimer(base: Long)
}
