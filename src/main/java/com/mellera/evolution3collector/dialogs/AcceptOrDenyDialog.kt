/*
 * Shows a confirmation dialog with a title, one or two lines of content, and accept and deny
 * buttons whose labels are string resource ids and whose backgrounds are color ints. Each button
 * runs its optional callback and then dismisses the dialog. The display fields are written to the
 * saved-state bundle in onSaveInstanceState and read back at the start of onCreateView, so a
 * dialog rebuilt through the empty constructor shows the same text, labels and colors.
 */
package com.mellera.evolution3collector.dialogs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.mellera.evolution3collector.R

class AcceptOrDenyDialog(
    var title: String,
    var content: String,
    var secondContent: String? = null,
    val onAccept: (() -> Unit)? = null,
    val onDeny: (() -> Unit)? = null,
    private var acceptText: Int = R.string.continue_text,
    private var denyText: Int = R.string.reset_weight,
    var onAcceptButton: Int = Color.GREEN,
    var onDenyButton: Int = Color.RED) :
    DialogFragment() {
    /**
     * Fragments need a no-argument constructor when the system recreates them; the empty title and
     * content are then replaced from the saved bundle.
     */
    constructor():this("","")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View =  inflater.inflate(R.layout.dialog_accept_or_deny,container,false)
        // Runs before any view is filled, so restored values, not the constructor's empty ones,
        // reach the widgets.
        restoreSaveInstanceState(savedInstanceState)

        view.findViewById<TextView>(R.id.tw_dialog_title).text = title
        view.findViewById<TextView>(R.id.tw_content).text = content
        view.findViewById<TextView>(R.id.tw_content2).text = secondContent
        view.findViewById<TextView>(R.id.button_deny).text = "$denyText"
        view.findViewById<TextView>(R.id.button_accept).text = "$acceptText"

        view.findViewById<TextView>(R.id.tw_content2).apply {
            // Hidden for both null and empty text, for example when the dialog was built without a
            // second line.
            visibility = if(secondContent?.isNotEmpty() == true) View.VISIBLE else View.GONE
            text = secondContent
        }

        // getString resolves the resource id into text, so acceptText and denyText must be valid
        // string ids.
        view.findViewById<Button>(R.id.button_accept).apply {
            text = getString(acceptText)
            setBackgroundColor(onAcceptButton)
            setOnClickListener {
                // The callback runs before dismiss; with no callback the button only closes the
                // dialog.
                onAccept?.invoke()
                dismiss()
            }
        }

        view.findViewById<Button>(R.id.button_deny).apply {
            text = getString(denyText)
            setBackgroundColor(onDenyButton)
            setOnClickListener {
                onDeny?.invoke()
                dismiss()
            }
        }
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Ignores a second show while this instance is already attached, so one fragment is never
        // added twice.
        if(isAdded) return
        super.show(manager,tag)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putString(BUNDLE_TITLE,title)
            putString(BUNDLE_CONTENT,content)
            putInt(BUNDLE_DENY_BUTTON_COLOR, onDenyButton)
            putInt(BUNDLE_ACCEPT_BUTTON_COLOR, onAcceptButton)
            putString(BUNDLE_EXTRA_CONTENT,secondContent)
            putInt(BUNDLE_DENY_BUTTON_TEXT,denyText)
            putInt(BUNDLE_ACCEPT_BUTTON_TEXT,acceptText)
        }
    }

    /**
     * Does nothing on a first creation; after recreation it overwrites every display field with
     * the saved value, or the given default if a key is absent.
     */
    private fun restoreSaveInstanceState(saveInstanceState: Bundle?){
        if(saveInstanceState == null) return
        saveInstanceState.apply {
             title = getString(BUNDLE_TITLE,"")
             content = getString(BUNDLE_CONTENT, "")
             onDenyButton = getInt(BUNDLE_DENY_BUTTON_COLOR,0)
             onAcceptButton = getInt(BUNDLE_ACCEPT_BUTTON_COLOR,0)
             secondContent = getString(BUNDLE_EXTRA_CONTENT,"")
             denyText = getInt(BUNDLE_DENY_BUTTON_TEXT,0)
             acceptText = getInt(BUNDLE_ACCEPT_BUTTON_TEXT,0)
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState and restoreSaveInstanceState; renaming one on only
     * one side loses that value after recreation.
     */
    companion object{
        const val BUNDLE_TITLE = "BUNDLE_TITLE"
        const val BUNDLE_CONTENT = "BUNDLE_CONTENT"
        const val BUNDLE_DENY_BUTTON_COLOR = "BUNDLE_DENY_BUTTON_COLOR"
        const val BUNDLE_ACCEPT_BUTTON_COLOR = "BUNDLE_ACCEPT_BUTTON_COLOR"
        const val BUNDLE_EXTRA_CONTENT = "BUNDLE_EXTRA_CONTENT"
        const val BUNDLE_DENY_BUTTON_TEXT = "BUNDLE_DENY_BUTTON_TEXT"
        const val BUNDLE_ACCEPT_BUTTON_TEXT = "BUNDLE_ACCEPT_BUTTON_TEXT"
    }

}
