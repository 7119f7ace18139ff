/*
 * Turns a user's selection in a collection popup into deviation Registration objects.
 * getDataFromCollectionData flattens collection fragment data into services, (product group,
 * service dbid) pairs and (product, service dbid, status) triples. handleDialogResult narrows that
 * selection, and getDeviationRegistrations builds rows for services, product groups and products.
 * A single Bundle is parked between saveInstanceState and restoreSaveInstanceState.
 */
package com.mellera.evolution3collector.collectionPopups

import android.os.Bundle
import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationDeviationInfo
import com.mellera.evolution3collector.classes.RegistrationPhotoInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.settings.UserSettings
import java.io.File

object ReportDeviationHelper {
    /**
     * Shared by all callers because the object is a singleton, so it holds at most one bundle at a
     * time.
     */
    private var saveInstanceState: Bundle? = null
    fun saveInstanceState(bundle: Bundle?) {
        saveInstanceState = bundle
    }

    /**
     * Clears the stored bundle after reading it, so a second call returns null until
     * saveInstanceState is called again.
     */
    fun restoreSaveInstanceState(): Bundle? {
        val bundle = ReportDeviationHelper.saveInstanceState
        ReportDeviationHelper.saveInstanceState = null
        return bundle
    }


    /**
     * When all is true, the group and product lists become empty rather than null, so only
     * per-service rows can follow; services pass through unchanged either way.
     */
    fun handleDialogResult(
        services: List<Service>?,
        productGroups: List<Pair<ProductGroup, Long>>?,
        products: List<Triple<Product, Long, Int>>?,
        all: Boolean
    ): Triple<List<Service>?, List<Pair<ProductGroup, Long>>?, List<Triple<Product, Long, Int>>?> {
        return if (all) {
            Triple(services, listOf(), listOf())
        } else Triple(services, productGroups, products)
    }

    /**
     * Example: a service with dbid 5, groups G1 and G2 and product P yields pairs (G1, 5) and (G2,
     * 5) and the triple (P, 5, status). Any service with groups or products needs a non-null dbid,
     * because !! throws otherwise.
     */
    fun getDataFromCollectionData(
        data: List<CollectionFragmentData>
    ): Triple<List<Service>, List<Pair<ProductGroup, Long>>, List<Triple<Product, Long, Int>>> {
        // Entries whose service is null are dropped here, so they contribute to none of the three
        // lists.
        val services = data.mapNotNull { it.service }.toList()

        val productGroups = services.filterNot { it.productGroups.isNullOrEmpty() }
            .flatMap { service -> service.productGroups?.map { productGroup -> Pair(productGroup, service.dbid!!) } ?: listOf() }

        val products = services.filterNot { it.products.isNullOrEmpty() }
            .flatMap { service -> service.products?.map { product -> Triple(product, service.dbid!!, service.getProductCollectionStatus(product.id, product.productGroupID)) } ?: listOf() }

        return Triple(services, productGroups, products)
    }

