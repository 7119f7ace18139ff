/*
 * Shows a GPS registration input for a service input. onPostCreate rejects inputs whose collection
 * settings do not allow GPS registration. setInitValueAndState then makes the value field a number
 * field that cannot be focused by touch, and restores the latest registration into value and
 * status before handing over to the base class. The no-argument constructor is the one Android
 * uses to recreate fragments; the second one stores service and index on the base fields.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.text.InputType

import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment.InputBaseFragment

// Input fragment for service inputs whose collection settings allow GPS registration.
class InputGpsFragment : InputBaseFragment {
    constructor() : super()
    constructor(service: Service, inputIndex: Int) : this() {
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun onPostCreate() {
        if (viewModel.service.serviceInputs[viewModel.inputIndex].collectionSettings?.allowGpsRegistration != true) {
            // Thrown when allowGpsRegistration is false, or null because the settings are missing.
            throw IllegalArgumentException(
                "Wrong CollectionSettings, got: " +
                        "CollectionSettings?.allowGpsRegistration: " +
                        "${viewModel.service.serviceInputs[viewModel.inputIndex].collectionSettings?.allowGpsRegistration}" +
                        " expected: true"
            )
        }
    }

    override fun setInitValueAndState() {
        // Set input type
        if (viewModel.service.serviceInputs[viewModel.inputIndex].collectionSettings?.allowGpsRegistration == true) {
            valueField.inputType = InputType.TYPE_CLASS_NUMBER
            // Touching the field will not focus it for typing.
            valueField.isFocusableInTouchMode = false
        }

        // Set initial registration
        var initValue = if (viewModel.latestRegistration != null) {
            if (viewModel.latestRegistration!!.inputNotDoneInfo != null) {
                setStatus(2)
                ""
            } else {
                setStatus(1)
                viewModel.latestRegistration!!.inputInfo?.input
            }
        } else {
            null
        }
        if (initValue == null) {
            setStatus(0)
        }else {
            setValue(initValue)
        }

        // Runs after value and status are set, so the base class sees the restored state.
        super.setInitValueAndState()
    }

}
