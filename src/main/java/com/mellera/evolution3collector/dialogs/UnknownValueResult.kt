/*
 * Dialog that shows a search result holding a product, a product group or both, and lets the user
 * open information, service creation or label printing for one of them. The result and the search
 * type live in the fragment arguments and are decoded again on each access. onCreateView fills the
 * product and product group panels and wires a tab bar that switches between them when both exist.
 * It also hooks each action button to one shared choice rule before dismissing. Actions go through
 * the hosting CollectionActivity captured in onAttach, which the fragment lifecycle runs before
 * onCreateView.
 */
package com.mellera.evolution3collector.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.DynamicFunctionCreateService
import com.mellera.evolution3collector.classes.DynamicFunctionInformation
import com.mellera.evolution3collector.classes.DynamicFunctionLabel
import com.mellera.evolution3collector.classes.SearchResult
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.tabs.TabLayout

/**
 * UnknownValueResult is a dialog used to display detailed product information.
 *
 * It shows product details when the RFID/barcode is recognized.
 *
 * @property searchResult The [SearchResult] containing detailed product information.
 * @property isRFIDSearch Whether the search task was related to RFID.
 */
class UnknownValueResult() : DialogFragment() {

    /**
     * The values are kept in the arguments, so a dialog that the system recreates through the
     * empty constructor shows the same result.
     */
    constructor(searchResult: SearchResult, isRFIDSearch: Boolean) : this() {
        arguments = bundleOf("searchResult" to searchResult, "isRFIDSearch" to isRFIDSearch)
    }

    /**
     * Decoded from the arguments on every read and never cached; requireArguments throws
     * IllegalStateException when the dialog has no arguments, and the !! throws when
     * Helpers.bundleParcelable returns null.
     */
    private val searchResult: SearchResult get() = Helpers.bundleParcelable(requireArguments(), "searchResult", SearchResult::class.java)!!
    private val isRFIDSearch: Boolean get() = requireArguments().getBoolean("isRFIDSearch")

