/*
 * Base fragment that shows and edits one input of a service, chosen by inputIndex. In onCreate it
 * restores saved state, checks the index and collects the service's registrations whose inputID
 * matches that input. In onCreateView it inflates the layout and picks the keyboard type from the
 * input type. It then runs the setInitValueAndState hook and watches later edits against the
 * initial text so the parent Input can track changes. Subclasses extend it through onPostCreate,
 * setInitValueAndState and the save/restore hooks. The companion builds new registrations from the
 * service.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.Input
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.settings.AdminSettings

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

import se.mellera.loggerandroid.debug

/**
 * fragment is an optional layout resource id that replaces fragment_base_input when it is not
 * null.
 */
open class BaseInputFragment(val fragment: Int? = null) : InputTypeClass() {

    lateinit var valueField: EditText
    lateinit var title: TextView
    lateinit var check: ImageView
    /**
     * The parent is set through setParent and is null until then, so every call on it uses the
     * safe-call operator.
     */
    var inputFragment: Input? = null
    lateinit var service: Service
    var inputIndex = 0
    var internalEnabled: Boolean = true
    /**
     * This holds the field text captured just after setInitValueAndState; the text watcher
     * compares against it to report whether the input changed.
     */
    var originalValue: String = ""
    var internalRegistration: Registration? = null

    var allRegistrations: List<Registration>? = null
    /**
     * Both this and internalRegistration end up as the last registration whose inputID equals the
     * input's id. onCreate recomputes this value even after it is restored from the bundle.
     */
    var latestRegistration: Registration? = null
    /**
     * Status is kept here so it can be written out in onSaveInstanceState.
     */
    var internalStatus: Int = STATUS_ENABLED

    open fun onPostCreate() {
    }

