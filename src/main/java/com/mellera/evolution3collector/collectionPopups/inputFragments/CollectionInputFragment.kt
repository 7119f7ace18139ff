/*
 * Backs a collection input, a weight total for one service input that may be tied to one product.
 * The inputType must be COLLECT_ONE or COLLECT_ALL, or onPostCreate throws. setInitValueAndState
 * fills the value field with a sum of weights from stored registrations. getRegistration turns the
 * typed weight into a new collection registration. When the chassis scale is enabled, two buttons
 * read a weight or tare the scale off the main thread. productIndex goes into the saved state
 * bundle with -1 standing for "no product" and is read back from it.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.os.Bundle
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_NULL
import android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
import android.view.View
import android.widget.Button

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationCollectionInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.classes.enums.ServiceInputType.COLLECT_ALL
import com.mellera.evolution3collector.classes.enums.ServiceInputType.COLLECT_ONE

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.LocalDateTime

/**
 * The empty primary constructor lets the fragment be re-created with no arguments; in that case
 * productIndex is set again only through postRestoreSavedInstanceState, not through the secondary
 * constructor.
 */
class CollectionInputFragment() : BaseInputFragment(R.layout.fragment_collection_input) {

    companion object {
        /**
         * Bundle key for productIndex; a null productIndex is written under it as -1.
         */
        private const val BUNDLE_PRODUCT_INDEX = "BUNDLE_PRODUCT_INDEX"
    }

    //Optional index of the product the registrations are connected to.
    private var productIndex: Int? = null

    //Secondary constructor for CollectionInputFragment.
    //Needs service, inputIndex and optional productIndex.
    constructor(
        service: Service,
        inputIndex: Int,
        productIndex: Int? = null
    ) : this() {
        this.service = service
        this.inputIndex = inputIndex
        this.productIndex = productIndex
    }

    //Returns the latest registration of this input as internal registration.
    override fun createInternalRegistration(): Registration? {
        //Filter all registrations for the latest entry of this input.
        return service.registration.lastOrNull {
            //If productIndex is set, also filter for connected product
            (productIndex == null || it.connectedToProduct == service.products!![productIndex ?: 0].id) &&
                    it.inputID == service.serviceInputs[inputIndex].id
        }
    }

