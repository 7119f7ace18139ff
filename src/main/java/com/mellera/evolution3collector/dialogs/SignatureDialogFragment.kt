/*
 * Shows a signature pad in a dialog and hands the result back as a single-line Base64 PNG string.
 * newInstance sets base64 and onDialogDismissed before the fragment is shown. onViewCreated then
 * binds the DrawView, shows any decodable stored image with drawing switched off, and sizes the
 * pad through setUpView. The Clear button works only when no stored image was given, and Continue
 * encodes the view's bitmap, passes it to the callback and dismisses.
 */
package com.mellera.evolution3collector.dialogs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.databinding.FragmentSignatureDialogBinding
import com.mellera.evolution3collector.misc.DrawView
import com.mellera.evolution3collector.misc.Helpers

import java.io.ByteArrayOutputStream

class SignatureDialogFragment : DialogFragment() {


    /**
     * When non-null, the image it decodes to is shown read-only and the Clear button is ignored.
     */
    var base64: String? = null
    private var _binding: FragmentSignatureDialogBinding? = null
    var drawView: DrawView? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    var onDialogDismissed: ((String) -> Unit)? = null

    companion object {

        @JvmStatic
        fun newInstance(
            base64: String? = null,
            onDialogDismissed: ((String) -> Unit)?
        ) = SignatureDialogFragment().apply {
            this.base64 = base64
            this.onDialogDismissed = onDialogDismissed
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        _binding = FragmentSignatureDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        drawView = binding.signatureView

        drawView?.canDraw = true
        drawView?.clearDrawingOnUp = false

        base64?.let {
            // If decoding yields null, the pad stays drawable and empty.
            decodeBase64ToBitmap(it)?.let { bitmap ->
                drawView?.setImageBitmap(bitmap)
                drawView?.canDraw = false
            }
        }

        setUpView()

        binding.clear.setOnClickListener {
            // A stored signature can't be cleared here; a reset reruns setUpView so the pad is
            // prepared again at the same size.
            if (base64 == null)
            {
                drawView?.invalidate()
                drawView?.clearUserDrawing()
                setUpView()
            }

        }

        binding.continueButton.setOnClickListener {
            // When the view has no bitmap, nothing is sent and the dialog stays open.
            drawView?.bitMap?.let {
                val byteArrayOutputStream = ByteArrayOutputStream()
                it.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                val byteArray = byteArrayOutputStream.toByteArray()
                val base64String = Base64.encodeToString(byteArray, Base64.DEFAULT)
                // Base64.DEFAULT breaks its output into lines, so the newlines are removed to give
                // the callback one unbroken string.
                val singleLineBase64 = base64String.replace("\n", "")
                onDialogDismissed?.invoke(singleLineBase64)
                dismiss()
            }
        }
    }


    private fun setUpView() {

        context?.let { context ->

            val dpToPx = Helpers.dpToPx(context, 500f)

            // In both branches prepForDraw takes the same width and height that the layout gets.
            // With dpToPx = 1000, a phone gets a pad 500 wide and 1000 tall, and any other device
            // gets one 1000 wide and 500 tall.
            if (MainActivity.isPhone(requireActivity())) {
                drawView?.prepForDraw(dpToPx/2, dpToPx)
                drawView?.layoutParams?.height = dpToPx
                drawView?.layoutParams?.width = dpToPx/2
            } else {
                drawView?.prepForDraw(dpToPx, dpToPx/2)
                drawView?.layoutParams?.height = dpToPx/2
                drawView?.layoutParams?.width = dpToPx
            }
        }
    }

    fun decodeBase64ToBitmap(base64String: String): Bitmap? {
        // Malformed Base64 makes decode throw, which is caught below, while bytes that
        // BitmapFactory can't read give null without an exception.
        return try {
            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null // Return null if decoding fails
        }
    }
}
