/*
 * Prompts for an admin password and calls the listener set through setOnOkListener only when the
 * typed text equals a fixed string literal. The layout is inflated in onCreateView and wired in
 * onViewCreated. A wrong entry shows the warning text and keeps the dialog open, while cancel just
 * closes it.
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

class AdminPasswordPrompt(): DialogFragment() {


    private lateinit var continueButton: Button
    private lateinit var cancelButton: Button
    private lateinit var passwordInput: EditText
    private lateinit var warningContainer: TextView

    /**
     * Stays null until setOnOkListener is called; a correct password then only dismisses the
     * dialog.
     */
    private var onOkListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_admin_password_prompt, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        continueButton = view.findViewById(R.id.continue_button)
        cancelButton = view.findViewById(R.id.CancelButton)
        passwordInput = view.findViewById(R.id.admin_password_input)
        warningContainer = view.findViewById(R.id.AdminPasswordPromptWarning)

        continueButton.setOnClickListener {
            if (passwordInput.text.toString().equals("<ADMIN_PASSWORD>")){
                // The dialog is dismissed first, then the listener runs.
                dismiss()
                onOkListener?.let {
                    it()
                }
            }else{
                warningContainer.visibility = View.VISIBLE
            }
        }
        cancelButton.setOnClickListener {
            dismiss()
        }
        // Focusing the input and requesting a visible soft input state opens the keyboard together
        // with the dialog.
        passwordInput.requestFocus()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    fun setOnOkListener(onOkListener: () -> Unit){
        this.onOkListener = onOkListener;
    }
}
