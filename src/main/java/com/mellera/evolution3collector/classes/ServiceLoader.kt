/*
 * Gathers a service's related objects in maps keyed by Long, so adding under an existing key
 * replaces the earlier object, then copies the values into the wrapped service.
 */
package com.mellera.evolution3collector.classes

class ServiceLoader (
    var service: Service) {
    var inputs: MutableMap<Long, ServiceInput> = mutableMapOf()
    var registrations: MutableMap<Long, Registration> = mutableMapOf()
    var products: MutableMap<Long, Product> = mutableMapOf()
    var productGroups:  MutableMap<Long, ProductGroup> = mutableMapOf()
    var customer : MutableMap<Long, Customer> = mutableMapOf()

    /**
     * Each call replaces the service's five lists, dropping earlier contents, and returns the same
     * Service instance with values in map insertion order.
     */
    fun toService(): Service {
        service.serviceInputs = mutableListOf()
        service.registration = mutableListOf()
        service.products = mutableListOf()
        service.productGroups = mutableListOf()
        service.customers = mutableListOf()
        service.serviceInputs.addAll(inputs.values)
        service.registration.addAll(registrations.values)
        service.products!!.addAll(products.values)
        service.productGroups!!.addAll(productGroups.values)
        service.customers.addAll(customer.values)
        return service
    }
}
