package com.mellera.evolution3collector.classes

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.PolyOverlayWithIW
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.error
import kotlin.math.pow

/**
 * Polyline overlay that decodes an encoded polyline string into a list of
 * [GeoPoint]s and draws the part of the route ahead of the truck on a
 * [MapView]. Maneuvers are matched to the nearest polyline points so that the
 * next maneuver and the distance to it can be reported.
 *
 * @param polygonString An encoded polyline string.
 * @param maneuvers     A list of turn instructions. Can be empty.
 */
class Polyline : PolyOverlayWithIW {
    var truckLocation: GeoPoint? = null
        private set

    // lastPoint may be null when no coordinates are available.
    val lastPoint: GeoPoint?
        get() = points.lastOrNull()
    var currentDeviation = 0.0
        private set
    private var deviationDistance: Double = DEFAULT_DEVIATION_DISTANCE
    private var maxLength: Double = DEFAULT_MAX_LENGTH
    private var active: Boolean = DEFAULT_POLYLINE_ACTIVE
    @Volatile private var running = false
    private var updateJob: Job? = null
    private var polygonString: String? = null
    private var maneuverUpdate: ((Maneuver, Double) -> Unit)? = null
    private var maneuvers: List<Maneuver> = mutableListOf()
    private var points: MutableList<GeoPoint> = mutableListOf()
    private var distanceToPrevPoint: MutableList<Double> = mutableListOf()
    private var overlayAdded = false

    constructor() : super(null, false, false)

    // Configure how the polyline is drawn.
    private fun configurePaint() {
        mOutlinePaint.color = Color.BLUE
        mOutlinePaint.strokeWidth = 10.0f
        mOutlinePaint.style = Paint.Style.STROKE
        mOutlinePaint.isAntiAlias = true
        mOutlinePaint.strokeJoin = Paint.Join.BEVEL
        mOutlinePaint.strokeCap = Paint.Cap.ROUND
    }


    fun updateSettings(context: Context) {
        Log.d(TAG,"updateSettings")
        val pref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
        active = pref.getBoolean(SettingsKeys.SETTINGS_NAVIGATION_ACTIVE.key, false)
        // A missing or non-numeric setting falls back to 500 m.
        deviationDistance = pref.getString(SettingsKeys.SETTINGS_ROUTE_POLYLINE_MAX_DEVIATION.key, "500.0")?.toDoubleOrNull() ?: 500.0
        maxLength = pref.getString(SettingsKeys.SETTINGS_ROUTE_POLYLINE_MAX_LENGTH.key, "5000.0")?.toDoubleOrNull() ?: 5000.0
    }

    /**
     * Secondary constructor: create and decode the polyline when needed
     */
    constructor(
        polygonString: String,
        maneuvers: List<Maneuver>,
        context: Context,
        precision: Int = DEFAULT_PRECISION
    ) : this() {
        this.polygonString = polygonString
        this.maneuvers = maneuvers
        updateSettings(context)
        // When inactive, points stay empty, so updatePath() returns early and lastPoint is null.
        if (!active) {
            debug(TAG, "Polyline is inactive, skipping path calculation")
            return // Skip if polyline is not active
        }
        this.points = stringToPoints(polygonString, precision)
        configurePaint()
        connectManeuversToPolylinePoints()
        calculateSegmentDistances()
    }

    fun needRecalculation():Boolean{
        // Strictly greater: a deviation equal to the limit does not trigger a recalculation.
        return currentDeviation > deviationDistance
    }

    fun setManeuverUpdate(maneuverUpdate: (Maneuver, Double) -> Unit) {
        this.maneuverUpdate = maneuverUpdate
    }

    // ---- Drawing helpers ---------------------------------------------------

    fun updatePath(activity: Activity, map: MapView?, newTruckLocation: GeoPoint?) {
        // Check if polyline has at least two points
        if (points.size < 2) {
            Log.w(TAG, "Cannot update path: polyline has fewer than two points")
            return
        }
        // A call made while an update is running is dropped, not queued, and its truck location is
        // lost.
        if (running) return
        running = true
        updateJob?.cancel()
        val job = CoroutineScope(Dispatchers.Default).launch {
            try {
                // A null location keeps the previous truck location instead of clearing it.
                if (newTruckLocation != null) truckLocation = newTruckLocation
                val result = calculateVisiblePath()
                // The outline and the maneuver callback are only touched on the main thread.
                withContext(Dispatchers.Main) {
                    mOutline.clear()
                    result.visiblePoints.forEach { addPoint(it) }
                    result.currentManeuver?.let { maneuverUpdate?.invoke(it, result.currentManeuverDistance) }
                    if (map != null && !activity.isFinishing) draw(map)
                }
            } catch(e: Throwable) {
                error(TAG, e)
            } finally {
                // Reset even on failure or cancellation, so later updates are not blocked for
                // good.
                running = false
            }
        }
        updateJob = job
    }

