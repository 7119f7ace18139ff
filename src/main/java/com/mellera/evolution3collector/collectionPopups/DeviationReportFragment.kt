/*
 * Shows a searchable list of deviation groups and lets the user select deviations, fill in any
 * required free text, amount or photos, and register them against the chosen services, product
 * groups or products. It can also queue the removal of existing registrations. setData delivers
 * the data before the view exists; onViewCreated then builds the adapter, restores the selection
 * and opens SelectDeviationTargetDialog when more than one target is possible.
 * updateDeviationFields recomputes forced inputs and disabled deviations after every selection
 * change. State survives recreation through ReportDeviationHelper, and trips to the photo screen
 * carry it in a Bundle that setData reads back.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.DeviationsInCategoryAdapter
import com.mellera.evolution3collector.classes.Deviation
import com.mellera.evolution3collector.classes.DeviationGroup
import com.mellera.evolution3collector.classes.DynamicFunctionCamera
import com.mellera.evolution3collector.classes.DynamicFunctionFavouriteDeviation
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.Photo
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RemoveDeviation
import com.mellera.evolution3collector.classes.ServerQueueItem
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.database.DBServiceQueueItems
import com.mellera.evolution3collector.dialogs.InputDialog
import com.mellera.evolution3collector.dialogs.SelectDeviationTargetDialog
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.settings.UserSettings
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime
import java.io.File

/**
 * Implements the adapter's Listener for selection and long-click callbacks and
 * CollectionFragmentInterface for data, photo and hardware hooks from the host; the barcode, RFID
 * and weight hooks return false.
 */
