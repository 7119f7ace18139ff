/*
 * Builds the osmdroid map markers for a Service and caches them on the service itself, returning
 * pairs of marker and z-index. getOverlayItems reads the marker settings, drops the cached list
 * when the selection state changed or a marker has no icon, and returns the cache only for fixed
 * coordinates on services whose connectedTo is not 3. Otherwise it dispatches on the coordinate
 * setting and connectedTo to add* helpers, which all append into one shared list that then becomes
 * service.markers. The service fields markers and markerSelected are the shared state, so
 * invalidation must happen before the cache is read.
 */
package com.mellera.evolution3collector.classes.extenders.service

import android.content.Context
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.CoordinateSettings
import com.mellera.evolution3collector.classes.enums.MarkerContent
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.map.ExtendedMarker
import com.mellera.evolution3collector.map.IconOverlay
import com.mellera.evolution3collector.settings.UserSettings
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

object ServiceMarkerHelpers {
    @JvmName("updateMarkersOf") fun updateMarkers(serviceRow: Service?, map: MapView, activity: Context, selected: Boolean) = serviceRow?.updateMarkers(map, activity, selected)
    /**
     * Non-null wrapper around the extension; renamed on the JVM for the same signature clash as
     * the line above.
     */
    @JvmName("getOverlayItemsOf") fun getOverlayItems(service: Service, map: MapView, context: Context, isSelected: Boolean) = service.getOverlayItems(map, context, isSelected)

    /**
     * Forces a rebuild: the cache is cleared first, so getOverlayItems cannot return an old list,
     * and its new result is stored in service.markers even though it is discarded here.
     */
    fun Service.updateMarkers(map: MapView, context: Context, selected: Boolean) {
        invalidateMarkerCache(this, selected)
        getOverlayItems(map, context, selected)
    }

    /**
     * Only resets the cache and records the selection state; nothing is removed from the map here,
     * and the next getOverlayItems call rebuilds the list.
     */
    fun Service.clearMarkers(map: MapView, context: Context, selected: Boolean) {
        invalidateMarkerCache(this, selected)
    }

    fun Service.getOverlayItems(
        map: MapView,
        context: Context,
        selected: Boolean
    ): List<Pair<Marker, Int>> {
        // Settings are read fresh on every call, so a changed preference takes effect without an
        // explicit invalidation, at least in the modes that skip the cache.
        val prefs = MarkerPreferences.from(context)
        // Must run before the cache lookup below, otherwise a list built for the other selection
        // state, or one holding markers without icons, would be returned.
        invalidateCacheIfNeeded(this, selected)

        // Cached markers are only reused for fixed coordinates on services not connected to a registration
        if (prefs.coordinates == CoordinateSettings.AutoPosition || this.connectedTo == 3) {
            this.markers = null
        } else {
            // This return leaves getOverlayItems itself, handing back the cached list unchanged.
            this.markers?.let { return it }
        }

        val markers = mutableListOf<Pair<Marker, Int>>()
        // True unless both settings are AutoPosition. Example: coordinates AutoPosition and
        // extraCoordinates ProductPosition still adds the "P" markers. These extras are added
        // first, so they precede the main markers in the list.
        if (selected &&
            (prefs.coordinates != CoordinateSettings.AutoPosition ||
                prefs.extraCoordinates != CoordinateSettings.AutoPosition)
        ) {
            addSelectedExtraMarkers(this, markers, map, context, prefs.extraCoordinates)
        }

        if (prefs.coordinates == CoordinateSettings.AutoPosition) {
            // One text is computed once and shared by product, stop and group-stop markers; group
            // markers get their own count per group ID through the lambda.
            val markerText = markerText(this, prefs)
            if (this.connectedTo == 3) {
                addRegistrationMarker(this, markers, map, context, selected, prefs)
            } else {
                addAutoPositionMarkers(
                    service = this,
                    target = markers,
                    map = map,
                    context = context,
                    selectedApp = selected,
                    productText = markerText,
                    productStopText = markerText,
                    productGroupText = { markerText(this, prefs, it) },
                    productGroupStopText = markerText
                )
            }
        } else {
            when (this.connectedTo) {
                0 -> {
                    // Differs from addDefaultMarkers only in which fallback product groups without
                    // their own position use.
                    addProductConnectedMarkers(this, markers, map, context, selected, prefs)
                }
                3 -> addRegistrationMarker(this, markers, map, context, selected, prefs)
                else -> addDefaultMarkers(this, markers, map, context, selected, prefs)
            }
        }

        // Stored even in auto-position or connectedTo 3 mode, where the next call discards it
        // before reuse.
        this.markers = markers
        return markers
    }

