/*
 * RFID input that checks whether the entered tag is already linked to a product and shows a check
 * or warning icon next to the field. onPostCreate rejects non-RFID inputs, and
 * setInitValueAndState configures the field and restores the latest registration. setValue starts
 * a product search on the IO dispatcher and returns to the main thread to update icons, using
 * searchGeneration so that only the newest search may change them. getRegistration replaces the
 * base registration's input info with the current field text.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.text.InputType
import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.ProductSearchParameter
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment.InputBaseFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class InputRFIDFragment : InputBaseFragment {
    constructor() : super()
    constructor(service: Service, inputIndex: Int) : this() {
        this.service = service
        this.inputIndex = inputIndex
    }

    // Incremented on every setValue so only the latest search result is shown
    private var searchGeneration = 0

    override fun onPostCreate() {
        if (viewModel.service.serviceInputs[viewModel.inputIndex].inputType != ServiceInputType.INPUT_RFID) {
            throw IllegalArgumentException(
                "Wrong inputType, got: " +
                        "${viewModel.service.serviceInputs[viewModel.inputIndex].inputType}" +
                        ", expected on of: [${ServiceInputType.INPUT_RFID}}"
            )
        }
    }


    override fun setInitValueAndState() {
        // Set input type
        if (viewModel.service.serviceInputs[viewModel.inputIndex].inputType == ServiceInputType.INPUT_RFID) {
            valueField.inputType = InputType.TYPE_CLASS_TEXT
            val hint =
                viewModel.service.serviceInputs[viewModel.inputIndex].defaultValue ?: getString(R.string.rfid)
            valueField.hint = hint
            valueField.isFocusableInTouchMode = false
        }

        // Set initial registration
        var initialRegistration = if (viewModel.latestRegistration != null) {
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
        if (initialRegistration == null) setStatus(0)
        else setValue(initialRegistration)

        super.setInitValueAndState()
    }

    // Searches for products connected to the rfid and shows the result next to the input
    override fun setValue(value: String?) {
        // The counter grows even when no search starts, so clearing the field also makes any
        // search still running discard its result.
        val generation = ++searchGeneration
        // No search runs once the input is handled or when the value is null or empty.
        if(!isHandled() && !value.isNullOrEmpty()) {
            // Views are changed on Main, the network search runs on IO, and the result is posted
            // back to Main before touching views again.
            lifecycleScope.launch(Dispatchers.Main) {
                check.visibility = View.GONE
                warn?.visibility = View.GONE
                loading?.visibility = View.VISIBLE
                lifecycleScope.launch(Dispatchers.IO) {
                    val locations = (AppContext.appContext as Collector).huxleyHandler.searchProducts(
                        ProductSearchParameter(RFID = value), requireContext()
                    )
                    lifecycleScope.launch(Dispatchers.Main) {
                        // Example: setting "A" makes generation 1 and then "B" makes 2; if A's
                        // result arrives last, 1 != 2 and it is dropped.
                        if (generation != searchGeneration) return@launch
                        // A null result is treated as a failed search, separate from an empty
                        // result.
                        if(locations == null){ // If the search failed
                            check.visibility = View.GONE
                            warn?.visibility = View.VISIBLE
                            loading?.visibility = View.GONE
                            // Each result replaces the warning's click listener, so the toast
                            // always matches the latest shown state.
                            warn?.setOnClickListener { Toast.makeText(requireContext(), getString(R.string.failed_to_search_for_rfid_check_your_internet_connection), Toast.LENGTH_LONG).show() }
                        } else if(locations.isEmpty()){ // If no results found
                            check.visibility = View.VISIBLE
                            warn?.visibility = View.GONE
                            loading?.visibility = View.GONE
                        } else { // If rfid is connected to a product
                            //The rfid can still be used to create a registration, but we inform the user that the rfid is already connected to something
                            check.visibility = View.GONE
                            warn?.visibility = View.VISIBLE
                            loading?.visibility = View.GONE
                            // Only the first returned location's product address is named in the
                            // message.
                            warn?.setOnClickListener { Toast.makeText(requireContext(), getString(R.string.rfid_connected_to_and_will_be_moved, locations[0].product.address.toReadableString(requireContext())), Toast.LENGTH_LONG).show()}
                        }
                    }
                }
            }
        }
        // The base value is set at once, without waiting for the search to finish.
        super.setValue(value)
    }

    override fun getRegistration(): Registration? {
        val registration =  super.getRegistration()
        // Only set when the base returns a registration; a null base result is passed through
        // unchanged.
        registration?.inputInfo =
            RegistrationInputInfo(valueField.text.toString(), false)
        return registration
    }
}
