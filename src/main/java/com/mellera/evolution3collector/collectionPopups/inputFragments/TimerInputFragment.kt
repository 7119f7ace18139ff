/*
 * Shows one timer input of a service as a chronometer and drives it from that input's
 * registrations. onCreate restores saved state and collects the registrations whose inputID
 * matches the selected service input. onCreateView binds the views, then setInitValueAndState sets
 * the chronometer base through TimerFunctions and starts it when an unsent registration exists.
 * setStatus rebuilds the check button: with an unsent registration, a tap stops the timer and
 * finishes that registration; otherwise, a tap creates a new registration, starts the timer and
 * hands the registration to the parent. getValue turns the displayed chronometer text into
 * seconds.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.collectionPopups.Input
import com.mellera.evolution3collector.misc.Helpers

import java.util.UUID

import kotlinx.serialization.json.Json

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * inputIndex selects an entry in service.serviceInputs and must be below its size, which onCreate
 * checks after any restore.
 */
class TimerInputFragment(var service: Service,
                         var inputIndex: Int = 0
) : InputTypeClass() {

    // UI
    lateinit var valueField: Chronometer
    lateinit var title: TextView
    lateinit var check: ImageView

    // Data
    private var inputFragment: Input? = null
    private var internalRegistrations = mutableListOf<Registration>()
    /**
     * Status 1 and 2 change the chronometer colours and enabled flag, and status 2 also hides the
     * check button.
     */
    private var internalStatus: Int = 0 // 0 = ready to be filled / is set, 1 = calculating input waiting for completion, 2 = disabled

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restoring comes first, so the restored service and inputIndex are the values that get
        // validated and filtered below.
        restoreSavedInstanceState(savedInstanceState)

        if (service.serviceInputs.isEmpty()) throw IllegalArgumentException("service.ServiceInputs is empty!")
        if (service.serviceInputs.size <= inputIndex) throw  IllegalArgumentException("inputIndex >= service.ServiceInputs.size!")

        // Keeps only registrations for the selected input, so the timer base and the unsent checks
        // see nothing from other inputs.
        internalRegistrations.addAll(service.registration.filter { it.inputID == service.serviceInputs[inputIndex].ID })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_timer_input, container, false)

        // Get the views
        valueField = view.findViewById(R.id.value_field)
        title = view.findViewById(R.id.title)
        check = view.findViewById(R.id.check)

        // Setup the views
        valueField.isEnabled = true
        title.text = service.serviceInputs[inputIndex].name.currentLanguage
        // Must run after the views are bound, because it sets the chronometer base and setStatus
        // writes to the check button.
        setInitValueAndState()

        return view
    }

    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        if(savedInstanceState == null) return

        internalStatus = savedInstanceState.getInt("BUNDLE_STATUS", 0)
        // A missing key gives an empty list rather than null.
        internalRegistrations = savedInstanceState.getParcelableArrayList<Registration>("BUNDLE_REGISTRATION")?.toMutableList() ?: mutableListOf()
        // Throws if the bundle holds no service under this key.
        service = Helpers.bundleParcelable(savedInstanceState, "BUNDLE_SERVICE", Service::class.java)!!
        inputIndex = savedInstanceState.getInt("BUNDLE_INPUT_INDEX", 0)
    }

    /**
     * Every path ends in setStatus(0); the paths differ only in whether the chronometer is started
     * (some registration is unsent) or stopped (none are, or the list is empty).
     */
    fun setInitValueAndState() {

        // Set the timer base time
        this.valueField.base = TimerFunctions.getTimerBase(internalRegistrations)

        // Check the registrations and set the right timer state on them
        if (internalRegistrations.isNotEmpty()) {
            for (item in internalRegistrations) {
                if (!item.isSent) {
                    this.valueField.start()
                    setStatus(0)
                    return
                }
            }
        }

        if(internalRegistrations.isNotEmpty()){
            for (item in internalRegistrations){
                if(!item.isSent){
                    setStatus(0)
                    return
                }
            }
            this.valueField.stop()
            setStatus(0)
            return
        }

        this.valueField.stop()
        setStatus(0)
    }

    fun setStatus(status: Int) {

        this.internalStatus = status

        val json = Json { allowStructuredMapKeys = true }

        when (status) {
            0 -> { // 0 = ready to be filled / is set

                // check if a timer is active that is not sent yet
                if (internalRegistrations.isNotEmpty()) {
                    for (item in internalRegistrations) {
                        if (!item.isSent) {

                            this.check.setImageDrawable(requireContext().getDrawable(R.drawable.ic_timer_off))
                            // Stops and finishes only the first unsent registration; the call to
                            // setStatus(0) then checks the list again, so the button stays in stop
                            // mode while unsent ones remain.
                            this.check.setOnClickListener { _ ->
                                val registration = internalRegistrations.firstOrNull { !it.isSent } ?: return@setOnClickListener

                                this.valueField.stop()
                                TimerFunctions.finishTimers(requireActivity(), mutableListOf(registration))

                                inputFragment?.updateCompleteButton()

                                setStatus(0)
                            }
                            this.check.visibility = View.VISIBLE
                            return
                        }
                    }
                }

                // if there are no unsent sessions
                this.check.setImageDrawable(requireContext().getDrawable(R.drawable.ic_timer))
                // Starting a session adds a fresh registration stamped with the current time and
                // recomputes the base with it included. The parent receives it with addToQueue =
                // false, and setStatus(0) then rebuilds the button from the updated list.
                this.check.setOnClickListener { _ ->
                    val reg = this.getRegistration()
                    reg.timestamp = LocalDateTime.now()
                    internalRegistrations.add(reg)

                    this.valueField.base = TimerFunctions.getTimerBase(internalRegistrations)
                    this.valueField.start()

                    // run callback
                    inputFragment?.inputParent?.addRegistration(mutableListOf(reg), addToQueue = false)

                    setStatus(0)
                }
                this.check.visibility = View.VISIBLE
                return
            }

            1 -> { // 1 = calculating input waiting for completion
                this.valueField.isEnabled = true
                this.valueField.setBackgroundColor(requireContext().getColor(R.color.greyScale6))
                this.valueField.setTextColor(requireContext().getColor(R.color.greyScale2))

                // set the callback for the check button
                this.check.setBackgroundColor(requireContext().getColor(R.color.green))
                this.check.setImageDrawable(requireContext().getDrawable(R.drawable.ic_check))
                // In the calculating state the check button shows a tick but a tap does nothing.
                this.check.setOnClickListener {  }


                this.check.visibility = View.VISIBLE
                return
            }

            2 -> { // 2 = disabled
                this.valueField.isEnabled = false
                this.valueField.setBackgroundColor(requireContext().getColor(R.color.red))
                this.valueField.setTextColor(requireContext().getColor(R.color.greyScale6))

                this.check.visibility = View.GONE
                return
            }
        }
    }

    override fun setValue(value: String?) {
        // Before onCreateView the registrations give the chronometer its time (setInitValueAndState).
        if (!this::valueField.isInitialized) return
        this.valueField.text = value
    }

    override fun getValue(): String {
        // Counts the colon-separated parts of the chronometer text, so "01:05" gives 60 + 5 =
        // "65.0" and "1:02:03" gives 3600 + 120 + 3 = "3723.0". Any other shape gives "0.0", and a
        // non-numeric part makes toInt throw.
        return when(this.valueField.text.split(":").size){
            2 -> (this.valueField.text.split(":")[0].toInt() * 60 + this.valueField.text.split(":")[1].toInt()).toDouble().toString()
            3 -> (this.valueField.text.split(":")[0].toInt() * 3600 + this.valueField.text.split(":")[1].toInt() * 60 + this.valueField.text.split(":")[2].toInt()).toDouble().toString()
            else -> "0.0"
        }
    }

    override fun validateValue(value: String?): Boolean {
        return true
    }

    override fun isHandled(): Boolean {
        // Counts as handled when some text is shown and no timer session is left unsent.
        return this.valueField.text.toString().isNotEmpty() && internalRegistrations.none { !it.isSent }
    }

    /**
     * Same result as isHandled.
     */
    override fun canBeHandled(): Boolean {
        return this.isHandled()
    }

    override fun getRegistration(): Registration {

        val regDay = LocalDate.now()
        // Prefers the parent's handleDateTime and falls back to now when no parent is set or the
        // parent gives null.
        val regTime = inputFragment?.handleDateTime ?: LocalDateTime.now()
        val regPosition = inputFragment?.handlePosition
        val regServiceId = service.ID
        val regDeviceId = service.DBID
        val regServiceInputId = service.serviceInputs[inputIndex].ID
        // connectedTo picks the link: 0 links a product, 1 a product group and 2 a customer, each
        // only when exactly one candidate exists. In every other case all three ids stay null.
        val regProductId = if (service.connectedTo == 0 && service.products != null && service.products!!.size == 1) {
            service.products!![0].ID
        } else null
        val regProductGroupId = if (service.connectedTo == 1 && service.productGroups != null && service.productGroups!!.size == 1) {
            service.productGroups!![0].ID
        } else null
        val regCustomerId = if (service.connectedTo == 2 && service.customers.size == 1) {
            service.customers[0].ID
        } else null
        // A new random UUID on each call means repeated calls never return the same registration
        // identity.
        val uuid = UUID.randomUUID().toString()

        return Registration(null, null, 0L, regDay, regTime, regPosition, 0L, null, null,
            regServiceId, regDeviceId, 0, regServiceInputId,
            null, null, null, null, null, null, false,
            regProductId, regProductGroupId, regCustomerId, false, uuid)
    }

    /**
     * Guarded so the call is ignored before onCreateView has bound the chronometer.
     */
    override fun setEnabled(value: Boolean) {
        if (this::valueField.isInitialized) this.valueField.isEnabled = value
    }

    override fun setParent(parent: Input) {
        inputFragment = parent
    }

    override fun focusEditText() {

    }

    override fun clearValues() {
        // Moving the base to the current elapsed time makes the chronometer read zero; the
        // registrations and the running or stopped state are left as they are.
        this.valueField.base = SystemClock.elapsedRealtime()
    }
}
