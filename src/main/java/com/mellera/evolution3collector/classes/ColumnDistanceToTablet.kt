/*
 * Shows, for a row's service, how far in metres the device's last known location is from the
 * farthest positioned product or product group. getOriginalValue reads
 * EvoLocationService.lastPosition and walks the service's products, or its product groups when
 * there are no products. For each item it takes the stop position if one is set, otherwise the
 * item's own position. It keeps the largest distance, and getValue formats that result with a
 * metre suffix.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.EvoLocationService

import kotlinx.serialization.Serializable

@Serializable
class ColumnDistanceToTablet: ColumnInterface {
    /**
     * Holds the computed distance. It is null when there is no location or no positioned item, and
     * toString then prints "0".
     */
    class Value(var distance: Int?) {
        override fun toString(): String {
            return distance?.toString() ?: "0"
        }
    }

    override val displayNameID: Int get() {
        return R.string.distance_to_tablet
    }

    override val displayName: String get() {
        return AppContext.appContext?.getString(displayNameID) ?: "Distance to tablet"
    }

    /**
     * Relies on Value.toString, so a row with no distance shows "0 m" and a distance of 1234 shows
     * "1234 m".
     */
    override fun getValue(value: ListRowInterface): String {
        return "${getOriginalValue(value) ?: 0} m"
    }

    /**
     * Returns the greatest distance, truncated to whole metres by toInt, so 152.9 m becomes 152.
     */
    override fun getOriginalValue(value: ListRowInterface): Value? {
        // Without a device position no distance can be computed, so the result is a Value holding
        // null rather than null itself.
        val lastPosition = EvoLocationService.lastPosition ?: return Value(null)

        val rowService = value.getRowService()
        // -1 is below any real distance, so the first positioned item always replaces it; hasValue
        // records that this happened.
        var maxDist = -1.0
        var hasValue = false
        // Products are used when present, otherwise the product groups
        rowService?.products?.takeIf { it.isNotEmpty() }?.let {products ->
            for (row in products) {
                var distInMetres: Double

                // A stop position takes precedence over the item's own position, and items with
                // neither are skipped.
                if (row.stopPosition != null) {
                    val pos1 = row.stopPosition?.toGeoPoint() ?: continue
                    val pos2 = Position(lastPosition)
                    distInMetres = pos1.distanceToAsDouble(pos2.toGeoPoint())

                } else if (row.productPosition != null) {
                    val pos1 = row.productPosition?.toGeoPoint() ?: continue
                    val pos2 = Position(lastPosition)
                    distInMetres = pos1.distanceToAsDouble(pos2.toGeoPoint())
                } else {
                    continue
                }

                if (distInMetres > maxDist) {
                    maxDist = distInMetres
                    hasValue = true
                }
            }
        } ?: kotlin.run {
            val productGroups = rowService?.productGroups
            if (productGroups.isNullOrEmpty()) {
                // With neither products nor product groups there is nothing to measure.
                return Value(null)
            }

            for (row in productGroups) {
                var distInMetres: Double

                if (row.stopPosition != null) {
                    val pos1 = row.stopPosition?.toGeoPoint() ?: continue
                    val pos2 = Position(lastPosition)
                    distInMetres = pos1.distanceToAsDouble(pos2.toGeoPoint())

                } else if (row.productGroupPosition != null) {
                    val pos1 = row.productGroupPosition?.toGeoPoint() ?: continue
                    val pos2 = Position(lastPosition)
                    distInMetres = pos1.distanceToAsDouble(pos2.toGeoPoint())
                } else {
                    continue
                }

                if (distInMetres > maxDist) {
                    maxDist = distInMetres
                    hasValue = true
                }
            }
        }

        return Value(if (hasValue) {
            maxDist.toInt()
        } else {
            null
        })
    }

    override val columnType: List<Int> get() {
        return listOf(2)
    }

    override val possibleValues: List<Pair<Any, String>>? get() {
        return emptyList()
    }

    override val columnID: Int get() {
        return 18
    }

    override val lockStatus: Boolean get() {
        return false
    }

    override fun toString(): String {
        return displayName
    }
}
