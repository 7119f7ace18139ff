/*
 * Defines a serializable column listing the primary customers of a row's products, gathered from
 * each product and shown as one comma-separated string of names.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

import kotlinx.serialization.Serializable

@Serializable
class ColumnPrimaryCustomer() : ColumnInterface {
    override val columnID: Int get() = 7

    override val displayNameID get() = R.string.column_primary_customer

    override val displayName: String
        get() = AppContext.appContext?.getString(R.string.column_primary_customer)?:"Primary customer"

    /**
     * Drops null names and duplicates before joining, so customers named A, A and B give "A, B";
     * an empty product list yields "", while null products yield null.
     */
    override fun getValue(value: ListRowInterface): String? = getOriginalValue(value)?.map{it.name}?.filterNotNull()?.distinct()?.joinToString()

    override fun getOriginalValue(value: ListRowInterface): List<Customer>? = value.rowProducts?.mapNotNull{it.primaryCustomer}?.toList()

    override val columnType: List<Int> get() = listOf(0)

    override val lockStatus: Boolean get() = false

    override val possibleValues: List<Pair<Any, String>>? get() = null

    override fun toString() = displayName

}