    private fun invalidateCacheIfNeeded(service: Service, selectedApp: Boolean) {
        // markerSelected holds the selection state the cached list was built for.
        val selectedChanged = selectedApp != service.markerSelected
        // A null list counts as no unset icon, because comparing null with true gives false.
        val hasUnsetIcon = service.markers?.any { it.first.icon == null } == true
        if (selectedChanged || hasUnsetIcon) {
            invalidateMarkerCache(service, selectedApp)
        }
    }

    private fun invalidateMarkerCache(service: Service, selectedApp: Boolean) {
        service.markers = null
        service.markerSelected = selectedApp
    }

    /**
     * Extra markers always use the fixed labels "P", "PS", "PG" or "PGS" and selected styling. A
     * null or unmatched setting adds nothing.
     */
    private fun addSelectedExtraMarkers(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        extraCoordinates: CoordinateSettings?
    ) {
        when (extraCoordinates) {
            CoordinateSettings.ProductPosition -> {
                addProductPositionMarkers(service, target, map, context, "P", true)
            }
            CoordinateSettings.ProductStopPosition -> {
                addProductStopMarker(service, target, map, context, "PS", true)
            }
            CoordinateSettings.ProductGroupPosition -> {
                addProductGroupPositionMarkers(
                    service = service,
                    target = target,
                    map = map,
                    context = context,
                    selectedApp = true,
                    textForGroup = { "PG" },
                    fallback = ProductGroupFallback.STOP_POSITION
                )
            }
            CoordinateSettings.ProductGroupStopPosition -> {
                addProductGroupStopMarker(service, target, map, context, "PGS", true)
            }
            CoordinateSettings.AutoPosition -> {
                addSelectedAutoMarker(service, target, map, context)
            }
            else -> Unit
        }
    }

    /**
     * Same priority search as the main auto-position mode, but with fixed labels instead of
     * counts.
     */
    private fun addSelectedAutoMarker(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context
    ) {
        addAutoPositionMarkers(
            service = service,
            target = target,
            map = map,
            context = context,
            selectedApp = true,
            productText = "P",
            productStopText = "PS",
            productGroupText = { "PG" },
            productGroupStopText = "PGS"
        )
    }

    private fun addProductConnectedMarkers(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        selectedApp: Boolean,
        prefs: MarkerPreferences
    ) {
        // The ungrouped text is computed even for ProductGroupPosition, which labels each group
        // separately instead.
        val productText = markerText(service, prefs)
        when (prefs.coordinates) {
            CoordinateSettings.ProductPosition -> {
                addProductPositionMarkers(service, target, map, context, productText, selectedApp)
            }
            CoordinateSettings.ProductStopPosition -> {
                addProductStopMarker(service, target, map, context, productText, selectedApp)
            }
            CoordinateSettings.ProductGroupPosition -> {
                addProductGroupPositionMarkers(
                    service = service,
                    target = target,
                    map = map,
                    context = context,
                    selectedApp = selectedApp,
                    textForGroup = { groupId -> markerText(service, prefs, groupId) },
                    fallback = ProductGroupFallback.STOP_POSITION
                )
            }
            CoordinateSettings.ProductGroupStopPosition -> {
                addProductGroupStopMarker(service, target, map, context, productText, selectedApp)
            }
            else -> Unit
        }
    }

