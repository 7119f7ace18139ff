/*
 * Bottom sheet for drawing on an image: a spinner picks red, green or blue, and two buttons ask to
 * delete the photo or clear the drawing. Every event goes to an ImageToolsListener that onAttach
 * takes from the parent fragment or, failing that, from the host context. A colour pick builds a
 * new Paint with that colour and a 6-pixel stroke and sends it along with the colour resource id.
 * With onlyColorEdit the title changes and both buttons are hidden, leaving only the spinner. When
 * shown, the sheet is stretched to full height and expanded.
 */
package com.mellera.evolution3collector.dialogs

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.ColorAndTextAdapter
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * initialSelectedColor is a colour resource id such as R.color.red, not an ARGB value.
 */
class ImageToolsDialog(
    private var initialSelectedColor: Int = R.color.red,
    private var onlyColorEdit: Boolean = false
) : BottomSheetDialogFragment() {

    /**
     * Holds names and colour resource ids in matching order, so a spinner position maps to one
     * resource id.
     */
    private lateinit var drawColorAdapter: ColorAndTextAdapter

    /**
     * Assigned in onAttach; the null checks in the callbacks skip events when no listener is set.
     */
    private var listener: ImageToolsListener? = null

    /**
     * Interface that the parent fragment/activity must implement to be notified of events from the image tools.
     */
    interface ImageToolsListener {
        /**
         * paint.color holds the resolved ARGB value, while color is the raw resource id.
         */
        fun onImageToolPaintChanged(paint: Paint, color: Int)

        fun onImageToolClear()
        fun onImageToolDelete()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.camera_edit_image_popup, container, false)

        val context = requireContext()

        drawColorAdapter = ColorAndTextAdapter(
            context,
            arrayOf(getString(R.string.red), getString(R.string.green), getString(R.string.blue)),
            arrayOf(R.color.red, R.color.green, R.color.blue)
        )

        val colorSpinner = view.findViewById<Spinner>(R.id.pick_draw_color_spinner)
        colorSpinner.adapter = drawColorAdapter

        // Maps the resource id to its spinner position; any id other than the three falls back to
        // red at position 0.
        when (initialSelectedColor) {
            R.color.red -> colorSpinner.setSelection(0, false)
            R.color.green -> colorSpinner.setSelection(1, false)
            R.color.blue -> colorSpinner.setSelection(2, false)
            else -> colorSpinner.setSelection(0, false)
        }

        if (onlyColorEdit) {
            view.findViewById<TextView>(R.id.tw_title).text = getString(R.string.drawing_color)
            view.findViewById<Button>(R.id.delete_photo_button).visibility = View.GONE
            view.findViewById<Button>(R.id.clear_drawing_button).visibility = View.GONE
        }

        colorSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // For example, position 1 resolves R.color.green to ARGB for the Paint, and the
            // listener also receives R.color.green itself.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val paint = Paint().apply {
                    color = ContextCompat.getColor(requireContext(), drawColorAdapter.getSelectedColorResource(position))
                    strokeWidth = 6f
                }
                listener?.onImageToolPaintChanged(paint, drawColorAdapter.getSelectedColorResource(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        view.findViewById<Button>(R.id.delete_photo_button).setOnClickListener {
            listener?.onImageToolDelete()
        }

        view.findViewById<Button>(R.id.clear_drawing_button).setOnClickListener {
            listener?.onImageToolClear()
        }

        // The bottom sheet view only exists once the dialog is shown, so sizing and expansion
        // happen in this listener.
        dialog?.setOnShowListener { dialog ->
            val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)

                Helpers.setupBottomSheetFullHeight(it)

                // Forces the expanded state so the full-height sheet does not open part-way.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        return view
    }

    /**
     * The parent fragment is checked first; if neither it nor the context implements the listener,
     * attaching throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = when {
            parentFragment is ImageToolsListener -> parentFragment as ImageToolsListener
            context is ImageToolsListener -> context
            else -> throw ClassCastException("$context must implement ImageToolsListener")
        }
    }
}
