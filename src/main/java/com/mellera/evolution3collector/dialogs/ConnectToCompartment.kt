/*
 * Presents a non-cancelable dialog with one button per compartment of the vehicle in its
 * ConnectToCompartmentData, revealing the waste type, bin type and module rows only when those
 * values exist. Tapping a button stores its index in selectedListIndex, runs the dismiss callback
 * and closes the dialog, so the callback reads the choice from the fragment. The data survives
 * recreation through the instance state bundle, while the caller supplies both callbacks through
 * the setter methods.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.ConnectToCompartmentData

class ConnectToCompartment() : DialogFragment() {
    private var dismissListener: (() -> Unit)? = null
    private var startListener: (() -> Unit)? = null
    /**
     * Stays -1 until a compartment button is tapped; after that it is the button's position in the
     * vehicle's compartment list.
     */
    var selectedListIndex = -1
    var data: ConnectToCompartmentData? = null

    companion object {
        const val DATA_TEXT = "DATA_TEXT"
    }

    constructor(data: ConnectToCompartmentData) : this() {
        this.data = data
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(DATA_TEXT, data)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.also {
            // Restored here, before onCreateView reads it to build the rows and buttons.
            data = it.getParcelable(DATA_TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_connect_to_compartment, container, false)
        // Back presses and outside taps cannot close it, so the user leaves by tapping a
        // compartment button.
        isCancelable = false

        data?.wasteTypeName?.also {
            view.findViewById<LinearLayout>(R.id.waste_type).visibility = VISIBLE
            view.findViewById<TextView>(R.id.waste_type_text).text = it.currentLanguage
        }

        data?.binTypeName?.also {
            view.findViewById<LinearLayout>(R.id.bin_type).visibility = VISIBLE
            view.findViewById<TextView>(R.id.bin_type_text).text = it.currentLanguage
        }

        data?.registration?.collectionInfo?.moduleName?.also {
            view.findViewById<LinearLayout>(R.id.module_number).visibility = VISIBLE
            view.findViewById<TextView>(R.id.module_text).text = data?.registration?.collectionInfo?.moduleName
        }

        val compartmentList = view.findViewById<LinearLayout>(R.id.compartmentList)
        // With no data, vehicle or compartments the list is empty and no buttons are added.
        val labelItems = data?.vehicle?.compartments?.map { it.name.currentLanguage }?.toMutableList()
            ?: mutableListOf()
        val buttonList = labelItems.mapIndexed { index, label ->
            val button = Button(ContextThemeWrapper(context, R.style.MediumGreyButton))
            button.setOnClickListener {
                // Set before the callback runs so the callback sees the chosen index; tapping the
                // third button, for example, gives 2.
                selectedListIndex = index
                dismissListener?.invoke()
                dismiss()
            }
            // A newly created button has no layout params, so new ones are made that fill the
            // width in a vertical list or wrap in a horizontal one.
            val params = button.layoutParams as? MarginLayoutParams ?: LinearLayout.LayoutParams(
                if (compartmentList.orientation == LinearLayout.VERTICAL) ViewGroup.LayoutParams.MATCH_PARENT
                else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (params != null) {
                // These margins are in pixels, not dp.
                params.setMargins(5, 5, 5, 5)
                button.layoutParams = params
            }
            button.text = label
            button
        }
        buttonList.forEach { compartmentList.addView(it) }


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the soft keyboard shown while the dialog is up; onDestroyView relaxes this to the
        // plain visible state as the view goes away.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onDestroyView() {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including when the dialog comes back from the background.
        startListener?.invoke()
    }

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    fun setOnStartListener(listener: () -> Unit) {
        startListener = listener
    }
}
