/*
 * Suspending wrapper that only calls openConnectToCompartmentDialog on this activity.
 */
package com.mellera.evolution3collector

suspend fun CollectionActivity.openConnectToCompartmentDialogLater()
{
    openConnectToCompartmentDialog()
}
