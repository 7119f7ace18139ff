/*
 * Shows a dialog where the user picks services, product groups and products as a deviation target,
 * then hands the chosen items back through a callback. Lists come in through the constructor. Each
 * non-empty list gets a RecyclerView adapter, and a null or empty list hides its list and title.
 * Across recreation, onSaveInstanceState parks the lists and selected indexes in the
 * FragmentFunHelper singleton, and onCreateView pulls them back first, holding the indexes in tmp
 * fields until the adapters exist. The "all" checkbox locks item clicks and makes the select
 * button return every service.
 */
package com.mellera.evolution3collector.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.SelectEntityAdapter
import com.mellera.evolution3collector.adapters.SelectEntityWithStatus
import com.mellera.evolution3collector.adapters.SelectEntityWithStatusAdapter
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.collectionPopups.ProductGroupParcel
import com.mellera.evolution3collector.collectionPopups.ProductParcel
import com.mellera.evolution3collector.misc.Helpers

class SelectDeviationTargetDialog : DialogFragment {
    companion object {
        const val BUNDLE_SERVICES = "BUNDLE_SERVICES"
        const val BUNDLE_PRODUCT_GROUPS = "BUNDLE_PRODUCT_GROUPS"
        const val BUNDLE_PRODUCTS = "BUNDLE_PRODUCTS"
        const val BUNDLE_ALL_SELECTED = "BUNDLE_ALL_SELECTED"
        const val BUNDLE_SELECTED_SERVICES = "BUNDLE_SELECTED_SERVICES"
        const val BUNDLE_SELECTED_PRODUCT_GROUPS = "BUNDLE_SELECTED_PRODUCT_GROUPS"
        const val BUNDLE_SELECTED_PRODUCTS = "BUNDLE_SELECTED_PRODUCTS"
    }

    /**
     * Receives the chosen services, product groups and products, plus whether "all" was checked.
     * Group and product lists are null when their section had no adapter. Services come straight
     * from the field while "all" is checked, so they follow the same rule only when it is
     * unchecked.
     */
    private var onSelected: ((List<Service>?, List<Pair<ProductGroup, Long>>?, List<Triple<Product, Long, Int>>?, Boolean) -> Unit)? =
        null
    private var onCancel: (() -> Unit)? = null

    private lateinit var allCheckBox: CheckBox

    private var serviceAdapter: SelectEntityAdapter? = null
    private var productGroupAdapter: SelectEntityAdapter? = null
    private var productAdapter: SelectEntityWithStatusAdapter? = null

    private var services: List<Service>? = null
    /**
     * The Long is kept next to each group and, with productGroupNumber, identifies the group when
     * the selection is mapped back.
     */
    private var productGroups: List<Pair<ProductGroup, Long>>? = null
    /**
     * The Long is used as the row tag and the Int as the row status shown by
     * SelectEntityWithStatusAdapter; the unhandled button filters on that status.
     */
    private var products: List<Triple<Product, Long, Int>>? = null

    /**
     * Restored values waiting for onCreateView. Each selection list is applied to its adapter once
     * and then reset to null, so a later view creation does not reapply stale indexes.
     */
    private var tmpSelectAll: Boolean = false
    private var tmpSelectedServices: List<Int>? = null
    private var tmpSelectedProductGroups: List<Int>? = null
    private var tmpSelectedProducts: List<Int>? = null

    /**
     * The framework recreates fragments through the no-argument constructor, leaving the three
     * lists null until onRestoreInstanceState fills them from FragmentFunHelper.
     */
    constructor() : super()

    constructor(
        services: List<Service>?,
        productGroups: List<Pair<ProductGroup, Long>>?,
        products: List<Triple<Product, Long, Int>>?
    ) : super() {
        this.services = services
        this.productGroups = productGroups
        this.products = products
    }

    fun setOnSelected(value: (List<Service>?, List<Pair<ProductGroup, Long>>?, List<Triple<Product, Long, Int>>?, Boolean) -> Unit) {
        onSelected = value
    }

