/*
 * Orders list rows by the original value that a column reads from each row, or by each row's
 * groupOrder when no column is given. keyOf turns that value into a Comparable key, and
 * compareValues ranks the two keys, with null keys first.
 */
package com.mellera.evolution3collector.adapters

import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.BinSize
import com.mellera.evolution3collector.classes.BinType
import com.mellera.evolution3collector.classes.ColumnDistanceToTablet
import com.mellera.evolution3collector.classes.ColumnInterface
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.WasteType

import kotlin.comparisons.compareValues

import se.mellera.loggerandroid.error

class ListRowComparator(private val selector: ColumnInterface?) : Comparator<ListRowInterface> {
    override fun compare(lri: ListRowInterface, lri2: ListRowInterface): Int {
        return compareValues(keyOf(lri), keyOf(lri2))
    }

    private fun keyOf(lri: ListRowInterface): Comparable<*>? {
        // When there is no column, rows are sorted only by their group order.
        if (selector == null) return lri.groupOrder

        // Använd originalValue
        return when (val raw: Any? = selector.getOriginalValue(lri)) {
            is List<*> -> {
                // Första elementet används som nyckel, annars dess text
                val first = raw.firstOrNull()
                // A first element that is not Comparable is compared by its text, and an empty
                // list gives a null key.
                first as? Comparable<*> ?: first?.toString()
            }
            // A null key sorts before every non-null key.
            null -> null
            is String -> raw                      // case-sensitive
            is Int -> raw
            is Boolean -> !raw                     // true först
            is Double -> raw
            is Address, is WasteType, is BinType, is BinSize -> raw as Comparable<*>
            is ColumnDistanceToTablet.Value -> raw.distance ?: Int.MAX_VALUE
            is Comparable<*> -> raw
            else -> {
                // There is no try block here, so an exception from getOriginalValue reaches the
                // caller of compare.
                error("error with originalValue")
                raw.toString()
            }
        }
    }
}
