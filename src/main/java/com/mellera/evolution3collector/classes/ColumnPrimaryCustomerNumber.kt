package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R

import kotlinx.serialization.Serializable

@Serializable
class ColumnPrimaryCustomerNumber() : ColumnInterface {
    override val columnID: Int get() = 21

    override fun getDisplayNameID() = R.string.customer_number

    override val displayName: String
        get() = AppContext.appContext?.getString(getDisplayNameID())?:"Primary customer number"

    /**
     * Null customer numbers are not filtered here, so joinToString prints them as "null". Equal
     * numbers from several products appear once.
     */
    override fun getValue(value: ListRowInterface): String? = getOriginalValue(value)?.map{it.customerNumber}?.distinct()?.joinToString()

    override fun getOriginalValue(value: ListRowInterface): List<Customer>? = value.rowProducts?.mapNotNull{it.primaryCustomer}?.toList()

    override fun getColumnType(): List<Int> = listOf(0)

    override fun getLockStatus(): Boolean = false

    override fun toString() = displayName

    override fun getPossibleValues(): List<Pair<Any, String>>? = null
}
