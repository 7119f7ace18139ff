/*
 * Contract for one input field that belongs to an Inputs parent. Each field exposes its fragment,
 * its value with position and handling time, the registration and connected product behind it, and
 * its status and changed flag.
 */
package com.mellera.evolution3collector.collectionPopups

import androidx.fragment.app.Fragment
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import org.joda.time.LocalDateTime

interface InputInterface {
    fun getFragment() : Fragment

    fun validateValue(value: String) : Boolean

    fun setValue(value: String, position: Position?, handleDateTime: LocalDateTime?)

    fun clearValue()

    var inputType : ServiceInputType

    fun setParent(parent: Inputs)

    fun setNotAbleToCompleteVisible(visible: Boolean)

    fun getInputNotDoneComment(): String

    var enabled : Boolean

    val inputID: Long

    val serviceID: Long

    val value: String?
    val registration: Registration?
    val handleDateTime: LocalDateTime?
    val handlePosition: Position?
    val connectedProduct: Product?
    val status: Int
    fun isCollectionInputType(): Boolean

    fun hasPendingRegistration(): Boolean {
        // Pending only when the input is enabled, inputChanged is true and status is non-zero; for
        // example, an enabled, changed input with status 0 gives false.
        return enabled && inputChanged() && status != 0
    }

    fun inputChanged(): Boolean
    fun setInputChanged(value: Boolean)
}
