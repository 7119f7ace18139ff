/*
 * Presents an RFID input that is checked either against the service or against one product of the
 * service. After creation, the product index is either saved to or recovered from the view model.
 * When a product is chosen, setup narrows the view model's registrations to that product and
 * input. The value comes first from a value buffered before init, otherwise from the latest
 * registration. A stored "DISCONNECTED:" prefix is stripped, and the title is annotated.
 * Validation compares the value with the product's rfid, and the registration is linked to the
 * product when one is set.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.text.InputType
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment.InputBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InputValidateRFIDFragment() : InputBaseFragment() {

    companion object {
        /**
         * The view model key under which productIndex is stored, so the index can be read back
         * when the fragment is rebuilt through the no-argument constructor.
         */
        private const val VALIDATE_RFID_PRODUCT_INDEX = "VALIDATE_RFID_PRODUCT_INDEX"
    }

    constructor(service: Service, inputIndex: Int, productIndex: Int?) : this(){
        this.service = service
        this.inputIndex = inputIndex
        this.productIndex = productIndex
    }

    override fun canBeHandled(): Boolean = true

    // Value received before the fragment was initialised
    private var handledValue: String? = null

    /**
     * When null, the check targets the service itself and the hint reads "rfid". Otherwise the
     * value indexes service.products, and that product's rfid becomes the hint and the expected
     * value.
     */
    private var productIndex: Int? = null

    override fun onPostCreate() {
        // An index passed to the constructor is saved. With none, a previously saved index is
        // restored, cast to Int.
        if (productIndex == null) {
            val retrieveVal = viewModel.getValue<Any>(VALIDATE_RFID_PRODUCT_INDEX)
            if (retrieveVal != null) productIndex = retrieveVal as Int
        } else {
            viewModel.saveValue(VALIDATE_RFID_PRODUCT_INDEX, productIndex)
        }

        if (viewModel.service.serviceInputs[viewModel.inputIndex].inputType != ServiceInputType.VALIDATE_SERVICE_RFID)
            throw IllegalArgumentException(
                "Wrong inputType, got: ${viewModel.service.serviceInputs[viewModel.inputIndex].inputType}, " +
                        "expected on of: [${ServiceInputType.VALIDATE_SERVICE_RFID}}"
            )
    }

    override fun setInitValueAndState() {
        if(viewModel.service.serviceInputs[viewModel.inputIndex].inputType == ServiceInputType.VALIDATE_SERVICE_RFID){
            // Set input type to text
            valueField.inputType = InputType.TYPE_CLASS_TEXT
            // Set input hint to "rfid"
            valueField.hint = if (productIndex == null) requireContext().getString(R.string.rfid) else viewModel.service.products!![productIndex!!].rfid
            valueField.isFocusableInTouchMode = false

            // Update service text
            if (productIndex == null)
                title.text = getString(R.string.validate_rfid_added, title.text)

            // Fetch internal registration for the service input for validation
            if (productIndex != null) with(viewModel) {
                // Set latest registration based on the product ID and the input ID
                this.allRegistrations = this.service.registration.filter {
                    if (it.connectedToProduct != null && it.connectedToProduct!! == this.service.products!![productIndex!!].id){
                        it.inputID?.let { inpID -> inpID == this.service.serviceInputs[inputIndex].id } ?: false
                    } else false
                }
                this.latestRegistration = allRegistrations?.lastOrNull()

                // Filter the completed registration
                this.internalRegistration = null
                service.registration.findLast { it ->
                    if (it.connectedToProduct != null && it.connectedToProduct!! == this.service.products!![productIndex!!].id){
                        it.inputID?.let { inpID -> inpID == this.service.serviceInputs[inputIndex].id } ?: false
                    } else false
                }?.let {
                    this.internalRegistration = it
                }

            }
        }

        // A value received before init takes precedence. Only when it is null or empty does the
        // latest registration supply the value: empty with status 2 if inputNotDoneInfo is set,
        // otherwise its stored input with status 1.
        var inputValue = handledValue
        if ((inputValue.isNullOrEmpty()) && viewModel.latestRegistration != null) {
            if (viewModel.latestRegistration!!.inputNotDoneInfo != null) {
                setStatus(2)
                inputValue = ""
            } else {
                setStatus(1)
                inputValue = viewModel.latestRegistration?.inputInfo?.input
            }
        }

        //setup value itself
        if (inputValue == null) {
            // No value from either source, so the input is flagged as changed and status 4 is set.
            viewModel.inputFragment?.setInputChanged(true)
            setStatus(4)
        } else {
            // A stored value such as "DISCONNECTED:ABC123" displays as ABC123, because
            // substring(13) drops the 13-character prefix, and the title gains ", Disconnected".
            if(inputValue.startsWith("DISCONNECTED:")){
                title.text = "${title.text}, Disconnected"
                inputValue = inputValue.substring(13)
            } else if (viewModel.latestRegistration?.inputInfo?.input?.isBlank() == true) {
                title.text = "${title.text}, Not read"
            }

            setValue(inputValue)
        }

        super.setInitValueAndState()
    }


    override fun validateValue(value: String?): Boolean {
        // Without a product index, no value validates. With one, only an exact string match
        // against that product's rfid passes.
        if (productIndex == null) return false

        return value == viewModel.service.products!![productIndex!!].rfid
    }

    override fun setValue(value: String?) {
        // Before init the value is only buffered; setInitValueAndState later picks it up from
        // handledValue.
        if(!init){
            handledValue = value
        } else {
            // A non-empty value for an input not yet handled shows the check icon and hides the
            // warn and loading views on the main thread. The value is then passed on to
            // super.setValue.
            if (!isHandled() && !value.isNullOrEmpty()) {
                lifecycleScope.launch(Dispatchers.Main) {
                    check.visibility = View.VISIBLE
                    warn?.visibility = View.GONE
                    loading?.visibility = View.GONE
                }
            }

            super.setValue(value)
        }
    }

    /**
     * Records the field's text as the input. If productIndex resolves to a product id, the
     * registration is tied to that product and its customer and product group links are cleared.
     */
    override fun getRegistration(): Registration? =
        super.getRegistration()?.apply {
            inputInfo = RegistrationInputInfo(valueField.text.toString(), false)

            if (productIndex != null) {
                val id = viewModel.service.products?.get(productIndex!!)?.id
                if (id != null) {
                    connectedToProduct = id
                    connectedToCustomer = null
                    connectedToProductGroup = null
                }
            }
        }

}
