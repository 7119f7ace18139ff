/*
 * Commands that reorder rows, and save or discard the resulting changes.
 */
package com.mellera.evolution3collector.collectionPopups

interface MoveServiceInterface {
    fun moveRowsToTop()
    fun moveRowsToBottom()
    fun moveRowsUpOneStep()
    fun moveRowsDownOneStep()
    fun saveRowsChanges()
    fun discardRowsChanges()
}
