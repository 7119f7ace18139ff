/*
 * Adds one registration with addRegistration's second argument set to true and returns that call's
 * result.
 */
package com.mellera.evolution3collector

import com.mellera.evolution3collector.classes.Registration

suspend fun CollectionActivity.quickMenuProgressBarClicked21(registration: Registration): Boolean {
    //Add postPointRegistration
    return addRegistration(listOf(registration), true)
}
