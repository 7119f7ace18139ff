/*
 * Edits a collection-type service input as a weight. It checks the input is a collection type,
 * sets up a decimal keyboard and prefills the field with the summed weight of matching
 * registrations. It optionally adds scale buttons and builds a collection registration from the
 * entered weight. productIndex ties the steps together: the constructor sets it, onViewCreated
 * stores it in the view model, and onPostCreate reads it back when a fragment made with the no-arg
 * constructor has none.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.CollectionSource
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationCollectionInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment.InputBaseFragment

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.LocalDateTime

class InputCollectionFragment : InputBaseFragment {
    private var productIndex : Int? = null

    constructor() : super(R.layout.fragment_collection_input)

    constructor(service: Service, inputIndex : Int, productIndex : Int? = null) : this() {
        this.service = service
        this.inputIndex = inputIndex
        this.productIndex = productIndex
    }

    /**
     * findLast returns the last match in list order, or null if none. A null productIndex drops
     * the product condition, so any registration of this input matches.
     */
    override fun createInternalRegistration(): Registration? {
        return viewModel.service.registration.findLast { registration ->
            (productIndex == null ||
                    registration.connectedToProduct == viewModel.service.products!![productIndex ?: 0].ID)
                    && registration.inputID == viewModel.service.serviceInputs[viewModel.inputIndex].ID
        }
    }

    /**
     * Each weight goes through its string form into BigDecimal, and a missing or unparseable
     * weight adds zero. For example, 1.5 and 2.25 give "3.75", 10.0 gives "10" rather than "1E+1",
     * and an empty list gives "0".
     */
    private fun sumWeights(registrations: List<Registration>): String {
        var sum = BigDecimal.ZERO
        for (registration in registrations) {
            val weightStr = registration.collectionInfo?.weight?.toString()
            val value = weightStr?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            sum = sum.add(value)
        }
        return sum.stripTrailingZeros().toPlainString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stored under COLLECTION_PRODUCT_INDEX so onPostCreate can restore it when the fragment
        // has no productIndex of its own.
        viewModel.saveValue(COLLECTION_PRODUCT_INDEX, productIndex)

        // The weigh and tare buttons stay in their layout state unless the input fragment reports
        // chassiScaleEnabled.
        if (viewModel.inputFragment != null && viewModel.inputFragment!!.chassiScaleEnabled()) {
            val weightButton = view.findViewById<Button>(R.id.GetWeightButtonButton)
            val tareButton = view.findViewById<Button>(R.id.TareButton)
            weightButton.visibility = View.VISIBLE
            tareButton.visibility = View.VISIBLE
            weightButton.setOnClickListener {
                // The scale is read on the IO dispatcher and the result is posted back to the UI
                // thread. A null weight leaves the field unchanged, and the isAdded check skips
                // the update once the fragment has been detached.
                CoroutineScope(Dispatchers.IO).launch {
                    viewModel.inputFragment!!.getWeight()?.let { weight ->
                        activity?.runOnUiThread {
                            if (isAdded && view != null) setValue(weight.toString())
                        }
                    }
                }
            }
            tareButton.setOnClickListener {
                CoroutineScope(Dispatchers.IO).launch {
                    viewModel.inputFragment!!.tareScale()
                }
            }
        }
    }

    override fun onPostCreate() {
        if (productIndex == null) {
            productIndex = viewModel.getValue(COLLECTION_PRODUCT_INDEX) as Int?
        }
        // Throws for any input type that ServiceInput.isCollectionServiceType rejects, so the
        // later code can assume collection settings apply.
        if (!ServiceInput.isCollectionServiceType(viewModel.service.serviceInputs[viewModel.inputIndex].inputType)) {
            throw IllegalArgumentException(
                "Wrong inputType or collection settings, got: " +
                        "${viewModel.service.serviceInputs[viewModel.inputIndex].inputType}, " +
                        "expected on of: [${ServiceInputType.COLLECT_ALL}, ${ServiceInputType.COLLECT_ONE}] " +
                        "and [${viewModel.service.serviceInputs[viewModel.inputIndex].collectionSettings}]"
            )
        }
    }

    override fun setInitValueAndState() {
        var value: String? = null
        val inputType = viewModel.service.serviceInputs[viewModel.inputIndex].inputType!!
        when (inputType) {
            ServiceInputType.COLLECT_ONE,
            ServiceInputType.COLLECT_ALL -> {
                if (viewModel.service.serviceInputs[viewModel.inputIndex].collectionSettings == null)
                    throw IllegalArgumentException("CollectionSettings is null!")

                // The field only gets a decimal number keyboard when automatic or manual
                // registrations are allowed. Otherwise its input type is left unchanged.
                if ((viewModel.service.serviceInputs[viewModel.inputIndex].collectionSettings?.receiveAutomaticRegistrations
                        ?: false) ||
                    (viewModel.service.serviceInputs[viewModel.inputIndex].collectionSettings?.allowManualRegistrations
                        ?: false)
                ) {
                    valueField.inputType =
                        android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
            }

            else -> {
                valueField.inputType = android.text.InputType.TYPE_NULL
            }
        }


        // With no internal registration, value stays null, so the status becomes 0 and the field
        // text is not set.
        if (viewModel.internalRegistration != null) {
            value = "0.0"
            if (viewModel.internalRegistration!!.inputNotDoneInfo != null) {
                setStatus(2)
            } else if (viewModel.internalRegistration!!.deviationInfo != null) {
                setStatus(1)
            } else {
                setStatus(1)
                // COLLECT_ALL sums only this input's registrations on the same product as the
                // internal registration. COLLECT_ONE sums every registration of this input,
                // whatever its product.
                if (viewModel.service.serviceInputs[viewModel.inputIndex].inputType == ServiceInputType.COLLECT_ALL) {
                    val registrations = viewModel.allRegistrations!!.filter {
                        it.inputID == viewModel.service.serviceInputs[viewModel.inputIndex].ID &&
                                it.connectedToProduct == viewModel.internalRegistration!!.connectedToProduct
                    }

                    value = sumWeights(registrations)
                } else {
                    val registration = viewModel.allRegistrations!!.filter {
                        it.inputID == viewModel.service.serviceInputs[viewModel.inputIndex].ID
                    }
                    value = sumWeights(registration)
                }
            }
        }
        if (value == null) {
            setStatus(0)
        } else {
            valueField.setText(value)
        }


        // The base call comes last, after the field text and status have been set here.
        super.setInitValueAndState()
    }

    override fun getRegistration(): Registration? {
        val registration = super.getRegistration()

        // When a product is chosen, the customer and product group links are cleared so the
        // registration points only at that product's ID.
        if (productIndex != null) {
            registration?.connectedToCustomer = null
            registration?.connectedToProductGroup = null
            registration?.connectedToProduct =
                viewModel.service.products!![productIndex!!].ID // Might crash
        }

        registration?.registrationType = Registration.REGISTRATION_TYPE_COLLECTION
        // Text that does not parse as a float, including an empty field, is stored as weight 0.
        val weight = valueField.text.toString().toFloatOrNull() ?: 0f
        registration?.collectionInfo = RegistrationCollectionInfo(
            null, weight, null, null, null, null, null, false,
            true, true, false, false, LocalDateTime.now(), false, false, null, CollectionSource.INPUT, null
        )

        return registration
    }

    companion object {
        /**
         * Key for storing productIndex in the view model.
         */
        private const val COLLECTION_PRODUCT_INDEX = "COLLECTION_PRODUCT_INDEX"
    }
}