    fun cancelUpdates() {
        updateJob?.cancel()
        updateJob = null
        running = false
        // With points cleared, updatePath() does nothing until a new polyline is built.
        points.clear()
        distanceToPrevPoint.clear()
        mOutline.clear()
    }

/**
 * Calculate the visible path based on truck location
 */
internal fun calculateVisiblePath(): PathResult {
    // Read once so the whole calculation uses one location.
    val currentLocation = truckLocation
    
    // If no truck location available, show full polyline
    if (currentLocation == null) {
        // Without a location, the deviation is 0, so needRecalculation() returns false.
        currentDeviation = 0.0
        return PathResult(
            visiblePoints = points.toList(),
            currentManeuver = maneuvers.filter { it.pointIndex != null }.minByOrNull { it.pointIndex!! },
            currentManeuverDistance = 0.0
        )
    }
    
    // Find the closest point on the polyline and its distance
    val closestPointInfo = findClosestPoint(currentLocation)
    val closestPointIndex = closestPointInfo.index
    // Deviation is the straight-line distance to the nearest vertex, not to the nearest segment.
    currentDeviation = closestPointInfo.distance

    // Build visible points starting from truck location
    val visiblePoints = mutableListOf<GeoPoint>()
    // The path always starts at the truck, even when it is off the route.
    visiblePoints.add(currentLocation) // Start with truck location
    
    var currentDistance = 0.0
    var foundMaxDistance = false
    
    // Find the next maneuver and track its distance
    val nextManeuver = findNextManeuver(closestPointIndex)
    var currentManeuverDistance = 0.0
    var foundNextManeuver = false
    
    // Add points from closest point forward, up to maxLength meters
    for (i in closestPointIndex until points.size) {
        val point = points[i]
        if (i == closestPointIndex) {
            // First segment starts from truck location
            val distanceToPoint = currentLocation.distanceToAsDouble(point)
            // The first leg is cut along its bearing. With maxLength 5000 and the vertex 8000 m
            // away, the end point lies 5000 m toward it.
            if (distanceToPoint >= maxLength) {
                // Cut the first segment at exactly max length
                val bearing = currentLocation.bearingTo(point)
                val maxLengthPoint = currentLocation.destinationPoint(maxLength, bearing)
                visiblePoints.add(maxLengthPoint)
                currentDistance = maxLength
                foundMaxDistance = true
            } else {
                currentDistance += distanceToPoint
                visiblePoints.add(point)
            }
        } else {
            // distanceToPrevPoint[i] is the leg from points[i - 1] to points[i]. This needs
            // calculateSegmentDistances() to have run on the current points.
            val newDistance = distanceToPrevPoint[i] + currentDistance
            // If this would exceed max length, create a point at exactly max length instead of skipping or continuing.
            if (newDistance > maxLength) {
                // Calculate how far we can go from current location to maxLength
                val remainingDistance = maxLength - currentDistance
                // With 4200 m used and a 1500 m leg, the cut point lies 800 m past points[i - 1].
                if (remainingDistance > 0) {
                    // Subsequent segments start from previous polyline point
                    val fromPoint = points[i - 1]
                    val bearing = fromPoint.bearingTo(point)

                    val maxLengthPoint = fromPoint.destinationPoint(remainingDistance, bearing)
                    visiblePoints.add(maxLengthPoint)
                }
                currentDistance = maxLength
                foundMaxDistance = true
            } else {
                visiblePoints.add(point)
                currentDistance = newDistance
            }
        }
        
        // Track distance to next maneuver
        if (!foundNextManeuver && nextManeuver?.pointIndex != null) {
            // This is the distance along the visible path up to index i, so a maneuver at the
            // closest vertex gets the truck-to-vertex distance.
            if (i >= nextManeuver.pointIndex!!) {
                foundNextManeuver = true
                currentManeuverDistance = currentDistance // Distance traveled to maneuver point
            }
        }
        
        if (foundMaxDistance) {
            break
        }
    }

    // If we didn't find the maneuver point in the forward loop, calculate it based on current position
    if (nextManeuver != null && !foundNextManeuver) {
        val maneuverPointIndex = nextManeuver.pointIndex
        
        // Calculate distance from truck location to the maneuver point
        currentManeuverDistance = calculateDistanceToManeuver(
            currentLocation, 
            closestPointIndex, 
            maneuverPointIndex ?: closestPointIndex
        )
    }

    return PathResult(
        visiblePoints = visiblePoints,
        currentManeuver = nextManeuver,
        currentManeuverDistance = currentManeuverDistance
    )
}

private data class ClosestPointResult(
    val index: Int,
    val distance: Double
)

/**
 * Find the closest point on the polyline to the given location
 */
private fun findClosestPoint(location: GeoPoint): ClosestPointResult {
    /**
     * Ties keep the earliest index because the comparison is strict.
     */
    var closestPointIndex = 0
    var minDistance = Double.MAX_VALUE
    
    points.forEachIndexed { i, point ->
        val distance = location.distanceToAsDouble(point)
        if (distance < minDistance) {
            minDistance = distance
            closestPointIndex = i
        }
    }
    
    return ClosestPointResult(closestPointIndex, minDistance)
}

/**
 * Find the next maneuver after the current point index
 */
private fun findNextManeuver(currentPointIndex: Int): Maneuver? {
    return maneuvers
        .asSequence()
        .filter { maneuver ->
            val pointIndex = maneuver.pointIndex
            // >= lets a maneuver at the closest vertex still count as next. Among equal indices,
            // the first in the list wins.
            pointIndex != null && pointIndex >= currentPointIndex
        }
        .minByOrNull { it.pointIndex ?: Int.MAX_VALUE }
}

/**
 * Calculate distance from truck location to a maneuver point
 */
private fun calculateDistanceToManeuver(
    truckLocation: GeoPoint, 
    startIndex: Int, 
    maneuverPointIndex: Int
): Double {
    // Validate indices
    if (startIndex < 0 || startIndex >= points.size ||
        maneuverPointIndex < 0 || maneuverPointIndex >= points.size ||
        maneuverPointIndex < startIndex) {
        return 0.0
    }
    
    // Distance from truck to closest point on polyline
    var distance = truckLocation.distanceToAsDouble(points[startIndex])
    
    // Add distances between polyline points up to maneuver point
    for (i in startIndex + 1..maneuverPointIndex) {
        distance += distanceToPrevPoint[i]
    }
    
    return distance
}

internal data class PathResult(
    val visiblePoints: List<GeoPoint>,
    val currentManeuver: Maneuver?,
    val currentManeuverDistance: Double // Distance from truck to maneuver point in meters
)

