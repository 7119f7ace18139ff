/*
 * Bottom-sheet popup where the user types a free-text comment that becomes one comment
 * registration per selected row. The host supplies the rows and a listener through setData, which
 * refuses a null list. onCreateView restores the text and rows after recreation and wires up the
 * text field and buttons, and onSaveInstanceState writes both back under the companion keys.
 * Continue builds Registration objects and hands them to listener.ok, or calls cancel when the
 * text is blank. The barcode, RFID and weight hooks return false, and the key and photo hooks do
 * nothing.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationCommentInfo
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.UUID
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

class Comment: BottomSheetDialogFragment, CollectionFragmentInterface {
    private var listener: CollectionFragmentListener? = null
    /**
     * Kept in sync with the field by the TextWatcher and saved on recreation; a value already set
     * before the view is created takes priority over the saved one.
     */
    var commentText: String? = null
    lateinit var commentEditText: EditText
    /**
     * Set by setData or restored from the saved bundle in onCreateView; pressing continue or
     * saving state before either has happened reads it uninitialized and throws.
     */
    private lateinit var collectionFragmentData: List<CollectionFragmentData>

    companion object {
        private const val commentKey = "COMMENT_COLLECTION_COMMENT"
        private var collectionFragmentDataKey = "COMMENT_COLLECTION_FRAGMENT_DATA"
    }

    /**
     * A no-argument constructor lets the framework recreate the fragment; the listener is then
     * null until setListener or setData supplies it, and the listener?. calls do nothing in the
     * meantime.
     */
    constructor() : super()

    constructor(collectionFragmentListener: CollectionFragmentListener): this() {
        listener = collectionFragmentListener
    }

    override fun setListener(listener: CollectionFragmentListener) {
        this.listener = listener
    }

    override fun setData(
        services: List<CollectionFragmentData>?,
        bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?> {
        if (services == null)
            // Reports failure with a message resource id and leaves the listener and rows
            // unchanged.
            return Pair(false, R.string.no_row_selected)
        this.listener = listener
        collectionFragmentData = services
        return Pair(true, null)
    }

    override fun updateData(services: List<CollectionFragmentData>) {
        // do nothing.
    }

    override fun onKeyDown(event: KeyEvent) {
        // do nothing.
    }

    override fun onKeyUp(event: KeyEvent) {
        // do nothing.
    }

    override suspend fun barcodeRead(barCode: String): Boolean {
        return false
    }

    override suspend fun rfidRead(rfid: String): Boolean {
        return false
    }

    override fun weightRead(weight: Double): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_comment, container, false)

        // Precedence: text already held in memory, then the saved bundle, then an empty string, so
        // the field never shows null.
        commentText = commentText ?:
            savedInstanceState?.getString(commentKey) ?:
            ""

        if (savedInstanceState != null) {
            val data = Helpers.bundleParcelArray(savedInstanceState,
                collectionFragmentDataKey, CollectionFragmentData::class.java)
            // Restores the rows written by onSaveInstanceState, replacing any set earlier through
            // setData.
            collectionFragmentData = data!!.toList()
        }

        val commentEditText = view.findViewById<EditText>(R.id.comment_input)
        commentEditText.setText(commentText)

        view.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            hideKeyboard()
            listener?.cancel()
        }

        // Both lookups return the same comment_input view, so the watcher copies the text the user
        // is editing into commentText on every change.
        this.commentEditText = view.findViewById<EditText>(R.id.comment_input).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    commentText = commentEditText.text.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }

        view.findViewById<Button>(R.id.continue_button).setOnClickListener {
            // Blank or whitespace-only text is handled like cancel, so no empty comment
            // registrations are sent.
            if (commentText.isNullOrBlank()) {
                listener?.cancel()
            } else {
                val registrations = mutableListOf<Registration>()
                // Builds one registration per row: three selected rows yield three registrations
                // with the same comment, each with its own random UUID and the current date and
                // time.
                collectionFragmentData.forEach {
                    registrations.add(
                        Registration(
                            null, null, 0L,
                            LocalDate.now(),
                            LocalDateTime.now(),
                            null, 0L, null, null,
                            it.service!!.ID,
                            it.service!!.DBID,
                            2,
                            null, null, null, null,
                            RegistrationCommentInfo(commentText!!),
                            null, null, false, null, null, null, false,
                            UUID.randomUUID().toString()
                        )
                    )
                }
                listener?.ok(registrations)
            }
            // Runs after either branch, so the keyboard is hidden whether the comment was sent or
            // dropped.
            hideKeyboard()
        }

        // Each time the dialog is shown, the sheet is set to full height and expanded; if the
        // internal sheet view is not found, the default height is kept.
        dialog?.setOnShowListener { dialog ->
            // This callback is invoked when the dialog is shown
            val bottomSheetDialog = dialog as BottomSheetDialog
            val sheetInternal: View? = bottomSheetDialog.findViewById(
                com.google.android.material.R.id.design_bottom_sheet)
            if (sheetInternal != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(sheetInternal)
                Helpers.setupBottomSheetFullHeight(sheetInternal)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return view
    }

    private fun hideKeyboard() {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Needs the fragment's view for its window token; requireView throws if the view no longer
        // exists.
        imm.hideSoftInputFromWindow(requireView().applicationWindowToken, 0)
    }

    override fun photoCallback(photoTaken: Boolean) {
        // do nothing.
    }

    override fun pickPhotoCallback(photos: List<String>) {
        // do nothing.
    }

    override fun onBackPressed(): OnBackPressedFragmentResponse {
        hideKeyboard()
        // Returns false so the back press is not reported as handled by this fragment.
        return OnBackPressedFragmentResponse(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(commentKey, commentText)
        // Stores the rows as a parcelable array so onCreateView can rebuild the list after
        // recreation.
        outState.putParcelableArray(Comment.collectionFragmentDataKey,
            collectionFragmentData.toTypedArray()
        )
    }

    override fun onClose() : Boolean {
        // do nothing.
        return false
    }
}
