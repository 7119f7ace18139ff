package com.mellera.evolution3collector.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.background.huxleyService.HuxleyServiceWorker
import com.mellera.evolution3collector.classes.SearchRequest
import se.mellera.loggerandroid.error

/**
 * ValueNeedsHandlingMenuDialog is the dialog shown for an unknown RFID or barcode
 * while a search for it is running.
 *
 * This class is used both for RFID and barcodes. One of them will be null. If they are both
 * null an error is logged and the dialog is dismissed.
 *
 * @param rfid The RFID found when a card is scanned.
 * @param barCode The barcode found when reading a barcode.
 * */
class ValueNeedsHandlingMenuDialog() : DialogFragment() {

    /**
     * The values are kept in the arguments, so a dialog that the system recreates through the
     * empty constructor shows and searches the same value.
     */
    constructor(rfid: String?, barCode: String?) : this() {
        arguments = bundleOf("rfid" to rfid, "barCode" to barCode)
        if(rfid == null && barCode == null){
            error("ValueNeedsHandlingMenuDialog rfid and barCode is null")
            dismiss()
        }
    }

    val rfid: String? get() = arguments?.getString("rfid")
    val barCode: String? get() = arguments?.getString("barCode")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_unknown_value, container, false)

        val tvTitle = view.findViewById<TextView>(R.id.tw_title)
        val tvType = view.findViewById<TextView>(R.id.type_value)
        val tvTypeTitle = view.findViewById<TextView>(R.id.type_title)
        // When both values are set, the RFID wins. The barcode branch also changes the titles, so
        // the layout's defaults must be the RFID wording.
        if(rfid != null){
            tvType.text = rfid
        }
        else {
            tvType.text = barCode
            tvTypeTitle.text = getString(R.string.barcode)
            tvTitle.text = getString(R.string.unknown_barcode)
        }

        view.findViewById<Button>(R.id.IgnoreButton).setOnClickListener {
            dismiss()
        }

        return view
    }

    /**
     * The search starts in onStart, so each time the dialog is started again another search
     * broadcast is sent.
     */
    override fun onStart() {
        super.onStart()
        if(rfid != null){
            searchRFID()
        } else {
            searchBarcode()
        }
    }

    /**
     * Starts a task at [HuxleyServiceWorker] to search for a product or product group by barcode.
     * Sends a intent that the service is listening for to initiate the search.
     */
    private fun searchBarcode(){
        // The action is the worker's class name, so the receiver must register for exactly this
        // string.
        val intent = Intent(HuxleyServiceWorker::class.java.name)
        intent.putExtra("INTENT_SEARCH_UNKNOWN", SearchRequest(barCode!!, null))
        // This names CollectionActivity as the requester of the search.
        intent.putExtra("INTENT_SEARCH_REQUESTER", CollectionActivity::class.java.name)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    /**
     * Starts a task at [HuxleyServiceWorker] to search for a product or product group by RFID.
     * Sends a intent that the service is listening for to initiate the search.
     */
    private fun searchRFID(){
        val intent = Intent(HuxleyServiceWorker::class.java.name)
        intent.putExtra("INTENT_SEARCH_UNKNOWN", SearchRequest(null, rfid!!))
        intent.putExtra("INTENT_SEARCH_REQUESTER", CollectionActivity::class.java.name)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    /**
     * Changes the dialog to be in "error mode".
     **/
    fun error(){
        view?.findViewById<LinearLayout>(R.id.Searching)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.Failed)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.type_value)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.type_title)?.visibility = View.VISIBLE
        view?.invalidate()
    }
}
