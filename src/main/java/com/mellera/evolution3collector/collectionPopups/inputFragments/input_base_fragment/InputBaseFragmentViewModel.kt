/*
 * Holds the state of an input fragment so that it outlives fragment recreation. It also has a
 * string-keyed store: saveValue writes into it and getValue reads from it.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments.input_base_fragment

import androidx.lifecycle.ViewModel
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.collectionPopups.Input

class InputBaseFragmentViewModel : ViewModel() {

    var inputFragment: Input? = null
    var inputIndex: Int = 0
    /**
     * Must be assigned before the first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: Service

    // VIEW
    var internalEnabled: Boolean = true
    var internalRegistration: Registration? = null
    var internalStatus = 0

    var originalValue = ""

    var latestRegistration: Registration? = null

    var allRegistrations: List<Registration>? = null

    private val savedValues = mutableMapOf<String, Any?>()

    fun saveValue(key: String, value: Any?) {
        savedValues[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String): T? {
        return savedValues[key] as? T
    }

}
