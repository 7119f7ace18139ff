/*
 * Passes a product group id straight to the activity's updateProductGroup.
 */
package com.mellera.evolution3collector


suspend fun CollectionActivity.updateProductGroupFromIntent(productGroupID: Long) {
    updateProductGroup(productGroupID)
}
