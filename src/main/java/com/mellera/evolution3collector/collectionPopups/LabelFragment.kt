/*
 * Shows printable labels for the products and product groups handed over in setData, grouped under
 * each label's name in the current language, and sends chosen labels to a paired Bluetooth
 * printer. Labels come straight from a row's service, or for rows without a service they are
 * requested from HuxleyServiceWorker by broadcast, and the reply arrives through the local
 * receiver. The spinner picks which name group the RecyclerView adapter shows, and barcode or RFID
 * reads print a matching row. Switching group or backing out waits until the printer queue is
 * empty, using the shared dataChange and canceling state, and finishes in applyChange.
 */
package com.mellera.evolution3collector.collectionPopups

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.PrintLabelAdapter
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.BlueToothPrinter
import com.mellera.evolution3collector.classes.Label
import com.mellera.evolution3collector.classes.LabelPrinter
import com.mellera.evolution3collector.classes.LabelPrinterListener
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.dialogs.OkDialog
import com.mellera.evolution3collector.misc.Helpers
import se.mellera.loggerandroid.debug
import se.mellera.loggerandroid.warn

/**
 * Acts as both the adapter's print listener and the printer's result listener, so print requests
 * and their results pass through this fragment.
 */
class LabelFragment : Fragment(), CollectionFragmentInterface, PrintLabelAdapter.PrintLabelListener, LabelPrinterListener {

    private lateinit var collectionFragmentData: List<CollectionFragmentData>
    private lateinit var listener: CollectionFragmentListener
    private val adapter = PrintLabelAdapter(ArrayList(), this)
    private lateinit var list : RecyclerView
    private lateinit var labelTypeSpinner : Spinner
    private lateinit var listHeader : TextView
    private var printer : LabelPrinter? = null
    private val labelsForProductToDownload = mutableListOf<Product>()
    private val labelsForProductGroupToDownload = mutableListOf<ProductGroup>()
    /**
     * Maps a label name in the current language to its rows of ZPL code, product and product
     * group. At least one of the last two is non-null, because addToLabelList drops labels that
     * match neither.
     */
    private val labels = HashMap<String, MutableList<Triple<String, Product?, ProductGroup?>>>()
    /**
     * Key of the group the adapter shows. It stays empty until applyChange first runs, so scanner
     * reads before then find no list and return false.
     */
    private var selectedList = ""
    private var loadingDialog : LoadingDialog? = null
    private var okDialog : OkDialog? = null

    /**
     * Once set by a back press it stays set, and later spinner changes are ignored.
     */
    private var canceling = false
    /**
     * Holds the spinner text of a pending group switch until applyChange clears it. While it is
     * non-null, further selections are dropped.
     */
    private var dataChange : String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_label, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        restoreSaveInstanceState(savedInstanceState)
        // On a restore the list is rebuilt further down, after the collections are cleared.
        if (savedInstanceState == null) createLabelList(collectionFragmentData)

        // The action is this class name, the same value sent as INTENT_SENDER with the label
        // download request.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter(this::class.java.name))

        //Connect to the bluetooth printer
        val preferences = requireContext().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        val labelPrinterName = preferences.getString("LABEL_PRINTER", null)

        //Get already paired bluetooth devices
        val bluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        var labelPrinter: BluetoothDevice? = null

        // Before Android 12 no runtime permission is checked. From Android 12 on, a missing
        // BLUETOOTH_CONNECT grant leaves labelPrinter null, so the no-printer dialog appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) labelPrinter = BluetoothAdapter.getDefaultAdapter().bondedDevices.firstOrNull { it.name == labelPrinterName }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) labelPrinter = bluetoothManager.adapter.bondedDevices.firstOrNull { it.name == labelPrinterName }

        // Without a matching paired device the fragment cannot print, so dismissing this dialog
        // closes the collection if a listener was set.
        if (labelPrinter == null) {
            okDialog  = OkDialog(requireContext().getString(R.string.printing_no_label_printer_configured))
            okDialog?.setCancelable(false)
            okDialog?.show(requireActivity().supportFragmentManager, "failed_dialog")
            okDialog?.setOnDismissListener {
                loadingDialog?.dismiss()
                if (this::listener.isInitialized) listener.cancel()
            }

        }
        else {
            printer = BlueToothPrinter(requireContext(), labelPrinter, this)
        }