    /**
     * This constructor is for direct creation. When the fragment is recreated, the no-argument
     * path is used, and service and inputIndex come from the bundle.
     */
    constructor(service: Service, inputIndex: Int) : this(null) {
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore runs before the checks so service and inputIndex exist on recreation. Without a
        // bundle, service must already have been set by the constructor, or the lateinit access
        // throws.
        restoreSavedInstanceState(savedInstanceState)

        if (service.serviceInputs.isEmpty()) {
            throw IllegalArgumentException("service.ServiceInputs is empty!")
        }
        if (inputIndex >= service.serviceInputs.size) {
            throw IllegalArgumentException("inputIndex >= service.ServiceInputs.size!")
        }

        // Example: if the registrations have inputIDs 5, 7, 5 and this input's id is 5, the filter
        // keeps two of them and latestRegistration is the second one.
        allRegistrations = service.registration.filter { it.inputID != null && it.inputID == service.serviceInputs[this.inputIndex].id }
        latestRegistration = allRegistrations?.lastOrNull()
        internalRegistration = createInternalRegistration()
        // The subclass hook runs last, once the index is validated and the registrations are
        // known.
        onPostCreate()
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(fragment ?: R.layout.fragment_base_input, container, false)

        valueField = view.findViewById(R.id.value_field)
        title = view.findViewById(R.id.title)
        check = view.findViewById(R.id.check)

        valueField.setEnabled(internalEnabled)
        title.text = service.serviceInputs[inputIndex].name.currentLanguage
        when (service.serviceInputs[inputIndex].inputType) {
            ServiceInputType.INPUT_DOUBLE -> {
                valueField.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            ServiceInputType.INPUT_INTEGER -> {
                valueField.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            ServiceInputType.INPUT_STRING -> {
                valueField.inputType = InputType.TYPE_CLASS_TEXT
            }
            ServiceInputType.INPUT_RFID -> {
                valueField.inputType = InputType.TYPE_CLASS_TEXT
            }
            else -> {

                // Other input types get a text keyboard only when GPS registration is allowed;
                // otherwise the layout's own input type stays.
                val collectionSettings = service.serviceInputs[inputIndex].collectionSettings
                if (collectionSettings?.allowGpsRegistration == true) {
                    valueField.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
        }

        // The hook runs before originalValue is captured and before the watcher is attached, so
        // text set during initialisation does not count as a change.
        setInitValueAndState()

        originalValue = valueField.text.toString()
        valueField.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // The change flag is recomputed on every edit, so typing the original text back
                // clears it.
                inputFragment?.setInputChanged(originalValue != valueField.text.toString())
                inputFragment?.updateCompleteButton()
            }
        })


        return view
    }

    // Returns the most recent registration for this input, if any
    open fun createInternalRegistration(): Registration? {

        // This walks the list from the end and returns the first match, which is the last matching
        // registration, or null when none match.
        this.service.registration.reversed().forEach {
            if (it.inputID != null && it.inputID == this.service.serviceInputs[this.inputIndex].id) {
                return it
            }
        }
        return null
    }

    open fun setInitValueAndState() {
        // Only inputs that already have a registration are governed by the admin allow-update
        // setting, which defaults to true when unset.
        if(internalRegistration != null) {

            //disable field after rerender if allowUpdate=false
            val sharedPref =
                AdminSettings.getSharedPreferences(requireContext())
            val fieldEnabled = sharedPref.getBoolean(SettingsKeys.ADMIN_ALLOW_UPDATE_INPUT.key, true)

            valueField.isEnabled = fieldEnabled
        }
    }

    open fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return

        this.latestRegistration = Helpers.bundleParcelable(savedInstanceState, BUNDLE_REGISTRATION, Registration::class.java)
        internalStatus = savedInstanceState.getInt(BUNDLE_STATUS, STATUS_ENABLED)
        // The service written by onSaveInstanceState is required here.
        service = Helpers.bundleParcelable(savedInstanceState, BUNDLE_SERVICE, Service::class.java)!!
        inputIndex = savedInstanceState.getInt(BUNDLE_INPUT_INDEX, 0)
        internalEnabled = savedInstanceState.getBoolean(BUNDLE_ENABLED, true)
        // Subclasses restore their own keys after the base fields are set.
        postRestoreSavedInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(BUNDLE_REGISTRATION, latestRegistration)
        outState.putInt(BUNDLE_STATUS, internalStatus)
        outState.putParcelable(BUNDLE_SERVICE, service)
        outState.putInt(BUNDLE_INPUT_INDEX, inputIndex)
        outState.putBoolean(BUNDLE_ENABLED, internalEnabled)
        // Subclasses add their own keys after the base state is written.
        postOnSaveInstanceState(outState)
    }

    open fun postOnSaveInstanceState(outState: Bundle) {
    }

