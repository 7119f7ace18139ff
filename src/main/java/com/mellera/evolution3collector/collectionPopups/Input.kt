/*
 * Wraps one input of a Service, chosen by an index into its serviceInputs, in a fragment that
 * hosts a type-specific child fragment from InputFragmentHelper and tracks its status as
 * UNHANDLED, HANDLED or NOT_ABLE_TO_COMPLETE. The parent Inputs builds it with the secondary
 * constructor, then Android runs onCreate, onCreateView and onViewCreated. onSaveInstanceState
 * writes the fields to a Bundle that onCreate reads back after recreation. Value changes, clearing
 * and the not-done button all go through setStatus, which toggles the comment field and asks the
 * parent to refresh its complete button. The registration property then builds the result from the
 * child, replacing its payload when the input was reported not done.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.EvoLocationService
import com.mellera.evolution3collector.classes.MultiLanguageString
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputNotDoneInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.collectionPopups.inputFragments.InputFragmentHelper
import com.mellera.evolution3collector.collectionPopups.inputFragments.InputTypeClass
import com.mellera.evolution3collector.misc.Helpers

import org.joda.time.LocalDateTime

class Input() : Fragment(), InputInterface {
    companion object {
        const val BUNDLE_HANDLE_POSITION = "BUNDLE_HANDLE_POSITION"
        const val BUNDLE_HANDLE_DATE_TIME = "BUNDLE_HANDLE_DATE_TIME"
        const val BUNDLE_STATUS = "BUNDLE_STATUS"
        const val BUNDLE_INPUT_CHANGED = "BUNDLE_INPUT_CHANGED"
        const val BUNDLE_ENABLED = "BUNDLE_ENABLED"
        const val BUNDLE_IS_LAST_INPUT = "BUNDLE_IS_LAST_INPUT"
        const val BUNDLE_INPUT_FRAGMENT = "BUNDLE_INPUT_FRAGMENT"
        const val BUNDLE_CONNECTED_PRODUCT = "BUNDLE_CONNECTED_PRODUCT"
        const val BUNDLE_TYPE = "BUNDLE_TYPE"
        const val BUNDLE_SERVICE = "BUNDLE_SERVICE"
        const val BUNDLE_INPUT_INDEX = "BUNDLE_INPUT_INDEX"

        const val UNHANDLED = 0
        const val HANDLED = 1
        const val NOT_ABLE_TO_COMPLETE = 2
        const val CAN_BE_COMPLETED = 4

        /**
         * CHOOSE_PRODUCTS and INPUT_RFID always get fixed resource strings whatever the title is.
         * ACKNOWLEDGE gets the title's current language, or an empty string when the title is
         * null, so it never returns null. Every other type returns the title text, which is null
         * when title is null.
         */
        fun getValueFallback(
            title: MultiLanguageString?,
            type: ServiceInputType,
            context: Context
        ): String? {
            return when (type) {
                ServiceInputType.CHOOSE_PRODUCTS -> context.getString(R.string.select_product_to_be_retried)
                ServiceInputType.INPUT_RFID -> context.getString(R.string.read_rfid_on_new_bin)
                ServiceInputType.ACKNOWLEDGE -> {
                    title?.currentLanguage ?: ""
                }
                else -> title?.currentLanguage
            }
        }
    }

    /**
     * Delegating to this() runs the property initializers and the init block first, so the
     * assignments below overwrite those defaults. inputIndex must be a valid index into
     * service.serviceInputs, or the lookups below throw.
     */
    constructor(
        parent: Inputs,
        handlePosition: Position?,
        handleDateTime: LocalDateTime?,
        handleValue: String?,
        connectedProduct: Product?,
        status: Int,
        service: Service,
        inputIndex: Int
    ) : this() {
        inputParent = parent
        this.position = handlePosition
        this.handleValue = handleValue
        this.handleDateTime = handleDateTime
        this.status = status
        // Status HANDLED or NOT_ABLE_TO_COMPLETE locks the input. The enabled setter reaches no
        // child yet because inputFragment is still null, so only the field is stored until
        // onCreateView.
        if (status == NOT_ABLE_TO_COMPLETE || status == HANDLED) {
            this.enabled = false
        }

        this.connectedProduct = connectedProduct
        this.service = service
        this.inputIndex = inputIndex
        this.type = service.serviceInputs[inputIndex].inputType

        // When this is false, setNotAbleToCompleteVisible returns early, so the not-done button
        // can never be shown for this input.
        allowNotAbleToComplete = service.serviceInputs[inputIndex].canReportNotDone
    }

    private var position: Position? = null
    private var handleValue: String? = null
    override var handleDateTime: LocalDateTime? = null
    override var status: Int = 0
        private set
    /**
     * Set to true by setValue and by marking not done, and cleared by clearValue or by leaving
     * not-done while the child is unhandled. The not-done click checks it to allow a switch from
     * HANDLED to NOT_ABLE_TO_COMPLETE.
     */
    private var inputChanged = false
    /**
     * Forwarded to the child so the hosted input follows the lock. The safe call covers the time
     * before the child exists.
     */
    override var enabled = true
        set(value) {
            field = value
            inputFragment?.setEnabled(value)
        }
    private var isLastInput = false

    /**
     * Created in onCreateView on first display, or restored from the child FragmentManager in
     * onCreate after recreation.
     */
    var inputFragment: InputTypeClass? = null
        private set
    override var connectedProduct: Product? = null
    private var type: ServiceInputType? = null
    private var service: Service? = null
    private var inputIndex: Int?= null

    /**
     * Set by the constructor or setParent, and never written to the Bundle. After recreation it
     * stays uninitialized until setParent runs, which is why several methods check isInitialized
     * first.
     */
    lateinit var inputParent : Inputs

    init {
        if (status == NOT_ABLE_TO_COMPLETE || status == HANDLED) {
            this.enabled = false
        }
    }

    /**
     * Records a visibility request made before the view and button exist. onCreateView applies it
     * at its end.
     */
    private var updateNotAbleToComplete = false
    private var notAbleToCompleteVisible = false

    private var allowNotAbleToComplete = true
    private lateinit var notDoneButton: ImageView
    private lateinit var notAbleToCompleteComment: TextView
    /**
     * Kept in sync with the comment TextView by its TextWatcher. It is returned by
     * getInputNotDoneComment and placed into the not-done registration.
     */
    private var notAbleToCompleteText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the fields in the same keys onSaveInstanceState writes. handleValue is not
        // among them, so a restored input relies on the restored child for its value.
        if (savedInstanceState != null) {
            this.position = Helpers.bundleParcelable(
                savedInstanceState,
                BUNDLE_HANDLE_POSITION,
                Position::class.java
            )
            this.handleDateTime = Helpers.bundleSerializable(
                savedInstanceState,
                BUNDLE_HANDLE_DATE_TIME,
                LocalDateTime::class.java
            )
            this.status = savedInstanceState.getInt(BUNDLE_STATUS)
            this.inputChanged = savedInstanceState.getBoolean(BUNDLE_INPUT_CHANGED)

            this.enabled = savedInstanceState.getBoolean(BUNDLE_ENABLED)
            this.isLastInput = savedInstanceState.getBoolean(BUNDLE_IS_LAST_INPUT)

            this.connectedProduct = Helpers.bundleParcelable(
                savedInstanceState,
                BUNDLE_CONNECTED_PRODUCT,
                Product::class.java
            )
            // A missing key reads as ordinal 0, matching the 0 that onSaveInstanceState writes for
            // a null type.
            this.type = ServiceInputType.getFromOrdinal(savedInstanceState.getInt(BUNDLE_TYPE, 0))

            this.service = Helpers.bundleParcelable(savedInstanceState, BUNDLE_SERVICE, Service::class.java)
            this.inputIndex = savedInstanceState.getInt(BUNDLE_INPUT_INDEX, 0)
            // Derived again from the restored service instead of being saved. It defaults to true
            // when the service or input is missing.
            this.allowNotAbleToComplete = getServiceInput()?.canReportNotDone ?: true

            // Reusing the saved child keeps onCreateView from building a new one that would lose
            // its state.
            this.inputFragment =
                childFragmentManager.getFragment(savedInstanceState, BUNDLE_INPUT_FRAGMENT) as InputTypeClass
        } else {
            // Only a fresh instance asks the parent. This relies on the constructor having already
            // set inputParent.
            isLastInput = inputParent.isLastInput(this@Input)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_input, container, false)

        // Builds the child only once per instance, so a restored child keeps its state.
        if (inputFragment == null) {
            val products = service?.products
            // Gives the connected product's position in service.products. Example: products [A, B,
            // C] with B connected gives 1. A product not in the list gives -1 from indexOf, and no
            // product or list gives null.
            val connectedProductIndex =
                if (connectedProduct == null || products == null) null else products.indexOf(connectedProduct!!)
            inputFragment =
                InputFragmentHelper.getFragmentForService(service!!, inputIndex!!, connectedProductIndex)
            if (handleValue != null) {
                // An empty string is not pushed into the child, so it keeps its own empty state.
                if (!handleValue.isNullOrEmpty()) {
                    inputFragment?.setValue(handleValue)
                }
            }
        }

        // Runs on every view creation so a restored child points at this instance again.
        inputFragment?.setParent(this@Input)
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(
            R.id.fragment_container,
            inputFragment!!
        )
        transaction.commit()

        notDoneButton = view.findViewById(R.id.notDone)

        notAbleToCompleteComment = view.findViewById(R.id.notAbleToCompleteComment)
        // The comment text is copied on every keystroke, so registration always reads the latest
        // comment without querying the view.
        notAbleToCompleteComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                notAbleToCompleteText = s.toString()
            }

            override fun afterTextChanged(s: Editable?) { }
        })

        // Rebuilds the not-done UI from the status. The comment is prefilled from the last
        // registration of this service whose inputID matches this input and that carries not-done
        // info, or left empty when there is none.
        if (status == NOT_ABLE_TO_COMPLETE) {
            inputFragment?.setEnabled(false)

            notAbleToCompleteComment.visibility = View.VISIBLE
            notAbleToCompleteComment.isEnabled = true

            notDoneButton.isEnabled = true
            notDoneButton.visibility = View.VISIBLE

            val comment = service?.registration?.lastOrNull {
                it.inputID == service!!.serviceInputs[this.inputIndex!!].ID &&
                        it.inputNotDoneInfo != null
            }?.inputNotDoneInfo?.comment ?: ""
            notAbleToCompleteText = comment
            notAbleToCompleteComment.text = notAbleToCompleteText
        } else if (!this.enabled) {
            notDoneButton.isEnabled = false
            notDoneButton.visibility = View.GONE
        }

        // UNHANDLED, or a state the user has just changed, moves to NOT_ABLE_TO_COMPLETE. Pressing
        // again from NOT_ABLE_TO_COMPLETE returns to HANDLED if the child already holds a handled
        // value, otherwise to UNHANDLED with inputChanged cleared. A HANDLED status carried over
        // from construction, with inputChanged false, changes nothing.
        notDoneButton.setOnClickListener {
            if (status == UNHANDLED || (inputChanged && status != NOT_ABLE_TO_COMPLETE)) {
                inputChanged = true
                setStatus(NOT_ABLE_TO_COMPLETE)
            } else if (status == NOT_ABLE_TO_COMPLETE) {
                val handledStatus = if (inputFragment?.isHandled() == true) {
                    HANDLED
                } else {
                    inputChanged = false
                    UNHANDLED
                }
                setStatus(handledStatus)
            }

            // The parent refreshes after every click, including clicks that leave the status
            // unchanged.
            inputParent.updateCompleteButton()
        }

        // Applies a visibility request that arrived before the button was bound.
        if (updateNotAbleToComplete) {
            setNotAbleToCompleteVisible(notAbleToCompleteVisible)
            updateNotAbleToComplete = false
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the parent may not be set yet, so the refresh is skipped instead of
        // throwing.
        if (this::inputParent.isInitialized) {
            inputParent.updateCompleteButton()
        }
    }

    private fun getServiceInput(): ServiceInput? {
        // Throws when a service exists but inputIndex is null. Within the class it is only called
        // from onCreate after inputIndex has been restored.
        return service?.serviceInputs?.get(this.inputIndex!!)
    }

    /**
     * A not-done mark sticks here. Other states are recomputed from the child on each call. The
     * field is assigned directly, not through setStatus, so the comment field's visibility is not
     * touched.
     */
    fun updateCompleteButton() {
        // If user has marked this input as not doable, it will not be marked as handled
        if (this.status == NOT_ABLE_TO_COMPLETE) {
            status = NOT_ABLE_TO_COMPLETE
        } else {
            // Check if this input is handled
            status = if (inputFragment?.isHandled() == true) HANDLED else UNHANDLED
        }

        // Update the complete button
        if (this::inputParent.isInitialized) {
            inputParent.updateCompleteButton()
        } else {
            Log.d("updateCompleteButton", "Not isInitialized")
        }
    }

    /**
     * Null type and inputIndex are saved as 0. putFragment needs inputFragment to be set, which
     * onCreateView or onCreate ensures.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(
            BUNDLE_HANDLE_POSITION,
            position
        )
        outState.putSerializable(
            BUNDLE_HANDLE_DATE_TIME,
            handleDateTime
        )
        outState.putInt(BUNDLE_STATUS, status)
        outState.putBoolean(BUNDLE_INPUT_CHANGED, inputChanged)

        outState.putBoolean(BUNDLE_ENABLED, enabled)
        outState.putBoolean(BUNDLE_IS_LAST_INPUT, isLastInput)

        outState.putParcelable(BUNDLE_CONNECTED_PRODUCT, connectedProduct)
        outState.putInt(BUNDLE_TYPE, type?.ordinal ?: 0)

        outState.putParcelable(BUNDLE_SERVICE, service)
        outState.putInt(BUNDLE_INPUT_INDEX, inputIndex ?: 0)

        childFragmentManager.putFragment(outState, BUNDLE_INPUT_FRAGMENT, inputFragment!!)
    }

    /**
     * Stores the capture position and time with the value. The status becomes HANDLED, which
     * setStatus has no branch for, so the comment field keeps its current state.
     */
    override fun setValue(value: String, position: Position?, handleDateTime: LocalDateTime?) {
        inputChanged = true
        this.position = position
        this.handleDateTime = handleDateTime
        inputFragment?.setValue(value)
        inputParent.updateCompleteButton()
        setStatus(HANDLED)
    }

    override fun validateValue(value: String): Boolean {
        // Rejects every value while no child exists.
        return inputFragment?.validateValue(value) ?: false
    }

    override val value: String?
        get() = inputFragment?.getValue()

    /**
     * Resets everything setValue stored, then hides and empties the comment field through
     * setStatus before the child clears its own values.
     */
    override fun clearValue() {
        inputChanged = false
        this.position = null
        this.handleDateTime = null
        inputFragment?.setValue(null)
        this.setStatus(UNHANDLED)
        inputFragment?.clearValues()
    }

    override fun getInputNotDoneComment(): String {
        return notAbleToCompleteText
    }

    /**
     * Without a stored position, falls back to the location service's last known position. It is
     * null only when neither exists.
     */
    override val handlePosition: Position?
        get() = position ?: EvoLocationService.lastPosition?.let { Position(it) }

    override fun inputChanged(): Boolean {
        return inputChanged
    }

    override fun setInputChanged(value: Boolean) {
        this.inputChanged = value
    }

    override fun isCollectionInputType(): Boolean {
        return type == ServiceInputType.COLLECT_ALL || type == ServiceInputType.COLLECT_ONE
    }

    /**
     * Reads as ACKNOWLEDGE while no type is known.
     */
    override var inputType: ServiceInputType
        get() = type ?: ServiceInputType.ACKNOWLEDGE
        set(value) {
            this.type = value
        }

    override val serviceID: Long
        get() = service?.ID ?: 0

    override val inputID: Long
        get() {
            // Throws instead of returning a placeholder ID when the service's inputs or the index
            // are missing.
            if (service?.serviceInputs != null && inputIndex != null) {
                return service!!.serviceInputs[inputIndex!!].ID
            } else {
                throw Exception("Service or input index is null!")
            }
        }

    override fun setNotAbleToCompleteVisible(visible: Boolean) {
        // Check if a input can report not done. If not, dont allow reporting not done
        if (!allowNotAbleToComplete) {
            return
        }
        // Before onCreateView binds the button, the request is stored instead and applied when the
        // view is built.
        if (this::notDoneButton.isInitialized) {
            if (visible) {
                this.notDoneButton.isEnabled = true
                this.notDoneButton.visibility = View.VISIBLE
            } else {
                this.notDoneButton.isEnabled = false
                this.notDoneButton.visibility = View.GONE
            }
        } else {
            this.updateNotAbleToComplete = true
            this.notAbleToCompleteVisible = visible
        }
    }

    override fun setParent(parent: Inputs) {
        this.inputParent = parent
    }

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * Each read asks the child for a new registration. For a not-done input, that object has its
     * payload fields cleared and only the comment and the not-done type set, so the child's value
     * is never sent alongside a not-done report.
     */
    override val registration: Registration?
        get() {
        val inputRegistration = inputFragment?.getRegistration()

        if (inputRegistration != null) {
            if (this.status == NOT_ABLE_TO_COMPLETE) {
                inputRegistration.collectionInfo = null
                inputRegistration.inputInfo = null
                inputRegistration.CommentInfo = null
                inputRegistration.deviationInfo = null
                inputRegistration.photoInfo = null
                inputRegistration.inputNotDoneInfo =
                    RegistrationInputNotDoneInfo(this.getInputNotDoneComment())
                inputRegistration.registrationType = Registration.REGISTRATION_TYPE_INPUT_NOT_DONE
            }
            return inputRegistration
        } else {
            return null
        }
    }

    /**
     * Uses notAbleToCompleteComment, which is a lateinit, so it must only run after onCreateView
     * has bound the comment view. Only NOT_ABLE_TO_COMPLETE shows the comment field, while
     * UNHANDLED hides and empties it.
     */
    fun setStatus(status: Int) {
        this.status = status
        when (status) {
            NOT_ABLE_TO_COMPLETE -> {
                notAbleToCompleteComment.visibility = View.VISIBLE
                notAbleToCompleteComment.isEnabled = true
            }
            5 -> {
                notAbleToCompleteComment.visibility = View.GONE
                notAbleToCompleteComment.isEnabled = false
                notAbleToCompleteComment.text = ""
            }
            UNHANDLED -> {
                notAbleToCompleteComment.visibility = View.GONE
                notAbleToCompleteComment.isEnabled = false
                notAbleToCompleteComment.text = ""
            }
        }

        // Skipped while the parent is unset, for example just after recreation.
        if (this::inputParent.isInitialized) {
            inputParent.updateCompleteButton()
        }
    }

    /**
     * Scale access goes through the parent, so these calls need inputParent to be set. The suspend
     * functions must be called from a coroutine.
     */
    suspend fun getWeight(): Double? {
        return inputParent.getWeight()
    }

    suspend fun tareScale(): Boolean {
        return inputParent.tareScale()
    }

    fun chassiScaleEnabled(): Boolean {
        return inputParent.chassiScaleEnabled()
    }
}
