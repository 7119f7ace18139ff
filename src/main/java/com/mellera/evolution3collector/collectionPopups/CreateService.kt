/*
 * Lets the user pick a service template and a route, then asks a background worker to create a
 * service for the one collection row it was given. When the view is created it loads templates
 * from the local database and routes from the repository, then fills two spinners; picking a
 * template shows its description and input names. The create button packs the template, the target
 * IDs and the route details into a parameter and broadcasts it to the worker, then shows a loading
 * dialog. A receiver listening on this class's name turns the worker's result into success or
 * failure on that dialog. setData, or setListener, must run before the view is created, because
 * listener and data are lateinit and onViewCreated uses them.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.Collector
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.ConnectServiceParameter
import com.mellera.evolution3collector.classes.Route
import com.mellera.evolution3collector.classes.ServiceTemplate
import com.mellera.evolution3collector.database.DBServiceTemplate
import com.mellera.evolution3collector.dialogs.LoadingWithResultDialog
import com.mellera.evolution3collector.misc.Helpers

import kotlinx.coroutines.runBlocking

class CreateService : Fragment(), CollectionFragmentInterface {
    companion object{
        /**
         * Key under which the selected row's data is kept in the saved-state bundle, written in
         * onSaveInstanceState and read back in restoreSaveInstanceState.
         */
        const val BUNDLE_COLLECTION_FRAGMENT_DATA = "BUNDLE_COLLECTION_FRAGMENT_DATA"
    }
    /**
     * Set by setListener or setData; it must be set before onViewCreated registers the receiver
     * and before onDestroy unregisters it.
     */
    private lateinit var listener: CollectionFragmentListener
    /**
     * The single row accepted by setData; after recreation it is replaced by the copy saved in the
     * bundle.
     */
    private lateinit var data: CollectionFragmentData
    private lateinit var spinnerTemplate: Spinner
    private lateinit var spinnerRoutes: Spinner
    private lateinit var edittextDescription: TextView
    private lateinit var listInputs: ListView

    private lateinit var templates: List<ServiceTemplate>
    private lateinit var routes: List<Route>
    private var templateAdapter: ArrayAdapter<ServiceTemplate>? = null
    private var routeAdapter: ArrayAdapter<Route>? = null
    /**
     * Null until the first create click, so a result that arrives earlier does nothing because of
     * the safe calls in the receiver.
     */
    private var loadingDialog: LoadingWithResultDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val container = (AppContext.appContext as Collector).container
        // The !! throws if the database returns null instead of a list.
        templates = DBServiceTemplate.getServiceTemplates(requireContext())!!
        // runBlocking holds the calling thread until the routes load; a null result becomes an
        // empty list, so the route spinner stays empty and the create button only shows the toast.
        routes = runBlocking {
            container.routesRepository.getRouteStatuses() ?: listOf()
        }

        // The filter's action is this class's full name, so only broadcasts sent to that action
        // reach the receiver.
        listener.getLocalBroadCastManager().registerReceiver(receiver, IntentFilter(this.javaClass.name))

        spinnerTemplate = view.findViewById(R.id.spinner_template)
        spinnerRoutes = view.findViewById(R.id.spinner_routes)
        edittextDescription = view.findViewById(R.id.text_description)
        listInputs = view.findViewById(R.id.list_inputs)

        // Runs before the spinners are set up; on recreation the saved row replaces whatever
        // setData stored.
        restoreSaveInstanceState(savedInstanceState)

        setUpTemplateSpinner()
        setUpRouteSpinner()

        view.findViewById<Button>(R.id.button_create).setOnClickListener {
            // A spinner reports position -1 when nothing is selected, for example when its list is
            // empty.
            if(spinnerRoutes.selectedItemPosition == -1 || spinnerTemplate.selectedItemPosition  == -1){
                Toast.makeText(requireContext(), getString(R.string.service_create_select), Toast.LENGTH_SHORT).show()
            }else{
                val route = spinnerRoutes.selectedItem as Route
                val template = spinnerTemplate.selectedItem as ServiceTemplate
                val targets = ArrayList<Long>()
                // The first true flag wins: products, then product groups, then customers. A
                // template with both targetsProducts and targetsCustomers sends only product IDs.
                // If the row lacks the chosen list, the !! throws; if no flag is set, the click
                // handler throws.
                if(template.targetsProducts){
                    targets.addAll(data.products!!.map { it.getID() })
                }else if(template.targetsProductGroups){
                    targets.addAll(data.productGroups!!.map { it.getID() })
                }else if(template.targetsCustomers){
                    targets.addAll(data.customers!!.map { it.getID() })
                }else{
                    throw IllegalArgumentException("Tried to create task with no target IDs!")
                }
                val serviceData = ConnectServiceParameter(
                    template.getID(),
                    targets,
                    route.getRouteID(),
                    route.getDBID()!!,
                    route.routeDate
                )
                // The action is the worker class's full name, so the request is delivered only to
                // a receiver registered for that name.
                val intent = Intent(HuxleyServiceWorker::class.java.name)
                intent.putExtra("INTENT_CREATE_SERVICE", serviceData)
                listener.getLocalBroadCastManager().sendBroadcast(intent)

                // Only a true result closes the view through listener.cancel(); on failure the
                // fragment stays open so the user can try again.
                loadingDialog = LoadingWithResultDialog(getString(R.string.creating_service), getString(R.string.service_created), getString(R.string.failed_to_crete_service)) {
                    if(it == true){
                        listener.cancel()
                    }
                }.apply {
                    // The user cannot dismiss the dialog, so it stays up until the receiver
                    // reports a result.
                    isCancelable = false
                }
                loadingDialog?.showNow(requireActivity().supportFragmentManager, "LoadRouteDialog")
            }
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(BUNDLE_COLLECTION_FRAGMENT_DATA, data)
    }
    private fun restoreSaveInstanceState(saveInstanceState: Bundle?) {
        if (saveInstanceState == null) return

        data = Helpers.bundleParcelable(
            saveInstanceState,
            BUNDLE_COLLECTION_FRAGMENT_DATA,
            CollectionFragmentData::class.java
        ) as CollectionFragmentData
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated, so the receiver stops getting results once
        // the fragment is destroyed.
        listener.getLocalBroadCastManager().unregisterReceiver(receiver)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A result of 1 means success; any other value is treated as failure, and that
            // includes the default 0 used when the extra cannot be read as an int.
            if (intent.hasExtra("INTENT_CREATE_SERVICE_RESULT")) {
                val result = intent.getIntExtra("INTENT_CREATE_SERVICE_RESULT", 0)
                if(result == 1){
                    loadingDialog?.setSuccess()
                }else{
                    loadingDialog?.setFailed()
                }
            }
        }
    }
    private fun setUpTemplateSpinner() {
        templateAdapter = ArrayAdapter(requireContext(), R.layout.text_view_list_item, R.id.name, templates)
        spinnerTemplate.adapter = templateAdapter
        spinnerTemplate.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position matches the templates index because the adapter was built from that
                // same list. The spinner's first automatic selection also triggers this, so the
                // first template's details appear without the user tapping.
                populateDataFromTemplate(templates[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
    private fun populateDataFromTemplate(model: ServiceTemplate) {
        edittextDescription.text = model.description
        // Each input name is shown in the current language, one per list row.
        listInputs.adapter = ArrayAdapter(requireContext(), R.layout.text_view_list_item, R.id.name, model.inputNames.map { it.getCurrentLanguage() })
    }
    private fun setUpRouteSpinner() {
        routeAdapter = ArrayAdapter(requireContext(), R.layout.text_view_list_item, R.id.name, routes)
        spinnerRoutes.adapter = routeAdapter
    }
    // START INTERFACE OVERRIDES
    override fun setListener(listener: CollectionFragmentListener) {
        this.listener = listener
    }

    override fun onKeyDown(event: KeyEvent) {

    }

    override fun onKeyUp(event: KeyEvent) {

    }
    override fun onClose(): Boolean {
        return true
    }
    override fun setData(
        services: List<CollectionFragmentData>?,
        bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?> {
        // Exactly one row is accepted: null or empty returns no_row_selected, two or more return
        // select_only_one_row, and only then are listener and data stored and (true, null)
        // returned.
        if (services.isNullOrEmpty()) return Pair(false, R.string.no_row_selected)
        if (services.size > 1)  return Pair(false, R.string.select_only_one_row)
        this.listener = listener
        this.data = services.first()
        return Pair(true, null)
    }

    override fun updateData(services: List<CollectionFragmentData>?) {

    }
    override fun onBackPressed(): OnBackPressedFragmentResponse {
        return OnBackPressedFragmentResponse()
    }

    /**
     * Returns false for every RFID read, as weightRead and barcodeRead do for their inputs.
     */
    override suspend fun rfidRead(rfid: String): Boolean {
        return false
    }

    override fun weightRead(weight: Double): Boolean {
        return false
    }

    override suspend fun barcodeRead(barCode: String): Boolean {
        return false
    }
    override fun pickPhotoCallback(photos: List<String>) {

    }

    override fun photoCallback(photoTaken: Boolean) {
    }
    // END INTERFACE OVERRIDES
}
