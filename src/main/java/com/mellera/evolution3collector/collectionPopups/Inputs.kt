/*
 * Builds one Input child fragment per service input, or one per product for collect-all and
 * RFID-validation inputs, and fills them from barcode, RFID, weight and dialog events. setData or
 * setListener must run before the view is created, because onViewCreated throws when services is
 * empty and many paths call listener. Every change to a child is followed by updateCompleteButton,
 * which first recomputes which inputs are enabled and then enables or greys the complete button.
 * Pressing the button gathers each child's pending registration, hands them to the listener's ok
 * on a Timer thread and dismisses activeDialog. On recreation, services, flags and children are
 * read back from the saved Bundle under indexed keys instead of being rebuilt.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductSearchParameter
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationInputInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.ServiceInput
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment.InputBaseFragment
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.settings.AdminSettings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.LocalDateTime

class Inputs : Fragment(),
    CollectionFragmentInterface {

    /**
     * Filled by setData, or replaced by restoreSaveInstanceState after recreation; onViewCreated
     * refuses to run with no entries.
     */
    internal var services: MutableList<Service> = mutableListOf()
    /**
     * Filled only when exactly one service is shown, from that service's products; a single
     * product here becomes the preset for CHOOSE_PRODUCTS rows.
     */
    val products = mutableListOf<Product>()
    /**
     * Bottom sheet open for an input; barcodeRead and rfidRead send a scan to activeInput only
     * while this dialog is visible, and completion and onClose dismiss it.
     */
    internal var activeDialog : BottomSheetDialogFragment? = null
    /**
     * Input that dialogResult and dialogResultClear act on, and that scans are routed to while
     * activeDialog is visible.
     */
    private var activeInput : InputInterface? = null
    /**
     * Must be assigned through setListener or setData before the view is created, since
     * completion, scans and getPosition all read it.
     */
    internal lateinit var listener: CollectionFragmentListener
    /**
     * Children in display order. This order drives the sequential enabling in updateInputs, the
     * indexed tags used to save and restore them, and the answers of isLastInput and
     * nextEnabledInput.
     */
    private val inputFragments: MutableList<InputInterface> = mutableListOf()
    private lateinit var completeButton: Button
    private var clearFragmentQueue: Boolean = false

    /**
     * Set on the first key down and cleared only on key up, so a held key that auto-repeats
     * presses the complete button once; it is saved across recreation.
     */
    private var isKeyDown: Boolean = false
    /**
     * Blocks a second completion while the first is pending; only cancelling the blank-RFID prompt
     * resets it.
     */
    private var completionInProgress: Boolean = false


    /**
     * The listener call runs in lifecycleScope, so it is cancelled if the fragment's lifecycle
     * ends before it finishes.
     */
    fun addRegistration(registrations: List<Registration>, setRouteAndVehicle: Boolean = true, addToQueue: Boolean = true){
        lifecycleScope.launch {
            listener.addRegistration(registrations, setRouteAndVehicle, addToQueue)
        }
    }

    /**
     * Keys for the saved Bundle; each child is stored under PARCEL_FRAGMENT, "_" and its index,
     * e.g. "PARCEL_FRAGMENT_0" for the first row.
     */
    companion object{
        const val PARCEL_FRAGMENT = "PARCEL_FRAGMENT"
        const val PARCEL_IS_KEY_DOWN = "PARCEL_IS_KEY_DOWN"
        const val PARCEL_FRAGMENT_COUNT = "PARCEL_FRAGMENT_COUNT"
        const val PARCEL_NOT_ABLE_TO_COMPLETE_VISIBLE = "PARCEL_NOT_ABLE_TO_COMPLETE_VISIBLE"
        const val BUNDLE_SERVICES = "PARCEL_SERVICES"

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inputs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restoring comes first so that services is filled and the restored children are back in
        // inputFragments before the empty check and the listeners below use them.
        restoreSaveInstanceState(savedInstanceState)

        val inputList = view.findViewById<LinearLayout>(R.id.input_list)
        completeButton = view.findViewById<Button>(R.id.completeButton)

        if(services.isEmpty()){
            throw IllegalArgumentException("Service cannot be empty!")
        }

        var product: Product? = null
        // With exactly one service its description is shown; if that service also has exactly one
        // product, the product's number becomes the preset for CHOOSE_PRODUCTS rows. With several
        // services the description row is hidden and no preset is used.
        if(services.count() == 1)
        {
            view.findViewById<TextView>(R.id.description_value).text = services.first().description
            services.first().products?.forEach{
                products.add(it)
            }
            if(products.count() == 1){
                product = products.first()
            }
        }
        else{
            view.findViewById<TextView>(R.id.description_value).visibility = View.GONE
            view.findViewById<TextView>(R.id.description_title).visibility = View.GONE
        }

        // Rows are built only on first creation; after recreation the child fragment manager
        // already holds them and restoreSaveInstanceState has put them back into inputFragments.
        if(savedInstanceState == null)
        {

        for (service in services) {
            // A service whose only input is COLLECT_ALL, that has products, and that allows
            // manual, automatic or tag-free registrations gets one row per product, each given
            // only the registrations for that product and input. Without those settings it falls
            // through to the general per-input handling below.
            if (service.serviceInputs.count() == 1 && !service.products.isNullOrEmpty() && service.serviceInputs[0].inputType == ServiceInputType.COLLECT_ALL) {
                //Autocomplete input
                val collectionSettings = service.serviceInputs[0].collectionSettings
                val actionTriggerSettings = service.serviceInputs[0].registrationInputSetting
                if(collectionSettings?.allowManualRegistrations == true || collectionSettings?.receiveAutomaticRegistrations == true || actionTriggerSettings?.registrationTagFree  == true) {
                    for (product in service.products!!) {
                        val matchingRegistration =
                            service.registration.filter { it.connectedToProduct == product.ID && it.inputID == service.serviceInputs[0].ID }
                        addInputFragment(inputList, service.serviceInputs[0], service, matchingRegistration, null, product)
                    }
                    continue
                }
            }

            // A service whose only input is VALIDATE_SERVICE_RFID gets one row per product that
            // has an RFID, plus one row for each registration with no connected product, such as
            // one added through the unknown-RFID prompt in rfidRead.
            if (service.serviceInputs.count() == 1 && !service.products.isNullOrEmpty() && service.serviceInputs[0].inputType == ServiceInputType.VALIDATE_SERVICE_RFID) {
                val productsWithRFID = service.products!!.filter { !it.RFID.isNullOrEmpty() }
                for (product in productsWithRFID) {
                    val matchingRegistration = service.registration.filter { it.connectedToProduct == product.ID && it.inputID == service.serviceInputs[0].ID }
                    addInputFragment(inputList, service.serviceInputs[0], service, matchingRegistration, null, product)
                }
                val disconnectedRegistrations = service.registration.filter { it.connectedToProduct == null }
                for(disconnectedRegistration in disconnectedRegistrations){
                    addInputFragment(inputList, service.serviceInputs[0], service, listOf(disconnectedRegistration), null, null)
                }
                continue
            }

            // General case: one row per input, handed the registrations whose inputID matches that
            // input.
            service.serviceInputs.forEachIndexed{index, input ->
               val registration = service.registration.filter { it.inputID == input.ID }
               when(input.inputType){
                   ServiceInputType.CHOOSE_PRODUCTS -> {
                       addInputFragment(inputList, input, service, registration, product?.productNumber, null)
                   }
                   ServiceInputType.COLLECT_ONE -> {
                       if(service.products.isNullOrEmpty()) {
                           addInputFragment(inputList, input, service, registration, null, null)
                       }
                       else{
                           // Each COLLECT_ONE input is paired with a product that has no
                           // registration yet, chosen by the input's position among all inputs and
                           // clamped to the last unregistered product. Example: inputs at
                           // positions 0, 1 and 2 with two unregistered products get products 0, 1
                           // and 1.
                           var i = index
                           val nonRegisteredProducts = service.products!!.filter{ service.registration.none { r -> it.ID == r.connectedToProduct } }
                           when {
                                // When every product already has a registration, the row is shown
                                // without a product.
                                nonRegisteredProducts.isEmpty() -> {
                                     addInputFragment(inputList, input, service, registration, null, null)
                                    }
                                else -> {
                                     if(index >= nonRegisteredProducts.count()) {
                                         i = nonRegisteredProducts.count() - 1
                                     }
                                     addInputFragment(inputList, input, service, registration, null, nonRegisteredProducts[i])
                                    }
                           }
                       }
                   }
                   else -> {
                       addInputFragment(inputList, input, service, registration, null, null)
                   }
               }
            }
        }

        }

        // Sets the initial enabled state of the inputs and the button before any event arrives.
        updateCompleteButton(completeButton)

        completeButton.setOnClickListener {
            // This guard and the disabled button stop a second press from completing twice.
            // Only dismissing the blank-RFID prompt sets the flag back to false.
            if(completionInProgress){
                return@setOnClickListener
            }
            completionInProgress = true
            completeButton.isEnabled = false
            // Only children reporting a pending registration contribute. An ACKNOWLEDGE child left
            // unchanged sets autoCompleteInputs, which makes onCompleted wait 200 ms instead of 0.
            val registrations = mutableListOf<Registration>()
            var autoCompleteInputs = false
            for(inputFragment in inputFragments){
                if(!inputFragment.inputChanged()){
                    if(inputFragment.inputType == ServiceInputType.ACKNOWLEDGE){
                        autoCompleteInputs = true
                    }
                }
                if(!inputFragment.hasPendingRegistration()){
                    continue
                }

                val registration = inputFragment.registration
                if(registration != null){
                    registrations.add(registration)
                }
            }

            // For a single RFID-validation input, counts pending registrations tied to a product
            // whose input is still blank, meaning that product's tag was never scanned. Example:
            // five tagged products with three scanned gives a prompt reporting 2.
            if (services.size == 1 && services[0].serviceInputs.size == 1){
                if(services[0].serviceInputs[0].inputType == ServiceInputType.VALIDATE_SERVICE_RFID) {
                    val remainingInputs = registrations.count{

                        // The double-bang operators require every pending registration here to
                        // carry input info with a non-null input.
                        it.inputInfo!!.input!!.isBlank() && it.connectedToProduct != null
                    }
                    if(remainingInputs > 0){
                        // Yes marks each unscanned product with "DISCONNECTED:" followed by its
                        // RFID before completing, No completes with them left blank, and
                        // dismissing the dialog re-enables the button without completing.
                        showYesNoDialog(getString(R.string.validate_rfid_all_not_done_text, remainingInputs),{
                                val emptyRegistrations = registrations.filter{
                                    it.inputInfo!!.input!!.isBlank() && it.connectedToProduct != null
                                }
                                for(r in emptyRegistrations){
                                    // first looks up the product by the registration's
                                    // connectedToProduct and throws if none matches.
                                    r.inputInfo!!.input = "DISCONNECTED:" + services[0].products!!.first { it.ID == r.connectedToProduct!!}.RFID
                                }
                                onCompleted(autoCompleteInputs, registrations)
                        },{
                                onCompleted(autoCompleteInputs, registrations)
                        },{
                                completionInProgress = false
                                updateCompleteButton(completeButton)
                        })
                        return@setOnClickListener
                    }
                }
            }
            onCompleted(autoCompleteInputs, registrations)

        }

        // Toggles the not-able-to-complete control on every child at once; the flag is saved and
        // reapplied to children restored after recreation.
        val notAbleToCompleteButton = view.findViewById<ImageButton>(R.id.could_not_complete)
        notAbleToCompleteButton?.setOnClickListener{
            notAbleToCompleteVisible = !notAbleToCompleteVisible
            inputFragments.forEach{
                it.setNotAbleToCompleteVisible(notAbleToCompleteVisible)
            }
        }

        // On first creation the control starts visible when any row was built as NOT_COMPLETED,
        // which addInputFragment picks when a registration carries inputNotDoneInfo.
        if(savedInstanceState == null) notAbleToCompleteVisible = inputFragments.any{it.status == InputStatus.NOT_COMPLETED}


    }

    /**
     * The listener receives null instead of an empty list. The Timer runs the task on its own
     * non-daemon thread, so listener.ok and the dismiss run off the UI thread, after 200 ms when
     * autoCompleteInputs is set and at once otherwise.
     */
    private fun onCompleted(autoCompleteInputs: Boolean, registrations : MutableList<Registration>){
        val timer = Timer("AutoComplete", false)
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    if(registrations.isEmpty()){
                        listener.ok(null)
                    }
                    else{
                        listener.ok(registrations)
                    }
                    activeDialog?.dismiss()
                }
            },
            if (autoCompleteInputs) {
                200
            } else {
                0
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // The focus target is the first enabled, not completed input whose type is not
        // ACKNOWLEDGE, INPUT_RFID or SIGNATURE, chosen from the enabled flags as they stand before
        // the lines below change them. The cast assumes every child is an Input.
        val enabledInput = inputFragments.firstOrNull { (it as Input).enabled && it.status != InputStatus.COMPLETED && it.inputType !in arrayOf(ServiceInputType.ACKNOWLEDGE, ServiceInputType.INPUT_RFID, ServiceInputType.SIGNATURE)}
        val allowFlexibleInputIntake = AdminSettings
            .getSharedPreferences(requireContext())
            .getBoolean(SettingsKeys.ADMIN_ALLOW_FLEXIBLE_INPUT_INTAKE.key, true)
        // With flexible intake off, every input is disabled, and updateCompleteButton then
        // re-enables them in order through updateInputs.
        if(!allowFlexibleInputIntake){
            inputFragments.forEach{
                it.enabled = false
            }
            updateCompleteButton()
        }

        // After 100 ms the timer cancels itself and posts the focus call to the UI thread, because
        // TimerTask runs on the timer's own thread; a null target skips focusing.
        val focusTimer = Timer()
        focusTimer.schedule(object : TimerTask()
        {
            override fun run()
            {
                focusTimer.cancel()
                activity?.runOnUiThread()
                {
                    val inputFragment = enabledInput?.getFragment() as Input?
                    inputFragment?.inputFragment?.focusEditText()
                }
            }
        }, 100)
    }

    /**
     * Derives the displayed value, the status and the stored position and time from the given
     * registrations, creates an Input child, appends it to inputFragments and adds it to the
     * layout under the indexed tag that save and restore use.
     */
    internal fun addInputFragment(
        inputList: LinearLayout,
        input: ServiceInput,
        service: Service,
        registration: List<Registration>?,
        altInputValue: String?,
        connectedProduct: Product?
    ){
        val value = when(input.inputType){
            ServiceInputType.CHOOSE_PRODUCTS -> {
                // CHOOSE_PRODUCTS registrations store the product ID as input; the row shows that
                // product's productNumber, or null when no product of the service has that ID.
                val productId = registration?.firstOrNull()?.inputInfo?.input
                service.products?.firstOrNull { it.ID.toString() == productId}?.productNumber
            }
            ServiceInputType.COLLECT_ONE, ServiceInputType.COLLECT_ALL -> {
                if(registration.isNullOrEmpty()){
                    null
                }
                else{
                    val settings = input.collectionSettings
                    val actionSettings = input.registrationInputSetting
                    // With manual, automatic or tag-free registrations, the shown value is the
                    // total weight of all registrations, passed to Helpers.roundTo with 1;
                    // registrations without collectionInfo or weight add 0. Example: weights 2.5
                    // and none give 2.5 before rounding.
                    if(settings?.allowManualRegistrations == true || settings?.receiveAutomaticRegistrations == true || actionSettings?.registrationTagFree == true){
                        var collectedWeight = 0.0
                        registration.forEach{
                            if(it.collectionInfo != null){
                                collectedWeight += it.collectionInfo?.weight?.toDouble() ?: 0.0

                            }
                        }
                        Helpers.roundTo(collectedWeight, 1).toString()
                    }
                    else{
                        registration.firstOrNull()?.inputInfo?.input
                    }
                }
            }
            else -> {
                registration?.firstOrNull()?.inputInfo?.input
            }
        }
        // Despite its name, timestamp holds the first registration's position, while datetime
        // holds its time.
        val timestamp = registration?.firstOrNull()?.registrationPosition
        val datetime = registration?.firstOrNull()?.timestamp
        // Checked in order: any registration with inputNotDoneInfo makes the row NOT_COMPLETED;
        // with no value and no preset it is UNKNOWN, except an ACKNOWLEDGE row whose registration
        // has input info, which is COMPLETED; anything else is COMPLETED. Example: a
        // CHOOSE_PRODUCTS row with no registration but a preset product number is COMPLETED.
        val status = when {
            registration?.any { it.inputNotDoneInfo != null } == true -> {
                InputStatus.NOT_COMPLETED
            }
            value == null && altInputValue == null -> {
                if(input.inputType == ServiceInputType.ACKNOWLEDGE){
                    if(registration?.firstOrNull()?.inputInfo != null){
                        InputStatus.COMPLETED
                    } else{
                        InputStatus.UNKNOWN
                    }
                }
                else{
                    InputStatus.UNKNOWN
                }
            }
            else -> {
                InputStatus.COMPLETED
            }
        }
        // Position of the input within its service, handed to the child.
        val index = service.serviceInputs.indexOf(input)
        val inputFragment = Input(this, timestamp, datetime, value, connectedProduct, status, service, index)

        // The preset itself is not passed to the child; it only sets the status above and marks
        // the child as changed here.
        if(value == null && altInputValue != null){
            inputFragment.setInputChanged(true)
        }
        inputFragments.add(inputFragment)
        childFragmentManager.beginTransaction().apply {
            // The tag index equals the child's position in inputFragments, which is the same key
            // onSaveInstanceState writes.
            add(inputList.id, inputFragment, PARCEL_FRAGMENT + "_" + (inputFragments.size - 1))
            commit()
        }
    }

    /**
     * Saves services, both flags, the child count and each child under its indexed key;
     * restoreSaveInstanceState reads them back with the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArray(BUNDLE_SERVICES, services.toTypedArray())
        outState.putBoolean(PARCEL_IS_KEY_DOWN, isKeyDown)
        outState.putBoolean(PARCEL_NOT_ABLE_TO_COMPLETE_VISIBLE, notAbleToCompleteVisible)
        outState.putInt(PARCEL_FRAGMENT_COUNT, inputFragments.size)
        var count = 0
        inputFragments.forEach(){
            childFragmentManager.putFragment(outState, PARCEL_FRAGMENT + "_" + count, it.getFragment())
            count++
        }
    }

    private fun restoreSaveInstanceState(savedInstanceState: Bundle?){
        if (savedInstanceState == null)
            return

        // The double-bang operator requires that services were saved, which onSaveInstanceState
        // always does.
        services = Helpers.bundleParcelArray(savedInstanceState, BUNDLE_SERVICES, Service::class.java)!!.toMutableList()
        isKeyDown = savedInstanceState.getBoolean(PARCEL_IS_KEY_DOWN)
        notAbleToCompleteVisible = savedInstanceState.getBoolean(PARCEL_NOT_ABLE_TO_COMPLETE_VISIBLE)

        val count = savedInstanceState.getInt(PARCEL_FRAGMENT_COUNT, 0)
        for (i in 0 until count){
            // Each child is fetched by its indexed tag and given this fragment as parent again, as
            // a fresh Input receives it in its constructor.
            val inputFragment = childFragmentManager.getFragment(savedInstanceState, PARCEL_FRAGMENT + "_" + i) as InputInterface
            inputFragment.setParent(this)
            inputFragment.setNotAbleToCompleteVisible(notAbleToCompleteVisible)
            inputFragments.add(inputFragment)
        }
    }


    override fun setListener(listener: CollectionFragmentListener) {
        this.listener = listener
    }

    /**
     * Returns false with a message resource when no rows are selected; otherwise stores the
     * listener, appends each row's service, which must not be null, and returns (true, null).
     */
    override fun setData(
        services: List<CollectionFragmentData>?,
        bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?> {
        if(services == null){
            return Pair(false, R.string.collection_fragments_no_rows_selected)
        }
        this.listener = listener
        services.forEach {
            if(!this.services.add(it.service!!)){
                return@forEach
            }
        }

        return Pair(true, null)
    }

    override fun updateData(services: List<CollectionFragmentData>) {
    }

    /**
     * Returns true when the barcode is already the value of some child or was placed in one, false
     * otherwise.
     */
    override suspend fun barcodeRead(barCode: String): Boolean {

        if(inputFragments.any{it.value == barCode}){
            return true
        }

        // While a dialog is open, only an active CHOOSE_PRODUCTS input takes the barcode: the
        // dialog closes and the value goes through dialogResult, so it is still validated there.
        if(activeInput != null && activeDialog?.isVisible == true){
            val service = services.first{
                it.ID == activeInput!!.serviceID
            }
            // A service with no product list lets any barcode pass; one with products accepts only
            // their product numbers.
            if(service.products?.none { it.productNumber == barCode } == true){
                return false
            }
            if(activeInput!!.inputType == ServiceInputType.CHOOSE_PRODUCTS){
                closeDialog()
                dialogResult(barCode)
                return true
            }
            return false
        }
        // Without a dialog the barcode fills the first CHOOSE_PRODUCTS child without a value. The
        // loop returns false at the first child whose service has products but none with this
        // number, so later children are not reached.
        for(inputFragment in inputFragments){
            val service = services.first{
                it.ID == inputFragment.serviceID
            }
            if(service.products?.none { it.productNumber == barCode } == true){
                return false
            }
            if(inputFragment.inputType == ServiceInputType.CHOOSE_PRODUCTS && inputFragment.value == null){
                inputFragment.setValue(
                    barCode,
                        Position.fromEvoPosition(listener.latestLocation),
                    LocalDateTime.now())
                updateCompleteButton(completeButton)
                return true
            }
        }

        return false
    }

    /**
     * Returns true when the RFID is already a child's value, was placed in a child, or opened the
     * unknown-RFID prompt below.
     */
    override suspend fun rfidRead(rfid: String): Boolean {
        if(inputFragments.any{it.value == rfid}){
            // RFID has already been read.
            return true
        }

        if(activeInput != null && activeDialog?.isVisible == true){
            // Inside an open dialog an INPUT_RFID input takes the raw tag, while an empty
            // CHOOSE_PRODUCTS input takes the number of the product with that RFID, unless another
            // row already shows that number.
            if(activeInput!!.inputType == ServiceInputType.INPUT_RFID){
                closeDialog()
                dialogResult(rfid)
                return true
            }
            else if (activeInput!!.inputType == ServiceInputType.CHOOSE_PRODUCTS){
                if(activeInput!!.value.isNullOrBlank()){
                    val service = services.first{
                        it.ID == activeInput!!.serviceID
                    }
                    val foundProduct = service.products?.find { it.RFID == rfid }
                    if(foundProduct != null){
                        if(inputFragments.none { it.value == foundProduct.productNumber }){
                            // The value is set on the UI thread because rfidRead may run on
                            // another thread; true is returned right away, before the posted
                            // update runs.
                            getActivity()?.runOnUiThread {
                                activeInput!!.setValue(
                                    foundProduct.productNumber,
                                    Position.fromEvoPosition(listener.latestLocation),
                                    LocalDateTime.now(),
                                )
                                updateCompleteButton(completeButton)
                            }
                            return true
                        }
                    }
                }
            }
        }
        else {
            for (inputFragment in inputFragments) {

                // Without a dialog, only children not yet completed whose validateValue accepts
                // the RFID are considered, and the first one of a matching type gets it.
                if (inputFragment.status == InputStatus.COMPLETED || !inputFragment.validateValue(rfid)) {
                    continue
                }

                if (inputFragment.inputType == ServiceInputType.INPUT_RFID) {
                    getActivity()?.runOnUiThread() {
                        inputFragment.setValue(
                            rfid,
                            Position.fromEvoPosition(listener.latestLocation),
                            LocalDateTime.now()
                        )
                        updateCompleteButton(completeButton)
                    }
                    return true
                } else if (inputFragment.inputType == ServiceInputType.VALIDATE_SERVICE_RFID) {
                    getActivity()?.runOnUiThread() {
                        inputFragment.setValue(
                            rfid,
                            Position.fromEvoPosition(listener.latestLocation),
                            LocalDateTime.now()
                        )

                        updateCompleteButton(completeButton)
                    }
                    return true
                } else if (inputFragment.inputType == ServiceInputType.CHOOSE_PRODUCTS) {
                    if (inputFragment.value.isNullOrBlank()) {
                        val service = services.first {
                            it.ID == inputFragment.serviceID
                        }
                        val foundProduct = service.products?.find { it.RFID == rfid }
                        if (foundProduct != null) {
                            if (inputFragments.none { it.value == foundProduct.productNumber }) {
                                getActivity()?.runOnUiThread {
                                    inputFragment.setValue(
                                        foundProduct.productNumber,
                                        Position.fromEvoPosition(listener.latestLocation),
                                        LocalDateTime.now()
                                    )
                                    updateCompleteButton(completeButton)
                                }
                                return true
                            }
                        }
                        // The loop stops at the first empty CHOOSE_PRODUCTS child whose RFID is
                        // unknown or already used, so later children are not tried.
                        break
                    }
                }
            }
        }

        // For an RFID no row took, in a single RFID-validation input, products are searched by
        // that RFID; exactly one match shows a message with its address, any other result shows
        // the unknown-RFID message.
        if(services.count() == 1 && services[0].serviceInputs.count() == 1){
            if(services[0].serviceInputs[0].inputType == ServiceInputType.VALIDATE_SERVICE_RFID){
                val huxleyHandler = (AppContext.getAppContext() as Collector).huxleyHandler
                val matchingProducts = huxleyHandler.searchProducts(
                    ProductSearchParameter(
                        RFID = rfid
                ),
                    requireContext()
                )
                var message = getString(R.string.validate_rfid_unknown_rfid)
                if(matchingProducts?.count() == 1){
                    message = getString(R.string.validate_rfid_move_connected_rfid, matchingProducts[0].product.address.toReadableString(requireContext()))
                }

                // Yes creates a registration holding the RFID with no connected product, sends it
                // to the listener and adds a row for it; No does nothing.
                showYesNoDialog(message, {
                    val registration = InputBaseFragment.getRegistration(
                        services[0],
                        null,
                        Position.fromEvoPosition(listener.latestLocation),
                        services[0].serviceInputs[0].ID
                    )
                    registration.inputInfo = RegistrationInputInfo(rfid, false)
                    lifecycleScope.launch {
                        addRegistration(listOf(registration))
                        // The view double-bang operator requires that the view still exists when
                        // the coroutine runs.
                        addInputFragment(
                            view!!.findViewById(R.id.input_list),
                            services[0].serviceInputs[0],
                            services[0],
                            listOf(registration),
                            null,
                            null
                        )
                        updateCompleteButton()
                    }
                }, {

                })
                return true
            }
        }

        return false
    }

    /**
     * Each handler fires only for its own button. Dismissing the dialog without pressing a button
     * runs cancelAction only.
     */
    private fun showYesNoDialog(message: String, yesAction: () -> Unit, noAction: () -> Unit, cancelAction: () -> Unit = {}) {
        val dialogBuilder = AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setOnCancelListener { cancelAction() }
            .setPositiveButton(requireContext().getString(R.string.yes)) { _, which -> when (which) {
                DialogInterface.BUTTON_POSITIVE -> yesAction()
            }
            }
            .setNegativeButton(requireContext().getString(R.string.no)) { _, which -> when (which) {
                DialogInterface.BUTTON_NEGATIVE -> noAction()
            }
            }

        dialogBuilder.show()
    }


    /**
     * Gives the weight, as its toString form such as "12.5", to the first child not yet completed
     * of type COLLECT_ALL or COLLECT_ONE whose validateValue accepts it; false when none does.
     */
    override fun weightRead(weight: Double): Boolean {
        for (inputFragment in inputFragments){
            if(inputFragment.status == InputStatus.COMPLETED || !(inputFragment.inputType == ServiceInputType.COLLECT_ALL || inputFragment.inputType == ServiceInputType.COLLECT_ONE)){
                continue
            }

            if(inputFragment.validateValue(weight.toString())){
                inputFragment.setValue(
                    weight.toString(),
                    Position.fromEvoPosition(listener.latestLocation),
                    LocalDateTime.now()
                )
                return true
            }
        }

        return false
    }

    override fun onKeyDown(event: KeyEvent){
        if(!isKeyDown){
            isKeyDown = true

            // F9, F10 and F11 press the complete button, but only while it is enabled.
            if(event.keyCode == KeyEvent.KEYCODE_F9 || event.keyCode == KeyEvent.KEYCODE_F10 || event.keyCode == KeyEvent.KEYCODE_F11){
                if(completeButton.isEnabled){
                    completeButton.callOnClick()
                }
            }

        }
    }

    override fun onKeyUp(event: KeyEvent){
        isKeyDown = false
    }

    override fun photoCallback(photoTaken: Boolean) {
    }

    override fun pickPhotoCallback(photos: List<String>) {
    }

    override fun onBackPressed(): OnBackPressedFragmentResponse {
        return OnBackPressedFragmentResponse(false)
    }

    /**
     * Dismisses any open input dialog and always returns true.
     */
    override fun onClose(): Boolean {
        activeDialog?.dismiss()
        return true
    }

    /**
     * The value is validated by the active input before being set. With no active input nothing is
     * set, but the inputs and button are still refreshed.
     */
    fun dialogResult(value : String){
        if(activeInput == null || activeInput!!.validateValue(value)) {
            activeInput?.setValue(
                value,
                Position.fromEvoPosition(listener.latestLocation),
                LocalDateTime.now()
            )
            updateCompleteButton(completeButton)
        }
    }

    fun dialogResultClear(){
        activeInput?.clearValue()
    }

    private fun closeDialog(){
        activeDialog?.dismiss()
    }

    /**
     * Whether the not-able-to-complete control is shown on the children; saved and restored with
     * the instance state.
     */
    private var notAbleToCompleteVisible = false

    fun updateCompleteButton(){
        // Returns quietly when the view is gone, e.g. when a coroutine finishes after the view was
        // destroyed.
        val completeButton = (view?.findViewById(R.id.completeButton) as Button?) ?: return
        updateCompleteButton(completeButton)

    }

    /**
     * Flexible intake enables every input. Otherwise inputs open one at a time: the first is
     * enabled when UNKNOWN, changed, or matching the listed status check, and is left as it was
     * when none holds. Each later input is enabled when the previous one is COMPLETED, or is
     * enabled, changed and not empty; otherwise it is disabled.
     */
    private fun updateInputs(){

        val allowFlexibleInputIntake = AdminSettings
            .getSharedPreferences(requireContext())
            .getBoolean(SettingsKeys.ADMIN_ALLOW_FLEXIBLE_INPUT_INTAKE.key, true)

        if(allowFlexibleInputIntake){
            for(inputFragment in inputFragments){
                inputFragment.enabled = true
            }
        }
        else{
            // Example: statuses [COMPLETED, UNKNOWN unchanged, UNKNOWN] leave the first as it was,
            // enable the second because the first is COMPLETED, and disable the third because the
            // second has not changed.
            for(inputFragmentIndex in inputFragments.indices){

                if(inputFragmentIndex == 0){
                    if(inputFragments[inputFragmentIndex].status == InputStatus.UNKNOWN || inputFragments[inputFragmentIndex].status == 4 || inputFragments[inputFragmentIndex].inputChanged()){
                        inputFragments[inputFragmentIndex].enabled = true
                    }
                }
                else if(inputFragments[inputFragmentIndex-1].status != InputStatus.COMPLETED){
                    if(inputFragments[inputFragmentIndex-1].enabled && inputFragments[inputFragmentIndex-1].inputChanged() && !inputFragments[inputFragmentIndex-1].value.isNullOrEmpty())
                    {
                        inputFragments[inputFragmentIndex].enabled = true
                    }
                    else{
                        inputFragments[inputFragmentIndex].enabled = false
                    }
                }
                else{
                    inputFragments[inputFragmentIndex].enabled = true
                }
            }
        }
    }

    /**
     * Inputs are recomputed first. Any child with a pending registration turns the button green
     * and enabled. Otherwise it is greyed and disabled, reading "register" while some row is
     * UNKNOWN and "already complete" when none is.
     */
    private fun updateCompleteButton(completeButton: Button){
        updateInputs()
        for(inputFragment in inputFragments){
            if(inputFragment.hasPendingRegistration()){
                activateCompleteButton(completeButton)
                return
            }
        }
        completeButton.backgroundTintList = ColorStateList.valueOf(requireContext().getColor(R.color.greyScale3))
        completeButton.text = when{
            inputFragments.any{it.status == InputStatus.UNKNOWN} -> {
                getText(R.string.register)
            }
            else -> {
                getText(R.string.already_complete)
            }
        }
        completeButton.isClickable = false
        completeButton.isEnabled = false
        completeButton.isFocusable = false

    }
    private fun activateCompleteButton(completeButton: Button){
        completeButton.backgroundTintList = ColorStateList.valueOf(requireContext().getColor(R.color.green))
        completeButton.text = getText(R.string.register)
        completeButton.isClickable = true
        completeButton.isEnabled = true
        completeButton.isFocusable = true
    }

    /**
     * Converts the listener's latest location with Position.fromEvoPosition; children use this for
     * their registrations.
     */
    fun getPosition() : Position? {
        return Position.fromEvoPosition(listener.latestLocation)
    }

    fun onFragmentKeyDown(event: KeyEvent) {
        return listener.onKeyDown(event)
    }

    /**
     * True only when the given child is the final entry; a child that is not in the list gives
     * false.
     */
    fun isLastInput(inputFragment: InputInterface): Boolean {
        for(inputIndex in inputFragments.withIndex()){
            if(inputIndex.value == inputFragment){

                if(inputIndex.index == (inputFragments.size - 1)){
                    return true
                }
                break
            }
        }
        return false
    }

    fun hasEnabledNextInput(inputFragment: InputInterface): Boolean{
        return nextEnabledInput(inputFragment) != null
    }

    /**
     * Looks past the current child for the next enabled one whose type is not among the listed
     * ones. If the current child is not in the list, dropWhile removes every entry and the result
     * is null.
     */
    private fun nextEnabledInput(currentInput: InputInterface): InputInterface? {
        return inputFragments
            .dropWhile { it != currentInput }
            .drop(1)
            .firstOrNull {
                it.enabled && it.inputType !in arrayOf(
                    ServiceInputType.ACKNOWLEDGE,
                    ServiceInputType.CHOOSE_PRODUCTS,
                    ServiceInputType.INPUT_RFID,
                    ServiceInputType.INPUT_TIMER,
                    ServiceInputType.SIGNATURE
                )
            }
    }

    /**
     * Returns true once a next input is found, casting it to Input and focusing its edit field
     * when it has an inputFragment.
     */
    fun focusNextInput(currentInputFragment: InputInterface): Boolean {
        return nextEnabledInput(currentInputFragment)
            ?.let { next ->
                (next.getFragment() as Input).inputFragment?.focusEditText()
                true
            }
            ?: false
    }

    /**
     * Children reach the scale through these pass-throughs to the listener.
     */
    suspend fun getWeight(): Double {
        return listener.getWeight()
    }

    suspend fun tareScale(): Boolean {
        return listener.tareScale()
    }

    fun chassiScaleEnabled(): Boolean {
        return listener.chassiScaleEnabled()
    }
}
