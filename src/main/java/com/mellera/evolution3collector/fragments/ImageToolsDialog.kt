/*
 * Bottom-sheet dialog with drawing tools for an image: a colour spinner, a delete-photo button and
 * a clear-drawing button. onAttach finds the listener before onCreateView wires the controls,
 * checking the parent fragment first and then the host context. Each spinner pick builds a new
 * Paint with stroke width 6 and reports it along with the colour resource ID. The buttons only
 * forward their presses to the listener.
 */
package com.mellera.evolution3collector.fragments

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import androidx.core.content.ContextCompat
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.ColorAndTextAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ImageToolsDialog(): BottomSheetDialogFragment() {

    /**
     * Set in onAttach; the null-safe calls below simply do nothing while it is absent.
     */
    private var listener: ImageToolsListener? = null
    private lateinit var drawColorAdapter: ColorAndTextAdapter
    /**
     * Holds a colour resource ID, not a resolved colour value, and defaults to red.
     */
    private var initialSelectedColor: Int = R.color.red

    /**
     * Lets the caller preselect a colour; a fragment the system recreates goes through the no-arg
     * constructor, so it falls back to red.
     */
    constructor(color: Int) : this() {
        initialSelectedColor = color
    }

    interface ImageToolsListener {
        fun onImageToolDelete()
        fun onImageToolClear()
        fun onImageToolPaintChanged(paint: Paint, color: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.camera_edit_image_popup, container, false)


        val context = requireContext()

        // The when block below assumes index 0 is red, 1 green and 2 blue, so these arrays must
        // keep that order.
        val stringArray = arrayOf(getString(R.string.red), getString(R.string.green), getString(R.string.blue))

        val intArray = arrayOf(R.color.red, R.color.green, R.color.blue)

        drawColorAdapter = ColorAndTextAdapter(context, stringArray, intArray)

        val colorSpinner = rootView.findViewById<Spinner>(R.id.pick_draw_color_spinner)
        colorSpinner.adapter = drawColorAdapter

        // Any resource ID other than these three falls back to position 0, red; passing false
        // skips the selection animation.
        when (initialSelectedColor) {
            R.color.red -> { colorSpinner.setSelection(0, false) }
            R.color.green -> { colorSpinner.setSelection( 1, false) }
            R.color.blue -> { colorSpinner.setSelection(2, false) }
            else -> { colorSpinner.setSelection(0, false) }
        }

        colorSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long,
            ) {
                val paint = Paint()
                // The adapter's resource ID is resolved by ContextCompat.getColor to an ARGB int
                // for the Paint, while the raw ID is also passed on so the receiver can keep it.
                paint.color = ContextCompat.getColor(requireContext(), drawColorAdapter.getSelectedColorResource(position))
                paint.strokeWidth = 6f
                listener?.onImageToolPaintChanged(paint,drawColorAdapter.getSelectedColorResource(position))
            }

            // Do nothing
            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        val deletePhotoButton = rootView.findViewById<Button>(R.id.delete_photo_button)
        deletePhotoButton.setOnClickListener {

            listener?.onImageToolDelete()
        }

        val clearDrawingButton = rootView.findViewById<Button>(R.id.clear_drawing_button)
        clearDrawingButton.setOnClickListener {
            listener?.onImageToolClear()
        }

        return rootView
    }

    /**
     * A parent fragment implementing ImageToolsListener takes priority over the host context; if
     * neither implements it, attaching fails with ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parent = parentFragment
        if (parent is ImageToolsDialog.ImageToolsListener) {
            listener = parent
        } else {
            if (context is ImageToolsDialog.ImageToolsListener) {
                listener = context
            } else {
                throw ClassCastException("$context must implement ImageToolsListener")
            }
        }
    }
}
