/*
 * Opens the dynamic function fragment with default inputs and the activity's list as its
 * collection data.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.DynamicFunctionInputs

suspend fun SearchActivity.openMultiSelectDynamicFunctions() {
    this.dynamicFunctionFragment.openFragment(DynamicFunctionInputs(), collectionFragmentData = this.activityList)
}
