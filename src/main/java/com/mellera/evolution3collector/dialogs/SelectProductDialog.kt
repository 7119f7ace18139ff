/*
 * Presents product numbers in a fully expanded bottom sheet and passes the one the user taps back
 * to the input fragment given to the constructor. The products, the target fragment and the
 * clear-button flag all arrive through the constructor, so none of them survive recreation. For
 * that reason onCreate dismisses a recreated sheet. Tapping an item calls dialogResult with its
 * product number, and the optional clear button calls dialogResultClear. Either path then closes
 * the sheet.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.SelectEntityAdapter
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.collectionPopups.inputFragments.InputChooseProductFragment
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SelectProductDialog(
    val products: List<Product> = listOf(),
    private val inputFragment: InputChooseProductFragment? = null,
    private val showClear: Boolean = false
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after a rotation without its products and input, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_select_product, container, false)
        val list = view.findViewById<RecyclerView>(R.id.product_list)

        // Each row pairs the product number, which is the value returned, with its dbid.
        // itemClicked uses only the first value of the pair.
        val values = products.map { product ->
            Pair(product.productNumber, product.dbid)
        }
        val adapter = SelectEntityAdapter(values, this.requireContext(), this::itemClicked)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter

        // The clear button is made visible and wired only when requested. Otherwise it keeps
        // whatever visibility the layout gives it.
        if (showClear) {
            val button = view.findViewById<Button>(R.id.clear)
            button.visibility = View.VISIBLE
            button.setOnClickListener {
                inputFragment?.dialogResultClear()
                dismiss()
            }
        }

        // Expansion waits until the sheet is shown, because only then does the internal sheet view
        // exist to look up. When that view is missing, the sheet keeps its default state.
        dialog?.setOnShowListener { dialog ->

            val d = dialog as BottomSheetDialog
            val bottomSheetInternal =
                d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
                val bsb = BottomSheetBehavior.from(bottomSheetInternal)
                Helpers.setupBottomSheetFullHeight(bottomSheetInternal)
                bsb.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Every key event is consumed; back dismisses the sheet
        dialog?.setOnKeyListener { _, _, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
            } else {
                event.action
            }
            true
        }

        return view
    }

    /**
     * The adapter calls this with the tapped row's pair. With a null inputFragment, a tap only
     * closes the sheet.
     */
    fun itemClicked(value: Pair<String, *>) {
        inputFragment?.dialogResult(value.first)
        dismiss()
    }
}
