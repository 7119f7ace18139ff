/*
 * Defines a serializable column showing the customer numbers of the primary customers attached to
 * a row's products, joined into one comma-separated string.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

import kotlinx.serialization.Serializable

@Serializable
class ColumnPrimaryCustomerNumber() : ColumnInterface {
    override val columnID: Int get() = 21

    override val displayNameID get() = R.string.customer_number

    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID)?:"Primary customer number"

    /**
     * Repeated numbers appear once, so two products sharing a primary customer show its number a
     * single time; products without a primary customer are already skipped by getOriginalValue.
     */
    override fun getValue(value: ListRowInterface): String? = getOriginalValue(value)?.map{it.customerNumber}?.distinct()?.joinToString()

    override fun getOriginalValue(value: ListRowInterface): List<Customer>? = value.rowProducts?.mapNotNull{it.primaryCustomer}?.toList()

    override val columnType: List<Int> get() = listOf(0)

    override val lockStatus: Boolean get() = false

    override fun toString() = displayName

    override val possibleValues: List<Pair<Any, String>>? get() = null
}
