/*
 * Acknowledge-type input that is marked done by tapping the field rather than by typing. After the
 * base class has validated the input index, it rejects any input whose type is not ACKNOWLEDGE. It
 * fills the field from the latest matching registration, and a click sets "OK" and the saved
 * status. The registration it returns gets a fixed input info.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.text.InputType
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType

class AcknowledgeInputFragment() : BaseInputFragment() {

    override fun onPostCreate() {
        super.onPostCreate()
        // onPostCreate runs at the end of the base onCreate, after the index has been
        // range-checked, so this lookup cannot go out of bounds.
        if (service.serviceInputs[inputIndex].inputType != ServiceInputType.ACKNOWLEDGE) {
            throw IllegalArgumentException("Wrong inputType, got: ${service.serviceInputs[inputIndex].inputType}, expected on of: [${ServiceInputType.ACKNOWLEDGE}")
        }
    }

    constructor(service: Service, inputIndex: Int) : this() {
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun setInitValueAndState() {
        valueField.setHint("Press to acknowledge")
        // With no earlier registration the content is null. A registration with inputNotDoneInfo
        // gives "" and the disabled status, and any other registration gives "OK" and the saved
        // status.
        val content: String? = when {
            latestRegistration != null -> {
                if (latestRegistration?.inputNotDoneInfo != null) {
                    setStatus(BaseInputFragment.STATUS_DISABLED)
                    ""
                } else {
                    setStatus(BaseInputFragment.STATUS_SAVED)
                    "OK"
                }
            }

            else -> {
                null
            }
        }
        when (content) {
            null -> {
                setStatus(BaseInputFragment.STATUS_ENABLED)
            }

            else -> {
                // Empty content comes only from the not-done case, so the disabled status set
                // above is kept.
                if (content.isNotEmpty()) {
                    setStatus(BaseInputFragment.STATUS_SAVED)
                }
                valueField.setText(content)
            }
        }
        // TYPE_NULL keeps the soft keyboard from opening, so the click listener is the only way to
        // fill the field.
        valueField.inputType = InputType.TYPE_NULL
        valueField.setOnClickListener {
            valueField.setText("OK")
            setStatus(BaseInputFragment.STATUS_SAVED)
            // The base text watcher also reports the change, but the complete button is refreshed
            // here as well, right after the status switch.
            inputFragment?.updateCompleteButton()
        }
        // When an internal registration exists, super sets isEnabled from the admin allow-update
        // setting, which overrides the enabled flag set by setStatus above.
        super.setInitValueAndState()
    }

    override fun getRegistration(): Registration? {
        val registration = super.getRegistration()
        // A RegistrationInputInfo built from null and false is attached to the base registration,
        // and a null registration is passed through unchanged.
        registration?.inputInfo = RegistrationInputInfo(null, false)
        return registration
    }
}
