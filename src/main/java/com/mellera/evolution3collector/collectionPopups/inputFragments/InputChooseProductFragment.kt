/*
 * Shows one CHOOSE_PRODUCTS question of a service and lets the user pick a product number from a
 * SelectProductDialog. The constructor supplies the service and input index. onCreate restores
 * them from the saved bundle when there is one, checks the index and input type, and finds the
 * latest stored registration for that input. onCreateView binds the views and works out the shown
 * value and a status of 0, 1 or 2. setStatus styles the field, so it needs the views to exist
 * first. Dialog results go into the field and notify the parent Input, and getRegistration maps
 * the shown product number back to a product ID.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.Input
import com.mellera.evolution3collector.dialogs.SelectProductDialog
import com.mellera.evolution3collector.misc.Helpers

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

import java.util.UUID

class InputChooseProductFragment() : InputTypeClass() {


    // UI reference variables
    private lateinit var valueField: TextView
    private lateinit var title: TextView
    private lateinit var check: ImageView
    /**
     * The parent Input, set through setParent. It is told about changes, refreshes its complete
     * button and supplies the handle time and position.
     */
    private var inputFragment: Input? = null

    /**
     * The latest stored registration for this input. It is null when none exists and is kept
     * across recreation.
     */
    private var registration: Registration? = null
    private var status = 0
    /**
     * Kept separately so that setEnabled works before the views exist and setStatus can apply the
     * value later.
     */
    private var enabled = true
    private lateinit var service : Service
    private var inputIndex = 0

    /**
     * A recreated fragment comes back through the no-argument constructor, so these fields then
     * only come from the saved bundle.
     */
    constructor(service : Service, inputIndex : Int) : this() {
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before the checks, because after recreation service is set only here.
        // Without it, the lateinit access below would throw.
        restoreSavedInstanceState(savedInstanceState)

        // check if correct index and inputType
        if (service.serviceInputs.isEmpty() ){
            throw IllegalArgumentException("service.ServiceInputs is empty!")
        }
        // For example, three inputs with inputIndex 3 throw here.
        if (service.serviceInputs.size <= inputIndex){
            throw IllegalArgumentException("inputIndex >= service.ServiceInputs.size!")
        }
        if (service.serviceInputs[inputIndex].inputType != ServiceInputType.CHOOSE_PRODUCTS)
            throw IllegalArgumentException("Wrong inputType, got: ${service.serviceInputs[inputIndex].inputType}, expected: ${ServiceInputType.CHOOSE_PRODUCTS}")


        // findLast picks the most recent matching registration when several exist for the same
        // input ID.
        registration = service.registration.findLast {
            it.inputID == service.serviceInputs[inputIndex].ID
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_choose_product_input, container, false)
        valueField = view.findViewById(R.id.value_field)
        title = view.findViewById(R.id.title)
        check = view.findViewById(R.id.check)
        // correct question
        title.setText(service.serviceInputs[inputIndex].name.currentLanguage)


        // Not-done info gives an empty value and status 2; otherwise the stored product ID is shown
        // as that product's number, or as stored when no product has it, which may be null.
        var value = registration?.let {
            it.inputNotDoneInfo?.let {
                setStatus(2)
                return@let ""
            } ?: run { // else
                setStatus(1)
                return@let service.products?.firstOrNull { p -> p.ID.toString() == it.inputInfo?.input }?.productNumber ?: it.inputInfo?.input
            }
        }
        //if the service has only one product return that as default
        if (service.products?.size == 1) {
            value = service.products?.firstOrNull()?.productNumber
        }
        // Status 1 is set only when there is no not-done info. A null value leaves status 0 and an
        // empty field.
        value?.let{
            if (registration?.inputNotDoneInfo == null) setStatus(1)
            valueField.setText(it)
        } ?: run {
            setStatus(0)
            valueField.setText("")
        }

        valueField.setOnClickListener(View.OnClickListener{
            showSelectProductDialog()
        })
        return view


    }

    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        // On first creation there is no bundle, so the constructor values stand. The !! below
        // throws if a bundle lacks the service.
        savedInstanceState ?: return

        registration = Helpers.bundleParcelable(
            savedInstanceState,
            BUNDLE_REGISTRATION,
            Registration::class.java
        )
        status =
            savedInstanceState.getInt(BUNDLE_STATUS, 0)
        service = Helpers.bundleParcelable(
            savedInstanceState,
            BUNDLE_SERVICE,
            Service::class.java
        )!!
        inputIndex =
            savedInstanceState.getInt(BUNDLE_INPUT_INDEX, 0)
        enabled = savedInstanceState.getBoolean(BUNDLE_ENABLED, true)
    }


    /**
     * All five fields are saved, so restoreSavedInstanceState can rebuild the fragment after it is
     * recreated without the constructor arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(BUNDLE_REGISTRATION, registration)
        outState.putInt(BUNDLE_STATUS, status)
        outState.putParcelable(BUNDLE_SERVICE, service)
        outState.putInt(BUNDLE_INPUT_INDEX, inputIndex)
        outState.putBoolean(BUNDLE_ENABLED, enabled)
    }


    /**
     * This uses valueField and check, so it must only be called after onCreateView has bound them.
     * Status 2 disables the field whatever enabled holds.
     */
    private fun setStatus(status: Int) {
        // Set icons for question state: 0 = not handled, 1 = done, 2 = not done
        this.status = status
        when (status) {
            0 -> {
                valueField.isEnabled = enabled
                valueField.setBackgroundColor(requireContext().getColor(R.color.greyScale6))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale2))
                check.visibility = View.GONE
            }
            1 -> {
                valueField.isEnabled = enabled
                valueField.setBackgroundColor(requireContext().getColor(R.color.greyScale6))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale2))
                check.visibility = View.VISIBLE
            }
            2 -> {
                valueField.isEnabled = false
                valueField.setBackgroundColor(requireContext().getColor(R.color.red))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale6))
                check.visibility = View.GONE
            }
        }
    }



    private fun showSelectProductDialog() {
        // The dialog gets its own copy of the product list. A null product list becomes an empty
        // one.
        val products = ArrayList<Product>()
        products.addAll (service.products ?: ArrayList())

        val transaction = childFragmentManager.beginTransaction()
        val prev = childFragmentManager.findFragmentByTag("dialog")

        // Any dialog still tagged "dialog" is removed first, so only one is shown at a time.
        if (prev != null) {
            transaction.remove(prev)
        }
        transaction.addToBackStack(null)

        // Create and show the dialog.
        val newFragment = SelectProductDialog (
            products,
            this,
            false
        )

        newFragment.show(transaction, "dialog")
    }

    override fun setEnabled(value: Boolean) {
        enabled = value
        // This may be called before onCreateView. In that case only the flag is stored.
        if (::valueField.isInitialized)
            valueField.isEnabled = value
    }

    override fun setParent(parent: Input) {
        inputFragment = parent
    }


    fun dialogResultClear() {
        clearValues()
    }

    /**
     * The parent is marked as changed only when the text differs. The complete button is refreshed
     * in either case.
     */
    fun dialogResult(value: String) {
        if (value != valueField.text) {
            inputFragment?.let {
                it.setInputChanged(true)
            }
        }
        valueField.setText(value)

        (inputFragment as Input?)?.let {
            it.updateCompleteButton()
        }
    }

    override fun setValue(value: String?) {
        valueField.setText(value)
    }

    override fun getValue(): String {
        return valueField.text.toString()
    }

    override fun focusEditText() {
    }

    /**
     * Handled means the field is not empty. canBeHandled gives the same answer.
     */
    override fun isHandled(): Boolean {
        return valueField.length() > 0
    }

    override fun canBeHandled(): Boolean {
        return isHandled()
    }

    override fun clearValues() {
        valueField.setText("")
    }

    override fun getRegistration(): Registration? {

        // Maps the shown product number back to the product's ID. If no product has that number,
        // productId is null and the saved input value is null too.
        val productId = service.products?.find { it.productNumber == getValue() }?.ID

        // Each call builds a new registration with a fresh random UUID. It uses the parent's
        // handle time when there is one, otherwise the current time.
        return Registration(
            null, null, 0L, LocalDate.now(),
            inputFragment?.let { it.handleDateTime } ?: LocalDateTime.now(),
            inputFragment?.let { it.handlePosition },
            0L, null, null, service.ID, service.DBID, 0, service.serviceInputs[inputIndex].ID,
            null, null, null, null, RegistrationInputInfo(productId?.toString(), false), null, false,
            productId, null, null, true, UUID.randomUUID().toString()
        )
    }
        override fun validateValue(value: String?): Boolean {
            return true
        }

        /**
         * Keys for the fields saved in onSaveInstanceState and read back in
         * restoreSavedInstanceState.
         */
        companion object {
            const val BUNDLE_REGISTRATION = "BUNDLE_REGISTRATION"
            const val BUNDLE_STATUS = "BUNDLE_STATUS"
            const val BUNDLE_SERVICE = "BUNDLE_SERVICE"
            const val BUNDLE_INPUT_INDEX = "BUNDLE_INPUT_INDEX"
            const val BUNDLE_ENABLED = "BUNDLE_ENABLED"
        }



}
