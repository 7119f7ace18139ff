/*
 * An abstract fragment base that ties the Fragment lifecycle to the input-type contract.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import androidx.fragment.app.Fragment

abstract class InputTypeClass : Fragment(), InputTypeInterface {

}
