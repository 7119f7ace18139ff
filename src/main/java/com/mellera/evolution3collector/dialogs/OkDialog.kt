/*
 * Shows a fixed message with an OK button that runs an optional dismiss callback and then closes.
 * The message is copied into the view only in onCreateView, so setText after that changes what
 * getText and the saved state return but not what is on screen. On recreation the text is restored
 * from the bundle, but both callbacks are lost.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R

class OkDialog: DialogFragment {
    private var text: String = ""
    private var startListener: (()->Unit)?= null
    private var dismissListener: (()->Unit)?= null
    companion object{
        const val BUNDLE_TEXT = "TEXT"
    }


    /**
     * Empty constructor is required for DialogFragment
     */
    constructor() {
    }

    constructor(text: String) {
        this.text = text
    }

    fun getText() : String{
        return this.text
    }

    fun setText(text: String) {
        this.text = text
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.dialog_ok, container,false)
        // The restore must come before the text is written to the view, or a recreated dialog
        // would show an empty message.
        restoreSaveInstanceState(savedInstanceState)
        inflate.findViewById<TextView>(R.id.text_value).text = this.text
        inflate.findViewById<Button>(R.id.button_ok).setOnClickListener{
            // The listener is optional; when none is set, OK just closes the dialog.
            dismissListener?.invoke()
            this@OkDialog.dismiss()
        }
        return inflate    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BUNDLE_TEXT, text)
    }

    private fun restoreSaveInstanceState(saveInstanceState: Bundle?) {
        if (saveInstanceState == null) {
            return
        }
        // A missing key gives an empty message instead of null.
        val text = saveInstanceState.getString(BUNDLE_TEXT, "")
        this.text = text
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
}
