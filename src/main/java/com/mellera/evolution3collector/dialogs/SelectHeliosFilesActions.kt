/*
 * Shows a dialog with a count and four buttons, and each button runs its matching caller-supplied
 * callback, if there is one, and then closes the dialog. Callers build it through createDialog,
 * which calls init to set the count and callbacks before the dialog is shown. Only the count goes
 * into the saved state, and it is read back when the view is rebuilt. The callbacks live in plain
 * fields, so a dialog the system recreates has none of them and its buttons only close it.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mellera.evolution3collector.R
import se.mellera.loggerandroid.info

class SelectHeliosFilesActions : DialogFragment() {
    private var onAddFiles: (() -> Unit)? = null
    private var onEmptyFiles: (() -> Unit)? = null
    private var onSaveFiles: (() -> Unit)? = null
    private var onGoToRoute: (() -> Unit)? = null
    /**
     * This is the count shown in the header text. It stays 50 unless init or the saved state sets
     * another value.
     */
    private var amount: Int = 50

    /**
     * Must run before onCreateView, which reads amount once to fill the header. The callbacks are
     * read later, at the moment a button is clicked.
     */
    fun init(
        amount: Int = 50,
        onAddFiles: (() -> Unit)? = null,
        onEmptyFiles: (() -> Unit)? = null,
        onSaveFiles: (() -> Unit)? = null,
        onGoToRoute: (() -> Unit)? = null
    ) {
        this.amount = amount
        this.onAddFiles = onAddFiles
        this.onEmptyFiles = onEmptyFiles
        this.onSaveFiles = onSaveFiles
        this.onGoToRoute = onGoToRoute
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        info("[SelectHeliosFilesActions] onCreateView with amount: $amount")

        val view: View = inflater.inflate(R.layout.dialog_select_helios_files_actions, container, false)

        // Restores the count before it goes into the text, so a recreated dialog shows the saved
        // value rather than the default 50.
        restoreSaveInstanceState(savedInstanceState)
        // The count is passed as a string argument to the format resource. The ?. skips the
        // assignment if the layout has no such view.
        view.findViewById<TextView>(R.id.heliosFilesCount)?.text = getString(R.string.dialog_select_helios_action, amount.toString())

        // All four buttons follow the same order: callback first, then close. A null callback just
        // closes the dialog.
        view.findViewById<Button>(R.id.addFilesToRoute).setOnClickListener {
            info("[SelectHeliosFilesActions] AddFilesToRoute")
            onAddFiles?.invoke()
            dismiss()
        }

        view.findViewById<Button>(R.id.saveFiles).setOnClickListener {
            info("[SelectHeliosFilesActions] SaveFiles in background")
            onSaveFiles?.invoke()
            dismiss()
        }

        view.findViewById<Button>(R.id.emptyFiles).setOnClickListener {
            info("[SelectHeliosFilesActions] emptyFiles")
            onEmptyFiles?.invoke()
            dismiss()
        }

        view.findViewById<Button>(R.id.goToRoutes).setOnClickListener {
            info("[SelectHeliosFilesActions] Change Route")
            onGoToRoute?.invoke()
            dismiss()
        }

        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        info("[SelectHeliosFilesActions] show dialog with tag: $tag")
        super.show(manager, tag)
    }

    override fun dismiss() {
        info("[SelectHeliosFilesActions] dismiss dialog")
        super.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the count survives recreation. The four callbacks are not written here.
        outState.putInt(BUNDLE_TITLE, amount)
    }

    private fun restoreSaveInstanceState(saveInstanceState: Bundle?) {
        if (saveInstanceState == null)
            return
        // Falls back to 50 if the bundle has no value under this key.
        amount = saveInstanceState.getInt(BUNDLE_TITLE, 50)
    }

    companion object {
        const val BUNDLE_TITLE = "BUNDLE_TITLE"

        /**
         * Pairs construction with init, so the fields are already set when the caller shows the
         * dialog.
         */
        fun createDialog(
            amount: Int = 50,
            onAddFiles: (() -> Unit)? = null,
            onEmptyFiles: (() -> Unit)? = null,
            onSaveFiles: (() -> Unit)? = null,
            onGoToRoute: (() -> Unit)? = null
        ): SelectHeliosFilesActions = SelectHeliosFilesActions().apply {
            init(amount, onAddFiles, onEmptyFiles, onSaveFiles, onGoToRoute)
        }
    }
}
