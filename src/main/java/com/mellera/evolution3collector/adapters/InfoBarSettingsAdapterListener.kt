/*
 * Callback fired by the settings adapter after each drag reorder.
 */
package com.mellera.evolution3collector.adapters

interface InfoBarSettingsAdapterListener {
    fun infoBarItemMoved()
}
