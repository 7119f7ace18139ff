/*
 * Hosts the popup area of the collection screen. Each dynamic function the user picks either runs
 * at once (reordering rows, navigation, deviation or done registrations) or becomes a popup
 * fragment that is queued and shown in the popup frame. Popups move through fragmentQueue and
 * currentPopupFragment: showPopupFragment commits the head of the queue, onLayoutChange then
 * slides the container in, and hidePopup either slides it out or goes straight to the next queued
 * fragment. The fragment is also the listener that popups call back, and it mostly forwards those
 * calls to the host activity. Popup state survives recreation through two in-memory holders, since
 * queued fragments cannot be written to a bundle.
 */
package com.mellera.evolution3collector.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.DeviationGroup
import com.mellera.evolution3collector.classes.DynamicFieldsDefinition
import com.mellera.evolution3collector.classes.DynamicFunctionCamera
import com.mellera.evolution3collector.classes.DynamicFunctionCancel
import com.mellera.evolution3collector.classes.DynamicFunctionComment
import com.mellera.evolution3collector.classes.DynamicFunctionCreateService
import com.mellera.evolution3collector.classes.DynamicFunctionDeviation
import com.mellera.evolution3collector.classes.DynamicFunctionDone
import com.mellera.evolution3collector.classes.DynamicFunctionFavouriteDeviation
import com.mellera.evolution3collector.classes.DynamicFunctionInformation
import com.mellera.evolution3collector.classes.DynamicFunctionInputs
import com.mellera.evolution3collector.classes.DynamicFunctionLabel
import com.mellera.evolution3collector.classes.DynamicFunctionMoveDownOneStep
import com.mellera.evolution3collector.classes.DynamicFunctionMoveToTheBottom
import com.mellera.evolution3collector.classes.DynamicFunctionMoveToTheTop
import com.mellera.evolution3collector.classes.DynamicFunctionMoveUpOneStep
import com.mellera.evolution3collector.classes.DynamicFunctionNavigate
import com.mellera.evolution3collector.classes.DynamicFunctionSave
import com.mellera.evolution3collector.classes.DynamicFunctionSetPosition
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationCollectionInfo
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.DeviationAllowedOrigin
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.classes.extenders.service.ServicePositionHelpers
import com.mellera.evolution3collector.collectionPopups.Camera
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentActivityListener
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentInterface
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener
import com.mellera.evolution3collector.collectionPopups.Comment
import com.mellera.evolution3collector.collectionPopups.DeviationReportFragment
import com.mellera.evolution3collector.collectionPopups.Information
import com.mellera.evolution3collector.collectionPopups.Inputs
import com.mellera.evolution3collector.collectionPopups.LabelFragment
import com.mellera.evolution3collector.collectionPopups.ReportDeviationHelper
import com.mellera.evolution3collector.collectionPopups.SetPosition
import com.mellera.evolution3collector.collectionPopups.create_service.CreateService
import com.mellera.evolution3collector.collectionPopups.manual_collection.ManualCollectionSelect
import com.mellera.evolution3collector.database.DBDeviation
import com.mellera.evolution3collector.database.DBDynamicFunctionDefinition
import com.mellera.evolution3collector.dialogs.SelectDeviationTargetDialog
import com.mellera.evolution3collector.misc.ChangeServiceOrderHelper
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.repositories.CollectionRepository
import com.mellera.evolution3collector.settings.UserSettings
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.LocalDateTime

import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import se.mellera.loggerandroid.info
import se.mellera.loggerandroid.action

/**
 * Implements CollectionFragmentListener so every popup it creates reports back here. It also
 * listens to layout changes of the popup container, so the show animation starts once a newly
 * committed fragment has been laid out.
 */
