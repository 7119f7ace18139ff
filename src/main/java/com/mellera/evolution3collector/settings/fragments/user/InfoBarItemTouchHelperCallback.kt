package com.mellera.evolution3collector.settings.fragments.user

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.adapters.DynamicFunctionSettingsAdapter
import com.mellera.evolution3collector.adapters.InfoBarSettingsAdapter

/**
 * Lets the user reorder the horizontal info bar and dynamic function lists of UserFragmentInfo by
 * dragging. Each step is passed to the list's adapter; a moved dynamic function order is stored
 * at once.
 */
class InfoBarItemTouchHelperCallback(private val fragment: UserFragmentInfo) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return when (val adapter = recyclerView.adapter) {
            is InfoBarSettingsAdapter -> adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
            is DynamicFunctionSettingsAdapter -> {
                adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
                fragment.saveDynamicFunctionsFromDrag()
                true
            }
            else -> false
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
