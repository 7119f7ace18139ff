/*
 * Shows a loading message, then switches in place to a success or failure panel when the owner
 * calls setSuccess or setFailed. Pressing OK reports the outcome through onClose. The view
 * references are lateinit, so these setters may only run after onCreateView; an earlier call
 * throws. status carries the outcome from the setters to the OK handler.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R

class LoadingWithResultDialog(
    private val loadingText: String,
    private val successText: String,
    private val failedText: String,
    private val onClose: (Boolean?)->Unit): DialogFragment() {
    private lateinit var constraintLoading: ConstraintLayout
    private lateinit var constraintResult: ConstraintLayout
    private lateinit var imageSuccess: ImageView
    private lateinit var imageFailed: ImageView
    private lateinit var textResult: TextView
    /**
     * This stays null until a setter runs, so pressing OK while still loading passes null to
     * onClose. After setSuccess it passes true, and after setFailed it passes false.
     */
    private var status: Boolean?= null

    /**
     * The system recreates an open dialog through this constructor. onClose can't be saved, and
     * the owner shows a new dialog for the same state, so the recreated one closes at once.
     */
    constructor() : this("", "", "", {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.dialog_loading_with_result, container)
        constraintLoading = inflate.findViewById<ConstraintLayout>(R.id.constraint_loading)
        constraintResult = inflate.findViewById<ConstraintLayout>(R.id.constraint_result)
        imageSuccess = inflate.findViewById<ImageView>(R.id.image_success)
        imageFailed = inflate.findViewById<ImageView>(R.id.image_failed)
        textResult = inflate.findViewById<TextView>(R.id.text_result)
        inflate.findViewById<TextView>(R.id.text_loading).text = this.loadingText
        inflate.findViewById<TextView>(R.id.button_ok).setOnClickListener {
            // onClose runs before dismiss, so the owner sees the outcome while the dialog is still
            // attached.
            onClose(status)
            this.dismiss()
        }
        return inflate
    }

    fun setSuccess(){
        // The setter hides both the loading panel and the opposite icon, so calling setFailed and
        // then setSuccess leaves only the success state shown.
        constraintLoading.visibility = View.GONE
        imageFailed.visibility = View.GONE
        constraintResult.visibility = View.VISIBLE
        imageSuccess.visibility = View.VISIBLE
        textResult.text = this.successText
        status = true
    }

    fun setFailed(){
        constraintLoading.visibility = View.GONE
        imageSuccess.visibility = View.GONE
        constraintResult.visibility = View.VISIBLE
        imageFailed.visibility = View.VISIBLE
        this.textResult.text = failedText
        status = false
    }
}
