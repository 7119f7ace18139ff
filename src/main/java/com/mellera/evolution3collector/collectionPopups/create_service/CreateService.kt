/*
 * Runs a screen where the user picks a service template and a route, then creates a service
 * through CreateServiceViewModel. Data from setData can arrive before the view exists, so it is
 * parked in preInitData and handed to viewInit in onViewCreated; after that, setData writes to the
 * view model directly. The view reads the view model's target text, loading-dialog visibility and
 * loading-dialog status flows, applying each current value first so a recreated view matches the
 * state kept in the view model. Barcode and RFID reads go to the view model, and the other host
 * callbacks do nothing.
 */
package com.mellera.evolution3collector.collectionPopups.create_service

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.ServiceTemplate
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentInterface
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentListener
import com.mellera.evolution3collector.collectionPopups.OnBackPressedFragmentResponse
import com.mellera.evolution3collector.dialogs.LoadingWithResultDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateService : Fragment(), CollectionFragmentInterface {
    lateinit var viewModel: CreateServiceViewModel
    private lateinit var spinnerTemplate: Spinner
    private lateinit var templateAdapter: ArrayAdapter<ServiceTemplate>
    private lateinit var spinnerRoutes: Spinner
    private lateinit var routeAdapter: ArrayAdapter<Route>
    private lateinit var textDescription: TextView
    private lateinit var listInputs: ListView
    lateinit var textTarget: TextView
    /**
     * Holds the listener and first row given to setData while viewModel is not yet initialized;
     * onViewCreated reads it once and then clears it.
     */
    private var preInitData: PreInitCreateServiceViewModelData? = null

    var loadingDialog: LoadingWithResultDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, so its flows and state outlive a recreated
        // view.
        this.viewModel = ViewModelProvider(this).get(CreateServiceViewModel::class.java)
        viewModel.viewInit(requireContext(), preInitData)

        // Cleared after being handed over, so a later onViewCreated passes null rather than the
        // same data again.
        preInitData = null

        // get views
        spinnerTemplate = view.findViewById(R.id.spinner_template)
        spinnerRoutes = view.findViewById(R.id.spinner_routes)
        textDescription = view.findViewById(R.id.text_description)
        listInputs = view.findViewById(R.id.list_inputs)
        textTarget = view.findViewById(R.id.text_target)

        // Sets the current value at once so the text is not blank until the collector below first
        // runs.
        textTarget.text = viewModel.textTargetFlow.value

        // Collection runs on IO and each value is posted to Main, because views may only be
        // changed on the main thread; repeatOnLifecycle stops collecting when the view drops below
        // STARTED and restarts it afterwards.
        lifecycleScope.launch(Dispatchers.IO) {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.textTargetFlow.collect {
                    lifecycleScope.launch(Dispatchers.Main) {
                        textTarget.text = it
                    }
                }
            }
        }

        // set up lists
        setUpTemplateSpinner()
        setUpRouteSpinner()

        // create
        view.findViewById<Button>(R.id.button_create).setOnClickListener {
            // If nothing is selected or the item is not a Route, the click is ignored.
            val route = spinnerRoutes.selectedItem as? Route ?: return@setOnClickListener
            viewModel.createOnClick(route, requireContext())
        }

        loadingDialog = LoadingWithResultDialog(
            getString(R.string.creating_service),
            getString(R.string.service_created),
            getString(R.string.failed_to_crete_service),
        ) {
            // The result is compared with true, so both false and null skip createServiceOk.
            if (it == true) {
                viewModel.createServiceOk()
            }
        }.apply {
            // Not cancelable, so the user cannot dismiss the dialog with back or an outside touch
            // while the work runs.
            isCancelable = false
        }

        // If the view model still marks the dialog as visible, for example after the view was
        // recreated, the dialog is shown again here.
        if (viewModel.loadingDialogVisibleFlow.value) {
            setLoadingDialogVisible()
        }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadingDialogVisibleFlow.collect {
                launch(Dispatchers.Main) {
                    val ld = loadingDialog ?: return@launch
                    if (it) {
                        // These visibility checks stop the dialog from being shown twice or
                        // dismissed when it is not showing.
                        if (!ld.isVisible) {
                            setLoadingDialogVisible()
                        }
                    } else {
                        if (ld.isVisible) {
                            ld.dismissNow()
                        }
                    }
                }
            }
        }
        // Applies the stored status before collecting, so a reshown dialog already shows success
        // or failure.
        setLoadingDialogStatus(viewModel.loadingDialogStateFlow.value)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadingDialogStateFlow.collect {
                launch(Dispatchers.Main) {
                    setLoadingDialogStatus(it)
                }
            }
        }
    }

    fun setLoadingDialogVisible() {
        loadingDialog?.showNow(requireActivity().supportFragmentManager, "LoadRouteDialog")
    }

    // 1 = success, 2 = failed
    fun setLoadingDialogStatus(value: Int) {
        // Any other value, such as 0, leaves the dialog as it is.
        when (value) {
            1 -> loadingDialog?.setSuccess()
            2 -> loadingDialog?.setFailed()
        }
    }

    // Template

    private fun setUpTemplateSpinner() {
        templateAdapter = ArrayAdapter(
            requireContext(),
            R.layout.text_view_list_item,
            R.id.name,
            viewModel.templates
        )
        spinnerTemplate.adapter = templateAdapter
        spinnerTemplate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes viewModel.templates directly, which is valid because the
                // adapter was built from that same list.
                viewModel.populateDataFromTemplate(
                    viewModel.templates[position],
                    textDescription,
                    listInputs,
                    requireContext()
                )
            }

            // Passes null as the template when the spinner has no selection.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                viewModel.populateDataFromTemplate(
                    null,
                    textDescription,
                    listInputs,
                    requireContext()
                )
            }
        }
    }

    // Routes

    private fun setUpRouteSpinner() {
        routeAdapter = ArrayAdapter(
            requireContext(),
            R.layout.text_view_list_item,
            R.id.name,
            viewModel.routes
        )
        spinnerRoutes.adapter = routeAdapter

        // Preselects the route whose routeID and routeDate both match the pair from getRouteInfo.
        // If the routes are A and B and the pair matches B, index 1 is selected. With no match,
        // indexOfFirst gives -1 and the spinner keeps its default selection.
        lifecycleScope.launch {
            CollectionActivity.getRouteInfo()?.let { route ->
                viewModel.routes.indexOfFirst {
                    it.routeID == route.first && it.routeDate == route.second
                }.takeIf { it != -1 }?.let { index ->
                    spinnerRoutes.setSelection(index)
                }
            }
        }
    }

    override fun setListener(listener: CollectionFragmentListener) {
        // Writes straight to viewModel, so it must only run after onViewCreated.
        viewModel.listener = listener
    }

    override fun setData(
        services: List<CollectionFragmentData>?,
        bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?> {
        // A null list counts as size 0. With two or more rows the call is rejected and a message
        // resource is returned.
        if ((services?.size ?: 0) > 1) {
            return Pair(false, R.string.select_only_one_row)
        }
        // viewModel is only assigned in onViewCreated, so before that the data is stored for
        // viewInit.
        if (!::viewModel.isInitialized) {
            preInitData =
                PreInitCreateServiceViewModelData(listener = listener, data = services?.firstOrNull())
            return Pair(true, null)
        }
        viewModel.listener = listener
        viewModel.data = services?.firstOrNull()
        // Passes the new row to setTargets, which is expected to update the target text that the
        // view collects.
        viewModel.setTargets(viewModel.data)
        return Pair(true, null)
    }

    override fun updateData(services: List<CollectionFragmentData>) {

    }

    override suspend fun barcodeRead(barCode: String): Boolean {
        // Forwards the barcode together with a context; the Boolean result comes straight from the
        // view model.
        return viewModel.barcodeRead(barCode, requireContext())
    }

    override suspend fun rfidRead(rfid: String): Boolean {
        return viewModel.rfidRead(rfid, requireContext())
    }

    /**
     * Weight readings are not handled here, so it always returns false.
     */
    override fun weightRead(weight: Double): Boolean {
        return false
    }


    /**
     * Always returns true, so closing is never blocked.
     */
    override fun onClose(): Boolean {
        return true
    }

    override fun onBackPressed(): OnBackPressedFragmentResponse {
        // Returns a response built with its defaults and takes no action of its own.
        return OnBackPressedFragmentResponse()
    }

    override fun onKeyDown(event: KeyEvent) {}

    override fun onKeyUp(event: KeyEvent) {}

    override fun photoCallback(photoTaken: Boolean) {

    }

    override fun pickPhotoCallback(photos: List<String>) {

    }
}
