package com.mellera.evolution3collector

import androidx.fragment.app.Fragment

/**
 * Passes productGroupID straight to updateProductGroup without checking it.
 */
suspend fun <T: Fragment>CollectionActivity<T>.updateProductGroupFromIntent(productGroupID: Long) {
    updateProductGroup(productGroupID)
}
