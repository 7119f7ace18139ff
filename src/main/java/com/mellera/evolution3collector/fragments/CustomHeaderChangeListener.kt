/*
 * Declares the callbacks a custom column header reports through: a column move by from and to
 * index, a changed or resized column list as SavedColumn entries, turning editing off or on, and a
 * multi-select click.
 */
package com.mellera.evolution3collector.fragments

import com.mellera.evolution3collector.SavedColumn

interface CustomHeaderChangeListener {
    fun columnMoved(fromIndex: Int, toIndex: Int)
    fun columnChanged(updatedColumnList: MutableList<SavedColumn>)
    fun disableEditing()
    fun editEnabled()
    fun multiSelectedClicked()
    fun resize(updatedColumnList: MutableList<SavedColumn>)
}