    //Status sets the field's colors and enabled state
    open fun setStatus(status: Int) {
        // Any other value is stored but leaves the field as it is.
        internalStatus = status
        when (status) {
            STATUS_DISABLED -> {
                valueField.isEnabled = false
                valueField.setBackgroundColor(requireContext().getColor(R.color.red))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale6))
                check.visibility = View.GONE
            }
            STATUS_SAVED -> {
                // Saved differs from disabled in also blocking clicks and focus, and in showing
                // the check mark.
                valueField.isEnabled = false
                valueField.isClickable = false
                valueField.isFocusable = false
                valueField.setBackgroundColor(requireContext().getColor(R.color.greyScale6))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale2))
                check.visibility = View.VISIBLE
            }
            STATUS_ENABLED -> {
                valueField.isEnabled = true
                valueField.setBackgroundColor(requireContext().getColor(R.color.greyScale6))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale2))
                check.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun setValue(value: String) {
        // Setting the text is posted to the UI thread, so callers need not be on it.
        requireActivity().runOnUiThread {
            valueField.setText(value)
        }
    }

    override fun getValue(): String {
        return valueField.text.toString()
    }

    override fun isHandled(): Boolean {
        // Any non-empty text counts as handled, including text entered before saving.
        return valueField.text.length > 0
    }

    open fun postRestoreSavedInstanceState(savedInstanceState: Bundle?) {

    }

    companion object {
        const val BUNDLE_REGISTRATION = "BUNDLE_REGISTRATION"
        const val BUNDLE_STATUS = "BUNDLE_STATUS"
        const val BUNDLE_SERVICE = "BUNDLE_SERVICE"
        const val BUNDLE_INPUT_INDEX = "BUNDLE_INPUT_INDEX"
        const val BUNDLE_ENABLED = "BUNDLE_ENABLED"
        const val STATUS_ENABLED = 0
        const val STATUS_SAVED = 1
        const val STATUS_DISABLED = 2
        fun getRegistration(service: Service, handleDateTime: LocalDateTime?, handlePosition: Position?, inputId: Long): Registration {
            val now: LocalDate = LocalDate.now()
            // The time falls back to now, but the date is always today, even when handleDateTime
            // is on another day.
            val nowTime: LocalDateTime = handleDateTime ?: LocalDateTime.now()
            val partnerID = service.id
            val partnerType = service.dbid

            val connectedTo = service.connectedTo

            // connectedTo chooses the link: 0 for product, 1 for product group, 2 for customer. An
            // id is set only when exactly one candidate exists. Example: connectedTo 1 with two
            // product groups gives a null pgID.
            val productID = when {
                //Product
                connectedTo == 0 && service.products?.size == 1 -> {
                    service.products?.firstOrNull()?.id
                }

                else -> {
                    null
                }
            }

            val pgID: Long? = when {
                //ProductGroup
                connectedTo == 1 && service.productGroups?.size == 1 -> {
                    service.productGroups?.get(0)?.id
                }

                else -> {
                    null
                }
            }
            val customerID = when {
                //Customer
                service.connectedTo == 2 && service.customers.size == 1 -> {
                    service.customers[0].id
                }

                else -> {
                    null
                }
            }

            return Registration(
                routeID = service.routeID,
                date = now,
                time = nowTime,
                pos = handlePosition,
                partnerID = partnerID,
                partnerType = partnerType,
                inputID = inputId,
                productID = productID,
                productGroupID = pgID,
                customerID = customerID,
                UUID = java.util.UUID.randomUUID().toString()
            )
        }
    }

    override fun setEnabled(value: Boolean) {
        // setEnabled can arrive before onCreateView has bound the view, and in that case it does
        // nothing.
        if (::valueField.isInitialized) {
            if (internalRegistration == null) {
                valueField.isEnabled = value
            } else {
                val sharedPref =
                    AdminSettings.getSharedPreferences(requireContext())
                val adminEnabled = sharedPref.getBoolean(SettingsKeys.ADMIN_ALLOW_UPDATE_INPUT.key, true)
                // With an existing registration, the admin setting can only narrow the requested
                // state, never enable a field that was asked to be disabled.
                valueField.isEnabled = value && adminEnabled
            }
        }
    }

    open override fun getRegistration(): Registration? {
        // The handle time and position come from the parent and are null when no parent is set.
        return getRegistration(
            this.service,
            inputFragment?.handleDateTime,
            inputFragment?.handlePosition,
            this.service.serviceInputs[this.inputIndex].id
        )
    }

    override fun setParent(parent: Input) {
        inputFragment = parent
    }

    override fun clearValues() {
        try {
            // Clearing is skipped when the fragment is detached, and any exception is only logged.
            if (!isAdded) return
            valueField.setText("")
        } catch (e: Exception) {
            debug("Failed to clear values: ${e.message}")
        }
    }

    override fun focusEditText() {
        requireActivity().runOnUiThread {
            valueField.requestFocus()

            val imm =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Focus and the soft keyboard request run together on the UI thread; SHOW_IMPLICIT
            // lets the system decline to show the keyboard.
            imm.showSoftInput(valueField, InputMethodManager.SHOW_IMPLICIT)
        }
    }

}