        listHeader = view.findViewById(R.id.text_header)
        list = view.findViewById(R.id.recycle_list)
        labelTypeSpinner = view.findViewById(R.id.spinner_label)
        // Starts with whatever keys exist now. If labels still have to be downloaded this may be
        // empty, and the receiver replaces the adapter when they arrive.
        labelTypeSpinner.adapter = ArrayAdapter(requireContext(), R.layout.text_view_list_item, R.id.name, labels.keys.toList())
        list.adapter = adapter;

        // Restoring the saved data, if there is any
        if(savedInstanceState != null) {
            Helpers.bundleParcelArray(savedInstanceState, BUNDLE_COLLECTION_FRAGMENT_DATA, CollectionFragmentData::class.java)?.let {
                collectionFragmentData = it.toList()

                // These collections are cleared before being rebuilt, so no label or product
                // appears twice.
                labels.clear()
                labelsForProductToDownload.clear()
                labelsForProductGroupToDownload.clear()

                createLabelList(collectionFragmentData)

                updateSpinnerAdapter()

            }
        }

        // A selection only requests the switch. verifyQueueEmpty applies it at once or after the
        // printer queue drains.
        labelTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                //Check if list contains the selected key.
                if (view != null && labels.containsKey(view.findViewById<TextView>(R.id.name).text)) {
                    verifyQueueEmpty(view.findViewById<TextView>(R.id.name).text.toString(), null)
                } else warn("Tried to select non existing item or view is null")
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        view.findViewById<Button>(R.id.button_print_all).setOnClickListener {
            adapter.printAll()
        }
    }

    /**
     * When there are no keys, the current adapter is kept rather than replaced with an empty one.
     */
    private fun updateSpinnerAdapter() {
        val keys = labels.keys.toList()
        if (keys.isNotEmpty()) labelTypeSpinner.adapter = ArrayAdapter(requireContext(), R.layout.text_view_list_item, R.id.name, keys)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saving the received data
        outState.putParcelableArray(BUNDLE_COLLECTION_FRAGMENT_DATA, collectionFragmentData.toTypedArray())
    }

    /**
     * A non-null bundle must hold the array, which onSaveInstanceState always writes. Otherwise
     * the non-null assertion throws.
     */
    fun restoreSaveInstanceState(saveInstanceState: Bundle?) {
        if (saveInstanceState == null) return
        val data = Helpers.bundleParcelArray(saveInstanceState, BUNDLE_COLLECTION_FRAGMENT_DATA, CollectionFragmentData::class.java)!!

        collectionFragmentData = data.toList()
    }

    /**
     * The receiver is unregistered first, so no download reply can touch dialogs or views that are
     * being torn down.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)

        safeDismissDialogs()

        printer?.close()

        super.onDestroy()

    }

    /**
     * Uses dismissAllowingStateLoss and checks isAdded because this runs from onDestroy, which may
     * come after state has been saved.
     */
    private fun safeDismissDialogs() {
        loadingDialog?.let {
            if (it.isAdded) it.dismissAllowingStateLoss()
        }

        okDialog?.let {
            if (it.isAdded) it.dismissAllowingStateLoss()
        }

        loadingDialog = null
        okDialog = null
    }

    /**
     * Matches the label by ID. For example, a label with productID 5 and productGroupID 9 pairs
     * with product 5 if present, and with group 9 if present. If neither is found, the label is
     * logged and skipped.
     */
    private fun addToLabelList(label: Label, products : List<Product>? = null, productGroups: List<ProductGroup>? = null) {
        val product = products?.firstOrNull { p -> p.ID == label.productID }
        val productGroup =  productGroups?.firstOrNull { pg -> pg.ID == label.productGroupID }

        if (product == null && productGroup == null) {
            warn("Could not find connected product/productGroup, label: $label")
            return
        }

        val currentLanguage = label.name.getCurrentLanguage()

        if (labels.containsKey(currentLanguage)) labels[currentLanguage]!!.add(Triple(label.zplCode, product, productGroup))
        else labels[label.name.getCurrentLanguage()] = mutableListOf(Triple(label.zplCode,product, productGroup))
    }

    /**
     * Rows with a service use that service's labels directly, skipping blank ZPL. Rows without a
     * service add their products and groups to the download queues.
     */
    private fun createLabelList(services: List<CollectionFragmentData>) {
        for (serviceOrProduct in services) {
            val service = serviceOrProduct.service
            if (service != null) {
                val labels = service.labels ?: continue

                for (label in labels) {
                    if (label.zplCode.isBlank()) {
                        warn("Empty or blank label, serviceID: ${service.ID}")
                        continue
                    }

                    addToLabelList(label, serviceOrProduct.products, serviceOrProduct.productGroups)
                }
            }
            else {

                if (serviceOrProduct.products != null) labelsForProductToDownload.addAll(serviceOrProduct.products!!)
                if (serviceOrProduct.productGroups != null) labelsForProductGroupToDownload.addAll(serviceOrProduct.productGroups!!)
            }
        }

        try {
            //if nothing to download exit func.
            if (labelsForProductToDownload.isEmpty() && labelsForProductGroupToDownload.isEmpty()) return

            //Request the labels from the service worker. The first value is the number of product ids, followed by the product ids and the product group ids
            val ids = mutableListOf<Long>(labelsForProductToDownload.size.toLong())
            // With products 10 and 11 and group 7 queued, ids becomes [2, 10, 11, 7], so the
            // receiver can split product IDs from group IDs.
            ids.addAll(labelsForProductToDownload.map { it.ID })
            ids.addAll(labelsForProductGroupToDownload.map { it.ID })


            loadingDialog  = LoadingDialog(context?.getString(R.string.downloading_labels) ?: "Downloading labels\u2026")
            loadingDialog?.setCancelable(false)
            loadingDialog?.show(childFragmentManager, "downloading_labels")
            // The request is broadcast only once the dialog has started, through the listener set
            // in setData.
            loadingDialog?.setOnStartListener {
                listener.broadcastIntent(Intent(HuxleyServiceWorker::class.java.name).apply {
                    putExtra("INTENT_SENDER", this@LabelFragment::class.java.name)
                    putExtra("INTENT_GET_LABEL", ids.toLongArray())
                })
            }
        }
        catch (e: Exception) {
            debug(e.message.toString())
        }
    }

    /**
     * Data updates are ignored after creation. The lists are built only from setData or a restored
     * bundle.
     */
    override fun updateData(services: List<CollectionFragmentData>) {
        return
    }

    override fun setListener(listener: CollectionFragmentListener) {
        this.listener = listener
    }

    override fun setData(services: List<CollectionFragmentData>?, bundle: Bundle?, listener: CollectionFragmentListener): Pair<Boolean, Int?> {
        // Accepts the data only if at least one row has a non-empty product or product group list.
        // Otherwise it returns false with the message resource.
        if (services != null &&
            services.isNotEmpty() &&
            (services.count { d -> (d.products?.size ?: 0) > 0 } > 0 ||  services.count { d -> (d.productGroups?.size ?: 0) > 0 } > 0)) {

            this.listener = listener

            collectionFragmentData = services

        return Pair(true, null)
        } else return Pair(false, R.string.no_row_selected)
    }

    /**
     * Called with a spinner text for a group switch, or with canceling = true for a back press. It
     * returns false only when neither applies. An ongoing cancel, or an already pending switch,
     * makes it return true without further action.
     */
    private fun verifyQueueEmpty(view: String?, canceling : Boolean?) : Boolean {

        if (this.canceling) return true
        if (view != null) {
            if (this.dataChange != null) return true

            this.dataChange = view

            //Verify that all entries have exited the print queue
        } else if (canceling == true) {
            this.canceling = true
        } else return false

        // A missing printer counts as an empty queue, so the change applies at once.
        val itemsInQueue = printer?.itemsInQueue() ?: 0

        if (itemsInQueue == 0) {
            applyChange()
        } else {

            // The waiting dialog stays up until printResult sees an empty queue and calls
            // applyChange.
            loadingDialog?.dismiss()
            loadingDialog = LoadingDialog(requireContext().getString(R.string.waiting_for_printer))
            loadingDialog?.setCancelable(false)
            loadingDialog?.show(requireActivity().supportFragmentManager, "waiting for printer")
        }

        return true
    }

    /**
     * A pending cancel takes precedence over a pending group switch.
     */
    private fun applyChange() {
        loadingDialog?.dismiss()

        if (canceling) listener.cancel()
        else if(dataChange != null) {
            // Reads the spinner's current item rather than dataChange, so the group shown is
            // whatever is selected when the queue drains.
            selectedList = labelTypeSpinner.selectedItem.toString()
            val labelList = labels[selectedList]!!

            adapter.setData(labelList)

            //Update header text
            if (labelList.firstOrNull()?.second == null) listHeader.text = requireContext().getString(R.string.product_group)
            else listHeader.text = requireContext().getString(R.string.product)

            dataChange = null
        }
    }

    override suspend fun barcodeRead(barCode: String): Boolean {
        //find the label whose product number or product group number matches the barcode
        var index  = labels[selectedList]?.indexOfFirst { i -> i.second?.productNumber == barCode} ?: return false

        if (index == -1) {
            index = labels[selectedList]!!.indexOfFirst {i -> i.third?.productGroupNumber == barCode}
            if (index == -1) return false
        }

        // Throws if the fragment is detached, so nothing is printed then.
        requireContext()
        adapter.printItem(index)
        return true
    }

    override suspend fun rfidRead(rfid: String): Boolean {
        // Only products carry an RFID here, so rows for product groups never match.
        val index = labels[selectedList]?.indexOfFirst {i-> i.second?.RFID == rfid} ?: return false

        if (index == -1) return false

        requireContext()
        adapter.printItem(index)
        return true
    }
    /**
     * Weight readings are not used for labels.
     */
    override fun weightRead(weight: Double): Boolean  = false

    override fun onBackPressed(): OnBackPressedFragmentResponse {
        // A back press becomes a cancel request that waits for the printer queue to empty before
        // listener.cancel runs.
        return OnBackPressedFragmentResponse(verifyQueueEmpty(null, true))
    }

    override fun photoCallback(photoTaken: Boolean) { }

    override fun pickPhotoCallback(photos: List<String>) { }

    /**
     * Handles the worker's reply to the label request. A failure closes the collection when its
     * dialog is dismissed, and a result adds the downloaded labels.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("INTENT_GET_LABEL_FAILED")) {

                loadingDialog?.dismiss()
                okDialog  = OkDialog(requireContext().getString(R.string.failed_download_labels))
                okDialog?.setCancelable(false)
                okDialog?.show(requireActivity().supportFragmentManager, "failed_dialog")
                okDialog?.setOnDismissListener {
                    listener.cancel()
                }

            }
            else if (intent.hasExtra("INTENT_GET_LABEL_RESULT")) {
                loadingDialog?.dismiss()


                // Downloaded labels are matched against the queued products and groups, in the
                // same way as labels coming from services.
                val labels = Helpers.intentParcelArray(intent, "INTENT_GET_LABEL_RESULT", Label::class.java) as Array<Label>

                //"labels" contains the downloaded labels.
                for (l in labels) {
                    addToLabelList(l, labelsForProductToDownload, labelsForProductGroupToDownload)
                }

                // Replaces the spinner adapter with the new keys, so groups added by the download
                // become selectable.
                labelTypeSpinner.adapter = ArrayAdapter(requireContext(), R.layout.text_view_list_item, R.id.name, this@LabelFragment.labels.keys.toList())
            }
        }
    }

    //CollectionFragmentInterface onClose implementation
    override fun onClose() : Boolean  {
        loadingDialog?.dismiss()
        okDialog?.dismiss()
        return true
    }

    override fun onKeyDown(event: KeyEvent) { }

    override fun onKeyUp(event: KeyEvent) { }

    /**
     * The adapter supplies the ZPL code and the row position, and printResult reports the outcome
     * for that position.
     */
    override fun printLabel(item: Pair<String, Int>) {
        printer?.print(item.first, item.second)
    }

    /**
     * Printer results are moved onto the UI thread and ignored once the fragment is detached.
     * While the queue still holds items, or nothing is pending, the row shows status 0 for success
     * or 1 for failure. A pending cancel or switch is applied once the queue is empty.
     */
    override fun printResult(itemPosition: Int, success: Boolean, message: String?) {
        activity?.runOnUiThread {
            if (!isAdded) return@runOnUiThread

            if ((!canceling && dataChange == null) || (printer?.itemsInQueue() ?: 0) != 0) {
                adapter.setStatus(itemPosition, if (success) 0 else 1, message)
            } else applyChange()
        }
    }

    companion object {
        /**
         * Key under which collectionFragmentData is saved and restored across recreation.
         */
        const val BUNDLE_COLLECTION_FRAGMENT_DATA = "BUNDLE_COLLECTION_FRAGMENT_DATA"
    }
}
