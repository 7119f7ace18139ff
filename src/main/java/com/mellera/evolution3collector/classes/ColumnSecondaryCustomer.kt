package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

@kotlinx.serialization.Serializable
/**
 * Column that shows the secondary customers
 * Multiple names can be attribute to this column (A product can have the same customer multiple times)
 */class ColumnSecondaryCustomer : ColumnInterface {
    override val columnID: Int get() = 13
    override val displayNameID: Int get() = R.string.secondary_customer
    /**
     * Falls back to the English label when no app context is available, so the name never comes
     * back null.
     */
    override val displayName: String get() = AppContext.appContext?.getString(displayNameID) ?: "Secondary customer"

    override val lockStatus: Boolean get() = false

    override val columnType: List<Int> get() = listOf(0)


    override fun getValue(value: ListRowInterface): String? { //Get the value of this item (If available)
        val original = getOriginalValue(value) ?: return null

        // Null names are dropped and repeats collapsed, keeping first-seen order, e.g. [A, null,
        // A, B] gives "A, B". An empty list gives "", not null.
        return original.mapNotNull { it.name }.distinct().joinToString()
    }

    override fun getOriginalValue(value: ListRowInterface): List<Customer>? { //Get the original value of the item (if available)
        // Returns null only when the row has no products; products without secondary customers add
        // nothing.
        return value.rowProducts?.filter( { it.secondaryCustomer != null}  )?.flatMap{ it.secondaryCustomer ?: emptyList() }?.toList()
    }

    override fun toString(): String {
        return displayName
    }

    override val possibleValues: List<Pair<Any, String>>? get() {
        return null
    }
}
