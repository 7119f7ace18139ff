package com.mellera.evolution3collector.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.mellera.evolution3collector.ISimpleDialogFragmentListener
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.SimpleObjectSpinner
import com.mellera.evolution3collector.classes.InfoBarItem

/**
 * Lists every InfoBarItem by display name. Tapping one passes it to listener.ok and closes the
 * dialog. hostActivity is null when the system recreates the dialog, and the activity it is
 * attached to is used then.
 */
class AddInfoBarItemFragmentDialog(val hostActivity: Activity? = null) : DialogFragment(){
    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     */
    lateinit var listener: ISimpleDialogFragmentListener<InfoBarItem>
    lateinit var adapter: SimpleObjectSpinner<InfoBarItem>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (hostActivity ?: activity)?.let {
            val builder = AlertDialog.Builder(it)
            // Get the layout inflater

            val possibilities = InfoBarItem.getAll()

            val inflater = it.layoutInflater
            builder.setCustomTitle(inflater.inflate(R.layout.add_info_bar_title,null))
                   .setNegativeButton(R.string.cancel){
                        dialog,_ -> dialog.cancel()
                   }
                   .setItems(possibilities.map { np -> np.displayName }.toTypedArray()){
                        // which is the tapped row index. The names were mapped from possibilities
                        // in the same order, so it indexes the matching item.
                        dialog,which -> listener.ok(possibilities[which])
                                        dialog.dismiss()

                   }

           builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onAttach(context: Context) {
        // listener is only assigned when the host implements the interface. Otherwise a tap
        // throws, because the lateinit was never set.
        if(context is ISimpleDialogFragmentListener<*>)
            // The generic type is unchecked at runtime; this cast assumes the host listens for
            // InfoBarItem.
            listener = context as ISimpleDialogFragmentListener<InfoBarItem>
        super.onAttach(context)
    }

}
