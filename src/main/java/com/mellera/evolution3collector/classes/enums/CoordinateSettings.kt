/*
 * Maps each coordinate position mode to a string resource id, and resolves modes either from a
 * stored ordinal or as the list of every mode except Nothing.
 */
package com.mellera.evolution3collector.classes.enums

import com.mellera.evolution3collector.R

enum class CoordinateSettings(val value : Int) {
    ProductPosition(R.string.product),
    ProductStopPosition(R.string.product_stop),
    ProductGroupPosition(R.string.product_group),
    ProductGroupStopPosition(R.string.product_group_stop),
    AutoPosition(R.string.auto),
    Nothing(R.string.nothing);

    companion object
    {
        fun getRealCoordinateSettings() : List<CoordinateSettings>
        {
            return entries.filter { it != Nothing }
        }

        // Has no fallback, unlike GPSCollectionSettings: an ordinal outside 0..5 throws
        // IndexOutOfBoundsException.
        fun getByOrdinal(ordinal: Int) : CoordinateSettings
        {
            return entries[ordinal]
        }
    }
}
