/*
 * Presents a signature input: the field cannot be typed into, and tapping it opens a signature
 * dialog. The dialog's callback stores the returned signature text, marks the field as SIGNED and
 * asks the parent input fragment to refresh its complete button. The starting state comes from the
 * view model's latest registration. A registration is produced only after a signature has been
 * stored in this fragment.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.text.InputType
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment.InputBaseFragment
import com.mellera.evolution3collector.dialogs.SignatureDialogFragment

class InputSignatureFragment() : InputBaseFragment() {

    constructor(service: Service, inputIndex: Int) : this(){
        this.service = service
        this.inputIndex = inputIndex
    }

    var signature: String? = null
    /**
     * The dialog is built together with the fragment, but the callback runs later, when the user
     * signs. It therefore relies on valueField and viewModel already being set up by then.
     */
    var dialogFragment = SignatureDialogFragment.newInstance {
        signature = it
        setStatus(1)
        valueField.setText("SIGNED")
        viewModel.inputFragment?.updateCompleteButton()
    }

    override fun onPostCreate() {
        super.onPostCreate()
        if (viewModel.service.serviceInputs[viewModel.inputIndex].inputType != ServiceInputType.SIGNATURE)
            throw IllegalArgumentException(
                "Wrong inputType, got: ${viewModel.service.serviceInputs[viewModel.inputIndex].inputType}, " +
                        "expected on of: [${ServiceInputType.SIGNATURE}"
            )
    }

    override fun setInitValueAndState() {
        var inputValue: String? = null

        valueField.hint = "Press to sign"

        // If a prior registration has inputNotDoneInfo, the value is empty and the status is 2;
        // any other prior registration shows SIGNED. With no prior registration, inputValue stays
        // null and status 0 is set below.
        if(viewModel.latestRegistration != null) {
            if(viewModel.latestRegistration!!.inputNotDoneInfo != null) {
                setStatus(2)
                inputValue = ""
            } else {
                inputValue = "SIGNED"
                setStatus(1)
            }
        }

        if (inputValue == null) {
            setStatus(0)
        } else {
            if (inputValue != "") setStatus(1)
            valueField.setText(inputValue)
        }

        // TYPE_NULL stops keyboard editing, so the click listener is the only way to sign. It
        // preloads the dialog with the previously stored signature when there is one.
        valueField.inputType = InputType.TYPE_NULL
        valueField.setOnClickListener {
            if (viewModel.latestRegistration?.inputInfo?.input != null) {
                dialogFragment.base64 = viewModel.latestRegistration?.inputInfo?.input!!
            }
            dialogFragment.show(requireActivity().supportFragmentManager, "signature")
        }
    }

    override fun getRegistration(): Registration? {
        // Returns null until signature has been set, for example by the dialog callback. A
        // signature that exists only in the loaded registration does not count.
        if (signature == null) return null

        return super.getRegistration()?.apply {
            inputInfo = RegistrationInputInfo(signature!!, false)
        }

    }
}
