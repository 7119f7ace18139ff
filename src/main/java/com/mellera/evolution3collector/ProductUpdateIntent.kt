/*
 * Passes a product id straight to the activity's updateProduct method.
 */
package com.mellera.evolution3collector


suspend fun CollectionActivity.updateProductFromIntent(productID: Long) {
    updateProduct(productID)
}
