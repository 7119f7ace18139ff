/*
 * Callback receiving the list of dynamic functions when they are saved.
 */
package com.mellera.evolution3collector.dialogs

import com.mellera.evolution3collector.classes.DynamicFunctions

interface DynamicFunctionListener {
    fun onSave(functions: List<DynamicFunctions>)
}
