/*
 * Shows read-only details of one selected collection row as swipeable tabs: one tab per kind of
 * data present, plus a favourites tab built from keys the user saved in preferences. The host
 * hands over the row through setData, which fills the fields and merges each product's customers
 * into the customer list; init then builds the tab list, pager adapter, tab titles and the two
 * buttons. init needs both the inflated view and the listener, so onViewCreated and setListener
 * each call it once the other one is already in place. The row's data survives recreation through
 * the saved-instance bundle, while deviations and field definitions are fetched again from the
 * listener.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.InformationAdapter
import com.mellera.evolution3collector.classes.Customer
import com.mellera.evolution3collector.classes.DeviationGroup
import com.mellera.evolution3collector.classes.DynamicFunctionCreateService
import com.mellera.evolution3collector.classes.DynamicFunctionLabel
import com.mellera.evolution3collector.classes.DynamicFieldsDefinition
import com.mellera.evolution3collector.classes.InformationContent
import com.mellera.evolution3collector.classes.InformationObject
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.misc.Helpers
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class Information() : Fragment(), CollectionFragmentInterface, InformationCard.Listener
{
    // Set by the secondary constructor, setListener or setData; the button handlers in init read
    // it, so it must be set before any click.
    private lateinit var listener: CollectionFragmentListener
    private var service: Service? = null
    private var products: List<Product>? = null
    private var productGroups: List<ProductGroup>? = null
    // Mutable because setData appends the customers it finds on products.
    private var customers: MutableList<Customer>? = null
    private var registrations: List<Registration>? = null
    private var deviations: List<DeviationGroup>? = null
    private var dynamicFieldList: List<DynamicFieldsDefinition>? = null

    // The no-argument constructor is what the system uses when it recreates the fragment, and in
    // that case the listener arrives later through setListener.
    constructor(collectionFragmentListener: CollectionFragmentListener) : this()
    {
        listener = collectionFragmentListener
        deviations = collectionFragmentListener.getDeviations()
        dynamicFieldList = listener.dynamicFieldsDefinitions
    }

    // Only the row data is saved; deviations and dynamicFieldList are left out because setListener
    // fetches them again when they are null.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("SERVICE", service)
        outState.putParcelableArray("PRODUCTS", products?.toTypedArray())
        outState.putParcelableArray("PRODUCT_GROUPS", productGroups?.toTypedArray())
        outState.putParcelableArray("CUSTOMERS", customers?.toTypedArray())
        outState.putParcelableArray("REGISTRATIONS", registrations?.toTypedArray())
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Runs only on recreation; a first start gets its data from setData instead.
        if (savedInstanceState != null)
        {
            service = Helpers.bundleParcelable(savedInstanceState,"SERVICE", Service::class.java)
            products = Helpers.bundleParcelArray(savedInstanceState,"PRODUCTS", Product::class.java)?.toList()
            productGroups = Helpers.bundleParcelArray(savedInstanceState,"PRODUCT_GROUPS", ProductGroup::class.java)?.toList()
            customers = Helpers.bundleParcelArray(savedInstanceState,"CUSTOMERS", Customer::class.java)?.toMutableList()
            registrations = Helpers.bundleParcelArray(savedInstanceState,"REGISTRATIONS", Registration::class.java)?.toMutableList()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.fragment_information, container, false)
    }

    private lateinit var informationPager : ViewPager2

    private lateinit var thisView : View

    // Tab type codes: init adds them in this order, so this is also the left-to-right tab order,
    // and getTitle and getContent switch on them.
    companion object
    {
        const val TAB_TYPE_FAVOURITE = 1
        const val TAB_TYPE_SERVICE = 2
        const val TAB_TYPE_PRODUCT_GROUP = 3
        const val TAB_TYPE_PRODUCT = 4
        const val TAB_TYPE_CUSTOMER = 5
        const val TAB_TYPE_REGISTRATION = 6
    }

    private lateinit var informationAdapter : InformationAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        thisView = view
        // If the listener is not set yet, setListener calls init when it arrives, so the view is
        // never built without a listener.
        if (this::listener.isInitialized)
        {
            init()
        }
    }

    override fun setListener(listener: CollectionFragmentListener)
    {
        this.listener = listener
        // Values already taken in the constructor are kept, so only a recreated fragment fetches
        // them here.
        if (deviations == null)
        {
            deviations = listener.getDeviations()
        }
        if (dynamicFieldList == null)
        {
            dynamicFieldList = listener.dynamicFieldsDefinitions
        }

        if (this::thisView.isInitialized)
        {
            init()
        }
    }

    // The favourite tab is always first and the others appear only when their data exists. For
    // example, a service, no product groups, two products and no customers or registrations give
    // the tabs [1, 2, 4]. Each call builds a new adapter and mediator.
    fun init()
    {
        val tabTypes = mutableListOf<Int>()
        tabTypes.add(TAB_TYPE_FAVOURITE)

        if (service != null)
        {
            tabTypes.add(TAB_TYPE_SERVICE)
        }

        // Null and empty lists both skip the tab.
        if ((productGroups?.size ?: 0) > 0)
        {
            tabTypes.add(TAB_TYPE_PRODUCT_GROUP)
        }

        if ((products?.size ?: 0) > 0)
        {
            tabTypes.add(TAB_TYPE_PRODUCT)
        }

        if ((customers?.size ?: 0) > 0)
        {
            tabTypes.add(TAB_TYPE_CUSTOMER)
        }

        if ((registrations?.size ?: 0) > 0)
        {
            tabTypes.add(TAB_TYPE_REGISTRATION)
        }

        informationAdapter = InformationAdapter(this, tabTypes)
        informationPager = thisView.findViewById(R.id.information_pager)
        informationPager.adapter = informationAdapter

        // The pager neither saves nor restores its own state; its tabs come only from the fields
        // when init runs.
        informationPager.isSaveEnabled = false

        TabLayoutMediator(thisView.findViewById(R.id.tab_layout), informationPager) {
                // Each title comes from the tab type the adapter holds at that position.
                tab, position -> tab.text = getTitle(informationAdapter.getItem(position))
        }.attach()

        thisView.findViewById<Button>(R.id.createTask).setOnClickListener {
            // Launched in the fragment's lifecycle scope, so the work is cancelled when the
            // fragment is destroyed.
            lifecycleScope.launch {
                listener.openFragment(DynamicFunctionCreateService(), null, null, true)
            }
        }

        thisView.findViewById<Button>(R.id.printLabel).setOnClickListener {
            lifecycleScope.launch {
                listener.openFragment(DynamicFunctionLabel(), null, null, true)
            }
        }
    }

    // Accepts exactly one row and returns (true, null); otherwise it returns false with a message
    // resource. For example, zero rows give no_row_selected and two rows give select_only_one_row.
    override fun setData(
        services: List<CollectionFragmentData>?,
        bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?>
    {
        if (services == null || services.isEmpty())
        {
            return Pair(false, R.string.no_row_selected)
        }

        if (services.size > 1)
        {
            return Pair(false, R.string.select_only_one_row)
        }

        this@Information.listener = listener

        service = services.first().service
        products = services.first().products
        productGroups = services.first().productGroups
        // After this the customer list is never null, so the appends below always have a list to
        // add to.
        customers = services.first().customers?.toMutableList() ?: mutableListOf<Customer>()
        // Registrations come from the service itself, so they are null when the service is null.
        registrations = services.first().service?.registration

        // When the row has no product groups, they are derived from the products, one entry per
        // product that has a group. For example, three products where two have a group give two
        // entries.
        if (productGroups == null || productGroups?.isEmpty() == true)
        {
            if (!products.isNullOrEmpty())
            {
                productGroups = products?.filter { product -> product.productGroup != null }?.map { product -> product.productGroup!! }
            }
        }

        // Primary and secondary customers are added only if their ID is not already in the list.
        // The check runs against the growing list, so a customer shared by two products ends up
        // there once.
        products?.forEach {
            it.primaryCustomer?.let { customer ->
                if (customers?.none { it.ID == customer.ID } == true)
                {
                    customers?.add(customer)
                }
            }
            it.secondaryCustomer?.forEach { customer ->
                if (customers?.none { it.ID == customer.ID } == true)
                {
                    customers?.add(customer)
                }
            }
        }


        return Pair(true, null)
    }

    override fun updateData(services: List<CollectionFragmentData>)
    {

    }

    // Every scan and every weight reading returns false.
    override suspend fun barcodeRead(barCode: String): Boolean = false

    override suspend fun rfidRead(rfid: String): Boolean = false

    override fun photoCallback(photoTaken: Boolean)
    {

    }

    override fun pickPhotoCallback(photos: List<String>)
    {

    }

    override fun weightRead(weight: Double): Boolean = false

    override fun onBackPressed(): OnBackPressedFragmentResponse {
        return OnBackPressedFragmentResponse(false)
    }

    // An unknown type falls through to the n_a string.
    override fun getTitle(type: Int): String
    {
        when(type)
        {
            TAB_TYPE_FAVOURITE -> return getString(R.string.favourite)
            TAB_TYPE_SERVICE -> return getString(R.string.service)
            TAB_TYPE_PRODUCT_GROUP -> return getString(R.string.product_group)
            TAB_TYPE_PRODUCT -> return getString(R.string.product)
            TAB_TYPE_CUSTOMER -> return getString(R.string.customer)
            TAB_TYPE_REGISTRATION -> return getString(R.string.registration)
        }

        // Reached only when no tab type matched above.
        return requireActivity().resources.getString(R.string.n_a)
    }

    override fun getContent(type: Int): InformationContent
    {
        var returnThis = InformationContent.empty()
        when(type)
        {
            TAB_TYPE_FAVOURITE -> {

                // Favourites are stored as one semicolon-separated string of keys; the default
                // value keeps prefData non-null for the !! below.
                val preferences = requireContext().getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)
                val prefData = preferences.getString(SettingsKeys.SETTINGS_INFORMATION_FAVOURITE.key, "")
                val keys = prefData!!.split(";").toMutableList()

                val infoObject = InformationObject("", mutableListOf())
                // Each source is flattened into single-item entries and only those whose key is
                // among the favourites are kept. They are added in the order service, product
                // group, product, customer, registration. Registration content takes the
                // deviations, service and products in place of the field definitions.
                infoObject.content.addAll(Service.getInformationContent(service, requireContext(), dynamicFieldList).toSingleItemListList().filter { it.key in keys })
                infoObject.content.addAll(ProductGroup.getInformationContent(productGroups, requireContext(), dynamicFieldList).toSingleItemListList().filter { it.key in keys })
                infoObject.content.addAll(Product.getInformationContent(products, requireContext(), dynamicFieldList).toSingleItemListList().filter { it.key in keys })
                infoObject.content.addAll(Customer.getInformationContent(customers, requireContext(), dynamicFieldList).toSingleItemListList().filter { it.key in keys })
                infoObject.content.addAll(Registration.getInformationContent(registrations, requireContext(), deviations, service, products).toSingleItemListList().filter { it.key in keys })

                // Runs after all five sources have been added, so it works on the merged list.
                infoObject.distinctContent()
                returnThis = InformationContent(mutableListOf(infoObject), mutableListOf())
            }
            TAB_TYPE_SERVICE -> returnThis = Service.getInformationContent(service, requireContext(), dynamicFieldList)
            TAB_TYPE_PRODUCT_GROUP -> returnThis = ProductGroup.getInformationContent(productGroups, requireContext(), dynamicFieldList)
            TAB_TYPE_PRODUCT -> returnThis = Product.getInformationContent(products, requireContext(), dynamicFieldList)
            TAB_TYPE_CUSTOMER -> returnThis = Customer.getInformationContent(customers, requireContext(), dynamicFieldList)
            TAB_TYPE_REGISTRATION -> returnThis = Registration.getInformationContent(registrations, requireContext(), deviations, service, products)
        }

        return returnThis
    }

    override fun onClose(): Boolean
    {
        return true
    }

    override fun onKeyDown(event: KeyEvent)
    {

    }

    override fun onKeyUp(event: KeyEvent)
    {

    }
}
