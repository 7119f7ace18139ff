/*
 * Edits a plain string, integer or decimal service input. onPostCreate rejects any other input
 * type. setInitValueAndState picks a matching keyboard and prefills the field from the latest
 * registration, or from the input's default value when there is none. getRegistration stores the
 * field text as the registration's input info.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment.InputBaseFragment

class InputEnterValueFragment : InputBaseFragment {
    constructor() : super()

    constructor(service: Service, inputIndex: Int) : this() {
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun onPostCreate() {
        if (viewModel.service.serviceInputs[viewModel.inputIndex].inputType != ServiceInputType.INPUT_STRING &&
            viewModel.service.serviceInputs[viewModel.inputIndex].inputType != ServiceInputType.INPUT_INTEGER &&
            viewModel.service.serviceInputs[viewModel.inputIndex].inputType != ServiceInputType.INPUT_DOUBLE
        ) {
            throw IllegalArgumentException(
                "Wrong inputType, got: " +
                        "${viewModel.service.serviceInputs[viewModel.inputIndex].inputType}, " +
                        "expected on of: [${ServiceInputType.INPUT_STRING}, ${ServiceInputType.INPUT_INTEGER}," +
                        "${ServiceInputType.INPUT_DOUBLE}}"
            )
        }
    }

    override fun setInitValueAndState() {
        val input = viewModel.service.serviceInputs[viewModel.inputIndex]
        var value: String? = null
        // Each of the three accepted types gets its own keyboard and allows the default value. Any
        // other type gets TYPE_NULL and no default.
        val setLastValueAsDefault = when (viewModel.service.serviceInputs[viewModel.inputIndex].inputType) {
            ServiceInputType.INPUT_STRING -> {
                valueField.inputType = android.text.InputType.TYPE_CLASS_TEXT
                true
            }

            ServiceInputType.INPUT_INTEGER -> {
                valueField.inputType =
                    android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                true
            }

            ServiceInputType.INPUT_DOUBLE -> {
                valueField.inputType =
                    android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                true
            }

            else -> {
                valueField.inputType = android.text.InputType.TYPE_NULL
                false
            }
        }

        // A latest registration with inputNotDoneInfo gives status 2 and an empty field. Otherwise
        // it gives status 1 and its stored input. If that input is null, value stays null, so the
        // status falls back to 0 and the text is untouched.
        if (viewModel.latestRegistration != null) {
            if (viewModel.latestRegistration!!.inputNotDoneInfo != null) {
                setStatus(2)
                value = ""
            } else {
                setStatus(1)
                value = viewModel.latestRegistration!!.inputInfo?.input
            }
        }

        if (value == null) {
            setStatus(0)
        } else {
            valueField.setText(value)
        }

        // The default is applied only when there is no latest registration and the default is
        // non-empty. It overrides status 0 with 4 and tells the input fragment whether the field
        // now differs from viewModel.originalValue.
        if (setLastValueAsDefault && !input.defaultValue.isNullOrEmpty() && viewModel.latestRegistration == null) {
            setStatus(4)
            valueField.setText(input.defaultValue)
            viewModel.inputFragment?.also {
                it.setInputChanged(
                    viewModel.originalValue != valueField.text.toString())
            }
        }

        super.setInitValueAndState()
    }

    override fun getRegistration(): Registration? {
        val registration = super.getRegistration()

        // The text is stored as-is for every type, so numeric inputs are also kept as strings.
        registration?.inputInfo = RegistrationInputInfo(valueField.text.toString(), false)

        return registration
    }
}