    /**
     * Stays null when the host is not a CollectionActivity; the action methods then open nothing
     * and the buttons only dismiss the dialog.
     */
    private var collectionActivity: CollectionActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_unknown_value_result, container, false)

        val tab = view.findViewById<TabLayout>(R.id.tab_header)
        val productTab = view.findViewById<LinearLayout>(R.id.product_tab)
        val productGroupTab = view.findViewById<LinearLayout>(R.id.product_group_tab)
        val tvTitle = view.findViewById<TextView>(R.id.tw_title)

        // For RFID searches the title keeps its layout text; only barcode searches replace it.
        if(!isRFIDSearch) {
            tvTitle.setText(R.string.unknown_barcode)
        }

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 shows the product panel; any other position, or a null tab, shows the
                // product group panel.
                if (tab != null && tab.position == 0) {
                    productTab.visibility = View.VISIBLE
                    productGroupTab.visibility = View.GONE
                } else {
                    productTab.visibility = View.GONE
                    productGroupTab.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // With both results, both panels are filled and the tabs stay visible to switch between
        // them. With only one result the tabs are hidden, and with neither result no panel is
        // filled.
        if(searchResult.productGroupResult != null && searchResult.productResult != null){
            setProductData(view)
            setProductGroupData(view)
        } else if(searchResult.productResult != null){
            tab.visibility = View.GONE

            setProductData(view)
        } else if(searchResult.productGroupResult != null){
            // The product panel is hidden here so that the group panel is shown without any tab
            // selection.
            tab.visibility = View.GONE
            productTab.visibility = View.GONE
            productGroupTab.visibility = View.VISIBLE

            setProductGroupData(view)
        }

        view.findViewById<ImageView>(R.id.info).setOnClickListener {
            // Choice rule shared by all three action buttons: a lone result is used whatever the
            // tab shows, and otherwise tab 0 picks the product and any other tab the product
            // group. Example: both results present with the second tab selected gives
            // showInfo(false).
            when {
                searchResult.productResult != null && searchResult.productGroupResult == null -> {
                    showInfo(true)
                }
                searchResult.productGroupResult != null && searchResult.productResult == null-> {
                    showInfo(false)
                }
                tab.selectedTabPosition == 0 -> {
                    showInfo(true)
                }
                else -> {
                    showInfo(false)
                }
            }

            // The dialog closes after the action is requested, even when no activity was captured.
            dismiss()
        }

        // Same choice rule as the info button, routed to createService.
        view.findViewById<Button>(R.id.CreateTaskButton).setOnClickListener {
            when {
                searchResult.productResult != null && searchResult.productGroupResult == null -> {
                    createService(true)
                }
                searchResult.productGroupResult != null && searchResult.productResult == null-> {
                    createService(false)
                }
                tab.selectedTabPosition == 0 -> {
                    createService(true)
                }
                else -> {
                    createService(false)
                }
            }

            dismiss()
        }

        view.findViewById<Button>(R.id.IgnoreButton).setOnClickListener {
            dismiss()
        }

        // Same choice rule again, routed to printLabel.
        view.findViewById<Button>(R.id.printLabel).setOnClickListener {
            when {
                searchResult.productResult != null && searchResult.productGroupResult == null -> {
                    printLabel(true)
                }
                searchResult.productGroupResult != null && searchResult.productResult == null-> {
                    printLabel(false)
                }
                tab.selectedTabPosition == 0 -> {
                    printLabel(true)
                }
                else -> {
                    printLabel(false)
                }
            }

            dismiss()
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a CollectionActivity host is remembered; any other host leaves collectionActivity
        // null.
        if (context is CollectionActivity) {
            collectionActivity = context
        }
    }

    /**
     * Shows the [DynamicFunctionInformation] fragment (i.e. display info).
     *
     * @param product If the product information should be displayed, or the product group information.
     */
    private fun showInfo(product: Boolean) {
        collectionActivity?.openFragment(DynamicFunctionInformation(), null, listOf(getCollectionFragmentData(product)))
    }

    /**
     * Shows the [DynamicFunctionCreateService] fragment (i.e. create a service with the product/product group).
     *
     * @param product If the product should be added to the service, or the product group.
     */
    private fun createService(product: Boolean) {
        collectionActivity?.openFragment(DynamicFunctionCreateService(), null, listOf(getCollectionFragmentData(product)), true)
    }

    /**
     * Shows the [DynamicFunctionLabel] (i.e. print labels).
     *
     * @param product If the product should be used to print a label, or for the product group.
     */
    private fun printLabel(product: Boolean) {
        collectionActivity?.openFragment(DynamicFunctionLabel(), null, listOf(getCollectionFragmentData(product)))
    }

    /**
     * Wraps one side of the result as CollectionFragmentData, with the first and last arguments
     * null. On the product side, product and productGroup each become a one-element list, or an
     * empty list when absent.
     */
    private fun getCollectionFragmentData(product: Boolean) : CollectionFragmentData {
        return if(product) {
            CollectionFragmentData(
                null,
                if(searchResult.productResult?.product != null) {
                    listOf(searchResult.productResult!!.product!!)
                } else { emptyList() },
                if(searchResult.productResult?.productGroup != null) {
                    listOf(searchResult.productResult!!.productGroup!!)
                } else { emptyList() },
                null
            )
        }
        else {
            // The group side passes productGroupResult?.product through unchanged, so it is null
            // when there is no group result, while productGroup is wrapped the same way as on the
            // product side.
            CollectionFragmentData(
                null,
                searchResult.productGroupResult?.product,
                if(searchResult.productGroupResult?.productGroup != null) {
                    listOf(searchResult.productGroupResult!!.productGroup)
                } else { emptyList() },
                null
            )
        }
    }

    /**
     * Every value is read through safe calls, so a missing product or field sets null text instead
     * of failing; the customer field shows the primary customer's id as a string.
     */
    private fun setProductData(view: View?) {
        view?.findViewById<TextView>(R.id.rfid_result)?.text = searchResult.productResult?.product?.rfid
        view?.findViewById<TextView>(R.id.product_number)?.text = searchResult.productResult?.product?.productNumber
        view?.findViewById<TextView>(R.id.address)?.text = searchResult.productResult?.product?.address?.toReadableString()
        view?.findViewById<TextView>(R.id.customer)?.text = searchResult.productResult?.product?.primaryCustomer?.id?.toString()
    }

    /**
     * Fills only the group number and readable address, both taken from productGroupResult.
     */
    private fun setProductGroupData(view: View?) {
        view?.findViewById<TextView>(R.id.product_group_number)?.text = searchResult.productGroupResult?.productGroup?.productGroupNumber
        view?.findViewById<TextView>(R.id.product_group_address)?.text = searchResult.productGroupResult?.productGroup?.address?.toReadableString()
    }


}