    fun setOnCancel(value: () -> Unit) {
        onCancel = value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before the adapters are built, since it may replace the lists they are built
        // from.
        onRestoreInstanceState(savedInstanceState)
        val viewDeviation =
            inflater.inflate(R.layout.dialog_select_deviation_target_dialog, container, false)

        allCheckBox = viewDeviation.findViewById(R.id.all_checkbox)
        val servicesTitle = viewDeviation.findViewById<TextView>(R.id.services_title)
        val serviceList = viewDeviation.findViewById<RecyclerView>(R.id.service_list)
        val productGroupsTitle = viewDeviation.findViewById<TextView>(R.id.product_groups_title)
        val productGroupList = viewDeviation.findViewById<RecyclerView>(R.id.product_groups_list)
        val productsTitle = viewDeviation.findViewById<TextView>(R.id.products_title)
        val productList = viewDeviation.findViewById<RecyclerView>(R.id.product_list)
        val unhandledProductsButton =
            viewDeviation.findViewById<Button>(R.id.unhandled_products_button)
        val selectButton = viewDeviation.findViewById<Button>(R.id.select_button)
        val cancelButton = viewDeviation.findViewById<Button>(R.id.cancel_button)

        services.let { services ->

            if (services.isNullOrEmpty()) {
                serviceList.visibility = View.GONE
                servicesTitle.visibility = View.GONE
            } else {
                // Each service becomes a pair of its ID as text and as Long. The select button
                // maps a picked pair back to its Service by comparing ID with the second value.
                serviceAdapter = SelectEntityAdapter(services.map {
                    Pair(
                        it.ID.toString(),
                        it.ID?.toLong()
                    )
                }, requireContext(), ::itemSelected)
                serviceList.layoutManager = LinearLayoutManager(requireContext())
                serviceList.adapter = serviceAdapter

                if (tmpSelectedServices != null) {
                    serviceAdapter!!.selectedIndexes = tmpSelectedServices!!
                    tmpSelectedServices = null
                }
            }
        }

        productGroups.let { productGroups ->
            if (productGroups.isNullOrEmpty()) {
                productGroupList.visibility = View.GONE
                productGroupsTitle.visibility = View.GONE
            } else {
                // Rows carry productGroupNumber as label and the Long as second value. Selection
                // requires both to match, so two groups sharing a number but differing in the Long
                // stay distinct.
                productGroupAdapter = SelectEntityAdapter(productGroups.map {
                    Pair(
                        it.first.productGroupNumber,
                        it.second
                    )
                }, requireContext(), ::itemSelected)
                productGroupList.layoutManager = LinearLayoutManager(requireContext())
                productGroupList.adapter = productGroupAdapter

                if (tmpSelectedProductGroups != null) {
                    productGroupAdapter!!.selectedIndexes = tmpSelectedProductGroups!!
                    tmpSelectedProductGroups = null
                }
            }
        }

        products.let { products ->
            if (products.isNullOrEmpty()) {
                productList.visibility = View.GONE
                productsTitle.visibility = View.GONE
            } else {
                // The description joins bin type, bin size and waste type names in the current
                // language. For example, bin type "Container", no bin size and waste type "Glass"
                // give "Container, , Glass " with an empty middle part and a trailing space.
                productAdapter = SelectEntityWithStatusAdapter(products.map {
                    SelectEntityWithStatus(
                        it.first.productNumber,
                        it.second,
                        it.third,
                        "${it.first.binType.name.currentLanguage}, ${it.first.binSize?.name?.currentLanguage ?: ""}, ${it.first.wasteType.name.currentLanguage} "
                    )
                }, requireContext(), ::itemStatusSelected)
                productList.layoutManager = LinearLayoutManager(requireContext())
                productList.adapter = productAdapter

                if (tmpSelectedProducts != null) {
                    productAdapter!!.setSelectedIndexes(tmpSelectedProducts!!)
                    tmpSelectedProducts = null
                }
            }
        }

        // Set from the restored state before setSelectAll runs, so the adapters start locked or
        // unlocked to match it. The value is false when nothing was restored.
        allCheckBox.isChecked = tmpSelectAll

        setSelectAll()

        // A click listener runs only on user taps. Setting isChecked in code, as the
        // unhandled-products button does, does not trigger it.
        allCheckBox.setOnClickListener {
            setSelectAll()
        }

        unhandledProductsButton.setOnClickListener {
            if (productAdapter?.entities == null)
                return@setOnClickListener

            // Unchecking "all" makes the select button take services from the adapter's selection
            // instead of the whole list.
            allCheckBox.isChecked = false

            // Keeps every product whose status is neither 3 nor 2. The selection is cleared before
            // the indexes are added, so only these stay selected.
            val indexes =
                productAdapter!!.entities.filter { it.status != 3 && it.status != 2 }
                    .map { productAdapter!!.entities.indexOf(it) }
            productAdapter!!.clearSelection(false)
            productAdapter!!.addSelectedIndexes(indexes)
        }

        selectButton.setOnClickListener {
            var selectedServices: List<Service>? = null
            // With "all" checked every service is returned, ticked or not, while product groups
            // and products still come only from the adapters' selections.
            if (allCheckBox.isChecked)
                selectedServices = services
            else
                selectedServices = serviceAdapter?.selectedItems?.map { entity ->
                    services!!.first { it.ID == entity.second }
                }

            val selectedProductGroups: List<Pair<ProductGroup, Long>>? =
                productGroupAdapter?.selectedItems?.map { entity ->
                    productGroups!!.first { pg -> pg.second == entity.second && pg.first.productGroupNumber == entity.first }
                }

            val selectedProducts: List<Triple<Product, Long, Int>>? =
                productAdapter?.selectedItems?.map { entity ->
                    products!!.first { p -> p.second == entity.tag && p.first.productNumber == entity.value }
                }

            // When no section has anything selected, a toast is shown and the dialog stays open,
            // so neither callback runs.
            if ((selectedServices == null || selectedServices.isEmpty()) &&
                (selectedProductGroups == null || selectedProductGroups.isEmpty()) &&
                (selectedProducts == null || selectedProducts.isEmpty())
            ) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.select_deviation_target_dialog_no_selection),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // The callback runs before dismiss, while the fragment is still attached.
            onSelected?.invoke(
                selectedServices,
                selectedProductGroups,
                selectedProducts,
                allCheckBox.isChecked
            )
            dismiss()
        }

