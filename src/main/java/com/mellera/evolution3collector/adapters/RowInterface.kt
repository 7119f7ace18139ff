/*
 * Callbacks a row-list host supplies: its action list with enabled flags, action dispatch, and row
 * selection, scrolling and visibility controls.
 */
package com.mellera.evolution3collector.adapters

import com.mellera.evolution3collector.classes.DynamicFunctions

interface RowInterface {
    val dynamicFunctions: List<Pair<DynamicFunctions, Boolean>>
    fun onAction(function: DynamicFunctions)

    fun notifyRowStatusChanged(positions: List<Int>, scrollIfNeeded: Boolean)

    fun setSelectedItem(dbId: Long)
    fun scrollToRow(positions: List<Int>)
    fun toggleCheckColumn(visible: Boolean)
    fun toggleActionBar(visible: Boolean)
}