    private fun addDefaultMarkers(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        selectedApp: Boolean,
        prefs: MarkerPreferences,
    ) {
        val productText = markerText(service, prefs)
        when (prefs.coordinates) {
            CoordinateSettings.ProductPosition -> {
                addProductPositionMarkers(service, target, map, context, productText, selectedApp)
            }
            CoordinateSettings.ProductStopPosition -> {
                addProductStopMarker(service, target, map, context, productText, selectedApp)
            }
            CoordinateSettings.ProductGroupPosition -> {
                addProductGroupPositionMarkers(
                    service = service,
                    target = target,
                    map = map,
                    context = context,
                    selectedApp = selectedApp,
                    textForGroup = { groupId -> markerText(service, prefs, groupId) },
                    fallback = ProductGroupFallback.PRODUCT_POSITION
                )
            }
            CoordinateSettings.ProductGroupStopPosition -> {
                addProductGroupStopMarker(service, target, map, context, productText, selectedApp)
            }
            else -> Unit
        }
    }

    /**
     * The when takes only the first kind that has any valid position, so only one kind is ever
     * drawn, in this order: product positions, product stop, group positions, group stop. Example:
     * no product position is valid, but one product has a valid stop, so a single stop marker is
     * added. If nothing is valid, the list is left unchanged.
     */
    private fun addAutoPositionMarkers(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        selectedApp: Boolean,
        productText: String,
        productStopText: String,
        productGroupText: (Long) -> String,
        productGroupStopText: String
    ) {
        when {
            hasValidProductPositions(service) -> {
                addProductPositionMarkers(service, target, map, context, productText, selectedApp)
            }
            hasValidProductStopPosition(service) -> {
                addProductStopMarker(
                    service = service,
                    target = target,
                    map = map,
                    context = context,
                    text = productStopText,
                    selectedApp = selectedApp
                )
            }
            // NONE is enough here because groups lacking their own valid position are simply
            // skipped.
            hasValidProductGroupPositions(service) -> {
                addProductGroupPositionMarkers(
                    service = service,
                    target = target,
                    map = map,
                    context = context,
                    selectedApp = selectedApp,
                    textForGroup = productGroupText,
                    fallback = ProductGroupFallback.NONE
                )
            }
            hasValidProductGroupStopPosition(service) -> {
                addProductGroupStopMarker(
                    service = service,
                    target = target,
                    map = map,
                    context = context,
                    text = productGroupStopText,
                    selectedApp = selectedApp
                )
            }
        }
    }

    private fun addRegistrationMarker(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        selectedApp: Boolean,
        prefs: MarkerPreferences
    ) {
        // The SHOW_EXTRA_ON_MAP setting gates registration markers and defaults to false, so they
        // stay hidden until the user enables it.
        val showRegistration = UserSettings
            .getSharedPreference(context)
            .getBoolean(SettingsKeys.SHOW_EXTRA_ON_MAP.key, false)
        if (!showRegistration) return

        // Only the first registration with a valid position produces a marker; later ones are
        // ignored.
        service.registration.firstOrNull { it.registrationPosition.isValidPosition() }
            ?.registrationPosition
            ?.let {
                target.add(
                    createMarker(
                        service = service,
                        position = it,
                        map = map,
                        context = context,
                        text = markerText(service, prefs),
                        selectedApp = selectedApp
                    )
                )
            }
    }

    /**
     * Adds at most one marker, for the first product with a valid stop. A null overlay item adds
     * nothing.
     */
    private fun addProductStopMarker(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        text: String,
        selectedApp: Boolean
    ) {
        // requireServiceId runs only once a matching product exists, so a service without DBID
        // throws only when it has something to draw.
        service.products?.firstOrNull { it.stopPosition.isValidPosition() }?.let { product ->
            product.getProductStopPositionOverlayItem(
                map = map,
                context = context,
                text = text,
                selected = selectedApp,
                status = service.status,
                serviceDBID = requireServiceId(service)
            )?.let(target::add)
        }
    }

    /**
     * Same as the product stop case, but over product groups.
     */
    private fun addProductGroupStopMarker(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        text: String,
        selectedApp: Boolean
    ) {
        service.productGroups?.firstOrNull { it.stopPosition.isValidPosition() }?.let { group ->
            group.getProductGroupStopPositionOverlayItem(
                map = map,
                context = context,
                text = text,
                selected = selectedApp,
                status = service.status,
                serviceDBID = requireServiceId(service)
            )?.let(target::add)
        }
    }

