/*
 * Asks for text input with two buttons and reports which button was used through a Boolean
 * listener. The typed text is read separately through inputValue. OK closes the dialog only when
 * the field is not empty and reports false. The second button reports true whatever was typed. The
 * soft keyboard is forced visible while the view exists, and the typed text is kept across
 * recreation, but neither listener is.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R

class SettingsInputDialog(private val text: String) : DialogFragment() {

    /**
     * The system uses this no-argument constructor when it recreates the fragment.
     */
    constructor() : this("") {}

    private var dismissListener: ((Boolean) -> Unit)? = null
    private var startListener: (() -> Unit)? = null
    /**
     * Assigned in onCreateView. inputValue and onSaveInstanceState both read it, so they throw if
     * used before the view is created.
     */
    private lateinit var inputEditText: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_setting_input, container, false)
        inputEditText = view.findViewById(R.id.edit_input)
        // Must come after inputEditText is assigned, because restoring writes the saved text into
        // the field.
        restoreSaveInstanceState(savedInstanceState)
        view.findViewById<Button>(R.id.button_ok).setOnClickListener {
            // With an empty field, the dialog stays open and no listener is called.
            if (inputEditText.text.toString().length > 0) {
                dismissListener?.invoke(false)
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.button_vn).setOnClickListener {
            // This path does not check the field, so it also fires when nothing was typed.
            dismissListener?.invoke(true)
            dismiss()
        }

        inputEditText.requestFocus()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set once the dialog window exists, so the keyboard opens together with the focused
        // field.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onDestroyView() {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Fires each time the fragment starts, not only the first time it is shown.
        startListener?.invoke()
    }

    fun setOnDismissListener(listener: (Boolean) -> Unit) {
        dismissListener = listener
    }

    fun setOnStartListener(listener: () -> Unit) {
        startListener = listener
    }

    /**
     * Reads the field at call time, so it returns whatever is currently typed.
     */
    val inputValue: String
        get() = inputEditText.text.toString()

    // Save instance
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BUNDLE_INPUT, inputEditText.text.toString())
    }

    private fun restoreSaveInstanceState(saveInstanceState: Bundle?) {
        if (saveInstanceState == null)
            return
        inputEditText.setText(saveInstanceState.getString(BUNDLE_INPUT))
    }

    companion object {
        const val BUNDLE_INPUT = "BUNDLE_INPUT"
    }
}
