/*
 * Lets the user pick target product groups and products from lists of their numbers, and hands the
 * chosen objects back through a callback. Each non-empty list becomes (number, dbid) pairs for its
 * own SelectEntityAdapter. A null or empty list hides both its list and its title. When select is
 * pressed, the adapters' selected pairs are mapped back to the original objects by dbid. The
 * callback then receives both lists and the radio flag. The callbacks set through setOnSelected
 * and setOnCancel must be in place before a button is pressed, or the results are dropped.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.SelectEntityAdapter
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup

/**
 * A dialog built with the no-argument constructor has both lists null, so it shows neither list
 * and the select button only shows the toast.
 */
class PositionChangeSelectTargetDialog() : DialogFragment() {

    /**
     * Stays null when the matching list is null or empty, and the select handler then passes null
     * for that side.
     */
    private var productGroupAdapter: SelectEntityAdapter? = null
    private var productAdapter: SelectEntityAdapter? = null

    private var productGroups: List<ProductGroup>? = null
    private var products: List<Product>? = null
    /**
     * Assigned in onCreateView, before either button listener can read it.
     */
    private lateinit var productPositionRadio: RadioButton

    //The last argument is 1 when the product position radio is checked, otherwise 0
    private var onSelected: ((List<ProductGroup>?, List<Product>?, Int) -> Unit)? = null

    private var onCancel: (() -> Unit)? = null

    constructor(
        productGroups: List<ProductGroup>?,
        products: List<Product>?
    ) : this() {
        this.productGroups = productGroups
        this.products = products
    }

    fun setOnSelected(value: (List<ProductGroup>?, List<Product>?, Int) -> Unit) {
        onSelected = value
    }

    fun setOnCancel(value: () -> Unit) {
        onCancel = value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.dialog_position_change_select_target,
            container,
            false
        )

        val productGroupTitle = view.findViewById<TextView>(R.id.product_groups_title)
        val productGroupsList = view.findViewById<RecyclerView>(R.id.product_groups_list)

        val productTitle = view.findViewById<TextView>(R.id.products_title)
        val productsList = view.findViewById<RecyclerView>(R.id.product_list)

        val selectButton = view.findViewById<Button>(R.id.select_button)
        val cancelButton = view.findViewById<Button>(R.id.cancel_button)

        productPositionRadio = view.findViewById(R.id.product_position)

        if (!productGroups.isNullOrEmpty()) {
            // Each pair's second element, the dbid, is what later maps a selection back to its
            // ProductGroup.
            val productGroupsNumbers =
                productGroups!!.map {
                    Pair(it.productGroupNumber, it.dbid)
                }

            productGroupAdapter =
                SelectEntityAdapter(productGroupsNumbers, requireContext(), ::itemSelected)
            productGroupsList.layoutManager = LinearLayoutManager(requireContext())
            productGroupsList.adapter = productGroupAdapter
        } else {
            productGroupsList.visibility = View.GONE
            productGroupTitle.visibility = View.GONE
        }

        if (!products.isNullOrEmpty()) {
            val productNumbers = products!!.map {
                Pair(it.productNumber, it.dbid)
            }

            productAdapter = SelectEntityAdapter(productNumbers, requireContext(), ::itemSelected)
            productsList.layoutManager = LinearLayoutManager(requireContext())
            productsList.adapter = productAdapter
        } else {
            productsList.visibility = View.GONE
            productTitle.visibility = View.GONE
        }

        //If only one of either exist - select it
        if (productGroups.isNullOrEmpty() || products.isNullOrEmpty()) {

            if (!productGroups.isNullOrEmpty()) {

                if (productGroups!!.size == 1) {
                    productGroupAdapter!!.addSelectedIndex(0)
                }
            } else if (!products.isNullOrEmpty()) {

                if (products!!.size == 1) {
                    productAdapter!!.addSelectedIndex(0)
                }
            }
        }

        selectButton.setOnClickListener {

            // Each selected pair is matched back by dbid. first takes the first object with that
            // dbid and throws if none matches, so the pairs must come from the list the adapter
            // was built from.
            val selectedProductGroup =
                productGroupAdapter
                    ?.selectedItems
                    ?.map {

                        productGroups!!.first { it2 ->

                            it2.dbid == it.second
                        }
                    }

            val selectedProduct =
                productAdapter
                    ?.selectedItems
                    ?.map {

                        products!!.first { it2 ->

                            it2.dbid == it.second
                        }
                    }

            // If nothing is ticked in either list, or neither list was shown, the dialog stays
            // open with a toast instead of calling back.
            if (selectedProductGroup.isNullOrEmpty() && selectedProduct.isNullOrEmpty()) {
                Toast.makeText(requireContext(), R.string.position_target, Toast.LENGTH_LONG)
                    .show()
                return@setOnClickListener
            }

            // One of the lists may be null here when its side was never shown.
            onSelected?.invoke(
                selectedProductGroup,
                selectedProduct,
                if (productPositionRadio.isChecked) 1 else 0
            )
            dismiss()
        }

        // Cancel calls onCancel without any selection and closes the dialog.
        cancelButton.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        return view
    }

    //Selections are read from the adapters when the select button is pressed
    fun itemSelected(value: Pair<String, Any?>) {

    }
}
