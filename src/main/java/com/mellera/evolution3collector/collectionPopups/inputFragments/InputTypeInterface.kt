/*
 * The contract each input fragment implements. It lets a parent input read and set the value,
 * validate it, build a registration, enable or clear the fragment, and ask whether the input is or
 * can be handled.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.collectionPopups.Input

interface InputTypeInterface {

    fun getValue(): String?
    fun setValue(value: String?)

    fun getRegistration() : Registration?
    fun setEnabled(value: Boolean)
    fun setParent(parent : Input)
    fun clearValues()
    fun isHandled() : Boolean
    fun validateValue(value: String?) : Boolean
    fun canBeHandled(): Boolean
    fun focusEditText()
}