    /**
     * One marker per product with a valid position, all with the same text; invalid or null
     * positions are filtered out first.
     */
    private fun addProductPositionMarkers(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        text: String,
        selectedApp: Boolean
    ) {
        service.products
            ?.filter { it.productPosition.isValidPosition() }
            ?.forEach { product ->
                product.getProductPositionOverlayItem(
                    map = map,
                    context = context,
                    text = text,
                    selected = selectedApp,
                    status = service.status,
                    serviceDBID = requireServiceId(service)
                )?.let(target::add)
            }
    }

    /**
     * One marker per group. A group without its own valid position can borrow a position from one
     * of its products, depending on the fallback.
     */
    private fun addProductGroupPositionMarkers(
        service: Service,
        target: MutableList<Pair<Marker, Int>>,
        map: MapView,
        context: Context,
        selectedApp: Boolean,
        textForGroup: (Long) -> String,
        fallback: ProductGroupFallback
    ) {
        service.productGroups?.forEach { group ->
            val fallbackPosition = when {
                group.productGroupPosition.isValidPosition() -> null
                fallback == ProductGroupFallback.STOP_POSITION -> {
                    service.findGroupProductStopPosition(group.ID)
                }
                fallback == ProductGroupFallback.PRODUCT_POSITION -> {
                    service.findGroupProductPosition(group.ID)
                }
                else -> null
            }

            // Groups with neither their own position nor a fallback position are skipped instead
            // of producing a marker.
            if (!group.productGroupPosition.isValidPosition() && fallbackPosition == null) {
                return@forEach
            }

            group.getProductGroupPositionOverlayItem(
                map = map,
                context = context,
                text = textForGroup(group.ID),
                selected = selectedApp,
                status = service.status,
                serviceDBID = requireServiceId(service),
                positionOverride = fallbackPosition
            )?.let(target::add)
        }
    }

    /**
     * A null products list counts as no valid position; the same holds for the three checks below.
     */
    private fun hasValidProductStopPosition(service: Service): Boolean {
        return service.products?.any { it.stopPosition.isValidPosition() } == true
    }

    private fun hasValidProductGroupStopPosition(service: Service): Boolean {
        return service.productGroups?.any { it.stopPosition.isValidPosition() } == true
    }

    private fun hasValidProductPositions(service: Service): Boolean {
        return service.products?.any { it.productPosition.isValidPosition() } == true
    }

    private fun hasValidProductGroupPositions(service: Service): Boolean {
        return service.productGroups?.any { it.productGroupPosition.isValidPosition() } == true
    }

    /**
     * Takes the stop position of the first product in the group that has a valid stop.
     */
    private fun Service.findGroupProductStopPosition(groupId: Long): Position? {
        return products?.firstOrNull {
            it.productGroupID == groupId && it.stopPosition.isValidPosition()
        }?.stopPosition
    }

    private fun Service.findGroupProductPosition(groupId: Long): Position? {
        return products?.firstOrNull {
            it.productGroupID == groupId && it.productPosition.isValidPosition()
        }?.productPosition
    }

    /**
     * Nullable receiver, so callers can test positions without separate null checks.
     */
    private fun Position?.isValidPosition(): Boolean {
        return this != null && this.isValid()
    }

    /**
     * Builds the number shown on a marker. With hideNumbers set it is always empty. PRODUCTS
     * counts products: with 5 products, 2 of them in group 7, the text is "2" for group 7 and "5"
     * with no group ID. A null list gives "0".
     */
    private fun markerText(
        service: Service,
        prefs: MarkerPreferences,
        productGroupId: Long? = null
    ): String {
        if (prefs.hideNumbers) return ""
        return when (prefs.content) {
            MarkerContent.PRODUCTS -> {
                if (productGroupId != null) {
                    service.products?.count { it.productGroupID == productGroupId }?.toString() ?: "0"
                } else {
                    service.products?.size?.toString() ?: "0"
                }
            }
            // Second minus first of the pair; for example, a pair of (3, 8) gives "5".
            MarkerContent.TASKS_LEFT -> {
                val counts = service.getHandledProductsCounts()
                (counts.second - counts.first).toString()
            }
            MarkerContent.TOTAL_TASKS -> service.getHandledProductsCounts().second.toString()
        }
    }