        // Cancel notifies the owner, if a listener was set, and then closes without reporting any
        // selection.
        cancelButton.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        return viewDeviation
    }

    private fun itemSelected(value: Pair<String, Any?>) {

    }

    private fun itemStatusSelected(item: SelectEntityWithStatus) {

    }

    /**
     * Locks or unlocks item clicks on every built adapter to match the checkbox. Adapters of
     * hidden sections are null and skipped.
     */
    private fun setSelectAll() {
        if (allCheckBox.isChecked) {
            serviceAdapter?.clickEnabled = false
            productGroupAdapter?.clickEnabled = false
            productAdapter?.setClickEnabled(false)
        } else {
            serviceAdapter?.clickEnabled = true
            productGroupAdapter?.clickEnabled = true
            productAdapter?.setClickEnabled(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // State goes into a separate Bundle kept by FragmentFunHelper, not into outState. Groups
        // and products are wrapped in parcel classes because Kotlin's Pair and Triple are not
        // Parcelable.
        val bundle = Bundle()
        bundle.putParcelableArray(BUNDLE_SERVICES, services?.toTypedArray())
        bundle.putParcelableArray(BUNDLE_PRODUCT_GROUPS, productGroups?.map { ProductGroupParcel(it) }?.toTypedArray())
        bundle.putParcelableArray(BUNDLE_PRODUCTS, products?.map { ProductParcel(it) }?.toTypedArray())
        // Selected indexes are adapter positions, so they only fit lists restored in the same
        // order, which the saved arrays preserve.
        bundle.putBoolean(BUNDLE_ALL_SELECTED, allCheckBox.isChecked)
        bundle.putIntArray(BUNDLE_SELECTED_SERVICES, serviceAdapter?.selectedIndexes?.toIntArray())
        bundle.putIntArray(
            BUNDLE_SELECTED_PRODUCT_GROUPS,
            productGroupAdapter?.selectedIndexes?.toIntArray()
        )
        bundle.putIntArray(BUNDLE_SELECTED_PRODUCTS, productAdapter?.selectedIndexes?.toIntArray())

        // The bundle lives only in process memory, so it is lost if the process is killed. Only
        // one slot exists, so the last dialog to save overwrites any earlier one.
        FragmentFunHelper.saveInstanceState(bundle)
    }

    /**
     * Runs before any adapter is built. Only when both bundles exist are the three lists
     * replaced with the contents of the helper bundle.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // Reading clears the slot, so a second restore without a new save gets null. After process
        // death savedInstanceState is non-null but this is null, and the method returns early.
        val funHelperBundle = FragmentFunHelper.restoreSaveInstanceState()
        if (savedInstanceState == null || funHelperBundle == null)
            return

        // Services are stored and read back directly, since putParcelableArray already accepted
        // them.
        services = funHelperBundle?.let {
            Helpers.bundleParcelArray(it, BUNDLE_SERVICES, Service::class.java)?.toList()
        }
        productGroups = funHelperBundle?.let {
            Helpers.bundleParcelArray(
                it,
                BUNDLE_PRODUCT_GROUPS,
                ProductGroupParcel::class.java
            )?.map { it.toPair() }
        }
        products = funHelperBundle?.let {
            Helpers.bundleParcelArray(it, BUNDLE_PRODUCTS, ProductParcel::class.java)
                ?.map { it.toTriple() }
        }

        // Missing keys fall back to no selection: false for the checkbox and null for each index
        // list.
        tmpSelectAll = funHelperBundle?.getBoolean(BUNDLE_ALL_SELECTED, false) ?: false
        tmpSelectedServices = funHelperBundle?.getIntArray(BUNDLE_SELECTED_SERVICES)?.toList()
        tmpSelectedProductGroups =
            funHelperBundle?.getIntArray(BUNDLE_SELECTED_PRODUCT_GROUPS)?.toList()
        tmpSelectedProducts = funHelperBundle?.getIntArray(BUNDLE_SELECTED_PRODUCTS)?.toList()
    }

    private fun isPhoneDisplay(context: Context): Boolean {
        // Screens narrower than 370dp are considered phones
        return context.resources.configuration.smallestScreenWidthDp < 370
    }

    /**
     * A single process-wide slot shared by every instance of this dialog, used to carry state
     * across recreation.
     */
    object FragmentFunHelper {
        private var savedState: Bundle? = null

        fun saveInstanceState(state: Bundle) {
            savedState = state
        }

        /**
         * Hands back the stored bundle and empties the slot, making each saved state readable
         * exactly once.
         */
        fun restoreSaveInstanceState() : Bundle? {
            val returned = savedState
            savedState = null

            return returned
        }
    }
}
