/*
 * Shows the customer numbers of the secondary customers on a row's products as one text cell:
 * getOriginalValue flattens each product's secondaryCustomer list, and getValue turns that list
 * into text.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

@kotlinx.serialization.Serializable
class ColumnSecondaryCustomerNumber : ColumnInterface {
    override val columnID: Int get() = 22
    override val displayNameID: Int get() = R.string.secondary_customer_number
    override val displayName: String get() = AppContext.appContext?.getString(displayNameID) ?: "Secondary customer number"

    override val columnType: List<Int> get() = listOf(0)
    override val lockStatus: Boolean get() = false

    override fun getValue(value: ListRowInterface): String? { //Get the value of this item (If available)

        val original = getOriginalValue(value) ?: return null

        // Repeated numbers are shown once, in first-seen order, joined with ", " (numbers 5, 7, 5
        // give "5, 7"), and an empty list gives an empty string.
        return original.map {
            it.customerNumber
        }.distinct().joinToString()
    }

    override fun getOriginalValue(value: ListRowInterface) : List<Customer>? {
        // Null only when the row has no rowProducts, and a product with a null list adds nothing.
        return value.rowProducts?.flatMap{ it.secondaryCustomer ?: emptyList() }?.toList()
    }

    override fun toString(): String {
        return displayName
    }

    override val possibleValues: List<Pair<Any, String>>? get() {
        return null
    }
}
