/*
 * Shows the names of the customers linked to a row's service as one text cell: getOriginalValue
 * reads rowService.customers, and getValue joins their names.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

@kotlinx.serialization.Serializable
class ColumnServiceCustomer : ColumnInterface {
    override val columnID: Int get() = 14
    override val displayNameID: Int get() = R.string.service_customer
    override val displayName: String get() = AppContext.appContext?.getString(displayNameID) ?: "Service customer"

    override val columnType: List<Int> get() = listOf(1)
    override val lockStatus: Boolean get() = false

    override fun getValue(value: ListRowInterface): String? { //Get the value of this item (If available)

        val original = getOriginalValue(value) ?: return null
        // Customers without a name are skipped and repeated names are shown once, joined with ",
        // ", so names A, null, A, B give "A, B".
        return original.mapNotNull { it.name }.distinct().joinToString()
    }

    override fun getOriginalValue(value: ListRowInterface) : List<Customer>? {
        // Null when the row has no rowService or its customers are null.
        return value.rowService?.customers?.toList()
    }

    override fun toString(): String {
        return displayName
    }

    override val possibleValues: List<Pair<Any, String>>? get() {
        return null
    }
}
