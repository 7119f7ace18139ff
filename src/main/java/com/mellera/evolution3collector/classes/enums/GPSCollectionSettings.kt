/*
 * Chooses how GPS collection is applied: follow the collection's input settings, or force it off
 * or on. FORCE_DISABLE is both the default and the fallback for unknown stored ordinals.
 */
package com.mellera.evolution3collector.classes.enums

import android.content.Context
import com.mellera.evolution3collector.R

enum class GPSCollectionSettings {
    ACCEPT_COLLECTION_INPUT_SETTINGS,
    FORCE_DISABLE,
    FORCE_ENABLE;

    /**
     * With a null context the constant's name is returned instead of the localized string
     * resource.
     */
    fun toLocalString(context: Context?): String {
        return when (this) {
            ACCEPT_COLLECTION_INPUT_SETTINGS -> {
                context?.getString(R.string.ACCEPT_COLLECTION_INPUT_SETTINGS) ?: ACCEPT_COLLECTION_INPUT_SETTINGS.toString()
            }

            FORCE_DISABLE -> {
                context?.getString(R.string.FORCE_DISABLE) ?: FORCE_DISABLE.toString()
            }

            FORCE_ENABLE -> {
                context?.getString(R.string.FORCE_ENABLE) ?: FORCE_ENABLE.toString()
            }
        }
    }

    companion object {
        private val default: GPSCollectionSettings = FORCE_DISABLE

        /**
         * Out-of-range ordinals fall back rather than throw: fromOrdinal(2) gives FORCE_ENABLE,
         * while fromOrdinal(7) or fromOrdinal(-1) gives FORCE_DISABLE.
         */
        fun fromOrdinal(ordinal: Int): GPSCollectionSettings {
            val foundValue = entries.find { it.ordinal == ordinal }
            return foundValue ?: default
        }

        fun getDefault(): GPSCollectionSettings {
            return default
        }
    }
}
