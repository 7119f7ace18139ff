/*
 * Lets the user pick one miscellaneous stop, or none, from a spinner under a line of text, and
 * reports the choice when OK is pressed. The stops are loaded from the database each time the view
 * is built and sorted by their current-language name. They are listed after a leading "None"
 * entry. The listener gets the chosen stop's id, or null for "None". Only the text is saved across
 * recreation, so the listener must be set again through setOnDismissListener.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.MiscellaneousStop
import com.mellera.evolution3collector.database.DBMiscellaneousStop

class SelectMiscStopDialog : DialogFragment {

    private var text = ""
    private var dismissListener: ((Long?) -> Unit)? = null
    private var miscStops: List<MiscellaneousStop>? = null
    private var spinnerArrayAdapter: ArrayAdapter<String>? = null

    /**
     * The system uses this no-argument constructor when it recreates the fragment. The text then
     * comes from the saved state.
     */
    constructor() {
    }

    constructor(text: String) : this() {
        this.text = text
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("TEXT", this.text)
    }

    private fun restoreSaveInstanceState(saveInstanceState: Bundle?) {
        if (saveInstanceState == null)
            return
        this.text = saveInstanceState.getString("TEXT", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_select_misc, container, false)
        restoreSaveInstanceState(savedInstanceState)
        miscStops = DBMiscellaneousStop.getMiscellaneousStop(requireContext())

        val spinner: Spinner = view.findViewById(R.id.spinner_value)
        if (miscStops != null) {
            // The list itself is sorted, not just the names, so spinner position i+1 keeps
            // pointing at miscStops[i].
            miscStops = miscStops!!.sortedBy { misc -> misc.name.getCurrentLanguage() }
            val names = miscStops!!.map { misc ->
                misc.name.getCurrentLanguage()
            }.toMutableList()
            // The leading entry shifts every stop by one position. For example, position 0 means
            // no stop and position 3 maps to miscStops[2].
            names.add(0, "None")

            spinnerArrayAdapter = ArrayAdapter(
                requireContext(), R.layout.text_view_list_item, R.id.name, names
            )
            spinner.adapter = spinnerArrayAdapter
        }
        val textView: TextView = view.findViewById(R.id.text_value)
        textView.text = this.text

        view.findViewById<Button>(R.id.button_ok).setOnClickListener {
            var miscId: Long? = null
            if (spinner.selectedItemPosition != 0) {
                miscId = miscStops!![spinner.selectedItemPosition - 1].id

            }
            // The listener is called before the dialog closes. If no listener is set, the choice
            // is dropped.
            dismissListener?.invoke(miscId)
            dismiss()
        }

        return view
    }

    fun setOnDismissListener(listener: (Long?) -> Unit) {
        dismissListener = listener
    }
}