    /**
     * The weight and tare buttons are wired only when chassiScaleEnabled returns true; a null
     * inputFragment or false leaves them untouched.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (inputFragment?.chassiScaleEnabled() == true) {

            //Get manual weight retrieval button
            val btWeight = view.findViewById<Button>(R.id.GetWeightButtonButton)

            //Get manual tare button
            val btTare = view.findViewById<Button>(R.id.TareButton)

            //Show hidden buttons
            btWeight.visibility = View.VISIBLE
            btTare.visibility = View.VISIBLE

            btWeight.setOnClickListener {
                // The scale is read on the IO dispatcher, and the value is written back through
                // runOnUiThread because the field may only change on the UI thread; a null weight
                // or a missing activity means nothing is set.
                CoroutineScope(Dispatchers.IO).launch {
                    inputFragment!!.getWeight()?.let {
                        activity?.runOnUiThread {
                            setValue(it.toString())
                        }
                    }
                }
            }
            btTare.setOnClickListener {
                CoroutineScope(Dispatchers.IO).launch {
                    // The tare result is not used, and no view changes afterwards.
                    inputFragment!!.tareScale()
                }
            }

        }
    }

    override fun postOnSaveInstanceState(outState: Bundle) {
        super.postOnSaveInstanceState(outState)
        // Bundle.putInt cannot hold null, so no product is stored as -1.
        outState.putInt(BUNDLE_PRODUCT_INDEX, productIndex ?: -1)
    }

    override fun postRestoreSavedInstanceState(savedInstanceState: Bundle?) {
        super.postRestoreSavedInstanceState(savedInstanceState)
        // A null bundle gives null directly; a missing key gives the default -1, which the next
        // line turns into null; e.g. a saved 3 comes back as 3, a saved null as null.
        productIndex = savedInstanceState?.getInt(BUNDLE_PRODUCT_INDEX, -1)
        if (productIndex == -1) productIndex = null
    }

    override fun onPostCreate() {
        // Returns quietly for collection input types; any other type throws, and the message names
        // the type found and the collection settings.
        if (ServiceInput.isCollectionServiceType(service.serviceInputs[inputIndex].inputType)) return
        throw IllegalArgumentException(
            "Wrong inputType or collection settings, " +
                    "got: ${service.serviceInputs[inputIndex].inputType}, " +
                    "expected on of: [${ServiceInputType.COLLECT_ALL}, ${ServiceInputType.COLLECT_ONE}] and " +
                    "[${service.serviceInputs[inputIndex].collectionSettings}]"
        )
    }

    override fun setInitValueAndState() {
        //Try to set inputType depending on serviceInput
        when (service.serviceInputs[inputIndex].inputType) {
            COLLECT_ONE, COLLECT_ALL -> {

                //Throw exception if collectionSettings is null.
                if (service.serviceInputs[inputIndex].collectionSettings == null) {
                    throw IllegalArgumentException("CollectionSettings is null!")
                }

                // Automatic registrations are checked first; if neither flag is true, the field
                // keeps whatever inputType it already had.
                if (service.serviceInputs[inputIndex].collectionSettings?.receiveAutomaticRegistrations == true) {
                    //Set inputType to numberDecimal if automatic registrations should be received.
                    valueField.inputType = TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL
                } else if (service.serviceInputs[inputIndex].collectionSettings?.allowManualRegistrations == true) {
                    //Set inputType to numberDecimal if manual registrations should be received.
                    valueField.inputType = TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL
                }
            }
            else -> {
                // Any type outside COLLECT_ONE and COLLECT_ALL gets TYPE_NULL.
                valueField.inputType = TYPE_NULL
            }
        }

        //Set initValue and state depending on registrations.
        val res =
            when {
                // With no registration, res stays null, so status 0 is set below and the field
                // text is left as it is.
                internalRegistration == null -> null
                // inputNotDoneInfo is checked before deviationInfo, so a registration with both
                // shows status 2; either way the field shows "0.0".
                internalRegistration!!.inputNotDoneInfo != null -> {
                    setStatus(2)
                    "0.0"
                }
                internalRegistration!!.deviationInfo != null -> {
                    setStatus(1)
                    "0.0"
                }
                else -> {
                    setStatus(1)
                    //Sum weights; for collectAll only of registrations connected to the same product.
                    if (service.serviceInputs[inputIndex].inputType == COLLECT_ALL)
                            // Only registrations of this input with the same connectedToProduct as
                            // the internal registration count; e.g. weights 2.5 and 1.0 on that
                            // product and 4.0 on another give "3.5"; a missing collectionInfo or
                            // weight adds 0.0.
                            allRegistrations!!
                                .filter {
                                    it.inputID == service.serviceInputs[inputIndex].id && it.connectedToProduct == internalRegistration!!.connectedToProduct
                                }
                                .sumOf { it.collectionInfo?.weight?.toDouble() ?: 0.0 }
                                .toString()
                    else
                            allRegistrations!!
                                .filter {
                                    // For COLLECT_ONE, every registration of this input counts,
                                    // whatever product it is tied to.
                                    it.inputID == service.serviceInputs[inputIndex].id
                                }
                                .sumOf { it.collectionInfo?.weight?.toDouble() ?: 0.0 }
                                .toString()
                }
            }


        if (res == null) setStatus(0)
        else {
            valueField.setText(res)
        }

        // The base call runs after the field text and status are set here.
        super.setInitValueAndState()
    }

    override fun getRegistration(): Registration? {
        // The base registration may be null, so each change below uses a safe call and then has no
        // effect.
        val res =  super.getRegistration()

        //If productIndex is set, override and set connected product.
        if (productIndex != null) {
            res?.connectedToCustomer = null
            res?.connectedToProductGroup = null
            // A product link replaces any customer or product group link the base set.
            res?.connectedToProduct = service.products!![productIndex!!].id
        }
        res?.registrationType = Registration.REGISTRATION_TYPE_COLLECTION

        // Empty or unparsable text counts as weight 0.0f; e.g. "abc" gives 0.0 and "2.5" gives
        // 2.5.
        val weight = valueField.text.toString().toFloatOrNull() ?: 0.0f

        // A new collection info is built on every call and stamped with the current local time;
        // only the weight comes from the user.
        res?.collectionInfo = RegistrationCollectionInfo(
            null,
            weight,
            null,
            null,
            null,
            null,
            null,
            false,
            true,
            true,
            false,
            false,
            LocalDateTime.now(),
            false,
            false,
            null
        )


        return res
    }
}
