/*
 * Shows one ACKNOWLEDGE question of a service as a read-only field that the user taps to confirm.
 * The secondary constructor passes the service and input index to the base fragment, and
 * onPostCreate rejects any other input type. setInitValueAndState sets the starting text and
 * status from the latest registration, and getRegistration saves the answer with an empty input
 * value.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.text.InputType
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.Input
import com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment.InputBaseFragment

/**
 * This class is the cell for the Acknowledge Input Type
 * It displays the Question and provides a button to acknowledge
 */

class InputAcknowledgeFragment() : InputBaseFragment() {

    constructor(service : Service, inputIndex : Int) : this() {
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun onPostCreate() {
        super.onPostCreate()
        // For example, a CHOOSE_PRODUCTS input at this index throws here.
        if(!(viewModel.service.serviceInputs[viewModel.inputIndex].inputType== ServiceInputType.ACKNOWLEDGE))
            throw IllegalArgumentException("Wrong inputType, got: ${viewModel.service.serviceInputs[viewModel.inputIndex].inputType}, expected on of: [${ServiceInputType.ACKNOWLEDGE}")
    }

    override fun setInitValueAndState() {
        valueField.setHint(getString(R.string.press_to_acknowledge))
        // status values: 0 = not handled, 1 = done, 2 = not done
        val value = viewModel.latestRegistration?.let{
            it.inputNotDoneInfo?.let {
                setStatus(2)
                return@let ""
            } ?: run {
                setStatus(1)
                return@let getString(R.string.ok)
            }
        }

        value?.let{
            if (it.isNotEmpty()) setStatus(1)
            valueField.setText(it)
        } ?: run {
            setStatus(0)
        }

        // With TYPE_NULL the field accepts no typed text, so a tap is the only way to fill it.
        valueField.inputType = InputType.TYPE_NULL
        valueField.setOnClickListener {
            valueField.setText(getString(R.string.ok))
            setStatus(1)
            (viewModel.inputFragment as Input?)?.let{
                it.updateCompleteButton()
            }
        }
        super.setInitValueAndState()
    }

    override fun getRegistration(): Registration? {
        // An acknowledgement carries no input value, so the base registration's input info is
        // replaced with an empty one.
        return super.getRegistration()?.apply {
            inputInfo = RegistrationInputInfo(null, false)
        }
    }

    override fun validateValue(value : String?) : Boolean {
        return true
    }

}
