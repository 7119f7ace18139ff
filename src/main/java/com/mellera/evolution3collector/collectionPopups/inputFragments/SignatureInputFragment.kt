/*
 * Shows a signature input as a text field the user cannot type into; tapping it opens a
 * SignatureDialogFragment. setInitValueAndState fills the field and status from the latest
 * registration, and a click hands that registration's stored input to the dialog before showing
 * it. The dialog's callback stores the new signature, sets status 1, shows "SIGNED" and asks
 * inputFragment to refresh its complete button. getRegistration yields a registration only after
 * that callback has run.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.text.InputType

import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.dialogs.SignatureDialogFragment

class SignatureInputFragment() : BaseInputFragment() {

    /**
     * Set only by the dialog callback, so an earlier signed registration shown at start does not
     * fill it, and getRegistration returns null until the user signs again in this fragment.
     */
    var signature: String? = null

    var dialogFragment: SignatureDialogFragment = SignatureDialogFragment.newInstance { newSignature ->
        signature = newSignature
        setStatus(1)
        valueField.setText("SIGNED")
        inputFragment?.updateCompleteButton()
    }

    constructor(service: Service, inputIndex: Int) : this() {
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun onPostCreate() {
        super.onPostCreate()
        // require throws IllegalArgumentException when the input at inputIndex is not SIGNATURE,
        // so a wrong mapping fails at creation.
        require(service.serviceInputs[inputIndex].inputType == ServiceInputType.SIGNATURE) {
            "Wrong inputType, got: ${service.serviceInputs[inputIndex].inputType}, " +
                    "expected on of: [${ServiceInputType.SIGNATURE}"
        }
    }

    override fun setInitValueAndState() {
        valueField.hint = "Press to sign"
        // Null with no earlier registration, "" when it has inputNotDoneInfo (status 2), otherwise
        // "SIGNED" (status 1).
        val value = getLatestRegistration()?.let { registration ->
            if (registration.inputNotDoneInfo != null) {
                setStatus(2)
                ""
            }
            else {
                setStatus(1)
                "SIGNED"
            }
        }
        if (value == null) {
            setStatus(0)
        }
        else {
            if (value.isNotEmpty()) setStatus(1)
            valueField.setText(value)
        }
        // Set editText not touchable
        valueField.inputType = InputType.TYPE_NULL
        // With TYPE_NULL no keyboard opens, so this click is the only way to enter a value.
        valueField.setOnClickListener {
            getLatestRegistration()?.inputInfo?.input?.let {
                dialogFragment.setBase64(it)
            }
            dialogFragment.show(requireActivity().supportFragmentManager, "signature")
        }
    }

    override fun getRegistration(): Registration? {
        // Don't send one without signature
        return if (signature == null) {
            null
        }
        else {
            super.getRegistration()?.apply {
                // The `!!` is needed because a mutable property cannot be smart-cast; this branch
                // runs only when signature was non-null.
                inputInfo = RegistrationInputInfo(signature!!, false)
            }
        }
    }
}
