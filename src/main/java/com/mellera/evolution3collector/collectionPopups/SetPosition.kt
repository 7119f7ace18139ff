/*
 * Lets the user choose a new map position for a set of products or product groups, then queues one
 * position change request for each of them. The data arrives through setData or updateData from a
 * CollectionFragmentListener and is kept in the instance-state bundle across recreation. A
 * select-target dialog narrows the lists and picks stop or entity position. initMap builds the
 * osmdroid map with rotation and my-location overlays, draws markers for the matching items of
 * each service and fits the view to them. The button takes the map centre, asks for a comment,
 * writes the queue items and then calls the listener's cancel to end the flow.
 */
package com.mellera.evolution3collector.collectionPopups

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.ChangePositionRequest
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.dialogs.InputDialog
import com.mellera.evolution3collector.dialogs.OkDialog
import com.mellera.evolution3collector.dialogs.PositionChangeSelectTargetDialog
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.settings.UserSettings
import org.joda.time.LocalDateTime
import org.osmdroid.config.Configuration
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class SetPosition : Fragment(), CollectionFragmentInterface {
    private var products: List<Product>? = null
    private var productGroups: List<ProductGroup>? = null
    /**
     * Stays false until the select-target dialog reports a choice. While it is false, updateData
     * may replace the lists; once it is true, the selection is no longer overwritten.
     */
    private var targetChosen: Boolean = false
    /**
     * Holds STOP_POSITION or ENTITY_POSITION. It is passed into every ChangePositionRequest and
     * picks which overlay-item getter draws the markers.
     */
    private var positionToSet: Int = ENTITY_POSITION

    private lateinit var map: MapView
    private var mapController: MapController? = null
    private lateinit var setPositionButton: Button
    private var commentDialog: InputDialog? = null
    private var infoDialog: OkDialog? = null
    private var selectTargetDialog: PositionChangeSelectTargetDialog? = null
    /**
     * Kept so that its location updates can be turned off before the overlays are rebuilt and when
     * the view is destroyed.
     */
    private var locationOverlay: MyLocationNewOverlay? = null
    private var listener: CollectionFragmentListener? = null

    /**
     * Used only to draw existing markers. Products and groups are matched against each service's
     * own lists by ID.
     */
    private var services: List<Service>? = null

    companion object {
        const val BUNDLE_PRODUCTS = "BUNDLE_PRODUCTS"
        const val BUNDLE_PRODUCT_GROUPS = "BUNDLE_PRODUCT_GROUPS"
        const val BUNDLE_TARGET_CHOSEN = "BUNDLE_TARGET_CHOSEN"
        const val BUNDLE_POSITION_TO_SET = "BUNDLE_POSITION_TO_SET"
        const val BUNDLE_SERVICE = "BUNDLE_SERVICE"
        const val STOP_POSITION = 0
        const val ENTITY_POSITION = 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_set_position, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        map = view.findViewById(R.id.map)
        setPositionButton = view.findViewById(R.id.set_position_button)

        // Restoring happens before the targetChosen check, so after recreation with a choice
        // already made, the select dialog is not shown again.
        restoreSaveInstanceState(savedInstanceState)

        if (!targetChosen) {
            // A dialog left under the same tag from before recreation is dismissed first, so two
            // selection dialogs never stack.
            val fragment =
                requireActivity().supportFragmentManager.findFragmentByTag("ChangePositionChooseTarget")
            (fragment as? DialogFragment)?.dismissAllowingStateLoss()
            selectTargetDialog = PositionChangeSelectTargetDialog(productGroups, products)
            selectTargetDialog?.isCancelable = false
            selectTargetDialog?.setOnCancel {
                listener?.cancel()
            }
            // Replaces the lists with the chosen subsets, then rebuilds the map so the markers
            // show only the chosen items and position kind.
            selectTargetDialog?.setOnSelected { productGroups, products, positionToSet ->
                this.productGroups = productGroups
                this.products = products
                this.positionToSet = positionToSet
                this.targetChosen = true
                initMap()
            }
            selectTargetDialog?.show(requireActivity().supportFragmentManager, "ChangePositionChooseTarget")
        }

        // Runs at once, so the map is usable behind the dialog. initMap clears the overlays first,
        // so a later call from the selection callback replaces them rather than stacking them.
        initMap()

        setPositionButton.setOnClickListener {
            // The map centre, not the device location, becomes the new position. The listener's
            // latest device location is sent alongside it in each request.
            val location = map.mapCenter
            val position = Position(location)
            val message = getString(R.string.comment_add)
            commentDialog = InputDialog(message)
            commentDialog?.isCancelable = false
            // Requests are written only when the comment dialog is dismissed, using whatever input
            // value it holds then, which may be null.
            commentDialog?.setOnDismissListener {
                // Products take precedence. If both lists have items, only products get requests:
                // 2 products and 3 groups give 2 queue items.
                if (!products.isNullOrEmpty()) {
                    // Each product gets its own request with a null group ID. A failed insert
                    // shows the error dialog, but the loop goes on with the rest.
                    products?.forEach { p ->
                        if (!DBServiceQueueItems.insertServerQueueItem(requireContext(),
                            ChangePositionRequest(p.ID, null, positionToSet, commentDialog?.inputValue, position,
                                null, listener?.latestLocation?.let { u -> Position(u) }, LocalDateTime.now()).toServiceQueueItem())) {
                            val infoMessage = getString(R.string.position_change_error)
                            infoDialog = OkDialog(infoMessage)
                            infoDialog?.isCancelable = false
                            infoDialog?.show(requireActivity().supportFragmentManager, "ChangePositionInfoDialog")
                        }
                    }
                } else if (!productGroups.isNullOrEmpty()) {
                    // Each group gets its own request with a null product ID, handled the same way
                    // as products.
                    productGroups?.forEach { pg ->
                        if (!DBServiceQueueItems.insertServerQueueItem(requireContext(),
                            ChangePositionRequest(null, pg.ID, positionToSet, commentDialog?.inputValue, position,
                                null, listener?.latestLocation?.let { u -> Position(u) }, LocalDateTime.now()).toServiceQueueItem())) {
                            val infoMessage = getString(R.string.position_change_error)
                            infoDialog = OkDialog(infoMessage)
                            infoDialog?.isCancelable = false
                            infoDialog?.show(requireActivity().supportFragmentManager, "ChangePositionInfoDialog")
                        }
                    }
                }
                // Called after all inserts whether or not any failed, which ends the flow.
                listener?.cancel()
            }
            commentDialog?.show(requireActivity().supportFragmentManager, "ChangePositionCommentDialog")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves every field needed to rebuild the screen. The listener and the views are not
        // saved.
        outState.putParcelableArray(BUNDLE_PRODUCTS, products?.toTypedArray())
        outState.putParcelableArray(BUNDLE_PRODUCT_GROUPS, productGroups?.toTypedArray())
        outState.putBoolean(BUNDLE_TARGET_CHOSEN, targetChosen)
        outState.putInt(BUNDLE_POSITION_TO_SET, positionToSet)
        outState.putParcelableArray(BUNDLE_SERVICE, services?.toTypedArray())
    }

    private fun restoreSaveInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            products = Helpers.bundleParcelArray(it, BUNDLE_PRODUCTS, Product::class.java)?.toList()
            productGroups = Helpers.bundleParcelArray(it, BUNDLE_PRODUCT_GROUPS, ProductGroup::class.java)?.toList()
            targetChosen = it.getBoolean(BUNDLE_TARGET_CHOSEN, false)
            // The defaults match the field initialisers, so a bundle without these keys gives the
            // same state as a fresh fragment.
            positionToSet = it.getInt(BUNDLE_POSITION_TO_SET, ENTITY_POSITION)
            services = Helpers.bundleParcelArray(it, BUNDLE_SERVICE, Service::class.java)?.toList()
        }
    }

    private fun initMap() {
        // requireView throws if the view has been destroyed, so this may only run while the view
        // exists.
        map = requireView().findViewById(R.id.map)
        mapController = MapController(map)
        // This is the shared osmdroid configuration, so the speed applies beyond this map.
        Configuration.getInstance().animationSpeedDefault = 250
        val context = requireContext()
        val theme = UserSettings.getActiveMapTheme(context)
        // Without an active theme, the map keeps its current tile source.
        if (theme != null) {
            map.setTileSource(theme.tileSource)
        }
        map.setMultiTouchControls(true)
        val rotationGestureOverlay = RotationGestureOverlay(map)
        rotationGestureOverlay.isEnabled = true
        // The old overlay's updates are stopped before clear discards it; otherwise it would keep
        // requesting locations.
        locationOverlay?.disableMyLocation()
        map.overlays.clear()
        map.overlays.add(rotationGestureOverlay) //needs to be added after map.overlays.clear()
        val location = this.listener?.latestLocation
        // Centres only when both coordinates are known; otherwise the current centre is kept. The
        // zoom is set to 13 in every case.
        if (location?.latitude?.doubleInD_D != null && location.longitude?.doubleInD_D != null) {
            map.controller.setCenter(
                GeoPoint(
                    location.latitude.doubleInD_D,
                    location.longitude.doubleInD_D
                )
            )
        }
        map.controller.setZoom(13.0)

        val locationProvider = GpsMyLocationProvider(context)
        val locationOverlay = MyLocationNewOverlay(locationProvider, map)
        locationOverlay.enableMyLocation()
        map.overlays.add(locationOverlay)
        this.locationOverlay = locationOverlay

        // Markers are added after the location overlay, so osmdroid draws them on top of it.
        addEntityMapItems()
    }

    private fun addEntityMapItems() {
        // The Int half of each pair is not read here; only the marker is used.
        val result = ArrayList<Pair<Marker, Int>?>()

        services?.forEach { service ->
            service.DBID?.let { dbid ->
                val serviceProducts = products?.filter { p -> service.products?.any { sp -> sp.ID == p.ID } == true }
                val serviceProductGroups = productGroups?.filter { pg -> service.productGroups?.any { spg -> spg.ID == pg.ID } == true }
                // The same product-over-group precedence as the button.
                val list = if (!products.isNullOrEmpty()) {
                    when (positionToSet) {
                        STOP_POSITION -> {
                            serviceProducts?.map { p -> p.getProductStopPositionOverlayItem(map, requireContext(), p.productNumber, false, service.status, dbid) }
                        }
                        ENTITY_POSITION -> {
                            serviceProducts?.map { p -> p.getProductPositionOverlayItem(map, requireContext(), p.productNumber, false, service.status, dbid) }
                        }
                        else -> {
                            null
                        }
                    }
                } else if (!productGroups.isNullOrEmpty()) {
                    when (positionToSet) {
                        STOP_POSITION -> {
                            // The group getters may return null, so mapNotNull drops those. Null
                            // product items are removed later by filterNotNull.
                            serviceProductGroups?.mapNotNull { pg -> pg.getProductGroupStopPositionOverlayItem(map, requireContext(), pg.productGroupNumber, false, service.status, dbid) }
                        }
                        ENTITY_POSITION -> {
                            serviceProductGroups?.mapNotNull { pg -> pg.getProductGroupPositionOverlayItem(map, requireContext(), pg.productGroupNumber, false, service.status, dbid, null) }
                        }
                        else -> {
                            null
                        }
                    }
                } else {
                    null
                }
                if (list != null) {
                    result.addAll(list)
                }
            }
        }

        val list = result.filterNotNull().toMutableList()
        list.forEach { p ->
            map.overlays?.add(p.first)
        }

        if (list.isNotEmpty()) {
            // The bounding box is padded by 0.01 degrees on each side. A single marker at 48.20,
            // 16.37 gives north 48.21, east 16.38, south 48.19, west 16.36, so even one marker
            // gets a visible area.
            val north = list.maxOf { s -> s.first.position.latitude } + 0.01
            val east = list.maxOf { s -> s.first.position.longitude } + 0.01
            val south = list.minOf { s -> s.first.position.latitude } - 0.01
            val west = list.minOf { s -> s.first.position.longitude } - 0.01
            map.zoomToBoundingBox(BoundingBox(north, east, south, west), false)
            // Zooming before layout can meet a zero-sized view, so the same box is applied again
            // once the first layout gives the map its size.
            map.addOnFirstLayoutListener { v, left, top, right, bottom ->
                map.zoomToBoundingBox(BoundingBox(north, east, south, west), false)
            }
        }

        map.invalidate()
    }

    override fun onDestroyView() {
        // Stops location updates when the view goes away. Clearing the reference keeps the overlay
        // from being reused.
        locationOverlay?.disableMyLocation()
        locationOverlay = null
        super.onDestroyView()
    }

    override fun setListener(listener: CollectionFragmentListener) {
        this.listener = listener
    }

    /**
     * Flattens every entry into one list of services, one of products and one of groups. It
     * returns false when there are no products and no groups, otherwise true; the Int is always
     * null.
     */
    override fun setData(
        newServices: List<CollectionFragmentData>?,
        bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?> {
        this.listener = listener
        this.services = newServices?.mapNotNull { s -> s.service }
        this.products = (newServices ?: emptyList()).flatMap { cfd -> cfd.products ?: emptyList() }
        this.productGroups = (newServices ?: emptyList()).flatMap { cfd -> cfd.productGroups ?: emptyList() }
        return if (this.products.isNullOrEmpty() && this.productGroups.isNullOrEmpty()) {
            Pair(false, null)
        } else {
            val extras = (this.products?.size ?: 0) + (this.productGroups?.size ?: 0)
            Pair(true, null)
        }
    }

    /**
     * Refreshes the lists only until a target is chosen. Here products and groups are taken from
     * each Service itself rather than from the CollectionFragmentData entries.
     */
    override fun updateData(services: List<CollectionFragmentData>) {
        if (services != null) {
            val s = services.mapNotNull { s -> s.service }

            if (!targetChosen) {
                this.services = s
                this.products = s.flatMap { s -> s.products ?: emptyList() }
                this.productGroups = s.flatMap { s -> s.productGroups ?: emptyList() }
            }
        }
    }

    override fun onBackPressed(): OnBackPressedFragmentResponse {
        return OnBackPressedFragmentResponse(false)
    }

    /**
     * Always allows closing.
     */
    override fun onClose(): Boolean { //fragment can close
        return true
    }

    /**
     * The photo, key and scanner callbacks do nothing here. Barcode, RFID and weight reads all
     * return false.
     */
    override fun photoCallback(photoTaken: Boolean) {

    }

    override fun pickPhotoCallback(photos: List<String>) {

    }

    override suspend fun barcodeRead(barCode: String): Boolean {
        return false
    }

    override suspend fun rfidRead(rfid: String): Boolean {
        return false
    }

    override fun weightRead(weight: Double): Boolean {
        return false
    }

    override fun onKeyDown(event: KeyEvent) {

    }

    override fun onKeyUp(event: KeyEvent) {

    }
}
