/*
 * Keeps an optional Boolean behind the DynamicField interface: setValue type-checks and stores it,
 * toString renders it as a localized word and compareTo orders it.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import kotlinx.serialization.Serializable

@Serializable
class DynamicFieldNullableBoolean : DynamicField {
    private var _value: Boolean? = null

    override val value: Boolean? get() = _value

    override fun setValue(value: Any?) {
        require(value == null || value is Boolean?) { "Value must be a Boolean?, got value ${value?.javaClass}" }
        this._value = value as Boolean?
    }

    override fun toString(): String {
        return when(_value){
            // Falls back to the fixed English word when no app context is available, and a null
            // value renders as an empty string.
            true -> AppContext.appContext?.getString(R.string.true_value) ?: "True"
            false -> AppContext.appContext?.getString(R.string.false_value) ?: "False"
            else -> ""
        }
    }

    override fun compareTo(other: DynamicField): Int {
        val o1 = value
        val o2 = other.value as Boolean?
        return when {
            o1 == null && o2 == null -> 0
            // Null sorts before any value, and false sorts before true, so null against false
            // gives -1.
            o1 == null -> -1
            o2 == null -> 1
            else -> o1.compareTo(o2)
        }
    }

}
