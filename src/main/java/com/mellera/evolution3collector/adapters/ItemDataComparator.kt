/*
 * Orders ItemData items by a key that the given selector pulls from each item, for use wherever a
 * Comparator of ItemData is needed. compare turns both items into Comparable keys through
 * keyOfFirst and keyOfSecond, which apply the same type rules, and then lets compareValues decide.
 * Unknown value types fall back to text, and failures while reading a key become a null key that
 * is logged to Crashlytics.
 */
package com.mellera.evolution3collector.adapters

import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.BinSize
import com.mellera.evolution3collector.classes.BinType
import com.mellera.evolution3collector.classes.ColumnDistanceToTablet
import com.mellera.evolution3collector.classes.WasteType
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import kotlin.comparisons.compareValues

import se.mellera.loggerandroid.error

class ItemDataComparator(private val selector: (ItemData) -> Any?) : Comparator<ItemData> {
    override fun compare(i1: ItemData, i2: ItemData): Int {
        val v1 = keyOfFirst(i1)
        val v2 = keyOfSecond(i2)
        // compareValues puts a null key before any non-null key, so items whose key is missing or
        // failed come first.
        return compareValues(v1, v2)
    }

    /**
     * For a list key, only the first element counts, and an empty list gives a null key. A Boolean
     * key is inverted, so true becomes false and sorts ahead of false. A missing distance becomes
     * Int.MAX_VALUE, so a row with no distance sorts after one with a distance of 120.
     */
    private fun keyOfFirst(item: ItemData): Comparable<*>? {
        return try {
            when (val raw: Any? = selector(item)) {
                null -> null
                is List<*> -> raw.firstOrNull() as? Comparable<*> // ta första
                is String -> raw // case-sensitive
                is Int -> raw
                is Boolean -> !raw
                is Double -> raw
                is Address, is WasteType, is BinType, is BinSize -> raw as Comparable<*>
                is ColumnDistanceToTablet.Value -> raw.distance ?: Int.MAX_VALUE
                is Comparable<*> -> raw // generiskt fall
                else -> {
                    // Any other type is compared through its toString text.
                    error("error with originalValue")
                    Firebase.crashlytics.log("error with originalValue")
                    raw.toString()
                }

            }
        } catch (e: Throwable) {
            // Exceptions thrown by the selector or by a cast produce a null key rather than ending
            // the sort.
            Firebase.crashlytics.log("error with originalValue, ${e.message}")
            null
        }
    }

    /**
     * Builds the second item's key with the same rules as keyOfFirst.
     */
    private fun keyOfSecond(item: ItemData): Comparable<*>? {
        return try {
            when (val raw: Any? = selector(item)) {
                null -> null
                is List<*> -> raw.firstOrNull() as? Comparable<*> // ta första
                is String -> raw // case-sensitive
                is Int -> raw
                is Boolean -> !raw
                is Double -> raw
                is Address, is WasteType, is BinType, is BinSize -> raw as Comparable<*>
                is ColumnDistanceToTablet.Value -> raw.distance ?: Int.MAX_VALUE
                is Comparable<*> -> raw // generiskt fall
                else -> {
                    error("error with originalValue")
                    Firebase.crashlytics.log("error with originalValue")
                    raw.toString()
                }

            }
        } catch (e: Throwable) {
            Firebase.crashlytics.log("error with originalValue, ${e.message}")
            null
        }
    }

}
