/*
 * Shows a header, a status text and a progress bar for a long-running task, and the caller pushes
 * new values through updateProgress. The text and percentage are written to the instance state and
 * read back in onCreateView when present. A listener set with setOnStartListener runs on each
 * onStart. The dialog dismisses itself whenever it is paused.
 */
package com.mellera.evolution3collector.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProgressBarDialog(
    private var textView: String,
    private var percentage: Int,
    private var headerText: String
) : DialogFragment() {

    /**
     * Bundle keys for the status text and the percentage.
     */
    companion object {
        const val TEXT = "TEXT"
        const val PROGRESS = "PROGRESS"
    }


    private var startListener: (() -> Unit)? = null

    //For use when savedInstance
    constructor() : this("", 0, "")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_download_helios_progress, container)

        val headerTextView = view?.findViewById<TextView>(R.id.progress_header_text)

        headerTextView?.text = headerText

        // Saved values replace the constructor values. A dialog rebuilt with empty defaults
        // therefore still shows the saved text and percentage. The header is not saved and keeps
        // its constructor value.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey(TEXT)) {
                textView = savedInstanceState.getString(TEXT).toString()
                percentage = savedInstanceState.getInt(PROGRESS)
            }
        }

        view?.findViewById<TextView>(R.id.progress_text)?.text = textView
        view?.findViewById<ProgressBar>(R.id.heliosFilesProgress)?.progress = percentage

        return view
    }

    /**
     * Runs after onCreateView, so the listener can already call updateProgress on live views.
     */
    override fun onStart() {
        super.onStart()
        startListener?.invoke()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(TEXT, textView)
        outState.putInt(PROGRESS, percentage)
    }

    fun setOnStartListener(listener: () -> Unit) {
        startListener = listener
    }

    /**
     * Dismisses before calling super, so the dialog does not stay open once it is paused.
     */
    override fun onPause() {
        dismiss()

        super.onPause()
    }

    /**
     * Changes only the views, not textView or percentage, so onSaveInstanceState stores the values
     * from construction or the last restore. It does nothing while view is null, before creation
     * or after destruction.
     */
    fun updateProgress(progressText: String, progressPercentage: Int) {
        val progressView = view?.findViewById<TextView>(R.id.progress_text)
        val progressBar = view?.findViewById<ProgressBar>(R.id.heliosFilesProgress)

        progressView?.text = progressText
        progressBar?.progress = progressPercentage
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