class DynamicFunctionFragment : Fragment(), CollectionFragmentListener,
    View.OnLayoutChangeListener {

    /**
     * Keys for the state bundle kept in DynamicFunHelper; only some of them carry the prefix.
     */
    companion object {
        private const val BUNDLE = "DYNAMIC_FUNCTION_FRAGMENT_"
        const val BUNDLE_CURRENT = "${BUNDLE}BUNDLE_CURRENT"
        const val BUNDLE_SERVICE_LIST = "BUNDLE_SERVICE_LIST"
        const val BUNDLE_SELECT_TARGET_DIALOG = "BUNDLE_SELECT_TARGET_DIALOG"
        const val BUNDLE_SELECTED_DEVIATION_ID = "BUNDLE_SELECTED_DEVIATION_ID"
        const val BUNDLE_FRAGMENT_QUEUE = "${BUNDLE}BUNDLE_FRAGMENT_QUEUE"
        const val BUNDLE_CURRENT_POPUP_IS_HIGH_PRIORITY =
            "${BUNDLE}BUNDLE_CURRENT_POPUP_IS_HIGH_PRIORITY"
        const val SAVE_INSTANCE_SAVED_FRAGMENT_SIZE =
            "DYNAMIC_FUNCTION_FRAGMENT_SAVE_INSTANCE_SAVED_FRAGMENT_KEYS"
    }

    /**
     * Last function that opened a popup. openFragment compares against it, so picking the same
     * function again while its popup is visible closes the popup instead of reopening it.
     */
    override var currentVisibleDynamicFunction: DynamicFunctions? = null
        private set
    /**
     * Dimming overlay behind the popup, taken from the host activity; it fades to 0.5 alpha on
     * show and back to 0 on hide.
     */
    private lateinit var popupInactiveScreen: View
    /**
     * Container holding the popup frame; it is slid by its own height to animate, and its layout
     * changes drive the show animation.
     */
    private var parent: FrameLayout? = null
    /**
     * Set once a fragment is committed and cleared when onLayoutChange starts the slide-in; while
     * it is set and the queue is empty, further show requests return early.
     */
    private var popupShowAnimationActive = false
    /**
     * True from the start to the end of the slide-out; it stops hidePopup from starting a second
     * hide and onLayoutChange from starting a show during one.
     */
    private var popupHideAnimationActive = false
    /**
     * True from the start of the slide-in, or from restoring a popup, until the slide-out ends.
     */
    private var popupVisible = false
    /**
     * Writing this does more than set the flag: it queues a new Information popup and shows the
     * head of the queue at once, which may be an earlier queued fragment rather than the new one.
     */
    var isPopupVisible: Boolean
        get() = popupVisible
        set(value) {
            popupVisible = value
            fragmentQueue.add(Information())
            showPopupFragment(fragmentQueue.removeAt(0))
        }
    /**
     * A current popup that is not high priority can be displaced by a high-priority request.
     */
    var currentPopupFragment: Pair<Fragment, Boolean>? = null // Boolean: IsHighPriority
    /**
     * Fragments waiting to be shown, head first. High-priority entries are inserted at index 0,
     * and a displaced current popup is also pushed back to index 0 so it returns after the popup
     * that replaced it.
     */
    var fragmentQueue: MutableList<Fragment> = mutableListOf()

    /**
     * Assigned only when the context implements the listener. Every later access relies on it, so
     * attaching to any other activity makes the first use throw for an uninitialized lateinit.
     */
    internal lateinit var fragmentActivity: CollectionFragmentActivityListener
    /**
     * Target-picker dialog for a favourite deviation that applies to several products, groups or
     * customers; it is kept so it can be saved and its callbacks rebound after recreation.
     */
    private var selectTargetDialog: SelectDeviationTargetDialog? = null
    /**
     * Deviation being registered through the target dialog; the dialog callbacks read it with !!,
     * so it must be set before the dialog is shown.
     */
    private var selectedDeviationID: Long? = null
    /**
     * Services the current function acts on; rebuilt at the start of each openFragment and passed
     * to popups and to deviation registrations.
     */
    private var serviceList: MutableList<CollectionFragmentData> = mutableListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CollectionFragmentActivityListener) {
            fragmentActivity = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dynamic_function, container, false)
        // The popup container and overlay belong to the activity layout; this fragment's own view
        // only inflates the function layout.
        parent = fragmentActivity.parentView
        popupInactiveScreen = fragmentActivity.popupInactiveScreenView
        // State comes from DynamicFunHelper; savedInstanceState only tells whether this is a
        // recreation.
        restoreSaveInstanceState(savedInstanceState)
        // Each layout pass of the container calls onLayoutChange, which starts the slide-in after
        // a fragment has been committed.
        parent?.addOnLayoutChangeListener(this)
        return view
    }

    /**
     * Writes nothing to outState. Everything goes into a separate bundle held by DynamicFunHelper,
     * and queued fragments are held by object reference in FragmentQueueHolder. Both live only in
     * memory, so they survive recreation within the process but not the loss of the process.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val bundle = Bundle()

        if (currentPopupFragment != null) {
            // putFragment stores a reference that the same FragmentManager can resolve after
            // recreation; the priority flag is saved next to it.
            fragmentActivity.activity.supportFragmentManager.putFragment(
                bundle,
                BUNDLE_CURRENT,
                currentPopupFragment?.first ?: return
            )
            bundle.putBoolean(BUNDLE_CURRENT_POPUP_IS_HIGH_PRIORITY, currentPopupFragment?.second ?: false)
        }
        if (fragmentQueue.isNotEmpty()) {
            // Fragments cannot be written to a bundle, so only their hashCode strings are saved as
            // keys and the objects go into the holder. Restore pairs them up again by recomputing
            // hashCode on the held objects. Example: a queue of two fragments saves two key
            // strings, and both resolve as long as the same instances are still held.
            val savedFragmentsKeys = fragmentQueue.map { it.hashCode().toString() }
                .toTypedArray() // saves fragmentQueue to bundle using Fragment hashcode as key
            bundle.putStringArray(BUNDLE_FRAGMENT_QUEUE, savedFragmentsKeys)
            // Cleared first so fragments from an earlier save cannot be matched.
            FragmentQueueHolder.tempFragmentQueue.clear()
            FragmentQueueHolder.tempFragmentQueue.addAll(fragmentQueue)
        }

        if (selectedDeviationID != null) {
            bundle.putLong(BUNDLE_SELECTED_DEVIATION_ID, selectedDeviationID!!)
        }

        if (selectTargetDialog != null) {
            // Saved through parentFragmentManager, the same manager that restore reads it back
            // from.
            parentFragmentManager.putFragment(bundle,
                BUNDLE_SELECT_TARGET_DIALOG,
                selectTargetDialog!!)
        }

        // Saved even when empty, so a restored dialog builds its registrations from the same
        // targets.
        bundle.putParcelableArray(BUNDLE_SERVICE_LIST, serviceList.toTypedArray())
        DynamicFunHelper.saveInstanceState(bundle)
    }

    /**
     * Does nothing if the container is already visible. Otherwise it forces popups onto the screen
     * that were queued while the activity was inactive, since showPopupFragment holds them back in
     * that case.
     */
    override fun onResume() {
        super.onResume()
        if (parent?.isVisible == true) {
            return
        }

        if (fragmentQueue.isNotEmpty()) {
            showPopupFragment(forceShow = true)
        }
    }

    /**
     * Rebuilds popup state from the bundle taken out of DynamicFunHelper. The current popup and
     * the deviation ID come back whenever that bundle exists; the dialog, service list and queue
     * come back only when the system also passed savedInstanceState.
     */
    private fun restoreSaveInstanceState(savedInstanceState: Bundle?) {
        // Taking the bundle also empties the holder, so a second call in the same process finds
        // nothing.
        val bundle = DynamicFunHelper.restoreSaveInstanceState()

        if (savedInstanceState != null || bundle != null) {
            if (bundle != null) {
                // A failed lookup is recorded to Crashlytics and logged, and the fragment then
                // starts without a current popup.
                val fragment = try {
                    fragmentActivity.activity.supportFragmentManager.getFragment(
                        bundle,
                        BUNDLE_CURRENT
                    )
                } catch (e: Exception) {
                    Firebase.crashlytics.recordException(e)
                    error(e)
                    null
                }

                // Only the two popup kinds that take this fragment as listener are accepted. The
                // restored popup comes back in a new fragment, so its listener is set again here
                // to point at this instance.
                if (fragment != null && (fragment is CollectionFragmentInterface || fragment is ManualCollectionSelect)) {
                    currentPopupFragment = Pair(fragment, bundle.getBoolean(BUNDLE_CURRENT_POPUP_IS_HIGH_PRIORITY))

                    if (fragment is CollectionFragmentInterface) {
                        currentPopupFragment?.first?.let { (it as CollectionFragmentInterface).setListener(this) }
                    } else if (currentPopupFragment?.first is ManualCollectionSelect) {
                        currentPopupFragment?.first?.let { (it as ManualCollectionSelect).setListener(this) }
                    }
                }
            }

            // containsKey is checked first because getLong returns 0 for a missing key, which
            // would otherwise be taken as a deviation ID.
            if (bundle?.containsKey(BUNDLE_SELECTED_DEVIATION_ID) == true) {
                selectedDeviationID = bundle.getLong(BUNDLE_SELECTED_DEVIATION_ID)
            }

            val fragmentManager = parentFragmentManager

            savedInstanceState?.let { safeBundle ->
                val fragment = bundle?.let { fragmentManager.getFragment(it, BUNDLE_SELECT_TARGET_DIALOG) }

                // Falls back to an empty list when the bundle is missing or holds no array.
                serviceList = bundle?.let {
                    Helpers.bundleParcelArray(
                        it,
                        BUNDLE_SERVICE_LIST,
                        CollectionFragmentData::class.java
                    )?.toMutableList()
                } ?: mutableListOf()

                val extractedKeys =
                    bundle?.getStringArray(BUNDLE_FRAGMENT_QUEUE) ?: emptyArray<String>()

                // Keys with no matching held fragment are dropped, so the restored queue keeps the
                // saved order but can be shorter.
                fragmentQueue = extractedKeys.mapNotNull { currentKey ->
                    FragmentQueueHolder.tempFragmentQueue.firstOrNull { currentKey == it.hashCode().toString() }
                }.toMutableList()

                // tempFragmentQueue is lazy, so it is cleared rather than replaced
                FragmentQueueHolder.tempFragmentQueue.clear()


                // The restored dialog lost the callbacks it had in the old fragment, so cancel and
                // select are bound again here. They use the restored deviation ID and service list
                // the same way openFragment does.
                if (fragment != null) {
                    selectTargetDialog = fragment as SelectDeviationTargetDialog

                    selectTargetDialog?.setOnCancel {
                        selectTargetDialog = null
                    }
                    selectTargetDialog?.setOnSelected { serviceSelected, productGroupSelected, productSelected, allProducts ->
                        val (productID, productGroupID, customerID) = ReportDeviationHelper.handleDialogResult(
                            serviceSelected,
                            productGroupSelected,
                            productSelected,
                            allProducts
                        )

                        // Builds registrations for the one selected deviation on the targets
                        // chosen in the dialog, at the latest known location.
                        val deviationRegistration = ReportDeviationHelper.getDeviationRegistrations(
                            Position.fromEvoPosition(latestLocation),
                            mutableListOf(selectedDeviationID!!),
                            mutableListOf(),
                            null,
                            null,
                            productID,
                            productGroupID,
                            customerID,
                            serviceList
                        )

                        // ok stores the registrations and closes the popup.
                        ok(deviationRegistration)
                        selectTargetDialog = null
                    }
                }
            }
        }
    }

    /**
     * A popup restored into currentPopupFragment is shown at once, at full height and without
     * animation, and counted as visible; otherwise the container starts hidden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (currentPopupFragment == null) {
            parent?.visibility = View.GONE
        } else {
            popupVisible = true
            parent?.visibility = View.VISIBLE
            parent?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Closes with animation, or moves to the next queued popup if there is one.
     */
    fun closePopup() {
        hidePopup()
    }

    /**
     * Closes the current popup, and does nothing when there is none or a slide-out is already
     * running. With fragments queued, the next one is shown at once without animation.
     * emptyFragmentQueue drops the queue first so the popup really closes, and ignoreAnimation
     * only clears the current reference. In every path onHideFinished runs after the current
     * reference is cleared.
     */
    private fun hidePopup(
        onHideFinished: (() -> Unit)? = null,
        ignoreAnimation: Boolean = false,
        emptyFragmentQueue: Boolean = false,
    ) {
        if (currentPopupFragment != null && !popupHideAnimationActive) {
            // Posted to the UI thread because it changes views and commits fragment transactions.
            fragmentActivity.activity.runOnUiThread {
                if (emptyFragmentQueue) {
                    fragmentQueue.clear()
                }

                if (fragmentQueue.isNotEmpty()) {
                    // Cleared before showing, so showPopupFragment does not push the closing popup
                    // back onto the queue.
                    currentPopupFragment = null
                    onHideFinished?.invoke()
                    showPopupFragment(forceShow = true)
                    return@runOnUiThread
                }

                // Skips the slide-out and leaves the container and the fragment in place;
                // replaceFragment uses this so its callback can put the next popup over the old
                // one.
                if (ignoreAnimation) {
                    currentPopupFragment = null
                    onHideFinished?.invoke()
                    return@runOnUiThread
                }

                // Cancels a pending slide-in so onLayoutChange does not start one during the hide.
                popupShowAnimationActive = false

                parent?.animate()?.apply {
                    interpolator = LinearInterpolator()
                    // Duration grows with height at 0.2 ms per pixel, so a 1000 px container
                    // slides out in 200 ms while the overlay fades over the same time.
                    duration = (parent!!.height * 0.2f).toLong()
                    translationY(parent!!.height.toFloat())
                    startDelay = 0
                    start()
                }

                // Set after the container animation starts and before the overlay animation, whose
                // end action does the cleanup.
                popupHideAnimationActive = true
                popupInactiveScreen.animate().apply {
                    interpolator = LinearInterpolator()
                    duration = ((parent?.height?.toFloat() ?: 0f) * 0.2f).toLong()
                    alpha(0f)
                    startDelay = 0
                    // Runs when the overlay fade ends: hides both views, resets the flags, removes
                    // the fragment, then notifies the activity and the caller.
                    withEndAction {
                        parent?.visibility = View.GONE
                        popupInactiveScreen.visibility = View.GONE

                        popupVisible = false
                        popupHideAnimationActive = false
                        // A failed removal is only logged, so the rest of the cleanup still runs.
                        try {
                            fragmentActivity.activity.supportFragmentManager.beginTransaction()
                                .remove(currentPopupFragment!!.first).commit()
                        } catch (e: Throwable) {
                            debug(e.message ?: "Failed to remove fragment")
                        }
                        currentPopupFragment = null
                        fragmentActivity.popupClosed()
                        onHideFinished?.invoke()
                    }
                    start()
                }
            }
        }
    }

    /**
     * Runs a dynamic function. It collects the services the function applies to and checks the
     * function's preconditions. It then either acts directly or builds a popup fragment, gives it
     * the services and shows it.
     */
    override suspend fun openFragment(
        function: DynamicFunctions,
        bundle: Bundle?,
        collectionFragmentData: List<CollectionFragmentData>?,
        isHighPriority: Boolean,
        forceCollectionFragmentData: Boolean,
    ) {
        action("Opening ${function::class.java.simpleName}")

        if (popupVisible && currentVisibleDynamicFunction == function) { // This is done to close the popup if it's already opened
            hidePopup()
            return
        }

        // Starts empty on each call. Services from the bundle come first, then at most one of the
        // rules below adds more.
        serviceList.clear()
        val activityList = fragmentActivity.activityList
        // Activity rows whose service DBID is selected; a null service maps to -1, so it matches
        // only if -1 were selected.
        val selectedTop = mutableListOf<CollectionFragmentData>()
        activityList.forEach { data ->
            if (fragmentActivity.selectedServiceDBID.contains(data.service?.DBID ?: -1L)) {
                selectedTop.add(data)
            }
        }

        // Services passed in the bundle are always added, whatever the other arguments are.
        bundle?.let {
            Helpers.bundleParcelArray(it, "BUNDLE_SERVICES_DATA", CollectionFragmentData::class.java)?.toList()?.let {
                serviceList.addAll(it)
            }
        }

        // Forced data is appended to whatever the bundle gave. With no data passed, the selected
        // activity rows are used, or failing those the selected services looked up in the route.
        // With data passed but not forced, only its selected entries are used. These last three
        // rules apply only while the list is still empty. Example: selected DBIDs 5 and 7, no data
        // and no matching rows gives the route services with DBID 5 and 7.
        if (collectionFragmentData != null && forceCollectionFragmentData) {
            serviceList.addAll(collectionFragmentData)
        }
        else if (collectionFragmentData == null && selectedTop.isNotEmpty() && serviceList.isEmpty()) {
            serviceList.addAll(selectedTop)
        }
        else if (collectionFragmentData == null && serviceList.isEmpty()) {
            CollectionActivity.handleRoute { route ->
                fragmentActivity.selectedServiceDBID.forEach { selectedService ->
                    val foundService = route?.services?.firstOrNull { it.DBID == selectedService }
                    if (foundService != null) serviceList.add(CollectionFragmentData(foundService))
                }
            }
        }
        else if (serviceList.isEmpty() && collectionFragmentData != null) {
            val selectedBottom = mutableListOf<CollectionFragmentData>()
            collectionFragmentData.forEach { data ->
                if (fragmentActivity.selectedServiceDBID.contains(data.service?.DBID ?: -1L)) {
                    selectedBottom.add(data)
                }
            }
            serviceList.addAll(selectedBottom)
        }

        // The function may refuse to run on these services; the second value is the message shown.
        val functionPreRunResult =
            function.preRunConditions(fragmentActivity.activity, serviceList)
        if (!functionPreRunResult.first) {
            Toast.makeText(activity, functionPreRunResult.second, Toast.LENGTH_LONG).show()
            return
        }

        // Only functions that open a popup are remembered for the close toggle above.
        currentVisibleDynamicFunction = if (function.opensPopup()) function else null

        // Each branch either performs the function right away and yields null, or yields the popup
        // fragment to show.
        val newFragment: Fragment? = when (function) {
            is DynamicFunctionSave -> {
                // The row-order functions act through the shared ChangeServiceOrderHelper and show
                // no popup.
                ChangeServiceOrderHelper.instance.saveRowsChanges()
                null
            }

            is DynamicFunctionCancel -> {
                ChangeServiceOrderHelper.instance.discardRowsChanges()
                null
            }

            is DynamicFunctionMoveToTheTop -> {
                ChangeServiceOrderHelper.instance.moveRowsToTop()
                null
            }

            is DynamicFunctionMoveToTheBottom -> {
                ChangeServiceOrderHelper.instance.moveRowsToBottom()
                null
            }

            is DynamicFunctionMoveUpOneStep -> {
                ChangeServiceOrderHelper.instance.moveRowsUpOneStep()
                null
            }

            is DynamicFunctionMoveDownOneStep -> {
                ChangeServiceOrderHelper.instance.moveRowsDownOneStep()
                null
            }

            is DynamicFunctionInformation -> {
                Information(this)
            }

            is DynamicFunctionCamera -> {
                Camera(this)
            }

            is DynamicFunctionComment -> {
                Comment(this)
            }

            is DynamicFunctionDeviation -> {
                // Tells the deviation popup whether more than one service is selected.
                DeviationReportFragment(fragmentActivity.selectedServiceDBID.size > 1)
            }

            is DynamicFunctionInputs -> {
                Inputs()
            }

            is DynamicFunctionCreateService -> {
                CreateService()
            }

            is DynamicFunctionFavouriteDeviation -> {
                // A favourite deviation that forces an image, free text or a number needs the full
                // deviation popup, so it is reopened as a deviation function with the deviation
                // preselected.
                if (function.deviation.forceImage || function.deviation.forceFreeText || function.deviation.forceDouble) {
                    val args = Bundle()
                    args.putInt("CAME_FROM_FAVOURITE", 1)
                    args.putLong("SELECT_DEVIATION", function.deviation.ID)

                    openFragment(DynamicFunctionDeviation(), args)
                } else {
                    // No extra input is needed, so the deviation is registered directly on the selected targets
                    val (prodID, prodGroupID, custID) = ReportDeviationHelper.getDataFromCollectionData(
                        serviceList,
                    )

                    // Kept in the field because the dialog callbacks and the saved state read it.
                    selectedDeviationID = function.deviation.ID
                    // When one row per product is set, all targets are registered at once without
                    // asking.
                    if (context != null && UserSettings.oneRowPerProduct(context!!)) {
                        val deviationRegistration = ReportDeviationHelper.getDeviationRegistrations(
                            Position.fromEvoPosition(latestLocation),
                            mutableListOf(selectedDeviationID!!),
                            mutableListOf(),
                            null,
                            null,
                            prodID,
                            prodGroupID,
                            custID,
                            serviceList
                        )

                        ok(deviationRegistration)
                        selectTargetDialog = null
                    } else if ((prodID?.count()
                            ?: 0) > 1 || (prodGroupID?.count() ?: 0) > 1 || (custID?.count() ?: 0) > 1
                    ) {
                        // More than one product, product group or customer means the user picks
                        // the target in a dialog. The dialog cannot be dismissed by back or an
                        // outside tap, and it clears itself on cancel. Example: two products and
                        // one customer opens the dialog.
                        selectTargetDialog = SelectDeviationTargetDialog(
                            prodID,
                            prodGroupID,
                            custID
                        )
                        selectTargetDialog?.setCancelable(false)
                        selectTargetDialog?.setOnCancel {
                            selectTargetDialog = null
                        }
                        selectTargetDialog?.setOnSelected { serviceSelected, productGroupSelected, productSelected, allProducts ->
                            val (productID, productGroupID, customerID) = ReportDeviationHelper.handleDialogResult(
                                serviceSelected,
                                productGroupSelected,
                                productSelected,
                                allProducts
                            )

                            val deviationRegistration = ReportDeviationHelper.getDeviationRegistrations(
                                Position.fromEvoPosition(latestLocation),
                                mutableListOf(selectedDeviationID!!),
                                mutableListOf(),
                                null,
                                null,
                                productID,
                                productGroupID,
                                customerID,
                                serviceList
                            )

                            ok(deviationRegistration)
                            selectTargetDialog = null
                        }
                        selectTargetDialog!!.show(requireActivity().supportFragmentManager, "selectTargetDialog")
                    } else {
                        // At most one of each: registers on the products, without a group, and
                        // with the customer only when there is exactly one.
                        val deviationRegistration = ReportDeviationHelper.getDeviationRegistrations(
                            Position.fromEvoPosition(latestLocation),
                            mutableListOf(selectedDeviationID!!),
                            mutableListOf(),
                            null,
                            null,
                            prodID,
                            null,
                            if (custID != null && custID.size == 1) custID else null,
                            serviceList
                        )

                        ok(deviationRegistration)
                    }
                }

                // Returns here, so the favourite path never reaches setData or shows a popup.
                return
            }

            is DynamicFunctionNavigate -> {
                // Only the first service in the list is navigated to.
                val serviceData = serviceList.firstOrNull()

                if (serviceData == null) {
                    Toast.makeText(
                        activity,
                        getString(R.string.no_position_to_navigate_to),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    return
                }

                // Uses the first valid position in this order: service position, first product's
                // stop position then its product position, first group's stop position then its
                // group position.
                var navigateToPosition: Position? = null
                if (Position.validate(serviceData.service?.let { ServicePositionHelpers.getPosition(
                        it
                    ) })) {
                    navigateToPosition = serviceData.service?.let { ServicePositionHelpers.getPosition(it) }
                } else if (Position.validate(
                        serviceData.products?.firstOrNull()?.stopPosition
                    )
                ) {
                    navigateToPosition = serviceData.products?.firstOrNull()?.stopPosition
                } else if (Position.validate(
                        serviceData.products?.firstOrNull()?.productPosition
                    )
                ) {
                    navigateToPosition = serviceData.products?.firstOrNull()?.productPosition
                } else if (Position.validate(serviceData.productGroups?.firstOrNull()?.stopPosition)) {
                    navigateToPosition = serviceData.productGroups?.firstOrNull()?.stopPosition
                } else if (Position.validate(serviceData.productGroups?.firstOrNull()?.productGroupPosition)) {
                    navigateToPosition =
                        serviceData.productGroups?.firstOrNull()?.productGroupPosition
                }

                // Fallback addresses come from products if there are any, otherwise from product
                // groups.
                val addressesNav: List<Address>? =
                    if (!serviceData.products.isNullOrEmpty()) {
                        serviceData.products?.map { it.address }?.toMutableList()
                    } else if (!serviceData.productGroups.isNullOrEmpty()) {
                        serviceData.productGroups?.map { it.address }?.toMutableList()
                    } else {
                        null
                    }

                // A position gives a coordinate navigation URI; otherwise the first address is
                // searched as text. The intent is bound to a single maps package, and neither case
                // opens a popup.
                if (navigateToPosition != null) {
                    val gmmIntentUri =
                        Uri.parse("google.navigation:${navigateToPosition.latitude},${navigateToPosition.longitude}?z=11&q=${navigateToPosition.latitude},${navigateToPosition.longitude}&navigate=yes")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivity(mapIntent)
                } else {
                    if (!addressesNav.isNullOrEmpty()) {
                        val gmmIntentUri =
                            Uri.parse("google.navigation:q=${addressesNav.first().toReadableString()}&navigate=yes")
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                        mapIntent.setPackage("com.google.android.apps.maps")
                        startActivity(mapIntent)
                    } else {
                        Toast.makeText(
                            activity,
                            getString(R.string.no_position_to_navigate_to),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }

                null
            }

            is DynamicFunctionLabel -> {
                LabelFragment()
            }

            is DynamicFunctionSetPosition -> {
                SetPosition()
            }

            is DynamicFunctionDone -> {
                // Builds the registrations in a coroutine on the lifecycle scope and yields null
                // at once, so openFragment does not wait for them to be saved.
                lifecycleScope.launch {
                    // A registration is built only when the second and third values are non-null;
                    // the first value is stored as a Long.
                    val triple = fragmentActivity.getVehicleAndRouteIDs()
                    val localisedTemporaryCollectionRegistrationList = mutableListOf<Registration>()

                    // Builds one batch of registrations on the main thread, then hands it to
                    // addOpenedRegistrations on IO. Later inputs check the entries already in the
                    // batch. This spreads several inputs on one service across its products
                    // instead of stacking them on the first.
                    serviceList.forEach { data ->
                        val service = data.service ?: return@forEach
                        // products and productIDs come from the row data, while the product and
                        // group lookups below use the service's own lists.
                        val products = data.products ?: listOf()
                        val productIDs = products.map { it.ID }
                        service.serviceInputs.forEach { serviceInput ->
                            val registrationType =
                                Registration.inputTypeToRegistrationType(serviceInput.inputType)

                            // Target product or group chosen for this input; both may stay null.
                            var localisedProductID: Long? = null
                            var localisedProductGroupID: Long? = null

                            if (service.connectedTo == 0) { // If connected to product then iterate through every product in the service until one doesn't already have a done collection
                                val foundProduct = service.products?.firstOrNull { currentCheckProduct ->
                                    if (localisedTemporaryCollectionRegistrationList.none { currentRegistration ->
                                            currentRegistration.connectedToProduct == currentCheckProduct.ID &&
                                                    currentRegistration.deviationInfo == null
                                        }) {
                                        true
                                    } else {
                                        false
                                    }
                                }
                                // A product counts as taken once the batch holds a non-deviation
                                // registration for it. Example: products A and B with two inputs
                                // give A to the first and B to the second; a third input finds
                                // none and gets null.
                                localisedProductID = foundProduct?.ID
                            } else {
                                // Other connection types use a product only when the service has
                                // exactly one.
                                if (service.products?.count() == 1) {
                                    localisedProductID = service.products?.first()?.ID
                                }
                            }

                            // If connected to ProductGroup and there is only 1 productGroup then use that one,
                            // unless a product was already found
                            if (service.connectedTo == 1 && service.productGroups?.count() == 1 && localisedProductID == null) {
                                val foundProductGroup =
                                    service.productGroups?.firstOrNull { currentCheckProductGroup ->
                                        if (localisedTemporaryCollectionRegistrationList.none { currentRegistration ->
                                                currentRegistration.connectedToProductGroup == currentCheckProductGroup.ID &&
                                                        currentRegistration.deviationInfo == null
                                            }) {
                                            true
                                        } else {
                                            false
                                        }
                                    }
                                localisedProductGroupID = foundProductGroup?.ID
                            }

                            // Without a target, collection inputs are spread according to their
                            // input type; input registrations and inputs that have a target go to
                            // the final branch. Other input types that reach here add nothing.
                            if (localisedProductID == null && localisedProductGroupID == null && registrationType != Registration.REGISTRATION_TYPE_INPUT) {
                                if (serviceInput.inputType == ServiceInputType.COLLECT_ALL) {
                                    // Collect all: one registration per product of the row, each
                                    // tied to that product.
                                    val newRegistrationList = productIDs.map { currentProductID ->
                                        triple.second?.let { safeSecond ->
                                            triple.third?.let { safeThird ->
                                                return@map Registration(
                                                    null,
                                                    null,
                                                    safeSecond,
                                                    safeThird,
                                                    LocalDateTime.now(),
                                                    Position.fromEvoPosition(
                                                        fragmentActivity.latestLocation
                                                    ),
                                                    triple.first.toLong(),
                                                    null,
                                                    null,
                                                    service.ID,
                                                    service.DBID,
                                                    registrationType,
                                                    serviceInput.ID,
                                                    if (registrationType == Registration.REGISTRATION_TYPE_COLLECTION) RegistrationCollectionInfo(
                                                        null
                                                    ) else null,
                                                    null,
                                                    null,
                                                    null,
                                                    null,
                                                    null,
                                                    false,
                                                    currentProductID,
                                                    null,
                                                    null,
                                                    false,
                                                    UUID.randomUUID().toString()
                                                )
                                            }
                                        }
                                    }.filterNotNull()
                                    localisedTemporaryCollectionRegistrationList.addAll(
                                        newRegistrationList
                                    )
                                } else if (serviceInput.inputType == ServiceInputType.COLLECT_ONE) {
                                    // First product that has no collection yet
                                    val registration = productIDs.firstOrNull { currentProductID ->
                                        if (localisedTemporaryCollectionRegistrationList.any { currentProductID == it.connectedToProduct && it.deviationInfo == null }) {
                                            false
                                        } else {
                                            service.registration.none { currentProductID == it.connectedToProduct && it.deviationInfo == null }
                                        }
                                    }

                                    // Collect one: first product with no non-deviation
                                    // registration in the batch or saved on the service; failing
                                    // that, the first such product group of the row. Both can be
                                    // null and the registration is still added.
                                    var firstAvailableProductGroupID: Long? = null

                                    if (registration == null) {
                                        firstAvailableProductGroupID =
                                            data.productGroups?.firstOrNull { currentProductGroup -> // Find first available productgroup
                                                if (localisedTemporaryCollectionRegistrationList.any { currentProductGroup.ID == it.connectedToProductGroup && it.deviationInfo == null }) { // ProductGroup already has collection data
                                                    false
                                                } else {
                                                    (service.registration ?: emptyList()).none { it.connectedToProductGroup == currentProductGroup.ID && it.deviationInfo == null }
                                                }
                                            }?.ID
                                    }

                                    triple.second?.let { safeSecond ->
                                        triple.third?.let { safeThird ->
                                            localisedTemporaryCollectionRegistrationList.add(
                                                Registration(
                                                    null,
                                                    null,
                                                    safeSecond,
                                                    safeThird,
                                                    LocalDateTime.now(),
                                                    Position.fromEvoPosition(
                                                        fragmentActivity.latestLocation
                                                    ),
                                                    triple.first.toLong(),
                                                    null,
                                                    null,
                                                    service.ID,
                                                    service.DBID,
                                                    registrationType,
                                                    serviceInput.ID,
                                                    if (registrationType == Registration.REGISTRATION_TYPE_COLLECTION) RegistrationCollectionInfo(
                                                        null
                                                    ) else null,
                                                    null,
                                                    null,
                                                    null,
                                                    null,
                                                    null,
                                                    false,
                                                    registration,
                                                    firstAvailableProductGroupID,
                                                    null,
                                                    false,
                                                    UUID.randomUUID().toString()
                                                )
                                            )
                                        }
                                    }
                                }
                            } else {
                                // The only customer is used when the service is connected to
                                // customers and no group was chosen.
                                val connectedCustomer =
                                    if (localisedProductGroupID == null && service.connectedTo == 2 && service.customers.count() == 1) { // Automatically use customer if it's the only customer available and no productGroupID available
                                        service.customers[0].ID
                                    } else null

                                triple.second?.let { safeSecond ->
                                    triple.third?.let { safeThird ->
                                        localisedTemporaryCollectionRegistrationList.add(
                                            Registration(
                                                null,
                                                null,
                                                safeSecond,
                                                safeThird,
                                                LocalDateTime.now(),
                                                Position.fromEvoPosition(
                                                    fragmentActivity.latestLocation
                                                ),
                                                triple.first.toLong(),
                                                null,
                                                null,
                                                service.ID,
                                                service.DBID,
                                                registrationType,
                                                serviceInput.ID,
                                                if (registrationType == Registration.REGISTRATION_TYPE_COLLECTION) RegistrationCollectionInfo(
                                                    null
                                                ) else null,
                                                null,
                                                null,
                                                null,
                                                if (registrationType == Registration.REGISTRATION_TYPE_INPUT) RegistrationInputInfo(null, true) else null,
                                                null,
                                                false,
                                                localisedProductID,
                                                localisedProductGroupID,
                                                connectedCustomer,
                                                false,
                                                UUID.randomUUID().toString()
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // The finished batch is saved on the IO dispatcher in one call.
                    lifecycleScope.launch(Dispatchers.IO) {
                        addOpenedRegistrations(
                            localisedTemporaryCollectionRegistrationList
                        )
                    }
                }
                null
            }

            else -> {
                null
            }
        }

        // Popups that implement the interface get the services and bundle and may reject them;
        // other fragments, and null, pass.
        val checkForErrors = when (newFragment) {
            is CollectionFragmentInterface -> newFragment.setData(serviceList, bundle, this)
            else -> Pair(true, null)
        }

        // A rejection shows its message, or a generic error when none was given, and no popup is
        // shown.
        if (!checkForErrors.first) {
            if (checkForErrors.second == null) {
                Toast.makeText(
                    activity,
                    getString(R.string.error_unknown),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(activity, checkForErrors.second!!, Toast.LENGTH_LONG)
                    .show()
            }
            return
        }

        newFragment ?: return // No need to show popup if there is no fragment to show
        showPopupFragment(newFragment, isHighPriority)
    }

    /**
     * Swaps the current popup for another function: hides without animation, then runs
     * replaceWithFunction in a coroutine. Needs a current popup, since hidePopup skips everything,
     * the callback included, when none is set.
     */
    override suspend fun replaceFragment(
        function: DynamicFunctions,
        bundle: Bundle?,
        collectionFragmentData: List<CollectionFragmentData>?,
    ) {
        hidePopup({
            lifecycleScope.launch {
                replaceWithFunction(
                    function,
                    bundle,
                    collectionFragmentData
                )
            }
        }, true)
    }

    /**
     * Queues several fragments, at the front in their given order when high priority, then shows
     * the head of the queue if the activity is active.
     */
    fun showPopupFragments(fragments: List<Fragment>, isHighPriority: Boolean = false) {
        if (isHighPriority) {
            fragmentQueue.addAll(0, fragments)
        } else {
            fragmentQueue.addAll(fragments)
        }
        if (fragmentQueue.isEmpty() && popupShowAnimationActive) {
            return
        }
        if (fragmentActivity.active) {
            showPopupFragment()
        }
    }

    /**
     * Queues fragment, at the front when high priority, and shows the head of the queue unless a
     * rule below holds it back. Called without a fragment, it only tries to show what is already
     * queued.
     */
    fun showPopupFragment(
        fragment: Fragment? = null,
        isHighPriority: Boolean = false,
        forceShow: Boolean = false,
    ) {
        if (isHighPriority && fragment != null) {
            fragmentQueue.add(0, fragment)
        } else if (fragment != null) {
            fragmentQueue.add(fragment)
        }
        // Returns when nothing is queued and a slide-in is already pending.
        if (fragmentQueue.isEmpty() && popupShowAnimationActive) {
            return
        }
        // While the activity is inactive the fragment stays queued for onResume, unless the call
        // is forced.
        if (!fragmentActivity.active && !forceShow) {
            return
        }

        // While a popup is up, only a high-priority request over a normal current popup replaces
        // it. Example: a normal popup is showing and a high-priority request arrives; the new
        // popup shows and the old one goes back to the queue head. A normal request just stays
        // queued.
        if (popupVisible && !forceShow) {
            if (!isHighPriority ||
                !((currentPopupFragment == null || currentPopupFragment?.second == false) && fragmentQueue.isNotEmpty())
            ) {  // A high priority fragment only replaces a visible popup that is not high priority itself
                // An empty queue here means the call carried no fragment, and the visible popup
                // closes.
                if (fragmentQueue.isEmpty()) {
                    hidePopup()
                }
                return
            }
        }

        // Runs on the main dispatcher because it commits a fragment transaction and changes views.
        CoroutineScope(Dispatchers.Main).launch {
            val prevFragment = currentPopupFragment
            val popupFragment =
                fragmentQueue.removeFirstOrNull() ?: return@launch // Null check to see if the fragment exists, if not then return

            // The priority recorded is this call's argument, not the priority the dequeued
            // fragment was queued with.
            currentPopupFragment = Pair(popupFragment, isHighPriority)
            // The displaced popup goes back to the queue head, so closing the new popup brings it
            // back.
            if (prevFragment?.first != null) {
                fragmentQueue.add(0, prevFragment.first)
            }
            parent?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val transaction = fragmentActivity.activity.supportFragmentManager
                .beginTransaction()
            val shownFragment = currentPopupFragment?.first ?: return@launch
            // replace puts the fragment in the popup frame and removes any earlier one there.
            transaction
                .replace(R.id.DynamicFunctionPopupFrame, shownFragment)
                .commit()

            // Making the container visible triggers a layout pass, and with the flag set
            // onLayoutChange then starts the slide-in.
            parent?.isVisible = true
            popupShowAnimationActive = true
        }
    }

    /**
     * Popups call this to close without registering anything.
     */
    override fun cancel() {
        hidePopup()
    }

    /**
     * Popups call this on success. Registrations are logged and saved in a coroutine. The popup
     * then hides and, once that is done, selects the given service if there is one.
     * clearFragmentQueue empties the queue first, so the popup closes instead of moving to the
     * next queued one.
     */
    override fun ok(
        registrations: List<Registration>?,
        updateList: Boolean,
        selectServiceDBID: Long?,
        clearFragmentQueue: Boolean,
    ) {
        if (!registrations.isNullOrEmpty()) {
            registrations.forEach {
                info("new registration: $it")
            }

            lifecycleScope.launch {
                updateRegistrations(
                    registrations,
                    updateList
                )
            }
        }

        hidePopup({
            if (selectServiceDBID != null) {
                fragmentActivity.selectService(selectServiceDBID)
            }
        }, false, clearFragmentQueue)
    }

    override suspend fun addRegistration(
        registrations: List<Registration>,
        setRouteAndVehicle: Boolean,
        addToQueue: Boolean,
    ): Boolean {
        return fragmentActivity.addRegistration(registrations, setRouteAndVehicle, addToQueue)
    }

    /**
     * Asks a camera app to write the photo straight into image through a FileProvider content URI.
     * The authority must match a provider declared in the manifest, or getUriForFile throws and
     * the error is only logged. The result comes back through the caller's launcher.
     */
    override fun takePhoto(
        image: File,
        activityResultLauncher: ActivityResultLauncher<Intent>,
    ) {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val photoURI = FileProvider.getUriForFile(
                fragmentActivity.activity,
                "com.mellera.evolution3collector.fileprovider",
                image
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            activityResultLauncher.launch(intent)
        } catch (e: Exception) {
            error(e)
        }
    }

    /**
     * The request is limited to images, and the result arrives in pickMediaLauncher.
     */
    override fun pickPhoto() {
        try {
            pickMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } catch (e: Exception) {
            error(e)
        }
    }

    /**
     * Registered in a property initializer because a result launcher has to be registered before
     * the fragment is created. Up to five items can be picked. Each is copied into a new photo
     * file, and items whose copy fails are dropped before the paths go to the current popup.
     */
    private val pickMediaLauncher = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(5)
    ) { urls ->
        val filePathList = urls.mapNotNull { uri -> getFilePathFromUri(uri) }

        // Hands the copied photos to the current popup
        (currentPopupFragment?.first as CollectionFragmentInterface).pickPhotoCallback(filePathList)
    }

    /**
     * Copies the picked content into a file from Camera.createPhotoFile and returns its absolute
     * path; returns null when no file could be made or the copy throws.
     */
    private fun getFilePathFromUri(uri: Uri): String? {
        return try {
            activity?.contentResolver?.openInputStream(uri).use { inputStream ->
                val photoFile = Camera.createPhotoFile(requireContext())
                photoFile?.let {
                    FileOutputStream(it).use { output ->
                        inputStream?.copyTo(output)
                    }
                    it.absolutePath
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Gathers the manual collection popups, both queued and current, and takes their collection
     * data. It keeps one collector DB ID per hardware ID, taken from the first collection in each
     * group and skipped when null. It then closes the popup and passes the IDs to the repository.
     * Example: three popups, two of them sharing a hardware ID, give at most two IDs.
     */
    override fun handleAddAllHeliosCollectionAsExtra(androidLocation: EvoLocation?, routeDBID: Long) {
        val heliosCollectionFragments = fragmentQueue.filterIsInstance<ManualCollectionSelect>().toMutableList()

        if (currentPopupFragment?.first is ManualCollectionSelect) {
            heliosCollectionFragments.add(currentPopupFragment?.first as ManualCollectionSelect)
        }

        // Removed before hiding, so hidePopup does not move on to another of them.
        fragmentQueue.removeAll { it is ManualCollectionSelect }

        val collections = heliosCollectionFragments.mapNotNull { it.getCollectionData() }

        val groupCollectionToReports =
            collections.groupBy { it.collection.hardwareId }

        val collectionIDs = groupCollectionToReports.mapNotNull { (_, collections) ->
            return@mapNotNull collections.first().collection.collectorDbID ?: return@mapNotNull null
        }.toMutableList()

        hidePopup({
            context?.let {
                CollectionRepository.handleCollectionsAsExtra(
                    collectionIDs,
                    it
                )
            }
        })
    }

    /**
     * Passes the camera result from the host to the current popup when it takes callbacks;
     * otherwise the result is ignored.
     */
    fun photoCallback(photoTaken: Boolean) {
        if (currentPopupFragment?.first != null && currentPopupFragment?.first is CollectionFragmentInterface) {
            (currentPopupFragment?.first as CollectionFragmentInterface).photoCallback(
                photoTaken
            )
        }
    }

    /**
     * Timer calls pass straight through to the host activity.
     */
    override fun setNotificationTimer(base: Long) {
        fragmentActivity.setNotificationTimer(base)
    }

    override fun hideNotificationTimer() {
        fragmentActivity.hideNotificationTimer()
    }

    /**
     * Null while no popup is current.
     */
    override val currentVisibleDynamicFunctionFragment: Fragment?
        get() = currentPopupFragment?.first

    /**
     * Read from the database on every access.
     */
    override val dynamicFieldsDefinitions: List<DynamicFieldsDefinition>
        get() = DBDynamicFunctionDefinition.getDynamicFunctionDefinition(fragmentActivity.activity)

    override val latestLocation: EvoLocation?
        get() = fragmentActivity.latestLocation

    override fun onKeyDown(event: KeyEvent) {
        fragmentActivity.onKeyDown(event)
    }

    /**
     * Loads deviation groups and drops deviations marked as allowed only from the office. The
     * groups are changed in place, and the result is null when the database returns none.
     */
    override fun getDeviations(): MutableList<DeviationGroup>? =
        DBDeviation.getDeviations(fragmentActivity.activity)
            .let { deviationGroups -> // Deviations coming from the office should not be visible on the car
                deviationGroups?.map { deviationGroup ->
                    deviationGroup.apply {
                        deviations =
                            deviationGroup.deviations.filterNot { deviation -> // Filter on DeviationAllowed to allow deviations that are only allowed on the car to be shown
                                deviation.multiPlatform == DeviationAllowedOrigin.OFFICE
                            }.toMutableList()
                    }
                }?.toMutableList()
            }

    override fun dynamicFunctionListChanged() {
        fragmentActivity.dynamicFunctionListChanged()
    }

    override fun broadcastIntent(intent: Intent) {
        fragmentActivity.broadcastIntent(intent)
    }

    override val localBroadCastManager: LocalBroadcastManager
        get() = fragmentActivity.localBroadCastManager

    /**
     * Reading and taring the scale are delegated to the activity; both suspend.
     */
    override suspend fun getWeight(): Double {
        return fragmentActivity.getWeight()
    }

    override suspend fun tareScale(): Boolean {
        return fragmentActivity.tareScale()
    }

    override fun chassiScaleEnabled(): Boolean {
        return fragmentActivity.chassiScaleEnabled()
    }

    /**
     * Starts the slide-in after a newly committed popup is laid out. This happens only when the
     * popup is not visible yet, a show is pending, no hide is running and the container exists.
     * The overlay fades to half opacity while the container moves from its own height down to 0,
     * both at 0.2 ms per pixel of height.
     */
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int,
        bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        if (!popupVisible && popupShowAnimationActive && !popupHideAnimationActive && parent != null) {
            // Show animation

            popupShowAnimationActive = false

            popupInactiveScreen.visibility = View.VISIBLE
            popupInactiveScreen.alpha = 0f
            popupInactiveScreen.animate().apply {
                interpolator = LinearInterpolator()
                duration = (parent!!.height * 0.2f).toLong()
                alpha(0.5f)
                startDelay = 0
                start()
            }

            // Starts below its resting place by its own height before sliding up to 0.
            parent!!.translationY = parent!!.height.toFloat()
            parent!!.animate()?.apply {
                interpolator = LinearInterpolator()
                duration = (parent!!.height * 0.2f).toLong()
                translationY(0f)
                startDelay = 0
                start()
            }
            // Set at the start of the animation, so a hide may begin before the slide-in ends.
            popupVisible = true
        }
    }

    /**
     * Returns false only when no popup is visible and nothing is queued, which leaves back
     * handling to the caller. Otherwise the current popup, or whatever is in the popup frame, may
     * handle back itself, and if it does not the popup hides. In both cases true is returned.
     */
    fun onBackPressed(): Boolean {
        if (!popupVisible && fragmentQueue.isEmpty()) {
            return false
        } else { // false if popup isn't visible and there's no more fragmentQueue entries

            val fragmentManager = fragmentActivity.activity.supportFragmentManager

            val fragment = (currentPopupFragment?.first)
                ?: fragmentManager.findFragmentById(R.id.DynamicFunctionPopupFrame)

            if (fragment is CollectionFragmentInterface) {
                val result = fragment.onBackPressed()

                if (!result.handledByFragment) {
                    hidePopup()
                }
            } else {
                hidePopup()
            }
            return true
        }
    }

    fun serviceUpdated(service: Service) {
        servicesUpdated(listOf(service))
    }

    /**
     * Pushes updated services into manual collection popups; queued ones are updated only while
     * the current popup is also one.
     */
    fun servicesUpdated(services: List<Service>) {
        if (currentPopupFragment != null && currentPopupFragment!!.first is ManualCollectionSelect) {
            (currentPopupFragment!!.first as ManualCollectionSelect).updateServices(services)
            fragmentQueue.forEach { currentFragment ->
                if (currentFragment is ManualCollectionSelect) {
                    currentFragment.updateServices(services)
                }
            }
        }
    }

    /**
     * One in-memory slot for the state bundle, shared by every instance in the process.
     */
    object DynamicFunHelper {
        private var saveInstanceState: Bundle? = null

        fun saveInstanceState(bundle: Bundle) {
            saveInstanceState = bundle
        }

        /**
         * Returns the bundle and empties the slot, so each save is read at most once.
         */
        fun restoreSaveInstanceState(): Bundle? {
            val bundle = saveInstanceState
            saveInstanceState = null
            return bundle
        }
    }

    /**
     * Holds the queued fragment objects between save and restore; they are matched back by their
     * hashCode keys.
     */
    private object FragmentQueueHolder {
        /**
         * Being lazy, the list is created on first use and afterwards only cleared and refilled.
         */
        val tempFragmentQueue by lazy { mutableListOf<Fragment>() }
    }
}
