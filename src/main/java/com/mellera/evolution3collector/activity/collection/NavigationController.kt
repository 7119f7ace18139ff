/*
 * Runs turn-by-turn navigation on the map. Selecting a coordinate places a hold marker and
 * broadcasts a route request from the last known position to that point, but only while the
 * navigation setting is on. The route that comes back, as an encoded line plus a maneuver list, is
 * passed to handleNavigationPolyline, which builds a Polyline, connects its maneuver callback to
 * the on-screen popup and draws it. updateNavigationPosition redraws the route on each call and
 * asks for a new route to the same end point when the polyline reports it needs recalculation.
 * Maneuver type and modifier strings are normalized first, then mapped to localized text and
 * drawable icons.
 */
package com.mellera.evolution3collector.activity.collection

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.Maneuver
import com.mellera.evolution3collector.classes.Polyline
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.map.ExtendedMarker
import com.mellera.evolution3collector.map.IconOverlay
import com.mellera.evolution3collector.settings.UserSettings

import kotlin.math.roundToInt

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

import se.mellera.loggerandroid.error

/**
 * The map is fetched through getMap at each use instead of being stored, so every call works on
 * whatever MapView the lambda returns at that moment.
 */
class NavigationController(
    val activity: CollectionActivity,
    val getMap: () -> MapView
) {
    /**
     * The marker is set only inside this class. It is null when no destination is selected, or
     * when a selection was made while navigation was off.
     */
    var holdMarker: ExtendedMarker? = null
        private set
    var navigationPolyline: Polyline? = null
    /**
     * Holds the same list instance that was passed to the Polyline constructor for the current
     * route.
     */
    private var navigationManeuverPolyline: MutableList<Maneuver> = mutableListOf()

    /**
     * Updates are cancelled before the reference is dropped, because after that nothing here can
     * reach the old polyline to stop it.
     */
    fun cancelNavigation() {
        navigationPolyline?.cancelUpdates()
        navigationPolyline = null
        navigationManeuverPolyline.clear()
        holdMarker?.remove(getMap())
        holdMarker = null
        hideManeuverPopup()
    }

    /**
     * Returns silently if the list is empty or the navigation setting is off (it defaults to
     * false). The caller's list is changed in place: a destination-only list [D] becomes [current,
     * D] when a last position exists.
     */
    fun requestServerPolyline(positions: MutableList<Position>) {
        if (positions.isEmpty() || !UserSettings.getSharedPreference(activity)
                .getBoolean(SettingsKeys.SETTINGS_NAVIGATION_ACTIVE.key, false)
        ) return
        // The route starts at the current position when one is known
        CollectionActivity.lastPosition?.let { positions.add(0, Position(it)) }

        // The request is sent as a broadcast whose action is the worker's class name, and nothing
        // is returned here.
        activity.broadcastIntent(
            Intent(HuxleyServiceWorker::class.java.name)
                .putExtra("INTENT_GET_ROUTE_POLYLINE", positions.toTypedArray())
        )
    }

    fun handleNavigationPolyline(
        newPolyline: String?,
        newManeuverPolyline: List<Maneuver>
    ) {
        // A null or empty encoding is ignored, so the route already shown stays active.
        if (newPolyline.isNullOrEmpty()) return

        val mutableManeuvers = newManeuverPolyline.toMutableList()
        val createdPolyline = try {
            Polyline(newPolyline, mutableManeuvers, activity)
        } catch (e: IllegalArgumentException) {
            // The log records the length and the numeric codes of the last ten characters rather
            // than the whole encoded string.
            error(
                "Navigation: Could not create polyline. length=${newPolyline.length}, lastCodes=${newPolyline.takeLast(10).map { it.code }}",
                e
            )
            null
        } ?: return

        // The old route is cancelled only after the new Polyline has been built. A failed parse
        // therefore leaves the current route running.
        navigationManeuverPolyline = mutableManeuvers
        navigationPolyline?.cancelUpdates()
        // The callback is registered before the first updatePath call, so that call can already
        // report a maneuver.
        createdPolyline.setManeuverUpdate { maneuver, distanceMeters ->
            handleCurrentManeuver(maneuver, distanceMeters)
        }
        navigationPolyline = createdPolyline
        createdPolyline.updatePath(activity, getMap(), CollectionActivity.lastPosition?.toGeoPoint())
    }

    /**
     * Does nothing when there is no route. On recalculation the request carries only the old end
     * point, and requestServerPolyline puts the current position in front of it.
     */
    fun updateNavigationPosition() {
        navigationPolyline?.updatePath(activity, getMap(), CollectionActivity.lastPosition?.toGeoPoint())
        navigationPolyline?.let { polyline ->
            if (polyline.needRecalculation()) {
                polyline.lastPoint?.let { destination ->
                    requestServerPolyline(mutableListOf(Position(destination)))
                }
            }
        }
    }

    /**
     * The views are looked up again on every call. A null or blank road name is shown as the
     * unknown_road string.
     */
    fun handleCurrentManeuver(maneuver: Maneuver, distanceToManeuverMeters: Double) {
        val popup = activity.findViewById<LinearLayout>(R.id.maneuver_popup)
        val icon = activity.findViewById<ImageView>(R.id.maneuver_popup_icon)
        val title = activity.findViewById<TextView>(R.id.manuver_title)
        val address = activity.findViewById<TextView>(R.id.manuver_address)

        popup.visibility = View.VISIBLE
        title.text = buildManeuverTitle(maneuver, distanceToManeuverMeters)
        address.text = maneuver.name?.takeIf { it.isNotBlank() } ?: activity.getString(R.string.unknown_road)
        icon.setImageResource(getManeuverIcon(maneuver.maneuverType, maneuver.modifier))
        icon.contentDescription = buildManeuverDescription(maneuver)
    }

    /**
     * For example, 420 m and a left turn give "400 m · " followed by the turn_left string.
     */
    fun buildManeuverTitle(maneuver: Maneuver, distanceMeters: Double): String {
        val distance = formatNavigationDistance(distanceMeters)
        val instruction = getManeuverInstruction(maneuver)

        return "$distance · $instruction"
    }

    /**
     * Negative input is clamped to 0, which shows the "now" text. Traces: 57 gives 5.7, rounded to
     * 6, so "60 m"; 975 gives 19.5, rounded to 20, so "1000 m", not km; 2345 gives "2.3 km"; 12600
     * gives "13 km".
     */
    fun formatNavigationDistance(distanceMeters: Double): String {
        val distance = distanceMeters.coerceAtLeast(0.0)

        return when {
            distance < 10 -> activity.getString(R.string.now)
            distance < 100 -> "${(distance / 10).roundToInt() * 10} m"
            distance < 1_000 -> "${(distance / 50).roundToInt() * 50} m"
            // String.format uses the default locale, so the decimal separator can be a comma.
            distance < 10_000 -> String.format("%.1f km", distance / 1_000)
            else -> "${(distance / 1_000).roundToInt()} km"
        }
    }

    fun getManeuverInstruction(maneuver: Maneuver): String {
        val type = normalizeManeuverValue(maneuver.maneuverType)
        val modifier = normalizeManeuverValue(maneuver.modifier)
        // These are lambdas, so their strings are built only when a roundabout branch matches. A
        // positive exit number is put into the text, and zero or negative uses the plain string.
        val roundaboutInstruction = {
            if (maneuver.exit > 0) {
                activity.getString(R.string.roundabout_with_exit, maneuver.exit)
            } else {
                activity.getString(R.string.roundabout)
            }
        }
        val roundaboutExitInstruction = {
            if (maneuver.exit > 0) {
                activity.getString(R.string.exit_roundabout_with_exit, maneuver.exit)
            } else {
                activity.getString(R.string.exit_rotary)
            }
        }

        // Values are matched after normalization. Note that the continue group falls back to the
        // straight string, while getTurnInstruction falls back to continue_text.
        return when (type) {
            "depart" -> when (modifier) {
                "left" -> activity.getString(R.string.start_left)
                "right" -> activity.getString(R.string.start_right)
                else -> activity.getString(R.string.starta_rutten)
            }
            "arrive" -> when (modifier) {
                "left" -> activity.getString(R.string.destinationen_is_to_the_left)
                "right" -> activity.getString(R.string.destinationen_is_to_the_right)
                else -> activity.getString(R.string.arrived)
            }
            "turn" -> getTurnInstruction(modifier)
            "merge" -> when (modifier) {
                "slight right", "right" -> activity.getString(R.string.merge_right)
                "slight left", "left" -> activity.getString(R.string.merge_left)
                else -> activity.getString(R.string.merge)
            }
            "on ramp" -> when (modifier) {
                "slight right", "right" -> activity.getString(R.string.ramp_right)
                "slight left", "left" -> activity.getString(R.string.ramp_left)
                else -> activity.getString(R.string.ramp)
            }
            "off ramp" -> when (modifier) {
                "slight right", "right" -> activity.getString(R.string.off_ramp_right)
                "slight left", "left" -> activity.getString(R.string.off_ramp_left)
                else -> activity.getString(R.string.off_ramp)
            }
            "fork" -> when (modifier) {
                "slight right", "right" -> activity.getString(R.string.fork_right)
                "slight left", "left" -> activity.getString(R.string.fort_left)
                else -> activity.getString(R.string.fork)
            }
            "continue", "new name", "notification" -> getContinueInstruction(modifier)
            "roundabout", "rotary", "roundabout turn" -> roundaboutInstruction()
            "exit roundabout", "exit rotary" -> roundaboutExitInstruction()
            "end of road" -> when (modifier) {
                "left" -> activity.getString(R.string.end_of_road_left)
                "right" -> activity.getString(R.string.end_of_road_right)
                else -> activity.getString(R.string.end_of_road)
            }
            // Unknown types fall back to the modifier, then to the capitalized type itself
            else -> when {
                // For example, type "use lane" with modifier "slight left" gives the slight-left
                // turn text, and with no modifier it gives "Use lane".
                modifier.isNotBlank() -> getTurnInstruction(modifier)
                type.isNotBlank() -> type.replaceFirstChar { it.uppercase() }
                else -> activity.getString(R.string.continue_text)
            }
        }
    }

    /**
     * Expects an already normalized modifier. An unknown or empty one gives continue_text.
     */
    fun getTurnInstruction(modifier: String): String {
        return when (modifier) {
            "left" -> activity.getString(R.string.turn_left)
            "right" -> activity.getString(R.string.turn_right)
            "slight left" -> activity.getString(R.string.turn_slight_left)
            "slight right" -> activity.getString(R.string.turn_slight_right)
            "sharp left" -> activity.getString(R.string.turn_sharp_left)
            "sharp right" -> activity.getString(R.string.turn_sharp_right)
            "uturn" -> activity.getString(R.string.u_turn)
            "straight" -> activity.getString(R.string.straight)
            else -> activity.getString(R.string.continue_text)
        }
    }

    /**
     * Every roundabout kind shares one icon whatever its exit or modifier. Merge uses full turn
     * icons, fork uses slight ones, and all other types, turn included, go through
     * getDirectionIcon.
     */
    fun getManeuverIcon(maneuverType: String?, modifier: String?): Int {
        val maneuver = normalizeManeuverValue(maneuverType)
        val direction = normalizeManeuverValue(modifier)

        return when (maneuver) {
            "depart" -> R.drawable.start_24
            "arrive" -> R.drawable.ic_check
            "roundabout", "rotary", "roundabout turn", "exit roundabout", "exit rotary" -> {
                R.drawable.roundabout_left_24dp
            }
            "merge" -> when (direction) {
                "right", "slight right" -> R.drawable.turn_right_24dp
                "left", "slight left" -> R.drawable.turn_left_24dp
                else -> R.drawable.straight_24dp
            }
            "fork" -> when (direction) {
                "right", "slight right" -> R.drawable.turn_slight_right_24dp
                "left", "slight left" -> R.drawable.turn_slight_left_24dp
                else -> R.drawable.straight_24dp
            }
            else -> getDirectionIcon(direction)
        }
    }

    /**
     * The sharp modifiers reuse the plain turn icons, a U-turn always shows the right-hand icon,
     * and unknown values show straight.
     */
    fun getDirectionIcon(modifier: String): Int {
        return when (modifier) {
            "left" -> R.drawable.turn_left_24dp
            "right" -> R.drawable.turn_right_24dp
            "slight left" -> R.drawable.turn_slight_left_24dp
            "slight right" -> R.drawable.turn_slight_right_24dp
            "sharp left" -> R.drawable.turn_left_24dp
            "sharp right" -> R.drawable.turn_right_24dp
            "uturn" -> R.drawable.u_turn_right_24dp
            "straight" -> R.drawable.straight_24dp
            else -> R.drawable.straight_24dp
        }
    }

    /**
     * Null becomes "". For example, "  Slight_Right " becomes "slight right" and "roundabout-turn"
     * becomes "roundabout turn". Lower-casing uses the current locale.
     */
    fun normalizeManeuverValue(value: String?): String {
        return value
            ?.trim()
            ?.toLowerCase(Locale.current)
            ?.replace('_', ' ')
            ?.replace('-', ' ')
            ?.replace(Regex("\\s+"), " ")
            .orEmpty()
    }

    /**
     * Any other modifier, including an empty one, gives the straight text.
     */
    fun getContinueInstruction(modifier: String): String {
        return when (modifier) {
            "right", "slight right" -> activity.getString(R.string.continue_right)
            "left", "slight left" -> activity.getString(R.string.continue_left)
            "sharp left" -> activity.getString(R.string.continue_sharp_left)
            "sharp right" -> activity.getString(R.string.continue_sharp_right)
            "uturn" -> activity.getString(R.string.u_turn)
            else -> activity.getString(R.string.straight)
        }
    }

    /**
     * Used as the icon's content description. It gives "instruction, name" when the road name is
     * not blank, otherwise just the instruction.
     */
    fun buildManeuverDescription(maneuver: Maneuver): String {
        val instruction = getManeuverInstruction(maneuver)
        val name = maneuver.name?.takeIf { it.isNotBlank() } ?: return instruction

        return "$instruction, $name"
    }

    fun hideManeuverPopup() {
        // GONE, rather than INVISIBLE, so the hidden popup takes no layout space.
        activity.findViewById<View>(R.id.maneuver_popup).visibility = View.GONE
    }

    /**
     * Unlike cancelNavigation, this leaves the route and the popup in place.
     */
    fun clearHoldMarker() {
        holdMarker?.remove(getMap())
        holdMarker = null
    }

    fun onMapCoordinateSelected(point: GeoPoint, mapView: MapView) {
        // The old marker is removed from the passed mapView, not from getMap().
        holdMarker?.remove(mapView)

        if (!UserSettings.getSharedPreference(activity)
                .getBoolean(SettingsKeys.SETTINGS_NAVIGATION_ACTIVE.key, false)
        ) {
            // A redraw is needed only if a marker was actually removed.
            if (holdMarker != null) {
                holdMarker = null
                mapView.invalidate()
            }
            return
        }

        // The marker gets an empty title, and only the first element of the returned pair is used.
        holdMarker = IconOverlay.positionToMarker(
            Position(point),
            mapView,
            activity,
            "",
            6
        ).first.apply {
            id = "hold_marker"
            mapView.overlays.add(this)
            // Consume clicks so the marker shows no info window
            setOnMarkerClickListener { _, _ -> true }
        }

        // The map is redrawn before the request, so the marker appears without waiting for a
        // route.
        mapView.invalidate()
        requestServerPolyline(mutableListOf(Position(point)))
    }
}
