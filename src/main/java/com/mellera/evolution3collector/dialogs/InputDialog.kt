/*
 * Shows a prompt text with an input field and an OK button, and lets the owner read what was
 * typed. The owner sets the start and dismiss callbacks before showing it: onStart runs the first,
 * and OK runs the second and then closes. The keyboard is forced open once the view exists.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R

class InputDialog(private val text: String = "") : DialogFragment() {
    private var inputEditText: EditText?= null
    private var startListener: (()->Unit)?= null
    private var dismissListener: (()->Unit)?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after a rotation without its listeners, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.dialog_input, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputEditText = view.findViewById(R.id.edit_input)
        view.findViewById<TextView>(R.id.text_value)?.text = text
        view.findViewById<Button>(R.id.button_ok)?.setOnClickListener {
            // This runs before dismiss, so the callback can still read inputValue from the live
            // field.
            dismissListener?.invoke()
            dismiss()
        }
        // Focus goes to the field first, so the forced-open keyboard types into it.
        inputEditText?.requestFocus()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onDestroyView() {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        startListener?.invoke()
    }

    fun setOnDismissListener(func: ()->Unit){
        dismissListener = func
    }

    fun setOnStartListener(func: ()->Unit){
        startListener = func
    }

    val inputValue: String
        get() = inputEditText?.text?.toString() ?: ""
}