class DeviationReportFragment() : Fragment(), DeviationsInCategoryAdapter.Listener,
    CollectionFragmentInterface {

    /**
     * The secondary constructors only set fields. When Android recreates the fragment it uses the
     * no-argument constructor, so listener falls back to the hosting activity in onViewCreated and
     * multiselectEnabled comes back from the helper's saved state.
     */
    constructor(listener: CollectionFragmentListener, multiselectEnabled: Boolean) : this() {
        this.listener = listener
        this.multiselectEnabled = multiselectEnabled
    }

    constructor(multiselectEnabled: Boolean) : this() {
        this.multiselectEnabled = multiselectEnabled
    }

    /**
     * When true, only groups containing at least one multi-registration deviation are listed, and
     * the flag is also passed to DeviationGroup.filterDeviationGroups.
     */
    private var multiselectEnabled: Boolean = false

    private lateinit var deviationCategoryListAdapter: DeviationsInCategoryAdapter
    /**
     * Filled with every deviation of every group only in registerDeviationDelete, to look up names
     * by ID; being a set, repeated deletes do not add equal entries twice.
     */
    private var deviations = mutableSetOf<Deviation>()

    /**
     * Per-service collection data from setData; its products drive the type filtering, and its
     * registrations are searched for existing deviation registrations.
     */
    private var servicesData: List<CollectionFragmentData>? = null

    /**
     * Absolute paths of photos attached to this report. takePhoto appends a new path before
     * launching the camera, so photoCallback treats the last entry as the photo just taken.
     */
    private var photoPaths: MutableList<String>? = null
    private lateinit var viewPhotosTitle: TextView
    /**
     * cameFromCamera comes from setData's bundle and sends cancel and back to the photo view.
     * cameFromPhotos is read from the bundle in onViewCreated and makes the target lists come from
     * the bundle instead of the dialog.
     */
    private var cameFromCamera = false
    private var cameFromPhotos = false

    private lateinit var registerButton: Button
    private lateinit var deleteButton: Button
    private var listener: CollectionFragmentListener? = null
    private lateinit var deviationGroups: List<DeviationGroup>

    private lateinit var informationContainer: ConstraintLayout
    private lateinit var informationContainerShadow: View
    private lateinit var doubleInput: EditText
    private lateinit var freeTextInput: EditText
    private lateinit var imageButtonActionsContainer: LinearLayout
    private lateinit var imageButtonActionsTitleContainer: LinearLayout

    /**
     * Recomputed by updateDeviationFields; each flag is true when some selected deviation forces
     * that input and none forbids it, and registerDeviation refuses to register while a forced
     * input is empty.
     */
    private var forcedFreeText = false
    private var forcedDouble = false
    private var forcedImage = false

    /**
     * ID of a deviation to preselect and register straight away, taken from the
     * CAME_FROM_FAVOURITE and SELECT_DEVIATION bundle keys in setData.
     */
    private var selectedDeviationFromFavourite: Long? = null

    /**
     * Selected deviation IDs to reapply when the adapter is built; they take precedence over the
     * IDs in bundle.
     */
    private var restoreSelectedDeviations: MutableList<Long>? = null

    /**
     * Targets of the registration, filled from the target dialog, the bundle or
     * ReportDeviationHelper.getDataFromCollectionData. They are null until set, and an empty list
     * means none of that kind is chosen.
     */
    private var services: List<Service>? = null
    private var productGroups: List<Pair<ProductGroup, Long>>? = null
    private var products: List<Triple<Product, Long, Int>>? = null
    private var selectTargetDialog: SelectDeviationTargetDialog? = null
    /**
     * Becomes true once a target is chosen in the dialog or restored; it stops the dialog from
     * opening again and lets a favourite deviation register immediately.
     */
    private var targetSelected = false

    /**
     * Bundle handed to setData, or the one restored from saved state; it is read for free text,
     * amount, the came-from flags and selected IDs.
     */
    private var bundle: Bundle? = null

    companion object {
        /**
         * setData checks these keys together: both must be present before SELECT_DEVIATION's long
         * is used as a favourite preselection.
         */
        const val CAME_FROM_FAVOURITE = "CAME_FROM_FAVOURITE"
        const val SELECT_DEVIATION = "SELECT_DEVIATION"

        /**
         * Keys for the state stored through ReportDeviationHelper. The literal keys
         * BUNDLE_SERVICES, BUNDLE_PRODUCT_GROUPS, BUNDLE_PRODUCTS and BUNDLE_SERVICES_DATA written
         * in viewPhotos have the same values as these constants.
         */
        const val BUNDLE_SERVICES_DATA = "BUNDLE_SERVICES_DATA"
        const val BUNDLE_PHOTO_PATHS = "BUNDLE_PHOTO_PATHS"
        const val BUNDLE_FORCED_DOUBLE = "BUNDLE_FORCED_DOUBLE"
        const val BUNDLE_FORCED_FREE_TEXT = "BUNDLE_FORCED_FREE_TEXT"
        const val BUNDLE_FORCED_IMAGE = "BUNDLE_FORCED_IMAGE"
        const val BUNDLE_BUNDLE = "BUNDLE_BUNDLE"
        const val BUNDLE_SERVICES = "BUNDLE_SERVICES"
        const val BUNDLE_PRODUCT_GROUPS = "BUNDLE_PRODUCT_GROUPS"
        const val BUNDLE_PRODUCTS = "BUNDLE_PRODUCTS"
        const val BUNDLE_TARGET_SELECTED = "BUNDLE_TARGET_SELECTED"
        const val BUNDLE_SELECTED_DEVIATIONS = "BUNDLE_SELECTED_DEVIATIONS"
        const val BUNDLE_SELECT_TARGET_DIALOG = "BUNDLE_SELECT_TARGET_DIALOG"
        const val BUNDLE_MULTI_SELECT_ENABLED = "BUNDLE_MULTI_SELECT_ENABLED"

        /**
         * Keys for the typed free text and amount in the bundle exchanged with the photo screen.
         */
        const val FREE_TEXT = "FREE_TEXT"
        const val DOUBLE_INPUT = "AMOUNT"

        /**
         * Boolean flags in the incoming bundle telling whether the user is returning from the
         * photo view or from the camera.
         */
        const val CAME_FROM_PHOTOS = "cameFromPhotos"
        const val CAME_FROM_CAMERA = "cameFromCamera"
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_deviation_report, container, false)
    }

    /**
     * Builds the screen in this order: restore saved state, resolve the listener, load and sort
     * groups, build the adapter and its selection, wire inputs and buttons, apply the field rules,
     * decide the target, then handle a favourite preselection. The adapter must exist before
     * updateDeviationFields and the target step, because both read its selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first, because it fills servicesData, the target lists, photoPaths and bundle,
        // which the steps below read.
        restoreSaveInstanceState(savedInstanceState)

        cameFromPhotos = bundle?.getBoolean(CAME_FROM_PHOTOS, false) ?: false

        // A listener from the constructor or setData wins; otherwise the activity is used. Without
        // one the method returns early, leaving the view unconfigured and the lateinit fields
        // unset.
        listener = listener ?: activity as? CollectionFragmentListener
        if (listener == null)
            return

        // In multiselect mode a group stays if any of its deviations allows multiple registration;
        // the group's other deviations are not removed here.
        val deviationGroups = if (multiselectEnabled) {
            listener?.getDeviations()?.filter { it.deviations.any { dev -> dev.multiRegistration } }?.toMutableList() ?: mutableListOf()
        } else {
            listener?.getDeviations()?.toMutableList() ?: mutableListOf()
        }

        //sort
        deviationGroups.forEach { group ->
            if (group.deviations.size > 1) {
                // toMutableList copies only the outer list, so this sorts each group's own
                // deviation list in place by its current-language name; groups with a single
                // deviation are skipped.
                val deviations: MutableList<Deviation> = group.deviations

                deviations.sortBy {
                    it.name.currentLanguage
                }
            }
        }

        // With no deviations at all there is nothing to select, so the user gets a toast and the
        // fragment cancels. onSaveInstanceState then finds the adapter uninitialised and saves
        // nothing.
        if (deviationGroups.isEmpty() || deviationGroups.none { it.deviations.isNotEmpty() }) {
            Toast.makeText(
                this.context,
                this.getString(R.string.deviations_none),
                Toast.LENGTH_LONG
            )
                .show()

            listener!!.cancel()
            return
        }

        // Kept unfiltered, so updateDeviationFields and deletions see every deviation even when
        // the list shows only the filtered ones.
        this.deviationGroups = deviationGroups

        val userSettings = requireContext().getSharedPreferences(
            "USER_SETTINGS",
            Context.MODE_PRIVATE
        )
        val adminSettings = requireContext().getSharedPreferences(
            "ADMIN_SETTINGS",
            Context.MODE_PRIVATE
        )
        // Only the favourite-deviation entries of these functions are used here, to mark
        // favourites in the list.
        val dynamicFunctions = DynamicFunctions.getFunctions(userSettings, adminSettings)


        //only show deviation with the same type as of those in the products
        val filteredDeviationGroups = DeviationGroup.filterDeviationGroups(
            multiselectEnabled,
            deviationGroups,
            servicesData?.flatMap { it.products?.map { prod -> prod.wasteType.ID } ?: listOf() }
                ?.toMutableList() ?: mutableListOf(),
            servicesData?.flatMap { it.products?.map { prod -> prod.binType.ID } ?: listOf() }
                ?.toMutableList() ?: mutableListOf()
        )

        // The adapter gets the filtered groups. They were built by passing the waste type and bin
        // type IDs of every product across all servicesData to
        // DeviationGroup.filterDeviationGroups; with no servicesData both ID lists are empty.
        deviationCategoryListAdapter = DeviationsInCategoryAdapter(
            filteredDeviationGroups,
            requireContext(),
            this,
            dynamicFunctions.filterIsInstance<DynamicFunctionFavouriteDeviation>().toMutableList()
        )

        // Selection comes from, in order of priority: IDs restored by restoreSaveInstanceState or
        // setData, then the bundle's IDs, else nothing. The adapter's list is reset first so that
        // addSelectedDeviation starts from empty.
        val selectedDeviations = restoreSelectedDeviations
            ?: bundle?.getLongArray(BUNDLE_SELECTED_DEVIATIONS)?.toMutableList()
            ?: mutableListOf()
        deviationCategoryListAdapter.selectedDeviationIds = mutableListOf()
        selectedDeviations.forEach { id ->
            deviationCategoryListAdapter.addSelectedDeviation(id)
        }

        view.findViewById<RecyclerView>(R.id.deviation_category_list).apply {
            adapter = deviationCategoryListAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        informationContainer = view.findViewById(R.id.deviation_info_container)
        informationContainerShadow = view.findViewById(R.id.deviation_info_shadow)
        doubleInput = view.findViewById(R.id.deviation_double_input)
        freeTextInput = view.findViewById(R.id.deviation_text_input)
        imageButtonActionsTitleContainer = view.findViewById(R.id.image_button_actions_title_container)
        imageButtonActionsContainer = view.findViewById(R.id.image_button_actions_container)
        viewPhotosTitle = view.findViewById(R.id.ViewXPhotos)
        // The {{Number}} placeholder takes the photo count, which is 0 when there are no paths.
        viewPhotosTitle.text = this.getString(R.string.view_X_photos)
            .replace("{{Number}}", photoPaths?.size?.toString() ?: "0")
        // Free text and amount are refilled from the bundle, which carries them when coming back
        // from the photo view.
        freeTextInput.setRawInputType(InputType.TYPE_CLASS_TEXT)
        freeTextInput.setText(bundle?.getString(FREE_TEXT, "") ?: "")


        // Recolours on each edit: the field shows the error colours only while its input is forced
        // and empty.
        freeTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                setColors(freeTextInput, forcedFreeText && s.toString().isEmpty())
            }

        })

        doubleInput.setText(bundle?.getString(DOUBLE_INPUT, "") ?: "")
        doubleInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                setColors(doubleInput, forcedDouble && s.toString().isEmpty())
            }

        })

        view.findViewById<ImageButton>(R.id.deviation_take_image_button).setOnClickListener {
            takePhoto()
        }

        view.findViewById<ImageButton>(R.id.pick_image_button).setOnClickListener {
            pickPhoto()
        }

        view.findViewById<ImageButton>(R.id.deviation_view_images).setOnClickListener {
            viewPhotos()
        }

        registerButton = view.findViewById<Button>(R.id.RegisterButton)
        registerButton.setOnClickListener {
            registerDeviation()
        }

        deleteButton = view.findViewById<Button>(R.id.DeleteButton)
        deleteButton.setOnClickListener {
            registerDeviationDelete()
        }

        // While returning from the camera, cancel goes back to the photo view instead of closing
        // the report.
        view.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            if (!cameFromCamera) {
                listener!!.cancel()
            } else viewPhotos()
        }

        // Applies the forced-input rules and visibility for the restored selection before any
        // target handling.
        updateDeviationFields()

        view.findViewById<SearchView>(R.id.search_bar)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Filters on every keystroke and on submit using lower-cased text; returning false
                // leaves SearchView's own default handling in place.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    deviationCategoryListAdapter.filter.filter(query?.lowercase())
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    deviationCategoryListAdapter.filter.filter(newText?.lowercase())
                    return false
                }

            })


        // When returning from photos or the camera, targetSelected may still be false at this
        // point, so the bundle's flag is used instead.
        if (!targetSelected && (cameFromPhotos || cameFromCamera) && bundle != null) {
            targetSelected = bundle!!.getBoolean(BUNDLE_TARGET_SELECTED, false)
        }

        // The target dialog opens only when all of these hold: not returning from photos, no
        // dialog already restored, more than one service, product group or product, no target yet,
        // and the one-row-per-product setting off or no context. Example: 2 services, 1 group and
        // 0 products passes the size test; 1, 1 and 1 does not.
        if (!cameFromPhotos && selectTargetDialog == null && !(
                    (services?.size ?: 0) <= 1
                            && (productGroups?.size ?: 0) <= 1
                            && (products?.size ?: 0) <= 1
                    ) && !targetSelected && context.let { it == null || !UserSettings.oneRowPerProduct(it) }
        ) {
            //show select target dialog when there is more than one possible target

            selectTargetDialog =
                SelectDeviationTargetDialog(
                    services,
                    productGroups,
                    products
                )

            selectTargetDialog?.let {
                // Not cancelable, so the dialog ends only through its own cancel or select
                // callbacks.
                it.isCancelable = false

                // Cancelling the dialog cancels the whole report and calls
                // ReportDeviationHelper.restoreSaveInstanceState without using its result.
                it.setOnCancel {
                    listener!!.cancel()

                    selectTargetDialog = null

                    ReportDeviationHelper.restoreSaveInstanceState()
                }

                // The raw choice and flag go through ReportDeviationHelper.handleDialogResult,
                // which returns the services, product groups and products to keep. A favourite
                // deviation waiting for a target is registered as soon as a target is chosen.
                it.setOnSelected { newServices, newProductGroups, newProducts, flag ->
                    targetSelected = true

                    val (newNewServices, newNewProductGroups, newNewProducts) =
                        ReportDeviationHelper.handleDialogResult(newServices, newProductGroups, newProducts, flag)

                    services = newNewServices
                    productGroups = newNewProductGroups
                    products = newNewProducts

                    selectTargetDialog = null

                    if (selectedDeviationFromFavourite != null) {
                        registerDeviation()
                    }
                }

                // onSaveInstanceState stores the open dialog with putFragment, and
                // restoreSaveInstanceState sets its callbacks again, because lambdas are not kept
                // across recreation.
                it.show(requireActivity().supportFragmentManager, "selectTargetDialog")
            }
        } else if (cameFromPhotos && bundle != null && targetSelected) {
            // Returning from photos with a target already chosen: the target lists come back from
            // the bundle written by viewPhotos, with parcel wrappers turned back into pairs and
            // triples. A missing array becomes an empty list.
            services = Helpers.bundleParcelArray(
                bundle!!,
                BUNDLE_SERVICES,
                Service::class.java
            )
                ?.toList() ?: listOf()
            productGroups = Helpers.bundleParcelArray(
                bundle!!,
                BUNDLE_PRODUCT_GROUPS,
                ProductGroupParcel::class.java
            )
                ?.map { it.toPair() } ?: listOf()
            products = Helpers.bundleParcelArray(
                bundle!!,
                BUNDLE_PRODUCTS,
                ProductParcel::class.java
            )
                ?.map { it.toTriple() } ?: listOf()
        } else if (context != null && UserSettings.oneRowPerProduct(context!!)) {
            // With one row per product, services and product groups are cleared and products is
            // kept as given.
            services = listOf()
            productGroups = listOf()
        } else if (!targetSelected) {
            //default for new registration
            productGroups = listOf()
            // A new registration without a chosen target clears product groups and products;
            // services keeps what setData derived.
            products = listOf()
        }

        // A favourite shortcut preselects its deviation. It is registered here only if a target is
        // already known; otherwise the dialog's select callback registers it.
        if (selectedDeviationFromFavourite != null) {
            deviationCategoryListAdapter.addSelectedDeviation(selectedDeviationFromFavourite!!)
            updateDeviationFields()

            if (targetSelected) {
                registerDeviation()
            }
        }
    }

    /**
     * State goes into a separate Bundle handed to ReportDeviationHelper, which
     * restoreSaveInstanceState reads back from there; outState itself is nested under
     * BUNDLE_BUNDLE and comes back as bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Nothing is saved if onViewCreated returned early before creating the adapter.
        if (!this::deviationCategoryListAdapter.isInitialized)
            return

        val saveState = Bundle()

        saveState.putParcelableArray(
            BUNDLE_SERVICES_DATA,
            this.servicesData?.toTypedArray()
        )

        saveState.putStringArray(BUNDLE_PHOTO_PATHS, this.photoPaths?.toTypedArray())

        saveState.putBoolean(BUNDLE_FORCED_FREE_TEXT, this.forcedFreeText)
        saveState.putBoolean(BUNDLE_FORCED_DOUBLE, this.forcedDouble)
        saveState.putBoolean(BUNDLE_FORCED_IMAGE, this.forcedImage)

        saveState.putBundle(BUNDLE_BUNDLE, outState)

        saveState.putParcelableArray(
            BUNDLE_SERVICES,
            services?.toTypedArray()
        )
        saveState.putParcelableArray(
            BUNDLE_PRODUCT_GROUPS,
            productGroups?.map { ProductGroupParcel(it) }
                ?.toTypedArray()
        )
        saveState.putParcelableArray(
            BUNDLE_PRODUCTS,
            products?.map { ProductParcel(it) }?.toTypedArray()
        )
        saveState.putBoolean(BUNDLE_TARGET_SELECTED, targetSelected)

        saveState.putBoolean(BUNDLE_MULTI_SELECT_ENABLED, multiselectEnabled)

        // An empty selection is stored as null, so on restore restoreSelectedDeviations stays null
        // and onViewCreated falls back to the bundle's IDs.
        val selectedDeviations = deviationCategoryListAdapter.getSelectedDeviationsIndexes().toLongArray()
        saveState.putLongArray(
            BUNDLE_SELECTED_DEVIATIONS,
            if (selectedDeviations.isNotEmpty()) selectedDeviations else null
        )

        // Storing the open dialog lets restoreSaveInstanceState find the same instance and set its
        // callbacks again.
        if (selectTargetDialog != null)
            parentFragmentManager.putFragment(saveState, BUNDLE_SELECT_TARGET_DIALOG, selectTargetDialog!!)

        ReportDeviationHelper.saveInstanceState(saveState)
    }

    /**
     * Reads state from ReportDeviationHelper, not from the argument, and returns without changes
     * if the helper has nothing or an empty bundle. Target lists stay null when their arrays are
     * missing, unlike the bundle path in onViewCreated, which uses empty lists.
     */
    fun restoreSaveInstanceState(saveInstanceState: Bundle?) {
        val restore = ReportDeviationHelper.restoreSaveInstanceState() ?: return
        if (restore.size() == 0)
            return

        servicesData = Helpers.bundleParcelArray(
            restore,
            BUNDLE_SERVICES_DATA,
            CollectionFragmentData::class.java
        )?.toList()

        this.services = Helpers.bundleParcelArray(
            restore,
            BUNDLE_SERVICES,
            Service::class.java
        )?.toList()

        this.productGroups = Helpers.bundleParcelArray(
            restore,
            BUNDLE_PRODUCT_GROUPS,
            ProductGroupParcel::class.java
        )?.map { it.toPair() }
        this.products = Helpers.bundleParcelArray(
            restore,
            BUNDLE_PRODUCTS,
            ProductParcel::class.java
        )?.map { it.toTriple() }

        this.photoPaths = restore.getStringArray(BUNDLE_PHOTO_PATHS)?.toMutableList()

        this.forcedFreeText = restore.getBoolean(BUNDLE_FORCED_FREE_TEXT)
        this.forcedDouble = restore.getBoolean(BUNDLE_FORCED_DOUBLE)
        this.forcedImage = restore.getBoolean(BUNDLE_FORCED_IMAGE)

        this.bundle = restore.getBundle(BUNDLE_BUNDLE)

        this.restoreSelectedDeviations = restore.getLongArray(BUNDLE_SELECTED_DEVIATIONS)?.toMutableList()
        this.targetSelected = restore.getBoolean(BUNDLE_TARGET_SELECTED)
        this.multiselectEnabled = restore.getBoolean(BUNDLE_MULTI_SELECT_ENABLED)


        // FragmentManager.getFragment throws IllegalStateException when the stored fragment is no
        // longer in the manager; any failure here is treated as having no dialog.
        val dialog = try {
            parentFragmentManager.getFragment(
                restore,
                BUNDLE_SELECT_TARGET_DIALOG
            )
        } catch (_: Exception) {
            null
        }

        // Lambdas set on the dialog do not survive recreation, so the cancel and select callbacks
        // are wired again on the restored instance.
        if (dialog != null) {
            this.selectTargetDialog = dialog as SelectDeviationTargetDialog
            dialog.setOnCancel {
                listener!!.cancel()

                selectTargetDialog = null

                ReportDeviationHelper.restoreSaveInstanceState()
            }

            dialog.setOnSelected { newServices, newProductGroups, newProducts, flag ->
                targetSelected = true

                val (newNewServices, newNewProductGroups, newNewProducts) =
                    ReportDeviationHelper.handleDialogResult(newServices, newProductGroups, newProducts, flag)

                services = newNewServices
                productGroups = newNewProductGroups
                products = newNewProducts

                selectTargetDialog = null
            }
        }
    }

    /**
     * Collects existing registrations for the selected deviations and asks for a removal comment.
     * When the dialog is dismissed, it queues one RemoveDeviation per registration for the server,
     * marks each one removed locally, and passes the registrations to the listener with true.
     */
    private fun registerDeviationDelete() {
        deviations.addAll(deviationGroups.flatMap { it.deviations })
        val selectedDeviations: List<Deviation> = getSelectedDeviations()
        val registrations: List<Registration> = getDeviationRegistrationIfExist(selectedDeviations)

        // A registration can cover several deviations; when more than one deviation is affected,
        // their names are listed after the last bullet. Example: selecting A, whose registration
        // also holds B, gives "● A" followed by "These are affected:" and the names A and B.
        val deviationIDs = registrations.flatMap { it.deviationInfo?.deviation ?: listOf() }
        val deviationsEffected = deviations.filter { deviationIDs.contains(it.ID) }
            .map { it.name.currentLanguage }

        val deviationsEffectedString = if (deviationsEffected.count() > 1)
            "These are affected:\n" + deviationsEffected.joinToString("\n")
        else ""

        val removing = selectedDeviations.mapIndexed { i, it ->
            "● ${it.name.currentLanguage}${if (i == selectedDeviations.size - 1) "\n" + deviationsEffectedString else "" }"
        }.joinToString ("\n")

        // The f{} marker in the string resource is replaced by a newline and the bullet list; with
        // no context the prompt is empty.
        val placeholder = context?.getString(R.string.comment_on_x_registration_removal)
            ?.replace("f{}", "\n$removing") ?: ""


        // The timestamp makes each dialog tag unique.
        val dialog = InputDialog(placeholder)
        dialog.show(
            childFragmentManager,
            "RemoveDeviation" + LocalDateTime.now().toString()
        )
        // allowStructuredMapKeys lets kotlinx.serialization encode maps whose keys are not
        // primitives.
        val json = Json { allowStructuredMapKeys = true }
        // Runs after the dialog closes and uses whatever text it holds. The queue item and the
        // local removed flags are written only while the fragment still has a context.
        dialog.setOnDismissListener {
            val comment = dialog.inputValue
            registrations.forEach { reg ->
                val new = RemoveDeviation(
                    reg.serverId,
                    comment,
                    LocalDateTime.now(),
                    (reg.localId?.toLong() ?: -1)
                )

                // A missing local id is sent as -1, and the queued item's payload is the JSON of
                // the RemoveDeviation under the remove-deviation type.
                context?.let {
                    DBServiceQueueItems.insertServerQueueItem(
                        it, ServerQueueItem(
                            null,
                            ServerQueueItem.TYPE_REPORT_REMOVE_DEVIATION,
                            json.encodeToString(RemoveDeviation.serializer(), new)
                        )
                    )
                    // The same registration objects are updated in place, so the list passed to ok
                    // carries removed, removedAt and removeComment.
                    reg.deviationInfo?.removed = true
                    reg.deviationInfo?.removedAt = new.timeStamp
                    reg.deviationInfo?.removeComment = new.comment
                }
            }

            ReportDeviationHelper.restoreSaveInstanceState()

            listener!!.ok(
                registrations,
                true
            )
        }

        // This runs right after show, before the user answers, and refreshes the input area once
        // per selected deviation.
        selectedDeviations.forEach {
            deviationDeselected(it)
        }
    }

    /**
     * Checks, in order, that something is selected and that any forced free text, amount and photo
     * are present; a missing photo also opens the camera. It then builds registrations through
     * ReportDeviationHelper from the latest location, selected IDs, photos, text, the parsed
     * amount and the target lists, and hands them to the listener.
     */
    private fun registerDeviation() {
        if (deviationCategoryListAdapter.selectedDeviationIds.isEmpty()) return

        if (forcedFreeText && freeTextInput.text.isNullOrBlank()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.deviation_require_message),
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        if (forcedDouble && doubleInput.text.isNullOrBlank()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.deviation_require_an_amount),
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        if (forcedImage && photoPaths.isNullOrEmpty()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.deviation_require_photo),
                Toast.LENGTH_SHORT
            )
                .show()
            takePhoto()
            return
        }

        // Registering with no target data of any kind throws IllegalArgumentException.
        if (servicesData.isNullOrEmpty() && this.services.isNullOrEmpty() && this.productGroups.isNullOrEmpty() && this.products.isNullOrEmpty()) {
            throw IllegalArgumentException("Reporting deviation without any services???")
        }

        // An amount that does not parse as a number is passed as null.
        val registrations: List<Registration> = ReportDeviationHelper.getDeviationRegistrations(
            Position.fromEvoPosition(this.listener!!.latestLocation),
            deviationCategoryListAdapter.selectedDeviationIds,
            this.photoPaths ?: listOf(),
            freeTextInput.text.toString(),
            doubleInput.text.toString().toDoubleOrNull(),
            this.services,
            this.productGroups,
            this.products,
            this.servicesData
        )

        ReportDeviationHelper.restoreSaveInstanceState()

        listener!!.ok(
            registrations
        )
    }

    /**
     * Hides the soft keyboard for the window this view belongs to; it is called on each selection
     * change.
     */
    private fun hideKeyboard() {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().applicationWindowToken, 0)
    }

    private fun getSelectedDeviations(): List<Deviation> {
        return deviationCategoryListAdapter.getSelectedDeviations()
    }

    /**
     * Applies the same rule to free text, amount and image. If any selected deviation forbids the
     * input, the input is hidden ("done") and every deviation that forces it is disabled, citing
     * the forbidding selections. Otherwise, if any selected deviation forces it, every deviation
     * that forbids it is disabled and the forced flag is set. Example: selecting A with
     * allowFreeText false disables all forceFreeText deviations and hides the text field.
     */
    private fun updateDeviationFields() {
        // Flags are cleared first so that a rule from an earlier selection does not linger.
        forcedDouble = false
        forcedFreeText = false
        forcedImage = false

        val selected = getSelectedDeviations()
        val registrationIfExist = getDeviationRegistrationIfExist(selected)
        val allList = deviationGroups.flatMap { it.deviations }
        // Clears the disabling from the previous pass before the three rules apply it again.
        deviationCategoryListAdapter.enableAllDeviations()

        // freeText = true
        val doneFreeText = if (selected.isNotEmpty()) {
            if (selected.any { !it.allowFreeText }) {
                allList.filter { dev2 -> dev2.forceFreeText }.forEach {
                    deviationCategoryListAdapter.disableDeviation(it.ID,
                        selected.filter { dev2 -> !dev2.allowFreeText }.map { it.ID }.toMutableList())
                }
                true
            } else {
                if (selected.any { dev2 -> dev2.forceFreeText }) {
                    allList.filter { dev2 -> !dev2.allowFreeText }.forEach {
                        deviationCategoryListAdapter.disableDeviation(it.ID,
                            selected.filter { dev2 -> dev2.forceFreeText }.map { it.ID }
                                .toMutableList())
                    }
                    forcedFreeText = true
                }

                false
            }
        } else false

        // double = true
        val doneDouble = if (selected.isNotEmpty()) {
            if (selected.any { !it.allowDouble }) {
                allList.filter { dev -> dev.forceDouble }.forEach {
                    deviationCategoryListAdapter.disableDeviation(it.ID,
                        selected.filter { dev -> !dev.allowDouble }.map { it.ID }.toMutableList())
                }

                true
            } else {
                if (selected.any { dev -> dev.forceDouble }) {
                    allList.filter { dev -> !dev.allowDouble }.forEach {
                        deviationCategoryListAdapter.disableDeviation(it.ID,
                            selected.filter { dev -> dev.forceDouble }.map { it.ID }.toMutableList())
                    }
                    forcedDouble = true
                }

                false
            }
        } else false

        // image = true
        val doneImage = if (selected.isNotEmpty()) {
            if (selected.any { !it.allowImage }) {
                allList.filter { dev -> dev.forceImage }.forEach {
                    deviationCategoryListAdapter.disableDeviation(it.ID,
                        selected.filter { dev -> !dev.allowImage }.map { it.ID }.toMutableList())
                }
                true
            } else {
                if (selected.any { dev -> dev.forceImage }) {
                    allList.filter { dev -> !dev.allowImage }.forEach {
                        deviationCategoryListAdapter.disableDeviation(it.ID,
                            selected.filter { dev -> dev.forceImage }.map { it.ID }.toMutableList())
                    }
                    forcedImage = true
                }

                false
            }
        } else false

        // Every row is refreshed because enabling and disabling can affect deviations anywhere in
        // the list.
        deviationCategoryListAdapter.notifyItemRangeChanged(
            0,
            deviationCategoryListAdapter.itemCount
        )

        //Update the display
        if ((doneDouble && doneFreeText && doneImage) || selected.size <= 0) {
            // With nothing selected, or all three inputs forbidden, the detail area is hidden and
            // only the register button shows.
            informationContainer.visibility = View.GONE
            informationContainerShadow.visibility = View.GONE

            deleteButton.visibility = View.GONE
            registerButton.visibility = View.VISIBLE
        } else {
            informationContainer.visibility = View.VISIBLE
            informationContainerShadow.visibility = View.VISIBLE

            doubleInput.visibility = if (doneDouble) View.GONE else View.VISIBLE
            // If the selection already has a registration, the values of the first match are shown
            // read-only and delete replaces register; the photo actions are then hidden.
            if (registrationIfExist.isNotEmpty()) {
                doubleInput.setText(registrationIfExist[0].deviationInfo?.double?.toString() ?: "")
            }
            doubleInput.isEnabled = registrationIfExist.isEmpty()

            freeTextInput.visibility = if (doneFreeText) View.GONE else View.VISIBLE
            if (registrationIfExist.isNotEmpty()) {
                freeTextInput.setText(registrationIfExist[0].deviationInfo?.freeText ?: "")
            }
            freeTextInput.isEnabled = registrationIfExist.isEmpty()

            imageButtonActionsTitleContainer.visibility = if (doneImage) View.GONE else View.VISIBLE

            registerButton.visibility = if (registrationIfExist.isEmpty()) View.VISIBLE else View.GONE
            deleteButton.visibility = if (registrationIfExist.isNotEmpty()) View.VISIBLE else View.GONE
            // Without an existing registration, the photo actions follow the visibility of the
            // image title.
            imageButtonActionsContainer.visibility = if (registrationIfExist.isEmpty()) imageButtonActionsTitleContainer.visibility else View.GONE
        }

        // Colours are also set here because the text watchers fire only on edits.
        val doubleError = forcedDouble && doubleInput.text.isEmpty()
        setColors(doubleInput, doubleError)

        val freeTextError = forcedFreeText && freeTextInput.text.isEmpty()
        setColors(freeTextInput, freeTextError)
    }

    /**
     * Scrolls to the group row whose ID matches the deviation's groupID, looked up in the
     * adapter's current items.
     */
    override fun deviationSelected(deviation: Deviation) {
        hideKeyboard()

        updateDeviationFields()

        view?.findViewById<RecyclerView>(R.id.deviation_category_list)?.apply {
            scrollToPosition(deviationCategoryListAdapter.items.map { it.getID() }.indexOf(deviation.groupID))
        }
    }

    override fun deviationDeselected(deviation: Deviation) {
        hideKeyboard()

        updateDeviationFields()
    }

    /**
     * For each deviation, takes from each service the first registration that is not marked
     * removed and whose deviation list contains the deviation's ID. Registrations without
     * deviationInfo are skipped because null does not equal false. A registration holding two
     * selected deviations appears twice in the result.
     */
    override fun getDeviationRegistrationIfExist(deviations: List<Deviation>): List<Registration> {

        return deviations.flatMap { deviation ->
            this.servicesData
                ?.mapNotNull { data ->
                    data.service?.registration?.filter { it.deviationInfo?.removed == false }
                        ?.firstOrNull { acr -> acr.deviationInfo?.deviation?.contains(deviation.ID) == true }
                }
                ?: listOf()
        }
    }

    /**
     * A long click toggles the deviation as a favourite: an existing favourite entry for its ID is
     * removed, otherwise one is added. The list is saved, the listener is told, and the adapter is
     * refreshed with the new favourites.
     */
    override fun onDeviationLongClick(deviation: Deviation) {
        val userSettings = requireContext().getSharedPreferences(
            "USER_SETTINGS",
            Context.MODE_PRIVATE
        )
        val adminSettings = requireContext().getSharedPreferences(
            "ADMIN_SETTINGS",
            Context.MODE_PRIVATE
        )
        // Functions are read from both user and admin settings but saved only to user settings.
        val dynamicFunctions = DynamicFunctions.getFunctions(userSettings, adminSettings).toMutableList()

        val index = dynamicFunctions.indexOfFirst { it is DynamicFunctionFavouriteDeviation && it.deviation.ID == deviation.ID}
        if (index == -1)
            dynamicFunctions.add(DynamicFunctionFavouriteDeviation(deviation))
        else dynamicFunctions.removeAt(index)

        DynamicFunctions.saveFunctions(userSettings, dynamicFunctions)
        listener!!.dynamicFunctionListChanged()

        deviationCategoryListAdapter.favouriteDeviations = dynamicFunctions.filterIsInstance<DynamicFunctionFavouriteDeviation>().toMutableList()
        deviationCategoryListAdapter.notifyDataSetChanged()
    }

    override fun setListener(listener: CollectionFragmentListener) {
        this.listener = listener
    }

    /**
     * Receives data before the view exists. It returns false when there is no service data and
     * true otherwise, and the second value is always null. With targetSelected in the bundle, the
     * target lists come from the bundle; otherwise ReportDeviationHelper derives them from the
     * collection data.
     */
    override fun setData(
        services: List<CollectionFragmentData>?, bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?> {
        this.servicesData = services

        if (services == null)
            return Pair(false, null)

        this.targetSelected = bundle?.getBoolean(BUNDLE_TARGET_SELECTED, false) ?: false
        if (this.targetSelected) {
            val productGroups = bundle?.let {
                Helpers.bundleParcelArray(
                    it,
                    BUNDLE_PRODUCT_GROUPS,
                    ProductGroupParcel::class.java
                )
            }

            val products = bundle?.let {
                Helpers.bundleParcelArray(
                    it,
                    BUNDLE_PRODUCTS,
                    ProductParcel::class.java
                )
            }

            val services = bundle?.let {
                Helpers.bundleParcelArray(
                    it,
                    BUNDLE_SERVICES,
                    Service::class.java
                )
            }

            this.productGroups = productGroups?.map { it.toPair() } ?: listOf()
            this.products = products?.map { it.toTriple() } ?: listOf()
            this.services = services?.toList() ?: listOf()
        } else {
            val services = ReportDeviationHelper.getDataFromCollectionData(
                this.servicesData
                    ?: return Pair(false, null)
            )
            this.services = services.first
            this.productGroups = services.second

            // keep one entry per database id
            val productGroupsById = HashMap<Long, Pair<ProductGroup, Long>>()
            (productGroups ?: listOf()).forEach { group ->
                group.first.DBID?.let {
                    // Entries without a DBID are dropped, and a later entry with the same DBID
                    // replaces the earlier one; HashMap iteration does not keep the input order.
                    productGroupsById[it] = group
                }
            }
            productGroups = productGroupsById.values.toList()

            this.products = services.third
            val productsById = HashMap<Long, Triple<Product, Long, Int>>()
            (products ?: listOf()).forEach { product ->
                product.first.DBID?.let {
                    // Same DBID rule as for product groups.
                    productsById[it] = product
                }
            }
            products = productsById.values.toList()
        }

        // PHOTOS is the key that viewPhotos writes; without it the list starts empty rather than
        // null.
        this.photoPaths = bundle?.getStringArray("PHOTOS")?.toMutableList() ?: mutableListOf()
        this.cameFromCamera = bundle?.getBoolean(CAME_FROM_CAMERA, false) ?: false

        restoreSelectedDeviations = bundle?.getLongArray(BUNDLE_SELECTED_DEVIATIONS)?.toMutableList()

        this.listener = listener
        this.bundle = bundle

        // A favourite is preselected only when both keys are present and the ID is not -1.
        if (bundle != null && bundle.containsKey(CAME_FROM_FAVOURITE) && bundle.containsKey(SELECT_DEVIATION)) {
            val deviationID = bundle.getLong(SELECT_DEVIATION)
            if (deviationID != -1L)
                selectedDeviationFromFavourite = deviationID
        }

        return Pair(true, null)
    }

    /**
     * This screen does not use scanner input; returning false reports it as not handled.
     */
    override suspend fun barcodeRead(barCode: String): Boolean {
        return false
    }

    override suspend fun rfidRead(rfid: String): Boolean {
        return false
    }

    override fun weightRead(weight: Double): Boolean {
        return false
    }

    /**
     * Back always counts as handled; when coming from the camera it also opens the photo view.
     */
    override fun onBackPressed(): OnBackPressedFragmentResponse {
        ReportDeviationHelper.restoreSaveInstanceState()

        if (this.cameFromCamera) {
            viewPhotos()
        }

        return OnBackPressedFragmentResponse(true)
    }

    override fun onClose(): Boolean {
        return true
    }

    /**
     * Uses the last path, which takePhoto added before the camera opened. A taken photo is shrunk
     * and its rotation fixed against the display rotation. If shrinking fails or the capture was
     * cancelled, the file is deleted and its path removed, so the count stays accurate.
     */
    override fun photoCallback(photoTaken: Boolean) {
        val photo = photoPaths!!.last()

        if (photoTaken) {
            val compressedImage = Photo.minimize(photo)

            if (compressedImage != null) {
                Photo.fixBitMapRotation(
                    photo,
                    compressedImage,
                    requireActivity().windowManager.defaultDisplay.rotation
                )

                viewPhotosTitle.text = this.getString(R.string.view_X_photos)
                    .replace("{{Number}}", photoPaths!!.size.toString())
            } else {
                File(photo).delete()
                photoPaths!!.removeAt(photoPaths!!.lastIndex)

                Toast.makeText(requireContext(), this.getString(R.string.error), Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            File(photo).delete()
            photoPaths!!.removeAt(photoPaths!!.lastIndex)
        }
    }

    /**
     * The path is added before the camera launches so that photoCallback finds it as the last
     * entry; without a file or an activity result launcher the user gets a toast instead.
     */
    private fun takePhoto() {
        val file = Camera.createPhotoFile(requireContext())
        if (file != null && CollectionActivity.activityResultLauncher != null) {
            if (photoPaths == null) {
                photoPaths = mutableListOf(file.absolutePath)
            } else photoPaths!!.add(file.absolutePath)

            listener!!.takePhoto(
                file,
                CollectionActivity.activityResultLauncher ?: return
            )
            return
        }

        Toast.makeText(
            requireContext(),
            this.getString(R.string.unable_to_create_photo_file),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Each picked photo is kept only if Photo.minimize returns a result, and each failure shows
     * its own error toast. Paths are appended only when photoPaths already exists.
     */
    override fun pickPhotoCallback(photos: List<String>) {
        photos.forEach {
            val compressedImage = Photo.minimize(it)
            if (compressedImage != null)
                photoPaths?.add(it)
            else
                Toast.makeText(requireContext(), this.getString(R.string.error), Toast.LENGTH_SHORT)
                    .show()
        }
        viewPhotosTitle.text = this.getString(R.string.view_X_photos)
            .replace("{{Number}}", photoPaths!!.size.toString())
    }

    private fun pickPhoto() {
        listener!!.pickPhoto()
    }

    /**
     * Packs the selection, typed text, amount, photos, forced flags and target lists into a bundle
     * and replaces this fragment with the camera dynamic function; on the way back, setData and
     * onViewCreated read the shared keys.
     */
    private fun viewPhotos() {
        val bundle = Bundle()

        val selectedDeviationNames = deviationCategoryListAdapter.getSelectedDeviations()

        bundle.putLongArray(
            BUNDLE_SELECTED_DEVIATIONS,
            selectedDeviationNames.map { it.ID }.toLongArray()
        )

        bundle.putString(FREE_TEXT, freeTextInput.text.toString())
        bundle.putString(DOUBLE_INPUT, doubleInput.text.toString())
        bundle.putStringArray("PHOTOS", photoPaths?.toTypedArray())

        bundle.putBoolean("TRIGGER_CAMERA", false)
        bundle.putBoolean("FROM_DEVIATIONS", true)

        bundle.putBoolean("BUNDLE_FORCE_DOUBLE", forcedDouble)
        bundle.putBoolean("BUNDLE_FORCE_IMAGE", forcedImage)
        bundle.putBoolean("BUNDLE_FORCE_TEXT", forcedFreeText)

        bundle.putParcelableArray("BUNDLE_SERVICES", services?.toTypedArray())
        bundle.putParcelableArray(
            "BUNDLE_PRODUCT_GROUPS",
            this.productGroups?.map { ProductGroupParcel(it) }?.toTypedArray()
        )
        bundle.putParcelableArray(
            "BUNDLE_PRODUCTS",
            this.products?.map { ProductParcel(it) }?.toTypedArray()
        )
        bundle.putParcelableArray(
            "BUNDLE_SERVICES_DATA",
            this.servicesData?.toTypedArray()
        )
        bundle.putBoolean(BUNDLE_TARGET_SELECTED, this.targetSelected)

        // Runs on lifecycleScope, so the replacement is cancelled if this fragment's lifecycle
        // ends first.
        lifecycleScope.launch {
            val dynFunction = DynamicFunctionCamera()
            listener!!.replaceFragment(
                dynFunction,
                bundle
            )
        }
    }

    /**
     * Switches background, hint and text colours between the error and normal palettes; if
     * AppContext.appContext is null, the field keeps its current colours.
     */
    private fun setColors(editText: EditText, errorState: Boolean) {
        val backgroundColor = AppContext.appContext?.getColor(
            if (errorState) R.color.input_background_error else R.color.input_background
        )

        val textColor = AppContext.appContext?.getColor(
            if (errorState) R.color.input_foreground_error else R.color.greyScale1
        )

        backgroundColor?.let {
            editText.setBackgroundColor(it)
        }
        textColor?.let {
            editText.setHintTextColor(it)
            editText.setTextColor(it)
        }
    }

    /**
     * Later data updates are ignored; the screen keeps what setData gave it.
     */
    override fun updateData(services: List<CollectionFragmentData>) {
        //Do nothing
    }

    override fun onKeyDown(event: KeyEvent) {
        //Not handled
    }

    override fun onKeyUp(event: KeyEvent) {
        //Not handled
    }
}
