package com.mellera.evolution3collector.misc

import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.ServiceInput

public data class ProductInputContext(
    val productID: Long?, // ID vybraného produktu
    val product: Product?, // Objekt vybraného produktu
    val input: ServiceInput, // Objekt výkonu služby
    val existingRegistration: Registration?, // Přiřazená registrace
    val validForGPS: Boolean = true  // Default true
)
