/*
 * A bottom sheet that forwards hardware key presses to an Inputs fragment. When shown, it expands
 * to full height through Helpers. The back key closes it, and every other key-down event goes to
 * inputFragment.onFragmentKeyDown. An optional clear button calls dialogResultClear on the input
 * and then closes. Both settings arrive only through the constructor, so a recreated instance has
 * neither and dismisses itself in onCreate.
 */
package com.mellera.evolution3collector.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.collectionPopups.Inputs
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * showClear shows a button that clears the input
 */
class ReadRFIDDialog(private val inputFragment: Inputs? = null, private val showClear: Boolean = false ) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after a rotation without its input, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val view: View =
            inflater.inflate(R.layout.read_rfid_dialog, container, false)


        // The clear button stays hidden unless showClear is true. The !! throws if the layout has
        // no view with that id.
        if (showClear) {

            val clearButton = view.findViewById<Button>(R.id.clear)!!

            clearButton.visibility = View.VISIBLE

            clearButton.setOnClickListener {

                inputFragment?.dialogResultClear()
                dismiss()
            }
        }

        // Set as a show listener because the design_bottom_sheet view is only found once the
        // dialog is shown.
        dialog?.setOnShowListener { dialog ->
            val bottomSheet =
                (dialog as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)

                //Sets the dialog to full height
                Helpers.setupBottomSheetFullHeight(bottomSheet)

                // Expanded state makes the sheet open fully instead of stopping at its peek
                // height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }


        // Returning true consumes every key event, key-up and back included, so none reach the
        // dialog's default handling. Without an inputFragment, key-down events are simply dropped.
        this.getDialog()?.setOnKeyListener { dialogInterface: DialogInterface, i: Int, keyEvent: KeyEvent ->

            if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
            }else if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                //Let the input fragment handle it
                inputFragment?.onFragmentKeyDown(keyEvent)
            }

            true
        }

        return view
    }


}