    private fun connectManeuversToPolylinePoints() {
        if (points.isEmpty() || maneuvers.isEmpty()) return
        for (maneuver in maneuvers) {
            val coord = maneuver.coordinate ?: continue
            val maneuverPoint = GeoPoint(coord.latitude, coord.longitude)
            var closestIndex: Int? = null
            var distance = Double.MAX_VALUE
            points.forEachIndexed { index, point ->
                val d = point.distanceToAsDouble(maneuverPoint)
                if (d < distance) {
                    distance = d
                    closestIndex = index
                }
            }
            // Only maneuvers within 20 m of a vertex get a pointIndex. Unmatched ones are never
            // reported as the next maneuver once a truck location is known.
            if (closestIndex != null && distance <= MANEUVER_MATCH_MAX_DISTANCE_METERS) {
                maneuver.setPointIndex(closestIndex)
            } else {
                Log.w(
                    TAG,
                    "Could not match maneuver to polyline. name=${maneuver.name}, distance=$distance",
                )
            }
        }
    }

    /**
     * Update the distanceToPrevPoint list based on the current points list.
     */
    private fun calculateSegmentDistances() {
        distanceToPrevPoint.clear()
        if (points.isNotEmpty()) {
            // The leading 0.0 keeps this list index-aligned with points.
            distanceToPrevPoint.add(0.0) // The first point has no previous point.
            for (i in 1 until points.size) {
                val prevPoint = points[i - 1]
                val currentPoint = points[i]
                val distance = prevPoint.distanceToAsDouble(currentPoint)
                distanceToPrevPoint.add(distance)
            }
        }
    }


    /**
     * Adds this polyline to the given [MapView]. Other polyline overlays are
     * removed, and this one is placed below the [MapEventsOverlay] if present.
     */
    internal fun draw(map: MapView) {
        // Iterating backwards keeps removeAt from shifting indices not yet visited.
        for (i in map.overlays.size - 1 downTo 0) {
            val overlay = map.overlays[i]
            if (overlay is Polyline && overlay !== this) {
                map.overlays.removeAt(i)
            }
        }

        // Removed first so re-adding never duplicates it and the events index is found without it.
        map.overlays.remove(this)
        val eventsOverlayIndex = map.overlays.indexOfFirst { it is MapEventsOverlay }
        if (eventsOverlayIndex >= 0) {
            // Inserted at the events overlay's index, which keeps the events overlay after it in
            // the list.
            map.overlays.add(eventsOverlayIndex, this)
        } else {
            map.overlays.add(this)
        }
        map.invalidate()
        overlayAdded = true
    }

    override fun click(pMapView: MapView, pEventPos: GeoPoint): Boolean {
        // Returning false lets taps fall through to other overlays.
        return false
    }

