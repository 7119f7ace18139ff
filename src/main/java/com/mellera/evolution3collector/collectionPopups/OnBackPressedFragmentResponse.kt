/*
 * Result of a back press; handledByFragment defaults to false.
 */
package com.mellera.evolution3collector.collectionPopups

class OnBackPressedFragmentResponse (val handledByFragment : Boolean = false) {

}
