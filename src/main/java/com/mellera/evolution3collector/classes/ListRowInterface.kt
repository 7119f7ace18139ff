package com.mellera.evolution3collector.classes

/**
 * A row of the route and search lists: a service, or a product or product group search result
 * shown as a service.
 */
abstract class ListRowInterface {
    abstract fun getRowService(): Service?
    abstract fun getRowProducts(): List<Product>?
    abstract fun getRowProductGroups(): List<ProductGroup>?
    abstract fun getRowCustomers(): List<Customer>?

    @get:JvmName("rowService") val rowService: Service? get() = getRowService()
    @get:JvmName("rowProducts") val rowProducts: List<Product>? get() = getRowProducts()
    @get:JvmName("rowProductGroups") val rowProductGroups: List<ProductGroup>? get() = getRowProductGroups()
    @get:JvmName("rowCustomers") val rowCustomers: List<Customer>? get() = getRowCustomers()

    /** Sort key of the row when no column is chosen: the service's order in the route. */
    val groupOrder: Int? get() = rowService?.order
}
