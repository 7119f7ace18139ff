/*
 * Defines a serializable column that gathers the addresses of a row's products and product groups
 * and renders them as one comma-separated string. The one-argument getValue formats each address
 * with the app context. The overload with options formats it with the options given. Both
 * overloads drop repeated strings after formatting.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnAddress : ColumnInterface {
    override val columnID: Int
        get() = 8

    override val displayNameID: Int
        get() = R.string.address

    override val displayName: String
        get() = AppContext.appContext?.getString(displayNameID) ?: "Address"

    /**
     * With no app context, every address maps to null and is filtered out, so the result is an
     * empty string. joinToString uses ", " as its default separator.
     */
    override fun getValue(value: ListRowInterface): String = getOriginalValue(value).map {
        it.toReadableString(AppContext.appContext ?: return@map null)
    }.filterNotNull().distinct().joinToString()

    fun getValue(value: ListRowInterface, options: List<Address.Options>): String =
        getOriginalValue(value).map {
            it.toReadableString(options)
        }.distinct().joinToString()


    /**
     * Product addresses come before product-group addresses. A null list adds nothing, so a row
     * with neither list gives an empty result.
     */
    override fun getOriginalValue(value: ListRowInterface): List<Address> = buildList {
        addAll(value.rowProducts?.map { it.address } ?: emptyList())
        addAll(value.rowProductGroups?.map { it.address } ?: emptyList())
    }


    override val columnType: List<Int>
        get() = listOf(0, 3)

    override val lockStatus: Boolean get() = false

    /**
     * Null means this column offers no fixed list of choices.
     */
    override val possibleValues: List<Pair<Any, String>>?
        get() = null

    override fun toString(): String {
        return displayName
    }
}
