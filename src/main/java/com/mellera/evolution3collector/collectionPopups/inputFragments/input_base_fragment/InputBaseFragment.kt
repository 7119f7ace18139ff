/*
 * Implements one text-entry field for a single service input in a collection popup. Service, input
 * index and parent Input are moved into a fragment-scoped view model in onCreate, which also
 * checks the index and looks up this input's earlier registrations. onCreateView inflates the
 * layout, picks the keyboard type from the input type, and adds an editor-action handler and a
 * text watcher. The watcher reports changes to the parent Input and switches the keyboard action
 * between next and done. The parent then drives the field through setStatus, setEnabled, setValue,
 * focusEditText and clearValues, while values set before the view exists wait in preInitValue.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.Input
import com.mellera.evolution3collector.collectionPopups.inputFragments.InputTypeClass
import com.mellera.evolution3collector.settings.AdminSettings
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import se.mellera.loggerandroid.debug
import java.util.UUID

/**
 * The fragment argument is a layout resource id used in onCreateView instead of the default base
 * layout when it is not null.
 */
open class InputBaseFragment(
    val fragment: Int? = null
) : InputTypeClass() {

    companion object{
        const val BUNDLE_SERVICE = "BUNDLE_SERVICE"
        const val BUNDLE_INPUT_INDEX = "BUNDLE_INPUT_INDEX"
        const val BUNDLE_ENABLED = "BUNDLE_ENABLED"
        const val BUNDLE_REGISTRATION = "BUNDLE_REGISTRATION"
        const val BUNDLE_STATUS = "BUNDLE_STATUS"


        /**
         * Builds a fresh Registration for one input, using the current time when handleDateTime is
         * null. A product, product group or customer id is pre-filled only when connectedTo is 0,
         * 1 or 2 and exactly one such item exists. For example, connectedTo 1 with two product
         * groups leaves the group id null. Each call gets a new random UUID string.
         */
        fun getRegistration(service: Service, handleDateTime : LocalDateTime?, handlePosition: Position?, inputId: Long): Registration {
            return Registration(
                null, null, service.routeID, LocalDate.now(), handleDateTime ?: LocalDateTime.now(), handlePosition,
                0L, null, null, service.id, service.dbid, 0, inputId,
                null, null, null, null, null, null, false,
                if(service.connectedTo == 0 && (service.products?.size ?: 0) == 1) service.products?.firstOrNull()?.id else null,
                if(service.connectedTo == 1 && service.productGroups != null && service.productGroups!!.size == 1) service.productGroups!![0].id else null,
                if(service.connectedTo == 2 && service.customers.size == 1) service.customers[0].id else null,
                true, UUID.randomUUID().toString()
            )
        }
    }

    /**
     * These hold constructor values only until onCreate copies them into the view model. A
     * fragment recreated through the no-argument constructor sees null here and keeps the view
     * model's earlier values.
     */
    protected var service : Service? = null
    protected var inputIndex : Int? = null
    protected var inputFragment : Input? = null

    /**
     * Filled by setValue when valueField is not yet created; onCreateView writes it into the field
     * if it is not blank.
     */
    var preInitValue : String? = null

    /**
     * Hook for subclasses, called at the end of onCreate after the view model is filled.
     */
    open fun onPostCreate(){}

    val viewModel : InputBaseFragmentViewModel by viewModels()

    lateinit var title : TextView
    lateinit var valueField: EditText
    lateinit var check: ImageView

    var loading : ProgressBar? = null
    var warn: ImageView? = null

    constructor(service: Service, inputIndex: Int): this(){
        this.service = service
        this.inputIndex = inputIndex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Copy only non-null values, so recreation does not overwrite what the view model already
        // holds.
        if (service != null) {
            viewModel.service = service!!
            service = null
        }
        if (inputIndex != null){
            viewModel.inputIndex = inputIndex!!
            inputIndex = null
        }
        inputFragment?.let {
            viewModel.inputFragment = inputFragment
            inputFragment = null
        }

        // Preconditions: the index must be below the input count, so with 3 inputs an index of 3
        // throws here.
        if (viewModel.service.serviceInputs.isEmpty()) throw IllegalArgumentException("service.ServiceInputs is empty!")
        if (viewModel.service.serviceInputs.size <= viewModel.inputIndex) throw IllegalArgumentException("inputIndex >= service.ServiceInputs.size!")

        // Registrations keep list order, so latestRegistration is the last one whose inputID
        // matches this input.
        val _inputId = viewModel.service.serviceInputs[viewModel.inputIndex].id
        viewModel.allRegistrations = viewModel.service.registration.filter { it.inputID == _inputId }
        viewModel.latestRegistration = viewModel.allRegistrations?.lastOrNull()

        // The default implementation returns the same registration as latestRegistration;
        // subclasses may override how it is chosen.
        viewModel.internalRegistration = createInternalRegistration()

        onPostCreate()
    }

    open fun createInternalRegistration() : Registration? {
        return viewModel.service.registration.lastOrNull { it.inputID == viewModel.service.serviceInputs[viewModel.inputIndex].id }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A null fragment id falls back to R.layout.fragment_base_input.
        val thisView = inflater.inflate(if(fragment == null) R.layout.fragment_base_input else fragment, container, false)

        valueField = thisView.findViewById(R.id.value_field)
        title = thisView.findViewById(R.id.title)
        check = thisView.findViewById(R.id.check)

        warn = thisView.findViewById(R.id.warn)
        loading = thisView.findViewById(R.id.loading)

        // Applies a value buffered by setValue before the view existed.
        if (preInitValue.isNullOrBlank() == false) valueField.setText(preInitValue)
        valueField.isEnabled = viewModel.internalEnabled
        title.text = viewModel.service.serviceInputs[viewModel.inputIndex].name.getCurrentLanguage()

        //Set input buffer type
        when (viewModel.service.serviceInputs[viewModel.inputIndex].inputType) {
            ServiceInputType.INPUT_INTEGER -> {
                valueField.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            }
            ServiceInputType.INPUT_DOUBLE -> {
                valueField.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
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
                if(viewModel.service.serviceInputs[viewModel.inputIndex].collectionSettings?.allowGpsRegistration == true){
                    valueField.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
        }

        //Handle "done" and "next" keyboard buttons
        valueField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId !in setOf(EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT)) {
                // Actions other than done and next are left to the default handling.
                return@setOnEditorActionListener false
            }

            //If input has specific "IME_ACTION_NEXT" keyboard button
            if (actionId == EditorInfo.IME_ACTION_NEXT && viewModel.inputFragment?.inputParent?.focusNextInput(viewModel.inputFragment!!) == true) {
                // The parent moved focus to the next input, so the keyboard stays open.
                return@setOnEditorActionListener true
            }

            //Default
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Done, or a next action that no input accepted, closes the keyboard.
            imm?.hideSoftInputFromWindow(valueField.windowToken, 0)

            return@setOnEditorActionListener true
        }

        //Set inital value, etc
        setInitValueAndState()

        // Reapplies the status kept in the view model to the parent. Next, the field text becomes
        // the baseline originalValue when there is a latest registration or a buffered value;
        // otherwise the baseline is an empty string.
        viewModel.inputFragment?.let { viewModel.inputFragment!!.setStatus(viewModel.internalStatus) }

        //Set value
        viewModel.originalValue = if (viewModel.latestRegistration != null || preInitValue.isNullOrBlank() == false) valueField.text.toString() else ""

        //Add listener
        valueField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // A change counts only when the text is non-empty, differs from originalValue and, in
            // number fields, parses. For example, "-" in an integer field fails toIntOrNull and
            // counts as unchanged, and "12" against an original "12" is also unchanged.
            override fun afterTextChanged(s: Editable?) {
                //Check that value is actually new.
                val changedText = valueField.text.toString()

                // Baseline set once in onCreateView; later edits are compared against it.
                val _originalValue = viewModel.originalValue

                //Get input type
                val _isNumber = (valueField.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER

                //If input is a number type
                val _validNumber = if(_isNumber){
                    //Check if field is set for doubles
                    val _isDouble = (valueField.inputType and InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0

                    //Determine if the number is valid
                    if(_isDouble) changedText.toDoubleOrNull() != null
                    else changedText.toIntOrNull() != null
                    //If not number..
                } else true
                //If value is changed. False if value is empty
                val _valueChanged = changedText.isNotEmpty() && if(_isNumber) if(!_validNumber) false else changedText != _originalValue else changedText != _originalValue

                // The parent uses this flag, then refreshes its complete button from it.
                viewModel.inputFragment?.setInputChanged(_valueChanged)

                viewModel.inputFragment?.updateCompleteButton()


                //Set the IME button to "Next" if there are enabled inputs, else "Done"
                valueField.post {
                    //Determine the correct IME action
                    val nextAction = viewModel.inputFragment?.let { inputFrag ->
                        if (inputFrag.inputParent?.hasEnabledNextInput(inputFrag) == true)
                            // Next is offered only while the parent reports an enabled input after
                            // this one.
                            EditorInfo.IME_ACTION_NEXT
                        else
                            EditorInfo.IME_ACTION_DONE
                    } ?: EditorInfo.IME_ACTION_DONE

                    // Posted, so it runs after the current text change. restartInput is needed
                    // because the keyboard does not pick up new imeOptions on its own.
                    valueField.imeOptions = nextAction

                    //Get the system's Input Method Manager
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

                    //Force the keyboard to interpret the new imeOptions
                    //We use restartInput here as it signals the keyboard that attributes have changed
                    imm?.restartInput(valueField)
                }
            }
        })



        return thisView
    }

    /**
     * When an internal registration exists, the field stays editable only if the admin setting
     * allows updates; a missing key counts as allowed.
     */
    open fun setInitValueAndState(){
        if (viewModel.internalRegistration != null) {
            val uChangeInput = AdminSettings.getSharedPreferences(requireContext()).getBoolean(
                SettingsKeys.ADMIN_ALLOW_UPDATE_INPUT.key, true)

            valueField.isEnabled = uChangeInput
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setValueFieldEditable(editable: Boolean) {
        // All four flags are set, so a disabled field cannot be focused or tapped, not just greyed
        // out.
        valueField.isEnabled = editable
        valueField.isClickable = editable
        valueField.isFocusable = editable
        valueField.isFocusableInTouchMode = editable
    }

    private fun isRegistrationUpdateAllowed(): Boolean {
        // True only when an internal registration exists and the admin setting, defaulting to
        // true, allows updates.
        return viewModel.internalRegistration != null &&
                AdminSettings.getSharedPreferences(requireContext())
                    .getBoolean(SettingsKeys.ADMIN_ALLOW_UPDATE_INPUT.key, true)
    }

    @SuppressLint("ClickableViewAccessibility")
    open fun setStatus(status: Int) {
        // Stored so onCreateView can pass it to the parent again. Only 1, 2 and 4 change the view;
        // other values are just stored.
        viewModel.internalStatus = status

        when (status) {
            // Allow editing
            1 -> {
                // With no internal registration, isRegistrationUpdateAllowed is false, so status 1
                // leaves the field uneditable.
                setValueFieldEditable(isRegistrationUpdateAllowed())
                valueField.setBackgroundColor(requireContext().getColor(R.color.greyScale6))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale2))
                check.visibility = View.VISIBLE
            }

            // Essentially disable editing
            2 -> {
                // Status 2 only clears isEnabled; the focus and click flags keep their earlier
                // values.
                valueField.isEnabled = false
                valueField.setBackgroundColor(requireContext().getColor(R.color.red))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale6))
                check.visibility = View.GONE
            }

            // Allow editing
            4 -> {
                // Status 4 enables the field without checking the admin setting.
                valueField.isEnabled = true
                valueField.setBackgroundColor(requireContext().getColor(R.color.greyScale6))
                valueField.setTextColor(requireContext().getColor(R.color.greyScale2))
                check.visibility = View.GONE
            }
        }
    }

    override fun setValue(value: String?) {
        // Before onCreateView, the value is buffered instead of written. Afterwards it is posted
        // to the UI thread so callers on other threads can set it.
        if (init == false) {
            preInitValue = value
            return
        }

        requireActivity().runOnUiThread {
            valueField.setText(value)
        }
    }

    override fun getValue(): String {
        return valueField.text.toString()
    }

    override fun validateValue(value: String?): Boolean {
        // Accepts every value.
        return true
    }

    override fun isHandled(): Boolean {
        // Handled means the field holds any text; canBeHandled gives the same answer.
        return valueField.text.isNotEmpty()
    }

    override fun canBeHandled(): Boolean {
        return isHandled()
    }

    override fun getRegistration(): Registration? {
        // Creates a new Registration each call, with the parent's handle time and position.
        return Companion.getRegistration(viewModel.service, viewModel.inputFragment?.handleDateTime, viewModel.inputFragment?.handlePosition, viewModel.service.serviceInputs[viewModel.inputIndex].id)
    }

    override fun setEnabled(value: Boolean) {
        // Calls made before the view exists are ignored.
        if (!this::valueField.isInitialized) return
        var enabled = value
        // Disable the view if registration updates are not allowed
        if (viewModel.internalRegistration != null && !isRegistrationUpdateAllowed()) {
            enabled = false
        }
        setValueFieldEditable(enabled)
    }

    override fun setParent(parent: Input) {
        // onCreate moves this into the view model, so only a parent set before onCreate reaches
        // it.
        inputFragment = parent
    }

    override fun clearValues() {
        try {
            // Skipped when the fragment is not attached; any exception is only logged.
            if (!isAdded) return
            valueField.setText("")
        } catch (e: Exception) {
            debug("Failed to clear values: ${e.message}")
        }
    }

    override fun focusEditText(){
        activity?.runOnUiThread{
            // Checked inside the posted block because the fragment may have detached by the time
            // it runs.
            if (!isAdded || view == null) return@runOnUiThread
            valueField.requestFocus()
            valueField.setSelection(valueField.text.length) // Move cursor to end
            // Show the keyboard
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(valueField, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Becomes true once onCreateView assigns valueField; setValue uses it to decide whether to
     * buffer.
     */
    val init : Boolean
        get() = this::valueField.isInitialized

}
