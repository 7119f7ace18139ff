/*
 * Backs a reorderable, single-selection list of info bar entries for a settings screen. The list
 * is seeded with setItems or setCurrentSetting and read back as ids through getCurrentSetting.
 * onItemMove is called with adjacent positions during a drag, and it notifies the listener after
 * each swap. Tapping a row selects it and repaints every row, so that removeSelected knows which
 * entry to drop.
 */
package com.mellera.evolution3collector.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.InfoBarItem
import java.util.Collections

class InfoBarSettingsAdapter(val context: FragmentActivity, val listener: InfoBarSettingsAdapterListener): RecyclerView.Adapter<InfoBarSettingsAdapter.ViewHolder>() {

    /**
     * This is uninitialised until setItems or setCurrentSetting runs. Any earlier getItemCount or
     * bind would throw.
     */
    private lateinit var items: MutableList<InfoBarItem>
    /**
     * -1 means nothing is selected. Otherwise it is an index into items that must be kept in step
     * with every move or removal.
     */
    private var selectedIndex = -1

    class ViewHolder(v: View): RecyclerView.ViewHolder(v) {
        var textView: TextView = v.findViewById(R.id.info_bar_item_text)
        var textViewContainer: LinearLayout = v.findViewById(R.id.container)
    }

    /**
     * The selection follows the swapped entry. For example, with the selection at 2, a move from 2
     * to 3 sets it to 3, and a move from 3 to 2 also sets it to 3. It returns true so the drag
     * helper treats the move as accepted.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(items, fromPosition, toPosition)
        if (selectedIndex == fromPosition) selectedIndex = toPosition
        else if (selectedIndex == toPosition) selectedIndex = fromPosition
        notifyItemMoved(fromPosition, toPosition)
        listener.infoBarItemMoved()
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.info_bar_item_settings, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position].displayName
        holder.textViewContainer.setOnClickListener {
            // The holder's current position is read at click time, not the bound position, which
            // may be stale after moves. The full refresh repaints both the old and the new
            // highlight.
            selectedIndex = holder.adapterPosition
            notifyDataSetChanged()
        }
        if(position == selectedIndex)
            holder.textViewContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
        else
            holder.textViewContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.greyScale6))
    }

    fun setItems(items: MutableList<InfoBarItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun addItem(item: InfoBarItem) {
        this.items.add(item)
        notifyDataSetChanged()
    }

    fun removeSelected() {
        if(selectedIndex >= 0 && selectedIndex < items.size) {
            items.removeAt(selectedIndex)
            selectedIndex = -1
            notifyDataSetChanged()
        }
    }

    fun getCurrentSetting(): List<Int> {
        return items.map { it.id }.toList()
    }

    /**
     * Ids with no matching InfoBarItem are silently skipped. No notify is sent here, so the caller
     * must refresh or call this before the list is attached.
     */
    fun setCurrentSetting(values: List<Int>) {
        this.items = ArrayList()
        values.forEach { value ->
            InfoBarItem.getById(value)?.let {
                items.add(it)
            }
        }
    }
}
