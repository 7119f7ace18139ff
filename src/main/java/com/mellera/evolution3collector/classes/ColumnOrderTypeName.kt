/*
 * Declares an order column behind ColumnInterface. It has an empty constructor and getter-only
 * properties with no backing fields, so it carries no state and gives kotlinx.serialization no
 * properties to encode.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

/**
 * Class giving a type name to each order
 */
@Serializable
class ColumnOrderTypeName() : ColumnInterface {

    override fun getValue(value: ListRowInterface): String {
        TODO("Not yet implemented")
    }

    override fun getOriginalValue(value: ListRowInterface): Any? {
        TODO("Not yet implemented")
    }

    /**
     * Non-null Any narrows the Any? element type used by the other columns; Kotlin allows this
     * override because List and Pair are both covariant (out) in their type parameters.
     */
    override val possibleValues: List<Pair<Any, String>>
        get() = TODO("Not yet implemented")

    override val columnID: Int
        get() = TODO("Not yet implemented")
    override val lockStatus: Boolean
        get() = TODO("Not yet implemented")
    override val displayNameID: Int
        get() = TODO("Not yet implemented")
    override val displayName: String
        get() = TODO("Not yet implemented")
    override val columnType: List<Int>
        get() = TODO("Not yet implemented")
}