    /**
     * Every row shares the same deviation ids, text, number and photo file names. Rows are added
     * in the order services, product groups, products. Group and product rows find their service
     * in servicesData by dbid, so they need servicesData to appear at all.
     */
    fun getDeviationRegistrations(
        position: Position?,
        selectedDeviationIds: MutableList<Long> = mutableListOf(),
        photoPaths: List<String> = listOf(),
        freeText: String? = null,
        doubleInput: Double? = null,
        services: List<Service>? = null,
        productGroups: List<Pair<ProductGroup, Long>>? = null,
        products: List<Triple<Product, Long, Int>>? = null,
        servicesData: List<CollectionFragmentData>? = null,
    ): List<Registration> = mutableListOf<Registration>().apply {
        // A single product that matches the selected service and product group is reported as one row;
        // otherwise the user setting decides.
        val useOneRowPerProduct: Boolean = run {
            // Trace: products holds (P, 5, s), services holds only S, and S lists P. productGroups
            // holds only G, and P's group id equals G's id, so the result is true. With two groups
            // the check falls through to the user setting.
            if (products != null && products.size == 1) {
                val product = products.first().first
                val serviceMatches = services.isNullOrEmpty() ||
                        (services.size == 1 && product.id in (services.first().products?.map { it.id } ?: listOf()))
                if (serviceMatches) {
                    if (productGroups.isNullOrEmpty()) return@run true
                    if (productGroups.size == 1) {
                        val productProductGroup = product.productGroup
                        if (productProductGroup != null && productProductGroup.id == productGroups.first().first.id) return@run true
                    }
                }
            }
            // With no app context the comparison with true is false, so separate rows are the
            // default.
            AppContext.appContext?.let { UserSettings.oneRowPerProduct(it) } == true
        }

        // These checks have no effect on the result.
        if (AppContext.appContext?.let { UserSettings.oneRowPerProduct(it) } != true && products != null && products.size == 1) {
            val product = products.first().first
            if (!services.isNullOrEmpty() && services.size == 1) {
                services.first().products?.any { it.id == product.id }
            }
            if (!productGroups.isNullOrEmpty() && productGroups.size == 1) {
                product.productGroup?.let { productGroups.first().first.id == it.id }
            }
        }

        // When useOneRowPerProduct is true, both service and group rows are skipped. If products
        // is then null or empty, the returned list is empty.
        if (!services.isNullOrEmpty() && !useOneRowPerProduct) {
            for (service in services) {
                Registration.getDefault().apply {
                    registrationType = Registration.REGISTRATION_TYPE_DEVIATION
                    registrationPosition = position
                    serviceDBID = service.dbid
                    serviceID = service.id
                }.also {
                    it.deviationInfo = RegistrationDeviationInfo(
                        selectedDeviationIds,
                        if(freeText.isNullOrBlank()) null else freeText.toString(),
                        doubleInput,
                    )
                    if(photoPaths.isNotEmpty()) {
                        // Only file names are kept, so "/a/b/img1.jpg" is stored as "img1.jpg".
                        it.photoInfo = RegistrationPhotoInfo(photoPaths.map { File(it).name }.toMutableList())
                    }
                    add(it)
                }
            }
        }
        if (!productGroups.isNullOrEmpty() && !useOneRowPerProduct) {
            productGroups.forEach { pair ->
                (servicesData ?: listOf()).firstOrNull { it.service?.dbid == pair.second }?.service?.also { service ->
                    Registration.getDefault().apply {
                        registrationType = Registration.REGISTRATION_TYPE_DEVIATION
                        registrationPosition = position
                        serviceDBID = service.dbid
                        serviceID = service.id
                    }.also {
                        it.deviationInfo = RegistrationDeviationInfo(
                            selectedDeviationIds,
                            if (freeText.isNullOrBlank()) null else freeText.toString(),
                            doubleInput,
                        )
                        // Ties the row to the product group by its id, while service fields come
                        // from the looked-up service.
                        it.connectedToProductGroup = pair.first.id
                        if(photoPaths.isNotEmpty()) {
                            it.photoInfo = RegistrationPhotoInfo(photoPaths.map { File(it).name }.toMutableList())
                        }
                        add(it)
                    }
                }
            }
        }
        // Product rows are built whatever useOneRowPerProduct is, so a single matching product
        // still gets its row.
        products?.forEach { triple: Triple<Product, Long, Int> ->
            val service = (servicesData ?: listOf()).firstOrNull { it.service?.dbid == triple.second }?.service ?: return@forEach
            Registration.getDefault().apply {
                registrationType = Registration.REGISTRATION_TYPE_DEVIATION
                registrationPosition = position
                serviceDBID = service.dbid
                serviceID = service.id
            }.also {
                it.deviationInfo = RegistrationDeviationInfo(
                    selectedDeviationIds,
                    if(freeText.isNullOrBlank()) null else freeText.toString(),
                    doubleInput,
                )

                it.connectedToProduct = triple.first.id
                if(photoPaths.isNotEmpty()) {
                    it.photoInfo = RegistrationPhotoInfo(photoPaths.map { File(it).name }.toMutableList())
                }
                add(it)
            }
        }
    }



}
