/*
 * The contract for collection popup fragments. The host hands over data and a listener through
 * setData and forwards scanner, scale, key and photo results to the fragment. It then asks how to
 * handle back presses and closing.
 */
package com.mellera.evolution3collector.collectionPopups

import android.os.Bundle
import android.view.KeyEvent

interface CollectionFragmentInterface {

    fun setData(
        services: List<CollectionFragmentData>?,
        bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?>
    /**
     * Both scanner callbacks suspend and report a Boolean result to the caller.
     */
    suspend fun rfidRead(rfid: String): Boolean
    suspend fun barcodeRead(barCode: String): Boolean

    fun onBackPressed(): OnBackPressedFragmentResponse

    fun onKeyDown(event: KeyEvent)
    fun onKeyUp(event: KeyEvent)
    fun updateData(services: List<CollectionFragmentData>)
    fun weightRead(weight: Double): Boolean

    fun photoCallback(photoTaken: Boolean)

    fun pickPhotoCallback(photos: List<String>)

    /**
     * Replaces the listener that setData was given.
     */
    fun setListener(listener : CollectionFragmentListener)

    fun onClose() : Boolean
}