    // ---- Companion object --------------------------------------------------

    companion object {
        private const val TAG = "Polyline"
        const val DEFAULT_POLYLINE_ACTIVE = false
        private const val DEFAULT_MAX_LENGTH = 5000.0 // meters
        private const val DEFAULT_DEVIATION_DISTANCE = 500.0 // meters
        private const val DEFAULT_PRECISION = 5 // decimal places
        private const val MANEUVER_MATCH_MAX_DISTANCE_METERS = 20.0

        const val MAP_OVERLAY_INDEX = 0

        /**
         * Converts an encoded polyline string into a list of [GeoPoint]s.
         *
         * @param polygonString The encoded polyline.
         * @param precision     The precision used when encoding.
         * @return a list of decoded latitude/longitude points, never null
         */
        fun stringToPoints(polygonString: String, precision: Int=DEFAULT_PRECISION): MutableList<GeoPoint> {
            // Blank input gives an empty list, which updatePath() treats as having too few points.
            if (polygonString.isBlank()) {
                return mutableListOf()
            }
            
            val decoded = mutableListOf<GeoPoint>()
            
            var lat = 0L
            var lng = 0L
            
            val factor = when (precision) {
                5 -> 100_000.0
                6 -> 1_000_000.0
                else -> 10.0.pow(precision)
            }

            var index = 0

            while (index < polygonString.length) {
                val decodedLat = decodeNextValueOrNull(polygonString, index)
                if (decodedLat == null) {
                    Log.e(
                        TAG,
                        "Polyline ended while decoding latitude. index=$index, length=${polygonString.length}",
                    )
                    break
                }

                // A latitude without its longitude is dropped, so the list only ever holds
                // complete pairs.
                val decodedLng = decodeNextValueOrNull(polygonString, decodedLat.nextIndex)
                if (decodedLng == null) {
                    Log.e(
                        TAG,
                        "Polyline ended while decoding longitude. index=${decodedLat.nextIndex}, " +
                            "length=${polygonString.length}. Ignoring incomplete final coordinate.",
                    )
                    break
                }

                // Each decoded pair is a delta from the previous point, so a bad value shifts
                // every later coordinate; decoding stops on errors instead of skipping.
                lat += decodedLat.value
                lng += decodedLng.value
                index = decodedLng.nextIndex

                // With precision 5, an accumulated lat of 3850000 gives 38.5 degrees.
                val latDouble = lat / factor
                val lngDouble = lng / factor

                // An out-of-range coordinate ends decoding, but the points decoded before it are
                // kept.
                if (latDouble !in -90.0..90.0 || lngDouble !in -180.0..180.0) {
                    Log.e(
                        TAG,
                        "Invalid decoded coordinate: latitude=$latDouble, longitude=$lngDouble, " +
                            "index=$index",
                    )
                    break
                }

                decoded.add(GeoPoint(latDouble, lngDouble))
            }

            Log.d(TAG, "Decoded ${decoded.size} points from ${polygonString.length} characters")
            return decoded
        }

        /**
         * Decodes one zig-zag encoded value starting at [startIndex], or returns
         * null if the string ends early or contains an invalid character.
         */
        private fun decodeNextValueOrNull(encoded: String, startIndex: Int): DecodedValue? {
            if (startIndex >= encoded.length) return null

            var result = 0L
            var shift = 0
            var index = startIndex

            while (true) {
                if (index >= encoded.length) {
                    debug("decodeNextValueOrNull: Reached end of string while decoding value")
                    return null
                }

                // Each character stores a 6-bit chunk offset by 63, so '?' (63) decodes to 0 and
                // '_' (95) to 0x1f plus the 0x20 continuation bit.
                val byte = encoded[index].code - 63

                // Characters below '?' cannot come from the encoding, so the whole value is
                // rejected rather than decoded into a wrong coordinate.
                if (byte < 0) {
                    error("Invalid polyline character at index $index. charCode=${encoded[index].code}")
                    return null
                }
                index += 1

                // Chunks arrive least significant first, with five data bits each.
                result = result or ((byte and 0x1f).toLong() shl shift)

                if (byte < 0x20) break
                shift += 5
                // A Long has 64 bits, so a value needing more than thirteen chunks would lose
                // bits; it is rejected instead.
                if (shift > 60) {
                    error("Invalid polyline value starting at index $startIndex")
                    return null
                }
            }

            // Zig-zag sign: the low bit marks a negative value. For example, result 3 gives -2 and
            // result 4 gives 2.
            val value = if ((result and 1L) != 0L) {
                (result shr 1).inv()
            } else {
                result shr 1
            }

            return DecodedValue(value, index)
        }

        private data class DecodedValue(
            val value: Long,
            val nextIndex: Int,
        )
    }
}
