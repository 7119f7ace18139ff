/*
 * A list column that shows a row's handled-products count pair as "first / second" text, taking
 * the pair from the row's service and falling back to zeros when the row has none.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class ColumnHandledProducts : ColumnInterface {
    override val columnID: Int
        get() = 20

    override fun getOriginalValue(value: ListRowInterface) : Pair<Int, Int>
    {
        // A row without a service yields (0, 0), so getValue then shows "0 / 0".
        val rowService = value.getRowService() ?: return Pair(0, 0)

        return rowService.getHandledProductsCounts()
    }

    override val displayNameID: Int
        get() = R.string.handled_products

    override val displayName: String
        get() {
            val appContext: Context? = AppContext.appContext
            // Without an app context the string resource can't be read, so the English literal is
            // returned.
            return appContext?.getString(displayNameID) ?: "Handled products"
        }

    override val lockStatus: Boolean
        get() = false

    override val possibleValues: List<Pair<Any, String>>?
        get() = null
    override val columnType: List<Int> get() {
        return listOf<Int>(2)
    }

    override fun getValue(value: ListRowInterface): String {
        val originalValue = getOriginalValue(value)

        val scans = originalValue.first
        val products = originalValue.second

        // For a pair (3, 5) this produces "3 / 5".
        return "$scans / $products"
    }

    override fun toString(): String {
        return displayName
    }
}