    /**
     * Used only for registration markers. Selected markers get status -1 instead of the service
     * status. The .first of the returned pair is kept, and the cast throws ClassCastException if
     * the marker is not an ExtendedMarker.
     */
    private fun createMarker(
        service: Service,
        position: Position,
        map: MapView,
        context: Context,
        text: String,
        selectedApp: Boolean
    ): Pair<Marker, Int> {
        val marker = IconOverlay.positionToMarker(
            position = position,
            map = map,
            context = context,
            text = text,
            status = if (selectedApp) -1 else service.status
        ).first
        val extendedMarker = marker as ExtendedMarker
        // Uses 0 when DBID is null instead of throwing as requireServiceId does.
        extendedMarker.setConnection(2, null, service.DBID ?: 0L)
        return extendedMarker to markerZIndex(service, selectedApp)
    }

    /**
     * Higher values sit above lower ones: selected 4, status 5 gives 3, status 0 gives 2, and any
     * other status gives 0. Example: an unselected service with status 2 gets 0.
     */
    private fun markerZIndex(service: Service, selectedApp: Boolean): Int {
        return when {
            selectedApp -> 4
            service.status == 5 -> 3
            service.status != 0 -> 0
            else -> 2
        }
    }

    private fun requireServiceId(service: Service): Long {
        // Throws IllegalArgumentException with this message when DBID is null.
        return requireNotNull(service.DBID) { "Cannot create marker for a Service without DBID" }
    }

    /**
     * Public lookup of the point the marker sits on. For connectedTo 3 this is the first valid
     * registration position, or null if none is valid; otherwise the position comes from
     * ServicePositionHelpers.
     */
    fun Service.getMarkerPosition(): Position? {
        return if (connectedTo == 3) {
            registration.firstOrNull {
                it.registrationPosition?.isValid() == true
            }?.registrationPosition
        } else {
            // with brings the extension getPosition of ServicePositionHelpers into scope for this
            // service.
            with(ServicePositionHelpers) { getPosition() }
        }
    }

    /**
     * Returns -1 when selected. Otherwise status 5 is kept, and all other statuses, including 1 to
     * 4, become 0.
     */
    private fun getMarkerStatus(service: Service, selectedApp: Boolean): Int {
        if (selectedApp) return -1
        return when (service.status) {
            0 -> 0
            5 -> 5
            else -> 0
        }
    }

    /**
     * Returns -1 when selected. Otherwise statuses 1 to 5 pass through, and any other value,
     * including negatives, becomes 0.
     */
    private fun getMarkerIconStatus(service: Service, selectedApp: Boolean): Int {
        if (selectedApp) return -1
        return when (service.status) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            else -> 0
        }
    }

    /**
     * Snapshot of the marker settings taken once per getOverlayItems call, so all helpers in one
     * build see the same values.
     */
    private data class MarkerPreferences(
        val coordinates: CoordinateSettings?,
        val extraCoordinates: CoordinateSettings?,
        val hideNumbers: Boolean,
        val content: MarkerContent
    ) {
        companion object {
            fun from(context: Context): MarkerPreferences {
                // A null, blank or unknown stored name falls back to PRODUCTS. runCatching absorbs
                // the exception valueOf throws for names that match no constant, and the match is
                // case-sensitive.
                val content = UserSettings.getMarkerContentPreference(context)
                    ?.takeIf { it.isNotBlank() }
                    ?.let { runCatching { MarkerContent.valueOf(it) }.getOrNull() }
                    ?: MarkerContent.PRODUCTS

                return MarkerPreferences(
                    coordinates = UserSettings.getSelectedCoordinatePreferences(context),
                    extraCoordinates = UserSettings.getSelectedMarkerPreferences(context),
                    hideNumbers = UserSettings.getHideMarkerNumbersPreferences(context),
                    content = content
                )
            }
        }
    }

    /**
     * Chooses where a product group without its own valid position takes a position from: nowhere,
     * its first product with a valid stop, or its first product with a valid position.
     */
    private enum class ProductGroupFallback {
        NONE,
        STOP_POSITION,
        PRODUCT_POSITION
    }
}
