/*
 * Declares an order column that plugs into ColumnInterface, so code that handles columns through
 * that interface can treat it like any other column. The constructor takes no arguments and every
 * property is a getter without a backing field, so instances hold no state and
 * kotlinx.serialization finds no properties to encode.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

/**
 * Class who give a comment to each order
 */
@Serializable
class ColumnOrderComment(
    ) : ColumnInterface {
    override val displayNameID: Int
        get() = TODO("Not yet implemented")
    override val displayName: String
        get() = TODO("Not yet implemented")

    override fun getValue(value: ListRowInterface): String {
        TODO("Not yet implemented")
    }

    override fun getOriginalValue(value: ListRowInterface): Any? {
        TODO("Not yet implemented")
    }

    override val columnType: List<Int>
        get() = TODO("Not yet implemented")
    override val possibleValues: List<Pair<Any?, String>>
        get() = TODO("Not yet implemented")
    override val columnID: Int
        get() = TODO("Not yet implemented")
    override val lockStatus: Boolean
        get() = TODO("Not yet implemented")
}
