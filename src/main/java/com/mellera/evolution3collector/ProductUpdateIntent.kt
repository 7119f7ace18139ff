package com.mellera.evolution3collector

import androidx.fragment.app.Fragment

/**
 * Passes productID straight to updateProduct without checking it.
 */
suspend fun <T: Fragment>CollectionActivity<T>.updateProductFromIntent(productID: Long) {
    updateProduct(productID)
}
